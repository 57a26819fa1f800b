// Stand-in for the maker's xhcore SDK (not served by any registry): hot-patch settings, a plain holder (no patching here).
package com.xh.xhcore.common.config;

public class TinkerConfig {
    private boolean tinkerEnable;
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean tinkerEnable) {
        this.tinkerEnable = tinkerEnable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean patchRestartOnScreenOff) {
        this.patchRestartOnScreenOff = patchRestartOnScreenOff;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean patchRollbackOnScreenOff) {
        this.patchRollbackOnScreenOff = patchRollbackOnScreenOff;
        return this;
    }
}
