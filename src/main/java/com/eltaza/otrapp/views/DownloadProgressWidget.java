/*
 * Action-bar view that fills itself from the download_progress_widget layout. Both XML
 * constructors inflate it as their last step.
 */
package com.eltaza.otrapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.CollapsibleActionView;
import com.eltaza.fernsehfee.plugin.R;

public class DownloadProgressWidget extends LinearLayout implements CollapsibleActionView {


	public DownloadProgressWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public DownloadProgressWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the layout's views direct children of this
		// LinearLayout; inflating a second time would add a second copy.
		inflater.inflate(R.layout.download_progress_widget, this, true);
	}

	@Override
	public void onActionViewExpanded() {
	}

	@Override
	public void onActionViewCollapsed() {
	}

}
