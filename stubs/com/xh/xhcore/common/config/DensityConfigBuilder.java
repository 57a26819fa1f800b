// Stand-in for the maker's xhcore SDK (not served by any registry): screen-density settings, a plain holder.
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {
    private DensityAdaptationMode densityAdaptationMode;
    private boolean forbidFontSizeChangeBySystem;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode densityAdaptationMode) {
        this.densityAdaptationMode = densityAdaptationMode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbidFontSizeChangeBySystem) {
        this.forbidFontSizeChangeBySystem = forbidFontSizeChangeBySystem;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }
}
