/*
 * Shows a data owner's promo events as a list and as a month calendar that colours the days each
 * event covers, inside a view flipper the main activity can switch between. onResume starts a
 * fetch only while no events are loaded, and the fetch task is given this fragment as its
 * listener. setItems stores the result, builds the list adapter and marks calendar days, and
 * showItems then binds that adapter. The calendar fragment is created once in onStart, and tapping
 * a day lists that day's events in a second list. Picking an event opens a detail screen chosen by
 * whether the event is sponsored.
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

public class DataOwnerPromoFragment extends Fragment implements INewsFragmentListener, IMyFragment {
	
	private ListView promoListView;
	private ListView calendarEventsListView;
	
	private boolean newsActivityActive;
	/**
	 * Set after onResume starts a fetch; cleared when a fetch cannot run or when fireNextUpdate is
	 * called.
	 */
	private boolean fetchingPromo;
	
	private NewsService newsService;
	private ImageLoader imageLoader;
	private ProgressBar progress;
	
	/**
	 * Latest list from setItems; null until the first result arrives, and onResume treats null
	 * like an empty list.
	 */
	private List<ArticleDTO> events;
	
	private EventsAdapter eventsAdapter;
	
	/**
	 * Held while a fetch is being started, so two callers cannot start fetches interleaved.
	 */
	private Object syncObjectTour = new Object();
	
	// calendar
	private CaldroidFragment caldroidFragment;
	private MyViewFlipper viewFlipper;
	
	/**
	 * Guards initCalendar so the calendar fragment is created once per instance of this fragment,
	 * not on every onStart.
	 */
	private boolean calendarSet;
	
	private MenuItemDTO menu;
	
	/** This is the Android Main GUI thread handler. */
	private final Handler handler = new Handler();
	private ViewGroup rootView;
	
	public DataOwnerPromoFragment() {
		super();
	}
	
	@Override
	public boolean actionFromMainActivity(int action) {
		boolean isHandled = false;
		switch (action) {
			case 22:
				if (viewFlipper != null && viewFlipper.getDisplayedChild() == 1) {
					viewFlipper.showPrevious();
				}
				isHandled = true;
				break;
			case 23:
				if (viewFlipper != null && viewFlipper.getDisplayedChild() == 0) {
					viewFlipper.showPrevious();
				}
				isHandled = true;
				break;
		}
		return isHandled;
	}
	
	@Override
	public Fragment getFragment() {
		return this;
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.promo, container, false);
		newsService = new NewsService();
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		progress = (ProgressBar) rootView.findViewById(R.id.promoProgress);
		// Starts hidden; the show and hide methods check for null because progress is only
		// assigned here.
		hideProgressBar();
		initControls();
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(!calendarSet) {
			this.initCalendar();
		}		
	};
		
	private void fetchDataOwnerToursPromo() {
		synchronized (syncObjectTour) {
			if (getActivity() != null) {
				if (Utils.isConnected(getActivity())) {
					Context con = getActivity();
					if(con != null && Utils.getApplication(con).getSelectedApplicationOrSubItem() != null) { //getActivity always return not-null value but just to be sure
						int userKid = Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID;
						// Without a menu item the request uses menu id 0.
						int menuId = menu != null ? menu.Id : 0;
						// This fragment is passed to the task as its listener.
						ArticlesFetchingTask task = new ArticlesFetchingTask(newsService, this, menuId, userKid, 0);
						task.execute(new String[0]);
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingPromo = false;
				}
			} else {
				fetchingPromo = false;
			}
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		if (eventsAdapter != null) {
			// Re-feeds the adapter on return, passing an empty list instead of null.
			eventsAdapter.setTourNews((events == null ? new ArrayList<ArticleDTO>() : events));
			eventsAdapter.notifyDataSetChanged();
		}
		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// refresh news from server
		if (events == null || events.size() == 0) {
			// Only fetches while nothing is loaded, so coming back to this screen reuses the
			// cached list; refreshDataSet forces a fetch.
			fetchDataOwnerToursPromo();
			fetchingPromo = true;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		// Hidden here so the spinner is not left showing when the fragment comes back.
		hideProgressBar();
	}

	private void initControls() {
		promoListView = (ListView) rootView.findViewById(R.id.promoListview);
		calendarEventsListView = (ListView) rootView.findViewById(R.id.calendarListview);
		viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.promoViewFlipper);
	}
	
	private void initCalendar() {
		// Builds the calendar, puts it into calendarContainer through the support fragment manager
		// and hooks up date taps. The host activity must be a support FragmentActivity, or the
		// cast throws.
		caldroidFragment = new CaldroidFragment();
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0 but the calendar argument runs from 1 to 12, so March (2)
		// becomes 3.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);

		caldroidFragment.setArguments(args);

		FragmentTransaction t = ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendarContainer, caldroidFragment);
		t.commit();
		final CaldroidListener listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Before the first setItems there is no adapter and so nothing to list, and taps
				// are ignored.
				if (eventsAdapter == null) {
					return;
				}
				ArrayList<ArticleDTO> events = eventsAdapter.getEventsForDate(date);
				// A fresh adapter holding only the tapped day's events, shown in the calendar's
				// own list; the main list's adapter is left as it is.
				EventsAdapter calendarEventsAdapter = new EventsAdapter(DataOwnerPromoFragment.this, events, imageLoader, false, false, menu);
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
		caldroidFragment.setCaldroidListener(listener); // Setup listener
		calendarSet = true;
	}
	

	@Override
	public void showItems() {
		// Binds the adapter that setItems built.
		this.promoListView.setAdapter(eventsAdapter);
		if (eventsAdapter == null) {
			eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false, menu);
		}
		eventsAdapter.notifyDataSetChanged();

		// if only one news => show directly in detail's view
		if (events != null && events.size() == 1 && getActivity() != null) {
			this.showItem(events.get(0), false);
		}

	}

	@Override
	public void setItems(List<ArticleDTO> events) {
		this.events = events;
		eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false, menu);
		this.updateCalendarData();
	}

	@Override
	public void showItem(ArticleDTO event, boolean isFromPager) {
		// Sponsored events open in the article screen and all others in the event screen; the
		// event travels as the articleObject extra.
		final Intent intent = new Intent(getActivity(), (event.IsSponsored ? ArticleActivityHTS.class : EventActivityHTS.class));
		intent.putExtra("articleObject", event);
		intent.putExtra("commentsEnabled", (menu != null ? menu.CommentsEnabled : false)); // for application not present menu
		// Started from the activity, so the result goes to the activity under request code
		// ARTICLE_ACTIVITY, not to this fragment.
		getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
	}

	public void fireNextUpdate() {
		fetchingPromo = false;
	}

	@Override
	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(ProgressBar.GONE);
		}
	}

	@Override
	public void showProgressBar() {
		if (progress != null) {
			progress.setVisibility(ProgressBar.VISIBLE);
		}
	}
	
	/**
	 * Colours every day an event covers with a blue background and white text. Days are found by
	 * stepping the start time forward 24 hours while it stays before the end, and then the end
	 * itself is added. An event from 09:00 on day 1 to 18:00 on day 3 yields day 1 09:00, day 2
	 * 09:00, day 3 09:00 and day 3 18:00, so day 3 is simply marked twice. events must be
	 * non-null, and startDate must be non-null whenever an end date parses.
	 */
	private void updateCalendarData() {
		for (int i = 0; i < events.size(); i++) {
			ArticleDTO event = events.get(i);
			// date - more than one => each single date should be selected, not only start date
			ArrayList<Date> eventDates = new ArrayList<Date>();
			Date startDate = Utils.convertDateStringToLocalDateTime(event.StartTime);
			eventDates.add(startDate);
			Date endDate = Utils.convertDateStringToLocalDateTime(event.EndTime);
			// With no end, or an end not after the start, only the start day is marked.
			if(endDate != null && startDate.getTime() < endDate.getTime()) {
				Date currentDate = new Date(startDate.getTime());
				boolean doProcess = true;
				while(doProcess){
					Date nextDay = new Date(currentDate.getTime() + 24 * 60 * 60 * 1000L); // add one day
					if(nextDay.getTime() < endDate.getTime()) {
						eventDates.add(nextDay);
						currentDate = nextDay;
					} else {
						break;
					}
				}
				eventDates.add(endDate);
			}
			// If the calendar does not exist yet, the dates are computed but nothing is marked.
			if (caldroidFragment != null) {
				for(int j = 0; j < eventDates.size(); j++) {
					caldroidFragment.setBackgroundResourceForDate(R.color.blue, eventDates.get(j));
					caldroidFragment.setTextColorForDate(R.color.white, eventDates.get(j));
				}
				// Redraws once per event so the newly coloured days appear.
				caldroidFragment.refreshView();
			}
		}
	}
	
	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menu = menu;		
	}

	@Override
	public void refreshDataSet() {
		// Forces a new fetch even when events are already loaded.
		this.fetchDataOwnerToursPromo();
	}
}
