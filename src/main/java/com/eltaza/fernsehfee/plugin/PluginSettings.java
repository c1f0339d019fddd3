package com.eltaza.fernsehfee.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.List;

public class PluginSettings extends PreferenceActivity {
	private List headers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data == null ? new Intent() : data);
        
        switch (requestCode) {
            case 1:
                if(data==null) return;

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("fileDownloadFolder", data.getStringExtra("com.jalvoza.filepicker.PATH"));
                editor.commit();
                break;
        }
    }
    
    @Override
    public void onBuildHeaders(List target) {
    	this.headers = target;
    	loadHeadersFromResource(R.xml.plugin_headers, headers);
    }
}
