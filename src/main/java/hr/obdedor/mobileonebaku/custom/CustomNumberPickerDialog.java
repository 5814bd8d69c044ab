/*
 * Full-screen dialog wrapping a NumberPicker. The constructor sets the title, range and start
 * value. Confirm passes the picked value to the listener and closes; cancel closes without calling
 * the listener.
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.interfaces.INumberSelectionListener;

public class CustomNumberPickerDialog extends Dialog {

    INumberSelectionListener listener;

    private NumberPicker picker;

    public CustomNumberPickerDialog(INumberSelectionListener listenerIn, int min, int max, int value, String title) {
        // The context comes from the listener, so listenerIn must not be null.
        super(listenerIn.getContext(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        this.listener = listenerIn;
        this.setContentView(R.layout.number_picker);

        picker = (NumberPicker) this.findViewById(R.id.numberPicker);

        TextView titleTextView = (TextView) this.findViewById(R.id.pickerTitle);
        titleTextView.setText(title);

        // Min and max are set before the value so the start value is applied against the new
        // range.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);

        setButtons();

    }

    private void setButtons() {

        Button confirmButton = (Button) this.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The value is read at click time, so it reflects the user's last scroll.
                    listener.selected(picker.getValue());
                }

                dismiss();
            }
        });


        Button cancelButton = (Button) this.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel sends no callback, so the listener cannot tell a cancel from any other
                // dismissal.
                dismiss();
            }
        });
    }
}
