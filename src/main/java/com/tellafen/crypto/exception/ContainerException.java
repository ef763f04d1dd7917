/*
 * Container failure carrying either a message or an underlying cause.
 */
package com.tellafen.crypto.exception;

public class ContainerException extends Exception
{
	public ContainerException(String message)
	{
		super(message);
	}

	public ContainerException(Throwable cause)
	{
		super(cause);
	}
}
