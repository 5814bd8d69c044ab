/*
 * Shows a month calendar with a list beneath it, marking the days that carry events, promo events
 * and tournaments for the selected application and user. onCreateView sets up the calendar first
 * and then starts one DataOwnerCalendarFetchingTask, passing this fragment as both its news and
 * its tournament listener. Lists handed to setItems and setFetchedTournaments are kept in fields,
 * and showItems paints their date ranges onto the calendar. Tapping a day fills the list with that
 * day's items from all three sources, and tapping an item opens a tournament screen or an event
 * screen. syncObject serialises setItems against updateCalendarData, so a list cannot be swapped
 * while it is being painted.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import hr.obdedor.mobileonebaku.EventActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.TournamentMainActivityHTS;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.ITournamentsFetchingListener;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.DataOwnerCalendarFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class DataOwnerCalendarFragment extends Fragment implements INewsFragmentListener, IMyFragment, ITournamentsFetchingListener {

    private NewsService newsService;
    private TournamentService tournamentService;
    private ViewGroup rootView;
    private ImageLoader imageLoader;
    private ProgressBar progress;
    private ListView calendarEventsListView;
    private CaldroidFragment caldroidFragment;
    private boolean fetchingPromo;
    private MyViewFlipper viewFlipper;
    /**
     * Lock held for the whole of fetchDataOwnerCalendarItems, so concurrent refreshes start their
     * tasks one at a time.
     */
    private Object syncObjectTour = new Object();
    /**
     * Guards events and promo between setItems and updateCalendarData.
     */
    private Object syncObject = new Object();
    /**
     * Both lists are filled by setItems, which picks the field from the first item's ArticleType;
     * either can stay null if no list of that type arrives.
     */
    private List<ArticleDTO> events, promo;
    /**
     * Tournaments of every state merged into one list by setFetchedTournaments and turned into
     * ArticleDTOs each time they are painted or a day is tapped.
     */
    private List<TournamentForTrackingDTO> tournaments;
    private MenuItemDTO menu;
    /**
     * True between onStart and onStop and reported through isActive.
     */
    private boolean calendarFragmentActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.calendar_control_view, container, false);

        newsService = new NewsService();
        tournamentService = new TournamentService();
        imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());

        progress = (ProgressBar)rootView.findViewById(R.id.calendarProgress);

        // The calendar must exist before the fetch starts, because setDatesFromItem only marks
        // dates while caldroidFragment is non-null.
        initCalendar();
        fetchDataOwnerCalendarItems();

        return rootView;
    }

    @Override
    public void onStart() {
        calendarFragmentActive = true;
        super.onStart();
    }

    /**
     * Starts the fetch only when there is an activity, a selected application or sub-item and a
     * network connection; otherwise it shows a short no-connection toast and hides the spinner
     * again.
     */
    private void fetchDataOwnerCalendarItems(){
        synchronized (syncObjectTour){
            showProgressBar();

            Context con = getActivity();
            if(con != null && Utils.getApplication(con).getSelectedApplicationOrSubItem() != null &&
                    Utils.isConnected(getActivity())){
                int appId = Utils.getApplication(con).getSelectedApplicationOrSubItem().Id;

                UserInfo userInfo = Utils.getApplication(con).getUser_2();
                UserInfoDTO userInfoDto = userInfo.getUserInfoDto();

                int kid = userInfoDto.KID;
                // The fragment serves as both listener arguments, so news lists and tournament
                // lists come back to the same object.
                DataOwnerCalendarFetchingTask task = new DataOwnerCalendarFetchingTask(newsService, tournamentService, this, this);

                // Task parameters are the selected item's Id followed by the user's KID.
                task.execute(appId, kid);
            }else{

                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), 0).show();
                hideProgressBar();
                fetchingPromo = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        hideProgressBar();
    }

    private void initCalendar(){

        calendarEventsListView = (ListView)rootView.findViewById(R.id.calendarListview);

        caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; in March it yields 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        caldroidFragment.setArguments(args);

        // Requires a support-library FragmentActivity host, because the Caldroid fragment goes
        // through the support fragment manager into calendarContainer.
        FragmentTransaction t = ((FragmentActivity)getActivity()).getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendarContainer, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Builds the tapped day's list from events, then promos, then tournaments, in that
                // order, each filtered by Utils.getArticleItemsForDate.
                ArrayList<ArticleDTO> itemsForCalendar = Utils.getArticleItemsForDate(date, events);
                ArrayList<ArticleDTO> promosForCalendar = Utils.getArticleItemsForDate(date, promo);
                ArrayList<ArticleDTO> tourArticles = new ArrayList<>();

                if(tournaments != null){

                    for(TournamentForTrackingDTO tour : tournaments){
                        // Tournaments are converted again on every tap, so the list reflects the
                        // current tournaments field.
                        tourArticles.add(tour.convertToArticleDTO(getActivity()));
                    }
                }
                ArrayList<ArticleDTO> toursForCalendar = Utils.getArticleItemsForDate(date, tourArticles);

                itemsForCalendar.addAll(promosForCalendar);
                itemsForCalendar.addAll(toursForCalendar);

                // A fresh adapter is built per tap; passing menu lets the adapter see the current
                // menu item.
                EventsAdapter calendarEventsAdapter = new EventsAdapter(DataOwnerCalendarFragment.this, itemsForCalendar, imageLoader, false, false, menu);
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
    }

    @Override
    public void showItems() {

        // Only repaints the calendar; the day list changes on the next tap.
        updateCalendarData();
    }

    @Override
    public void setItems(List<ArticleDTO> itemsIn) {
        synchronized (syncObject){
            // Null or empty lists are ignored, so an earlier events or promo list stays in place;
            // a list whose first item has any other type is dropped.
            if(itemsIn != null && itemsIn.size() > 0){

                // article type 6: events, 7: promo events
                if(itemsIn.get(0).ArticleType == 6){

                    events = itemsIn;
                }else if(itemsIn.get(0).ArticleType == 7){

                    promo = itemsIn;
                }
            }
        }
    }

    @Override
    public void showItem(ArticleDTO item, boolean isPortrait) {

        // article type -1 marks an item converted from a tournament
        if(item.ArticleType == -1){
            // Tournament fields were packed into article fields by convertToArticleDTO, so Code
            // carries the token and Text the period here.
            Intent intent = new Intent(getActivity(), TournamentMainActivityHTS.class);
            intent.putExtra("token", item.Code);
            intent.putExtra("tourName", item.Title);
            intent.putExtra("period", item.Text);
            intent.putExtra("tourCity", item.Location);
            intent.putExtra("printTournamentName", item.IsFeatured);
            intent.putExtra("tourTeamScore", item.Description);
            intent.putExtra("tourImageUrl", item.ImageUrl);

            getActivity().startActivity(intent);
        }else{

            Intent intent = new Intent(getActivity(), EventActivityHTS.class);
            intent.putExtra("articleObject", item);
            // Regular events are opened for a result with the ARTICLE_ACTIVITY request code on the
            // host activity.
            getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
        }
    }

    public void fireNextUpdate() {
        fetchingPromo = false;
    }

    @Override
    public void hideProgressBar() {
        if(progress != null){
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        if(progress != null){
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repaints all three sources while holding syncObject; each item triggers its own refreshView
     * in setDatesFromItem.
     */
    private void updateCalendarData(){
        synchronized (syncObject){

            hideProgressBar();
            int i;

            if(events != null){

                for(i = 0; i < events.size(); i ++){
                    ArticleDTO event = events.get(i);
                    setDatesFromItem(event);
                }
            }

            if(promo != null){

                for(i = 0; i < promo.size(); i ++){
                    ArticleDTO promoItem = promo.get(i);
                    setDatesFromItem(promoItem);
                }
            }

            if(tournaments != null){

                ArticleDTO tour;
                for(i = 0; i < tournaments.size(); i ++){
                    tour = tournaments.get(i).convertToArticleDTO(getActivity());
                    setDatesFromItem(tour);
                }
            }
        }
    }

    private void setDatesFromItem(ArticleDTO item){
        // The list always starts with the start date; intermediate days and the end date are added
        // only for a forward range.
        ArrayList<Date> itemDates = new ArrayList<>();

        Date startDate = Utils.convertDateStringToLocalDateTime(item.StartTime);
        itemDates.add(startDate);

        Date endDate = Utils.convertDateStringToLocalDateTime(item.EndTime);

        // mark every day from start up to end
        if (endDate != null && startDate.getTime() < endDate.getTime()) {

            boolean hasNext = true;
            Date currentDate = new Date(startDate.getTime());

            while(hasNext){

                Date nextDay = new Date(currentDate.getTime() + (1000 * 60 * 60 * 24));
                if(nextDay.getTime() >= endDate.getTime()){

                    break;
                }else{
                itemDates.add(nextDay);
                }
                currentDate = nextDay;
            }

            itemDates.add(endDate);
        }

        if(caldroidFragment != null){

            // Type -1 dates go to the tournament marker, 7 to promo and 6 to events; any other
            // type marks nothing but still refreshes.
            if(item.ArticleType == -1){
                caldroidFragment.addTourForDates(itemDates);
            }else{

                if(item.ArticleType == 7){
                    caldroidFragment.addPromoForDates(itemDates);
                }else if(item.ArticleType == 6){
                    caldroidFragment.addEventsForDates(itemDates);
                }
            }

            caldroidFragment.refreshView();
        }
    }

    @Override
    public boolean actionFromMainActivity(int action) {

        // Returns true only for actions 22 and 23; 5 and every other value return false.
        boolean used = false;
        switch (action) {
            case 5:
                break;
            case 22:
                used = true;
                // Action 22 flips back only while the second child is shown.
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
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean isActive() {

        return calendarFragmentActive;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onStop() {
        calendarFragmentActive = false;
        super.onStop();
    }

    @Override
    public void setFetchedTournaments(List<TournamentForTrackingDTO> tournamentsInProgress, List<TournamentForTrackingDTO> completeTournaments, List<TournamentForTrackingDTO> onHoldTournaments, List<ArticleDTO> tournamentNews) {

        // The complete and on-hold lists are appended onto the in-progress list object itself, so
        // tournaments and tournamentsInProgress are the same list.
        tournaments = tournamentsInProgress;

        if(completeTournaments != null){
            tournaments.addAll(completeTournaments);
        }

        if(onHoldTournaments != null){
            tournaments.addAll(onHoldTournaments);
        }
    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menu = menu;
    }

    @Override
    public void refreshDataSet() {
        // A refresh repeats the initial fetch with the current application and user.
        fetchDataOwnerCalendarItems();
    }
}
