/*
 * Shows and hides a progress indicator, where max gives the range of the progress.
 */
package com.tellafen.crypto;

import android.content.Context;

public interface Progress
{
	void setContext(Context context);
	void beginProgress(String title, String message, int max);
	void endProgress();
}
