/*
 * Lifecycle step with code 1 that, when dispatched, passes the saved Bundle to onCreate on the
 * object returned by d.b for its delegate.
 */
package unnamed;

import android.os.Bundle;

public final class CreateStep implements LifecycleStep {
	final com.google.android.gms.internal.d delegate;
	final Bundle savedState;

	public CreateStep(com.google.android.gms.internal.d delegate,
			Bundle savedInstanceState) {
		this.delegate = delegate;
		this.savedState = savedInstanceState;
	}

	@Override
	public final int getStateCode() {
		return 1;
	}

	@Override
	public final void dispatch() {
		com.google.android.gms.internal.d.b(delegate).onCreate(
				savedState);
	}
}
