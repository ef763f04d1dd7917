/*
 * Picks one certificate from a list by returning its index, or throws CancelException when the
 * choice is cancelled.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public interface CertSelect
{
	void setContext(Context context);
	int select(List<Cert> certs) throws CancelException;
}
