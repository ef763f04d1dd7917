/*
 * Symmetric cipher contract with JCE-style streaming: update calls return the output produced so
 * far, final calls flush the rest, and symCrypt handles a whole buffer or stream.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.SymCryptException;

import java.io.InputStream;
import java.io.OutputStream;

public interface SymCrypter
{
	byte[] symCryptUpdate(byte[] input, int inputOffset, int inputLength) throws SymCryptException;
	byte[] symCryptUpdate(byte[] input) throws SymCryptException;
	byte[] symCryptFinal() throws SymCryptException;
	byte[] symCryptFinal(byte[] input) throws SymCryptException;
	byte[] symCrypt(byte[] input) throws SymCryptException;
	void symCrypt(InputStream input, OutputStream output) throws SymCryptException;
	int getOutputLength(int inputLength);
	int getBlockSize();
	/**
	 * The buffer forms write at output[outputOffset] and return the number of bytes written;
	 * JceSymCrypter maps them to Cipher.update and doFinal.
	 */
	int symCryptUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException;
	int symCryptFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException;
}
