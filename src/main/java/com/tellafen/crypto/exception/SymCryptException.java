package com.tellafen.crypto.exception;

public class SymCryptException extends Exception
{
	public SymCryptException()
	{
	}

	public SymCryptException(String message)
	{
		super(message);
	}

	public SymCryptException(Throwable cause)
	{
		super(cause);
	}
}
