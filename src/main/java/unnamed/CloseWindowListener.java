/*
 * Click handler that closes the ViaPointInfoWindowOffline given at construction; the clicked view
 * itself is ignored.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.ViaPointInfoWindowOffline;

public final class CloseWindowListener implements View.OnClickListener {
	final ViaPointInfoWindowOffline infoWindow;

	public CloseWindowListener(ViaPointInfoWindowOffline offline) {
		infoWindow = offline;
	}

	@Override
	public final void onClick(View view) {
		infoWindow.close();
	}
}
