/*
 * Holds a route line as a single points string.
 */
package hr.obdedor.mobileonebaku.dto;

public class RoutePolylineDTO {
	public String points;
}
