package com.tellafen.crypto.imp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.Login;
import com.tellafen.crypto.exception.LoginException;

public class DefaultLogin implements Login
{
	private Context context;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public void login(final Device device, Container container) throws LoginException
	{
		String password;
		try
		{
			password = UIThread.getUIThread().request(new UIThread.Request<String>()
			{
				@Override
				public void run()
				{
					final EditText input = new EditText(context);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					show(new AlertDialog.Builder(context).setTitle("登录 " + device.getName()).setView(input)
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								answer(input.getText().toString());
							}
						}));
				}
			});
		}
		catch (InterruptedException e)
		{
			throw new LoginException(e);
		}
		if(password == null)
		{
			throw new LoginException("取消登录");
		}
		device.login(password);
	}
}
