/*
 * Fetches quiz groups for an app and data owner through UserService and hands them to an
 * IQuizListListener. Building the task shows the listener's progress bar, and execute(appId, kid)
 * records the ids and starts it. doInBackground queries only when connected. onPostExecute hides
 * the bar, then either sets and shows the list or toasts a failure.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IQuizListListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class DataOwnerQuizGroupsFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private final IQuizListListener listener;
	private UserService userService;
	private Context con;
	private List<QuizGroupDto> quizGroups;
    private MyApplication application;
	private int appId;
	private int kid;

	public DataOwnerQuizGroupsFetchingTask(IQuizListListener quizListener, UserService userService)
	{
		this.userService = userService;
		this.listener = quizListener;
		con = this.listener.getContext();
    	application = Utils.getApplication(this.listener.getContext());
    	this.listener.showProgressBar();
	}
	
	/**
	 * The arguments arrive as appId then kid, while getQuizGroups takes kid first.
	 */
	public void execute(int appId, int kid)
	{
		this.appId = appId;
		this.kid = kid;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(con))
		{
			quizGroups = userService.getQuizGroups(kid, appId, application);
			// The flag marks connectivity only; a null list from the service is still delivered as
			// a success.
			result = true;
		}
		else
			MyLogger.Log("DataOwnerQuizGroupsFetchingTask doInBackground -> no internet connection!");
	
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		MyLogger.Log("DataOwnerQuizGroupsFetchingTask onPostExecute");
		
		if (listener != null)
		{
			listener.hideProgressBar();
			if(result){
				listener.setQuizGroupList(quizGroups);
				listener.showItems();
			}
			else
				Toast.makeText(con, "No quiz groups fetched", Toast.LENGTH_SHORT).show();
		}
	}
}
