/*
 * Wraps the cause of a failed symmetric encrypt or decrypt.
 */
package com.tellafen.crypto.exception;

public class SymCryptException extends Exception
{
	public SymCryptException(Throwable cause)
	{
		super(cause);
	}
}
