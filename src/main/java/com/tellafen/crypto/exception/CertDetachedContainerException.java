package com.tellafen.crypto.exception;

public class CertDetachedContainerException extends Exception
{
	public CertDetachedContainerException()
	{
	}

	public CertDetachedContainerException(String message)
	{
		super(message);
	}

	public CertDetachedContainerException(Throwable cause)
	{
		super(cause);
	}
}
