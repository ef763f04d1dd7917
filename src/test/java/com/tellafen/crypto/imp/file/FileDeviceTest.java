/*
 * Exercises file-backed devices through a ProviderManagerImp whose only provider is a
 * ProviderFile. The test class is its own DeviceListener and appends creation, deletion and
 * data-change events to events, so some tests assert exact event sequences. p12Device builds a
 * device from the user.p12 bytes and logs in, which gives each test two certificates. The tests
 * cover creating and deleting devices, signing and encryption, password changes and formatting,
 * named data, symmetric keys, and importing key pairs into containers.
 */
package com.tellafen.crypto.imp.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceListener;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager.FileDevicePosition;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.KeyException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SetPasswordException;
import com.tellafen.crypto.imp.CertImpTest;
import com.tellafen.crypto.imp.ProviderManagerImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileDeviceTest implements DeviceListener
{
	ProviderManagerImp manager = new ProviderManagerImp();
	/**
	 * Holds "created", "deleted" and dataName+type entries in the order they fire. Assertions
	 * depend on that order.
	 */
	List<String> events = new ArrayList<String>();
	byte[] p12;
	byte[] text = "hello".getBytes();

	@Before
	public void setUp() throws Exception
	{
		manager.addProvider(new ProviderFile(new ProviderConfig("file", "File Device", ProviderFile.class.getName())));
		manager.setContext(RuntimeEnvironment.getApplication());
		// The listener is registered before any device exists, so the creation events from
		// p12Device are recorded.
		manager.setDeviceListener(this);
		p12 = CertImpTest.read("user.p12");
	}
	public void onContainerCreated(Container c)
	{
		events.add("created");
	}
	public void onContainerDeleted(Device d)
	{
		events.add("deleted");
	}
	public void onContainerDataChanged(Container c)
	{
	}
	public void onDeviceDataChanged(Device d, String dataName, DataChangeType type)
	{
		// For example, adding data named "d" records "dADD".
		events.add(dataName + type);
	}
	public void onBeginTrans(Device d, String name)
	{
	}
	public void onEndTrans(Device d, String name, boolean isCommited)
	{
	}

	Device p12Device() throws Exception
	{
		// The password must match the one inside user.p12. A wrong one makes creation throw
		// DeviceException.
		Device d = manager.createFileDeviceWithPKCS12("p12", FileType.PKCS12, p12, "123456", FileDevicePosition.INTERNAL);
		d.login("123456");
		return d;
	}

	@Test
	public void createDelete() throws Exception
	{
		try
		{
			manager.createFileDeviceWithPKCS12("bad", FileType.PKCS12, p12, "wrong", FileDevicePosition.INTERNAL);
			fail();
		}
		catch (DeviceException e)
		{
		}
		Device d = manager.createFileDevice("ext", FileType.PKCS12, FileDevicePosition.EXTERNAL);
		assertEquals("ext", manager.listDevice().get(0).getName());
		manager.deleteFileDevice(d);
		// The count is 0 and not 1, so the failed "bad" creation left no device behind.
		assertEquals(0, manager.listDevice().size());
	}

	@Test
	public void pkcs12Device() throws Exception
	{
		p12Device();
		// The file holds two certificates: one found by getSignCert and one by getEncryptCert.
		assertEquals(2, manager.listCert().size());
		Cert sign = manager.getSignCert(0);
		sign.getContainer().getDevice().login("123456");
		assertTrue(sign.verifySignature("SHA256withRSA", text, sign.sign("SHA256withRSA", text)));
		Cert enc = manager.getEncryptCert(0);
		// crypt(true) encrypts and crypt(false) decrypts, so the round trip must return the
		// original bytes.
		assertArrayEquals(text, enc.crypt(false, enc.crypt(true, text)));

		// false selects without any dialog.
		Device first = manager.selectDevice(false);
		manager.selectSignCert(false);
		manager.listDevice();
		// After listDevice, no certificate is selected, and selectDevice returns a different
		// Device object than before.
		assertNull(manager.getSelectCert());
		assertNotSame(first, manager.selectDevice(false));
	}

	@Test
	public void passwords() throws Exception
	{
		Device d = p12Device();
		try
		{
			d.login("wrong");
			fail();
		}
		catch (LoginException e)
		{
		}
		try
		{
			d.setPassword("wrong", "1");
			fail();
		}
		catch (SetPasswordException e)
		{
		}
		try
		{
			d.initPassword("wrong", "1");
			fail();
		}
		catch (SetPasswordException e)
		{
		}
		// initPassword accepts the current password "123456", but the wrong one was refused above.
		d.initPassword("123456", "2");
		d.login("2");
		// format renames the device, sets a new password and leaves it with no containers.
		d.format("new", "3");
		d.login("3");
		assertEquals("new", d.getName());
		assertEquals(0, d.listContainer().size());
	}

	@Test
	public void data() throws Exception
	{
		Device d = p12Device();
		// Writing one byte first makes the second write a modification rather than an addition.
		d.writeData("d", new byte[1], false);
		d.writeData("d", text, false);
		assertArrayEquals(text, d.readData("d"));
		assertArrayEquals(new String[] {"d"}, d.enumData());
		d.deleteData("d");
		// Entries 0 and 1 are the two "created" events from p12Device, so indices 2 to 4 are this
		// test's ADD, MODIFY and DELETE.
		assertEquals(Arrays.asList("dADD", "dMODIFY", "dDELETE"), events.subList(2, 5));
		try
		{
			d.readData("d");
			fail();
		}
		catch (DataException e)
		{
		}
	}

	@Test
	public void keys() throws Exception
	{
		Device d = p12Device();
		d.generateKey("DES", "des");
		// 16 random bytes give a 128-bit AES key. The IV is also 16 bytes, one AES block.
		SKey key = d.importKey("AES", "aes", d.getRandom(16));
		byte[] iv = d.getRandom(16);
		String alg = "AES/CBC/PKCS5Padding";
		byte[] data = d.createSymCrypter(alg, true, key, iv).symCrypt(text);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Decrypting with the key looked up by name shows that importKey stored it under "aes".
		d.createSymCrypter(alg, false, d.getKey("aes"), iv).symCrypt(new ByteArrayInputStream(data), out);
		assertArrayEquals(text, out.toByteArray());
		SymCrypter update = d.createSymCrypter("AES/ECB/NoPadding", true, key);
		// 8 bytes are less than one 16-byte block under NoPadding, so this output is not checked.
		update.symCryptUpdate(new byte[8]);
		// The second 8 bytes complete the block, so exactly 16 bytes come out.
		assertEquals(16, update.symCryptUpdate(new byte[8]).length);
		SKey blowfish = d.importKey("Blowfish", "bf", d.getRandom(16));
		out.reset();
		d.createSymCrypter("Blowfish/ECB/PKCS5Padding", true, blowfish).symCrypt(new ByteArrayInputStream(text), out);
		assertArrayEquals(text, d.createSymCrypter("Blowfish/ECB/PKCS5Padding", false, blowfish).symCrypt(out.toByteArray()));
		d.deleteKey(d.getKey("des"));
		try
		{
			d.getKey("des");
			fail();
		}
		catch (KeyException e)
		{
		}
	}

	@Test
	public void containers() throws Exception
	{
		Device d = p12Device();
		Container c = d.createContainer("c");
		c.generateKeyPair(1024);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// rsa is initialised with the public key from generateKeyPair before importKeyPair runs.
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(c.getPubKey(false))));
		c.importKeyPair(null, p12);
		assertNotNull(c.getCert(false));
		// Reads the same PKCS#12 bytes again to get the raw "enc" private key and its certificate.
		KeyStore store = FileContainer.loadStore(FileType.PKCS12, p12, "123456");
		Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// These same 24 bytes, encrypted with rsa, are passed below as the symmetric key that
		// wraps the private key.
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[24], "DESede"));
		byte[] wapped = des.doFinal(store.getKey("enc", "123456".toCharArray()).getEncoded());
		// The arguments are the wrap algorithm, the RSA-encrypted symmetric key, the
		// DESede-encrypted private key and the encoded certificate.
		c.importWappedKeyPair("DESede/ECB/PKCS5Padding", rsa.doFinal(new byte[24]), wapped, store.getCertificate("enc").getEncoded());
		Cert cert = c.getCert(false);
		assertArrayEquals(text, cert.crypt(false, cert.crypt(true, text)));
		d.deleteContainer(c);
		// Two "created" come from p12Device and one from createContainer, then one "deleted". No
		// data was written, so no data events appear.
		assertEquals(Arrays.asList("created", "created", "created", "deleted"), events);
	}
}
