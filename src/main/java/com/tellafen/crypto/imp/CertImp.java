/*
 * Wraps one X.509 certificate, optionally tied to the container that holds its private key, and
 * exposes its fields and the operations it allows. The certificate is decoded from a stream, DER
 * bytes or Base64 text through the provider registered in the static block, and every accessor
 * reads that single cert field. Public-key work, such as signature checks and RSA encryption, runs
 * locally through JCE. Signing and decryption are handed to the container and fail when there is
 * none. The subject and issuer are rebuilt into new DN objects from their text form on each call.
 */
package com.tellafen.crypto.imp;

import android.util.Base64;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Signer;
import com.tellafen.crypto.Verifier;
import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.CertDetachedContainerException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.VerifyException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org2.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertImp implements Cert
{
	/**
	 * Null when the certificate was built from encoded data alone. createSigner,
	 * createAsymCrypter, sign and decrypting crypt all delegate to it and throw
	 * CertDetachedContainerException while it is null.
	 */
	private Container container;
	/**
	 * Every accessor reads through this field. After the no-argument constructor it must be set by
	 * parse or setX509Certificate before any other method is called, or a NullPointerException
	 * follows.
	 */
	private X509Certificate cert;
	
	static
	{
		// Registering here, once when the class loads, makes the provider available before any
		// parse overload asks for it by name. Security.addProvider returns -1 and changes nothing
		// if a provider with that name is already installed.
		Security.addProvider(new BouncyCastleProvider());
	}


	@Override
	public X509Certificate getX509Certificate()
	{
		return cert;
	}

	public void setX509Certificate(X509Certificate cert)
	{
		this.cert = cert;
	}
	
	public Container getContainer()
	{
		return container;
	}
	
	public CertImp()
	{
		container = null;
		cert = null;
	}
	
	public CertImp(Container container, X509Certificate cert)
	{
		this.container = container;
		this.cert = cert;
	}
	
	public CertImp(String certStr) throws CertException
	{
		container = null;
		parse(certStr);
	}
	
	public CertImp(byte[] certData) throws CertException
	{
		container = null;
		parse(certData);
	}
	
	/**
	 * The only decoding constructor that attaches a container, so a certificate read this way can
	 * still sign and decrypt.
	 */
	public CertImp(Container container, byte[] certData) throws CertException
	{
		this.container = container;
		parse(certData);
	}
	
	public CertImp(InputStream input) throws CertException
	{
		container = null;
		parse(input);
	}
	
	/**
	 * The stream is left open, and closing it stays with the caller. A failed lookup, unreadable
	 * input or non-X.509 result is wrapped in CertException, and the earlier cert value stays
	 * because the assignment never runs.
	 */
	public void parse(InputStream input) throws CertException
	{
		try
		{
			CertificateFactory cf = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
			cert = (X509Certificate)cf.generateCertificate(input);
		}
		catch(Exception e)
		{
			throw new CertException(e);
		}
	}
	
	/**
	 * A null array fails inside ByteArrayInputStream and, like any other failure here, comes out
	 * as CertException.
	 */
	public void parse(byte[] certData) throws CertException
	{
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(certData);
			CertificateFactory cf = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
			cert = (X509Certificate)cf.generateCertificate(bis);
			bis.close();
		}
		catch(Exception e)
		{
			throw new CertException(e);
		}
	}
	
	public void parse(String certStr) throws CertException
	{
		try
		{
			// Android's decoder skips line breaks, so text produced by getCertB64 parses back.
			// Malformed Base64 raises IllegalArgumentException, which is also wrapped as
			// CertException.
			ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(certStr.getBytes(), Base64.DEFAULT));
			CertificateFactory cf = CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
			cert = (X509Certificate)cf.generateCertificate(bis);
			bis.close();
		}
		catch(Exception e)
		{
			throw new CertException(e);
		}
	}
	
	/**
	 * 获取证书Base64字符串
	 */
	public String getCertB64() throws CertException
	{
		try
		{
			// DEFAULT encoding wraps lines at 76 characters and ends with a newline, so callers
			// that need a single-line string must strip these.
			return new String(Base64.encode(cert.getEncoded(), Base64.DEFAULT));
		}
		catch (Exception e)
		{
			throw new CertException(e);
		}
	}

	
	/**
	 * getKeyUsage is indexed in X.509 bit order, and index 0 is digitalSignature.
	 */
	@Override
	public boolean isSignCert()
	{
		// A certificate without the key usage extension is not restricted.
		return cert.getKeyUsage()==null||cert.getKeyUsage()[0];
	}

	@Override
	public boolean isEncryptCert()
	{
		// Index 3 is dataEncipherment, so a certificate that sets only keyEncipherment, index 2,
		// is not reported as an encryption certificate.
		return cert.getKeyUsage()==null||cert.getKeyUsage()[3];
	}

	@Override
	public com.tellafen.crypto.DN getSubjectDN()
	{
		// A new DN is parsed on every call, so getSubjectItem and getSubjectSameWithSignCtrl each
		// repeat that parse.
		return new com.tellafen.crypto.DN(cert.getSubjectDN().toString());
	}


	public com.tellafen.crypto.DN getIssuerDN()
	{
		return new com.tellafen.crypto.DN(cert.getIssuerDN().toString());
	}
	
	@Override
	public String getNotBeforeDateString()
	{
		@SuppressWarnings("deprecation")
		Date d = cert.getNotBefore();
		// The deprecated getters read the date in the default time zone, and no part is
		// zero-padded. A start on the fifth day of the third month therefore renders as YYYY-3-5.
		return (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
	}

	@Override
	public String getNotAfterDateString() {
		@SuppressWarnings("deprecation")
		Date d = cert.getNotAfter();
		// Same format as getNotBeforeDateString, applied to the expiry.
		return (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
	}


	public int getVersion()
	{
		return cert.getVersion();
	}

	public Date getNotBefore()
	{
		return cert.getNotBefore();
	}

	public Date getNotAfter()
	{
		return cert.getNotAfter();
	}

	@Override
	public BigInteger getSerialNumber()
	{
		return cert.getSerialNumber();
	}


	@Override
	public String getSubject()
	{
		return cert.getSubjectDN().toString();
	}

	public String getSubjectItem(int item, int index)
	{
		return getSubjectDN().getItem(item, index);
	}

	public String getSubjectItem(String item, int index)
	{
		return getSubjectDN().getItem(item, index);
	}


	public String getIssuer()
	{
		return cert.getIssuerDN().toString();
	}

	public String getIssuerItem(int item, int index)
	{
		return getIssuerDN().getItem(item, index);
	}

	public String getIssuerItem(String item, int index)
	{
		return getIssuerDN().getItem(item, index);
	}


	public String getSubjectSameWithSignCtrl()
	{
		return getSubjectDN().toStringSameWithSignCtrl();
	}

	public String getIssuerSameWithSignCtrl()
	{
		return getIssuerDN().toStringSameWithSignCtrl();
	}

	public String getPubKeyB64()
	{
		  // getEncoded gives the key's X.509 encoded form, not only the raw key value, and DEFAULT
		  // Base64 adds line breaks.
		  return new String(Base64.encode(cert.getPublicKey().getEncoded(), Base64.DEFAULT));
	}

	public String getPubKeyType()
	{
		// Stays empty for any key that is not one of the two provider classes checked below.
		String result = "";
		
		PublicKey publicKey = cert.getPublicKey();
		
		if(publicKey instanceof org2.bouncycastle.jce.provider.JCERSAPublicKey)
		{
			org2.bouncycastle.jce.provider.JCERSAPublicKey rsaPub = (org2.bouncycastle.jce.provider.JCERSAPublicKey)publicKey;
			// The bit length is the length of the modulus written in base 2. A modulus whose top
			// set bit is bit 2047 gives 2048 characters and the label "RSA 2048位".
			int modulusBits = rsaPub.getModulus().toString(2).length();
			result = "RSA "+modulusBits+"位";
		}
		else if(publicKey instanceof org2.bouncycastle.jce.provider.JCEECPublicKey)
		{
			// EC keys get this fixed label, trailing space included, with no size.
			result = "SM2 ";
		}
		
		return result;
	}

	/**
	 * Checks only the certificate's signature against the issuer's public key, not the validity
	 * dates or any chain. Any exception, including a null issuer or a non-matching key, gives
	 * false rather than propagating.
	 */
	public boolean verify(Cert issuer)
	{
		try
		{
			cert.verify(issuer.getX509Certificate().getPublicKey());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public Verifier createExtVerifier(String alg) throws VerifyException
	{
		try
		{
			// No provider name is given, so the first installed provider that supports alg is
			// used. Passing the certificate lets initVerify take its public key.
			java.security.Signature sign = java.security.Signature.getInstance(alg);
			sign.initVerify(this.cert);
			return new JceVerifier(sign);
		}
		catch (Exception e)
		{
			throw new VerifyException(e);
		}
	}

	public Signer createSigner(String alg) throws SignException,
			CertDetachedContainerException, LoginException
	{
		// Certificates parsed from bytes, text or a stream alone have no container, so signing
		// fails here before any algorithm lookup.
		if(container == null)
		{
			throw new CertDetachedContainerException();
		}
		return container.createSigner(alg);
	}

	public AsymCrypter createAsymCrypter(boolean encrypt)
			throws AsymCryptException, CertDetachedContainerException,
			LoginException
	{
		if(container == null)
		{
			throw new CertDetachedContainerException();
		}
		return container.createAsymCrypter(encrypt);
	}

	public AsymCrypter createExtEnAsymCrypter() throws AsymCryptException
	{
		try
		{
			// Uses only the certificate's public key, so it also works on detached certificates.
			// The transformation is always RSA with PKCS#1 v1.5 padding, whatever isRSACert
			// reports.
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, cert.getPublicKey());
			return new JceAsymCrypter(cipher);
		}
		catch(Exception e)
		{
			throw new AsymCryptException(e);
		}
	}


	public byte[] extAsymEnCrypt(byte[] data) throws AsymCryptException
	{
		try
		{
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, cert.getPublicKey());
			// A single doFinal limits the input to the RSA block minus padding. With a 2048-bit
			// key that is at most 256 - 11 = 245 bytes.
			return cipher.doFinal(data);
		}
		catch(Exception e)
		{
			throw new AsymCryptException(e);
		}
	}

	public boolean verifySignature(String alg, byte[] data, byte[] sign)throws VerifyException
	{
		// A fresh verifier is built on every call, so a failed algorithm lookup surfaces as
		// VerifyException before any data is checked.
		Verifier v = createExtVerifier(alg);
		return v.verify(data, sign);
	}

	public byte[] sign(String alg, byte[] data) throws SignException,
			CertDetachedContainerException, LoginException
	{
		Signer sign = createSigner(alg);
		return sign.sign(data);
	}

	public byte[] crypt(boolean encrypt, byte[] data) //encrypt=true表示加密操作，需要使用外部证书加密。否则，需要使用容器内私钥解密。
			throws AsymCryptException, CertDetachedContainerException,
			LoginException
	{
		// Encryption uses the public key and needs no container. Decryption goes to the container
		// with encrypt=false, so it throws CertDetachedContainerException when detached and may
		// need a login.
		if(encrypt)
		{
			AsymCrypter crypt = createExtEnAsymCrypter();
			return crypt.crypt(data);
		}
		else
		{
			AsymCrypter crypt = createAsymCrypter(false);
			return crypt.crypt(data);
		}
	}

	public boolean isRSACert()
	{
		// An exact, case-sensitive comparison with the provider's algorithm name.
		return cert.getPublicKey().getAlgorithm().equals("RSA");
	}

	@Override
	public boolean isSM2Cert()
	{
		// True only when the provider reports the key algorithm as exactly this dotted string. A
		// key whose algorithm reads as a name instead returns false.
		return cert.getPublicKey().getAlgorithm().equals("1.2.840.10045.2.1");
	}
}
