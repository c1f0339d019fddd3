package com.eltaza.net;

/**
 * Callbacks for the start, retries, success and failure of a request.
 */
public interface RequestListener
{
  public abstract void onStart();

  public abstract void onSuccess();

  public abstract void onRetry(int code);

  public abstract void onFailure();
}
