/*
 * Full-screen translucent loading dialog whose message line is either hidden or replaced,
 * depending on which constructor is used.
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;

public class CustomLoadingDialog extends Dialog {


    public CustomLoadingDialog(Context context, boolean hidePleaseWaitText) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.setContentView(R.layout.loading_dialog);

        TextView pleaseWaitText = (TextView) this.findViewById(R.id.pleaseWaitText);

        if (hidePleaseWaitText) {

            // With GONE the text takes no layout space, unlike INVISIBLE.
            pleaseWaitText.setVisibility(View.GONE);
        }
    }

    public CustomLoadingDialog(Context context, String loadingDialogText) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        this.setContentView(R.layout.loading_dialog);

        TextView pleaseWaitText = (TextView) this.findViewById(R.id.pleaseWaitText);
        // Replaces the layout's default text; the first constructor leaves that default text shown
        // when hidePleaseWaitText is false.
        pleaseWaitText.setText(loadingDialogText);
    }
}
