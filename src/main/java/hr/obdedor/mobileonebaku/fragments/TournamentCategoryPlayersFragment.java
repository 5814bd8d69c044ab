/*
 * Shows the players of one tournament category and fetches them each time the fragment comes back
 * into view with no fetch under way. onCreateView reads the category name and id from the
 * arguments and hides the progress bar. onResume marks the fragment active, redraws a list
 * received while paused, and calls fetchTourCategoryPlayers. That method starts a
 * TournamentCategoryPlayersFetchingTask with the category id and this fragment as its
 * IPlayersFragment. The list comes back through setPlayersList and showItems, and hideProgressBar
 * ends the fetch.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.PlayerItemAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.IPlayersFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentCategoryPlayersFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentCategoryPlayersFragment extends Fragment implements IMyFragment,IPlayersFragment{

	private TournamentService tournamentService;
	private String categoryName;
	private int categoryId;
	/**
	 * Set by onResume before a fetch and cleared by hideProgressBar or when no fetch can start;
	 * while it is set, onResume starts no new fetch.
	 */
	private boolean fetchingMatches;
	private ViewGroup rootView;
	private boolean fragmentActive;	
	private PlayerItemAdapter playersAdapter;
	private ProgressBar progress;
	private Object syncObjectTour=new Object();
	/**
	 * Kept across pauses, so a resumed view can show the last list without waiting for a new
	 * fetch.
	 */
	private List<TournamentPlayerDTO> playersList;
	private boolean maleSelected;
	private CustomLoadingDialog loadingDialog;
	private ListView playersListView;
	private Button maleButton;
	private Button femaleButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_category_players, container, false);	
		Bundle bundle=this.getArguments();
		categoryName=bundle.getString("tourCategoryName");
		// With no default given, a missing id reads as 0.
		categoryId=bundle.getInt("tourCategoryId");
		tournamentService=new TournamentService();
		playersListView=(ListView)rootView.findViewById(R.id.playersListview);
		progress=(ProgressBar)rootView.findViewById(R.id.progressPlayers); 			
		// Also clears fetchingMatches, which is still false at this point.
		hideProgressBar();
		setTourDetailsTextViews();
		return rootView;
    }
	
	private void setTourDetailsTextViews()
	{
		TextView tourCategoryNameTextView=(TextView)rootView.findViewById(R.id.tournamentCategoryName);
		tourCategoryNameTextView.setText(categoryName);		
	}

	private void fetchTourCategoryPlayers(){
		synchronized (syncObjectTour)
		{
			// The bar is shown before the checks, so each branch that starts no task must hide it
			// again.
			if(progress!=null)
				progress.setVisibility(View.VISIBLE);
			// A paused fragment starts no task and clears the flag, so the next resume can fetch.
			if(fragmentActive){				
				if(Utils.isConnected(getActivity())){
					TournamentCategoryPlayersFetchingTask tourCategoryPlayersFetchingTask=new TournamentCategoryPlayersFetchingTask(tournamentService,this);
					tourCategoryPlayersFetchingTask.execute(categoryId);
				}else{					
					Context context=getActivity().getApplicationContext();
					int duration=Toast.LENGTH_SHORT;
					Toast.makeText(context, getString(R.string.no_connection), duration).show();
					fetchingMatches=false;
					hideProgressBar();
				}
			}else{
				fetchingMatches=false;
				hideProgressBar();
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the rows of a list already shown before the pause.
		if(playersAdapter!=null)
			playersAdapter.notifyDataSetChanged();
		if(fragmentActive==false)
		{
			fragmentActive=true;
			// A list that arrived while paused was never given an adapter, because
			// updatePlayersList skips paused fragments; it is built here.
			if(playersList!=null && playersAdapter==null)
				updatePlayersList();
			if(fetchingMatches==false){
				fetchingMatches=true;
				fetchTourCategoryPlayers();				
			}
		}		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		fragmentActive=false;
	}
	
	@Override
	public void showItems(boolean savePosition) {
		updatePlayersList();
		
	}
	
	private void updatePlayersList()
	{
		// A new adapter is made on each call; while paused nothing happens, and onResume builds it
		// later.
		if(fragmentActive){
			playersAdapter=new PlayerItemAdapter(getActivity(),playersList);
			playersListView.setAdapter(playersAdapter);
			playersAdapter.notifyDataSetChanged();
		}	
	}

	public List<TournamentPlayerDTO> getPlayersList() {
		return playersList;
	}

	@Override
	public void setPlayersList(List<TournamentPlayerDTO> playersListIn) {
		playersList=playersListIn;		
	}

	@Override
	public void showProgress() {
		if(progress!=null)
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressBar() {
		if(progress!=null)
			progress.setVisibility(View.GONE);
		// The fetching task calls this when it ends, with or without a list.
		fetchingMatches=false;
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		switch (code) {		
		case 5:
			// Code 5 closes the loading dialog if it is showing, and only logs an error thrown by
			// dismiss; every code returns false.
			if (loadingDialog!=null && loadingDialog.isShowing())
				try {loadingDialog.dismiss();} catch (Exception e) {MyLogger.Log(e);}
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
