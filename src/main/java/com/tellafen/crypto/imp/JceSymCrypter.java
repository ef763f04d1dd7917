/*
 * Adapts an initialized JCE Cipher to SymCrypter's buffer-form primitives; the algorithm name is
 * passed to SymCrypterBase.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.exception.SymCryptException;

import javax.crypto.Cipher;

public class JceSymCrypter extends SymCrypterBase
{
	private Cipher cipher;

	public JceSymCrypter(String alg, Cipher cipher)
	{
		super(alg);
		this.cipher = cipher;
	}

	@Override
	public int symCryptUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException
	{
		try
		{
			// Returns the bytes written, which can be fewer than inputLength while a block cipher
			// holds back a partial block; a too-small output buffer's ShortBufferException is
			// wrapped.
			return cipher.update(input, inputOffset, inputLength, output, outputOffset);
		}
		catch (Exception e)
		{
			throw new SymCryptException(e);
		}
	}

	@Override
	public int symCryptFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException
	{
		try
		{
			// doFinal flushes the buffered input plus padding and resets the Cipher.
			return cipher.doFinal(input, inputOffset, inputLength, output, outputOffset);
		}
		catch (Exception e)
		{
			throw new SymCryptException(e);
		}
	}
}
