/*
 * Info bubble for station markers, with Details and Route buttons wired to listeners that read the
 * place stored when a marker opens it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.elvaro.ncaltfuelfinder.MapActivityAdvanced;
import com.elvaro.ncaltfuelfinder.Place2;
import com.elvaro.ncaltfuelfinder.R;

import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.views.MapView;

public final class PlaceInfoWindow extends DefaultInfoWindow
{
	final MapActivityAdvanced activity;
	/**
	 * Set on each onOpen from the item's related object; both button listeners read it.
	 */
	Place2 place;
	
    public PlaceInfoWindow(final MapActivityAdvanced activity, final MapView mapView) {
        // The layout must contain btnStationDetails and btnStationRouteTo, or the casts below
        // fail.
        super(R.layout.bonuspack_bubble, mapView);
        this.activity = activity;
        ((Button)this.mView.findViewById(R.id.btnStationDetails)).setOnClickListener(new DetailsClickListener(this));
        ((Button)this.mView.findViewById(R.id.btnStationRouteTo)).setOnClickListener(new RouteClickListener(this));
    }
    
    @Override
    public void onOpen(final ExtendedOverlayItem item) {
    	// Stored before the bubble is drawn, so a button click always sees the place of the open
    	// bubble.
    	this.place = (Place2)item.getRelatedObject();
    	super.onOpen(item);
        // Both buttons are shown again because RouteClickListener hides the Route button after it
        // is used.
        this.mView.findViewById(R.id.btnStationDetails).setVisibility(View.VISIBLE);
        this.mView.findViewById(R.id.btnStationRouteTo).setVisibility(View.VISIBLE);
    }
}
