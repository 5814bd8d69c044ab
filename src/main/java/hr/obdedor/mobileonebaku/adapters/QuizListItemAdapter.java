/*
 * Lists quizzes as rows showing name and description, reusing the quiz_group_item layout. A null
 * or empty list gives a single "no items" row. Each row is tagged with its position. A tap looks
 * the quiz up in the current list and passes it to the listener's quizSelected. The listener
 * supplies the Context for inflation and strings.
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
import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;
import hr.obdedor.mobileonebaku.interfaces.IQuizListListener;

import java.util.List;

public class QuizListItemAdapter extends BaseAdapter implements View.OnClickListener {

    private List<QuizDto> quizList;
    private IQuizListListener listener;
    private ImageLoader imageLoader;

    public QuizListItemAdapter(IQuizListListener listener, List<QuizDto> quizList) {
        this.listener = listener;
        this.quizList = quizList;
    }

    public int getCount() {
        // One row is reported for a null or empty list so the placeholder can be shown.
        return quizList != null && quizList.size() > 0 ? quizList.size() : 1;
    }

    public Object getItem(int position) {
        return quizList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (quizList != null && quizList.size() > 0) {
            QuizDto entry = quizList.get(position);

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Quizzes share the group row layout and its view ids.
                convertView = mInflater.inflate(R.layout.quiz_group_item, null);
            }

            TextView groupNameTextView = (TextView) convertView.findViewById(R.id.groupNameTextView);
            groupNameTextView.setText(entry.Name);

            TextView groupDescriptionTextView = (TextView) convertView.findViewById(R.id.groupDescriptionTextView);
            groupDescriptionTextView.setText(entry.Description);

            // Rewritten on every bind, so a recycled row carries the position of the quiz it now
            // shows.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
        } else {
            LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The placeholder row has no tag or click listener.
            convertView = mInflater.inflate(R.layout.empty_item, null);

            TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
            emptyTextView.setText(listener.getContext().getString(R.string.no_items));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // The position tag is parsed back to an int and looked up in quizList at tap time.
            int position = Integer.parseInt(v.getTag().toString());
            QuizDto quizDto = quizList.get(position);
            listener.quizSelected(quizDto);
        }
    }
}
