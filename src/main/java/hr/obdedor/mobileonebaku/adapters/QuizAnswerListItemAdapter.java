/*
 * Shows one question's answers as rows with text and an optional thumbnail, and keeps each
 * answer's selection on the DTO itself through its UserAnswer field. A tap creates or clears that
 * UserAnswer and adds the answer to or removes it from selectedAnswers. A row is painted in the
 * layout's default look when unselected and orange when selected. Once showCorrectAnswers runs, or
 * when the adapter is built with answers that already carry a UserAnswer, a chosen row is painted
 * green or red according to CorrectAnswer. The listener supplies the Context used for inflation,
 * strings, colours and the current user's KID.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.quiz.QuizAnswerDto;
import hr.obdedor.mobileonebaku.dto.quiz.QuizUserAnswerDto;
import hr.obdedor.mobileonebaku.interfaces.IQuizListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer list for one quiz question. Tapping a row toggles a UserAnswer on its DTO, and selected
 * answers are kept for scoring and submission.
 */
public class QuizAnswerListItemAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's list reference, not a copy. onClick removes and reinserts entries in it and
     * sets UserAnswer on its DTOs, so the caller sees those changes through getAnswers.
     */
    private List<QuizAnswerDto> quizAnswerList;
    private IQuizListener listener;
    private ImageLoader imageLoader;
    /**
     * Answers selected by taps in this adapter, in tap order. Answers that arrived already
     * carrying a UserAnswer are not added, so getUserAnswers and showCorrectAnswers leave them
     * out.
     */
    private ArrayList<QuizAnswerDto> selectedAnswers;
    private boolean questionAnswered;

    public QuizAnswerListItemAdapter(IQuizListener listener, List<QuizAnswerDto> quizGroupList) {
        this.listener = listener;
        this.quizAnswerList = quizGroupList;
        selectedAnswers = new ArrayList<QuizAnswerDto>();
        imageLoader = Utils.getImageLoader(listener.getContext());
        // Computed here: true if any answer already carries a UserAnswer; showCorrectAnswers sets it.
        // setQuizAnswers does not recompute it.
        if (quizAnswerList != null) {
            for (QuizAnswerDto dto : quizAnswerList) {
                if (dto.UserAnswer != null) {
                    questionAnswered = true;
                    break;
                }
            }
        }
    }

    public int getCount() {
        // Reports one row for a null or empty list so the "no items" placeholder can be shown.
        return quizAnswerList != null && quizAnswerList.size() > 0 ? quizAnswerList.size() : 1;
    }

    public boolean isQuestionAnswered() {
        return questionAnswered;
    }

    public Object getItem(int position) {
        return quizAnswerList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear search that compares Id with == and returns the first matching index. It returns -1
     * when nothing matches or the list is null.
     */
    public int getItemPosition(QuizAnswerDto dto) {
        if (quizAnswerList != null) {
            for (int i = 0; i < quizAnswerList.size(); i++) {
                if (quizAnswerList.get(i).Id == dto.Id) {
                    return i;
                }
            }
        }

        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (quizAnswerList != null && quizAnswerList.size() > 0) {
            QuizAnswerDto entry = quizAnswerList.get(position);

            // A recycled row is reused as is; only a missing one is inflated. Every field and
            // style below is rebound, so nothing from the row's previous answer carries over.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.quiz_answer_item, null);
            }

            TextView groupNameTextView = (TextView) convertView.findViewById(R.id.quizAnswerTextView);
            groupNameTextView.setText(entry.Text);

            final ImageView quizImage = (ImageView) convertView.findViewById(R.id.quizImage);

            // A null or empty thumbnail URL hides the image view.
            if (entry.ThumbnailUrl == null || entry.ThumbnailUrl.length() == 0) {
                quizImage.setVisibility(View.GONE);
            } else {
                quizImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(entry.ThumbnailUrl, quizImage, Utils.getImageLoaderOptions(false), null);
            }

            // The tag carries the DTO itself so onClick can toggle its UserAnswer without a
            // position lookup.
            convertView.setTag(entry);
            convertView.setOnClickListener(this);

            // An already answered question shows each chosen answer with its final green or red
            // style. A recycled row takes the style of the answer it now shows.
            if (isQuestionAnswered() && entry.UserAnswer != null) {
                setItemSelectedStyle(convertView, entry.CorrectAnswer);
            } else if (entry.UserAnswer != null) {
                setItemSelectedStyle(convertView);
            } else {
                setItemUnselectedStyle(convertView);
            }
        } else {
            // The placeholder row gets no tag or click listener, so taps on it do nothing.
            LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.empty_item, null);

            TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
            emptyTextView.setText(listener.getContext().getString(R.string.no_items));
        }

        return convertView;
    }

    /**
     * Swaps the list without touching selectedAnswers, which keeps the answers chosen from the
     * previous list. The adapter is not notified here.
     */
    public void setQuizAnswers(List<QuizAnswerDto> answers) {
        this.quizAnswerList = answers;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            QuizAnswerDto answer = (QuizAnswerDto) v.getTag();

            // The tapped answer is removed here and reinserted at the same index further down, so
            // list order is unchanged; for example, tapping the answer at index 2 puts it back at
            // index 2. An answer not found by Id is appended at the end instead.
            int position = getItemPosition(answer);
            if (position > -1) {
                quizAnswerList.remove(answer);
            }

            // Selection state is read from UserAnswer. An answer that arrived with one therefore
            // counts as selected, and the first tap clears it.
            boolean itemSelected = answer.UserAnswer != null ? true : false;

            if (!itemSelected) {
                // Only the tapped view is restyled; notifyDataSetChanged is not called.
                setItemSelectedStyle(v);
                answer.UserAnswer = new QuizUserAnswerDto();
                answer.UserAnswer.AnswerTime = 10;
                // The user id comes from the application's current user info, obtained through the
                // listener's Context.
                answer.UserAnswer.KID = Utils.getApplication(listener.getContext()).getUser_2().getUserInfoDto().KID;
                answer.UserAnswer.QuizAnswerId = answer.Id;
                selectedAnswers.add(answer);
            } else {
                setItemUnselectedStyle(v);
                // If the answer was never added by a tap, this removal finds nothing, but its
                // UserAnswer is still cleared.
                selectedAnswers.remove(answer);
                answer.UserAnswer = null;
            }

            if (position > -1) {
                quizAnswerList.add(position, answer);
            } else {
                quizAnswerList.add(answer);
            }

            v.setTag(answer);
        }
    }

    /**
     * Has each selected row painted green or red. Returns true only if at least one answer is
     * selected and every selected answer is correct. For example, two selected with one wrong
     * gives false, and none selected gives false.
     */
    public boolean showCorrectAnswers() {
        boolean allCorrect = false;
        // When nothing is selected, questionAnswered keeps its value, no repaint is requested and
        // false is returned.
        if (selectedAnswers != null && selectedAnswers.size() > 0) {
            allCorrect = true;
            for (QuizAnswerDto answer : selectedAnswers) {
                // Once one selected answer is wrong, allCorrect stays false for the rest of the
                // loop.
                if (allCorrect && answer.CorrectAnswer) {
                    allCorrect = true;
                } else {
                    allCorrect = false;
                }
            }
            // From now on getView paints the chosen answers' rows with their final style.
            questionAnswered = true;
            notifyDataSetChanged();
        }

        return allCorrect;
    }

    /**
     * Final style: green background for a correct answer and red for a wrong one, with white text.
     * Colour resources are read as strings and then parsed with Color.parseColor.
     */
    private void setItemSelectedStyle(View itemView, boolean isCorrect) {
        View background = itemView.findViewById(R.id.quizAnswerBackground);
        background.setBackgroundColor(Color.parseColor(listener.getContext().getString(
                isCorrect ? R.color.green : R.color.red)));
        TextView text = (TextView) itemView.findViewById(R.id.quizAnswerTextView);
        text.setTextColor(Color.parseColor(listener.getContext().getString(R.color.white)));
    }

    /**
     * Pending-selection style: orange_pastel background with white text.
     */
    private void setItemSelectedStyle(View itemView) {
        View background = itemView.findViewById(R.id.quizAnswerBackground);
        background.setBackgroundColor(Color.parseColor(listener.getContext().getString(R.color.orange_pastel)));
        TextView text = (TextView) itemView.findViewById(R.id.quizAnswerTextView);
        text.setTextColor(Color.parseColor(listener.getContext().getString(R.color.white)));
    }

    /**
     * Restores the default look by inflating a fresh quiz_answer_item and copying its background
     * drawable and default text colour, so the unselected style always matches the layout XML. It
     * inflates a layout on every call.
     */
    private void setItemUnselectedStyle(View itemView) {
        LayoutInflater mInflater = (LayoutInflater) listener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dummyItem = mInflater.inflate(R.layout.quiz_answer_item, null);

        View background = itemView.findViewById(R.id.quizAnswerBackground);
        View dummyBackground = dummyItem.findViewById(R.id.quizAnswerBackground);
        background.setBackgroundDrawable(dummyBackground.getBackground());

        TextView text = (TextView) itemView.findViewById(R.id.quizAnswerTextView);
        TextView dummyText = (TextView) dummyItem.findViewById(R.id.quizAnswerTextView);
        text.setTextColor(dummyText.getTextColors().getDefaultColor());
    }

    /**
     * Returns the UserAnswer of each selected answer. selectedAnswers is set in the constructor and
     * never reassigned, so a list is returned, empty when nothing is selected.
     */
    public ArrayList<QuizUserAnswerDto> getUserAnswers() {
        if (selectedAnswers != null) {
            ArrayList<QuizUserAnswerDto> userAnswerList = new ArrayList<QuizUserAnswerDto>();
            for (QuizAnswerDto answer : selectedAnswers) {
                userAnswerList.add(answer.UserAnswer);
            }

            return userAnswerList;
        }

        return null;
    }

    /**
     * Returns the live list, including any UserAnswer values set or cleared by taps.
     */
    public List<QuizAnswerDto> getAnswers() {
        return this.quizAnswerList;
    }
}
