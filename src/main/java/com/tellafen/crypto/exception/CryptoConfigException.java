/*
 * Failure loading or parsing the provider definition, with a message or cause.
 */
package com.tellafen.crypto.exception;

public class CryptoConfigException extends Exception
{
	public CryptoConfigException(String message)
	{
		super(message);
	}

	public CryptoConfigException(Throwable cause)
	{
		super(cause);
	}
}
