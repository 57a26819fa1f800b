// Stand-in for the maker's xhcore SDK (not served by any registry): the tracing environment named by the app config.
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    DEBUG, RELEASE, NONE
}
