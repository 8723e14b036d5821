/*
 * Stand-in for Google Play services maps (not served by any registry): only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

/**
 * The map's view: the open info window above one tappable row per marker.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private FrameLayout infoWindow;
	private LinearLayout rows;

	public SupportMapFragment() {
		map.fragment = this;
	}

	public GoogleMap getMap() {
		// Never null here; Google's getMap gives null until the fragment's view is created or when
		// Play services are missing.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		infoWindow = new FrameLayout(inflater.getContext());
		root.addView(infoWindow);
		ScrollView scroll = new ScrollView(inflater.getContext());
		rows = new LinearLayout(inflater.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(rows);
		root.addView(scroll);
		showMarkers();
		return root;
	}

	void showMarkers() {
		if (rows == null) {
			return;
		}
		rows.removeAllViews();
		infoWindow.removeAllViews();
		for (final Marker marker : map.getMarkers()) {
			TextView row = new TextView(rows.getContext());
			row.setText(marker.getTitle() + "\n" + marker.getSnippet());
			row.setPadding(8, 8, 8, 8);
			if (marker.getIcon() != null) {
				row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().resourceId, 0, 0, 0);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map.tapMarker(marker);
				}
			});
			rows.addView(row);
		}
	}

	void showInfoWindow(View window) {
		infoWindow.removeAllViews();
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow.addView(window);
	}
}
