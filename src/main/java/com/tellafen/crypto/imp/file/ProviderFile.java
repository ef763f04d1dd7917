package com.tellafen.crypto.imp.file;

import android.content.Context;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.ProviderManager.FileDevicePosition;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.exception.DeviceException;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderFile implements Provider
{
	private ProviderConfig config;
	private ProviderManager manager;
	private Context context;

	public ProviderFile(ProviderConfig config)
	{
		this.config = config;
	}

	@Override
	public ProviderConfig getConfig()
	{
		return config;
	}

	@Override
	public void setManager(ProviderManager manager)
	{
		this.manager = manager;
	}

	@Override
	public ProviderManager getManager()
	{
		return manager;
	}

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public Context getContext()
	{
		return context;
	}

	@Override
	public void initialize()
	{
	}

	@Override
	public void finalize()
	{
	}

	private File root(FileDevicePosition position)
	{
		File base = position == FileDevicePosition.INTERNAL ? context.getFilesDir() : context.getExternalFilesDir(null);
		return new File(base, "tellafen");
	}

	@Override
	public List<FileDevice> listDevices()
	{
		List<FileDevice> devices = new ArrayList<FileDevice>();
		for(FileDevicePosition position : FileDevicePosition.values())
		{
			File root = root(position);
			for(String label : FileDevice.names(root))
			{
				devices.add(new FileDevice(this, new File(root, label)));
			}
		}
		return devices;
	}

	public FileDevice createFileDevice(String label, FileType type, FileDevicePosition position) throws DeviceException
	{
		return createFileDevice(label, type, position, "");
	}

	private FileDevice createFileDevice(String label, FileType type, FileDevicePosition position, String password) throws DeviceException
	{
		File dir = new File(root(position), label);
		if(dir.exists())
		{
			throw new DeviceException(label + " exists");
		}
		FileDevice device = new FileDevice(this, dir);
		device.create(label, type, password);
		return device;
	}

	public FileDevice createFileDeviceWithPKCS12(String label, FileType type, byte[] pkcs12, String pkcs12Password, FileDevicePosition position) throws DeviceException
	{
		try
		{
			KeyStore store = FileContainer.loadStore(type, pkcs12, pkcs12Password);
			FileDevice device = createFileDevice(label, type, position, pkcs12Password);
			device.login(pkcs12Password);
			for(String alias : Collections.list(store.aliases()))
			{
				if(store.isKeyEntry(alias))
				{
					device.createContainer(alias).saveEntry(true, store, alias, pkcs12Password);
				}
			}
			device.logout();
			return device;
		}
		catch (Exception e)
		{
			throw new DeviceException(e);
		}
	}

	public void deleteFileDevice(Device device) throws DeviceException
	{
		if(device instanceof FileDevice && device.getProvider() == this)
		{
			FileDevice.delete(((FileDevice)device).getDir());
		}
	}
}
