/*
 * Shows a preference screen whose XML resource is named by the fragment's "resource" argument and
 * keeps each entry's summary in step with the stored values. onCreate registers the fragment as a
 * shared-preferences listener, inflates the screen and fills every summary once; each later change
 * walks the whole tree again with the changed key. Text entries show their stored string, or
 * asterisks for password inputs that have a value. Checkboxes keyed "radio_<group>_..." act as
 * radio buttons: changing one sets it checked and clears the others of its group.
 */
package com.eltaza.otrapp.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputType;

public class DefaultPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences preferences = null;
	/**
	 * Set while setChecked runs on radio siblings; setChecked stores the new value, which fires
	 * onSharedPreferenceChanged again, and this flag makes that call return without walking the
	 * tree.
	 */
	private boolean updating = false;

    /***
     * Create Preferences View
     *
     * @param (Bundle) savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	if (this.getActivity() != null)
    	{
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (preferences != null)
            {
            	preferences.registerOnSharedPreferenceChangeListener(this);
	    		// The arguments must carry under "resource" the name of an XML resource in the app
	    		// package.
	    		addPreferencesFromResource(getActivity().getResources().getIdentifier(getArguments().getString("resource"), "xml", getActivity().getPackageName()));
	    		// Only the download manager screen has the folder entry; the picker's result goes to
	    		// the activity.
	    		if (findPreference("fileDownloadFolder") != null)
	    			findPreference("fileDownloadFolder").setOnPreferenceClickListener(new FolderPickClickListener(getActivity()));
	    		// A null key fills summaries only, since the radio branch needs a changed key.
	    		updatePreferences(getPreferenceScreen(), null);
            }
    	}
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (!updating)
		{
			updatePreferences(getPreferenceScreen(), key);
		}
	}
	
	private void updatePreferences(Preference category, String keyFromCallback)
    {
    	// if-abfrage, damit getPrefernce nicht auf null zugreift
    	if (category != null)
    	{
	    	// Groups nest, so the walk recurses depth-first; only groups are passed in, which
	    	// keeps this cast valid.
	    	for (int i = 0; i < ((PreferenceGroup)category).getPreferenceCount(); i++)
	    	{
	    		Preference preference = ((PreferenceGroup)category).getPreference(i);
	    		if (preference instanceof PreferenceGroup)
	    		{
	    			updatePreferences(preference, keyFromCallback);
	    		}
	    		else if (preference instanceof EditTextPreference)
	    		{
	    			// sonderbehandlung für passwort unsichtbar machen
	    			if ((((EditTextPreference)preference).getEditText().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD)
	    			{
	    				// wenn ein wert existiert, stelle **** dar, sonst nicht
	    				preference.setSummary((preferences.contains(preference.getKey()) ? "**********" : preference.getSummary()));
	    			}
	    			else
	    			{
	    				// alle anderen ganz normal in summary setzen
	    				preference.setSummary(preferences.getString(preference.getKey(), (preference.getSummary() != null ? preference.getSummary().toString() : "")));
	    			}
	    		}
				else if (preference instanceof CheckBoxPreference)
				{
					String checkboxKey = preference.getKey();
					// For example, checking radio_q_sd splits it into radio, q and sd; sibling
					// radio_q_hd has group q too, so it is set unchecked and radio_q_sd set
					// checked, while radio_size_x in group size is left alone.
					if (keyFromCallback != null && keyFromCallback.startsWith("radio_") && checkboxKey.startsWith("radio_"))
					{
						// hole die gruppe aus dem feld
						String[] keySplit = checkboxKey.split("_", 3);
						
						// wenn die gruppe gleich der gruppe der eingabe ist
						String[] callbackSplit = keyFromCallback.split("_", 3);
						
						updating = true;
						if (keySplit[1].equals(callbackSplit[1]))
						{
							if (keyFromCallback.equals(checkboxKey))
							{
								((CheckBoxPreference)preference).setChecked(true);
							}
							else
							{
								((CheckBoxPreference)preference).setChecked(false);
							}
						}
						updating = false;
					}
				}
	    	}
    	}
    }
}
