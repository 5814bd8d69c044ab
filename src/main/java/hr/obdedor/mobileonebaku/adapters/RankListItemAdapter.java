/*
 * Shows rank-list entries by name in tour_draw_item rows and opens an entry's Url when it is
 * tapped. A tap starts OpenDrawUrlTask, which turns the row's layout orange_pastel, waits 500 ms
 * on a background thread, sets the layout to a fixed grey and then calls Utils.openUrl with the
 * adapter's context. getView sets every row's layout back to white, so a recycled row does not
 * keep the highlight or the grey.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.RankListItem;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class RankListItemAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<RankListItem> rankList;

	public RankListItemAdapter(Context con, List<RankListItem> list) {
		this.context = con;
		this.rankList = list;
	}

	public int getCount() {
		// One row is reported for a null or empty list so the placeholder can be shown.
		return rankList != null && rankList.size() > 0 ? rankList.size() : 1;
	}

	public Object getItem(int position) {
		return rankList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (rankList != null && rankList.size() > 0) {
			RankListItem entry = rankList.get(position);

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.tour_draw_item, null);
			}

			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.tour_draw_item_layout);
			// Resets the background on each bind, clearing the colours set by OpenDrawUrlTask on a
			// recycled row.
			ll.setBackgroundResource(R.color.white);

			TextView description = (TextView) convertView.findViewById(R.id.draw_description);
			description.setText(entry.Name);

			// The position tag is read by onClick to find the entry.
			convertView.setTag(position);
			convertView.setOnClickListener(this);
		} else {
			LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The placeholder row has no tag or click listener, so taps on it do nothing.
			convertView = mInflater.inflate(R.layout.empty_item, null);

			TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
			emptyTextView.setText(this.context.getString(R.string.no_items));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.tour_draw_item_layout);
			int position = Integer.parseInt(v.getTag().toString());
			RankListItem rankListItem = (RankListItem) rankList.get(position);
			// Each tap starts a new task, so two quick taps open the URL twice.
			OpenDrawUrlTask task = new OpenDrawUrlTask(ll, rankListItem.Url, rankListItem.Name);
			task.execute();
		}
	}
	
	public void setRankList(List<RankListItem> list) {
		// Swaps the list without notifying the adapter; onClick resolves tags against whichever
		// list is current.
		this.rankList = list;
	}

	/**
	 * Highlights a tapped row, waits, then opens the entry's URL. The name field is stored but not
	 * read by the task.
	 */
	private class OpenDrawUrlTask extends AsyncTask<String, Integer, String> {

		private String path;
		private LinearLayout ll;

		private String name;

		public OpenDrawUrlTask(LinearLayout con, String path, String name) {
			this.ll = con;
			this.path = path;
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the highlight appears immediately.
			ll.setBackgroundResource(R.color.orange_pastel);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Holds the highlight for about 500 ms before the URL opens. An interrupt is
				// printed and the task carries on.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// onPostExecute does not use this result.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Leaves the tapped row grey until getView next binds it.
			String color = "#c1c1c1";
			ll.setBackgroundColor(Color.parseColor(color));

			// Opens the URL with the outer adapter's context.
			Utils.openUrl(this.path, context);
		}
	}
}
