/*
 * Customer record with a numeric KID, name, and logo and splash screen URLs.
 */
package hr.obdedor.mobileonebaku.dto;

public class CustomerDTO {
	public int KID;
	public String Name;
	public String LogoUrl;
	public String SplashScreenUrl;
	
}
