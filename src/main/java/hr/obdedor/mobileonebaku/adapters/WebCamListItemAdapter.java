/*
 * Lists webcams in groups by app, with a court label, a preview image and a tap that starts stream
 * playback. A header with AppName appears on the first row whose AppId differs from the previous
 * row's, so the list must already be ordered by app for groups to be contiguous. Cameras of the
 * application selected when the adapter was built, and the first row, are labeled in bold; all
 * others are italic. Each row stores its position as its tag, and onClick turns that back into a
 * WebCamDto and sends its StreamURL to VideoStreamPlaybackHTS. A null or empty list shows one
 * placeholder row.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.VideoStreamPlaybackHTS;
import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class WebCamListItemAdapter  extends BaseAdapter implements View.OnClickListener{

    private Context context;

    private List<WebCamDto> webCamList;
    
    /**
     * Image loader obtained from Utils for this context at construction.
     */
    private ImageLoader imageLoader;
    
    /**
     * Id of the selected application or sub-item, read once in the constructor; a later change of
     * selection does not affect this adapter.
     */
    private int appId;
    
    public WebCamListItemAdapter(Context con, List<WebCamDto> webCamListIn) {
        this.context = con;
        this.webCamList = webCamListIn;
        imageLoader = Utils.getImageLoader(con);
        appId = Utils.getApplication(con).getSelectedApplicationOrSubItem().Id;
    }

    @Override
    public int getCount() {
        // One row for an empty list so the placeholder from getView is drawn.
        return (webCamList != null && webCamList.size() > 0) ? webCamList.size()
                : 1;
    }

    @Override
    public Object getItem(int position) {
        return webCamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (webCamList != null && webCamList.size() > 0) {
            
            WebCamDto entry = webCamList.get(position);
            
            // Reuses the recycled row when there is one; because of this, every visibility below
            // is set explicitly on each bind.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.webcam_item, null);
            }
            
            boolean isRootWebCam = false;
            
            // Example with appId 5 and rows whose AppIds are 3, 5, 5, 7: row 0 is bold as the
            // first row, rows 1 and 2 are bold as the selected app, and row 3 is italic.
            if(entry.AppId == appId || position == 0){
                isRootWebCam = true;
            }
            
            boolean newGroup = false;
            
            // Row 0 never gets a header; in the 3, 5, 5, 7 example headers appear on rows 1 and 3.
            if(position > 0 && webCamList.get(position - 1).AppId != entry.AppId){
                newGroup = true;
            }
            
            TextView groupNameTextView = (TextView)view.findViewById(R.id.groupHeader);
            if(newGroup){
                groupNameTextView.setText(entry.AppName);
                groupNameTextView.setVisibility(View.VISIBLE);
            }else{
                // Hides the header explicitly, since a reused row may have shown one.
                groupNameTextView.setVisibility(View.GONE);
            }
            
            TextView webCamTextView = ((TextView) view.findViewById(R.id.webCamTextView));
            // Label is the localized court string, a colon and the CourtId.
            webCamTextView.setText(context.getString(R.string.court) + ": " + entry.CourtId);
            webCamTextView.setTypeface(webCamTextView.getTypeface(),
                    isRootWebCam ? Typeface.BOLD : Typeface.ITALIC);

            final ImageView webCamImageView = (ImageView) view
                    .findViewById(R.id.webCamImage);

            setImageToImageView(entry.CamImageURL, webCamImageView);
            
            TextView appTextView = ((TextView)view.findViewById(R.id.appTextView));
            // The app label is hidden on every row.
            appTextView.setVisibility(View.GONE);
            
            // Stores the position as an Integer tag for onClick to read back.
            view.setTag(position);
            
            view.setOnClickListener(this);

         }
        else //empty list
        {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder is inflated fresh on each call rather than reused.
            view = inflater.inflate(R.layout.empty_item, null);
            TextView emptyTextView = (TextView) view
                    .findViewById(R.id.emptyText);
            emptyTextView.setText(context.getString(R.string.no_items));
        }         
            
        return view;
    }

    private void setImageToImageView(String imageUrl, ImageView imageView)
    {
        if(imageUrl != null && imageUrl.length() > 0 )
        {
            ImageLoadingListener listener = new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Tags the ImageView true for a portrait bitmap and false otherwise; this
                    // adapter never reads that tag.
                    if(loadedImage != null)
                    {
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        
                        int allowedWidth = ((ImageView)view).getWidth();
                        int allowedHeight = ((ImageView)view).getHeight();
                        
                        //portrait photo
                        if(width < height)
                        { 
                            view.setTag(true);
                        }
                        else
                        {
                            view.setTag(false);
                        }
                    }
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            };
                
            // Sets the view visible again, because a reused row may have been hidden by an earlier
            // call without a URL.
            imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptions(false), listener);
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v.getTag() != null){
            // Converts the Integer tag to text and back to an int, and uses it as an index into
            // the current webCamList.
            int posInList = Integer.parseInt(v.getTag().toString());
            WebCamDto webCam = webCamList.get(posInList);
            String url = webCam.StreamURL;
            Intent intent = new Intent(context, VideoStreamPlaybackHTS.class);
            
            intent.putExtra("videoUrl", url);
            
            context.startActivity(intent);
        }
    }
    
    /**
     * Replaces the list reference; later calls to getCount, getView and onClick read the new list.
     */
    public void setWebCams(List<WebCamDto> list) {
        this.webCamList = list;
    }
}
