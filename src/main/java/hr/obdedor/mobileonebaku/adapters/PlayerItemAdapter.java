/*
 * Adapts a list of tournament players to rows showing name and club. It reuses convertView when
 * one is passed in, and shows a single no-items row when the list is empty or null.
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
import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;

import java.util.List;

public class PlayerItemAdapter extends BaseAdapter {
	private List<TournamentPlayerDTO> players;
	private Context context;

	public PlayerItemAdapter(Activity con, List<TournamentPlayerDTO> schedules) {
		this.context = con;
		this.players = schedules;

	}

	public int getCount() {
		// Reports one row for an empty or null list, so the placeholder appears.
		return ( (players != null && players.size()>0) ? players.size() : 1 );
	}

	public Object getItem(int position) {
		return players.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (players != null && players.size()>0) {
			TournamentPlayerDTO entry = players.get(position);
			// Reuses the recycled row when one is given and inflates only when there is none.
			if (convertView == null) {
				LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.player_item, null);
			}
			TextView playerName = (TextView) convertView.findViewById(R.id.playerName);
			TextView playerClub = (TextView) convertView.findViewById(R.id.playerClub);
			// Prefers the display name and falls back to the plain name.
			playerName.setText(entry.DisplayName != null ? entry.DisplayName : entry.Name);
			// Shows a localized club label, a colon and the club, or nothing when no club is set.
			playerClub.setText(entry.Club !=null ? context.getString(R.string.club_capital_letters) + ": " + entry.Club : "");

			return convertView;
		}
		else {
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The placeholder ignores convertView and inflates a new row every time.
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView text = (TextView) convertView.findViewById(R.id.emptyText);
			text.setText(context.getString(R.string.no_items));
			return convertView;
		}
	}


}
