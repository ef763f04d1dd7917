/*
 * Adapts an initialized JCA Signature to VerifierBase by supplying the incremental verify steps.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.exception.VerifyException;

import java.security.Signature;
import java.security.SignatureException;

public class JceVerifier extends VerifierBase
{
	private Signature signature;

	public JceVerifier(Signature signature)
	{
		this.signature = signature;
	}

	@Override
	public void verifyUpdate(byte[] source, int start, int length) throws VerifyException
	{
		try
		{
			signature.update(source, start, length);
		}
		catch (SignatureException e)
		{
			throw new VerifyException(e);
		}
	}

	@Override
	public boolean verifyFinal(byte[] sign) throws VerifyException
	{
		try
		{
			// Returns false on a mismatch, and a SignatureException, for example from an
			// unparsable signature, is wrapped instead; the Signature is reset for reuse.
			return signature.verify(sign);
		}
		catch (SignatureException e)
		{
			throw new VerifyException(e);
		}
	}
}
