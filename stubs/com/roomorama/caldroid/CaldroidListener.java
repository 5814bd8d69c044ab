// Stand-in for Caldroid's CaldroidListener: hears what happens in a CaldroidFragment.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	/**
	 * A day was tapped; the date is that day at midnight.
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * Another month is shown; month 1 to 12.
	 */
	public void onChangeMonth(int month, int year) {
	}

	public void onLongClickDate(Date date, View view) {
	}

	public void onCaldroidViewCreated() {
	}
}
