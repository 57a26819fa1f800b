// Stand-in for XXPermissions (no registry serves it): the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one was denied for good (the system will not ask again). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
