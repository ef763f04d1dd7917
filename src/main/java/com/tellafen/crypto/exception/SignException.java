package com.tellafen.crypto.exception;

public class SignException extends Exception
{
	public SignException()
	{
	}

	public SignException(String message)
	{
		super(message);
	}

	public SignException(Throwable cause)
	{
		super(cause);
	}
}
