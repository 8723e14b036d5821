package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaro.ncaltfuelfinder.MyRoad;
import com.elvaro.ncaltfuelfinder.MyRoadNode;
import com.elvaro.ncaltfuelfinder.R;

/**
 * This adapter contains a list of RoadNode to display step by step instructions for a MyRoad.
 */
public final class RoadNodeAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private MyRoad road;

	public RoadNodeAdapter(Context context, MyRoad road) {
		this.context = context;
		this.road = road;
	}

	/**
	 * @return the number of nodes in the RoadNode instructions for that MyRoad
	 */
	@Override
	public final int getCount() {
		// A missing road or node list counts as empty.
		if (this.road == null || this.road.mNodes == null)
			return 0;
		else
			return this.road.mNodes.size();
	}

	@Override
	public final Object getItem(int position) {
		/*
		 * returns the road node at the given position of the list, or null
		 * when there is no road.
		 */
		if (this.road == null || this.road.mNodes == null)
			return null;
		else {
			MyRoadNode node = this.road.mNodes.get(position);
			return node;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids stay stable only while the node list is unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null only when there is no road, and then getCount is 0.
		MyRoadNode node = (MyRoadNode) getItem(position);
		// Reuses the recycled row when one is given; otherwise inflates a new row without a
		// parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.roadnode_item, null);
		}
		TextView instructionsTxt = (TextView) convertView
				.findViewById(R.id.instructions);
		String instructions;
		// A null instruction shows as empty text after the number.
		if (node.mInstructions == null)
			instructions = "";
		else
			instructions = node.mInstructions;
		// Steps are numbered from 1, so position 0 shows "1. " followed by its instruction.
		instructionsTxt.setText(((position + 1) + ".") + " " + instructions);
		TextView distanceTxt = (TextView) convertView
				.findViewById(R.id.distance);
		// The road formats the length and duration itself.
		distanceTxt.setText(this.road.getLengthDurationText(node.mLength,
				node.mDuration));
		return convertView;
	}

	/**
	 * Clicks are not handled here.
	 */
	@Override
	public final void onClick(View v) {
	}
}
