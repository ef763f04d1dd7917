package com.tellafen.crypto.imp.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.tellafen.crypto.MessageBox;

public class DefaultMessageBox implements MessageBox
{
	private Context context;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public void show(final String title, final String message)
	{
		UIThread.getUIThread().post(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}
}
