/*
 * Single-method contract that maps an attempt number to a boolean retry answer.
 */
package com.eltaza.net;

public interface RetryPolicy
{
	boolean shouldRetry(int attempt);
}
