package com.eltaza.net;

import android.app.AlertDialog;

/**
 * Posted to the UI thread when a request finds no connection.
 */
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
    // Several runnables can be posted before the first one runs, so this check keeps it to one
    // dialog at a time.
    if (!HttpSession.warningShowing.get())
    {
      HttpSession.warningShowing.set(true);
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.session.activity);
      localBuilder.setTitle(ResourceIds.titleId);
      localBuilder.setMessage(ResourceIds.messageId);
      localBuilder.setNeutralButton(ResourceIds.iconId, new WarningOkListener(this));
      localBuilder.setOnCancelListener(new WarningCancelListener(this));
      localBuilder.create().show();
    }
  }
  
}
