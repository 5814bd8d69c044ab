/*
 * Base player name, place and gender fields; Gender takes FEMALE or MALE.
 */
package hr.obdedor.mobileonebaku.dto;

public class PlayerBaseDTO {

	public static final int FEMALE = 1;
	public static final int MALE = 2;
	public String Name;
	public String Lastname;
	public String Place;
	public int Gender;
	
	/**
	 * Null parts print as "null", so Name Ana with no Lastname gives "Ana null".
	 */
	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(this.Name)).append(" ").append(this.Lastname).toString();	
	}
}
