/*
 * Picks one device from a list by returning its index, or throws CancelException when cancelled.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public interface DeviceSelect
{
	void setContext(Context context);
	int select(List<Device> devices) throws CancelException;
}
