/*
 * Abstract factory for the library's pluggable parts: provider manager, digest, config factory and
 * certificates. It also supplies the UI helpers for messages, progress, login, and certificate or
 * device selection.
 */
package com.tellafen.crypto;

import com.tellafen.crypto.config.CryptoConfigFactory;

/**
 * 对象工厂
 */
public abstract class ObjectFactory
{
	public abstract ProviderManager createProviderManager();

	public abstract Digest createDigest();

	public abstract CryptoConfigFactory createCryptoConfigFactory();

	public abstract Cert createCert();

	public abstract MessageBox createMessageBox();

	public abstract Progress createProgress();

	public abstract Login createLogin();

	public abstract CertSelect createCertSelect();

	public abstract DeviceSelect createDeiveSelect();
}
