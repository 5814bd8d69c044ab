/*
 * Lists event articles, optionally sorted, drawing the first row large when it is featured, and
 * opens the tapped event through the fragment listener. Built rows are kept in allViews keyed by
 * position and returned on later getView calls instead of using convertView, so a row's contents
 * are fixed from the first time it is drawn. Each event row's tag ends up as its position, which
 * onClick parses back to index events. getEventsForDate separately filters the same list for
 * events whose day range covers a given date.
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

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class EventsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Same list object the caller passed in, so the constructor's sort reorders the caller's list
     * in place.
     */
    private List<ArticleDTO> events;

    private INewsFragmentListener fragment;

    private boolean firstItemBig;

    /**
     * Rows built so far, keyed by list position; key 0 holds either the big first row or a normal
     * row. Entries are only ever added, never removed.
     */
    private Hashtable<Integer, View> allViews;

    private ImageLoader imageLoader;

    /**
     * When present, its DisplayDate flag can hide the date on the big first row.
     */
    private MenuItemDTO menu;

    private Object syncObject = new Object();


    private class MyItemTag {

        public int getViewPosition() {
            return viewPosition;
        }

        public void setViewPosition(int viewPosition) {
            this.viewPosition = viewPosition;
        }

        public boolean isFirstItem() {
            return isFirstItem;
        }

        public void setFirstItem(boolean isFirstItem) {
            this.isFirstItem = isFirstItem;
        }

        private int viewPosition;
        private boolean isFirstItem;

        public UUID getItemId() {
            return itemId;
        }

        public void setItemId(UUID itemId) {
            this.itemId = itemId;
        }

        private UUID itemId;
    }


    /**
     * Sorting happens only when sortList is set and the list is non-empty, using the articles'
     * natural ordering via Collections.sort. If the first article has ArticleType 11, every
     * article is first given the application's current location through setCurrentLocation; when
     * no location is known, none is set before the sort.
     */
    public EventsAdapter(INewsFragmentListener fragIn, List<ArticleDTO> eventsIn, ImageLoader imageLoader, boolean firstItemBig, boolean sortList, MenuItemDTO menuIn) {
        this.menu = menuIn;
        this.events = eventsIn;
        if (sortList && events != null && events.size() > 0) {

            // Only the first article's type is checked, yet the location is set on all of them.
            if (events.get(0).ArticleType == 11) {
                LatLng currentLocation = Utils.getApplication(fragIn.getActivity()).getCurrentLocation();
                if( currentLocation != null)
                {
                    for(ArticleDTO item: eventsIn)
                    {
                        item.setCurrentLocation(currentLocation);
                    }
                }

            }

            Collections.sort(events);
        }
        this.fragment = fragIn;
        this.imageLoader = imageLoader;
        this.firstItemBig = firstItemBig;
        allViews = new Hashtable<Integer, View>();
    }


    /**
     * An empty or null list still reports one row, which getView fills with the no-items
     * placeholder.
     */
    @Override
    public int getCount() {
        return (events != null && events.size() > 0) ? events.size() : 1;
    }


    @Override
    public Object getItem(int position) {
        return events != null ? events.get(position) : null;
    }


    /**
     * Each event covers the span from its StartTime value to its EndTime value, both inclusive, as
     * millisecond values from Utils.getDateWithoutTimeFromString. When EndTime is missing or equal
     * to StartTime, the end is the start plus 86400000 ms, one day: an event starting on day D
     * with no end matches an eventDate equal to D's value and also one equal to D plus one day. A
     * null list or null date gives an empty result.
     */
    public ArrayList<ArticleDTO> getEventsForDate(Date eventDate) {
        ArrayList<ArticleDTO> result = new ArrayList<ArticleDTO>();

        if (events != null && eventDate != null) {

            for (ArticleDTO event : events) {

                long eventStartTime = Utils.getDateWithoutTimeFromString(event.StartTime).getTime();
                long eventEndTime = (event.EndTime != null && !event.EndTime.equals(event.StartTime)) ? Utils.getDateWithoutTimeFromString(event.EndTime).getTime() : eventStartTime + 86400000l;

                if (eventStartTime <= eventDate.getTime()
                        && eventEndTime >= eventDate.getTime()) {

                    result.add(event);

                }
            }
        }

        return result;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View viewToHandle = null;

        if (events != null && events.size() > 0) {

            ArticleDTO entry = events.get(position);

            // The big layout is used only when the adapter was built with firstItemBig and the
            // first event is featured; otherwise row 0 falls through to the normal layout.
            if (firstItemBig && position == 0 && entry.IsFeatured ) {

                // Once built, the cached big row is returned untouched on later calls.
                viewToHandle = allViews.get(0);

                if (viewToHandle == null) {
                    LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    viewToHandle = inflater.inflate(R.layout.tournament_news_first_item, null);


                    viewToHandle.setTag(position);


                    TextView titleTextView = (TextView) viewToHandle.findViewById(R.id.newsTourNameTextView);
                    titleTextView.setText(entry.Title);

                    ImageView editImage = (ImageView) viewToHandle.findViewById(R.id.editImageView);
                    // The edit icon is hidden only when the article is neither editable nor
                    // flagged IsAdmin.
                    if (!entry.IsEditable && !entry.IsAdmin) {
                        editImage.setVisibility(View.GONE);
                    } else {
                        editImage.setVisibility(View.VISIBLE);
                    }


                    TextView newsDate = (TextView) viewToHandle.findViewById(R.id.newsDateTextView);

                    // No date is shown for ArticleType 11, for sponsored articles, or when the
                    // menu turns DisplayDate off.
                    if (entry.ArticleType == 11 || entry.IsSponsored || (menu != null && !menu.DisplayDate)) {
                        newsDate.setVisibility(View.GONE);
                    } else {
                        // Any "00:00" in the converted text is removed, and the end is appended
                        // after " - " only if it is non-empty and differs from the start: if both
                        // convert to the same text only the start shows, and an end that was
                        // exactly "00:00" leaves just the start.
                        String startTime = Utils.convertDateStringToLocalTimeStringNoSecs(entry.StartTime).replace("00:00", "");
                        String endTime = Utils.convertDateStringToLocalTimeStringNoSecs(entry.EndTime).replace("00:00", "");

                        String totalTime = startTime + (endTime.equals("") || endTime.equals(startTime) ? "" : " - " + endTime);

                        newsDate.setText(totalTime);
                    }

                    TextView locationTextView = (TextView) viewToHandle.findViewById(R.id.newsTitleTextView);
                    locationTextView.setText(entry.Location);

                    ImageView eventImage = (ImageView) viewToHandle.findViewById(R.id.newsImage);
                    setImageToImageView(entry.ImageUrl, eventImage);

                    viewToHandle.setOnClickListener(this);

                    viewToHandle.setOnClickListener(this);
                    viewToHandle.setTag(position);
                    allViews.put(0, viewToHandle);

                }
            } else {
                // Every other row, including row 0 when it is not featured, is cached under its
                // own position.
                viewToHandle = allViews.get(position);

                if (viewToHandle == null) {
                    LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    viewToHandle = inflater.inflate(R.layout.event_item, null);


                    MyItemTag tag = new MyItemTag();
                    tag.setItemId(entry.Id);
                    tag.setFirstItem(false);
                    tag.setViewPosition(position);

                    viewToHandle.setTag(tag);

                    ImageView editImage = (ImageView) viewToHandle.findViewById(R.id.editImageView);
                    if (!entry.IsEditable && !entry.IsAdmin) {
                        editImage.setVisibility(View.GONE);
                    } else {
                        editImage.setVisibility(View.VISIBLE);
                    }

                    View colorLayout = viewToHandle.findViewById(R.id.newsColor);

                    // The strip takes the data owner's Color, and a value that fails to parse
                    // leaves it white. Type 3 articles without an owner are also white, while
                    // other owner-less rows keep the layout's own color.
                    if (entry.DataOwner != null) {
                        int color = Color.WHITE;

                        try {
                            color = Color.parseColor(entry.DataOwner.Color);
                        } catch (Exception e) {
                        }
                        colorLayout.setBackgroundColor(color);
                    } else if ((entry.ArticleType == 3))
                    {
                        colorLayout.setBackgroundColor(Color.WHITE);
                    }

                    TextView titleTextView = (TextView) viewToHandle.findViewById(R.id.titleTextView);
                    titleTextView.setText(entry.Title);
                    titleTextView.setMaxLines(2);


                    TextView periodTextView = (TextView) viewToHandle.findViewById(R.id.periodTextView);
                    TextView locationTextView = (TextView) viewToHandle.findViewById(R.id.locationTextView);


                    // Sponsored rows get a light yellow background, no period text, and the Author
                    // in the location slot.
                    if (entry.IsSponsored) {

                        View backgroundView = viewToHandle.findViewById(R.id.background);
                        backgroundView.setBackgroundColor(Color.parseColor(fragment.getActivity().getString(R.color.yellow_light)));

                        periodTextView.setText("");
                        locationTextView.setText(entry.Author);

                    } else {
                        // Type 11 rows show no period; featured ones get the highlighted
                        // background instead.
                        if (entry.ArticleType == 11) {

                            periodTextView.setVisibility(View.GONE);

                            if (entry.IsFeatured) {
                                View background = viewToHandle.findViewById(R.id.background);
                                background.setBackgroundResource(R.drawable.list_item_highlighted_background);
                            }

                        } else {
                            // Same period formatting as the big first row.
                            String startTime = Utils.convertDateStringToLocalTimeStringNoSecs(entry.StartTime).replace("00:00", "");
                            String endTime = Utils.convertDateStringToLocalTimeStringNoSecs(entry.EndTime).replace("00:00", "");

                            String totalTime = startTime + (endTime.equals("") || endTime.equals(startTime) ? "" : " - " + endTime);


                            periodTextView.setText(totalTime);

                        }

                        locationTextView.setText(entry.Location);
                    }


                    ImageView eventImage = (ImageView) viewToHandle.findViewById(R.id.eventImage);

                    // Without a thumbnail URL the image view is hidden.
                    if (entry.ThumbnailUrl != null && entry.ThumbnailUrl.length() > 0) {
                        setImageToImageView(entry.ThumbnailUrl, eventImage);
                    } else {
                        eventImage.setVisibility(View.GONE);
                    }

                    viewToHandle.setOnClickListener(this);
                    // The tag ends as the plain position, which onClick parses as an integer; it
                    // replaces the MyItemTag set earlier.
                    viewToHandle.setTag(position);
                    allViews.put(position, viewToHandle);

                }

            }

        } else {
            //there are no items so display empty item with text no items
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder has no tag or click listener and is inflated anew on each call.
            viewToHandle = inflater.inflate(R.layout.empty_item, null);
            TextView emptyTextView = (TextView) viewToHandle.findViewById(R.id.emptyText);
            emptyTextView.setText(fragment.getActivity().getString(R.string.no_items));
        }

        return viewToHandle;
    }


    @Override
    public void onClick(View v) {

        if (v.getTag() != null) {
            // The tag is the row position, so it indexes events directly; true is passed through
            // to showItem.
            int position = Integer.parseInt(v.getTag().toString());
            fragment.showItem(events.get(position), true);
        }
    }


    private void setImageToImageView(String url, ImageView imageView) {

        if (url != null && url.length() > 0) {
            // On success the ImageView's own tag is set to a Boolean telling whether the bitmap is
            // taller than it is wide. That tag sits on the image view, not on the row, so the
            // row's position tag used by onClick is not touched.
            ImageLoadingListener listener = new ImageLoadingListener() {

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {

                        int bitmapWidth = loadedImage.getWidth();
                        int bitmapHeight = loadedImage.getHeight();

                        int imageViewWidth = ((ImageView) view).getWidth();
                        int imageViewHeight = ((ImageView) view).getHeight();

                        view.setTag(bitmapWidth < bitmapHeight);
                    }

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            };

            imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(false), listener);

        } else {
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * Swaps in a new list without sorting it or calling notifyDataSetChanged, and rows already
     * cached in allViews stay in place for their positions.
     */
    public void setTourNews(List<ArticleDTO> tourNewsIn) {
        this.events = tourNewsIn;
    }

}
