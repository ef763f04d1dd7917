/*
 * Failure on a device's named data items, carrying a message or cause.
 */
package com.tellafen.crypto.exception;

public class DataException extends Exception
{
	public DataException(String message)
	{
		super(message);
	}

	public DataException(Throwable cause)
	{
		super(cause);
	}
}
