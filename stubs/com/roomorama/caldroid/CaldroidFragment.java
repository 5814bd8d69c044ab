// Stand-in for Caldroid's CaldroidFragment (the served Caldroid lacks the members the code calls): a support fragment
// showing the month given by its arguments as a grid of days, Sunday first, with the marks and colours it is given
// for dates, and telling its CaldroidListener of taps, long taps, month changes (arrows, or a swipe when enabled)
// and its view being made.
package com.roomorama.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CaldroidFragment extends Fragment {

	// Argument keys.
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String ENABLE_SWIPE = "enableSwipe";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

	// Kinds of marks a date can get, each shown as a dot under the day in its colour: tournaments
	// green, promotions orange, events blue.
	private static final int TOUR = 0;
	private static final int PROMO = 1;
	private static final int EVENT = 2;
	private static final int[] MARK_COLORS = { 0xFF2E7D32, 0xFFEF6C00, 0xFF1565C0 };

	private static final int DAY_TEXT_COLOR = 0xFF212121;
	private static final int OTHER_MONTH_TEXT_COLOR = 0xFFA0A0A0;

	private int month;
	private int year;
	private boolean enableSwipe;
	private boolean sixWeeksInCalendar;
	private CaldroidListener caldroidListener;

	// Keyed by day (yyyymmdd).
	private final Map<Integer, Integer> backgroundResourceForDate = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> textColorResourceForDate = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> marksForDate = new HashMap<Integer, Integer>();

	private TextView monthTitle;
	private LinearLayout weeks;

	public CaldroidFragment() {
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		backgroundResourceForDate.put(dayKey(date), backgroundRes);
	}

	public void setTextColorForDate(int textColorRes, Date date) {
		textColorResourceForDate.put(dayKey(date), textColorRes);
	}

	public void addTourForDates(ArrayList<Date> dates) {
		addMark(TOUR, dates);
	}

	public void addPromoForDates(ArrayList<Date> dates) {
		addMark(PROMO, dates);
	}

	public void addEventsForDates(ArrayList<Date> dates) {
		addMark(EVENT, dates);
	}

	private void addMark(int kind, ArrayList<Date> dates) {
		for (Date date : dates) {
			Integer marks = marksForDate.get(dayKey(date));
			marksForDate.put(dayKey(date), (marks == null ? 0 : marks) | (1 << kind));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		Calendar today = Calendar.getInstance();
		month = args.getInt(MONTH, today.get(Calendar.MONTH) + 1);
		year = args.getInt(YEAR, today.get(Calendar.YEAR));
		enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
		sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// Swiping here is a horizontal fling anywhere on the calendar, caught by this detector,
		// and it swaps the month at once; Caldroid itself turns months as pages of a ViewPager.
		final GestureDetector swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				changeMonth(velocityX < 0 ? 1 : -1);
				return true;
			}
		});
		LinearLayout root = new LinearLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (enableSwipe) {
					swipeDetector.onTouchEvent(event);
				}
				return super.dispatchTouchEvent(event);
			}
		};
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.addView(monthButton(context, "<", -1));
		monthTitle = new TextView(context);
		monthTitle.setGravity(Gravity.CENTER);
		monthTitle.setTextColor(DAY_TEXT_COLOR);
		header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		header.addView(monthButton(context, ">", 1));
		root.addView(header);

		LinearLayout weekdays = new LinearLayout(context);
		String[] weekdayNames = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int i = 0; i < 7; i++) {
			TextView weekday = new TextView(context);
			weekday.setText(weekdayNames[Calendar.SUNDAY + i]);
			weekday.setGravity(Gravity.CENTER);
			weekday.setTextColor(DAY_TEXT_COLOR);
			weekdays.addView(weekday, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(weekdays);

		weeks = new LinearLayout(context);
		weeks.setOrientation(LinearLayout.VERTICAL);
		root.addView(weeks);
		refreshView();
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		monthTitle = null;
		weeks = null;
	}

	private Button monthButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(step);
			}
		});
		return button;
	}

	private void changeMonth(int step) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		cal.add(Calendar.MONTH, step);
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/**
	 * Draws the month anew with the dates' marks and colours; does nothing while there is no view.
	 */
	public void refreshView() {
		if (weeks == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(day.getTime()));
		int leadingDays = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int weekCount = sixWeeksInCalendar ? 6
				: (leadingDays + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		day.add(Calendar.DAY_OF_MONTH, -leadingDays);

		weeks.removeAllViews();
		for (int w = 0; w < weekCount; w++) {
			LinearLayout week = new LinearLayout(weeks.getContext());
			for (int d = 0; d < 7; d++) {
				week.addView(dayCell(day.getTime(), day.get(Calendar.MONTH) + 1 == month),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.addView(week);
		}
	}

	private TextView dayCell(final Date date, boolean inMonth) {
		int key = dayKey(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		Integer marks = marksForDate.get(key);
		if (marks != null) {
			text.append("\n");
			for (int kind = 0; kind < MARK_COLORS.length; kind++) {
				if ((marks & (1 << kind)) != 0) {
					text.append("\u25CF", new ForegroundColorSpan(MARK_COLORS[kind]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		TextView cell = new TextView(weeks.getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setMinLines(2);
		Integer textColorRes = textColorResourceForDate.get(key);
		cell.setTextColor(textColorRes != null ? ContextCompat.getColor(cell.getContext(), textColorRes)
				: inMonth ? DAY_TEXT_COLOR : OTHER_MONTH_TEXT_COLOR);
		Integer backgroundRes = backgroundResourceForDate.get(key);
		if (backgroundRes != null) {
			cell.setBackgroundResource(backgroundRes);
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (caldroidListener != null) {
					caldroidListener.onSelectDate(date, v);
				}
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (caldroidListener != null) {
					caldroidListener.onLongClickDate(date, v);
				}
				return true;
			}
		});
		return cell;
	}

	private static int dayKey(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}
}
