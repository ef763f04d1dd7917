/*
 * Single-call asymmetric encrypt or decrypt; JceAsymCrypter implements it over a JCE Cipher.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.AsymCryptException;

public interface AsymCrypter
{
	byte[] crypt(byte[] data) throws AsymCryptException;
}
