/*
 * Full-screen dialog with two buttons that reports the chosen image source to a listener as 0 or
 * 1, echoing back the isAdditional flag it was built with, then closes.
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;

public class CustomImageSelectionDialog extends Dialog {

    IImageTypeSelectionListener listener;
    private boolean isAdditional;

    public CustomImageSelectionDialog(IImageTypeSelectionListener listenerIn, boolean isAdditionalIn) {
        // The listener supplies the context, so a null listener throws here even though the click
        // handlers check for null.
        super(listenerIn.getContext(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        this.listener = listenerIn;
        this.isAdditional = isAdditionalIn;
        this.setContentView(R.layout.image_type_selection);
        setButtons();
    }

    private void setButtons() {
        Button takeAPhotoButton = (Button) this.findViewById(R.id.takePhotoButton);
        takeAPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The take-photo button reports type 0.
                    listener.selectedImageType(0, isAdditional);
                }
                // The dialog is dismissed whether or not a listener exists.
                dismiss();
            }
        });

        Button chooseAPhotoButton = (Button) this.findViewById(R.id.choosePhotoButton);
        chooseAPhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The choose-photo button reports type 1.
                    listener.selectedImageType(1, isAdditional);
                }
                dismiss();
            }
        });
    }
}
