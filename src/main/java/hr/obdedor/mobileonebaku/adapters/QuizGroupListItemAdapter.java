/*
 * Lists quiz groups as rows showing name and description, or a single "no items" row when the list
 * is null or empty. Each row is tagged with its position. A tap maps that position back into the
 * current list and hands the group to the listener's quizGroupSelected. The listener also supplies
 * the Context used to inflate rows and read strings.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.quiz.QuizGroupDto;
import hr.obdedor.mobileonebaku.interfaces.IQuizListListener;

import java.util.List;

public class QuizGroupListItemAdapter extends BaseAdapter implements View.OnClickListener {

    private List<QuizGroupDto> quizGroupList;
    private IQuizListListener listener;
    private ImageLoader imageLoader;

    public QuizGroupListItemAdapter(IQuizListListener listener, List<QuizGroupDto> quizGroupList) {
        this.listener = listener;
        this.quizGroupList = quizGroupList;
    }

    public int getCount() {
        // One row is reported for a null or empty list so the placeholder can be shown, for
        // example 0 groups gives 1.
        return quizGroupList != null && quizGroupList.size() > 0 ? quizGroupList.size() : 1;
    }

    public Object getItem(int position) {
        return quizGroupList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (quizGroupList != null && quizGroupList.size() > 0) {
            QuizGroupDto entry = quizGroupList.get(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Only a missing row is inflated; a recycled one is reused and fully rebound
                // below.
                convertView = mInflater.inflate(R.layout.quiz_group_item, null);
            }

            TextView groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
            groupNameTextView.setText(entry.Name);

            TextView groupDescriptionTextView = (TextView) convertView.findViewById(R.id.groupDescriptionTextView);
            groupDescriptionTextView.setText(entry.Description);

            // The position tag is rewritten on every bind, so a recycled row points at the group
            // it now shows.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
        } else {
            LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder has no tag or click listener, so taps on it do nothing.
            convertView = mInflater.inflate(R.layout.empty_item, null);

            TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
            emptyTextView.setText(listener.getContext().getString(R.string.no_items));
        }

        return convertView;
    }

    public void setQuizGroups(List<QuizGroupDto> groups) {
        // Swaps the list without notifying the adapter. Rows already on screen keep their old
        // position tags, which onClick looks up in this new list.
        this.quizGroupList = groups;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // The tag is turned back into an int via toString and parseInt, then looked up in the
            // list as it is at tap time.
            int position = Integer.parseInt(v.getTag().toString());
            QuizGroupDto quizGroupDto = quizGroupList.get(position);
            listener.quizGroupSelected(quizGroupDto);
        }
    }
}
