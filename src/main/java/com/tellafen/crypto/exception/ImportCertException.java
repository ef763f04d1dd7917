/*
 * Wraps the cause when storing a certificate into a container fails.
 */
package com.tellafen.crypto.exception;

public class ImportCertException extends Exception
{
	public ImportCertException(Throwable cause)
	{
		super(cause);
	}
}
