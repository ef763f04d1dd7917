/*
 * Checked wrapper for the cause of a failed certificate parse or encoding.
 */
package com.tellafen.crypto.exception;

public class CertException extends Exception
{
	public CertException(Throwable cause)
	{
		super(cause);
	}
}
