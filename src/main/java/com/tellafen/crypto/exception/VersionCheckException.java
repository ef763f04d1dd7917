package com.tellafen.crypto.exception;

public class VersionCheckException extends Exception
{
	public VersionCheckException()
	{
	}

	public VersionCheckException(String message)
	{
		super(message);
	}

	public VersionCheckException(Throwable cause)
	{
		super(cause);
	}
}
