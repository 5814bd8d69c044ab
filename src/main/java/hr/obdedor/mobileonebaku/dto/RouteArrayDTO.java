/*
 * Top of a route response: a status string and the list of routes.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class RouteArrayDTO {
	public String status;
	public List<RouteDTO> routes;
}
