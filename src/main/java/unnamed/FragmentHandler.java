/*
 * Handler that routes messages to its FragmentActivity by code. Code 1 acts only when the
 * activity's f field is true, code 2 calls onResumeFragments, and other codes go to the base
 * Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public final class FragmentHandler extends Handler {
	final FragmentActivity activity;

	public FragmentHandler(FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {

		case 1:
			if (activity.f)
				activity.a(false);
			break;

		case 2:
			activity.onResumeFragments();
			activity.b.b();
			break;

		default:
			super.handleMessage(message);
			break;
		}
	}
}
