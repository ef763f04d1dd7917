/*
 * Turns a one-shot verify into one verifyUpdate over the given range followed by verifyFinal with
 * the signature; subclasses implement the two steps and hold the running state between them.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Verifier;
import com.tellafen.crypto.exception.VerifyException;

public abstract class VerifierBase implements Verifier {
	public abstract void verifyUpdate(byte[] source, int start, int length) throws VerifyException;
	public abstract boolean verifyFinal(byte[] signature) throws VerifyException;

	public boolean verify(byte[] source, int start, int length, byte[] signature) throws VerifyException {
		verifyUpdate(source,start,length);
		return verifyFinal(signature);
	}
	public boolean verify(byte[] source, byte[] signature) throws VerifyException {
		verifyUpdate(source,0,source.length);
		return verifyFinal(signature);
	}
}
