/*
 * Broadcast receiver that refreshes the device list through Environment2.updateDevices on every
 * broadcast, then runs an optional Runnable given at construction.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvaro.ncaltfuelfinder.Environment2;

public final class CallbackReceiver extends BroadcastReceiver {
        private final Runnable callback;

        public CallbackReceiver(Runnable aCallback) {
            callback = aCallback;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Environment2.updateDevices();
            // The refresh happens even with no callback; a null Runnable only skips the follow-up.
            if (callback != null) {
                callback.run();
            }
        }

}
