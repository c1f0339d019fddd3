/*
 * Declares an interface with no methods; TimeIndicatorCallback only null-checks references of it.
 */
package com.eltaza.otrtvpilot.tvpilot;

public interface ScheduleListener {

}
