/*
 * Shows match statistics as rows, each with both players' values, a description and two bars whose
 * widths split a fixed total in proportion to the two values. getView turns each value and its
 * total into a rounded percentage through getPercent, formats it with Utils.getValueString and
 * sizes the bars with setRedAndBlueWidth. getStatsString applies the same percentage rules to
 * build one text string. The default description size and the bars' combined width are captured
 * from an inflated row and shared by all later rows.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.model.MatchStatisticsListItem;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MatchTrackerStatisticsAdapter extends ArrayAdapter<MatchStatisticsListItem> {

    private ArrayList<MatchStatisticsListItem> listItems;
    private Context context;
    /**
     * Description text size in pixels, kept so long descriptions can be reset after shrinking.
     */
    private float defaultDescriptionTextSize;
    /**
     * Sum of both boxes' layout widths, the pixel budget setRedAndBlueWidth divides.
     */
    private int boxesTotalWidth;
    
    public MatchTrackerStatisticsAdapter(Context contextIn, int textViewResourceId,
            ArrayList<MatchStatisticsListItem> listItems) {
        super(contextIn, textViewResourceId, listItems);
        this.listItems = listItems;
        this.context = contextIn;
        System.out.println("... Inicijalizacija stat adaptera ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        System.out.println("Pozvano getView stat adaptera za poziciju: " + position);
        
        if (v == null) 
        {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = inflater.inflate(R.layout.match_tracker_statistics_list_item, null);
        	// These reads happen only on a fresh inflate, before setRedAndBlueWidth has resized
        	// that row's boxes, so they capture the layout's original sizes.
        	defaultDescriptionTextSize = ((TextView) v.findViewById(R.id.statItemDescriptionTextView)).getTextSize();
        	boxesTotalWidth = v.findViewById(R.id.statItemBox1).getLayoutParams().width
        			+ v.findViewById(R.id.statItemBox2).getLayoutParams().width;
        }
        
        MatchStatisticsListItem listItem = listItems.get(position);
        
        if (listItem != null) 
        {
        	TextView value1TextView = (TextView) v.findViewById(R.id.statItemValue1TextView);
        	TextView value2TextView = (TextView) v.findViewById(R.id.statItemValue2TextView);
        	TextView box1 = (TextView) v.findViewById(R.id.statItemBox1);
        	TextView box2 = (TextView) v.findViewById(R.id.statItemBox2);
        	TextView descriptionTextView = (TextView) v.findViewById(R.id.statItemDescriptionTextView);
        	
        	// The percent stays -1 when a total is zero but its value is not, or when a total is
        	// negative; a zero value over a zero total counts as 0 percent instead of dividing by
        	// zero.
        	int percent1 = -1;
        	int percent2 = -1;
        	
        	if(listItem.getValueTotal1() == 0 && listItem.getValue1() == 0) {
        		percent1 = 0;
        	} else if(listItem.getValueTotal1() > 0) {
        		percent1 = getPercent(listItem.getValue1(), listItem.getValueTotal1());
        	}
			
			if(listItem.getValueTotal2() == 0 && listItem.getValue2() == 0) {
				percent2 = 0;
        	} else if(listItem.getValueTotal2() > 0) {
        		percent2 = getPercent(listItem.getValue2(), listItem.getValueTotal2());
        	}
			
			value1TextView.setText(Utils.getValueString(listItem.getValue1(), listItem.getValueTotal1(), percent1));
			
			descriptionTextView.setText(listItem.getDescription());
            // Descriptions over 22 characters drop to 13 scaled pixels; shorter ones get the
            // captured pixel size back, which a recycled row needs after an earlier shrink.
            if(listItem.getDescription().length() > 22){
                descriptionTextView.setTextSize(13);
            } else {
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultDescriptionTextSize);
            }
			
			value2TextView.setText(Utils.getValueString(listItem.getValue2(), listItem.getValueTotal2(), percent2));

			setRedAndBlueWidth(box1, box2, listItem.getValue1(), listItem.getValue2(), listItem.useBackground());
        }
        
        v.setClickable(false);
        
        return v;
    }

	private int getPercent(int value, int total) {
        // Example: 2 of 3 gives 66.67, rounded half up to 67; 1 of 8 gives 12.5, which rounds to
        // 13. Callers pass only a positive total.
        BigDecimal percent1Big = new BigDecimal((float)value * 100/(float)total);
        BigDecimal percent1BigRounded = percent1Big.setScale(0, RoundingMode.HALF_UP);
    	int percent = percent1BigRounded.intValue();
		return percent;
	}
	
	/**
	 * Splits the combined width of the two boxes in proportion to value1 and value2. The widths
	 * are read from the inflated layout params, so they must be fixed pixel sizes. Example: boxes
	 * of 100 each with values 3 and 1 become 150 and 50. Both bars collapse to 0 when backgrounds
	 * are off or the values sum to 0 or less.
	 */
	private void setRedAndBlueWidth(TextView box1, TextView box2, int value1, int value2, boolean useBackground) { 
        ViewGroup.LayoutParams params1 = box1.getLayoutParams();
        ViewGroup.LayoutParams params2 = box2.getLayoutParams();
        
        if(!useBackground || value1 + value2 <= 0) {
            params1.width = 0;
            params2.width = 0;
        } else {
            int totalWidth = boxesTotalWidth; 
            if(value1 == 0 && value2 > 0) {
                params1.width = 0;
                params2.width = totalWidth;
            } else if(value2 == 0 && value1 > 0) {
                params1.width = totalWidth;
                params2.width = 0;
            } else if(value1 == 0 && value1 == 0) {
                params1.width = totalWidth/2;
                params2.width = totalWidth-params1.width;
            } else {
                // Box2 takes the remainder after truncation, so the two widths always add up to
                // the total: values 1 and 2 over 200 pixels give 66 and 134.
                float width = ((float)value1/(value1+value2)) * totalWidth;
                params1.width = (int) width;
                params2.width = totalWidth-params1.width;
            }
        }
        box1.setLayoutParams(params1);
        box2.setLayoutParams(params2);
    }
    
    /**
     * Like setListItems, this swaps only the list read by getView and getStatsString; the list
     * given to the ArrayAdapter constructor stays as the superclass's own data.
     */
    public void setStatisticsArray(ArrayList<MatchStatisticsListItem> listItems) {
        this.listItems = listItems;
    }
    
    public ArrayList<MatchStatisticsListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<MatchStatisticsListItem> listItems) {
        this.listItems = listItems;
    }
    
	public String getStatsString() {
		String result = "";
		for(MatchStatisticsListItem statItem:listItems){
		    int percent1 = -1;
		    int percent2 = -1;
		    
		    if(statItem.getValueTotal1() == 0 && statItem.getValue1() == 0) {
		    	percent1 = 0;
		    } else if(statItem.getValueTotal1() > 0) {
		    	percent1 = getPercent(statItem.getValue1(), statItem.getValueTotal1());
		    }
			
			if(statItem.getValueTotal2() == 0 && statItem.getValue2() == 0) {
				percent2 = 0;
		    } else if(statItem.getValueTotal2() > 0) {
		    	percent2 = getPercent(statItem.getValue2(), statItem.getValueTotal2());
		    }
		    
		    String value1Str = Utils.getValueString(statItem.getValue1(), statItem.getValueTotal1(), percent1);
		    String value2Str = Utils.getValueString(statItem.getValue2(), statItem.getValueTotal2(), percent2);
		    
		    // Entries are appended with no separator between them, so two stats give "a|x|bc|y|d",
		    // with one entry's second value running into the next entry's first value.
		    result += value1Str +"|" + statItem.getDescription() +"|"+ value2Str;
		}
		return result;
	}
}
