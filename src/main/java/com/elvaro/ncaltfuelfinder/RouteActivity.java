/*
 * Lists a road's nodes like MyRouteActivity does, but with a RoadNodeIconAdapter and with row taps
 * going to a RouteItemClickListener. The road comes from "ROAD" in the intent, and the list
 * scrolls to the row given by "NODE_ID", which is -1 when absent.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import unnamed.RouteItemClickListener;
import unnamed.RoadNodeIconAdapter;

public class RouteActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);

		ListView listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		MyRoad road = (MyRoad) intent.getParcelableExtra("ROAD");
		int selectedId = intent.getIntExtra("NODE_ID", -1);

		RoadNodeIconAdapter adapter = new RoadNodeIconAdapter(this, road);
		listView.setOnItemClickListener(new RouteItemClickListener(this));
		listView.setAdapter(adapter);
		listView.setSelection(selectedId);
	}
}
