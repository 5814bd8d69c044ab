/*
 * Serializable link to another app, carrying its numeric id, logo string and name.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;

public class AppLinkDTO implements Serializable {

	private static final long serialVersionUID = -5938302220991309389L;
	
	public int AppId;
	public String Logo;
	public String Name;
}
