/*
 * Lifecycle step with code 0, the lowest among these steps. It passes the activity, the attribute
 * Bundle and the saved state to onInflate on the object returned by d.b for its delegate.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class InflateStep implements LifecycleStep {
	final com.google.android.gms.internal.d delegate;
	final Activity activity;
	final Bundle attrs;
	final Bundle savedState;

	public InflateStep(com.google.android.gms.internal.d delegate,
			Activity activity, Bundle attrs, Bundle savedInstanceState) {
		this.delegate = delegate;
		this.activity = activity;
		this.attrs = attrs;
		this.savedState = savedInstanceState;
	}

	@Override
	public final int getStateCode() {
		return 0;
	}

	@Override
	public final void dispatch() {
		com.google.android.gms.internal.d.b(delegate).onInflate(
				activity, attrs, savedState);
	}
}
