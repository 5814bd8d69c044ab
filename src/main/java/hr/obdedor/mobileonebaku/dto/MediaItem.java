/*
 * Serializable photo or video entry identified by a UUID, with an image URL, a separate video URL
 * and a caption.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;
import java.util.UUID;

public class MediaItem implements Serializable {
	private static final long serialVersionUID = 1482086475166552069L;
	public static int PHOTO = 1;
	public static int VIDEO = 2;
	public UUID ItemId;
	public int Type; // PHOTO or VIDEO item
	public String Url;
	public String VideoUrl;
	public String Caption;

	/**
	 * The text form is just Url, which is null if unset.
	 */
	@Override
	public String toString() {
		return this.Url;
	}

}
