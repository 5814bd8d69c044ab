/*
 * Shows the details of the data owner passed in the "dataOwner" extra and lets the user subscribe
 * to it. The subscribe button starts a SubscribeTask with the current user's KID and the owner's
 * Id, passing this activity as the listener, and shows a cancellable loading dialog.
 * serverResponse hides the dialog. On success it returns the owner to the caller with
 * ResultCodes.DONE; otherwise it shows the server's error description or a generic error.
 */
package hr.obdedor.mobileonebaku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IServerResponseListener;
import hr.obdedor.mobileonebaku.tasks.SubscribeTask;
import hr.obdedor.mobileonebaku.utils.Utils;
import hr.obdedor.mobileonebaku.constants.ResultCodes;

public class SubscriptionActivityHTS extends FragmentActivity implements IServerResponseListener{
	
	RelativeLayout container;
	private DataOwnerDTO dataOwner;
	private CustomLoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
 		setContentView(R.layout.subscription_details);
		
 		// The extra is required, since setControls dereferences dataOwner for every field.
 		dataOwner = (DataOwnerDTO) getIntent().getSerializableExtra("dataOwner");
 		
		//Custom animation for going to next Activity
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		
		setActionBar();
		
		setControls();		

	}

	private void setActionBar() {
		getActionBar().setTitle(getString(R.string.subscription));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
	}
	/**
	 * The home/up button simply finishes the activity; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean    result = true;

		switch(item.getItemId()){
		case android.R.id.home: finish();  break;
		default: result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setControls() {
		TextView subNameTextView = (TextView) findViewById(R.id.subscriptionNameTextView);
		subNameTextView.setText(dataOwner.Name);
		
		TextView subShortNameTextView = (TextView) findViewById(R.id.subscriptionShortNameTextView);
		subShortNameTextView.setText(dataOwner.ShortName);
		
		TextView subOwnerNameTextView = (TextView) findViewById(R.id.subscriptionOwnerNameTextView);
		subOwnerNameTextView.setText(dataOwner.OwnerName);
		
		TextView actitiveTournamentsTextView = (TextView) findViewById(R.id.activeTournamentsTextView);
		actitiveTournamentsTextView.setText(dataOwner.NumberOfActiveTournaments + " " +getString(R.string.live));
		
		TextView completedTournamentsTextView = (TextView) findViewById(R.id.completedTournamentsTextView);
		completedTournamentsTextView.setText(dataOwner.NumberOfCompletedTournaments + " " +getString(R.string.completed));
		
		View colorLayout = findViewById(R.id.subscriptionColor);
		// dataOwner.Color must be a string that Color.parseColor accepts, such as #RRGGBB, or this
		// call throws.
		colorLayout.setBackgroundColor(Color.parseColor(dataOwner.Color));
		
		//subscribe tournament
		LinearLayout subscribeButton = (LinearLayout) findViewById(R.id.subscribeButton);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires a logged-in user, because getUser_2() is dereferenced directly.
				SubscribeTask task = new SubscribeTask(SubscriptionActivityHTS.this, Utils.getApplication(SubscriptionActivityHTS.this).getUser_2().getUserInfoDto().KID, dataOwner.Id);
				task.execute();
				
				showLoadingProgress();
			}

		});
		
	}
	
	private void showLoadingProgress() {
		loadingDialog = new CustomLoadingDialog(SubscriptionActivityHTS.this, true);
		loadingDialog.show();
		// Cancelling the dialog closes the whole screen without setting a result, so the caller
		// receives the default cancelled result.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
	}
	
	private void hideLoadingProgress() {
		if(loadingDialog != null && loadingDialog.isShowing()){

			// Any exception from dismiss is logged instead of propagating out of the server
			// callback.
			try{
				loadingDialog.dismiss();
			}catch(Exception e){
				MyLogger.Log(e);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void serverResponse(BooleanDTO serverResult) {
		hideLoadingProgress();
		// Boolean.TRUE.equals treats a null Result as failure instead of throwing on unboxing.
		if(serverResult!=null && Boolean.TRUE.equals(serverResult.Result)){
			//new subscription added -> return it to the calling activity
			Intent returnIntent = new Intent();
			returnIntent.putExtra("subscription", dataOwner);
			setResult(ResultCodes.DONE, returnIntent);
			finish();	
				
		}else{
			Utils.showToast2(serverResult!=null && serverResult.Error!=null ? serverResult.Error.Description : getString(R.string.error), SubscriptionActivityHTS.this);
		}	
									
	}

	@Override
	public Context getContext() {
		return this;
	}

	
}
