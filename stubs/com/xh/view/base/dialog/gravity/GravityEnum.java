// Stand-in for the maker's view SDK (not served by any registry): where a BaseDialogFragment's window sits.
package com.xh.view.base.dialog.gravity;

import android.view.Gravity;

public enum GravityEnum {
    Center(Gravity.CENTER);

    public final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
