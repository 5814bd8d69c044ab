/*
 * Lists quiz groups for the selected application in one ListView and, once a group is picked,
 * lists that group's quizzes in the same view. Every onResume first re-shows any stored groups and
 * then requests fresh ones. The fetch tasks receive this fragment as their listener, and
 * setQuizGroupList or setQuizList replaces the list's adapter and sets isGroupShown to match.
 * Action 5 from the main activity goes back from quizzes to the stored groups, and picking a quiz
 * opens the quiz screen.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;

import hr.obdedor.mobileonebaku.QuizActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.QuizGroupListItemAdapter;
import hr.obdedor.mobileonebaku.adapters.QuizListItemAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.IQuizListListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.tasks.DataOwnerQuizGroupsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.DataOwnerQuizzesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataOwnerQuizFragment extends Fragment implements IQuizListListener, IMyFragment {
	
	private ListView quizListView;
	private ListView calendarEventsListView;
	
	private boolean quizFragmentActive;
	private boolean fetchingQuizGroups;
	
	/**
	 * True while the list shows groups and false while it shows one group's quizzes; action 5 uses
	 * it to decide whether to handle back.
	 */
	private boolean isGroupShown;
	
	private UserService userService;
	
	private ProgressBar progress;
	
	private List<QuizGroupDto> quizGroupList;
	private List<QuizDto> quizList;
	
	private QuizListItemAdapter quizAdapter;
	private QuizGroupListItemAdapter quizGroupAdapter;
	
	private Object syncObjectTour = new Object();
	
	// calendar
	private CaldroidFragment caldroidFragment;
	private MyViewFlipper viewFlipper;
	
	private MenuItemDTO menu;
	
	
	private ViewGroup rootView;
	
	public DataOwnerQuizFragment() {
		super();
	}
	
	
	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.quizzes, container, false);
		userService = new UserService();
		progress = (ProgressBar) rootView.findViewById(R.id.quizProgress);
		hideProgressBar();
		initControls();
		return rootView;
	}
	
	/**
	 * Requests groups using the selected application's id and the user's KID, but only while the
	 * fragment is active; when offline it shows a toast instead.
	 */
	private void fetchDataOwnerQuizzGroups() {
		synchronized (syncObjectTour) {
			// onResume sets quizFragmentActive before calling this, so a fetch started from
			// onResume always passes this check.
			if (quizFragmentActive) {
				if (Utils.isConnected(getActivity())) {
					DataOwnerQuizGroupsFetchingTask task = new DataOwnerQuizGroupsFetchingTask(this, userService);
					task.execute(
							Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id,
							Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID
							);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingQuizGroups = false;
				}
			} else {
				fetchingQuizGroups = false;
			}
		}
	}
	
	/**
	 * Works like the group fetch but requests the quizzes of one group by its id; its failure
	 * paths clear the same fetchingQuizGroups flag.
	 */
	private void fetchDataOwnerQuizList(int quizGroupItemId) {
		synchronized (syncObjectTour) {
			if (quizFragmentActive) {
				if (Utils.isConnected(getActivity())) {
					DataOwnerQuizzesFetchingTask task = new DataOwnerQuizzesFetchingTask(this, userService);
					task.execute(
							quizGroupItemId,
							Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID
							);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingQuizGroups = false;
				}
			} else {
				fetchingQuizGroups = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (quizGroupAdapter != null) {
			// Shows the stored groups at once, or an empty list if there are none, so returning to
			// this screen always lands on the group level even if quizzes were shown before.
			quizGroupAdapter.setQuizGroups((quizGroupList == null ? new ArrayList<QuizGroupDto>() : quizGroupList));
			quizListView.setAdapter(quizGroupAdapter);
			quizGroupAdapter.notifyDataSetChanged();
			isGroupShown = true;
		}
		if (!quizFragmentActive) {
			quizFragmentActive = true;
		}
		// get groups
		fetchDataOwnerQuizzGroups();
		fetchingQuizGroups = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		quizFragmentActive = false;
		hideProgressBar();
	}

	private void initControls() {
		quizListView = (ListView) rootView.findViewById(R.id.quizGroupListview);
	}

	@Override
	public void showItems() {
	}

	public void fireNextUpdate() {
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
	
	@Override
	public boolean actionFromMainActivity(int action) {
		boolean isHandled = false;
		switch (action) {
			case 5:
				// back from quiz list => show groups again
				if(this.isGroupShown == false) {
					// Rebuilds the group adapter from the stored list instead of fetching again.
					this.setQuizGroupList(quizGroupList);
					isHandled = true;
				}
				break;
		}
		return isHandled;
	}

	@Override
	public void quizGroupSelected(QuizGroupDto quizGroup) {
		// -  cascade => select quizzes from current group
		this.fetchDataOwnerQuizList(quizGroup.Id);
	}

	@Override
	public void quizSelected(QuizDto quiz) {
		final Intent intent = new Intent(getActivity(), QuizActivityHTS.class);
		intent.putExtra("quiz", quiz);
		getActivity().startActivity(intent);
	}

	@Override
	public void setQuizList(List<QuizDto> quizzes) {
		this.quizList = quizzes;
		// Each result gets a new adapter, placed in the same ListView the groups use.
		quizAdapter = new QuizListItemAdapter(this, quizzes);
		quizListView.setAdapter(quizAdapter);
		quizAdapter.notifyDataSetChanged();
		isGroupShown = false;
	}

	@Override
	public void setQuizGroupList(List<QuizGroupDto> quizGroups) {
		this.quizGroupList = quizGroups;
		quizGroupAdapter = new QuizGroupListItemAdapter(this, quizGroups);
		quizListView.setAdapter(quizGroupAdapter);
		quizGroupAdapter.notifyDataSetChanged();
		isGroupShown = true;
	}


	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menu = menu;		
	}
	
	@Override
	public Context getContext() {
		return getActivity();
	}


	@Override
	public void refreshDataSet() {
	}
}
