/*
 * Click handler that removes the window's via point from the MapActivityAdvanced that owns the
 * clicked view, then closes the window. The view's context must be that activity, or the cast
 * throws.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.ViaPointInfoWindow;

public final class RemovePointClickListener implements View.OnClickListener {
	final ViaPointInfoWindow window;

	public RemovePointClickListener(ViaPointInfoWindow window) {
		this.window = window;
	}

	@Override
	public final void onClick(View view) {
		((MapActivityAdvanced) view.getContext())
				.removePoint(window.mViaPointIndex);
		window.close();
	}
}
