/*
 * Builds an alert dialog with a selectable row per channel and saves the result on OK.
 * onCreateDialog reads the channel list JSON from the file cache and falls back to an empty list
 * if parsing fails. It then copies the channels into visibleChannels and adds each entry of
 * checkedChannels whose title matches no existing name. OK writes visibleChannels back into the
 * list, sets a shown flag in shared preferences and saves the list JSON under the key it was read
 * from; Cancel only dismisses.
 */
package com.eltaza.otrapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.channelsettings.model.ui.ChannelAdapter;
import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Dialog that lists the channels and lets
 * the user select or unselect them.
 */
public class ManageChannelDialogFragment extends SherlockDialogFragment implements DialogInterface.OnClickListener {
    /**
     * channel List key
     */
    public static String channelListKey = "com.eltaza.otrapp.dialogs.MANAGE_CHANNEL";
    /**
     * Key of the channel sorting.
     */
    public static String sortingKey = "com.eltaza.otrapp.channels.SORTING";
    /**
     * Version passed when loading the channel list from the cache.
     */
    public static long defaultVersion = -1;
    /**
     * Tag of this dialog.
     */
    public static String dialogTag = "com.eltaza.otrapp.dialogs.MANAGE_CHANNEL";
    private ChannelList channelList = null;
    private FileCache settings = null;
    private FragmentMarker dismissListener = null;
    private ArrayList checkedChannels = new ArrayList();
    private Spinner sortSpinner = null;
    /**
     * The rows the adapter shows; on OK they become the channels of channelList.
     */
    ArrayList visibleChannels = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.managechannels_dialog, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(R.string.channel_management);
        dialog.setPositiveButton(R.string.ok, this);
        dialog.setNegativeButton(R.string.cancel, this);
        dialog.setView(layout);

        settings = (FileCache) CacheProvider.getCache(getActivity());
        // Reads the stored list under channelListKey, passing defaultVersion and an
        // EmptyJsonSource to settings.load.
        String channelListJson = settings.load(channelListKey, defaultVersion, new EmptyJsonSource());

        try {
            // Malformed JSON does not stop the dialog; the catch below starts from an empty
            // ChannelList.
            channelList = ChannelList.fromJson(channelListJson);
        } catch (JSONException e) {
            // fall back to an empty channel list
            channelList = new ChannelList();
        }

        // A new list holding the same Channel objects: adding or removing rows leaves
        // channelList's own list alone, but changes to a Channel show in both.
        visibleChannels = new ArrayList(channelList.getChannels());


        //add the 'new' channels
        for (ChannelSettings setting : (ArrayList<ChannelSettings>) checkedChannels) {
            boolean contains = false;
            for (Channel channel : (ArrayList<Channel>) channelList.getChannels()) {
                // Names must match exactly, case included. The scan does not stop at a match;
                // contains only records whether any name matched.
                if (channel.getName().equals(setting.getTitle())) {
                    contains = true;
                }
            }

            if (!contains) {
                Channel channel = new Channel(setting.getTitle(), true);
                channelList.addChannel(channel);
                // The new channel goes into both lists, so it is shown and also part of
                // channelList.
                visibleChannels.add(channel);
            }
        }

        ListView listView = (ListView) layout.findViewById(R.id.manageChannelListView);
        // The select listener also gets the ListView.
        listView.setAdapter(new ChannelAdapter(getActivity(), visibleChannels, new ChannelSelectListener(this, listView)));

        return dialog.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                channelList.setChannels(visibleChannels);

                Activity activity = getActivity();
                SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("com.eltaza.otr.global", Activity.MODE_PRIVATE);

                String shownKey = channelListKey + ".SHOWN";
                SharedPreferences.Editor editor = preferences.edit();

                // Records that the user confirmed the dialog; commit writes the preference
                // synchronously before the list is saved.
                editor.putBoolean(shownKey, true);
                editor.commit();

                // Saved under the same key onCreateDialog reads, so the next opening shows these
                // channels.
                settings.save(channelListKey, channelList.toJson().toString());
                if (dismissListener != null) {
                    FragmentMarker listener = dismissListener;
                }
                dialog.dismiss();
                break;
            case Dialog.BUTTON_NEGATIVE:
                if (dismissListener != null) {
                    FragmentMarker listener = dismissListener;
                }
                // Cancel leaves the cache and the preference untouched.
                dialog.dismiss();
                break;
        }
    }
}
