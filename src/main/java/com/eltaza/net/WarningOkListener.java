/*
 * The dialog's OK button dismisses it and clears HttpSession's shared warning flag, so that later
 * requests go to the network again.
 */
package com.eltaza.net;

import android.content.DialogInterface;

final class WarningOkListener
  implements DialogInterface.OnClickListener
{
  final WarningDialogRunnable runnable;

  WarningOkListener(WarningDialogRunnable runnable)
  {
    this.runnable = runnable;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    HttpSession.warningShowing.set(false);
  }
}
