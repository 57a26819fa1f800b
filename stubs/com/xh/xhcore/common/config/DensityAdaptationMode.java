// Stand-in for the maker's xhcore SDK (not served by any registry): the screen-density adaptation mode.
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
