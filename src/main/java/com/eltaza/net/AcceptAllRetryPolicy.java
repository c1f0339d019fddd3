/*
 * Retry policy whose answer is true for every attempt number.
 */
package com.eltaza.net;

public final class AcceptAllRetryPolicy
  implements RetryPolicy
{
  public final boolean shouldRetry(int attempt)
  {
    return true;
  }
}
