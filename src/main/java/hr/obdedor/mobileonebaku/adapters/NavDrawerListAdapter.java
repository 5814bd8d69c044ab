/*
 * Backs the navigation drawer list with NavDrawerItem objects, letting each item build its own row
 * view and report its own view type. Because of that, the list recycles rows only among matching
 * types. It can also rename the sub item entry in place.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.custom.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {
     
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private LayoutInflater mInflater;
    private TextView selectedViewTitle;
         
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        super(context,0, navDrawerItems);
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        mInflater = LayoutInflater.from(context);
    }

    
    /**
     * Renames only the first item of type 2 and then refreshes; with no such item, or a null list,
     * nothing changes.
     */
    public void changeSubItemName(String subItemName) {
    	
    	if (navDrawerItems != null) {
    		for (NavDrawerItem navDrawerItem : navDrawerItems) {
				// item type 2 is the sub item entry
				if (navDrawerItem.getItemType() == 2) {
					navDrawerItem.setTitle(subItemName);
					notifyDataSetChanged();
					break;
				}
			}
    	}
    	
    }
    
    @Override
	public int getViewTypeCount() {
		// Every value getViewType returns must lie in 0 to 3, or ListView recycling breaks.
		return 4; //we have 4 types only
	}

  
    @Override
	public int getItemViewType(int position) {
		return navDrawerItems.get(position).getViewType();
	}

    
    @Override
    public int getCount() {
        return navDrawerItems.size();
    }
 
    @Override
    public NavDrawerItem getItem(int position) {      
        return navDrawerItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
    	NavDrawerItem item = navDrawerItems.get(position);
    	// convertView is handed to the item, which decides whether to reuse it.
    	View v = item.getView(mInflater, convertView);    	
    	
    	//select the item at position 1 by default
    	if (selectedViewTitle == null && position == 1) {
    		// Runs only for row 1, and only while selectedViewTitle is null, passing that row's
    		// title view to viewSelected.
    		TextView txtTitle = (TextView) v.findViewById(R.id.title);
    		viewSelected(txtTitle);
    	}

        return v;
        
    }
    
    public void viewSelected(TextView selectedTitle) {
    }
}
