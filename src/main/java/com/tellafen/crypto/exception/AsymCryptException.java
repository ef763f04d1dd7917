/*
 * Checked wrapper for the cause of a failed asymmetric encrypt or decrypt.
 */
package com.tellafen.crypto.exception;

public class AsymCryptException extends Exception
{
	public AsymCryptException(Throwable cause)
	{
		super(cause);
	}
}
