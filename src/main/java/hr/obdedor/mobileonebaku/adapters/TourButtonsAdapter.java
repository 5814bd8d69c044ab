/*
 * Builds the list of tournament navigation buttons for TournamentDetailsFragment, giving each
 * position a label, an icon and a numeric fragment id stored as the row's tag. getCount starts
 * from five buttons and drops one for each of missing events or promo, and getView picks a
 * position's button using the same two flags. A tap reads the tag back and asks the fragment to
 * load that id on the main activity. The Activity is taken from the fragment once, in the
 * constructor.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.fragments.TournamentDetailsFragment;

public class TourButtonsAdapter extends BaseAdapter implements View.OnClickListener{

    private Activity context;
    private int itemCount;
    private boolean hasEvents;
    private boolean hasPromo;
    private TournamentDetailsFragment fragment;
    private View selectedView;


    public TourButtonsAdapter(TournamentDetailsFragment fragmentIn, boolean hasEventsIn, boolean hasPromoIn) {

        // getActivity() returns null for a fragment that is not attached, so the adapter must be
        // built while the fragment is attached; getView uses this context for inflating and
        // strings.
        this.context = fragmentIn.getActivity();
        this.fragment = fragmentIn;

        hasEvents = hasEventsIn;
        hasPromo = hasPromoIn;

        itemCount = 5;
    }

    @Override
    public int getCount() {
        // With both flags true this gives 5 - 0 - 0 = 5 buttons; with only hasPromo false it gives
        // 4.
        return itemCount - (hasEvents ? 0 : 1) - (hasPromo ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tour_buttons_list_item, null);
        }

        // These defaults remain when no branch below matches: id 11 with an empty label.
        int fragmentId = 11;
        String buttonName = "";

        ImageView image = (ImageView) convertView.findViewById(R.id.icon);

        if (position == 0){
            buttonName = context.getString(R.string.players);
            fragmentId = 11;
            image.setImageResource(R.drawable.ic_players_light);
        } else if (position == 1){
            buttonName = context.getString(R.string.schedule);
            fragmentId = 9;
            image.setImageResource(R.drawable.ic_schedule_light);
        } else if (position == 2 && hasEvents){
            buttonName = context.getString(R.string.events);
            fragmentId = 14;
            image.setImageResource(R.drawable.ic_events_light);
        } else if (position == 3 || (position == 2 && !hasEvents)){
            buttonName = context.getString(R.string.promo);
            fragmentId = 23;
            image.setImageResource(R.drawable.ic_promo_light);
        } else {
            // The last-button check repeats the getCount arithmetic: with both flags true,
            // position 4 equals 5 - 1 and shows the completed button.
            if (position == itemCount - 1 - (hasEvents ? 0 : 1) - (hasPromo ? 0 : 1)){
                buttonName = context.getString(R.string.completed);
                fragmentId = 7;
                image.setImageResource(R.drawable.ic_live_matches_light);
            }
        }

        // The id stored here is the value onClick parses back and forwards.
        convertView.setTag(fragmentId);
        // The white background is reapplied because convertView may be a recycled row.
        convertView.setBackgroundColor(Color.WHITE);

        TextView nameText = (TextView) convertView.findViewById(R.id.buttonName);
        nameText.setText(buttonName);

        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() != null) {
            // Ids are stored as Integer tags, so parsing their string form recovers them; only
            // positive ids reach loadFragmentOnMainActivity.
            int fragmentId = Integer.parseInt(view.getTag().toString());
            if (fragmentId > 0){
                fragment.loadFragmentOnMainActivity(fragmentId);
            }
        }
    }

    /**
     * Restores the orange_pastel background on selectedView, if one is held, and drops the
     * reference so a second call does nothing.
     */
    public void initSelectedViewBackground(){
        if (selectedView != null){
            selectedView.setBackgroundResource(R.color.orange_pastel);
            selectedView = null;
        }
    }
}
