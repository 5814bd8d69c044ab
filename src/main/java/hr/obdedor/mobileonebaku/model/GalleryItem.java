/*
 * Pairs a path string with a description. setPath stores its argument, named url, as the path
 * unchanged.
 */
package hr.obdedor.mobileonebaku.model;

public class GalleryItem {
	private String path;
	private String description;
		
	public String getPath() {
		return path;
	}
	public void setPath(String url) {
		this.path = url;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
