package com.eltaza.net;

import android.content.DialogInterface;

/**
 * Back or outside-tap closes the warning without the button, so the flag is cleared here too.
 */
final class WarningCancelListener
  implements DialogInterface.OnCancelListener
{
  final WarningDialogRunnable paramWarningDialogRunnable;

  WarningCancelListener(WarningDialogRunnable paramWarningDialogRunnable)
  {
    this.paramWarningDialogRunnable = paramWarningDialogRunnable;
  }

  public final void onCancel(DialogInterface paramDialogInterface)
  {
    HttpSession.warningShowing.set(false);
  }
}
