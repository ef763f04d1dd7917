/*
 * One pluggable backend built from a ProviderConfig and registered with a ProviderManager, with
 * initialize and finalize bracketing its lifetime, that lists its devices.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.ProviderConfig;

import java.util.List;

public interface Provider
{
	ProviderConfig getConfig();
	void setManager(ProviderManager manager);
	ProviderManager getManager();
	void setContext(Context context);
	Context getContext();
	void initialize();
	void finalize();
	List<? extends Device> listDevices();
}
