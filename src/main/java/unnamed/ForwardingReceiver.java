/*
 * Broadcast receiver wrapper that refreshes the device list via Environment2.updateDevices, then
 * hands the same context and intent to an optional wrapped receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvaro.ncaltfuelfinder.Environment2;

public final class ForwardingReceiver extends BroadcastReceiver {
        private final BroadcastReceiver delegate;

        public ForwardingReceiver(BroadcastReceiver aDelegate) {
            delegate = aDelegate;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The refresh runs first, so the wrapped receiver is always called after it.
            Environment2.updateDevices();
            if (delegate != null) {
                delegate.onReceive(context, intent);
            }
        }
    }
