/*
 * Button handler that dismisses the cost dialog and opens a download redirect page for the
 * selected show through an ACTION_VIEW intent. It reads the station title and begin time from the
 * dialog's data source and the email and password from the stored user settings. From these it
 * builds a query with a checksum over time and station and a salted MD5 of the password. Every
 * parameter is URL-encoded before it goes into the query.
 */
package com.eltaza.fernsehfee.plugin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eltaza.otractivity.dialogs.AppUtils;
import com.eltaza.otrapp.account.UserSettings;

import java.net.URLEncoder;

final class DownloadClickListener
        implements DialogInterface.OnClickListener {
    CostDialogGeneral owner;

    DownloadClickListener(CostDialogGeneral dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.owner.dismissListener != null) {
            DialogCallback dialogCallback = this.owner.dismissListener;
        }
        try {
            UserSettings settings = UserSettings.load(this.owner.getActivity());
            String station = this.owner.dataSource.getStation().getTitle();
            long time = this.owner.dataSource.getBegin();

            // cs is computed from the same time and station values that are later sent as the
            // station and time parameters, so the three must stay consistent.
            String url_cs_raw = AppUtils.md5("LINK_SALT_1 " + time + " LINK_SALT_2 " + station + " LINK_SALT_3");
            String url_cs = URLEncoder.encode(url_cs_raw, "UTF-8");
            String url_email = URLEncoder.encode(settings.getEmail(), "UTF-8");
            // The raw password is never put into the URL. Only its salted MD5, URL-encoded, goes
            // out as the hash parameter.
            String url_pass_md5 = AppUtils.md5(settings.getPassword() + "PASSWORD_SALT");
            String url_pass = URLEncoder.encode(url_pass_md5, "UTF-8");
            String url_station = URLEncoder.encode(station, "UTF-8");
            String url_time = URLEncoder.encode(String.valueOf(time), "UTF-8");
            String urlstr = "http://www.mediaservice.example/v2/?go=downloadredirect&station=" + url_station + "&time=" + url_time + "&cs=" + url_cs + "&email=" + url_email + "&hash=" + url_pass;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(urlstr));
            this.owner.activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure is only logged, and the dialog is already gone: for example,
            // URLEncoder.encode throws on a null stored email, and startActivity throws when no
            // activity handles the intent.
            AppUtils.logWithCaller("E::" + e.toString());
        }
    }
}
