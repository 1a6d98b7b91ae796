/*
 * Shows a two-button alert and calls back only when the user confirms.
 */
package com.privaria.ytchannel.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.privaria.ytchannel.R;

public class DialogUtils {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The message is a string resource id, while the title is the fixed text "Alert". The listener
     * must not be null once OK is pressed.
     */
    public static void showConfirmDialog(Context context, int messageID, final OnConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert");
        builder.setMessage(messageID);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel just closes the dialog, and so do back or an outside touch, so callers
                // only ever hear about confirmation.
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
