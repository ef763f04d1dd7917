package com.tellafen.crypto.exception;

public class SetPasswordException extends Exception
{
	public SetPasswordException()
	{
	}

	public SetPasswordException(String message)
	{
		super(message);
	}

	public SetPasswordException(Throwable cause)
	{
		super(cause);
	}
}
