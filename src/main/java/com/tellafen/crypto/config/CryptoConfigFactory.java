/*
 * Builds a CryptoConfig from the assistor app; the three-argument form also runs a VersionChecker
 * that may reject or defer it.
 */
package com.tellafen.crypto.config;

import android.content.Context;

import com.tellafen.crypto.exception.CryptoConfigException;
import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

public interface CryptoConfigFactory
{
	CryptoConfig createFromAssistor(Context context) throws CryptoConfigException;
	CryptoConfig createFromAssistor(Context context, CryptoConfigListener listener, VersionChecker checker) throws CryptoConfigException, VersionCheckException, PendingException;
}
