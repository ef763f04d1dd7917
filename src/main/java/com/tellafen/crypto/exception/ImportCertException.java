package com.tellafen.crypto.exception;

public class ImportCertException extends Exception
{
	public ImportCertException()
	{
	}

	public ImportCertException(String message)
	{
		super(message);
	}

	public ImportCertException(Throwable cause)
	{
		super(cause);
	}
}
