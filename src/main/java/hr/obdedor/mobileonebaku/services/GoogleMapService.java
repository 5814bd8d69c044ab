package hr.obdedor.mobileonebaku.services;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.RouteArrayDTO;
import hr.obdedor.mobileonebaku.dto.RouteDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.ResourceHelper;

/**
 * Client for the directions service, whose base URL is the directions_url string. It answers in
 * the directions JSON that the Route DTOs mirror.
 */
public class GoogleMapService {

	private Gson gson;

	public GoogleMapService() {
		gson = new Gson();
	}

	/**
	 * Asks for a route from one point to another in the given mode (e.g. "driving"). Returns the
	 * first route, or null when the status is not "OK" or no route came back. A failed request
	 * throws to the caller.
	 */
	public RouteDTO getRoute(LatLng from, LatLng to, String mode) throws Exception {
		String url = MyLogger.appContext.getString(R.string.directions_url)
				+ "?origin=" + from.latitude + "," + from.longitude
				+ "&destination=" + to.latitude + "," + to.longitude
				+ "&mode=" + mode;
		RouteArrayDTO result = gson.fromJson(ResourceHelper.executeHttpGet(url), RouteArrayDTO.class);
		if (result == null || !"OK".equals(result.status) || result.routes == null || result.routes.isEmpty()) {
			return null;
		}
		return result.routes.get(0);
	}
}
