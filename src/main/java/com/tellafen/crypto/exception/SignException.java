/*
 * Wraps the cause of a failed signing operation.
 */
package com.tellafen.crypto.exception;

public class SignException extends Exception
{
	public SignException(Throwable cause)
	{
		super(cause);
	}
}
