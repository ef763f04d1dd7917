/*
 * Signals that a requested certificate is absent or could not be read.
 */
package com.tellafen.crypto.exception;

public class NoCertExistException extends Exception
{
	public NoCertExistException()
	{
	}

	public NoCertExistException(Throwable cause)
	{
		super(cause);
	}
}
