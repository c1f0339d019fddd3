/*
 * Opens the device dialog when the button is clicked. The dialog is built once per button from the
 * button's scanner and is reused afterwards.
 */
package app.dlna;

import android.view.View;

import com.rennoro.view.DeviceDialog;
import com.rennoro.view.ZapstreakButtonView;

public final class DeviceButtonClickListener implements View.OnClickListener {

    final ZapstreakButtonView button;

    public DeviceButtonClickListener(ZapstreakButtonView buttonView) {
        this.button = buttonView;
    }

    @Override
    public final void onClick(View view) {
        if (ZapstreakButtonView.getDialog(this.button) == null)
            ZapstreakButtonView.setDialog(this.button, new DeviceDialog(view.getContext(), ZapstreakButtonView.getScanner(this.button)));
        // The listener is attached again on every click, so the dialog reports to whatever
        // listener the button holds at that moment.
        ZapstreakButtonView.getDialog(this.button).setSelectListener(ZapstreakButtonView.getSelectListener(this.button));
        ZapstreakButtonView.getDialog(this.button).show();
    }
}
