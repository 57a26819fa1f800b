// Stand-in for the maker's xhcore SDK (not served by any registry): hides the soft keyboard.
package com.xh.xhcore.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class XHKeyBoardUtil {
    public static void closeKeybord(View view, Context context) {
        Context from = context != null ? context : view.getContext();
        InputMethodManager imm = (InputMethodManager) from.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
