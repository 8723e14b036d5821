/*
 * Fills the place-details screen of a SinglePlaceActivity from the first entry in its places list,
 * after dismissing the progress dialog that ProfileLoadTask showed. It reads every field, replaces
 * nulls with defaults, and writes each value into its TextView, most of them with a bold HTML
 * label. It reaches the activity's state through the task it was built with. It must therefore run
 * on the UI thread, after onPreExecute has created the dialog.
 */
package unnamed;

import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

final class PlaceDetailsUpdater implements Runnable {
	/**
	 * Only the activity field of this task is read.
	 */
	final ProfileLoadTask task;

	PlaceDetailsUpdater(ProfileLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			// Checking isShowing first avoids dismissing a dialog that is already gone.
			if (task.activity.progressDialog.isShowing()) {
				task.activity.progressDialog.dismiss();
			}
		} catch (Exception e) {
			// a failing dialog does not keep the details from being shown
		}

		// Only fill the views once place details are available
		if (task.activity.places != null) {
			// Only element 0 is read, so a non-null list must hold at least one place.
			String name = (task.activity.places.get(0)).name;
			String distance = (task.activity.places.get(0)).distance_my_location;
			String address = (task.activity.places.get(0)).formatted_address;
			String phone = (task.activity.places.get(0)).formatted_phone_number;
			String hours = (task.activity.places.get(0)).hours;
			String isOpen = (task.activity.places.get(0)).isOpen;
			String lastConfirmed = (task.activity.places.get(0)).recLastConfirmed;
			String lastUpdated = (task.activity.places.get(0)).recLastUpdated;
			String additionalFuelDetails = (task.activity.places.get(0)).fuel_type_details;
			String fuelType = (task.activity.places.get(0)).fuelType;
			String paymentTypes = (task.activity.places.get(0)).payment;
			String accessCode = (task.activity.places.get(0)).access;

			// Double.toString gives the decimal text of the stored coordinate, for example 37.5
			// becomes "37.5".
			String latitude = Double
					.toString((task.activity.places.get(0)).lat2);
			String longitude = Double
					.toString((task.activity.places.get(0)).lng2);

			// Displaying all the details in the view

			TextView lbl_name = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.name);
			TextView lbl_distance = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.distance);
			TextView lbl_address = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.address);
			TextView lbl_phone = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.phone);
			TextView lbl_hours = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.hours);
			TextView lbl_isOpen = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.isOpen);
			TextView lbl_lastConfirmed = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.lastConfirmed);
			TextView lbl_lastUpdated = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.lastUpdated);
			TextView lbl_additionalFuelDetails = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.additionalFuelDetails);
			TextView lbl_fuelType = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.fuelType);
			TextView lbl_paymentTypes = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.paymentTypes);
			TextView lbl_coordinates = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.coordinates);
			TextView lbl_accessCode = (TextView) task.activity
					.findViewById(com.elvaro.ncaltfuelfinder.R.id.accessCode);

			// Core fields fall back to "Not present" so that the screen shows a visible
			// placeholder instead of blank text.
			name = name == null ? "Not present" : name;
			address = address == null ? "Not present" : address;
			phone = phone == null ? "Not present" : phone;
			latitude = latitude == null ? "Not present" : latitude;
			longitude = longitude == null ? "Not present" : longitude;

			// Detail fields fall back to an empty string, so a missing value leaves only the bold
			// label, for example "Hours: ".
			hours = hours == null ? "" : hours;
			isOpen = isOpen == null ? "" : isOpen;
			lastConfirmed = lastConfirmed == null ? "" : lastConfirmed;
			lastUpdated = lastUpdated == null ? "" : lastUpdated;
			additionalFuelDetails = additionalFuelDetails == null ? ""
					: additionalFuelDetails;
			fuelType = fuelType == null ? "" : fuelType;
			paymentTypes = paymentTypes == null ? "" : paymentTypes;
			accessCode = accessCode == null ? "" : accessCode;

			// Html.fromHtml renders the font and bold tags around the name, so the name appears
			// bold and red.
			lbl_name.setText(Html
					.fromHtml("<font color='RED'><b>" + name
							+ "</b></font>"));
			lbl_distance
					.setText(Html.fromHtml("<b>Distance:</b> " + distance));
			// Address and extra fuel details are set as plain text, so any HTML in them is shown
			// as typed and not rendered.
			lbl_address.setText(address);
			lbl_phone.setText(Html.fromHtml("<b>Phone:</b> " + phone));
			// This runs after setText so that the phone text, and anything else Linkify.ALL
			// recognises, becomes tappable links.
			Linkify.addLinks(lbl_phone, Linkify.ALL);
			lbl_hours.setText(Html.fromHtml("<b>Hours:</b> " + hours));
			lbl_isOpen.setText(Html.fromHtml("<b>Open:</b> " + isOpen));
			lbl_lastConfirmed
					.setText(Html
							.fromHtml("<b>Information Last Confirmed:</b> "
									+ lastConfirmed));
			lbl_lastUpdated.setText(Html
					.fromHtml("<b>Information Last Updated:</b> "
							+ lastUpdated));
			lbl_additionalFuelDetails.setText(additionalFuelDetails);
			lbl_fuelType.setText(Html.fromHtml("<b>Fuel Type Code:</b> "
					+ fuelType));
			lbl_paymentTypes.setText(Html
					.fromHtml("<b>Payment Types Accepted:</b> " + paymentTypes));
			// Both coordinates share one view with an HTML line break between them, for example
			// Latitude: 37.5 on one line and Longitude: -122.1 on the next.
			lbl_coordinates.setText(Html.fromHtml("<b>Latitude:</b> "
					+ latitude + "<br/><b>Longitude:</b> " + longitude));
			lbl_accessCode.setText(Html.fromHtml("<b>Access:</b> "
					+ accessCode));
		}
	}
}
