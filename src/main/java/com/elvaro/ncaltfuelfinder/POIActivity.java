/*
 * Lists points of interest, reusing the route layout with its title set to "Points of Interest".
 * The parcelable list under "POI" feeds a PoiAdapter, and the list scrolls to the row given by
 * "ID". Row taps go to an ItemSelectListener built with this activity.
 */
package com.elvaro.ncaltfuelfinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ItemSelectListener;
import unnamed.PoiAdapter;

public class POIActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);

		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("Points of Interest");

		ListView listView = (ListView) findViewById(R.id.listView);

		Intent intent = getIntent();
		ArrayList waypoints = intent.getParcelableArrayListExtra("POI");
		// Falls back to -1 when the intent carries no "ID" extra.
		int selectedId = intent.getIntExtra("ID", -1);

		PoiAdapter adapter = new PoiAdapter(this, waypoints);

		listView.setOnItemClickListener(new ItemSelectListener(this));
		listView.setAdapter(adapter);
		listView.setSelection(selectedId);
	}
}
