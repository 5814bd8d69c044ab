package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import hr.obdedor.mobileonebaku.dto.BoundsDTO;
import hr.obdedor.mobileonebaku.dto.LatLngDTO;
import hr.obdedor.mobileonebaku.dto.RouteArrayDTO;
import hr.obdedor.mobileonebaku.dto.RouteDTO;
import hr.obdedor.mobileonebaku.dto.RouteLegsDTO;
import hr.obdedor.mobileonebaku.dto.RoutePolylineDTO;
import hr.obdedor.mobileonebaku.dto.RouteStepDTO;
import hr.obdedor.mobileonebaku.dto.RouteTextValueDTO;
import hr.obdedor.mobileonebaku.dto.SetDTO;

/**
 * Stand-in server: the non-JSON-service answers — draw pages built from the store, plain pages
 * for link targets, and a Google Directions style route (a straight line cut into three steps,
 * its polyline encoded the Google way).
 */
class Pages {
	/** Routes longer than this have no road in the stand-in (ZERO_RESULTS). */
	static final double MAX_ROUTE_KM = 1000;

	static String draw(Store s, String token) {
		Store.Category cat = null;
		for (Store.Category c : s.categories) {
			if (c.Token.equalsIgnoreCase(token)) cat = c;
		}
		if (cat == null) return page("No draw " + token);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(cat.Description))
				.append("</title></head><body><h1>").append(esc(cat.Description)).append("</h1><table>");
		for (Store.Match m : s.matches) {
			if (token.equalsIgnoreCase(m.CategoryToken)) {
				sb.append("<tr><td>").append(esc(m.TournamentInfo != null ? m.TournamentInfo.Stage : "")).append("</td><td>")
						.append(esc(m.Player_1.Name)).append("</td><td>").append(sets(m)).append("</td><td>")
						.append(esc(m.Player_2.Name)).append("</td><td>").append(esc(m.Status)).append("</td></tr>");
			}
		}
		return sb.append("</table></body></html>").toString();
	}

	private static String sets(Store.Match m) {
		List<SetDTO> a = m.Player_1.Score.Sets.Items, b = m.Player_2.Score.Sets.Items;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
			if (i > 0 && "0".equals(a.get(i).Value) && "0".equals(b.get(i).Value)) break;
			sb.append(i > 0 ? " " : "").append(esc(a.get(i).Value)).append('-').append(esc(b.get(i).Value));
		}
		return sb.toString();
	}

	static String page(String title) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** ?origin=lat,lng&destination=lat,lng&mode=driving|walking|bicycling|transit */
	static RouteArrayDTO directions(Map<String, String> q) {
		RouteArrayDTO out = new RouteArrayDTO();
		out.routes = new ArrayList<>();
		double[] a = latLng(q.get("origin")), b = latLng(q.get("destination"));
		if (a == null || b == null) {
			out.status = "INVALID_REQUEST";
			return out;
		}
		// Unlike Google Directions, which follows roads and gives ZERO_RESULTS only where it finds
		// no route, this route is a straight line in latitude and longitude cut into three equal
		// steps, with its length taken as the great-circle distance. Any distance above
		// MAX_ROUTE_KM gives ZERO_RESULTS. Times come from fixed speeds per mode: 40 km/h driving,
		// 15 bicycling, 25 transit and 5 walking. The start and end addresses are the query's own
		// lat,lng text.
		double km = distanceKm(a, b);
		if (km > MAX_ROUTE_KM) {
			out.status = "ZERO_RESULTS";
			return out;
		}
		String mode = q.getOrDefault("mode", "driving").toLowerCase(Locale.US);
		double kmh = mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : mode.equals("transit") ? 25 : 40;
		double[][] pts = new double[4][];
		for (int i = 0; i < 4; i++) {
			pts[i] = new double[] { a[0] + (b[0] - a[0]) * i / 3, a[1] + (b[1] - a[1]) * i / 3 };
		}
		RouteLegsDTO leg = new RouteLegsDTO();
		leg.distance = distance(km);
		leg.duration = duration(km / kmh);
		leg.start_address = q.get("origin");
		leg.end_address = q.get("destination");
		leg.start_location = point(a);
		leg.end_location = point(b);
		leg.steps = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			RouteStepDTO st = new RouteStepDTO();
			st.distance = distance(km / 3);
			st.duration = duration(km / 3 / kmh);
			st.start_location = point(pts[i]);
			st.end_location = point(pts[i + 1]);
			st.html_instructions = i == 0 ? "Head <b>" + heading(a, b) + "</b>" : i == 1 ? "Continue straight" : "Continue to the <b>destination</b>";
			st.maneuver = i == 0 ? null : "straight";
			st.travel_mode = mode.toUpperCase(Locale.US);
			leg.steps.add(st);
		}
		RouteDTO route = new RouteDTO();
		route.bounds = new BoundsDTO();
		route.bounds.northeast = point(new double[] { Math.max(a[0], b[0]), Math.max(a[1], b[1]) });
		route.bounds.southwest = point(new double[] { Math.min(a[0], b[0]), Math.min(a[1], b[1]) });
		route.copyrights = "Stand-in route";
		route.summary = "Straight line";
		route.legs = new ArrayList<>();
		route.legs.add(leg);
		route.overview_polyline = new RoutePolylineDTO();
		route.overview_polyline.points = encode(pts);
		out.routes.add(route);
		out.status = "OK";
		return out;
	}

	private static double[] latLng(String v) {
		try {
			String[] p = v.split(",");
			double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] { lat, lng } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double distanceKm(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static String heading(double[] a, double[] b) {
		double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
		double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
				- Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
		double deg = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		String[] names = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		return names[(int) Math.round(deg / 45) % 8];
	}

	private static LatLngDTO point(double[] p) {
		LatLngDTO d = new LatLngDTO();
		d.lat = (float) p[0];
		d.lng = (float) p[1];
		return d;
	}

	private static RouteTextValueDTO distance(double km) {
		RouteTextValueDTO d = new RouteTextValueDTO();
		long m = Math.round(km * 1000);
		d.value = String.valueOf(m);
		d.text = m >= 1000 ? String.format(Locale.US, "%.1f km", km) : m + " m";
		return d;
	}

	private static RouteTextValueDTO duration(double hours) {
		RouteTextValueDTO d = new RouteTextValueDTO();
		long s = Math.round(hours * 3600);
		d.value = String.valueOf(s);
		long min = Math.max(1, Math.round(s / 60.0)), h = min / 60, rest = min % 60;
		String mins = rest == 1 ? "1 min" : rest + " mins";
		d.text = h == 0 ? mins : (h == 1 ? "1 hour" : h + " hours") + (rest > 0 ? " " + mins : "");
		return d;
	}

	/** Google's encoded polyline: 1e-5 degrees, deltas, zig-zag, 5-bit chunks + 63. */
	static String encode(double[][] pts) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : pts) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - lastLat, sb);
			encode(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encode(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
