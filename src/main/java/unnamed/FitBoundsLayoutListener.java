/*
 * Fits the Google map camera to the user's position and nearby stations once the given view has
 * been laid out, then unregisters itself so it runs only once. It reads the search radius
 * preference and includes the stations whose distance_my_location is within that radius. If none
 * qualify, it widens the cutoff step by step through 5, 10, 20 and 50, and finally includes every
 * place. Afterwards it shows the first icon view, hides the second and moves the camera. It then
 * stores the resulting tilt, zoom and bearing as the activity's start values, which the "Map Zoom"
 * action in SearchActionModeCallback returns to.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elvaro.ncaltfuelfinder.MarkerDemoActivity;
import com.elvaro.ncaltfuelfinder.Place2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class FitBoundsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MarkerDemoActivity activity;
	
	private final View view;

	public FitBoundsLayoutListener(MarkerDemoActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@SuppressLint("NewApi")
	public final void onGlobalLayout()
	{
		// The user's coordinates are held as strings and parsed as floats; an unparsable value
		// throws NumberFormatException before anything else happens.
		LatLng userLatLng = new LatLng(Float.parseFloat(this.activity.userLatitude), Float
				.parseFloat(this.activity.userLongitude));

		// removeGlobalOnLayoutListener is the name used before API 16. Removing the listener stops
		// later layout passes from fitting the camera again.
		if (Build.VERSION.SDK_INT < 16)
			this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		else {
			this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		// Seeding the builder with the user's point means build() always has at least one point,
		// and the final bounds always contain the user.
		LatLngBounds bounds = new LatLngBounds.Builder().include(userLatLng).build().including(userLatLng);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity
				.getApplicationContext());
		// The default is "5" and "All" maps to 100. Any value other than 2, 5, 10, 20, 50 or 100
		// matches no branch below, which leaves the bounds as the user's point alone.
		String radiusPref = preferences.getString("prefSearchRadius", "5");
		int radius;
		if (radiusPref.equals("All")) {
			radius = 100;
		}  else {
			radius = Integer.parseInt(radiusPref);
		}

		// number of places included so far; wider radii are tried until one place is found
		int placesIncluded = 0;

		// Example: the nearest station is at 7 and the radius is 2. The passes at 2 and 5 include
		// nothing, the pass at 10 includes it and every other place within 10, and all later
		// passes are skipped.
		if (radius == 2) {
			placesIncluded = 0;
			// Each pass iterates activity.places directly and parses every distance string with
			// Double.parseDouble.
			for (Place2 place : this.activity.places) {
				if (Double.parseDouble(place.distance_my_location) <= 2.0) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 5.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 10.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 20.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 50.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			// Last resort: every place is included, so the camera reaches the stations even when
			// all of them lie beyond 50.
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}
		}

		// The radius branches are separate ifs, but radius matches only one of them, so
		// placesIncluded is still 0 when this branch starts.
		if(radius == 5) {
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 5.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 10.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 20.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 50.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}
		}

		if(radius == 10) {
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 10.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 20.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 50.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}
		}

		if(radius == 20) {
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 20.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 50.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}

			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}
		}

		if(radius == 50) {
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 50.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
						placesIncluded++;
					}
				}
			}
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					bounds = bounds.including(new LatLng(place.lat2,
							place.lng2));
					placesIncluded++;
				}
			}
		}

		// The "All" case has a single pass at 100 and no fallback. Places beyond 100 are left out,
		// and if none are within 100 the bounds stay at the user's point.
		if (radius == 100) {
			if (placesIncluded == 0) {
				for (Place2 place : this.activity.places) {
					if (Double.parseDouble(place.distance_my_location) <= 100.0) {
						bounds = bounds.including(new LatLng(place.lat2,
								place.lng2));
					}
				}
			}
		}

		this.activity.firstIconView.setVisibility(View.VISIBLE);

		this.activity.secondIconView.setVisibility(View.GONE);

		// The 50-pixel padding keeps markers off the map edge. newLatLngBounds needs a laid-out
		// map, which is why this runs in a global layout callback.
		this.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

		// moveCamera takes effect at once, so these reads capture the fitted camera as the
		// baseline for "Map Zoom" and as the fallback bearing for "Location Zoom".
		this.activity.startTilt = this.activity.mMap.getCameraPosition().tilt;

		this.activity.startZoom = this.activity.mMap.getCameraPosition().zoom;

		this.activity.startBearing = this.activity.mMap.getCameraPosition().bearing;
	}
}
