/*
 * Serializable article that can sit on a Google map cluster and be sorted by distance. getPosition
 * feeds the clusterer from the float Latitude and Longitude. setCurrentLocation stores a reference
 * point, and compareTo measures both articles against the receiver's point, so every article in a
 * sorted list should get the same location first. getFirstImageURL picks the first photo from the
 * media list.
 */
package hr.obdedor.mobileonebaku.dto;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ArticleDTO implements Comparable<ArticleDTO>, Serializable, ClusterItem {

	private static final long serialVersionUID = 1423563201594623488L;

	public UUID Id;
	public int UserId;
	public UUID ParentId;
	public String Title;
	public String Subtitle;
	public String Text;
	public String Description;
	public String ImageUrl;
	public String ThumbnailUrl;
	public String Location;
	public boolean IsFeatured;
	public boolean IsPublic;
	public boolean IsOfficial;
	public boolean IsAdmin;
	public boolean IsSponsored;
	public boolean IsPromoted;
	public boolean IsEditable;
	public String Author;
	public String Username;
	public String Code;
	public String TournamentName;
	public String PublishedDate;
	public String StartTime;
	public String EndTime;
	public String MapURL;
	public String URL;
	public float Latitude;
	public float Longitude;
	public int ArticleType;
	public int MenuItemId;
	public AppLinkDTO AppLink;
	public DataOwnerDTO DataOwner;
	
	public boolean IsBanned;
	
	public List<MediaItem> MediaItems = new ArrayList<MediaItem>();
	
	/**
	 * Reference point for sorting. It stays at 0,0 until setCurrentLocation gets a non-null value,
	 * and a null argument keeps the previous point.
	 */
	private double currentLocationLat;
	private double currentLocationLng;
	
	private boolean stretched;
	
	public void setCurrentLocation(LatLng currentLocation) {
		if (currentLocation != null) {
			currentLocationLat = currentLocation.latitude;
			currentLocationLng = currentLocation.longitude;
		}
	}
	
	@Override
	public String toString() {
		return this.Title + " - " + this.PublishedDate;
	}
	
	/**
	 * Scans in list order and returns the Url of the first PHOTO item; a null list, an empty list
	 * or no photo gives null.
	 */
	public String getFirstImageURL() {
		if (MediaItems != null) {
			for (int i = 0; i < MediaItems.size(); i++) {
				MediaItem item = MediaItems.get(i);
				if (item.Type == MediaItem.PHOTO) {
					return item.Url;
				}
			}
		}
		
		return null;
	}

	/**
	 * Orders by distance from this article's stored current location, but only for type 11 or
	 * non-zero coordinates; other articles sort last and equal to each other. Featured articles count as distance 0. Every
	 * other article gets 0.00001 added, so one at exactly the user's spot (0.00001) still sorts
	 * after featured ones (0).
	 */
	@Override
	public int compareTo(ArticleDTO another) {
		return Double.compare(sortDistance(this), sortDistance(another));
	}

	private double sortDistance(ArticleDTO article) {
		if (article.IsFeatured) {
			return 0;
		}
		// Type 11 is measured even at coordinates 0,0; any other type at exactly 0,0 counts as
		// having no location and gets Double.MAX_VALUE.
		if (article.ArticleType == 11 
				|| (article.Longitude != 0 || article.Latitude != 0)) {
			return Utils.getDistance(
					article.Longitude, article.Latitude, this.currentLocationLng,
					this.currentLocationLat) + 0.00001d;
		}
		return Double.MAX_VALUE;
	}

	public boolean isStretched() {
		return stretched;
	}

	public void setStretched(boolean stretched) {
		this.stretched = stretched;
	}

	/**
	 * The float coordinates widen to double, and a new LatLng is made on each call.
	 */
	@Override
	public LatLng getPosition() {
		LatLng result = new LatLng(Latitude, Longitude);
		return result;
	}
}
