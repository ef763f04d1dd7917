/*
 * Wraps the cause when importing a key pair into a container fails.
 */
package com.tellafen.crypto.exception;

public class ImportKeyPairException extends Exception
{
	public ImportKeyPairException(Throwable cause)
	{
		super(cause);
	}
}
