package com.tellafen.crypto.exception;

public class AsymCryptException extends Exception
{
	public AsymCryptException()
	{
	}

	public AsymCryptException(String message)
	{
		super(message);
	}

	public AsymCryptException(Throwable cause)
	{
		super(cause);
	}
}
