/*
 * File-backed RSA container in which each key pair lives in dir as sign.* or exchange.* files: a
 * PKCS#8 private key (.key), an X.509-encoded public key (.pub) and an optional DER certificate
 * (.cer). Each key-using or key-changing method calls login() first and then builds JCA objects
 * from these files. Every successful change ends with notifyContainerChanged. Generated keys go to
 * the sign slot, while imported and unwrapped keys go to the exchange slot, and unwrapping uses
 * the sign private key.
 */
package com.tellafen.crypto.imp.file;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.Signer;
import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.CertException;
import com.tellafen.crypto.exception.ContainerException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.GenKeyPairException;
import com.tellafen.crypto.exception.ImportCertException;
import com.tellafen.crypto.exception.ImportKeyPairException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.SymCryptException;
import com.tellafen.crypto.imp.CertImp;
import com.tellafen.crypto.imp.ContainerBase;
import com.tellafen.crypto.imp.JceAsymCrypter;
import com.tellafen.crypto.imp.JceSigner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

import javax.crypto.Cipher;

public class FileContainer extends ContainerBase
{
	private File dir;

	public FileContainer(FileDevice device, File dir)
	{
		super(device);
		this.dir = dir;
	}

	File getDir()
	{
		return dir;
	}

	private File file(boolean sign, String ext)
	{
		// sign true gives "sign" + ext and false gives "exchange" + ext; for example, file(false,
		// ".pub") is dir/exchange.pub.
		return new File(dir, (sign ? "sign" : "exchange") + ext);
	}

	private PrivateKey privateKey(boolean sign) throws GeneralSecurityException, IOException
	{
		// Keys are always read as RSA; a missing or malformed file surfaces as IOException or
		// GeneralSecurityException.
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(FileDevice.read(file(sign, ".key"))));
	}

	private PublicKey publicKey(boolean sign) throws GeneralSecurityException, IOException
	{
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(FileDevice.read(file(sign, ".pub"))));
	}

	private void savePair(boolean sign, byte[] key, byte[] pub, byte[] cert) throws IOException
	{
		FileDevice.write(file(sign, ".key"), key);
		FileDevice.write(file(sign, ".pub"), pub);
		// With no certificate the old .cer is deleted, so a stale certificate never stays next to
		// a new key.
		if(cert == null)
		{
			file(sign, ".cer").delete();
		}
		else
		{
			FileDevice.write(file(sign, ".cer"), cert);
		}
	}

	static KeyStore loadStore(FileType type, byte[] pfx, String password) throws GeneralSecurityException, IOException
	{
		// FileType names map straight to KeyStore types, so PKCS12 loads as "PKCS12" and BKS as
		// "BKS".
		KeyStore store = KeyStore.getInstance(type.name());
		store.load(new ByteArrayInputStream(pfx), password.toCharArray());
		return store;
	}

	void saveEntry(boolean sign, KeyStore store, String alias, String password) throws GeneralSecurityException, IOException
	{
		Certificate cert = store.getCertificate(alias);
		// Uses one password for both the store and the key entry; the public key is taken from the
		// entry's certificate, which is saved as well.
		savePair(sign, store.getKey(alias, password.toCharArray()).getEncoded(), cert.getPublicKey().getEncoded(), cert.getEncoded());
	}

	private AsymCrypter crypter(boolean encrypt, boolean sign) throws AsymCryptException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Encryption uses the chosen pair's public key and decryption its private key.
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, encrypt ? publicKey(sign) : privateKey(sign));
			return new JceAsymCrypter(cipher);
		}
		catch (Exception e)
		{
			throw new AsymCryptException(e);
		}
	}

	@Override
	public String getType()
	{
		return "RSA";
	}

	@Override
	public String[] supportSignAlgs()
	{
		return new String[] {"SHA1withRSA", "SHA256withRSA"};
	}

	@Override
	public AsymCrypter createAsymCrypter(boolean encrypt) throws AsymCryptException, LoginException
	{
		login();
		// Uses the exchange pair when exchange.key exists, and otherwise falls back to the sign
		// pair.
		return crypter(encrypt, !file(false, ".key").exists());
	}

	@Override
	public Signer createSigner(String digestAlg) throws SignException, LoginException
	{
		login();
		try
		{
			Signature signature = Signature.getInstance(digestAlg);
			// Signing always uses the sign private key; digestAlg is a full JCA name such as
			// SHA256withRSA.
			signature.initSign(privateKey(true));
			return new JceSigner(signature);
		}
		catch (Exception e)
		{
			throw new SignException(e);
		}
	}

	@Override
	public Cert getCert(boolean signCert) throws NoCertExistException
	{
		try
		{
			// Any failure, including a missing .cer file, is reported as NoCertExistException.
			return new CertImp(this, FileDevice.read(file(signCert, ".cer")));
		}
		catch (Exception e)
		{
			throw new NoCertExistException(e);
		}
	}

	@Override
	public byte[] getPubKey(boolean exchange) throws ContainerException
	{
		try
		{
			// exchange true reads exchange.pub, and false reads sign.pub.
			return FileDevice.read(file(!exchange, ".pub"));
		}
		catch (IOException e)
		{
			throw new ContainerException(e);
		}
	}

	@Override
	public void generateKeyPair(int keyLen) throws GenKeyPairException, LoginException
	{
		login();
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// keyLen is the modulus size in bits, for example 2048.
			generator.initialize(keyLen);
			KeyPair pair = generator.generateKeyPair();
			// The null certificate removes any earlier sign.cer, which would not match the new
			// key.
			savePair(true, pair.getPrivate().getEncoded(), pair.getPublic().getEncoded(), null);
		}
		catch (Exception e)
		{
			throw new GenKeyPairException(e);
		}
		// Reached only when saving succeeded; an exception skips the notification.
		notifyContainerChanged(this);
	}

	@Override
	public void importKeyPair(byte[] keyPairEncryptByKmk, byte[] pfx) throws ImportKeyPairException, LoginException
	{
		login();
		FileDevice device = (FileDevice)getDevice();
		try
		{
			// The PFX is opened with the device's password and file type.
			KeyStore store = loadStore(device.getFileType(), pfx, device.getPassword());
			for(String alias : Collections.list(store.aliases()))
			{
				// Only the first key entry is imported, into the exchange slot, and
				// certificate-only entries are skipped. If there is no key entry, nothing is
				// written, yet listeners are still notified.
				if(store.isKeyEntry(alias))
				{
					saveEntry(false, store, alias, device.getPassword());
					break;
				}
			}
		}
		catch (Exception e)
		{
			throw new ImportKeyPairException(e);
		}
		notifyContainerChanged(this);
	}

	@Override
	public void setCert(boolean signCert, Cert cert) throws ImportCertException, LoginException
	{
		login();
		try
		{
			FileDevice.write(file(signCert, ".cer"), cert.getX509Certificate().getEncoded());
		}
		catch (Exception e)
		{
			throw new ImportCertException(e);
		}
		notifyContainerChanged(this);
	}

	@Override
	public void importWappedKeyPair(String enrollMethod, byte[] wapperKey, byte[] wappedKeyPair, byte[] certData)
			throws ImportKeyPairException, AsymCryptException, SymCryptException, LoginException
	{
		login();
		// The wrapper key is decrypted with the sign private key, so a sign key pair must already
		// exist; a failure here propagates as AsymCryptException.
		byte[] key = crypter(false, true).crypt(wapperKey);
		try
		{
			// enrollMethod names the symmetric algorithm for both the key object and the device
			// cipher, and the decrypted bytes are stored directly as the PKCS#8 exchange private
			// key.
			byte[] der = getDevice().createSymCrypter(enrollMethod, false, new FileKey(null, enrollMethod, key)).symCrypt(wappedKeyPair);
			// The public key comes from certData, which is also stored as exchange.cer.
			savePair(false, der, new CertImp(certData).getX509Certificate().getPublicKey().getEncoded(), certData);
		}
		catch (DeviceException | CertException | IOException e)
		{
			// SymCryptException from createSymCrypter or symCrypt is not caught here and reaches
			// the caller unchanged.
			throw new ImportKeyPairException(e);
		}
		notifyContainerChanged(this);
	}
}
