/*
 * Validates a four-entry message array and shows it either through TipDialogHelper or through the
 * caller's callback. Entry 0 must be an int-sized number, entry 1 is the title, entry 2 goes only
 * to the helper, and entry 3 is the content; any failed check shows nothing.
 */
package com.xh.response.libcommon.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.view.TipDialogHelper;

import java.math.BigInteger;

/**
 * Description : 提示弹出框
 */

public class TipDialog {

    /**
     * Receives the text to show whenever TipDialogHelper is skipped or does not take the message.
     */
    public interface MessageCallback {
        void showMessage(String message);
    }

    /**
     * 提示弹出框
     *
     * @param activity
     * @param messages
     */
    public static void show(Activity activity, String[] messages, boolean showOldTip, MessageCallback showMessageCallback) {
        if (activity == null || showMessageCallback == null || activity.isFinishing()) {
            return;
        }
        // Any length other than four makes the call show nothing.
        if (messages == null || messages.length != 4) {
            return;
        }
        String code = messages[0];
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Only one leading sign is dropped, so "-12" becomes 12, while "+-12" still fails the
        // digit check below.
        if (code.startsWith("+") || code.startsWith("-")) {
            code = code.substring(1);
        }
        // A lone sign leaves nothing, and a code must fit in an int.
        if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)
                || new BigInteger(code).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
            return;
        }

        String messageTitle = messages[1];
        // With showOldTip true the helper is never asked; otherwise a true result from it ends the
        // call here.
        if (!showOldTip && TipDialogHelper.showTipDialog(activity, Integer.parseInt(code), messageTitle, messages[2])) {
            return;
        }
        String content = messages[3];
        // Non-empty content wins; otherwise the title is passed on, even if it is empty.
        showMessageCallback.showMessage(!TextUtils.isEmpty(content) ? content : messageTitle);
    }
}
