/*
 * Central registry of Providers that gathers their devices, containers and certificates and
 * handles device and certificate selection. Providers come from direct add or set calls, from a
 * CryptoConfig, or from the assistor's definition through the two addProvidersFromAssistor
 * overloads. It also holds the default Login and Progress and a single DeviceListener, and it
 * creates and deletes file-backed devices.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.NoDeviceExistException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;
import com.tellafen.crypto.imp.ui.UIThread;

import java.util.List;

public interface ProviderManager
{
	void clearProviders();
	void addProvider(Provider provider);
	void addProviders(List<Provider> providers);
	List<Provider> getProviders();
	void setProviders(List<Provider> providers);
	void addProvidersFromAssistor(Context context) throws CryptoConfigException;
	/**
	 * This overload lets a VersionChecker accept the definition, reject it (VersionCheckException)
	 * or defer it (PendingException), with the listener receiving the deferred result.
	 */
	void addProvidersFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker) throws CryptoConfigException, VersionCheckException, PendingException;
	/**
	 * CryptoConfig.createProviders builds a fresh Provider instance for each configured entry.
	 */
	void addProvidersFromConfig(CryptoConfig config);
	void setDefaultLogin(Login defaultLogin);
	Login getDefaultLogin();
	Progress getDefaultProgress();
	void setDefaultProgress(Progress defaultProgress);
	boolean isEnableProgress();
	void setEnableProgress(boolean enableProgress);
	void reset();
	void setContext(Context context);
	void initialize();
	UIThread getUIThread();
	void finalize();
	boolean isInited();
	/**
	 * listDevice declares no exception, unlike listContainer and listCert below.
	 */
	List<Device> listDevice();
	List<Device> getDevices();
	List<Container> getContainers();
	List<Cert> getCerts();
	void closeAllDevice();
	List<Container> listContainer() throws DeviceException;
	List<Cert> listCert() throws DeviceException;
	int getCertCount() throws DeviceException;
	Cert getCert(int index) throws DeviceException, NoCertExistException;
	int getSignCertCount() throws DeviceException;
	Cert getSignCert(int index) throws DeviceException, NoCertExistException;
	int getEncryptCertCount() throws DeviceException;
	Cert getEncryptCert(int index) throws DeviceException, NoCertExistException;
	Cert getSelectCert();
	Device getSelectDevice();
	/**
	 * reSelect and an optional CertSelect mirror Device.selectCert; NoCertExistException and
	 * CancelException are declared.
	 */
	Cert selectCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectSignCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectSignCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectEncryptCert(boolean reSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectEncryptCert(boolean reSelect) throws NoCertExistException, DeviceException, CancelException;
	int getDeviceCount();
	Device getDevice(int index) throws NoDeviceExistException;
	Device selectDevice(boolean reSelect, DeviceSelect DeviceSelect) throws NoDeviceExistException, CancelException;
	Device selectDevice(boolean reSelect) throws NoDeviceExistException, CancelException;
	Device createFileDevice(String label, FileType type, FileDevicePosition position) throws DeviceException;
	void deleteFileDevice(Device device) throws DeviceException;
	/**
	 * Takes PKCS12 bytes and their password in addition to createFileDevice's arguments.
	 */
	Device createFileDeviceWithPKCS12(String label, FileType type, byte[] pkcs12, String pkcs12Password, FileDevicePosition position) throws DeviceException;
	void setDeviceListener(DeviceListener listener);
	DeviceListener getDeviceListener();
	Version getVersion();

	public enum FileDevicePosition
	{
		INTERNAL, EXTERNAL
	}
}
