/*
 * Lists a fixed set of six languages, each built with an id, a short code and a display name.
 * getView reuses convertView when one is given, writes the language's display name into it and
 * tags the row with its position, so a caller can map a click back to getItem.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.model.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends BaseAdapter {
	
	//Initial parameters
	private List<Language> languages;
	private Context context;

	public LanguageAdapter(Context con) {
		context = con;
		languages = new ArrayList<Language>();
		// Ids run 1 to 6 in list order, so a language's id is its position plus one; the "ru"
		// entry's label is written as Unicode escapes.
		languages.add(new Language(1, "en", "English"));
		languages.add(new Language(2, "de", "Deutsch"));
		languages.add(new Language(3, "hr", "Hrvatski"));
		languages.add(new Language(4, "ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439"));
		languages.add(new Language(5, "hu", "Magyar"));
		languages.add(new Language(6, "si", "Slovenski"));
	}

	@Override
	public int getCount() {
		return (languages != null && languages.size() > 0) ? languages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return languages != null ? languages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (languages != null && languages.size() > 0) {

			Language entry = languages.get(position);

			// A recycled row is expected to come from language_item, since only languageText is
			// looked up on it.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.language_item, null);
			}
			
			TextView titleTextView = (TextView) convertView.findViewById(R.id.languageText);
			titleTextView.setText(entry.getDescription());
			convertView.setTag(position);
			
		} else { // Just display 'No items text'
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
			emptyTextView.setText(context.getString(R.string.no_items));
		}
		
		return convertView;
		
	}
	
	
}
