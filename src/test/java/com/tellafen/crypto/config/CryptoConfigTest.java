package com.tellafen.crypto.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellafen.crypto.Provider;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.imp.file.ProviderFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CryptoConfigTest
{
	static final String JSON = "{\"version\":\"2.0\",\"providers\":[{\"name\":\"file\",\"deviceName\":\"File Device\",\"className\":\"%s\"}]}";

	@Test
	public void definitionCreatesProviders() throws Exception
	{
		CryptoConfig config = new CryptoConfig(String.format(JSON, ProviderFile.class.getName()));
		assertEquals("2.0", config.getVersion());
		List<Provider> providers = config.createProviders();
		assertEquals(1, providers.size());
		assertTrue(providers.get(0) instanceof ProviderFile);
		assertEquals("File Device", providers.get(0).getConfig().getDeviceName());
	}

	@Test
	public void badJsonAndUnknownClassAreRefused()
	{
		for(String json : new String[]{"{\"version\":", String.format(JSON, "com.tellafen.NoSuchProvider")})
		{
			try
			{
				new CryptoConfig(json);
				fail(json);
			}
			catch (CryptoConfigException e)
			{
			}
		}
	}
}
