package com.tellafen.crypto.exception;

public class VerifyException extends Exception
{
	public VerifyException()
	{
	}

	public VerifyException(String message)
	{
		super(message);
	}

	public VerifyException(Throwable cause)
	{
		super(cause);
	}
}
