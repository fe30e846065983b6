package standin;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the geocoding service behind android.location.Geocoder, which can't be reached
 * here: a Robolectric shadow (registered in robolectric.properties) that answers the two
 * synchronous look-ups from gazetteer.txt. A name gives the places of that name, ignoring case;
 * coordinates give the nearest place.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (String[] place : WebServices.data("gazetteer.txt")) {
			if (place[0].equalsIgnoreCase(locationName.trim()) && found.size() < maxResults) {
				found.add(address(place));
			}
		}
		return found;
	}

	/**
	 * No range check is made here, while the real Geocoder throws IllegalArgumentException for a
	 * latitude outside -90 to 90 or a longitude outside -180 to 180.
	 */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] place : WebServices.data("gazetteer.txt")) {
			// Nearness is plain distance in degrees, not distance on the ground.
			double d = Math.hypot(Double.parseDouble(place[1]) - latitude, Double.parseDouble(place[2]) - longitude);
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		List<Address> found = new ArrayList<Address>();
		if (nearest != null && maxResults > 0) {
			found.add(address(nearest));
		}
		return found;
	}

	private static Address address(String[] place) {
		Address address = new Address(Locale.getDefault());
		address.setFeatureName(place[0]);
		address.setLatitude(Double.parseDouble(place[1]));
		address.setLongitude(Double.parseDouble(place[2]));
		for (int i = 3; i < place.length; i++) {
			address.setAddressLine(i - 3, place[i]);
		}
		return address;
	}
}
