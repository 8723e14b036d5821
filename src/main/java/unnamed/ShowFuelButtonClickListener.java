/*
 * Click handler on the offline map that brings back the fuel button and hides the clear one. It
 * holds only the activity whose two buttons it toggles.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

  public final class ShowFuelButtonClickListener implements View.OnClickListener {

	  /**
	   * Both buttons are read from this activity at click time, so they must already be bound.
	   */
	  final MapActivityOffline activity;
		
		public ShowFuelButtonClickListener(MapActivityOffline activity) {
			super();
			this.activity = activity;
		}
		
      @Override
      public void onClick(final View v) {
          // Opposite of ShowClearButtonClickListener: shows the fuel button and hides the clear button,
          // keeping its space.
          activity.fuelButton.setVisibility(View.VISIBLE);
          activity.clearButton.setVisibility(View.INVISIBLE);
      }
  }
