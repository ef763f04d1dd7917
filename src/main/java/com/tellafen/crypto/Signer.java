/*
 * Signing contract used either in one call (sign, signB64, signFile, signFileB64) or incrementally
 * with signUpdate and then signFinal or signFinalB64. JceSigner supplies the incremental pair over
 * a JCA Signature.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.SignException;

public interface Signer
{
	byte[] sign(byte[] source) throws SignException;
	void signUpdate(byte[] source) throws SignException;
	String signFinalB64() throws SignException;
	String signB64(byte[] source) throws SignException;
	byte[] signFile(String filename) throws SignException;
	String signFileB64(String filename) throws SignException;
	void signUpdate(byte[] source, int start, int length) throws SignException;
	byte[] signFinal() throws SignException;
}
