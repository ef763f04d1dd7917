package com.tellafen.crypto.exception;

public class NoDeviceExistException extends Exception
{
	public NoDeviceExistException()
	{
	}

	public NoDeviceExistException(String message)
	{
		super(message);
	}

	public NoDeviceExistException(Throwable cause)
	{
		super(cause);
	}
}
