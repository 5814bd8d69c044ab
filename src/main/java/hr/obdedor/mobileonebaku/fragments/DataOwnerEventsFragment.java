/*
 * Shows a list of a menu item's events, a month calendar that marks their days, and a per-day
 * list, inside a view flipper. onStart creates the calendar once and starts an
 * ArticlesFetchingTask whenever no events are held yet. setItems stores the delivered list, builds
 * the main adapter and colours every covered day. showItems then attaches that adapter and opens
 * the detail screen directly when exactly one event exists. Tapping a calendar day asks the main
 * adapter for that day's events and shows them in the second list.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.EventActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.ArticlesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class DataOwnerEventsFragment extends Fragment implements INewsFragmentListener, IMyFragment {

    private NewsService newsService;
    private ViewGroup rootView;
    private ImageLoader imageLoader;
    private ProgressBar progress;
    private ListView eventsListView, calendarEventsListView;
    private MyViewFlipper viewFlipper;
    private CaldroidFragment caldroidFragment;
    private Object syncObjectTour = new Object();
    private final Handler handler = new Handler();
    private EventsAdapter eventsAdapter;
    private List<ArticleDTO> events;
    /**
     * Keeps initCalendar from running again when the fragment is restarted.
     */
    private boolean calendarSet;
    private boolean newsActivityActive;
    private MenuItemDTO menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.events, container, false);

        newsService = new NewsService();
        imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());

        progress = (ProgressBar) rootView.findViewById(R.id.eventsProgress);

        hideProgressBar();
        initControls();

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // The calendar is created in onStart rather than onCreateView, and only the first time.
        if (!calendarSet) {
            initCalendar();
        }

        if (!newsActivityActive) {
            newsActivityActive = true;
        }

        // A null or empty list counts as not yet loaded, so each start re-fetches until some
        // events arrive.
        if (events == null || events.size() == 0) {
            fetchDataOwnerToursEvents();
        }
    }

    private void initCalendar() {

        caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        caldroidFragment.setArguments(args);

        FragmentTransaction t = ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendarContainer, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // eventsAdapter is null until setItems has run, so taps before items are delivered
                // are ignored.
                if (eventsAdapter == null) {
                    return;
                }
                // The per-day list is derived from the main adapter, so it only sees events set
                // through setItems.
                ArrayList<ArticleDTO> events = eventsAdapter.getEventsForDate(date);
                EventsAdapter calendarEventsAdapter = new EventsAdapter(DataOwnerEventsFragment.this, events, imageLoader, false, false, menu);
                calendarEventsListView.setAdapter(calendarEventsAdapter);
                calendarEventsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }
        };

        caldroidFragment.setCaldroidListener(listener);

        calendarSet = true;
    }

    private void fetchDataOwnerToursEvents() {
        // Serialises task start-up for concurrent calls from onStart and refreshDataSet.
        synchronized (syncObjectTour) {

            if (getActivity() != null) {

                if (Utils.isConnected(getActivity())) {
                    int userKid = Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID;
                    // Fetches by the menu item's Id, or 0 when no menu item was set, for the
                    // current user's KID.
                    ArticlesFetchingTask task = new ArticlesFetchingTask(newsService, this, (menu != null ? menu.Id : 0), userKid, 0);
                    task.execute();
                } else {

                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), 0).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (eventsAdapter != null) {
            // Hands the current events to the adapter again on every resume, substituting an empty
            // list when events is null.
            eventsAdapter.setTourNews(events == null ? new ArrayList<ArticleDTO>() : events);
            eventsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideProgressBar();
    }

    @Override
    public void onStop() {
        newsActivityActive = false;
        super.onStop();
    }

    private void initControls() {
        eventsListView = (ListView) rootView.findViewById(R.id.eventsListview);
        calendarEventsListView = (ListView) rootView.findViewById(R.id.calendarListview);
        viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.eventsViewFlipper);
    }

    @Override
    public void showItems() {
        // Attaches whatever adapter setItems built; the fallback below only creates one when none
        // exists, and that one reaches the list on the next showItems.
        eventsListView.setAdapter(eventsAdapter);

        if (eventsAdapter == null) {
            eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false, menu);
        }

        eventsAdapter.notifyDataSetChanged();

        // Exactly one event opens its detail screen at once, each time showItems runs on a screen
        // that is still shown.
        if (events != null && events.size() == 1 && getActivity() != null) {
            showItem(events.get(0), false);
        }
    }

    @Override
    public void setItems(List<ArticleDTO> eventsIn) {
        events = eventsIn;
        // The adapter is rebuilt for each delivered list, so per-day lookups always use the latest
        // events.
        eventsAdapter = new EventsAdapter(this, eventsIn, imageLoader, true, false, menu);
        updateCalendarData();
    }

    private void updateCalendarData() {
        // Walks every event and colours the days it covers; each event triggers its own
        // refreshView.
        for (int i = 0; i < events.size(); i++) {
            ArticleDTO event = events.get(i);
            ArrayList<Date> eventDates = new ArrayList<>();

            Date startDate = Utils.convertDateStringToLocalDateTime(event.StartTime);
            eventDates.add(startDate);

            Date endDate = Utils.convertDateStringToLocalDateTime(event.EndTime);

            // mark every day from start up to end
            if (endDate != null && startDate.getTime() < endDate.getTime()) {

                boolean hasNext = true;
                Date currentDate = new Date(startDate.getTime());

                while (hasNext) {

                    Date nextDay = new Date(currentDate.getTime() + (1000 * 60 * 60 * 24));
                    if (nextDay.getTime() >= endDate.getTime()) {

                        break;
                    } else {
                        eventDates.add(nextDay);
                    }
                    currentDate = nextDay;
                }

                eventDates.add(endDate);
            }

            if (caldroidFragment != null) {

                for (int j = 0; j < eventDates.size(); j++) {
                    // Each covered day gets a blue background and white text.
                    caldroidFragment.setBackgroundResourceForDate(R.color.blue, eventDates.get(j));
                    caldroidFragment.setTextColorForDate(R.color.white, eventDates.get(j));
                }
                caldroidFragment.refreshView();
            }
        }
    }

    @Override
    public void showItem(ArticleDTO promoItem, boolean isPortrait) {

        // Sponsored items open the article screen and all others the event screen, both for a
        // result under ARTICLE_ACTIVITY.
        Intent intent = new Intent(getActivity(), promoItem.IsSponsored ? ArticleActivityHTS.class : EventActivityHTS.class);
        intent.putExtra("articleObject", promoItem);
        // Title and comment setting come from the menu item, defaulting to an empty title and
        // comments off.
        intent.putExtra("articleTitle", (menu != null ? menu.Text : ""));
        intent.putExtra("commentsEnabled", (menu != null ? menu.CommentsEnabled : false));
        getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
    }

    public void fireNextUpdate() {

    }

    @Override
    public void hideProgressBar() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean actionFromMainActivity(int action) {
        // Returns true only for actions 22 and 23; 5 and any other value return false.
        boolean used = false;

        switch (action) {
            case 5:
                break;
            case 22:
                used = true;
                // Action 22 flips back only while the second child is shown; action 23 flips only
                // while the first is shown.
                if (viewFlipper != null && viewFlipper.getDisplayedChild() == 1) {
                    viewFlipper.showPrevious();
                }
                break;
            case 23:
                used = true;
                if (viewFlipper != null && viewFlipper.getDisplayedChild() == 0) {
                    viewFlipper.showPrevious();
                }
                break;
        }

        return used;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setMenuItem(MenuItemDTO item) {
        menu = item;
    }

    @Override
    public void refreshDataSet() {
        // Repeats the fetch with the current menu item and user.
        fetchDataOwnerToursEvents();
    }
}
