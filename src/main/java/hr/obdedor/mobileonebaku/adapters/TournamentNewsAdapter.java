/*
 * Builds the article list for a fragment reached through INewsFragmentListener. The first article
 * gets a large header layout and every later one a compact row with an owner color strip, an edit
 * icon and a thumbnail. Instead of recycling views, getView builds each row once, stores it in
 * allViews by position and returns the stored row on later calls until setTourNews clears the
 * store. Images load asynchronously through the shared ImageLoader, and the load listener tags the
 * ImageView with whether the bitmap is taller than wide. onClick combines that flag with the row's
 * stored position and hands the article to fragment.showItem.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class TournamentNewsAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Filtered in the constructor and replaced wholesale by setTourNews; onClick indexes it with
     * the position stored in each row's tag.
     */
    private List<ArticleDTO> tourNews;
    
    /**
     * Supplies the activity used for inflating and strings, and receives the clicked article.
     */
    private INewsFragmentListener fragment;

    private ImageLoader imageLoader;

    private Object syncObject = new Object();

    /**
     * Maps a list position to the row already built for it, so getView returns the same View
     * object every time a position is requested.
     */
    private Hashtable<Integer, View> allViews;
    
    public TournamentNewsAdapter(INewsFragmentListener fragIn, List<ArticleDTO> news, ImageLoader il)
    {
        // articles whose title contains test123456 are left out of the list
        ArrayList<ArticleDTO> list = new ArrayList<ArticleDTO>();
        // A null list leaves tourNews empty, so getCount returns 1 and the placeholder row shows.
        if(news != null)
        {
            for(int i=0;i<news.size();i++)
            {
                ArticleDTO article = news.get(i);
                
                if(!article.Title.contains("test123456"))
                {
                    list.add(article);
                }
            }
        }
        
        tourNews = list;
        fragment = fragIn;
        imageLoader = il;
        
        allViews = new Hashtable<Integer, View>();
    }
    
    @Override
    public int getCount() {
        // One row for an empty list so the placeholder from getView is drawn.
        return (tourNews != null && tourNews.size() > 0)? tourNews.size(): 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when tourNews itself is null; otherwise the position must be inside
        // the list.
        return tourNews != null ? tourNews.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

            // The recycled view argument is ignored; rows come from allViews or are inflated
            // fresh.
            View view2Return = null;

            if (tourNews != null && tourNews.size() > 0) {
                
                ArticleDTO entry = tourNews.get(position);
                
                // Position 0 uses the header layout and the full ImageUrl, while later positions
                // use the compact layout and ThumbnailUrl.
                if(position == 0){
                    
                    view2Return = allViews.get(0);
                    
                    if(view2Return == null){
                        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view2Return = inflater.inflate(R.layout.tournament_news_first_item, null);
                        
                        // The tag records the article id, the header flag and the position;
                        // onClick relies on the position to find the article again.
                        MyItemTag myItemTag = new MyItemTag();
                        myItemTag.setItemId(entry.Id);
                        myItemTag.setFirstItem(true);
                        myItemTag.setViewPosition(position);
                        view2Return.setTag(myItemTag);
                        
                        TextView newsTourNameTextView = (TextView)view2Return.findViewById(R.id.newsTourNameTextView);
                        newsTourNameTextView.setText(entry.TournamentName);
                        
                        TextView newsDateTextView = (TextView)view2Return.findViewById(R.id.newsDateTextView);
                        newsDateTextView.setText(entry.PublishedDate);
                        
                        TextView newsTitleTextView = (TextView)view2Return.findViewById(R.id.newsTitleTextView);
                        newsTitleTextView.setText(entry.Title);
                        
                        // Text and image are bound only when the row is first built, so a cached
                        // row keeps whatever it was given then.
                        final ImageView newsImageView = (ImageView)view2Return.findViewById(R.id.newsImage);
                        
                        setImageToImageView(entry.ImageUrl, newsImageView);
                        
                        view2Return.setOnClickListener(this);
                        
                        // The cache is keyed only by position, and setTourNews clears it.
                        allViews.put(0, view2Return);
                    }
                }else{
                    
                    view2Return = allViews.get(position);
                    
                    if(view2Return == null){
                        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view2Return = inflater.inflate(R.layout.tournament_news_item, null);
                        
                        MyItemTag myItemTag = new MyItemTag();
                        myItemTag.setItemId(entry.Id);
                        myItemTag.setFirstItem(false);
                        myItemTag.setViewPosition(position);
                        view2Return.setTag(myItemTag);
                        
                        // New compact rows start with a light gray background.
                        View ll = view2Return.findViewById(R.id.background);
                        ll.setBackgroundResource(R.color.light_gray);
                        
                        View colorView = view2Return.findViewById(R.id.newsColor);
                        
                        ImageView editImageView = (ImageView)view2Return.findViewById(R.id.editImageView);
                        
                        // Shows the edit icon only for editable articles and clears the drawable
                        // for the rest.
                        if(entry.IsEditable){
                            editImageView.setImageResource(R.drawable.ic_action_edit_light);
                        }else{
                            editImageView.setImageDrawable(null);
                        }
                        
                        // Without a DataOwner, the color strip and owner name keep their layout
                        // defaults. With one, its Color string goes through Color.parseColor, so a
                        // value like "#FF0000" turns both the strip and the owner name red.
                        if(entry.DataOwner != null){
                            
                            colorView.setBackgroundColor(Color.parseColor(entry.DataOwner.Color));
                            
                            TextView dataOwnerTextView = ((TextView)view2Return.findViewById(R.id.dataOwnerTextView));
                            dataOwnerTextView.setText(entry.DataOwner.Name);
                            dataOwnerTextView.setTextColor(Color.parseColor(entry.DataOwner.Color));
                        }
                        
                        TextView tourNameTextView = ((TextView)view2Return.findViewById(R.id.tourNameTextView));
                        tourNameTextView.setText(entry.TournamentName);
                        
                        TextView newsTitleTextView = (TextView)view2Return.findViewById(R.id.newsTitleTextView);
                        newsTitleTextView.setText(entry.Title);
                        
                        TextView timeTextView = (TextView)view2Return.findViewById(R.id.timeTextView);
                        timeTextView.setText(entry.PublishedDate);
                        
                        final ImageView newsImageView = (ImageView)view2Return.findViewById(R.id.newsImage);

                        setImageToImageView(entry.ThumbnailUrl, newsImageView);
                        
                        view2Return.setOnClickListener(this);

                        // Caches the compact row under its own position, the same way position 0
                        // is cached above.
                        allViews.put(position, view2Return);
                    }
                }
            } else {
                // The placeholder is inflated fresh on each call and never cached.
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view2Return = inflater.inflate(R.layout.empty_item, null);
                TextView emptyTextView = (TextView)view2Return.findViewById(R.id.emptyText);
                emptyTextView.setText(fragment.getActivity().getString(R.string.no_items));
            }

        return view2Return;
    }
    
    /**
     * Binds a row by reusing the passed-in view: the header flag in its MyItemTag decides whether
     * the recycled view can be kept. Unlike getView it caches nothing and rebinds the text and
     * image on every call.
     */
    public View getView2(int position, View view, ViewGroup viewGroup) {

        ArticleDTO entry = tourNews.get(position);
        
        boolean isFirstItem = false;
        
        if(position == 0){
            isFirstItem = true;
        }
        
        if(position == 1){
            if(view != null){
                MyItemTag myItemTag = (MyItemTag)view.getTag();
                if(!myItemTag.isFirstItem()){
                    view = null;
                }
            } 
        }else{
            // Outside position 1, a recycled header layout is dropped so that a compact row is
            // inflated instead.
            if(view != null){
                MyItemTag myItemTag = (MyItemTag)view.getTag();
                if(myItemTag.isFirstItem()){
                    view = null;
                }
            }
        }
        
        if(isFirstItem){
            
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tournament_news_first_item, null);
                
                MyItemTag myItemTag = new MyItemTag();
                myItemTag.setItemId(entry.Id);
                myItemTag.setFirstItem(true);
                view.setTag(myItemTag);
            }
            
            TextView newsTitleTextView = (TextView)view.findViewById(R.id.newsTitleTextView);
            newsTitleTextView.setText(entry.Title);
            
            final ImageView newsImageView = (ImageView)view.findViewById(R.id.newsImage);
            
            setImageToImageView(entry.ThumbnailUrl, newsImageView);
            
        }
        else
        {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tournament_news_item, null);
                
                MyItemTag myItemTag = new MyItemTag();
                myItemTag.setItemId(entry.Id);
                myItemTag.setFirstItem(false);
                view.setTag(myItemTag);
            }
            
            // Resets the background on each bind, because a reused row may carry an earlier state.
            View ll = view.findViewById(R.id.background);
            ll.setBackgroundResource(R.color.light_gray);
            
            TextView tourNameTextView = ((TextView)view.findViewById(R.id.tourNameTextView));
            tourNameTextView.setText(entry.TournamentName);
            
            TextView newsTitleTextView = (TextView)view.findViewById(R.id.newsTitleTextView);
            newsTitleTextView.setText(entry.Title);
            
            TextView timeTextView = (TextView)view.findViewById(R.id.timeTextView);
            timeTextView.setText(entry.PublishedDate);
            
            final ImageView newsImageView = (ImageView)view.findViewById(R.id.newsImage);
            
            setImageToImageView(entry.ThumbnailUrl, newsImageView);
            
        }

        // Registers the click listener for both reused and new rows.
        view.setOnClickListener(this);
        
        return view;
    }

    /**
     * Starts an asynchronous load into the view when a URL is given; a null or empty URL hides the
     * ImageView instead.
     */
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
                    // Tags the ImageView true for a portrait bitmap and false otherwise, so
                    // 600x800 gives true and 800x800 gives false. A failed or cancelled load
                    // leaves the tag unset.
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
                
            // Display options come from Utils with false as their argument, and the listener above
            // runs when loading ends.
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
            
            // Every row built by this adapter carries a MyItemTag, which the cast relies on.
            MyItemTag myItemTag = (MyItemTag)v.getTag();

            ImageView image = (ImageView)v.findViewById(R.id.newsImage);
            
            boolean isPortrait = false;
            
            // When the image never loaded, its tag is null and unboxing it throws; the catch
            // leaves isPortrait false.
            try
            {
                isPortrait = (Boolean)image.getTag();
            }
            catch(Exception ex)
            {
                
            }
            
            // The stored position indexes the current tourNews, so the row and the list must come
            // from the same data set.
            fragment.showItem(tourNews.get(myItemTag.getViewPosition()),isPortrait);
        }
    }
    
    public void setTourNews(ArrayList<ArticleDTO> tourNewsIn) {
        // Unlike the constructor, this does not apply the title filter. It also clears the
        // allViews cache.
        this.tourNews = tourNewsIn;
        allViews.clear();
    } 
    
    /**
     * Per-row tag holding the article id, whether the row uses the header layout, and its list
     * position.
     */
    private class MyItemTag{
        
        private UUID itemId;

        private boolean isFirstItem;
        
        private int viewPosition;
        
        public int getViewPosition() {
            return viewPosition;
        }

        public void setViewPosition(int viewPos) {
            this.viewPosition = viewPos;
        }

        public boolean isFirstItem() {
            return isFirstItem;
        }

        public void setFirstItem(boolean isFirstItem) {
            this.isFirstItem = isFirstItem;
        }

        public UUID getItemId() {
            return itemId;
        }

        public void setItemId(UUID itemId) {
            this.itemId = itemId;
        }
    }
}
