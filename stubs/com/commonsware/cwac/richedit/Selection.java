// Stand-in for cwac-richedit's Selection: the editor's selected range, start before end.
package com.commonsware.cwac.richedit;

import android.widget.EditText;

class Selection {

	int start;
	int end;

	Selection(EditText editor) {
		start = Math.min(editor.getSelectionStart(), editor.getSelectionEnd());
		end = Math.max(editor.getSelectionStart(), editor.getSelectionEnd());
	}
}
