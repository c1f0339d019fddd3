/*
 * Declares a member-less interface, so implementers gain no required methods.
 */
package com.eltaza.otrtvpilot.tvpilot;

public interface Keyed {

}
