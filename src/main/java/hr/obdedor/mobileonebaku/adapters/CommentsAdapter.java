/*
 * Supplies list rows for comments, each showing the text, the author and a publish date converted
 * to local time. The list is sorted in place by its natural order when the adapter is built, so
 * the caller's list is reordered too. Tapping a row toggles that comment's stretched flag and
 * refreshes the list, which switches the text between a 3-line and a 20-line limit. A null or
 * empty list shows one "no items" placeholder row.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class CommentsAdapter extends BaseAdapter implements OnClickListener
{
	private INewsFragmentListener listener;
	private List<ArticleDTO> comments;
	private Hashtable<Integer, View> allViews;
	private Object syncObject = new Object();
	private ImageLoader imageLoader;

	public CommentsAdapter(INewsFragmentListener fragIn, List<ArticleDTO> news, ImageLoader imageLoaderIn)
	{
		// Needs a non-null list of mutually comparable entries; the order follows ArticleDTO's
		// compareTo.
		Collections.sort(news);
		comments = (List<ArticleDTO>) news;
		listener = fragIn;
		imageLoader = imageLoaderIn;
		allViews = new Hashtable<Integer, View>();
	}

	@Override
	public int getCount()
	{
		return (comments != null && comments.size() > 0) ? comments.size() : 1;
	}

	@Override
	public Object getItem(int position)
	{
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (comments != null && comments.size() > 0)
		{
			ArticleDTO entry = comments.get(position);

			// A recycled view is reused only if it is a comment row; the placeholder layout has no
			// commentTextView, so it is replaced by a fresh inflate.
			if (convertView == null || convertView.findViewById(R.id.commentTextView) == null)
			{
				LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.comment_item, null);
			}
			convertView.setTag(position);

			// commentTextView
			TextView commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
			// Every field is rebound on each call because a recycled view may still show another
			// comment; the stretched flag decides between 20 and 3 lines.
			commentTextView.setMaxLines(entry.isStretched() ? 20 : 3);
			commentTextView.setText(entry.Text);

			// authorTextView
			TextView authorTextView = (TextView) convertView.findViewById(R.id.authorTextView);
			authorTextView.setText(entry.Author);

			// dateTextView
			TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
			// The raw PublishedDate string is converted by Utils into local time before display.
			String convDate = Utils.convertDateStringToLocalTimeString(entry.PublishedDate);
			dateTextView.setText(convDate);

			convertView.setOnClickListener(this);
			convertView.setTag(position);
		} else
		{
			LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.emptyText);
			textView.setText(listener.getActivity().getString(R.string.no_items));
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getTag() != null)
		{
			// The tag holds the row position; the toggle is stored on the DTO, so it survives view
			// recycling and is read back by getView.
			int position = Integer.parseInt(v.getTag().toString());
			ArticleDTO news = null;
			news = comments.get(position);
			if (news != null)
			{
				news.setStretched(!news.isStretched());
			}

			// The refresh makes getView apply the new max-lines value to the tapped row.
			notifyDataSetChanged();
		}

	}

	public void setComments(ArrayList<ArticleDTO> commentsIn)
	{
		// The new list is neither sorted nor announced to the view here.
		comments = commentsIn;
	}
}
