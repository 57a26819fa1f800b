// Stand-in for the maker's view SDK (not served by any registry): tip dialogs as androidx AlertDialogs.
package com.xh.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class TipDialogHelper {
    /** A dialog with the property's title and content whose two buttons call the listener with the dialog. */
    public static void show(Activity activity, XHAlertDialog.DialogProperty property, final XHAlertDialog.DialogActionListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(property.getTitle())
                .setMessage(property.getContent())
                .setNegativeButton(property.getNegativeLab(), (dialog, which) -> listener.onNegativeAction((Dialog) dialog))
                .setPositiveButton(property.getPositiveLab(), (dialog, which) -> listener.onPositiveAction((Dialog) dialog))
                .setCancelable(false)
                .show();
    }

    /** Shows title and msg for an error code when there is something to show; returns whether it did. */
    public static boolean showTipDialog(Activity activity, int code, String title, String msg) {
        if (activity.isFinishing() || (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg))) return false;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
        return true;
    }
}
