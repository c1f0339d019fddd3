package com.eltaza.otrapp;

import com.actionbarsherlock.widget.SearchView;

/**
 * Filters on every keystroke, not only on submit.
 */
final class SearchQueryTextListener implements SearchView.OnQueryTextListener
{
  final StationManagerActivity activity;

  SearchQueryTextListener(StationManagerActivity paramStationManagerActivity)
  {
    this.activity = paramStationManagerActivity;
  }

  @Override
  public final boolean onQueryTextChange(String paramString)
  {
    this.activity.filterStations(paramString);
    return true;
  }

  @Override
  public final boolean onQueryTextSubmit(String paramString)
  {
    this.activity.filterStations(paramString);
    // Returning true marks the submit as handled, so SearchView does not run its default search.
    return true;
  }
}
