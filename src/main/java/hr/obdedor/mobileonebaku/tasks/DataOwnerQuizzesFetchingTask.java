/*
 * Fetches the quizzes of one quiz group through UserService and hands them to an
 * IQuizListListener. The constructor shows the listener's progress bar, and execute(quizGroupId,
 * kid) stores both ids before starting. doInBackground queries only when connected. onPostExecute
 * hides the bar and either passes the list to setQuizList and showItems or toasts a failure.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IQuizListListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class DataOwnerQuizzesFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private final IQuizListListener listener;
	private UserService userService;
	private Context con;
	private List<QuizDto> quizList;
    private MyApplication application;
	private int quizGroupId;
	private int kid;

	public DataOwnerQuizzesFetchingTask(IQuizListListener quizListener, UserService userService)
	{
		this.userService = userService;
		this.listener = quizListener;
		con = this.listener.getContext();
    	application = Utils.getApplication(this.listener.getContext());
    	this.listener.showProgressBar();
	}
	
	/**
	 * Both ids are read by doInBackground, so they have to be set before the plain execute() runs.
	 */
	public void execute(int quizGroupId, int kid)
	{
		this.quizGroupId = quizGroupId;
		this.kid = kid;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(con))
		{
			quizList = userService.getQuizList(quizGroupId, kid, application);
			// Set whenever connected, so an empty or null quiz list still takes the success path.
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
				listener.setQuizList(quizList);
				listener.showItems();
			}
			else
				Toast.makeText(con, "No quiz groups fetched", Toast.LENGTH_SHORT).show();
		}
	}
}
