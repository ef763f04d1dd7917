/*
 * Message-less checked exception declared by Device.format when formatting fails.
 */
package com.tellafen.crypto.exception;

public class FormatDeviceException extends Exception
{
}
