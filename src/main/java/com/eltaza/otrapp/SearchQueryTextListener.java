/*
 * Filters the station grid from the search view's text, both while typing and on submit.
 */
package com.eltaza.otrapp;

import com.actionbarsherlock.widget.SearchView;

final class SearchQueryTextListener implements SearchView.OnQueryTextListener
{
  final StationManagerActivity activity;

  SearchQueryTextListener(StationManagerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onQueryTextChange(String query)
  {
    this.activity.filterStations(query);
    // Filtering on each change makes the grid follow typing, and true marks the event handled.
    return true;
  }

  @Override
  public final boolean onQueryTextSubmit(String query)
  {
    this.activity.filterStations(query);
    return true;
  }
}
