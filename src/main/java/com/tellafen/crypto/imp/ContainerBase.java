/*
 * Holds the shared part of a key container bound to one device. It keeps that device, answers
 * sign-algorithm support from the list its subclass gives, and sends login through the device so
 * that one login covers every container on it. Change notices go to the manager's listener when
 * one is registered. Key generation, import, certificate storage and the signer and crypter
 * factories are left to subclasses.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.AsymCrypter;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceListener;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.Signer;
import com.tellafen.crypto.exception.AsymCryptException;
import com.tellafen.crypto.exception.ContainerException;
import com.tellafen.crypto.exception.GenKeyPairException;
import com.tellafen.crypto.exception.ImportCertException;
import com.tellafen.crypto.exception.ImportKeyPairException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.NoCertExistException;
import com.tellafen.crypto.exception.SignException;
import com.tellafen.crypto.exception.SymCryptException;

public abstract class ContainerBase implements Container
{
	private Device device;
	public ContainerBase(Device device)
	{
		this.device = device;
	}
	
	@Override
	public Device getDevice()
	{
		return device;
	}
	
	/**
	 * Exact, case-sensitive match against supportSignAlgs, which must not return null. An empty
	 * array means no algorithm is supported.
	 */
	public boolean isSupportSignAlg(String alg)
	{
		String[] algs = supportSignAlgs();
		for(int i=0; i<algs.length; i++)
		{
			if(algs[i].equals(alg))
			{
				return true;
			}
		}
		return false;
	}
	
	public abstract String getType();

	public abstract String[] supportSignAlgs();
	
	public void login(Login login) throws LoginException
	{
		// Login state belongs to the device, so once the device or any of its containers has
		// logged in this does nothing.
		if(!getDevice().isLogined())
		{
			login.setContext(getDevice().getProvider().getContext());
			// This container is passed as the second argument, where the device's own login passes
			// null.
			login.login(getDevice(), this);
		}
	}
	
	public void login() throws LoginException
	{
		if(!getDevice().isLogined())
		{
			login(getDevice().getDefaultLogin());
		}
	}
	
	protected void notifyContainerChanged(Container container)
	{
		// The listener is optional, and with none registered the change is dropped.
		DeviceListener listener =  device.getProvider().getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onContainerDataChanged(container);
		}
	}

	@Override
	public abstract AsymCrypter createAsymCrypter(boolean encrypt)
			throws AsymCryptException, LoginException;

	@Override
	public abstract Signer createSigner(String digestAlg) throws SignException,
			LoginException;

	@Override
	public abstract Cert getCert(boolean signCert) throws NoCertExistException;

	public abstract byte[] getPubKey(boolean exchange) throws ContainerException;

	public abstract void generateKeyPair(int keyLen) throws GenKeyPairException,
			LoginException;

	public abstract void importKeyPair(byte[] keyPairEncryptByKmk, byte[] pfx)
			throws ImportKeyPairException, LoginException;

	public abstract void setCert(boolean signCert, Cert cert)
			throws ImportCertException, LoginException;

	public abstract void importWappedKeyPair(String enrollMethod,
			byte[] wapperKey, byte[] wappedKeyPair, byte[] certData)
			throws ImportKeyPairException, AsymCryptException, SymCryptException,
			LoginException;
}
