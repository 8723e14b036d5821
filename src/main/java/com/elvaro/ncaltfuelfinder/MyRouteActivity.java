/*
 * Shows a road's turn-by-turn nodes in a list. It reads the MyRoad parcel under "ROAD" from the
 * launching intent, binds it through a RoadNodeAdapter, scrolls to the row given by "NODE_ID", and
 * attaches a FinishRouteClickListener to the finish image.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import unnamed.FinishRouteClickListener;
import unnamed.RoadNodeAdapter;

public class MyRouteActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);

		ListView listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		MyRoad road = (MyRoad) intent.getParcelableExtra("ROAD");
		// Falls back to -1 when the intent carries no "NODE_ID" extra.
		int selectedId = intent.getIntExtra("NODE_ID", -1);

		RoadNodeAdapter adapter = new RoadNodeAdapter(this, road);
		listView.setAdapter(adapter);
		listView.setSelection(selectedId);

		ImageView finish = (ImageView) findViewById(R.id.finish);
		finish.setOnClickListener(new FinishRouteClickListener(this));
	}
}
