package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class RouteDTO {
	public BoundsDTO bounds;
	public String copyrights;
	public List<RouteLegsDTO> legs;
	/**
	 * Covers the whole route. Per-leg detail is in legs.
	 */
	public RoutePolylineDTO overview_polyline;
	public String summary;
}
