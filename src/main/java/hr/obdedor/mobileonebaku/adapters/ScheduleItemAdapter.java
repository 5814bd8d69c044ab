/*
 * Lists tour schedule matches in tour_schedule_item rows, or a single "no items" row when the list
 * is null or empty. Each row shows "FirstPlayer vs SecondPlayer", the time and "Category - Round".
 * The court label appears only on the first row of each run of consecutive entries that share the
 * same Court. Matches on one court fall under a single label only when they sit next to each other
 * in the list.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;

import java.util.List;

public class ScheduleItemAdapter extends BaseAdapter {

	private Context context;
	private List<TourScheduleDTO> _schedules;

	public ScheduleItemAdapter(Activity context, List<TourScheduleDTO> schedules) {
		this.context = context;
		this._schedules = schedules;
	}

	public int getCount() {
		// One row is reported for a null or empty list so the placeholder can be shown.
		return _schedules != null && _schedules.size() > 0 ? _schedules.size() : 1;
	}

	public Object getItem(int position) {
		return _schedules.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (_schedules != null && _schedules.size() > 0) {
			TourScheduleDTO entry = _schedules.get(position);

			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.tour_schedule_item, null);
			}

			// Each row is compared with the one before it. For example, courts 1, 1, 2 show labels
			// at positions 0 and 2 and a blank at 1. The previous entry's Court must be non-null
			// because equals is called on it.
			boolean showCourt = false;

			if (position > 0) {
				TourScheduleDTO prevEntry = _schedules.get(position - 1);

				showCourt = !prevEntry.Court.equals(entry.Court) ? true : false;
			} else {
				showCourt = true;
			}

			TextView court = (TextView) convertView.findViewById(R.id.schedule_court);
			if (showCourt) {
				// The label is the localized court string, a colon, then the court value.
				court.setText(this.context.getString(R.string.court) + ":" + entry.Court);
			} else {
				// Clearing the text stops a recycled row from keeping a court label it does not
				// need.
				court.setText("");
			}

			TextView players = (TextView) convertView.findViewById(R.id.schedule_players);
			players.setText(entry.FirstPlayer + " vs " + entry.SecondPlayer);

			TextView time = (TextView) convertView.findViewById(R.id.schedule_time);
			time.setText(entry.Time);

			TextView round = (TextView) convertView.findViewById(R.id.schedule_round);
			round.setText(entry.Category + " - " + entry.Round);
		} else {
			LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The placeholder is inflated fresh on every call and does not reuse convertView.
			convertView = mInflater.inflate(R.layout.empty_item, null);

			TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
			emptyTextView.setText(this.context.getString(R.string.no_items));
		}

		return convertView;
	}
}
