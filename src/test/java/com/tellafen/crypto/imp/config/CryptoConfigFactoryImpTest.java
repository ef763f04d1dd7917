/*
 * Tests loading crypto providers from a definition that the content resolver serves under
 * CryptoConfigFactoryImp.ASSISTOR_URI. One test shows that a load with nothing served throws
 * CryptoConfigException and adds nothing, while a served definition yields a ProviderFile that can
 * create file devices. The other test checks that a VersionChecker decides each load: its
 * exception reaches the caller unchanged and no providers are added, and returning normally lets
 * the load go ahead. The tests call serveDefinition again before every load, so each read gets a
 * freshly opened stream.
 */
package com.tellafen.crypto.imp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager.FileDevicePosition;
import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;
import com.tellafen.crypto.imp.ProviderManagerImp;
import com.tellafen.crypto.imp.file.ProviderFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CryptoConfigFactoryImpTest
{
	private Context context = RuntimeEnvironment.getApplication();
	private ProviderManagerImp manager = new ProviderManagerImp();

	/** Does the certificate assistant's part: serves its definition file. */
	static void serveDefinition(Context context) throws Exception
	{
		shadowOf(context.getContentResolver()).registerInputStream(CryptoConfigFactoryImp.ASSISTOR_URI, new FileInputStream("stubs/assistor/crypto.json"));
	}

	@Test
	public void providersFromAssistor() throws Exception
	{
		try
		{
			// Nothing is registered for the URI yet, so reading the definition fails.
			manager.addProvidersFromAssistor(context);
			fail();
		}
		catch (CryptoConfigException e)
		{
			assertTrue(manager.getProviders().isEmpty());
		}
		serveDefinition(context);
		manager.addProvidersFromAssistor(context);
		assertTrue(manager.getProviders().get(0) instanceof ProviderFile);
		// Both tests set the context on the manager before creating a file device.
		manager.setContext(context);
		manager.createFileDevice("alice", FileType.PKCS12, FileDevicePosition.INTERNAL);
		assertEquals("alice", manager.listDevice().get(0).getName());
	}

	@Test
	public void versionCheckerDecides() throws Exception
	{
		// A one-element array lets the anonymous listener store a value that the enclosing method
		// can read afterwards.
		final CryptoConfig[] checked = new CryptoConfig[1];
		CryptoConfigListener listener = new CryptoConfigListener()
		{
			public void onConfigChecked(CryptoConfig config)
			{
				checked[0] = config;
			}
		};
		// Runs the same refused load twice, once for each exception type the checker may throw.
		for(final Exception refusal : new Exception[]{new VersionCheckException(), new PendingException()})
		{
			serveDefinition(context);
			try
			{
				manager.addProvidersFromAssistor(context, listener, new VersionChecker()
				{
					public void check(CryptoConfig config, CryptoConfigListener listener) throws VersionCheckException, PendingException
					{
						// The listener is called before the throw, so checked[0] holds the parsed
						// config even though the load is refused.
						listener.onConfigChecked(config);
						if(refusal instanceof PendingException)
						{
							throw (PendingException)refusal;
						}
						throw (VersionCheckException)refusal;
					}
				});
				fail();
			}
			catch (Exception e)
			{
				// The checker's own exception object must come out of the manager, not a wrapper
				// around it.
				assertSame(refusal, e);
				assertTrue(manager.getProviders().isEmpty());
			}
		}
		// The config captured from a refused load can still be applied directly, giving exactly
		// one provider.
		manager.addProvidersFromConfig(checked[0]);
		assertEquals(1, manager.getProviders().size());

		serveDefinition(context);
		// Without this, the provider added from the captured config would still be counted below.
		manager.clearProviders();
		// This checker neither calls the listener nor throws, and that is enough for the load to
		// add its provider.
		manager.addProvidersFromAssistor(context, listener, new VersionChecker()
		{
			public void check(CryptoConfig config, CryptoConfigListener listener)
			{
			}
		});
		assertEquals(1, manager.getProviders().size());
	}
}
