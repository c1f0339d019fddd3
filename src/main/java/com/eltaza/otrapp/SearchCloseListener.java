/*
 * Clears the station filter in StationManagerActivity when the search view closes.
 */
package com.eltaza.otrapp;

import com.actionbarsherlock.widget.SearchView;

final class SearchCloseListener implements SearchView.OnCloseListener
{
  final StationManagerActivity activity;

  SearchCloseListener(StationManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onClose()
  {
    this.activity.filterStations(null);
    // Returning false leaves the search view's own close handling in place.
    return false;
  }
}
