/*
 * Sends a quiz answer through the user service and reports the outcome. The returned Error object
 * is null on success and non-null on failure. A progress dialog is shown when the task is built
 * and hidden in onPostExecute. Only a successful send reaches the listener's quizAnswerSent.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IQuizListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class CommitQuizAnswerTask extends MyAsyncTask<Context, Integer, Error> {
	private IQuizListener listener;
	private UserService userService;
	private List<QuizUserAnswerDto> userAnswerList;
	private MyApplication application;

	/**
	 * The answer list must be non-empty, because only its first element is sent and get(0) throws
	 * on an empty list.
	 */
	public CommitQuizAnswerTask(IQuizListener listenerIn, List<QuizUserAnswerDto> userAnswerListIn) {
		this.listener = listenerIn;
		this.userAnswerList=userAnswerListIn;
		userService = new UserService() ;
		application = Utils.getApplication(listener.getContext());
		
		listener.showProgressDialog();
	}

	@Override
	protected Error doInBackground(Context...arg0) {
		// When offline, a local Error carrying the "no connection" text is created, so that case
		// follows the same failure path and toast as a server error.
		Error error = null;
		if(Utils.isConnected(listener.getContext())){
			error = userService.CommitQuizUserAnswer(userAnswerList.get(0),application);
		}else{
			MyLogger.Log("CommitQuizAnswerTask doInBackground -> no internet connection!");
			error = new Error();
			error.Description=listener.getContext().getString(R.string.no_connection);
		}
		return error;
	}
	
	@Override
	protected void onPostExecute(Error error) {		
		MyLogger.Log("CommitQuizAnswerTask onPostExecute");
		listener.hideProgressDialog();
		// The toast joins the generic error text and the Description. For example, when offline it
		// shows the error string followed by the "no connection" string.
		if (error!=null){
			//error occured
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.error)+" "+error.Description, Toast.LENGTH_SHORT).show();
		}else{
			//all OK
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.done), Toast.LENGTH_SHORT).show();
			// This is reached only when error is null, so the listener is always told true.
			listener.quizAnswerSent(error==null?true:false);
		}
    }
}
