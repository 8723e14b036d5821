/*
 * Lifecycle step with code 3 that calls onResume on the object returned by d.b for its delegate.
 */
package unnamed;

public final class ResumeStep implements LifecycleStep {
	final com.google.android.gms.internal.d delegate;

	public ResumeStep(com.google.android.gms.internal.d delegate) {
		this.delegate = delegate;
	}

	@Override
	public final int getStateCode() {
		return 3;
	}

	@Override
	public final void dispatch() {
		com.google.android.gms.internal.d.b(delegate).onResume();
	}
}
