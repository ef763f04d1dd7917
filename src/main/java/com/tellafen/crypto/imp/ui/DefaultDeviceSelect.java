package com.tellafen.crypto.imp.ui;

import android.content.Context;

import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceSelect;
import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public class DefaultDeviceSelect implements DeviceSelect
{
	private Context context;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public int select(List<Device> devices) throws CancelException
	{
		String[] items = new String[devices.size()];
		for(int i=0; i<items.length; i++)
		{
			items[i] = devices.get(i).getName();
		}
		return DefaultCertSelect.select(context, "选择设备", items);
	}
}
