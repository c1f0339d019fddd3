package com.eltaza.net;

/**
 * Thrown by HttpSession.request. Messages begin with a numeric code and a colon.
 */
public final class AuthException extends Exception 
{
	/**
	 * Default constructor for the AuthException class.
	 */
	public AuthException() 
	{
		super();
	}
	
	/**
	 * Constructs the AuthException class with specified message.
	 * @param message Specifies the message to display.
	 */
	public AuthException(String message) 
	{
		super(message);
	}
}
