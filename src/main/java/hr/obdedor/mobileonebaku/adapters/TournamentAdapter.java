/*
 * Shows tournaments as tappable rows and opens a tournament screen for the tapped one. When the
 * list is null or empty, getCount reports one row and getView inflates a placeholder with the "no
 * items" text in its place. Each tournament row stores the entry's Token as its view tag and
 * registers the adapter as its click listener. onClick reads that tag back, finds the matching
 * tournament through getTourByToken, and passes its fields as extras to TournamentMainActivityHTS.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.TournamentMainActivityHTS;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;

import java.util.List;

public class TournamentAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Activity used to inflate rows, read strings and start the next screen.
     */
    private Activity context;
    
    private List<TournamentForTrackingDTO> _tournaments;
     
    public TournamentAdapter(Activity activity, List<TournamentForTrackingDTO> tournaments) {
        context = activity;
        _tournaments = tournaments;
    }
    
    @Override
    public int getCount() {
        // Reports one row for a null or empty list so that getView can draw the placeholder
        // instead of an empty list.
        return (_tournaments != null && _tournaments.size() > 0) ? _tournaments.size() : 1;
    }

    @Override
    public TournamentForTrackingDTO getItem(int position) {
        return _tournaments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
       
        // A position past the end of the list goes to the placeholder branch; with an empty list
        // this is position 0.
        if(_tournaments != null && _tournaments.size() > position)
        {
            TournamentForTrackingDTO entry = _tournaments.get(position);

            // Reuses the recycled row the list passes in and inflates only when there is none.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tournament_list_item, null);
            }

            LinearLayout ll = (LinearLayout)view.findViewById(R.id.background);
            // Resets the background on every bind, because onClick paints a tapped row orange and
            // a reused row would otherwise keep that color.
            ll.setBackgroundResource(R.color.light_gray);
            
            // The token tag is the only link from a clicked row back to its tournament.
            view.setTag(entry.Token);
            
            TextView tournamentNameTextView = (TextView)view.findViewById(R.id.tournamentName);
            tournamentNameTextView.setText(entry.Name);
            
            TextView tournamentDateTextView = (TextView)view.findViewById(R.id.tournamentDate);
            tournamentDateTextView.setText(entry.TournamentDuration);
            
            TextView tournamentLocationTextView = (TextView)view.findViewById(R.id.tournamentLocation);
            tournamentLocationTextView.setText(entry.Place);
            
            view.setOnClickListener(this);
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.empty_item, null);
            TextView emptyTextView = (TextView)view.findViewById(R.id.emptyText);
            emptyTextView.setText(context.getString(R.string.no_items));
        }
        
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only tournament rows are given a tag, so the lookup below runs only for them.
        if(v.getTag() != null){
            
            LinearLayout ll = (LinearLayout)v.findViewById(R.id.background);
            // Marks the tapped row orange before the next screen opens.
            ll.setBackgroundResource(R.color.orange_pastel);
            
            String token = v.getTag().toString();
    
            TournamentForTrackingDTO selectedTour = getTourByToken(token);
            
            if(selectedTour != null){
                Intent intent = new Intent(context, TournamentMainActivityHTS.class);
                
                // Copies every displayed field, plus the image URL, the print-name value and the
                // team score, under fixed string keys.
                intent.putExtra("token", selectedTour.Token);
                intent.putExtra("tourName", selectedTour.Name);
                intent.putExtra("period", selectedTour.TournamentDuration);
                intent.putExtra("tourCity", selectedTour.Place);
                intent.putExtra("tourImageUrl", selectedTour.ImageURL);
                intent.putExtra("printTournamentName", selectedTour.PrintTournamentName);
                intent.putExtra("tourTeamScore", selectedTour.TeamScore);
                
                context.startActivity(intent);
            }
        }
    }

    /**
     * Linear search by token, ignoring case, so "ABC" matches an entry whose token is "abc"; the
     * first match wins and null comes back when nothing matches.
     */
    private TournamentForTrackingDTO getTourByToken(String token){
        for(TournamentForTrackingDTO st : _tournaments){
            if(st.Token.equalsIgnoreCase(token)){
                return st;
            }
        }
        return null;
    }
    
}
