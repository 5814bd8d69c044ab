/*
 * Lighter article record with a DateTime publish date. toString prints that date with Object's
 * default text, because DateTime overrides nothing.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class ArticleBaseDTO {
	public UUID Id;
	public String Title;
	public String Subtitle;
	public String Text;
	public String ImageUrl;
	public String ThumbnailUrl;
	public boolean IsFeatured;
	public DateTime PublishedDate;
	
	@Override
	public String toString() {
		return this.Title + " - " + this.PublishedDate;
	}
}
