// Stand-in for cwac-richedit's RichEditText: an EditText whose text selection, while action modes are enabled,
// offers colours that ColorEffectTest applies to the selected text.
package com.commonsware.cwac.richedit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class RichEditText extends EditText {

	private static final int[] COLOR_IDS = { R.id.cwac_richedittext_red, R.id.cwac_richedittext_green,
			R.id.cwac_richedittext_blue, R.id.cwac_richedittext_black };
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.BLACK };
	private static final String[] COLOR_NAMES = { "Red", "Green", "Blue", "Black" };

	private final ColorEffectTest colorEffect = new ColorEffectTest();

	public RichEditText(Context context) {
		super(context);
	}

	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With action modes on, the selection's action mode offers the colours; off, it is the plain
	 * one.
	 */
	public void enableActionModes(boolean enable) {
		setCustomSelectionActionModeCallback(enable ? new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				for (int i = 0; i < COLOR_IDS.length; i++) {
					menu.add(Menu.NONE, COLOR_IDS[i], Menu.NONE, COLOR_NAMES[i]);
				}
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				for (int i = 0; i < COLOR_IDS.length; i++) {
					if (item.getItemId() == COLOR_IDS[i]) {
						applyEffect(colorEffect, COLORS[i]);
						return true;
					}
				}
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		} : null);
	}

	/**
	 * Applies the effect with the value to the selected text.
	 */
	public <T> void applyEffect(Effect<T> effect, T value) {
		effect.applyToSelection(this, value);
	}
}
