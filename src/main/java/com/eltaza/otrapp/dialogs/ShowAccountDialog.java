/*
 * Shows the user's account details, or a reactivation prompt, in an alert dialog.
 */
package com.eltaza.otrapp.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.eltaza.fernsehfee.plugin.R;
import com.eltaza.otrapp.account.AccountInfo;

import java.util.Date;

public class ShowAccountDialog extends DialogFragment {

    /**
     * Set only by newInstance. When it is null, the dialog shows just the icon and title, with no
     * message and no button.
     */
    private AccountInfo ai = null;


    public static ShowAccountDialog newInstance(AccountInfo ai) {
        ShowAccountDialog sadf = new ShowAccountDialog();
        sadf.ai = ai;
        return sadf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.information);

        AlertDialog d;
        if (ai == null) d = builder.create();
        else {
            // getUntil is treated as seconds. The long literal makes the multiplication by 1000
            // use long arithmetic before the result becomes a Date.
            String until = DateFormat
                    .format("yyyy-MM-dd kk:mm", new Date(this.ai.getUntil() * 1000L))
                    .toString();
            // An id of -1 selects the reactivation text and a button to the website. Any other id
            // fills account_text with the email, points, status and formatted until time, in that
            // order.
            if (ai.getId() == -1) {
                builder.setMessage(R.string.reactivate);
                builder.setPositiveButton(R.string.goto_otr, new OpenWebsiteListener(this));
            } else {
                builder.setMessage(getString(
                        R.string.account_text,
                        ai.getEmail(),
                        ai.getGwp(),
                        ai.getStatus(),
                        until));
            }
            builder.setNeutralButton(R.string.close, new AccountDismissListener(this));
            d = builder.create();
        }

        return d;
    }
}
