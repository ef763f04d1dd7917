/*
 * Tests the default dialogs that ProviderManagerImp shows under Robolectric: certificate and
 * device pickers, the password prompt, the progress dialog and the message box. Each blocking call
 * runs in a FutureTask on a worker thread. dialogOf runs the main looper until a new dialog
 * appears, and the test then clicks in that dialog. answer lets the click take effect and returns
 * the call's result, or rethrows its exception.
 */
package com.tellafen.crypto.imp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Container;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager.FileDevicePosition;
import com.tellafen.crypto.config.ProviderConfig;
import com.tellafen.crypto.exception.CancelException;
import com.tellafen.crypto.exception.LoginException;
import com.tellafen.crypto.imp.CertImpTest;
import com.tellafen.crypto.imp.ObjectFactoryImp;
import com.tellafen.crypto.imp.ProviderManagerImp;
import com.tellafen.crypto.imp.file.ProviderFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class DefaultDialogsTest
{
	private ProviderManagerImp manager;

	@Before
	public void setUp() throws Exception
	{
		manager = new ProviderManagerImp();
		manager.addProvider(new ProviderFile(new ProviderConfig("file", "File Device", ProviderFile.class.getName())));
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.createFileDeviceWithPKCS12("alice", FileType.PKCS12, CertImpTest.read("user.p12"), "123456", FileDevicePosition.INTERNAL);
	}

	/** Starts the call on a worker thread, as an application must, and returns the dialog that it shows. */
	private AlertDialog dialogOf(FutureTask<?> task) throws Exception
	{
		// Remembers the latest dialog, so one left from an earlier step is not taken for the new
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		new Thread(task).start();
		// Up to 500 tries, 10 ms apart, about five seconds, before giving up.
		for(int i=0; i<500; i++)
		{
			// Runs work posted to the main thread, which is where the dialog gets shown.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if(dialog != before && dialog != null)
			{
				return (AlertDialog)dialog;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	private <T> T answer(FutureTask<T> task) throws Exception
	{
		// Lets the click's work on the main thread finish before get blocks until the worker
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		try
		{
			return task.get();
		}
		catch (ExecutionException e)
		{
			// Unwraps the cause so tests can catch CancelException or LoginException directly.
			throw (Exception)e.getCause();
		}
	}

	@Test
	public void certSelectListsSubjects() throws Exception
	{
		final List<Cert> certs = manager.listCert();
		Callable<Cert> select = new Callable<Cert>()
		{
			public Cert call() throws Exception
			{
				return manager.selectCert(true);
			}
		};
		FutureTask<Cert> task = new FutureTask<Cert>(select);
		AlertDialog dialog = dialogOf(task);
		// Items are the subjects in listCert order. Clicking index 1 must return that same Cert
		// object.
		assertArrayEquals(new CharSequence[]{certs.get(0).getSubject(), certs.get(1).getSubject()}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertSame(certs.get(1), answer(task));

		task = new FutureTask<Cert>(select);
		// Pressing the negative button makes the selection throw CancelException.
		dialogOf(task).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		try
		{
			answer(task);
			fail();
		}
		catch (CancelException e)
		{
		}
		// one candidate: chosen without a dialog
		assertTrue(manager.selectSignCert(true).isSignCert());
	}

	@Test
	public void deviceSelectListsNames() throws Exception
	{
		manager.createFileDevice("bob", FileType.PKCS12, FileDevicePosition.EXTERNAL);
		manager.listDevice();
		FutureTask<Device> task = new FutureTask<Device>(new Callable<Device>()
		{
			public Device call() throws Exception
			{
				return manager.selectDevice(true);
			}
		});
		AlertDialog dialog = dialogOf(task);
		// Devices appear in creation order: alice from setUp, then bob.
		assertArrayEquals(new CharSequence[]{"alice", "bob"}, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("bob", answer(task).getName());
	}

	@Test
	public void loginAsksPassword() throws Exception
	{
		final Device device = manager.getDevice(0);
		final Container container = manager.listContainer().get(0);
		// Three rounds: the right password, a wrong one, and null, which means pressing cancel.
		for(String password : new String[]{"123456", "bad", null})
		{
			// Logging out first makes every round show the prompt again.
			device.logout();
			FutureTask<Void> task = new FutureTask<Void>(new Callable<Void>()
			{
				public Void call() throws Exception
				{
					container.login();
					return null;
				}
			});
			AlertDialog dialog = dialogOf(task);
			if(password == null)
			{
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			else
			{
				((EditText)shadowOf(dialog).getView()).setText(password);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			boolean refused = false;
			try
			{
				answer(task);
			}
			catch (LoginException e)
			{
				refused = true;
			}
			// Only "123456" succeeds. For null, !"123456".equals(null) is true, so a cancelled
			// prompt must also end in LoginException.
			assertEquals(!"123456".equals(password), refused);
			assertEquals(!refused, device.isLogined());
		}
	}

	@Test
	public void progressAndMessageBox()
	{
		manager.setEnableProgress(true);
		// With progress enabled, initialize shows a ProgressDialog, and it is closed by the time
		// the call returns.
		manager.initialize();
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());

		com.tellafen.crypto.MessageBox box = new ObjectFactoryImp().createMessageBox();
		// The message box is given a context before show.
		box.setContext(RuntimeEnvironment.getApplication());
		box.show("标题", "内容");
		// Runs pending main-thread work before the latest alert dialog is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("标题", shown.getTitle());
		assertEquals("内容", shown.getMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).isShown());
	}
}
