/*
 * Resets the station filter in StationManagerActivity whenever the search action view expands or
 * collapses, so the grid lists every station again.
 */
package com.eltaza.otrapp;

import com.actionbarsherlock.view.MenuItem;

final class ActionExpandListener implements MenuItem.OnActionExpandListener
{
  final StationManagerActivity activity;

  ActionExpandListener(StationManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemActionCollapse(MenuItem item)
  {
    this.activity.filterStations(null);
    // Returning true lets the collapse go ahead.
    return true;
  }

  @Override
  public final boolean onMenuItemActionExpand(MenuItem item)
  {
    this.activity.filterStations(null);
    // Returning true lets the expansion go ahead.
    return true;
  }
}
