/*
 * Contract for one security device reached through a Provider. It holds containers with
 * certificates, symmetric keys and named data items, and offers random bytes, symmetric crypto,
 * formatting and password changes. The signatures pair open with close, login with logout, and
 * beginTrans with endTrans; the last pair matches DeviceListener's onBeginTrans and onEndTrans.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.ContainerException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.DeviceOpenException;
import com.tellafen.crypto.exception.FormatDeviceException;
import com.tellafen.crypto.exception.KeyException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SetPasswordException;
import com.tellafen.crypto.exception.SymCryptException;

import java.util.List;

public interface Device
{
	Provider getProvider();
	String getName();
	void open() throws DeviceOpenException;
	void close();
	boolean isOpened();
	void reset();
	Login getDefaultLogin();
	void login(String password) throws LoginException;
	boolean isLogined();
	void logout();
	SymCrypter createSymCrypter(String algName, boolean encrypt, SKey key) throws SymCryptException, DeviceException;
	/**
	 * Overload taking an explicit IV for the cipher.
	 */
	SymCrypter createSymCrypter(String algName, boolean encrypt, SKey key, byte[] iv) throws SymCryptException, DeviceException;
	void format(String label, String password) throws FormatDeviceException, DeviceException;
	void setPassword(String oldPassword, String newPassword) throws SetPasswordException, DeviceException;
	void initPassword(String rootPassword, String userPassword) throws SetPasswordException, DeviceException;
	int getKeystoreVersion();
	/**
	 * Writing, reading and deleting named data declare LoginException; enumData does not.
	 */
	void writeData(String name, byte[] data, boolean nullNo1) throws DataException, DeviceException, LoginException;
	byte[] readData(String name) throws DataException, DeviceException, LoginException;
	void deleteData(String name) throws DataException, DeviceException, LoginException;
	String[] enumData() throws DataException, DeviceException;
	byte[] getRandom(int size) throws DeviceException;
	SKey importKey(String algName, String name, byte[] data) throws KeyException, DeviceException;
	SKey generateKey(String algName, String name) throws KeyException, DeviceException;
	SKey getKey(String name) throws KeyException, DeviceException;
	void deleteKey(SKey key) throws KeyException, DeviceException;
	DeviceInfo getDeviceInfo() throws DeviceException;
	void login(Login login) throws LoginException;
	void login() throws LoginException;
	/**
	 * The wildcard lets implementations return their own Container subtype, so callers can read
	 * elements but not add them.
	 */
	List<? extends Container> listContainer() throws DeviceException;
	List<Cert> listCert() throws DeviceException;
	Container createContainer(String name) throws ContainerException, DeviceException, LoginException;
	void deleteContainer(Container container) throws ContainerException, DeviceException, LoginException;
	/**
	 * Unlike listCert, this declares no DeviceException.
	 */
	List<Cert> getCerts();
	/**
	 * Count and index methods come in pairs for all, sign and encrypt certificates; an index with
	 * no certificate is declared as NoCertExistException.
	 */
	int getCertCount() throws DeviceException;
	Cert getCert(int index) throws DeviceException, NoCertExistException;
	int getSignCertCount() throws DeviceException;
	Cert getSignCert(int index) throws DeviceException, NoCertExistException;
	int getEncryptCertCount() throws DeviceException;
	Cert getEncryptCert(int index) throws DeviceException, NoCertExistException;
	Cert getSelectCert();
	/**
	 * The selection overloads take forceSelect and optionally a CertSelect, whose select returns
	 * the chosen index or throws CancelException.
	 */
	Cert selectCert(boolean forceSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectCert(boolean forceSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectSignCert(boolean forceSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectSignCert(boolean forceSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectEncryptCert(boolean forceSelect, CertSelect certSelect) throws NoCertExistException, DeviceException, CancelException;
	Cert selectEncryptCert(boolean forceSelect) throws NoCertExistException, DeviceException, CancelException;
	String[] supportSymCryptAlgs();
	boolean isSupportSymCryptAlg(String alg);
	void beginTrans(String name);
	void endTrans(String name, boolean isCommited);

	/**
	 * Immutable holder for the device label returned by getDeviceInfo.
	 */
	public static class DeviceInfo
	{
		private String label;

		public DeviceInfo(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}
	}
}
