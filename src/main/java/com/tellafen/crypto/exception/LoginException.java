/*
 * Login failure, carrying a message or the underlying cause.
 */
package com.tellafen.crypto.exception;

public class LoginException extends Exception
{
	public LoginException(String message)
	{
		super(message);
	}

	public LoginException(Throwable cause)
	{
		super(cause);
	}
}
