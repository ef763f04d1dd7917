package com.tellafen.crypto.exception;

public class PendingException extends Exception
{
	public PendingException()
	{
	}

	public PendingException(String message)
	{
		super(message);
	}

	public PendingException(Throwable cause)
	{
		super(cause);
	}
}
