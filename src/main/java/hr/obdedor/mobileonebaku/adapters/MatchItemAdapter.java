/*
 * Binds live tennis scores to list rows: each MatchScore fills one match_item view with both
 * players' names, current game points, three set scores with tie-breaks, sets won and a marker
 * image. setSetText formats each set cell through getSetText and, once a match is finished,
 * reddens the set winner's cell. Rows are tagged with the match token, and a tap opens
 * ScoreboardWithArticlesHTS for that token. With no matches, getCount still reports one, so a
 * single 'no items' row appears.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.ScoreboardWithArticlesHTS;
import hr.obdedor.mobileonebaku.dto.MatchScore;

import java.util.List;

public class MatchItemAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Activity context;
	private List<MatchScore> _matches;

	public MatchItemAdapter(Activity context, List<MatchScore> matches) {
		this.context = context;
		this._matches = matches;
	}

	@Override
	public int getCount() {
		return (_matches != null && _matches.size() > 0) ? _matches.size() : 1;
	}

	/**
	 * Returns the list this adapter reads rather than a copy, so edits to it show after
	 * notifyDataSetChanged.
	 */
	public List<MatchScore> getMatches() {
		return _matches;
	}

	@Override
	public Object getItem(int position) {
		return _matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		View view = null;

		// Comparing size with position covers both the empty case, where position 0 has no match,
		// and any position past the end.
		if (_matches != null && _matches.size() > position) {

			MatchScore entry = _matches.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.match_item, null);
			}
			
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.background);

			// The token tag is what onClick sends on to the scoreboard screen.
			convertView.setTag(entry.Token);

			/** Player 1 **/
			TextView name1 = (TextView) convertView.findViewById(R.id.playerName1);
			name1.setText(entry.Player_1.Name);
			
			TextView game1 = (TextView) convertView.findViewById(R.id.game1);
			game1.setText(entry.Player_1.Score.Point);
			
			TextView firstSet1 = (TextView) convertView.findViewById(R.id.firstSet1);
			setSetText(entry, firstSet1, 1, 1, false);
			
			TextView secondSet1 = (TextView) convertView.findViewById(R.id.secondSet1);
			setSetText(entry, secondSet1, 1, 2, false);
			
			TextView thirdSet1 = (TextView) convertView.findViewById(R.id.thirdSet1);
			setSetText(entry, thirdSet1, 1, 3, false);
			
			TextView firstSetTb1 = (TextView) convertView.findViewById(R.id.firstSetTieBreak1);
			setSetText(entry, firstSetTb1, 1, 1, true);

			TextView secondSetTb1 = (TextView) convertView.findViewById(R.id.secondSetTieBreak1);
			setSetText(entry, secondSetTb1, 1, 2, true);

			TextView thirdSetTb1 = (TextView) convertView.findViewById(R.id.thirdSetTieBreak1);
			setSetText(entry, thirdSetTb1, 1, 3, true);
			
			TextView sets1 = (TextView) convertView.findViewById(R.id.sets1);
			sets1.setText(entry.Player_1.Score.Sets.Score);
			
			ImageView player1BallImageViewFull = (ImageView) convertView.findViewById(R.id.player1BallImage);
			ImageView player2BallImageViewFull = (ImageView) convertView.findViewById(R.id.player2BallImage);
			
			// A finished match shows the confirm image beside the winner, any WinnerId other than
			// 1 counting as player 2; a running match shows the tennis ball beside whoever serves.
			// Clearing the other image with resource 0 matters because recycled rows keep their
			// previous background.
			if(entry.IsFinished) {
				int imageId = R.drawable.confirm;
				int winner = entry.WinnerId;
				if(winner == 1) {
					player1BallImageViewFull.setBackgroundResource(imageId);
					player2BallImageViewFull.setBackgroundResource(0);
				} else {
					player2BallImageViewFull.setBackgroundResource(imageId);
					player1BallImageViewFull.setBackgroundResource(0);
				}
			} else {
				int imageId = R.drawable.tennis_ball;
				if(entry.Player_1.OnServe) {
					player1BallImageViewFull.setBackgroundResource(imageId);
					player2BallImageViewFull.setBackgroundResource(0);
				} else {
					player2BallImageViewFull.setBackgroundResource(imageId);
					player1BallImageViewFull.setBackgroundResource(0);
				}
			}
			
			/** Player 2 **/

			TextView name2 = (TextView) convertView.findViewById(R.id.playerName2);
			name2.setText(entry.Player_2.Name);
			
			TextView game2 = (TextView) convertView.findViewById(R.id.game2);
			game2.setText(entry.Player_2.Score.Point);
			
			TextView firstSet2 = (TextView) convertView.findViewById(R.id.firstSet2);
			setSetText(entry, firstSet2, 2, 1, false);
			
			TextView secondSet2 = (TextView) convertView.findViewById(R.id.secondSet2);
			setSetText(entry, secondSet2, 2, 2, false);
			
			TextView thirdSet2 = (TextView) convertView.findViewById(R.id.thirdSet2);
			setSetText(entry, thirdSet2, 2, 3, false);
			
			TextView sets2 = (TextView) convertView.findViewById(R.id.sets2);
			sets2.setText(entry.Player_2.Score.Sets.Score);
			
			TextView firstSetTb2 = (TextView) convertView.findViewById(R.id.firstSetTieBreak2);
			setSetText(entry, firstSetTb2, 2, 1, true);
			
			TextView secondSetTb2 = (TextView) convertView.findViewById(R.id.secondSetTieBreak2);
			setSetText(entry, secondSetTb2, 2, 2, true);
			
			TextView thirdSetTb2 = (TextView) convertView.findViewById(R.id.thirdSetTieBreak2);
			setSetText(entry, thirdSetTb2, 2, 3, true);

			convertView.setOnClickListener(this);

			view = convertView;
		} else { // Just display 'No items text'
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
			emptyTextView.setText(context.getString(R.string.no_items));
			view = convertView;
		}
		return view;
	}
	
	private void setSetText(MatchScore entry, TextView view, int playerId, int setNumber, boolean getTiebreak) {
		String value = getSetText(entry, playerId, setNumber, getTiebreak, false);
		view.setText(value);
		// Values longer than one character, such as "10", are squeezed to 85% width so they fit;
		// single characters go back to full width, which a recycled view needs.
		if(value != null && value.length() > 1) {
			view.setTextScaleX((float)0.85);
		} else {
			view.setTextScaleX(1f);
		}
		// The first time a view passes through here, its original text colours are cached in its
		// tag, and each later call restores them before any highlight. Without this, a recycled
		// row would keep red from an earlier match.
		if(!(view.getTag() instanceof ColorStateList)) {
			view.setTag(view.getTextColors());
		}
		view.setTextColor((ColorStateList) view.getTag());
		// The length of player 1's set list counts the sets that exist; cells for later sets skip
		// the comparison. The comparison passes forceValue so a tie-break of "0" stays "0" for
		// parseInt instead of becoming empty. Example: a finished match at 6-4 in set 1 turns
		// player 1's first-set cell red and leaves player 2's in the default colour.
		int totalSetNumber = entry.Player_1.Score.Sets.Items.size();
		if(setNumber <= totalSetNumber) {
			int set1 = Integer.parseInt(getSetText(entry, 1, setNumber, getTiebreak, true));
			int set2 = Integer.parseInt(getSetText(entry, 2, setNumber, getTiebreak, true));
			// Highlight the set winner once the match is over
			if(entry.IsFinished) {
				if(playerId == 1 && set1 > set2) {
					view.setTextColor(Color.RED);
				} else if(playerId == 2 && set2 > set1) {
					view.setTextColor(Color.RED);
				}
			}
		}
	}

	/**
	 * setNumber is 1-based and maps to Items index setNumber-1; that player's Items must hold the
	 * entry or the list access throws. Any playerId other than 1 reads player 2.
	 */
	private String getSetText(MatchScore entry, int playerId, int setNumber, boolean getTb, boolean forceValue) {
		String result;
		String tieBreakValue;
		String gameValue;
		if(playerId == 1) {
			tieBreakValue = entry.Player_1.Score.Sets.Items.get(setNumber-1).TieBreakScore;
			gameValue = entry.Player_1.Score.Sets.Items.get(setNumber-1).Value;
		} else {
			tieBreakValue = entry.Player_2.Score.Sets.Items.get(setNumber-1).TieBreakScore;
			gameValue = entry.Player_2.Score.Sets.Items.get(setNumber-1).Value;
		}
		if(getTb) {
			// A "0" tie-break is shown blank unless forceValue asks for the raw value.
			if(tieBreakValue.equals("0") && !forceValue) {
				result = "";
			} else {
				result = tieBreakValue;
			}
		} else {
			result = gameValue;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		if (view.getTag() != null) {
			String token = view.getTag().toString();
			Intent intent = new Intent(view.getContext(), ScoreboardWithArticlesHTS.class);
			intent.putExtra("SELECTED_MATCH", token);
			// Started with request code 0 from the hosting activity, so that activity's
			// onActivityResult receives the result.
			this.context.startActivityForResult(intent, 0);
		}
	}
	
	public void initSelectedViewBackground() {
	}
}
