/*
 * Builds the station list for the channel settings in the background. The station XML comes from a
 * file cache that refetches through StationListFetcher. Each ITEM becomes a ChannelSettings with
 * its saved favourite flag, is filtered against the saved channel configuration, and favourites
 * are then sorted first. onPreExecute calls onSuccess and shows a cancelable dialog. onPostExecute
 * dismisses it, passes a non-empty list to onChannelsChanged or calls onRetry(0), and then calls
 * onFailure. Cancelling the dialog reaches cancel(true) through StationListCancelListener.
 */
package com.eltaza.otrapp.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eltaza.cache.CacheProvider;
import com.eltaza.cache.FileCache;
import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.channelsettings.ChannelListListener;
import com.eltaza.otrapp.channelsettings.ChannelSettings;
import com.eltaza.otrapp.channelsettings.model.Channel;
import com.eltaza.otrapp.channelsettings.model.ChannelList;
import com.eltaza.otrapp.fragments.EmptyJsonSource;
import com.eltaza.otrapp.fragments.ManageChannelDialogFragment;
import com.eltaza.otrapp.download.OtrSessionManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class StationListTask extends
        AsyncTask<Object, Object, ArrayList<ChannelSettings>> {
    /**
     * Public so other code can sort with the same favourites-first rule.
     */
    public static Comparator<ChannelSettings> favoritesFirst = new FavoritesFirstComparator();
    private ChannelListListener callback = null;
    /**
     * Package-private so StationListFetcher can make its request through it.
     */
    OtrSessionManager api;
    private Context context;
    private ProgressDialog dialog = null;

    protected final ArrayList<ChannelSettings> doInBackground(
            Object[] params) {
        return loadStations();
    }

    @Override
    protected final void onCancelled() {
        // a cancelled task skips onPostExecute; the callback still hears that it is done
        this.callback.onFailure();
    }

    protected final void onPostExecute(ArrayList<ChannelSettings> channels) {
        try {
            this.dialog.dismiss();
            this.dialog = null;
        } catch (Exception e) {
        }
        // loadStations never returns null, so only the size is checked. An empty list, whether
        // from a failed fetch, a parse error or filtering that removed everything, leads to
        // onRetry(0).
        if (channels.size() > 0) {
            this.callback.onChannelsChanged(channels);
        } else {
            this.callback.onRetry(0);
        }
        // Unlike the recording tasks, onFailure comes after the result callback here.
        this.callback.onFailure();
    }

    public StationListTask(Context pAppContext, OtrSessionManager otr,
            ChannelListListener pCallback) {
        this.callback = pCallback;
        this.api = otr;
        this.context = pAppContext;
        this.dialog = new ProgressDialog(pAppContext);
    }

    protected final void onPreExecute() {
        this.callback.onSuccess();
        this.dialog.setTitle(this.context.getString(R.string.loading));
        this.dialog.setMessage(this.context.getString(R.string.loading));
        this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.dialog.setCancelable(true);
        this.dialog.setOnCancelListener(new StationListCancelListener(this));
        this.dialog.show();
    }

    private ArrayList<ChannelSettings> loadStations() {
        ArrayList<ChannelSettings> channels = new ArrayList();

        try {
            FileCache cache = (FileCache) CacheProvider.getCache(context);
            // station list is cached for one week
            String response = cache.loadValidated("STATION_LIST_CACHE",
                    604800000L, new StationListFetcher(this), "");
            // A null response yields an empty list and therefore onRetry(0).
            if (response == null) {
                return channels;
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            ByteArrayInputStream rawInputStream = new ByteArrayInputStream(
                    response.getBytes("utf-8"));
            InputSource inputSource = new InputSource(rawInputStream);
            Document doc = builder.parse(inputSource);
            Element documentElement = doc.getDocumentElement();

            if (documentElement == null) {
                return channels;
            }
            // The saved channel configuration is read from the same cache. Unreadable JSON falls
            // back below to an empty ChannelList, which keeps every station.
            String configJson = cache.load(
                    ManageChannelDialogFragment.channelListKey,
                    ManageChannelDialogFragment.defaultVersion,
                    new EmptyJsonSource());

            ChannelList channelList;
            try {
                channelList = ChannelList.fromJson(configJson);
            } catch (JSONException e) {
                channelList = new ChannelList();
            }
            // Chooses which configured stations appear: true, the default, keeps enabled ones;
            // false keeps disabled ones.
            boolean showEnabled = AppUtils.getBooleanPref(this.context,
                    ManageChannelDialogFragment.channelListKey
                            + ".SHOWN", true);

            NodeList stationNodes = documentElement
                    .getElementsByTagName("ITEM");

            if ((stationNodes == null) || (stationNodes.getLength() <= 0)) {
                return channels;

            }

            for (int i = 0; i < stationNodes.getLength(); i++) {
                Element e = (Element) stationNodes.item(i);
                ChannelSettings item = new ChannelSettings();
                item.setTitle(AppUtils.getElementText(e, "TITLE"));
                item.setCountry(AppUtils.getElementText(e, "COUNTRY"));
                item.setLanguage(AppUtils.getElementText(e, "LANGUAGE"));
                // The favourite flag comes from a preference keyed by the station title; false
                // when unset.
                item.setFavourite(AppUtils.getBooleanPref(
                        this.context.getApplicationContext(),
                        new StringBuilder("com.eltaza.otrapp.stations.favorite=")
                                .append(item.getTitle()).toString(),
                        false));
                Channel station = null;
                // Takes the first configured channel whose name equals the title exactly.
                for (Channel temp : channelList.getChannels()) {
                    if (temp.getName().equals(item.getTitle())) {
                        station = temp;
                        break;
                    }
                }
                // Stations missing from the configuration are always kept, configured ones only
                // when isEnabled matches showEnabled. For example, with showEnabled true a
                // disabled station is dropped and an enabled one kept; with false it is the
                // reverse.
                if (station == null) {
                    channels.add(item);
                } else {
                    if ((!station.isEnabled()) && (showEnabled)) {
                        // skip entry
                    } else if ((station.isEnabled()) && (!showEnabled)) {
                        // skip entry
                    } else
                        channels.add(item);
                }
            }
        } catch (ParserConfigurationException e) {
            // Parse and I/O failures are only logged; the list built so far is still sorted and
            // returned.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Collections.sort is stable, so favourites move to the front while each group keeps the
        // station order from the reply.
        Collections.sort(channels, favoritesFirst);

        return channels;
    }
}
