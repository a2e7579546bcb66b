/*
 * Shows a one-button message box on the given activity's screen; showConnectionError shows the
 * same dialog.
 */
package com.mireto.hostel.general;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mireto.hostel.R;

/**
 * The message dialogs Common shows, built like the screens' own show_dialog_design dialogs. The
 * context must be an activity's.
 */
public class CustomDialog {

    /**
     * Each call inflates a new dialog, so messages shown in quick succession stack on top of each
     * other.
     */
    public void showDialog(Context ctx, String msg) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps don't close the dialog; only its button does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);
        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(msg);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        // The button only dismisses the dialog; this code attaches no other action to it.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showConnectionError(Context ctx, String msg) {
        showDialog(ctx, msg);
    }
}
