package com.tellafen.crypto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tellafen.crypto.ProviderManager.FileDevicePosition;
import com.tellafen.crypto.imp.ObjectFactoryImp;
import com.tellafen.crypto.imp.config.CryptoConfigFactoryImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What an application does: providers from the certificate assistant, a file device from a
 * PKCS#12 file, its sign certificate, a signature and its check. Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// the certificate assistant's part
		shadowOf(context.getContentResolver()).registerInputStream(CryptoConfigFactoryImp.ASSISTOR_URI, new FileInputStream("stubs/assistor/crypto.json"));

		ProviderManager manager = new ObjectFactoryImp().createProviderManager();
		manager.addProvidersFromAssistor(context);
		manager.setContext(context);
		System.out.println("providers: " + manager.getProviders().size() + ", version " + manager.getVersion());

		byte[] p12 = Files.readAllBytes(Paths.get("src/test/resources/certs/user.p12"));
		Device device = manager.createFileDeviceWithPKCS12("alice", FileType.PKCS12, p12, "123456", FileDevicePosition.INTERNAL);
		System.out.println("device: " + device.getName());

		Cert cert = manager.selectSignCert(false);
		System.out.println("sign certificate: " + cert.getSubject() + ", " + cert.getPubKeyType() + ", until " + cert.getNotAfterDateString());

		cert.getContainer().getDevice().login("123456");
		byte[] data = "hello".getBytes("UTF-8");
		byte[] signature = cert.sign("SHA1withRSA", data);
		System.out.println("signature: " + signature.length + " bytes");
		System.out.println("verified: " + cert.verifySignature("SHA1withRSA", data, signature));
		manager.finalize();
	}
}
