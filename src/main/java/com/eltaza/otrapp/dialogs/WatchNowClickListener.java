/*
 * Watch-now button of the current-program dialog. It packs the title, channel name and EPG id into
 * a bundle and passes it, with localized title, message and install texts, to
 * AppUtils.openOrPromptInstall for the live-TV app package. It then closes the dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otractivity.dialogs.AppUtils;

final class WatchNowClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    final ShowCurrentInformationDialog owner;
    
    WatchNowClickListener(final ShowCurrentInformationDialog owner, final Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", this.owner.program.getTitle());
        bundle.putString("station", this.owner.program.getChannelName());
        // The EPG id goes in as a long under "epgid", beside the two strings.
        bundle.putLong("epgid", this.owner.program.getEpgId());
        final String title = this.owner.getString(R.string.watch_now);
        final String message = this.owner.getString(R.string.live_tv_content);
        this.owner.getString(R.string.watch_now);
        final String installText = this.owner.getString(R.string.install_sf);
        AppUtils.openOrPromptInstall(this.owner.getActivity(), "com.eltaza.SchoenerFernsehen2", title, message, installText, bundle);
        // The dialog is closed as soon as the helper returns.
        this.dialog.dismiss();
    }
}
