// Stand-in for the analytics SDK fork (not served by any registry; no analytics service here): the device platform of the events.
package com.sensorsdata.analytics.android.sdk;

public enum PlatformType {
    ZTY_PAD
}
