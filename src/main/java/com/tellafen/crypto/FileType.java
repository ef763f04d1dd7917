/*
 * Each name is passed to KeyStore.getInstance, so it must be a KeyStore type the platform
 * supports.
 */
package com.tellafen.crypto;

/**
 * KeyStore type of the PFX that a file device takes
 */
public enum FileType
{
	PKCS12, BKS
}
