/*
 * One leg of a route from start to end, with addresses, locations, total distance and duration,
 * and the list of steps.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class RouteLegsDTO {
	public RouteTextValueDTO distance;
	public RouteTextValueDTO duration;
	public String end_address;
	public LatLngDTO end_location;
	public String start_address;
	public LatLngDTO start_location;
	public List<RouteStepDTO> steps;
}
