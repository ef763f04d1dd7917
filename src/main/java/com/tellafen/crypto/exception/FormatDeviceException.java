package com.tellafen.crypto.exception;

public class FormatDeviceException extends Exception
{
	public FormatDeviceException()
	{
	}

	public FormatDeviceException(String message)
	{
		super(message);
	}

	public FormatDeviceException(Throwable cause)
	{
		super(cause);
	}
}
