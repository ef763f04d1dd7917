/*
 * Message-less checked exception declared by Cert operations that need a private-key container.
 */
package com.tellafen.crypto.exception;

public class CertDetachedContainerException extends Exception
{
}
