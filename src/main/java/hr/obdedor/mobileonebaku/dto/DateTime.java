/*
 * A Date value paired with an offset in minutes stored as a long.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.Date;

public class DateTime {
	public long OffsetMinutes;
	public Date Date;
}
