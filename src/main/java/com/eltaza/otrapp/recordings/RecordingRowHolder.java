/*
 * Caches a recording row's views and binds a DownloadTask into them. Header entries become a
 * centered title bar with the other views hidden. Ordinary entries restore those views and show
 * either the length in minutes or the start date and time, along with the station title and an
 * icon chosen from the recording and home-loading flags.
 */
package com.eltaza.otrapp.recordings;

import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrtvpilot.data.download.DownloadTask;

public final class RecordingRowHolder {
    private TextView titleText = null;
    private ImageView recIcon = null;
    private TextView stationText = null;
    private TextView timeText = null;
    private ViewGroup container = null;

    RecordingRowHolder(View row) {
        titleText = (TextView) row.findViewById(R.id.row_item);
        recIcon = (ImageView) row.findViewById(R.id.row_rec);
        stationText = (TextView) row.findViewById(R.id.row_station);
        timeText = (TextView) row.findViewById(R.id.row_time);
        container = (ViewGroup) row.findViewById(R.id.row_container);
    }

    final void bind(DownloadTask entry) {
        titleText.setText(entry.getTitle());
        if (entry.isHeader()) {
            titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            titleText.setBackgroundResource(R.drawable.headergrad);

            timeText.setText("");
            timeText.setVisibility(View.GONE);

            stationText.setText("");
            stationText.setVisibility(View.GONE);

            recIcon.setImageResource(0);
            recIcon.setVisibility(View.GONE);
        } else {
            // Visibility is restored explicitly because a recycled row may last have shown a
            // header.
            timeText.setVisibility(View.VISIBLE);
            stationText.setVisibility(View.VISIBLE);
            recIcon.setVisibility(View.VISIBLE);

            titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleText.setBackgroundResource(0);
            if (!entry.isFuture()) {
                // duration in minutes
                long length = (entry.getEnd() - entry.getBegin()) / 1000 / 60;
                // Integer division truncates, so a span of 5,459,999 ms gives 90 and shows "90
                // min.".
                String text = new StringBuilder(
                        String.valueOf(length)).append(" min.").toString();
                timeText.setText(text);
            } else if (entry.isFuture()) {
                // Future entries show their start date and time from the begin milliseconds
                // instead of a length.
                CharSequence startedAt = DateFormat.format("yyyy-MM-dd kk:mm", entry.getBegin());
                timeText.setText(startedAt.toString());
            }
            // The text is set only when a station exists; otherwise the view keeps the text it
            // already holds.
            if (entry.getStation() != null) {
                stationText.setText(entry.getStation().getTitle());
            }
            // The record icon needs both flags; the home-loading logo is used only when that pair
            // is not met, and with neither the icon is cleared.
            if (entry.isRecording() && entry.isFuture()) {
                recIcon.setImageResource(R.drawable.rec2);
            } else if (entry.isHomeLoading()) {
                recIcon.setImageResource(R.drawable.homeloadlogo);
            } else {
                recIcon.setImageResource(0);
            }

            // In this branch the entry is not a header, so the tiled background is the one
            // applied.
            if (!entry.isHeader()) {
                container.setBackgroundResource(R.drawable.epg_bg_tiled);
            } else {
                container.setBackgroundResource(0);
            }
        }
    }
}
