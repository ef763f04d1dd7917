/*
 * DeviceException subtype for a device that could not be opened.
 */
package com.tellafen.crypto.exception;

public class DeviceOpenException extends DeviceException
{
	public DeviceOpenException()
	{
	}

	public DeviceOpenException(Throwable cause)
	{
		super(cause);
	}
}
