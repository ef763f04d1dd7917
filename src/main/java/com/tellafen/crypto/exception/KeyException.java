/*
 * Failure on a device symmetric key, carrying a message or cause.
 */
package com.tellafen.crypto.exception;

public class KeyException extends Exception
{
	public KeyException(String message)
	{
		super(message);
	}

	public KeyException(Throwable cause)
	{
		super(cause);
	}
}
