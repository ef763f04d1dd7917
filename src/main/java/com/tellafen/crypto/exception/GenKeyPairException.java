/*
 * Wraps the cause when key pair generation fails, as FileContainer does.
 */
package com.tellafen.crypto.exception;

public class GenKeyPairException extends Exception
{
	public GenKeyPairException(Throwable cause)
	{
		super(cause);
	}
}
