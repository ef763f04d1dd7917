package com.tellafen.crypto.imp.file;

import com.tellafen.crypto.Container;
import com.tellafen.crypto.DeviceListener.DataChangeType;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.SKey;
import com.tellafen.crypto.SymCrypter;
import com.tellafen.crypto.exception.ContainerException;
import com.tellafen.crypto.exception.DataException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.DeviceOpenException;
import com.tellafen.crypto.exception.KeyException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.exception.SetPasswordException;
import com.tellafen.crypto.exception.SymCryptException;
import com.tellafen.crypto.imp.DeviceBase;
import com.tellafen.crypto.imp.JceSymCrypter;
import com.tellafen.crypto.imp.SymCrypterBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileDevice extends DeviceBase
{
	private static final String[] SYM_ALGS = {"DES/ECB/PKCS5Padding", "DES/CBC/PKCS5Padding", "DESede/ECB/PKCS5Padding",
			"DESede/CBC/PKCS5Padding", "AES/ECB/PKCS5Padding", "AES/CBC/PKCS5Padding"};

	private File dir;
	private Properties props;
	private boolean logined;

	public FileDevice(ProviderFile provider, File dir)
	{
		super(provider);
		this.dir = dir;
	}

	File getDir()
	{
		return dir;
	}

	FileType getFileType()
	{
		return FileType.valueOf(props.getProperty("type"));
	}

	String getPassword()
	{
		return props.getProperty("password");
	}

	void create(String label, FileType type, String password) throws DeviceException
	{
		props = new Properties();
		props.setProperty("type", type.name());
		format(label, password);
	}

	@Override
	public void open() throws DeviceOpenException
	{
		try
		{
			Properties p = new Properties();
			p.load(new ByteArrayInputStream(read(new File(dir, "device.properties"))));
			props = p;
		}
		catch (IOException e)
		{
			throw new DeviceOpenException(e);
		}
	}

	@Override
	public void close()
	{
		props = null;
		logined = false;
	}

	@Override
	public boolean isOpened()
	{
		return props != null;
	}

	private boolean is(String key, String value) throws DeviceOpenException
	{
		checkDeviceOpened();
		return props.getProperty(key).equals(value);
	}

	private void save() throws DeviceException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			props.store(out, null);
			write(new File(dir, "device.properties"), out.toByteArray());
		}
		catch (IOException e)
		{
			throw new DeviceException(e);
		}
	}

	@Override
	public void login(String password) throws LoginException
	{
		try
		{
			logined = is("password", password);
		}
		catch (DeviceOpenException e)
		{
			throw new LoginException(e);
		}
		if(!logined)
		{
			throw new LoginException("wrong password");
		}
	}

	@Override
	public boolean isLogined()
	{
		return logined;
	}

	@Override
	public void logout()
	{
		logined = false;
	}

	@Override
	public SymCrypter createSymCrypter(String algName, boolean encrypt, SKey key, byte[] iv) throws SymCryptException, DeviceException
	{
		try
		{
			Cipher cipher = Cipher.getInstance(algName);
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			SecretKeySpec spec = new SecretKeySpec(((FileKey)key).getData(), algName.split("/")[0]);
			if(SymCrypterBase.isNeedIv(algName))
			{
				cipher.init(mode, spec, new IvParameterSpec(iv));
			}
			else
			{
				cipher.init(mode, spec);
			}
			return new JceSymCrypter(algName, cipher);
		}
		catch (GeneralSecurityException e)
		{
			throw new SymCryptException(e);
		}
	}

	@Override
	public void format(String label, String password) throws DeviceException
	{
		checkDeviceOpened();
		delete(new File(dir, "containers"));
		delete(new File(dir, "data"));
		delete(new File(dir, "keys"));
		props.setProperty("label", label);
		props.setProperty("password", password);
		props.setProperty("rootPassword", password);
		save();
	}

	@Override
	public void setPassword(String oldPassword, String newPassword) throws SetPasswordException, DeviceException
	{
		if(!is("password", oldPassword))
		{
			throw new SetPasswordException("wrong password");
		}
		props.setProperty("password", newPassword);
		save();
	}

	@Override
	public void initPassword(String rootPassword, String userPassword) throws SetPasswordException, DeviceException
	{
		if(!is("rootPassword", rootPassword))
		{
			throw new SetPasswordException("wrong root password");
		}
		props.setProperty("password", userPassword);
		save();
	}

	@Override
	public int getKeystoreVersion()
	{
		return 1;
	}

	@Override
	public void writeData(String name, byte[] data, boolean nullNo1) throws DataException, DeviceException, LoginException
	{
		login();
		File file = new File(dir, "data/" + name);
		DataChangeType type = file.exists() ? DataChangeType.MODIFY : DataChangeType.ADD;
		try
		{
			write(file, data);
		}
		catch (IOException e)
		{
			throw new DataException(e);
		}
		notifyDataChanged(this, name, type);
	}

	@Override
	public byte[] readData(String name) throws DataException, DeviceException, LoginException
	{
		login();
		try
		{
			return read(new File(dir, "data/" + name));
		}
		catch (IOException e)
		{
			throw new DataException(e);
		}
	}

	@Override
	public void deleteData(String name) throws DataException, DeviceException, LoginException
	{
		login();
		if(!new File(dir, "data/" + name).delete())
		{
			throw new DataException(name);
		}
		notifyDataChanged(this, name, DataChangeType.DELETE);
	}

	@Override
	public String[] enumData() throws DataException, DeviceException
	{
		return names(new File(dir, "data"));
	}

	@Override
	public byte[] getRandom(int size) throws DeviceException
	{
		byte[] random = new byte[size];
		new SecureRandom().nextBytes(random);
		return random;
	}

	// A key file holds the algorithm name, a newline, then the key bytes.
	@Override
	public SKey importKey(String algName, String name, byte[] data) throws KeyException, DeviceException
	{
		try
		{
			write(new File(dir, "keys/" + name), (algName + "\n" + new String(data, "ISO-8859-1")).getBytes("ISO-8859-1"));
		}
		catch (IOException e)
		{
			throw new KeyException(e);
		}
		return new FileKey(name, algName, data);
	}

	@Override
	public SKey generateKey(String algName, String name) throws KeyException, DeviceException
	{
		try
		{
			return importKey(algName, name, KeyGenerator.getInstance(algName).generateKey().getEncoded());
		}
		catch (GeneralSecurityException e)
		{
			throw new KeyException(e);
		}
	}

	@Override
	public SKey getKey(String name) throws KeyException, DeviceException
	{
		try
		{
			String text = new String(read(new File(dir, "keys/" + name)), "ISO-8859-1");
			int i = text.indexOf('\n');
			return new FileKey(name, text.substring(0, i), text.substring(i + 1).getBytes("ISO-8859-1"));
		}
		catch (IOException e)
		{
			throw new KeyException(e);
		}
	}

	@Override
	public void deleteKey(SKey key) throws KeyException, DeviceException
	{
		if(!new File(dir, "keys/" + key.getName()).delete())
		{
			throw new KeyException(key.getName());
		}
	}

	@Override
	public DeviceInfo getDeviceInfo() throws DeviceException
	{
		checkDeviceOpened();
		return new DeviceInfo(props.getProperty("label"));
	}

	@Override
	public List<FileContainer> listContainer() throws DeviceException
	{
		List<FileContainer> list = new ArrayList<FileContainer>();
		File root = new File(dir, "containers");
		for(String name : names(root))
		{
			list.add(new FileContainer(this, new File(root, name)));
		}
		return list;
	}

	@Override
	public FileContainer createContainer(String name) throws ContainerException, DeviceException, LoginException
	{
		login();
		File file = new File(dir, "containers/" + name);
		if(!file.mkdirs())
		{
			throw new ContainerException(name);
		}
		FileContainer container = new FileContainer(this, file);
		notifyContainerCreated(container);
		return container;
	}

	@Override
	public void deleteContainer(Container container) throws ContainerException, DeviceException, LoginException
	{
		login();
		delete(((FileContainer)container).getDir());
		notifyContainerDeleted(this);
	}

	@Override
	public String[] supportSymCryptAlgs()
	{
		return SYM_ALGS;
	}

	static byte[] read(File file) throws IOException
	{
		byte[] data = new byte[(int)file.length()];
		try(DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			in.readFully(data);
		}
		return data;
	}

	static void write(File file, byte[] data) throws IOException
	{
		file.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
		}
	}

	static String[] names(File dir)
	{
		String[] names = dir.list();
		return names == null ? new String[0] : names;
	}

	static void delete(File file)
	{
		for(String name : names(file))
		{
			delete(new File(file, name));
		}
		file.delete();
	}
}
