/*
 * Caches the views of one program row and paints an EpgItem into them. bind picks the row
 * background and animation from the item's time state, the title color from its flag, the time
 * range text from begin and end, and a star icon from the rating. setContext must run before bind,
 * because bind uses the context for the animation and the default text color.
 */
package com.eltaza.otrapp.epg;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.time.CalendarUtil;

import java.util.Calendar;

public final class EpgRowHolder {
    private TextView titleText = null;
    private TextView timeText = null;
    private ImageView ratingIcon = null;
    private ViewGroup container = null;
    private Context context = null;

    EpgRowHolder(View row) {
        titleText = (TextView) row.findViewById(R.id.row_item);
        timeText = (TextView) row.findViewById(R.id.row_time);
        ratingIcon = (ImageView) row.findViewById(R.id.row_rating);
        container = (ViewGroup) row.findViewById(R.id.row_container);
    }

    final void setContext(Context c) {
        context = c;
    }

    final void bind(EpgItem entry) {
        // Rows are recycled, so past and future items must clear the background and stop any flash
        // left behind by a current item that this row showed earlier.
        if (entry.getTimeState() == TimeState.PAST) {
            container.setBackgroundResource(0);
            final Animation animation = container.getAnimation();
            if (animation != null) {
                animation.reset();
            }
            container.clearAnimation();
        } else if (entry.getTimeState() == TimeState.FUTURE) {
            container.setBackgroundResource(0);

            final Animation animation = container.getAnimation();
            if (animation != null) {
                animation.reset();
            }
            container.clearAnimation();
        } else {
            // currently running: highlight and flash the row
            container.setBackgroundColor(Color.argb(90, 0, 0, 255));
            // The animation is loaded anew on each bind of a current item, and it replaces
            // whatever was running on the container.
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.flash_animation_inf);
            animation.reset();
            container.clearAnimation();
            container.startAnimation(animation);
        }

        // Flagged titles are opaque orange-yellow; all others get the platform's dark-theme
        // primary text color, which also resets the color on a recycled row.
        if (entry.isFlagged()) {
            titleText.setTextColor(Color.argb(255, 255, 190, 0));
        } else {
            titleText.setTextColor(context.getResources().getColor(
                    android.R.color.primary_text_dark));
        }

        Calendar beginCal = CalendarUtil.now();
        beginCal.setTimeInMillis(entry.getBegin());
        Calendar endCal = CalendarUtil.now();
        endCal.setTimeInMillis(entry.getEnd());
        // Begin and end are shown as hours and minutes, giving text such as "20:15 - 21:45".
        CharSequence start = DateFormat.format("kk:mm", beginCal);
        CharSequence end = DateFormat.format("kk:mm", endCal);

        titleText.setText(entry.getTitle());
        timeText.setText(start + " - " + end);

        // Ratings 1 to 5 pick the matching star image; any other value, including 0, negatives or
        // numbers above 5, shows stars0.
        if (entry.getRating() == 1) {
            ratingIcon.setImageResource(R.drawable.stars1);
        } else if (entry.getRating() == 2) {
            ratingIcon.setImageResource(R.drawable.stars2);
        } else if (entry.getRating() == 3) {
            ratingIcon.setImageResource(R.drawable.stars3);
        } else if (entry.getRating() == 4) {
            ratingIcon.setImageResource(R.drawable.stars4);
        } else if (entry.getRating() == 5) {
            ratingIcon.setImageResource(R.drawable.stars5);
        } else {
            ratingIcon.setImageResource(R.drawable.stars0);
        }
    }
}
