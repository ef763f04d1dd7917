package com.tellafen.crypto.exception;

public class CancelException extends Exception
{
	public CancelException()
	{
	}

	public CancelException(String message)
	{
		super(message);
	}

	public CancelException(Throwable cause)
	{
		super(cause);
	}
}
