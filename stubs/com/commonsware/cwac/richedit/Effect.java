// Stand-in for cwac-richedit's Effect: a kind of formatting that a RichEditText applies to its selection.
package com.commonsware.cwac.richedit;

public abstract class Effect<T> {

	abstract boolean existsInSelection(RichEditText editor);

	abstract T valueInSelection(RichEditText editor);

	abstract void applyToSelection(RichEditText editor, T value);
}
