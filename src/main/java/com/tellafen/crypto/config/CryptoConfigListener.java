/*
 * Callback that receives a checked CryptoConfig, used when a VersionChecker defers its decision.
 */
package com.tellafen.crypto.config;

public interface CryptoConfigListener
{
	void onConfigChecked(CryptoConfig config);
}
