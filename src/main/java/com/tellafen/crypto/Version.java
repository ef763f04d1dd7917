/*
 * Immutable major and minor numbers; toString joins them with a dot, so 2 and 1 give "2.1".
 */
package com.tellafen.crypto;

public class Version
{
	private int major;
	private int minor;

	public Version(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	@Override
	public String toString()
	{
		return major + "." + minor;
	}
}
