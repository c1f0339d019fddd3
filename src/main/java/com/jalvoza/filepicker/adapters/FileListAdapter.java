/*
 * Builds list rows for File items by inflating the item layout and binding each file through a
 * ViewHolder.
 */
package com.jalvoza.filepicker.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvoza.filepicker.LayoutIds;
import com.jalvoza.filepicker.ViewIds;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends ArrayAdapter {
	private Activity activity = null;

	public FileListAdapter(Activity activity, ArrayList files) {
		super(activity, LayoutIds.fileItemLayout, ViewIds.fileName, files);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled row reuses the holder stored in its tag, so inflation happens only for new
		// rows.
		if(view == null) {
			view = LayoutInflater.from(this.activity).inflate(LayoutIds.fileItemLayout, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Items must be File objects, or this cast fails.
		holder.bind( (File) this.getItem(position) );
		
		return view;
	}
}
