/*
 * Contract for one key container on a Device, holding a sign key pair and an exchange key pair
 * with their certificates. The key-using and key-changing methods declare LoginException, and in
 * FileContainer each of them calls login() first. login(Login) lets the caller supply how to log
 * in.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.ContainerException;
import com.tellafen.crypto.exception.GenKeyPairException;
import com.tellafen.crypto.exception.ImportCertException;
import com.tellafen.crypto.exception.ImportKeyPairException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.SymCryptException;

public interface Container
{
	Device getDevice();
	boolean isSupportSignAlg(String alg);
	String getType();
	String[] supportSignAlgs();
	void login(Login login) throws LoginException;
	void login() throws LoginException;
	AsymCrypter createAsymCrypter(boolean encrypt) throws AsymCryptException, LoginException;
	Signer createSigner(String digestAlg) throws SignException, LoginException;
	Cert getCert(boolean signCert) throws NoCertExistException;
	/**
	 * exchange true selects the exchange pair's public key, false the sign pair's.
	 */
	byte[] getPubKey(boolean exchange) throws ContainerException;
	void generateKeyPair(int keyLen) throws GenKeyPairException, LoginException;
	void importKeyPair(byte[] keyPairEncryptByKmk, byte[] pfx) throws ImportKeyPairException, LoginException;
	void setCert(boolean signCert, Cert cert) throws ImportCertException, LoginException;
	/**
	 * In FileContainer, wapperKey is first decrypted with the sign private key and then used to
	 * decrypt wappedKeyPair, which is stored with certData.
	 */
	void importWappedKeyPair(String enrollMethod, byte[] wapperKey, byte[] wappedKeyPair, byte[] certData) throws ImportKeyPairException, AsymCryptException, SymCryptException, LoginException;
}
