/*
 * Message-less signal that a requested device does not exist.
 */
package com.tellafen.crypto.exception;

public class NoDeviceExistException extends Exception
{
}
