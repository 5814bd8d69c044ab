/*
 * One step of a leg: distance, duration, start and end points, travel mode, maneuver, and
 * instruction text in HTML.
 */
package hr.obdedor.mobileonebaku.dto;

public class RouteStepDTO {
	public RouteTextValueDTO distance;
	public RouteTextValueDTO duration;
	public LatLngDTO end_location;
	public String html_instructions;
	public String maneuver;
	public LatLngDTO start_location;
	public String travel_mode;

}
