package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

  public final class ShowViewEClickListener implements View.OnClickListener {

	  final MapActivityOffline activity;
		
		public ShowViewEClickListener(MapActivityOffline activity) {
			super();
			this.activity = activity;
		}
		
      @Override
      public void onClick(final View v) {
          // Opposite of ShowViewFClickListener: shows the fuel button and hides the clear button,
          // keeping its space.
          activity.fuelButton.setVisibility(View.VISIBLE);
          activity.clearButton.setVisibility(View.INVISIBLE);
      }
  }
