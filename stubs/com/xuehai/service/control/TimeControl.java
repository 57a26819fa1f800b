// Stand-in for the platform's device-control SDK (not served by any registry): a usage-time control that is in force.
package com.xuehai.service.control;

public class TimeControl {
}
