package com.tellafen.crypto.exception;

public class CertException extends Exception
{
	public CertException()
	{
	}

	public CertException(String message)
	{
		super(message);
	}

	public CertException(Throwable cause)
	{
		super(cause);
	}
}
