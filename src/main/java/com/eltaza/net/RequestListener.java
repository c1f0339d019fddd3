/*
 * Four callbacks: onStart, onSuccess, onRetry taking an int code, and onFailure.
 */
package com.eltaza.net;

public interface RequestListener
{
  void onStart();

  void onSuccess();

  void onRetry(int code);

  void onFailure();
}
