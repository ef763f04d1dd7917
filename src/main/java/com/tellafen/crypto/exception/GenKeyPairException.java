package com.tellafen.crypto.exception;

public class GenKeyPairException extends Exception
{
	public GenKeyPairException()
	{
	}

	public GenKeyPairException(String message)
	{
		super(message);
	}

	public GenKeyPairException(Throwable cause)
	{
		super(cause);
	}
}
