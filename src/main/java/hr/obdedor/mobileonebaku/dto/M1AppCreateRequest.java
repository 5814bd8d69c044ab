/*
 * Extends M1AppRequest with a name, creator app id, article id, activation code and admin email.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class M1AppCreateRequest extends M1AppRequest {
	public String Name;
	public int CreatorAppId;
	public UUID ArticleId;
	public String ActivationCode;
	public String AdminEmail;
}
