/*
 * Reads the provider definition JSON from the assistor app's content provider and parses it into a
 * CryptoConfig. The one-argument form only reads and parses. The three-argument form then hands
 * the result to a VersionChecker, whose exceptions pass straight to the caller.
 */
package com.tellafen.crypto.imp.config;

import android.content.Context;
import android.net.Uri;

import com.tellafen.crypto.config.CryptoConfig;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.config.CryptoConfigListener;
import com.tellafen.crypto.config.VersionChecker;
import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 从证书助手读取定义文件
 */
public class CryptoConfigFactoryImp implements CryptoConfigFactory
{
	public static final Uri ASSISTOR_URI = Uri.parse("content://com.tellafen.assistor/crypto.json");

	@Override
	public CryptoConfig createFromAssistor(Context context) throws CryptoConfigException
	{
		try (InputStream input = context.getContentResolver().openInputStream(ASSISTOR_URI))
		{
			// openInputStream can return null, and try-with-resources skips closing a null
			// resource, so this check is what reports the missing stream.
			if(input == null)
			{
				throw new CryptoConfigException("no definition from the assistor");
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1, then decodes the whole body as UTF-8.
			while((len = input.read(buffer)) > 0)
			{
				bos.write(buffer, 0, len);
			}
			return new CryptoConfig(bos.toString("UTF-8"));
		}
		catch (CryptoConfigException e)
		{
			// Rethrown as is, so the missing-stream case is not wrapped a second time by the
			// generic catch below.
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoConfigException(e);
		}
	}

	@Override
	public CryptoConfig createFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker)
			throws CryptoConfigException, VersionCheckException, PendingException
	{
		CryptoConfig config = createFromAssistor(context);
		// Returns the config only if check returns normally; a rejection or deferral propagates as
		// its exception.
		checker.check(config, listener);
		return config;
	}
}
