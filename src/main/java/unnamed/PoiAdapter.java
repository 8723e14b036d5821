package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaro.ncaltfuelfinder.R;

import java.util.ArrayList;

import org.osmdroid.bonuspack.location.POI;

/**
 * This adapter contains a list of POI to display in a ListView.
 */
public final class PoiAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private ArrayList<POI> pois;

	public PoiAdapter(Context context, ArrayList<POI> pois) {
		this.context = context;
		this.pois = pois;
    }
    
    @Override
    public final int getCount() {
        // A null list counts as empty.
        return this.pois == null ? 0 : this.pois.size();
    }

	@Override
	public final Object getItem(int index) {
		/*
		 * returns the POI at the given index of the list, or null when there
		 * is no list.
		 */
		return this.pois == null ? null : this.pois.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The index serves as the id, so ids are stable only while the list is unchanged.
		return index;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		// Rows reuse the road node layout, with the type in the instructions field and the
		// description in the distance field.
		POI poi = (POI) getItem(index);
		if (view == null)
			view = ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.roadnode_item, null);
		((TextView) view.findViewById(R.id.instructions))
				.setText(poi.mType);
		((TextView) view.findViewById(R.id.distance))
				.setText(poi.mDescription);
		// Reuses the recycled view when given; a new row is inflated only when view is null.
		return view;
	}

	@Override
	public final void onClick(View v) {
	}
}
