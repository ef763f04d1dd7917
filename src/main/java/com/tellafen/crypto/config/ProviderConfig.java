/*
 * Immutable entry from the definition file: a provider's name, its device name, and the Provider
 * class that CryptoConfig creates by reflection.
 */
package com.tellafen.crypto.config;

public class ProviderConfig
{
	private String name;
	private String deviceName;
	private String className;

	public ProviderConfig(String name, String deviceName, String className)
	{
		this.name = name;
		this.deviceName = deviceName;
		this.className = className;
	}

	public String getName()
	{
		return name;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getClassName()
	{
		return className;
	}
}
