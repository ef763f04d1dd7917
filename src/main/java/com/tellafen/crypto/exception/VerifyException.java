/*
 * Wraps the cause of a verification error; a plain mismatch returns false instead.
 */
package com.tellafen.crypto.exception;

public class VerifyException extends Exception
{
	public VerifyException(Throwable cause)
	{
		super(cause);
	}
}
