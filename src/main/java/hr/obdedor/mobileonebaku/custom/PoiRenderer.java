/*
 * Map cluster renderer for articles that groups markers only when a cluster holds four or more
 * items. It gives each single-article marker a title and snippet from the article. The constructor
 * passes the application context, map and cluster manager to the library renderer and inflates a
 * map_poi layout from the activity into an IconGenerator.
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;

public class PoiRenderer extends DefaultClusterRenderer<ArticleDTO> {

	private final IconGenerator mIconGenerator;
    private final ImageView mImageView;
    private Activity con;
    
	public PoiRenderer(Activity con, GoogleMap map, ClusterManager<ArticleDTO> clusterManager) {
		super(con.getApplicationContext(), map, clusterManager);
		this.con = con;
		
		new IconGenerator(con.getApplicationContext());
		View multiProfile = con.getLayoutInflater().inflate(R.layout.map_poi, null);
		mIconGenerator = new IconGenerator(con);
        mImageView = (ImageView) multiProfile.findViewById(R.id.poiImage);
        mIconGenerator.setContentView(multiProfile);
	}
	
	@Override
	protected void onBeforeClusterItemRendered(ArticleDTO poi, MarkerOptions markerOptions) {
	   super.onBeforeClusterItemRendered(poi, markerOptions);
	   
	   // Title and subtitle are joined with '|' into one marker title; a null part becomes the
	   // text null through string concatenation.
	   markerOptions.title(poi.Title + "|" + poi.Subtitle);
	   markerOptions.snippet(poi.Location);
	}
	
	/**
	 * Example: three items draw as three separate markers, four items as one cluster marker.
	 */
	@Override
    protected boolean shouldRenderAsCluster(Cluster<ArticleDTO> cluster) {
        // Render as a cluster only when it holds more than three items.
        return cluster.getSize() > 3;
    }
}
