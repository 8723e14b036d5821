package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MyRouteActivity;

/**
 * Closes the route activity on click without setting a result.
 */
public final class FinishClickListener2 implements View.OnClickListener {

	final MyRouteActivity activity;

	public FinishClickListener2(final MyRouteActivity filterPickerActivity) {
		super();
		this.activity = filterPickerActivity;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}

}
