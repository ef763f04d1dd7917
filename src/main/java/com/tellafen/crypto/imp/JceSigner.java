/*
 * Adapts an initialized JCA Signature to SignerBase by supplying the incremental update and final
 * steps.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.exception.SignException;

import java.security.Signature;
import java.security.SignatureException;

public class JceSigner extends SignerBase
{
	private Signature signature;

	public JceSigner(Signature signature)
	{
		this.signature = signature;
	}

	@Override
	public void signUpdate(byte[] source, int start, int length) throws SignException
	{
		try
		{
			signature.update(source, start, length);
		}
		catch (SignatureException e)
		{
			throw new SignException(e);
		}
	}

	@Override
	public byte[] signFinal() throws SignException
	{
		try
		{
			// sign() returns the signature and resets the Signature to its initialized state, so
			// the same signer can start a new message.
			return signature.sign();
		}
		catch (SignatureException e)
		{
			throw new SignException(e);
		}
	}
}
