package com.tellafen.crypto.exception;

public class ImportKeyPairException extends Exception
{
	public ImportKeyPairException()
	{
	}

	public ImportKeyPairException(String message)
	{
		super(message);
	}

	public ImportKeyPairException(Throwable cause)
	{
		super(cause);
	}
}
