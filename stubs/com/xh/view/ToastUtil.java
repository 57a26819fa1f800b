// Stand-in for the maker's view SDK (not served by any registry): toasts, always shown from the main thread.
package com.xh.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /** duration: 0 short, 1 long. */
    public static void showToast(final Context context, final CharSequence msg, final int duration, final boolean center) {
        Runnable show = () -> {
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (center) toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }

    public static void showShort(Context context, String msg) {
        showToast(context, msg, 0, false);
    }
}
