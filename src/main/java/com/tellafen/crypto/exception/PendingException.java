/*
 * Thrown by a VersionChecker that defers its decision to the listener.
 */
package com.tellafen.crypto.exception;

public class PendingException extends Exception
{
}
