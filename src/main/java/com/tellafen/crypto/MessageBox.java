/*
 * Shows a titled message using the Android Context given through setContext.
 */
package com.tellafen.crypto;

import android.content.Context;

public interface MessageBox
{
	void setContext(Context context);
	void show(String title, String message);
}
