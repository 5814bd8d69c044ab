/*
 * Builds a tournament's main screen from its arguments: name, location, date, team score, an image
 * and navigation buttons. onCreateView reads the bundle and then calls initButtons, initTextViews
 * and initImage in that order, each of which fills views from the fields just read. Three fixed
 * buttons ask the hosting TournamentMainActivityHTS to load a fragment by numeric id. A list of
 * further buttons comes from TourButtonsAdapter, which gets this fragment and the hasEvents and
 * hasPromo flags. The text is shown either as one combined block or in separate fields.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.TournamentMainActivityHTS;
import hr.obdedor.mobileonebaku.adapters.TourButtonsAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.Utils;

public class TournamentDetailsFragment extends Fragment implements IMyFragment	{

	public TournamentDetailsFragment() {}
	
	private ViewGroup rootView;
	private String tourName;
	private String tourLocation;
	private String tourDate;
	private String tourImageUrl;
	private String teamScore;
	/**
	 * Defaults to true when the argument is missing; the flag is passed on to TourButtonsAdapter,
	 * as is hasPromo.
	 */
	private boolean hasEvents;
	private boolean hasPromo;
	/**
	 * When true, one combined TextView is shown and the separate detail fields are hidden.
	 */
	private boolean printTourName;
	
	//UI
	private ListView tourButtonsListView;
	private Button liveButton;
	private Button newsButton;
	private Button categoriesButton;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_details2, container, false);
		Bundle bundle=this.getArguments();
		tourName=bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation=bundle.getString("tourLocation");
		tourDate=bundle.getString("tourDate");
		hasEvents=bundle.getBoolean("hasEvents", true);
		hasPromo=bundle.getBoolean("hasPromo", true);
		// Defaults to false, so separate fields are the usual layout.
		printTourName=bundle.getBoolean("printTournamentName", false);
		tourImageUrl=bundle.getString("tourImageUrl");
		teamScore=bundle.getString("tourTeamScore");
        initButtons();
        initTextViews();
        initImage();
        return rootView;
    }
	
	private void setTEST()
	{
		printTourName=true;
		tourImageUrl="http://screenshots.en.sftcdn.net/en/scrn/21000/21080/3_21080.jpg";
	}
	
	private void initImage()
	{
		// A null or empty URL leaves the layout's own image; otherwise the URL is loaded through
		// the library's ImageLoader, along with a drawable resource.
		if(tourImageUrl!=null && tourImageUrl.length()>0){			
			ImageView tourImage=(ImageView)rootView.findViewById(R.id.tourImage);
			ImageLoader imageLoader=Utils.getImageLoader(getActivity());
			Utils.setImageToImageView(tourImageUrl, tourImage, imageLoader, R.drawable.tennis_demo_image2);
		}
	}
	
	private void initTextViews()
	{
		if(printTourName==true)	{
			LinearLayout tourDetailsContainer=(LinearLayout)rootView.findViewById(R.id.tourDetailsContainer);
			// The container is null-checked before it is hidden; the combined TextView is used
			// without a check.
			if(tourDetailsContainer!=null)
				tourDetailsContainer.setVisibility(View.GONE);
			
			TextView tourPrint=(TextView)rootView.findViewById(R.id.tourDataTextView);
			tourPrint.setVisibility(View.VISIBLE);
			// Name and team score on their own lines, then date and location: "A", "3:2", "D", "L"
			// give "A\n3:2\nD L"; a null value appears as the text "null".
			tourPrint.setText(tourName+"\n"+teamScore+"\n"+tourDate+" "+tourLocation);
		}else{
			TextView tourNameTextView=(TextView)rootView.findViewById(R.id.tourName);
			tourNameTextView.setText(tourName);
			TextView tourLocationTextView=(TextView)rootView.findViewById(R.id.tourLocation);
			tourLocationTextView.setText(tourLocation);		
			TextView tourDateTextView=(TextView)rootView.findViewById(R.id.tourDate);
			tourDateTextView.setText(tourDate);
		}
	}
	
	private void initButtons()
	{ 	
		// Each button sends a fixed id to the activity's loadFragment, where that id is turned
		// into a screen.
		liveButton=(Button)rootView.findViewById(R.id.tourLiveMatchesButton);
		liveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				loadFragmentOnMainActivity(6);				
			}
		});
		newsButton=(Button)rootView.findViewById(R.id.tourNewsButton);
		newsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				loadFragmentOnMainActivity(10);				
			}
		});
		categoriesButton=(Button)rootView.findViewById(R.id.tourCategoriesButton);
		categoriesButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadFragmentOnMainActivity(13);							
			}
		});
		tourButtonsListView=(ListView)rootView.findViewById(R.id.tourButtonsList);
		// The adapter gets this fragment and both flags, which default to true.
		tourButtonsListView.setAdapter(new TourButtonsAdapter(this,hasEvents,hasPromo));
        return;
	}
	
	/**
	 * Works only inside TournamentMainActivityHTS: another host throws ClassCastException, and a
	 * detached fragment gets null and throws NullPointerException.
	 */
	public void loadFragmentOnMainActivity(int fragmentId) {
			((TournamentMainActivityHTS)getActivity()).loadFragment(fragmentId);		
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		// Every code, 3 included, does nothing, and the result is always false.
		switch (code) {
		case 3:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
	}

	@Override
	public void refreshDataSet() {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

}
