/*
 * Distance or duration as display text plus a value; the value is a String, so numeric use needs
 * parsing.
 */
package hr.obdedor.mobileonebaku.dto;

public class RouteTextValueDTO {
	public String text;
	public String value;
}
