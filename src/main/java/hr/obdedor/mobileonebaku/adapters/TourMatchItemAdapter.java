/*
 * Shows tennis match scores, one row per MatchScore, with a heading whenever the category and
 * stage differ from the row above. getView fills in both players' names and current points, three
 * set scores with tie-breaks, and set totals. It also shows a ball on the server or, once the
 * match is finished, a tick on the winner. setSetText, getSetText and getSetTieBreakText turn
 * per-set values into display text, blanking zeros. Each row's tag is the match token, which
 * onClick sends to ScoreboardHTS through startActivityForResult.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.ScoreboardHTS;
import hr.obdedor.mobileonebaku.dto.MatchScore;

import java.util.List;

public class TourMatchItemAdapter extends BaseAdapter implements View.OnClickListener
{
	private List<MatchScore> _matches;
	
	private Context context;
	private Activity _activity;

	/**
	 * The same Activity serves as the context for inflating and strings and as the one that starts
	 * ScoreboardHTS.
	 */
	public TourMatchItemAdapter(Activity activity, List<MatchScore> matches)
	{		
        this.context = activity;
		this._matches = matches;
		this._activity = activity;
	}

	@Override
	public int getCount()
	{
		return _matches != null && _matches.size() > 0 ? _matches.size() : 1;
	}

	@Override
	public Object getItem(int position)
	{
		return _matches.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		
		MatchScore entry = null;
		String categoryRound = "";
		
		if (_matches != null && _matches.size() > 0)
		{
			entry = _matches.get(position);
			// This builds the heading text: category "Men" and stage "Final" give "Men - Final",
			// which is compared with the previous entry below.
			categoryRound = entry.TournamentInfo.Category + " - " + entry.TournamentInfo.Stage;
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.empty_item, null);
			
			TextView emptyTextView = (TextView) view.findViewById(R.id.emptyText);
			emptyTextView.setText(context.getString(R.string.no_items));
			return view;
		}


		view = convertView;
		
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.tour_match_item, null);
		}		

 
		LinearLayout ll = null;
		ll = (LinearLayout) view.findViewById(R.id.tour_match_item_layout);
		
		// The background is reset here because onClick turns the row orange, and convertView may
		// be that same row.
		ll.setBackgroundResource(R.color.light_gray);
		// onClick puts this token into the SELECTED_MATCH extra.
		view.setTag(entry.Token);
		
		// show the group header when category/round differs from the previous entry
		boolean showGroup = false;
				
		// Headings group correctly only when entries with the same category and stage are
		// adjacent: for "A - R1", "A - R1", "A - R2", headings appear on rows 0 and 2.
		if (position > 0)
		{
			MatchScore prevEntry = _matches.get(position-1);
			String prevCategoryRound = prevEntry.TournamentInfo.Category + " - " + prevEntry.TournamentInfo.Stage;
			
			if (!prevCategoryRound.equals(categoryRound))
			{
				showGroup = true;
			}
		}
		else
		{
			showGroup = true;
		}
			
		
		
		TextView groupHeader = (TextView) view.findViewById(R.id.group_header);
		
		if (showGroup)
		{
			groupHeader.setText(categoryRound);
			groupHeader.setVisibility(View.VISIBLE);
		}
		else groupHeader.setVisibility(View.GONE);
		
		// Points are blanked only when both players show "0", and set totals likewise, so 0-0
		// shows two empty cells while 15-0 shows both values.
		boolean zeroPoints = entry.Player_1.Score.Point.equals("0") && entry.Player_2.Score.Point.equals("0");
		boolean zeroSets = entry.Player_1.Score.Sets.Score.equals("0") && entry.Player_2.Score.Sets.Score.equals("0");
		TextView matchStatus = (TextView) view.findViewById(R.id.match_status);
		// The empty string clears any status left on a recycled row.
		matchStatus.setText(entry.IsFinished ? context.getString(R.string.finished) : "");
	
		
		
		TextView name1 = (TextView) view.findViewById(R.id.playerName1);
		name1.setText(entry.Player_1.Name);
		
		TextView game1 = (TextView) view.findViewById(R.id.game1);
		game1.setText(zeroPoints ? "" : entry.Player_1.Score.Point);
		
		TextView firstSet1 = (TextView) view.findViewById(R.id.firstSet1);
		TextView firstSetTieBrake1 = (TextView) view.findViewById(R.id.firstSetTieBreak1);
		
		// Each set call reads Sets.Items at index setNumber - 1, so both players need at least
		// three set items, or the get throws IndexOutOfBoundsException.
		setSetText(entry, firstSet1, firstSetTieBrake1, 1, 1);

		TextView secondSet1 = (TextView) view.findViewById(R.id.secondSet1);
		TextView secondSetTieBrake1 = (TextView) view.findViewById(R.id.secondSetTieBreak1);
		
		setSetText(entry, secondSet1, secondSetTieBrake1, 1, 2);

		TextView thirdSet1 = (TextView) view.findViewById(R.id.thirdSet1);
		TextView thirdSetTieBrake1 = (TextView) view.findViewById(R.id.thirdSetTieBreak1);
		
		setSetText(entry, thirdSet1, thirdSetTieBrake1, 1, 3);

		TextView sets1 = (TextView) view.findViewById(R.id.sets1);
		sets1.setText(zeroSets ? "" : entry.Player_1.Score.Sets.Score);
		
		ImageView player1BallImageViewFull =  (ImageView) view.findViewById(R.id.player1BallImage);
		ImageView player2BallImageViewFull =  (ImageView) view.findViewById(R.id.player2BallImage);
		
		if (entry.IsFinished)
		{
			// Any WinnerId other than 1 puts the tick on player 2.
			int winner = entry.WinnerId;
			
			if (winner == 1)
			{
				player1BallImageViewFull.setBackgroundResource(R.drawable.confirm);
				player2BallImageViewFull.setBackgroundDrawable(null);
			}
			else
			{
				player2BallImageViewFull.setBackgroundResource(R.drawable.confirm);
				player1BallImageViewFull.setBackgroundDrawable(null);
			}
		}
		else
		{			
			// Each branch sets one image and clears the other, so a recycled row never keeps both
			// icons.
			if (entry.Player_1.OnServe)
			{
				player1BallImageViewFull.setBackgroundResource(R.drawable.tennis_ball);
				player2BallImageViewFull.setBackgroundDrawable(null);
			}
			else
			{
				player2BallImageViewFull.setBackgroundResource(R.drawable.tennis_ball);
				player1BallImageViewFull.setBackgroundDrawable(null);
			}
						
		}
	
		TextView name2 = (TextView) view.findViewById(R.id.playerName2);
		name2.setText(entry.Player_2.Name);
		
		TextView game2 = (TextView) view.findViewById(R.id.game2);
		game2.setText(zeroPoints ? "" : entry.Player_2.Score.Point);
		
		TextView firstSet2 = (TextView) view.findViewById(R.id.firstSet2);
		TextView firstSetTieBreak2 = (TextView) view.findViewById(R.id.firstSetTieBreak2);
		
		setSetText(entry, firstSet2, firstSetTieBreak2, 2, 1);

		TextView secondSet2 = (TextView) view.findViewById(R.id.secondSet2);
		TextView secondSetTieBreak2 = (TextView) view.findViewById(R.id.secondSetTieBreak2);
		
		setSetText(entry, secondSet2, secondSetTieBreak2, 2, 2);

		TextView thirdSet2 = (TextView) view.findViewById(R.id.thirdSet2);
		TextView thirdSetTieBreak2 = (TextView) view.findViewById(R.id.thirdSetTieBreak2);
		
		setSetText(entry, thirdSet2, thirdSetTieBreak2, 2, 3);

		TextView sets2 = (TextView) view.findViewById(R.id.sets2);
		sets2.setText(zeroSets ? "" : entry.Player_2.Score.Sets.Score);		

		view.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Writes one player's game count and tie-break for one set; zeros are blanked because
	 * forceShowValue is passed as false.
	 */
	private void setSetText(MatchScore entry, TextView view, TextView tbView, int playerId, int setNumber)
	{
		view.setText(getSetText(entry, playerId, setNumber, false));
		tbView.setText(getSetTieBreakText(entry, playerId, setNumber, false));		
	}
	
	/**
	 * Unlike the set value, the tie-break is blanked per player: a 7-0 tie-break shows "7" in one
	 * cell and leaves the other empty.
	 */
	private String getSetTieBreakText(MatchScore entry, int playerId, int setNumber, boolean forceShowValue)
	{
		String tieBreakValue = null;
		
		if (playerId == 1)
			tieBreakValue = entry.Player_1.Score.Sets.Items.get(setNumber-1).TieBreakScore;
		else
			tieBreakValue =	entry.Player_2.Score.Sets.Items.get(setNumber-1).TieBreakScore;
					
		if (tieBreakValue.equals("0") && !forceShowValue)
			tieBreakValue = "";
		
		return tieBreakValue;
	}
	
	/**
	 * A set is blanked for both players only when both have "0" games: player 2 in a 6-0 set gets
	 * "0", but in a 0-0 set gets "".
	 */
	private String getSetText(MatchScore entry, int playerId, int setNumber, boolean forceShowValue)
	{
		String gameValue1 = entry.Player_1.Score.Sets.Items.get(setNumber-1).Value;
		String gameValue2 = entry.Player_2.Score.Sets.Items.get(setNumber-1).Value;
		boolean zeroSet = gameValue1.equals("0") && gameValue2.equals("0");
		
		String result = null;
		
		if (zeroSet && !forceShowValue)
			result = "";
		else
		{
			if (playerId == 1)
				result = gameValue1;
			else
				result = gameValue2;
		}
		
		return result;
	}

	@Override
	public void onClick(View view)
	{
		// Highlights the tapped row until it is rebound with light_gray, then opens the
		// scoreboard; request code 0 is the value the activity's onActivityResult receives.
		if (view.getTag() != null)
		{			
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.tour_match_item_layout);
			ll.setBackgroundResource(R.color.light_orange2);
			String token = view.getTag().toString(); 
			
			Intent intent = new Intent(view.getContext(), ScoreboardHTS.class);
			intent.putExtra("SELECTED_MATCH", token);
			_activity.startActivityForResult(intent, 0);
		}
	}
}
