/*
 * Supplies the device behaviour shared by all token types: opening on demand, login through a
 * Login object, lazy listing of certificates from the device's containers, and picking one
 * certificate either automatically or through a CertSelect prompt. Containers and their
 * certificates are cached in fields that listCert fills and reset clears. A single selectCert
 * field remembers the last choice across the general, sign and encrypt selection methods.
 * Container, data and transaction events go to the manager's DeviceListener only when one is set.
 * Storage, keys, passwords and cryptography are left to subclasses.
 */
package com.tellafen.crypto.imp;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.DeviceListener;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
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
import com.tellafen.crypto.imp.ui.DefaultCertSelect;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceBase implements Device
{
	private Provider provider;
	
	public DeviceBase(Provider provider)
	{
		this.provider = provider;
	}
	
	@Override
	public Provider getProvider()
	{
		return provider;
	}

	@Override
	public String getName()
	{
		try
		{
			// If the device info cannot be read, the configured device name is returned instead,
			// so a name comes back even for a failing device. The stack trace is only printed.
			return this.getDeviceInfo().getLabel();
		}
		catch (DeviceException e)
		{
			e.printStackTrace();
			return this.getProvider().getConfig().getDeviceName();
		}
	}
	

	@Override
	public abstract void open() throws DeviceOpenException;
	
	@Override
	public abstract void close();
	
	public abstract boolean isOpened();
	
	public void reset()
	{
		// The caches are cleared first so the next listCert enumerates containers again, and the
		// selection is dropped so a later select runs afresh. Logout comes before close.
		containers = null;
		certs = null;
		selectCert = null;
		logout();
		close();
	}
	
	protected void notifyContainerCreated(Container container)
	{
		DeviceListener listener =  provider.getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onContainerCreated(container);
		}
	}

	protected void notifyContainerDeleted(Device device)
	{
		DeviceListener listener =  provider.getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onContainerDeleted(device);
		}
	}

	protected void notifyDataChanged(Device device, String dataName, DeviceListener.DataChangeType type)
	{
		DeviceListener listener =  provider.getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onDeviceDataChanged(device, dataName, type);
		}
	}

	@Override
	public Login getDefaultLogin()
	{
		return getProvider().getManager().getDefaultLogin();
	}
	
	@Override
	public abstract void login(String password) throws LoginException;
	
	@Override
	public abstract boolean isLogined();
	
	public abstract void logout();
	
	@Override
	public SymCrypter createSymCrypter(String algName, boolean encrypt, SKey key)  throws SymCryptException, DeviceException
	{
		// The IV length comes from the algorithm name and the array stays zero-filled. The
		// four-argument overload is the way to supply any other IV.
		byte[] iv = new byte[SymCrypterBase.getIvSize(algName)];
		return createSymCrypter(algName, encrypt, key, iv);
	}
	
	public abstract SymCrypter createSymCrypter(String algName, boolean encrypt, SKey key, byte[] iv) throws SymCryptException, DeviceException;

	public abstract void format(String label, String password) throws FormatDeviceException, DeviceException;

	public abstract void setPassword(String oldPassword, String newPassword) throws SetPasswordException, DeviceException;

	public abstract void initPassword(String rootPassword, String userPassword) throws SetPasswordException, DeviceException;

	public abstract int getKeystoreVersion();

	public abstract void writeData(String name, byte[] data, boolean nullNo1) throws DataException, DeviceException,
			LoginException;

	public abstract byte[] readData(String name) throws DataException,
			DeviceException, LoginException;

	public abstract void deleteData(String name) throws DataException,
			DeviceException, LoginException;

	public abstract String[] enumData() throws DataException, DeviceException;

	public abstract byte[] getRandom(int size) throws DeviceException;

	@Override
	public abstract SKey importKey(String algName, String name, byte[] data) throws KeyException, DeviceException;

	public abstract SKey generateKey(String algName, String name) throws KeyException, DeviceException;
	
	public abstract SKey getKey(String name) throws KeyException, DeviceException;
	
	@Override
	public abstract void deleteKey(SKey key) throws KeyException, DeviceException;

	@Override
	public abstract DeviceInfo getDeviceInfo()  throws DeviceException;
	

	protected void checkDeviceOpened() throws DeviceOpenException
	{
		if(!isOpened())
		{
			// open is tried once, and the state is checked again because open can return without
			// throwing yet leave the device closed. Only then is DeviceOpenException thrown.
			open();
		}
		if(!isOpened())
		{
			throw new DeviceOpenException();
		}
	}
	
	public void login(Login login) throws LoginException
	{
		if(!isLogined())
		{
			login.setContext(getProvider().getContext());
			// A null container marks a device-level login, where ContainerBase passes itself.
			login.login(this, null);
		}
	}
	
	public void login() throws LoginException
	{
		login(getDefaultLogin());
	}

	/**
	 * Null until listCert first runs and again after reset. getCerts returns it directly, so
	 * callers may receive null.
	 */
	protected List<Cert> certs;

	/**
	 * Filled on the first listCert and kept until reset, so containers created or deleted later
	 * are not seen by listCert unless something clears this field.
	 */
	protected List<? extends Container> containers;
	
	@Override
	public abstract List<? extends Container> listContainer() throws DeviceException;
	
	public List<Cert> listCert() throws DeviceException
	{
		if(containers == null)
		{
			containers = listContainer();
		}
		// The certificate list is rebuilt on every call, while containers come from the cache.
		// Each container adds its sign certificate and then its other one, so containers A and B
		// holding both give A-sign, A-other, B-sign, B-other.
		certs = new ArrayList<Cert>();
		for(Container c : containers)
		{
			try
			{
				// A container missing either certificate throws here, and the exception is
				// swallowed so the rest of the list still builds.
				certs.add(c.getCert(true));
			}
			catch (Exception e)
			{
			}
			try
			{
				certs.add(c.getCert(false));
			}
			catch (Exception e)
			{
			}
		}
		return certs;
	}
	

	public abstract Container createContainer(String name) throws ContainerException, DeviceException, LoginException;
	
	
	public abstract void deleteContainer(Container container) throws ContainerException, DeviceException, LoginException;
	

	public List<Cert> getCerts()
	{
		return certs;
	}

	private void checkCertLoaded() throws DeviceException
	{
		// Only a null list triggers loading, so once loaded the list stays as it is until listCert
		// or reset runs again.
		if(certs == null)
		{
			listCert();
		}
	}

	public int getCertCount() throws DeviceException
	{
		checkCertLoaded();
		return getCerts().size();
	}

	public Cert getCert(int index) throws DeviceException, NoCertExistException
	{
		checkCertLoaded();
		// The bounds check makes a bad index surface as NoCertExistException rather than
		// IndexOutOfBoundsException.
		if(index<0 || index >= certs.size())
		{
			throw new NoCertExistException();
		}
		return getCerts().get(index);
	}

	public int getSignCertCount() throws DeviceException
	{
		checkCertLoaded();
		
		int count = 0;
		for(Cert c : getCerts())
		{
			if(c.isSignCert())
			{
				count ++;
			}
		}
		return count;
	}

	public Cert getSignCert(int index) throws DeviceException, NoCertExistException
	{
		// The index counts only sign-capable certificates. With the list [sign, encrypt-only,
		// sign], index 1 returns the third entry. A certificate for which both isSignCert and
		// isEncryptCert hold is counted by the sign and the encrypt methods alike.
		checkCertLoaded();
		
		int count = 0;
		for(Cert c : getCerts())
		{
			if(c.isSignCert())
			{
				if(count == index)
				{
					return c;
				}
				count ++;
			}
		}
		// Reached when the index is negative or not below getSignCertCount.
		throw new NoCertExistException();
	}

	public int getEncryptCertCount() throws DeviceException
	{
		checkCertLoaded();
		
		int count = 0;
		for(Cert c : getCerts())
		{
			if(c.isEncryptCert())
			{
				count ++;
			}
		}
		return count;
	}

	public Cert getEncryptCert(int index) throws DeviceException, NoCertExistException
	{
		// Same as getSignCert, counting by isEncryptCert.
		checkCertLoaded();
		
		int count = 0;
		for(Cert c : getCerts())
		{
			if(c.isEncryptCert())
			{
				if(count == index)
				{
					return c;
				}
				count ++;
			}
		}
		throw new NoCertExistException();
	}

	/**
	 * Shared by all three selection families, so choosing an encrypt certificate replaces an
	 * earlier sign choice.
	 */
	private Cert selectCert = null;

	
	public Cert getSelectCert()
	{
		return selectCert;
	}


	public Cert selectCert(boolean forceSelect, CertSelect certSelect) throws NoCertExistException,
			DeviceException, CancelException
	{
		checkCertLoaded();
		// Without forceSelect, an earlier choice is returned as it is, without listing again.
		if(!forceSelect && selectCert != null)
		{
			return selectCert;
		}
		else
		{
			int count = this.getCertCount();
			if(count==0)
			{
				// Clearing before throwing stops an earlier choice from lasting past an empty
				// listing.
				selectCert = null;
				throw new NoCertExistException();
			}
			else if(count == 1)
			{
				// A single certificate is chosen without any prompt, so certSelect goes unused.
				selectCert = this.getCert(0);
			}
			else
			{
				List<Cert> certs = new ArrayList<Cert>();
				for(int i=0; i<count; i++)
				{
					certs.add(getCert(i));
				}
				certSelect.setContext(getProvider().getContext());
				// The returned index is used directly as a position in the list just built, which
				// is in listCert order.
				int index = certSelect.select(certs);
				selectCert = certs.get(index);
				return selectCert;
			}
		}
		return selectCert;
	}

	public Cert selectCert(boolean forceSelect) throws NoCertExistException,
			DeviceException, CancelException
	{
		// A new DefaultCertSelect serves as the prompt on each call.
		return selectCert(forceSelect, new DefaultCertSelect());
	}

	public Cert selectSignCert(boolean forceSelect, CertSelect certSelect) throws NoCertExistException,
			DeviceException, CancelException
	{
		checkCertLoaded();
		// The earlier choice is reused only if it is also sign-capable. Otherwise selection runs
		// again and overwrites it.
		if(!forceSelect && selectCert != null && selectCert.isSignCert())
		{
			return selectCert;
		}
		else
		{
			int count = this.getSignCertCount();
			if(count==0)
			{
				selectCert = null;
				throw new NoCertExistException();
			}
			else if(count == 1)
			{
				selectCert = this.getSignCert(0);
			}
			else
			{
				List<Cert> certs = new ArrayList<Cert>();
				for(int i=0; i<count; i++)
				{
					certs.add(getSignCert(i));
				}
				certSelect.setContext(getProvider().getContext());
				int index = certSelect.select(certs);
				selectCert = certs.get(index);
				return selectCert;
			}
		}
		return selectCert;
	}

	public Cert selectSignCert(boolean forceSelect) throws NoCertExistException,
			DeviceException, CancelException
	{
		return selectSignCert(forceSelect, new DefaultCertSelect());
	}

	public Cert selectEncryptCert(boolean forceSelect, CertSelect certSelect)
			throws NoCertExistException, DeviceException, CancelException
	{
		checkCertLoaded();
		// Same reuse rule as selectSignCert, tested with isEncryptCert.
		if(!forceSelect && selectCert != null  && selectCert.isEncryptCert())
		{
			return selectCert;
		}
		else
		{
			int count = this.getEncryptCertCount();
			if(count==0)
			{
				selectCert = null;
				throw new NoCertExistException();
			}
			else if(count == 1)
			{
				selectCert = this.getEncryptCert(0);
			}
			else
			{
				List<Cert> certs = new ArrayList<Cert>();
				for(int i=0; i<count; i++)
				{
					certs.add(getEncryptCert(i));
				}
				certSelect.setContext(getProvider().getContext());
				int index = certSelect.select(certs);
				selectCert = certs.get(index);
				return selectCert;
			}
		}
		return selectCert;
	}

	public Cert selectEncryptCert(boolean forceSelect) throws NoCertExistException,
			DeviceException, CancelException
	{
		return selectEncryptCert(forceSelect, new DefaultCertSelect());
	}

	public abstract String[] supportSymCryptAlgs();
	
	public boolean isSupportSymCryptAlg(String alg)
	{
		// Exact, case-sensitive match against supportSymCryptAlgs, which must not return null.
		String[] algs = supportSymCryptAlgs();
		for(int i=0; i<algs.length; i++)
		{
			if(algs[i].equals(alg))
			{
				return true;
			}
		}
		return false;
	}

	public void beginTrans(String name)
	{
		// Only notifies the listener. Nothing in this class records an open transaction, so
		// pairing beginTrans with endTrans is left to callers.
		DeviceListener listener =  provider.getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onBeginTrans(this, name);
		}
	}
	
	public void endTrans(String name, boolean isCommited)
	{
		DeviceListener listener =  provider.getManager().getDeviceListener();
		if(listener != null)
		{
			listener.onEndTrans(this, name, isCommited);
		}
	}
}
