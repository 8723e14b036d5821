/*
 * Supplies the views for Google Maps marker info windows. Two layouts are inflated once in the
 * constructor and reused for every marker, so each call must overwrite both text fields. Both
 * callbacks fill their view the same way: the title is cut down to its last '|' section and shown
 * colored, and the snippet is shown in a second color.
 */
package unnamed;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private final View infoWindowView;
	private final View infoContentsView;
	final MarkerDemoActivity activity;

	public MarkerInfoWindowAdapter(MarkerDemoActivity ctx) {
		this.activity = ctx;

		this.infoWindowView = ctx.getLayoutInflater().inflate(R.layout.custom_info_window, null);

		this.infoContentsView = ctx.getLayoutInflater().inflate(R.layout.custom_info_contents, null);
	}

	public final View getInfoContents(Marker marker) {
		fillInfoView(marker, this.infoContentsView);

		return this.infoContentsView;
	}

	/**
	 * Because this returns a non-null view, Google Maps uses it as the whole window, and
	 * getInfoContents is not consulted for these markers.
	 */
	public final View getInfoWindow(Marker marker) {
		fillInfoView(marker, this.infoWindowView);

		return this.infoWindowView;
	}

	// The marker title has the form "<1 char>|<text>|<title>"; only the part after the last separator is shown.
	private static void fillInfoView(Marker marker, View view) {
		// Example: for "G|Main St|Shell", prefix is "G" and middle is substring(2, 9), "Main St".
		// The start index 1 + 7 + 2 = 10 gives "Shell". A title without a second '|' makes this
		// substring throw.
		String prefix = marker.getTitle().substring(0, 1);
		String middle = marker.getTitle().substring(2, marker.getTitle().lastIndexOf("|"));
		String title = marker.getTitle();
		if (title.length() > 2) {
			title = title.substring(prefix.length() + middle.length() + 2, title.length());
		}
		TextView titleView = (TextView) view.findViewById(R.id.title);
		if (title != null) {
			SpannableString titleText = new SpannableString(title);

			titleText.setSpan(new ForegroundColorSpan(-65536), 0, titleText.length(), 0);
			titleView.setText(titleText);
		} else {
			titleView.setText("");
		}

		// A null snippet clears the field; otherwise the reused view would still show the previous
		// marker's snippet.
		String snippet = marker.getSnippet();
		TextView snippetView = (TextView) view.findViewById(R.id.snippet);
		if (snippet != null) {
			SpannableString text = new SpannableString(snippet);

			text.setSpan(new ForegroundColorSpan(-16776961), 0, text.length(), 0);
			snippetView.setText(text);
		} else {
			snippetView.setText("");
		}
	}
}
