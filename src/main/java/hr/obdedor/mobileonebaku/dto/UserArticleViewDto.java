/*
 * Carries a Kid value, an article UUID and an Imei string as plain fields.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class UserArticleViewDto
{
	public int Kid;
	public UUID ArticleGuid;
	public String Imei;
}
