/*
 * Runs on the UI thread. It shows the no-connection dialog only if the shared flag is clear, and
 * it sets the flag first so repeated posts do not stack dialogs. Its OK and cancel listeners clear
 * the flag.
 */
package com.eltaza.net;

import android.app.AlertDialog;

final class WarningDialogRunnable
  implements Runnable
{
  final HttpSession session;

  WarningDialogRunnable(HttpSession httpSession)
  {
    this.session = httpSession; 
  }

  public final void run()
  {
    if (!HttpSession.warningShowing.get())
    {
      HttpSession.warningShowing.set(true);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.session.activity);
      builder.setTitle(ResourceIds.titleId);
      builder.setMessage(ResourceIds.messageId);
      builder.setNeutralButton(ResourceIds.okId, new WarningOkListener(this));
      builder.setOnCancelListener(new WarningCancelListener(this));
      builder.create().show();
    }
  }
  
}
