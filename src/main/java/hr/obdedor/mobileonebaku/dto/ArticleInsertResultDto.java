/*
 * Result of an article insert: image and thumbnail upload URLs, their final URLs, and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

public class ArticleInsertResultDto {

	public String ImageUploadUrl;
	public String ThumbnailUploadUrl;
	public Error Error;
	public String ImageUrl;
	public String ThumbnailUrl;
}
