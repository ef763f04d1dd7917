/*
 * Builds the signing API on two abstract steps, signUpdate over a byte range and signFinal. The
 * one-shot, file and Base64 forms all feed data through signUpdate and then call signFinal once,
 * and subclasses keep the running state between those calls.
 */
package com.tellafen.crypto.imp;

import android.util.Base64;

import com.tellafen.crypto.Signer;
import com.tellafen.crypto.exception.SignException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SignerBase implements Signer {
	public byte[] sign(byte[] source) throws SignException {
		signUpdate(source,0,source.length);
		return signFinal();
	}

	public void signUpdate(byte[] source) throws SignException {
		signUpdate(source,0,source.length);
	}

	public String signFinalB64() throws SignException {
		// Base64.DEFAULT output contains line breaks, and new String decodes it with the platform
		// charset.
		return new String(Base64.encode(signFinal(), Base64.DEFAULT));
	}

	public String signB64(byte[] source) throws SignException {
		return new String(Base64.encode(sign(source), Base64.DEFAULT));
	}

	public byte[] signFile(String filename) throws SignException {
		try (InputStream input=new FileInputStream(new File(filename))) {
			byte[] buffer = new byte[4096];
			int readCount;
			// read returns -1 at end of file, which ends the loop; the stream is closed by
			// try-with-resources, and an IOException becomes a SignException.
			while((readCount = input.read(buffer)) > 0){
				signUpdate(buffer,0,readCount);
			}
			return signFinal();
		} catch (IOException e) {
			throw new SignException(e);
		}
	}

	public String signFileB64(String filename) throws SignException {
		return new String(Base64.encode(signFile(filename), Base64.DEFAULT));
	}
	
	public abstract void signUpdate(byte[] source, int start, int length) throws SignException;
	public abstract byte[] signFinal() throws SignException;
}
