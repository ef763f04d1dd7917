package com.tellafen.crypto.imp.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.tellafen.crypto.Progress;

public class DefaultProgress implements Progress
{
	private Context context;
	private ProgressDialog dialog;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public void beginProgress(final String title, final String message, final int max)
	{
		UIThread.getUIThread().post(new Runnable()
		{
			@Override
			public void run()
			{
				dialog = new ProgressDialog(context);
				dialog.setTitle(title);
				dialog.setMessage(message);
				if(max > 0)
				{
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMax(max);
				}
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	@Override
	public void endProgress()
	{
		UIThread.getUIThread().post(new Runnable()
		{
			@Override
			public void run()
			{
				if(dialog != null)
				{
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
