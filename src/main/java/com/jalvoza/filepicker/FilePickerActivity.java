/*
 * Lets the user browse directories below external storage and return one to the caller. The
 * activity owns a FileBrowser and shares it with the navigator and the list fragment; a
 * BrowserListener turns every directory change into a parent-button update and a list refresh, and
 * the back key walks up one level until the storage root.
 */
package com.jalvoza.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.jalvoza.filepicker.fragments.FileListFragment;
import com.jalvoza.filepicker.navigation.DefaultFileNavigator;
import com.jalvoza.filepicker.navigation.FileNavigator;

import java.io.File;

/**
 * Directory picker. "Use" returns the current directory's absolute path as the
 * "com.jalvoza.filepicker.PATH" extra with RESULT_OK. Cancel and back finish without setting
 * a result.
 */
public class FilePickerActivity extends FragmentActivity {
	
	FileListFragment fileList = null;
	protected FileBrowser browser = new FileBrowser();
	protected FileNavigator navigator = null;
	File selectedFile = null;
	Button parentButton = null;
	private Button useButton = null;
	private Button cancelButton = null;
	
	public FilePickerActivity() {
		// Field initializers run first, so browser already exists when the navigator wraps it.
		this.navigator = new DefaultFileNavigator(browser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.filePickerLayout);
		
		parentButton = (Button) findViewById(ViewIds.parentButton);
		useButton = (Button) findViewById(ViewIds.useButton);
		cancelButton = (Button) findViewById(ViewIds.cancelButton);

		
		// listens on changes to the browser's directory
		browser.setListener(new BrowserListener(this));
		
		// The listener fires only on later changes, so the starting state is set here.
		if(browser.isAtRoot()) {
			parentButton.setEnabled(false);
		}

		// Assumes the layout declares the list fragment; browser and navigator go to it so all
		// parts share one location.
		fileList = (FileListFragment) getSupportFragmentManager().findFragmentById(ViewIds.fileListFragment);
		fileList.setBrowser(this.browser);
		fileList.setNavigator(this.navigator);
		fileList.setOnFileClickListener(new FileClickListener(this));

	}

	public void onParentClick(View v) {
		browser.setPath(browser.getCurrentFile().getParent());
	}
	
	public void onUseClick(View v) {
		// return the current directory to the caller
		Intent data = new Intent();
		data.putExtra("com.jalvoza.filepicker.PATH", browser.getCurrentFile().getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
	
	public void onCancelClick(View v) {
		// Without setResult the caller receives RESULT_CANCELED.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Same parent test as BrowserListener, so back and the parent button agree.
		if((browser.getCurrentFile().getParentFile() != null)
		&& !browser.getCurrentFile().getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			browser.setPath(browser.getCurrentFile().getParent());
		}
		else {
			finish();
		}
	}

}
