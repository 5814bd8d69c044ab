/*
 * Player record that sorts by its "Name Lastname" string.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class PlayerDTO implements Comparable<PlayerDTO>{
	public enum Gender { Female, Male }

	/**
	 * Each new instance gets a random UUID string unless the field is overwritten.
	 */
	public String Id = UUID.randomUUID().toString();
	public String Lastname;
	public String Name;
	public String ShortName;
	public int Position;
	public String Country;
	public String Place;
	public int Gender;
	
	public String Club;
	/**
	 * Compares the joined "Name Lastname" strings with case-sensitive String ordering; a null Name
	 * becomes "null".
	 */
	@Override
	public int compareTo(PlayerDTO o) {
				
		return new StringBuilder(String.valueOf(this.Name)).append(" ").append(this.Lastname).toString().compareTo(
				new StringBuilder(String.valueOf(o.Name)).append(" ").append(o.Lastname).toString());
	}
}
