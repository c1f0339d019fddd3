/*
 * Handler callback that places the "now" line on the time grid and then schedules itself again.
 * When the displayed date is today, it turns the current time into fractional hours, sets the
 * line's left margin, shows it half transparent and calls resetPosition. It then posts message 1
 * again after 30 seconds, or after 1 second while nowLine is still null.
 */
package com.eltaza.otrapp.epgcontrol.horizontal;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltaza.otrapp.time.CalendarUtil;

import java.util.Calendar;

final class TimeIndicatorUpdater
    implements Handler.Callback
{
    final HorizontalEPGControl control;

    TimeIndicatorUpdater(HorizontalEPGControl control)
    {
        this.control = control;
    }

    @Override
    public final boolean handleMessage(Message msg)
    {
        if (control.nowLine != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) control.nowLine.getLayoutParams();

            Calendar nowTime = CalendarUtil.now();
            // Day, month and year must all match; on any other date the line is neither moved nor
            // shown, but polling goes on.
            if (nowTime.get(Calendar.DAY_OF_MONTH) == control.currentDate.get(Calendar.DAY_OF_MONTH)
                    && nowTime.get(Calendar.MONTH) == control.currentDate.get(Calendar.MONTH)
                    && nowTime.get(Calendar.YEAR) == control.currentDate.get(Calendar.YEAR))
            {
                // For example, at 14:30:30 this gives 30/60 = 0.5, plus 30 = 30.5, divided by 60 ≈
                // 0.508, plus 14 = 14.508 hours.
                float minutes = nowTime.get(Calendar.SECOND) / 60.0f;
                minutes += nowTime.get(Calendar.MINUTE);
                minutes /= 60.0f;
                minutes += nowTime.get(Calendar.HOUR_OF_DAY);
                float MARGIN = 20;
                params.setMargins((int) ((minutes * control.columnWidth - MARGIN) * control.density), 0, 0, 0);
                control.nowLine.setLayoutParams(params);
                // A NoSuchMethodError from setAlpha is ignored, so the line is still shown, just
                // without transparency.
                try
                {
                    control.nowLine.setAlpha(0.5f);
                }
                catch (NoSuchMethodError e)
                {
                    // Ignore...
                }
                control.nowLine.setVisibility(View.VISIBLE);
                control.resetPosition();
            }

            control.nowLineHandler.sendEmptyMessageDelayed(1, 30000);
        }
        else
        {
            control.nowLineHandler.sendEmptyMessageDelayed(1, 1000);
        }

        return true;
    }
}
