/*
 * Listener with empty callbacks; subclasses can override only onStart and onRetry.
 */
package com.eltaza.net;

public class DefaultRequestListener
  implements RequestListener
{
  public void onStart()
  {
  }

  public final void onSuccess()
  {
  }

  public void onRetry(int code)
  {
  }

  public final void onFailure()
  {
  }
}
