/*
 * Thrown by a VersionChecker that rejects the definition's version.
 */
package com.tellafen.crypto.exception;

public class VersionCheckException extends Exception
{
}
