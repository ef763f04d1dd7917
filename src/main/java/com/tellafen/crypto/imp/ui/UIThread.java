package com.tellafen.crypto.imp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 在主线程上显示对话框；等待应答的调用须来自其他线程
 */
public class UIThread
{
	private static UIThread uiThread;

	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized void startUIThread()
	{
		if(uiThread == null)
		{
			uiThread = new UIThread();
		}
	}

	public static synchronized void stopUIThread()
	{
		uiThread = null;
	}

	public static synchronized UIThread getUIThread()
	{
		startUIThread();
		return uiThread;
	}

	/**
	 * 在主线程上运行，已在主线程时立即运行
	 */
	public void post(Runnable runnable)
	{
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		}
		else
		{
			handler.post(runnable);
		}
	}

	/**
	 * 在主线程上运行请求，并等待它的应答
	 */
	public <T> T request(Request<T> request) throws InterruptedException
	{
		handler.post(request);
		request.latch.await();
		return request.answer;
	}

	public abstract static class Request<T> implements Runnable
	{
		private CountDownLatch latch = new CountDownLatch(1);
		private T answer;

		public void answer(T answer)
		{
			if(latch.getCount() > 0)
			{
				this.answer = answer;
				latch.countDown();
			}
		}

		/**
		 * 显示对话框，带取消按钮；未应答而关闭时应答 null
		 */
		public void show(AlertDialog.Builder builder)
		{
			builder.setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					answer(null);
				}
			}).show();
		}
	}
}
