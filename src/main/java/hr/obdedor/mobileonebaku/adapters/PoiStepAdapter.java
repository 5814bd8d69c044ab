/*
 * Lists route steps as numbered rows, each showing the step's HTML instructions and its distance
 * text. Every call inflates a new row, and an empty or null list yields one no-items row.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.RouteStepDTO;

import java.util.List;

public class PoiStepAdapter extends BaseAdapter {
	private List<RouteStepDTO> routeSteps;
	private Object syncObject  = new Object();
	private Context con;

	public PoiStepAdapter(List<RouteStepDTO> routeStepsIn, Context conIn) {
		routeSteps = routeStepsIn;
		con = conIn;
	}

	public int getCount() {
		// Reports one placeholder row when there are no steps.
		return ( (routeSteps != null && routeSteps.size()>0) ? routeSteps.size() : 1 );
	}

	public Object getItem(int position) {
		return (routeSteps != null ?routeSteps.get(position) : null );
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		if (routeSteps != null && routeSteps.size()>0) {
			RouteStepDTO entry = routeSteps.get(position);
			LayoutInflater inflater =(LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// There is no recycling: convertView is ignored and every call inflates a new row.
			rowView = inflater.inflate(R.layout.poi_step_item, null);
			rowView.setTag(position);
			// step id
			TextView stepId = (TextView) rowView.findViewById(R.id.poiStepId);
			// Numbers are one-based, so position 0 shows 1 and position 4 shows 5.
			stepId.setText("" + (position+1));
			// step text
			TextView stepText = (TextView) rowView.findViewById(R.id.poiText);
			// The instructions arrive as HTML markup and are rendered as styled text instead of
			// raw tags.
			stepText.setText(Html.fromHtml(entry.html_instructions));
			// distance
			TextView distance = (TextView) rowView.findViewById(R.id.poiDistance);
			// Shows the localized length label, a colon, then the distance's own text.
			distance.setText(con.getString(R.string.route_step_lenght) + ": " + entry.distance.text);
			rowView.setTag(position);
		}
		else {
			LayoutInflater inflater =(LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.empty_item, null);
			TextView text = (TextView) rowView.findViewById(R.id.emptyText);
			text.setText(con.getString(R.string.no_items));
		}
		return rowView;
	}
}
