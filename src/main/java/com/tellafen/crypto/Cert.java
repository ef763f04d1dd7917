/*
 * Contract for an X.509 certificate that may be tied to a Container holding its private key. The
 * public-key operations (verify, createExtVerifier, createExtEnAsymCrypter, extAsymEnCrypt)
 * declare no container or login exception. Signing and private-key crypt also declare
 * CertDetachedContainerException and LoginException.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.VerifyException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface Cert
{
	X509Certificate getX509Certificate();
	void setX509Certificate(X509Certificate cert);
	Container getContainer();
	/**
	 * The three parse overloads load the certificate from a stream, raw bytes or a string, and
	 * each reports bad input as CertException.
	 */
	void parse(InputStream input) throws CertException;
	void parse(byte[] certData) throws CertException;
	void parse(String certStr) throws CertException;
	String getCertB64() throws CertException;
	boolean isSignCert();
	boolean isEncryptCert();
	DN getSubjectDN();
	DN getIssuerDN();
	String getNotBeforeDateString();
	String getNotAfterDateString();
	int getVersion();
	Date getNotBefore();
	Date getNotAfter();
	BigInteger getSerialNumber();
	String getSubject();
	/**
	 * item is a DN constant such as DN.CN, and index picks its nth occurrence, matching
	 * DN.getItem.
	 */
	String getSubjectItem(int item, int index);
	String getSubjectItem(String item, int index);
	String getIssuer();
	String getIssuerItem(int item, int index);
	String getIssuerItem(String item, int index);
	/**
	 * Counterpart of DN.toStringSameWithSignCtrl, which lists the name's parts in reverse order
	 * joined by ", ".
	 */
	String getSubjectSameWithSignCtrl();
	String getIssuerSameWithSignCtrl();
	String getPubKeyB64();
	String getPubKeyType();
	boolean verify(Cert issuer);
	Verifier createExtVerifier(String alg) throws VerifyException;
	Signer createSigner(String alg) throws SignException, CertDetachedContainerException, LoginException;
	AsymCrypter createAsymCrypter(boolean encrypt) throws AsymCryptException, CertDetachedContainerException, LoginException;
	AsymCrypter createExtEnAsymCrypter() throws AsymCryptException;
	byte[] extAsymEnCrypt(byte[] data) throws AsymCryptException;
	boolean verifySignature(String alg, byte[] data, byte[] sign) throws VerifyException;
	byte[] sign(String alg, byte[] data) throws SignException, CertDetachedContainerException, LoginException;
	byte[] crypt(boolean encrypt, byte[] data) throws AsymCryptException, CertDetachedContainerException, LoginException;
	boolean isRSACert();
	boolean isSM2Cert();
}
