/*
 * Preference screen built from header XML. A header that carries an intent launches a picker, and
 * the path it returns is saved as fileDownloadFolder.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eltaza.otrapp.preferences.DefaultPreferenceFragment;

import java.util.List;

public class PluginSettings extends PreferenceActivity {
	private List headers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super gets an empty intent in place of null, while the case below still returns early on
        // null.
        super.onActivityResult(requestCode, resultCode, data == null ? new Intent() : data);
        
        switch (requestCode) {
            case 1:
                if(data==null) return;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the picker's PATH extra; commit writes synchronously.
                editor.putString("fileDownloadFolder", data.getStringExtra("com.jalvoza.filepicker.PATH"));
                editor.commit();
                break;
        }
    }
    
    @Override
    public void onHeaderClick(Header header, int position) {
        // The download folder header holds the file picker intent; its result arrives as request 1.
        if (header.intent != null) {
            // Every header that has an intent reports back as request 1, so its result is always
            // treated as a folder path.
            startActivityForResult(header.intent, 1);
            return;
        }
        super.onHeaderClick(header, position);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only DefaultPreferenceFragment may be loaded from a header; any other fragment name is
        // refused.
        return DefaultPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onBuildHeaders(List target) {
    	this.headers = target;
    	loadHeadersFromResource(R.xml.plugin_headers, headers);
    }
}
