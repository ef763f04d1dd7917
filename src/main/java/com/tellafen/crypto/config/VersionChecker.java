/*
 * CryptoConfigFactoryImp calls check right after parsing and returns the config only when check
 * returns normally.
 */
package com.tellafen.crypto.config;

import com.tellafen.crypto.exception.PendingException;
import com.tellafen.crypto.exception.VersionCheckException;

/**
 * 由使用本库的应用提供：返回表示可用，拒绝时抛出 VersionCheckException，
 * 稍后决定时抛出 PendingException 并在之后交给 listener
 */
public interface VersionChecker
{
	void check(CryptoConfig config, CryptoConfigListener listener) throws VersionCheckException, PendingException;
}
