/*
 * When the no-connection dialog is cancelled, clears HttpSession's shared warning flag so that
 * request sends requests again.
 */
package com.eltaza.net;

import android.content.DialogInterface;

final class WarningCancelListener
  implements DialogInterface.OnCancelListener
{
  final WarningDialogRunnable runnable;

  WarningCancelListener(WarningDialogRunnable runnable)
  {
    this.runnable = runnable;
  }

  public final void onCancel(DialogInterface dialog)
  {
    HttpSession.warningShowing.set(false);
  }
}
