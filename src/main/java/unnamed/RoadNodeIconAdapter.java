/*
 * List adapter that shows a road's nodes as numbered step instructions, each with its length and
 * duration text. The count, item and view methods all read the road's node list. A missing road or
 * node list gives an empty list.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvaro.ncaltfuelfinder.MyRoad;
import com.elvaro.ncaltfuelfinder.MyRoadNode;
import com.elvaro.ncaltfuelfinder.R;

public final class RoadNodeIconAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private MyRoad road;
	/**
	 * Typed array from the direction_icons resource, obtained in the constructor.
	 */
	TypedArray icons;

	public RoadNodeIconAdapter(Context context, MyRoad road) {
		this.context = context;
	    this.road = road;
	    icons = this.context.getResources().obtainTypedArray(R.array.direction_icons);
	}

	@Override
	public final int getCount() {
		// A null road or null node list counts as zero rows, so the list shows empty instead of
		// failing.
		if (this.road == null || this.road.mNodes == null)
			return 0;
		else
			return this.road.mNodes.size();
	}

	@Override
	public final Object getItem(int position) {
		if (this.road == null || this.road.mNodes == null)
			return null;
		else {
			MyRoadNode node = this.road.mNodes.get(position);
			return node;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null only when there is no road or node list, and getCount then reports
		// zero rows.
		MyRoadNode node = (MyRoadNode) getItem(position);
		// Reuses a recycled row view when one is given and inflates the layout only otherwise.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.roadnode_item, null);
		}
		TextView instructionsTxt = (TextView) convertView
				.findViewById(R.id.instructions);
		String instructions;
		// A null instruction shows as empty text after the step number.
		if (node.mInstructions == null)
			instructions = "";
		else
			instructions = node.mInstructions;
		// Steps are numbered from one: position 0 shows "1. " followed by the instruction.
		instructionsTxt.setText(((position + 1) + ".") + " " + instructions);
		TextView distanceTxt = (TextView) convertView
				.findViewById(R.id.distance);
		// The road formats the node's length and duration into display text.
		distanceTxt.setText(this.road.getLengthDurationText(node.mLength,
				node.mDuration));
		return convertView;
	}

	@Override
	public final void onClick(View v) {
	}
}
