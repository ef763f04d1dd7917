/*
 * Handle to a device-held symmetric key, known by its name and algorithm.
 */
package com.tellafen.crypto;

public interface SKey
{
	String getName();
	String getAlgName();
}
