package com.eltaza.net;

import android.content.DialogInterface;

/**
 * The neutral button closes the warning and clears the flag, so requests go out again.
 */
final class WarningOkListener
  implements DialogInterface.OnClickListener
{
  final WarningDialogRunnable paramWarningDialogRunnable;

  WarningOkListener(WarningDialogRunnable paramWarningDialogRunnable)
  {
    this.paramWarningDialogRunnable = paramWarningDialogRunnable;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    HttpSession.warningShowing.set(false);
  }
}
