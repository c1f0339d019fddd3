/*
 * Opens an IMDb title search for a fixed query when a view is clicked. The search runs in the IMDb
 * app if its package is installed, and otherwise in the browser.
 */
package com.eltaza.otrapp.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltaza.otractivity.dialogs.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;

public final class IMDbSearchClickListener implements View.OnClickListener {
    private String query = "";

    public IMDbSearchClickListener() {
        // Instances must be built with a query; the no-argument form always throws.
        throw new InvalidParameterException();
    }

    public IMDbSearchClickListener(String query) {
        this.query = query;
    }

    @Override
    public final void onClick(View v) {
        try {
            Uri uri;
            if (AppUtils.isPackageInstalled(v.getContext(), "com.imdb.mobile")) {
                // The query is URL-encoded as UTF-8, so a space becomes a plus sign.
                uri = Uri.parse("imdb:///find?q=".concat(URLEncoder.encode(this.query, "UTF-8")).concat("&s=tt"));
            } else {
                uri = Uri.parse("http://www.imdb.de/find?q=".concat(URLEncoder.encode(this.query, "UTF-8")).concat("&s=tt"));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            v.getContext().startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
