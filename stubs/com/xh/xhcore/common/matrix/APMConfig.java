// Stand-in for the maker's xhcore SDK (not served by any registry): performance-monitor settings, a plain holder (no monitoring here).
package com.xh.xhcore.common.matrix;

public class APMConfig {
    private boolean enable;

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
