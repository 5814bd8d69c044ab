/*
 * Lists tournament draws by description and opens a tapped draw in TournamentCategoryActivityHTS.
 * getView recycles rows, writes each description and stores the position as the tag. onClick
 * resolves that position to a TourDrawDTO and runs OpenDrawUrlTask. The task highlights the row,
 * waits half a second off the UI thread, greys the row, then starts the activity with the draw's
 * path, description, id and token as extras. A null or empty list shows one "no items" row.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.TournamentCategoryActivityHTS;
import hr.obdedor.mobileonebaku.dto.TourDrawDTO;
import hr.obdedor.mobileonebaku.fragments.TournamentDrawsFragment;

import java.util.List;

public class TourDrawItemAdapter2 extends BaseAdapter implements View.OnClickListener
{
	private List<TourDrawDTO> draws;
	
	private Context context;
	private TournamentDrawsFragment _activity;

	public TourDrawItemAdapter2(TournamentDrawsFragment activity, List<TourDrawDTO> draws)
	{		
        // The Activity is read from the fragment once, here, so construction must happen while the
        // fragment is attached.
        this.context = activity.getActivity();
		this.draws = draws;
		this._activity = activity;
	}

	@Override
	public int getCount()
	{
		// An empty list is reported as one slot so getView can return its placeholder.
		return draws != null && draws.size() > 0 ? draws.size() : 1;
	}

	@Override
	public Object getItem(int position)
	{
		return draws.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater;
		View view;
		TourDrawDTO entry = null;
		
		
		if (draws != null && draws.size() > 0)
			entry = draws.get(position);
		else
		{
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.empty_item, null);
			
			TextView emptyTextView = (TextView) view.findViewById(R.id.emptyText);
			emptyTextView.setText(context.getString(R.string.no_items));
			return view;
		}


		// A recycled convertView is reused as it is; every field the row shows is rewritten below.
		view = convertView;

		if (convertView == null)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.tour_draw_item, null);
		}		

		

		LinearLayout ll = null;
		ll = (LinearLayout) view.findViewById(R.id.tour_draw_item_layout);
		
		// Resetting to white undoes the orange and grey that OpenDrawUrlTask applied to whichever
		// item this recycled row showed last.
		ll.setBackgroundResource(R.color.white);

		
		TextView description = (TextView) view.findViewById(R.id.draw_description);
		description.setText(entry.Description);
		
		view.setTag(position);
		view.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	 * worker, so the highlight and the activity start happen on the UI thread around the wait.
	 */
	private class OpenDrawUrlTask extends AsyncTask<String, Integer, String>
	{
		
		private LinearLayout ll;
		private String path;
		private String categoryToken;
		private String categoryName;
		private int    categoryId;
		
		public OpenDrawUrlTask(LinearLayout ll, String pathIn, String categoryNameIn, int categoryIdIn, String categoryTokenIn)
		{
			this.ll = ll;
			this.path = pathIn;
			this.categoryId = categoryIdIn;
			this.categoryName = categoryNameIn;
			this.categoryToken = categoryTokenIn;
		}
		
		@Override
		protected void onPreExecute()
		{
			ll.setBackgroundResource(R.color.orange_pastel);
		}

		@Override
		protected String doInBackground(String... s)
		{
						
			try
			{
				// The 500 ms sleep is the only background work; the empty string returned reaches
				// onPostExecute but is not used there.
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			return "";
		}

		@Override
		protected void onPostExecute(String color)
		{
			ll.setBackgroundColor(Color.parseColor("#c1c1c1"));
			open();
		}
		
		private void open()
		{
			// The fragment may have been detached during the delay, and starting an activity from
			// a detached fragment throws, so the task stops here.
			if (!_activity.isAdded())
				return;
			Intent intent = new Intent(_activity.getActivity(), TournamentCategoryActivityHTS.class);
			intent.putExtra("tourCategoryName", categoryName);
			intent.putExtra("tourCategoryId", categoryId);
			intent.putExtra("tourCatToken", categoryToken);
			intent.putExtra("tourCategoryDrawUrl", path);	
			
			_activity.startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getTag() != null)
		{			
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.tour_draw_item_layout);
			int position = Integer.parseInt(v.getTag().toString());
			TourDrawDTO item = draws.get(position);
			
			// The arguments follow the constructor's order: DrawPath as the path, Description as
			// the category name, then Id and Token.
			OpenDrawUrlTask task = new OpenDrawUrlTask(ll, item.DrawPath, item.Description, item.Id, item.Token);
			task.execute();
		}
	}
}
