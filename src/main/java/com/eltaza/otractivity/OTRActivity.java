/*
 * Adds a quit menu item to a SherlockActivity and passes a quit request back down the stack.
 * Choosing the item, or getting a child result with RESULT_OK and the QUIT extra, sets that same
 * result and finishes. Each activity started for result therefore closes in turn back to the
 * first.
 */
package com.eltaza.otractivity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base activity with a quit menu entry that passes the quit request on to
 * the calling activity.
 */
public class OTRActivity extends SherlockActivity {

    /** 
     * The optionsMenu
     */
	private Menu optionsMenu = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		MenuInflater inflater = getSupportMenuInflater();
		// Subclasses that inflate the base menu themselves already hold the quit item.
		if (menu.findItem(MenuIds.quit) == null) inflater.inflate(MenuResources.menuResId, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home selection does nothing here and falls through to the superclass.
		if (menuItem.getItemId() == android.R.id.home) {
		} else if (menuItem.getItemId() == MenuIds.quit) {
			Intent homeIntent = new Intent().putExtra("com.eltaza.otrapp.QUIT", true);
			setResult(RESULT_OK, homeIntent);
			finish();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QUIT extra defaults to false, so ordinary results from child activities leave this
		// activity open.
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("com.eltaza.otrapp.QUIT", false)) {
			Intent homeIntent = new Intent().putExtra("com.eltaza.otrapp.QUIT", true);
			setResult(RESULT_OK, homeIntent);
			finish();
		}
	}
}
