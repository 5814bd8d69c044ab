/*
 * Applies a foreground color to the editor's selection and remembers the last color applied.
 * applyToSelection removes each color span overlapping the selection, re-adds the parts lying
 * outside it in their old color, then covers the selection with the new color.
 */
package com.commonsware.cwac.richedit;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;

public class ColorEffectTest extends Effect<Integer> {
	/**
	 * Primitive starting at black, so valueInSelection never returns null and existsInSelection is
	 * always true.
	 */
	private int currentColor = Color.BLACK;
	
	@Override
	boolean existsInSelection(RichEditText editor) {
		return(valueInSelection(editor)!=null);
	}


	@Override
	Integer valueInSelection(RichEditText editor) {
		return(currentColor);
	}


	@Override
	void applyToSelection(RichEditText editor, Integer color) {
		Selection selection=new Selection(editor);
		Spannable str=editor.getText();
		
		for (ForegroundColorSpan span : getColorSpans(str, selection)) {
			int spanStart=str.getSpanStart(span);
			int spanEnd=str.getSpanEnd(span);
			
			str.removeSpan(span);
			
			// The parts of an earlier color outside the selection keep that color.
			if (spanStart<selection.start) {
				str.setSpan(new ForegroundColorSpan(span.getForegroundColor()), spanStart, selection.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Example: red over 2–10 with selection 4–6 leaves red on 2–4 and 6–10.
			if (spanEnd>selection.end) {
				str.setSpan(new ForegroundColorSpan(span.getForegroundColor()), selection.end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		str.setSpan(new ForegroundColorSpan(color), selection.start, selection.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
		currentColor = color;
	}
	
	private AlignmentSpan.Standard[] getAlignmentSpans(Spannable str,
			Selection selection) {
		return(str.getSpans(selection.start, selection.end, AlignmentSpan.Standard.class));
	}
	
	private ForegroundColorSpan[] getColorSpans(Spannable str,
			Selection selection) {
		return(str.getSpans(selection.start, selection.end, ForegroundColorSpan.class));
	}
}
