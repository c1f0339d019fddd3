package com.eltaza.net;

/**
 * Thrown once one request has failed six times in a row.
 */
public final class RetryLimitException extends Exception
{
	/**
	 * Default constructor for the RetryLimitException class.
	 */
	public RetryLimitException() 
	{
		super();
	}
}
