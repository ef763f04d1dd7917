/*
 * Parses the assistor's JSON definition and, for each provider entry, resolves the named class and
 * its public constructor taking a ProviderConfig. Any missing key, unknown class or absent
 * constructor fails the whole parse as CryptoConfigException. createProviders then builds every
 * entry afresh on each call.
 */
package com.tellafen.crypto.config;

import com.tellafen.crypto.Provider;
import com.tellafen.crypto.exception.CryptoConfigException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 证书助手定义文件：{"version":"2.0","providers":[{"name":..,"deviceName":..,"className":..}]}
 */
public class CryptoConfig
{
	private String version;
	private List<ProviderConfig> providerConfigs = new ArrayList<ProviderConfig>();
	/**
	 * Parallel to providerConfigs: constructors.get(i) builds the provider for
	 * providerConfigs.get(i).
	 */
	private List<Constructor<?>> constructors = new ArrayList<Constructor<?>>();

	public CryptoConfig(String json) throws CryptoConfigException
	{
		try
		{
			JSONObject root = new JSONObject(json);
			version = root.getString("version");
			JSONArray providers = root.getJSONArray("providers");
			for(int i=0; i<providers.length(); i++)
			{
				JSONObject p = providers.getJSONObject(i);
				ProviderConfig config = new ProviderConfig(p.getString("name"), p.getString("deviceName"), p.getString("className"));
				// Resolving the class here, rather than in createProviders, makes a bad className
				// fail while parsing.
				constructors.add(Class.forName(config.getClassName()).getConstructor(ProviderConfig.class));
				providerConfigs.add(config);
			}
		}
		catch (JSONException | ReflectiveOperationException e)
		{
			throw new CryptoConfigException(e);
		}
	}

	public String getVersion()
	{
		return version;
	}

	public List<ProviderConfig> getProviderConfigs()
	{
		// Returns the held list, not a copy.
		return providerConfigs;
	}

	/**
	 * 每个提供者新建一个实例
	 */
	public List<Provider> createProviders()
	{
		List<Provider> providers = new ArrayList<Provider>();
		for(int i=0; i<providerConfigs.size(); i++)
		{
			try
			{
				providers.add((Provider)constructors.get(i).newInstance(providerConfigs.get(i)));
			}
			catch (ReflectiveOperationException e)
			{
				// Construction failures after a successful parse surface as an unchecked
				// IllegalStateException, and a class that is not a Provider fails the cast with
				// ClassCastException.
				throw new IllegalStateException(e);
			}
		}
		return providers;
	}
}
