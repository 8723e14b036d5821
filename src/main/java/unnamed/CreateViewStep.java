/*
 * Lifecycle step with code 2 that rebuilds the container's content from onCreateView on the object
 * returned by d.b for its delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CreateViewStep implements LifecycleStep {
	final com.google.android.gms.internal.d delegate;
	final FrameLayout container;
	final LayoutInflater inflater;
	final ViewGroup parent;
	final Bundle savedState;

	public CreateViewStep(com.google.android.gms.internal.d delegate,
			FrameLayout container, LayoutInflater inflater,
			ViewGroup parent, Bundle savedInstanceState) {
		this.delegate = delegate;
		this.container = container;
		this.inflater = inflater;
		this.parent = parent;
		this.savedState = savedInstanceState;
	}

	@Override
	public final int getStateCode() {
		return 2;
	}

	@Override
	public final void dispatch() {
		// Clearing first keeps exactly one created view in the container, because a second
		// dispatch would otherwise add a new view beside the old one.
		container.removeAllViews();
		container
				.addView(com.google.android.gms.internal.d.b(this.delegate)
						.onCreateView(this.inflater, this.parent,
								this.savedState));
	}
}
