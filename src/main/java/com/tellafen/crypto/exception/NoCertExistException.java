package com.tellafen.crypto.exception;

public class NoCertExistException extends Exception
{
	public NoCertExistException()
	{
	}

	public NoCertExistException(String message)
	{
		super(message);
	}

	public NoCertExistException(Throwable cause)
	{
		super(cause);
	}
}
