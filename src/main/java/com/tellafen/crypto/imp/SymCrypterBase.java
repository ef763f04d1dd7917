/*
 * Gives a symmetric cipher one-shot, chunked and stream forms on top of two abstract array
 * methods, symCryptUpdate and symCryptFinal, which each write into a caller buffer and return the
 * byte count. The algorithm string is checked against prefixes such as "AES/" and endings such as
 * "PKCS5Padding"; it sets the block size, the IV size and how large output buffers are made. The
 * array-returning forms size a buffer from it and trim the result to the count written. Calls
 * follow the usual cipher order: any number of updates, then one final.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.exception.SymCryptException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SymCrypterBase implements SymCrypter {	
	/**
	 * Only the prefix before "/", the ending, and whether "ECB" appears are read from this name.
	 */
	String alg;
	public SymCrypterBase(String alg) {
		this.alg = alg;
	}
	
	public byte[] symCryptUpdate(byte[] input, int inputOffset, int inputLength)
			throws SymCryptException {
		// The buffer is sized by getOutputLength plus one block for bytes held back by earlier
		// updates, then trimmed to the count actually written.
		byte[] output = new byte[getBlockSize()+getOutputLength(inputLength)];
		int result = symCryptUpdate(input, inputOffset, inputLength, output, 0);
		byte[] ret = new byte[result];
		System.arraycopy(output,0,ret,0,result);		
		return ret;
	}
	
	public byte[] symCryptUpdate(byte[] input) throws SymCryptException {
		byte[] output = new byte[getBlockSize()+getOutputLength(input.length)];
		int result = symCryptUpdate(input, 0, input.length, output, 0);
		byte[] ret = new byte[result];
		System.arraycopy(output,0,ret,0,result);		
		return ret;
	}
	
	public byte[] symCryptFinal() throws SymCryptException {
		// Finishes with no further input, flushing whatever the subclass still holds.
		return symCryptFinal(new byte[0]);
	}
	
	public byte[] symCryptFinal(byte[] input) throws SymCryptException {
		byte[] output = new byte[getBlockSize()+getOutputLength(input.length)];
		int result = symCryptFinal(input, 0, input.length, output, 0);
		byte[] ret = new byte[result];
		System.arraycopy(output,0,ret,0,result);		
		return ret;
	}
	
	public byte[] symCrypt(byte[] input) throws SymCryptException {
		// One-shot encryption or decryption uses a single final call with all the input; the
		// output is trimmed when fewer bytes come out, for example when 32 input bytes get a
		// 48-byte PKCS5 buffer but less is written.
		byte[] output = new byte[getOutputLength(input.length)];
		int len = symCryptFinal(input,0,input.length,output,0);
		if(len!=output.length){
			byte[] bs = new byte[len];
			System.arraycopy(output,0,bs,0,len);
			output = bs;
		}
		return output;
	}
	
	public void symCrypt(InputStream input, OutputStream output) throws SymCryptException {
		// Reads 100 blocks at a time, for example 1600 bytes for AES.
		byte[] buffer = new byte[getBlockSize()*100];
		byte[] enBuffer = new byte[getOutputLength(buffer.length)];
		
		try{
			int len = 0;
			int enlen = 0;
			while((len=input.read(buffer))>0){
				enlen = symCryptUpdate(buffer,0,len,enBuffer,0);
				output.write(enBuffer,0,enlen);		
			}
			// The final call gets zero input bytes and only flushes what the updates held back.
			enlen = symCryptFinal(buffer,0,0,enBuffer,0);
			if(enlen!=0)
				output.write(enBuffer,0,enlen);			
		}catch(IOException e){
			throw new SymCryptException(e);
		}
	}
	
	public int getOutputLength(int inputLength) {
		int blockSize = getBlockSize();
		// Only a name ending in PKCS5Padding grows: 20 bytes with 16-byte blocks gives (1+1)*16 =
		// 32, and 32 bytes gives 48, because a full padding block is added.
		if(alg.endsWith("NoPadding")||!alg.endsWith("PKCS5Padding")){
			return inputLength;
		}else{
			return (inputLength/blockSize+1)*blockSize;
		}
	}
	
	public int getBlockSize() {
		int blockSize = 16;
		// Block size comes from the prefix before "/". An unlisted algorithm gives 16, the largest
		// listed block, so that buffers sized from it still hold its output.
		if(alg.startsWith("DES/")) blockSize = 8;
		else if(alg.startsWith("DESede/")) blockSize = 8;
		else if(alg.startsWith("AES/")) blockSize = 16;
		else if(alg.startsWith("SSF33/")) blockSize = 16;
		else if(alg.startsWith("SCB2/")) blockSize = 16;
		else if(alg.startsWith("SMS4/")) blockSize = 16;
		return blockSize;
	}	
	
	/**
	 * Uses the same prefixes as getBlockSize, but an unknown algorithm gives 0.
	 */
	static public int getIvSize(String alg) {
		if(alg.startsWith("DES/"))
			return 8;
		else if(alg.startsWith("DESede/"))
			return 8;
		else if(alg.startsWith("AES/"))
			return 16;
		else if(alg.startsWith("SSF33/"))
			return 16;
		else if(alg.startsWith("SCB2/"))
			return 16;
		else if(alg.startsWith("SMS4/"))
			return 16;
		else return 0;
	}

	/**
	 * Any name without "ECB" anywhere in it is treated as needing an IV.
	 */
	public static boolean isNeedIv(String alg) {
		if(alg.indexOf("ECB")==-1)
			return true;
		else
			return false;
	}

	public abstract int symCryptUpdate(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException;
	public abstract int symCryptFinal(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws SymCryptException;
}
