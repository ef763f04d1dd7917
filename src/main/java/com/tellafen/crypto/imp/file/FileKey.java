package com.tellafen.crypto.imp.file;

import com.tellafen.crypto.SKey;

public class FileKey implements SKey
{
	private String name;
	private String algName;
	private byte[] data;

	FileKey(String name, String algName, byte[] data)
	{
		this.name = name;
		this.algName = algName;
		this.data = data;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getAlgName()
	{
		return algName;
	}

	byte[] getData()
	{
		return data;
	}
}
