/*
 * Action-bar provider that shows a storage button and owns the persisted file choice. A click
 * opens a popup through DownloadChoiceClickListener, whose menu listeners write the choice to an
 * int preference and then call the ChoiceListener set here. loadChoice reads the same preference
 * back. The context field is set only by the Context constructor, and the button and popup both
 * depend on it.
 */
package com.eltaza.otrapp.providers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.views.ImageButtonSupport;

public final class DownloadChoiceActionProvider extends ActionProvider {
	Context context;
	ChoiceListener listener;
	
	
	/** Returns the current choice, which files should be shown */
	public static FileChoice loadChoice(Context context) {
		FileChoice choice = FileChoice.ONLY_DOWNLOADS;
		// A stored value that matches no constant's ordinal keeps the ONLY_DOWNLOADS default.
		int id = AppUtils.getIntPref(context, "downloaded_choice_action_provider_radio", FileChoice.ONLY_DOWNLOADS.ordinal());
		if (id == FileChoice.ONLY_DOWNLOADS.ordinal()) {
			choice = FileChoice.ONLY_DOWNLOADS;
		} else if (id == FileChoice.ALL_FILES.ordinal()) {
			choice = FileChoice.ALL_FILES;
		}
		return choice;
	}
	
	public final DownloadChoiceActionProvider setChoiceListener(ChoiceListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	public final View onCreateActionView() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		// Eight density-independent pixels on each side, so a density of 2.0 gives 16 pixels.
		int padding = (int)(8f * dm.density); 
		
		ImageButtonSupport view = new ImageButtonSupport(context);
		view.setImageResource(R.drawable.ic_action_storage);
		view.setPadding(padding, padding, padding, padding);
		
		view.setClickable(true);
		view.setOnClickListener(new DownloadChoiceClickListener(this, view));
		
		return view;
	}
	
	protected DownloadChoiceActionProvider() {
		super(null);
	}

	/** ABS's MenuInflater creates the provider through this constructor. */
	public DownloadChoiceActionProvider(Context context) {
		super(context);
		this.context = context;
	}
}
