package com.tellafen.crypto.imp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.exception.CancelException;

import java.util.List;

public class DefaultCertSelect implements CertSelect
{
	private Context context;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public int select(List<Cert> certs) throws CancelException
	{
		String[] items = new String[certs.size()];
		for(int i=0; i<items.length; i++)
		{
			items[i] = certs.get(i).getSubject();
		}
		return select(context, "选择证书", items);
	}

	/**
	 * 显示列表并等待选择；取消时抛出 CancelException
	 */
	static int select(final Context context, final String title, final String[] items) throws CancelException
	{
		Integer index;
		try
		{
			index = UIThread.getUIThread().request(new UIThread.Request<Integer>()
			{
				@Override
				public void run()
				{
					show(new AlertDialog.Builder(context).setTitle(title)
						.setItems(items, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								answer(which);
							}
						}));
				}
			});
		}
		catch (InterruptedException e)
		{
			throw new CancelException(e);
		}
		if(index == null)
		{
			throw new CancelException();
		}
		return index;
	}
}
