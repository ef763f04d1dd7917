/*
 * Base device failure; DeviceOpenException extends it, so catching this covers both.
 */
package com.tellafen.crypto.exception;

public class DeviceException extends Exception
{
	public DeviceException()
	{
	}

	public DeviceException(String message)
	{
		super(message);
	}

	public DeviceException(Throwable cause)
	{
		super(cause);
	}
}
