/*
 * Signals that a selection was cancelled, optionally carrying a cause.
 */
package com.tellafen.crypto.exception;

public class CancelException extends Exception
{
	public CancelException()
	{
	}

	public CancelException(Throwable cause)
	{
		super(cause);
	}
}
