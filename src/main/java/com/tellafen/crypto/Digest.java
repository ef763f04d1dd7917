/*
 * Hash contract: init picks the algorithm, update accumulates and getDigest finishes; the digest
 * overloads do it in one call.
 */
package com.tellafen.crypto;

public interface Digest
{
	void init(String algorithm);
	void update(byte[] data, int offset, int length);
	byte[] getDigest();
	byte[] digest(byte[] data, int offset, int length);
	byte[] digest(byte[] data);
}
