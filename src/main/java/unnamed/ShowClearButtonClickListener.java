/*
 * Click handler on the offline map that swaps its two buttons so that only the clear button shows.
 * ShowFuelButtonClickListener swaps them back.
 */
package unnamed;

import android.view.View;

import com.elvaro.ncaltfuelfinder.MapActivityOffline;

public final class ShowClearButtonClickListener implements View.OnClickListener {
	
/**
 * The activity whose clearButton and fuelButton are toggled; both are read at click time, so they
 * must be bound before any click.
 */
final MapActivityOffline activity;
	
	public ShowClearButtonClickListener(MapActivityOffline activity) {
		super();
		this.activity = activity;
	}
	
      @Override
      public void onClick(final View v) {
          // Shows the clear button and hides the fuel button. INVISIBLE still reserves its layout
          // space.
          activity.clearButton.setVisibility(View.VISIBLE);
          activity.fuelButton.setVisibility(View.INVISIBLE);
      }

  }
