/*
 * fetchVehicles builds a request from the feed base and a route tag and returns the whole response
 * body as one string. parseVehicles turns such a string into one bus marker per vehicle element,
 * and RouteSelector.setMarkerOptions stores the result. The two methods share no state and never
 * touch the map.
 */
package org.lorlebex.frrz.gtbuses;

import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fetches a route's vehicle locations from the feed (system property "feed", by default the public
 * feed) and parses them into bus markers.
 */
final class VehicleParser {

    static String fetchVehicles(final String tag) throws Exception {
        // The tag is appended without encoding, so it must already be URL-safe; Launch sets the
        // property to a local server.
        URL url = new URL(System.getProperty("feed", "https://webservices.nextbus.com/service/publicXMLFeed")
                + "?command=vehicleLocations&a=georgia-tech&t=0&r=" + tag);
        try (Scanner body = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole stream in one token; an empty body
            // makes next() throw NoSuchElementException.
            return body.useDelimiter("\\A").next();
        }
    }

    /** One marker per vehicle, titled with its id. */
    static List<MarkerOptions> parseVehicles(final String contents) throws Exception {
        List<MarkerOptions> buses = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(contents));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Matches vehicle elements at any depth; all other events are skipped.
            if (event == XmlPullParser.START_TAG && parser.getName().equals("vehicle")) {
                MarkerOptions bus = new MarkerOptions();
                // A missing lat or lon gives null, and parseDouble then throws
                // NullPointerException, so no list is returned at all.
                bus.position = new LatLng(Double.parseDouble(parser.getAttributeValue(null, "lat")), Double.parseDouble(parser.getAttributeValue(null, "lon")));
                // No icon is set, which is how MainActivityTest tells buses apart from stops.
                bus.title = parser.getAttributeValue(null, "id");
                buses.add(bus);
            }
        }
        return buses;
    }
}
