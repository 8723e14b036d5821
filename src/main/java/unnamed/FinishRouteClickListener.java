/*
 * Keeps the route activity only so that it can end that activity when the view is clicked.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MyRouteActivity;

/**
 * Closes the route activity on click without setting a result.
 */
public final class FinishRouteClickListener implements View.OnClickListener {

	final MyRouteActivity activity;

	public FinishRouteClickListener(final MyRouteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}

}
