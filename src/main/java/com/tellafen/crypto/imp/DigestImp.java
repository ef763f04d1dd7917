/*
 * Wraps a Bouncy Castle digest engine, where "SM3" is the only name that creates one, behind an
 * init, update and finish interface.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Digest;

public class DigestImp implements Digest
{
	
	private org2.bouncycastle.crypto.Digest digest;

	public void init(String algorithm)
	{
		// init("SM3") must come before update. Any other name leaves the earlier engine in place,
		// which on a fresh object is null.
		if(algorithm.equals("SM3"))
		{
			digest = new com.tellafen.ext.digest.sm3.SM3Engine();
		}
	}

	public void update(byte[] data, int offset, int length)
	{
		digest.update(data, offset, length);
	}

	public byte[] getDigest()
	{
		byte[] ret = new byte[digest.getDigestSize()];
		// A Bouncy Castle doFinal also resets the engine, so the next message can be hashed at
		// once. digest(data) also covers any bytes passed to earlier update calls.
		digest.doFinal(ret, 0);
		return ret;
	}

	public byte[] digest(byte[] data, int offset, int length)
	{
		update(data, offset, length);
		return getDigest();
	}

	public byte[] digest(byte[] data)
	{
		update(data, 0, data.length);
		return getDigest();
	}

}
