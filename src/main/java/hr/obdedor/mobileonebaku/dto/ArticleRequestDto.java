/*
 * Request body of four integer ids: user, app, menu and article type.
 */
package hr.obdedor.mobileonebaku.dto;

public class ArticleRequestDto {
	public int UserKid;
	public int AppId;
	public int MenuId;
	public int ArticleTypeId;
}
