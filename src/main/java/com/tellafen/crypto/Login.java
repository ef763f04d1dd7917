/*
 * Strategy that logs into a device, given the container involved, or throws LoginException.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.LoginException;

public interface Login
{
	void setContext(Context context);
	void login(Device device, Container container) throws LoginException;
}
