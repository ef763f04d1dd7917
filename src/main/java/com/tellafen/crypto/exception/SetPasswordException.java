/*
 * Failure to change or initialize a password, carrying a message.
 */
package com.tellafen.crypto.exception;

public class SetPasswordException extends Exception
{
	public SetPasswordException(String message)
	{
		super(message);
	}
}
