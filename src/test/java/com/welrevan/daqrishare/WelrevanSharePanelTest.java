/*
 * Tests the share plug-in under Robolectric and judges each call by one of three things: the
 * intent it started, the last callback the UnityPlayer stub logged, or the print shadow's record.
 * setUp gives every test a fresh activity as UnityPlayer.currentActivity before it builds the
 * panel. setSdk rewrites Build.VERSION.SDK_INT so that the pre-KitKat branches can be reached.
 */
package com.welrevan.daqrishare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;

import com.unity3d.player.UnityPlayer;
import com.welrevan.daqriprint.ShadowPrintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrintManager.class)
public class WelrevanSharePanelTest {
	private Activity activity;
	private WelrevanSharePanel panel;
	private ShadowPrintManager print;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		panel = new WelrevanSharePanel();
		print = Shadow.extract(activity.getSystemService(Context.PRINT_SERVICE));
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private String lastCallback() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
		// Callbacks are only visible as log entries. This takes the newest one, and it throws
		// IndexOutOfBoundsException if no callback was logged.
		return logs.get(logs.size() - 1).msg;
	}

	private static void setSdk(int sdk) {
		// SDK_INT is a static final field, so it can only be changed by reflection. The value 18
		// is one level below API 19, where android.print first appeared.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	@Test
	public void shareStartsChooserAndCallsBack() {
		panel.createSharePanel("Game", "OnShare", "Subject", "Message", "", 7);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Message", send.getStringExtra(Intent.EXTRA_TEXT));
		// The stub logs the callback as object.method: message, and the 7 passed above returns as
		// the string "7".
		assertEquals("Game.OnShare: [\"Share\", \"7\"]", lastCallback());

		// With an empty subject and a URL, the URL replaces the message as the text, and the
		// subject extra is left out entirely.
		panel.createSharePanel("Game", "OnShare", "", "Message", "http://x.test/", 8);
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://x.test/", send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void availabilityFollowsInstalledAppsAndSdk() {
		// With no apps registered, email and SMS report unavailable, while print reports available
		// at the default SDK.
		assertFalse(panel.isEmailAvailable());
		assertFalse(panel.isSMSAvailable());
		assertTrue(panel.isPrintAvailable());

		// A single empty ResolveInfo registered for the matching intent is enough to make each
		// option available.
		ResolveInfo app = new ResolveInfo();
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"), app);
		assertTrue(panel.isEmailAvailable());
		assertTrue(panel.isSMSAvailable());

		setSdk(18);
		assertFalse(panel.isPrintAvailable());
	}

	@Test
	public void sendEmailWithAndWithoutAttachment() {
		// The attachment path becomes a file Uri in EXTRA_STREAM, and its MIME type becomes the
		// intent type. A successful send reports code "0".
		panel.sendEmail("Game", "OnMail", "a@b.test", "Subject", "<b>Hi</b>", true, "/sdcard/pic.png", "image/png");
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/png", intent.getType());
		assertArrayEquals(new String[] {"a@b.test"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(Uri.fromFile(new File("/sdcard/pic.png")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(text instanceof Spanned);
		assertEquals("Hi", text.toString());
		assertEquals("Game.OnMail: [\"Email\", \"0\"]", lastCallback());

		// A blank path counts as no attachment, so the type falls back to text/plain. The false
		// flag keeps the body as the raw HTML string.
		panel.sendEmail("Game", "OnMail", "a@b.test", "Subject", "<b>Hi</b>", false, " ", "image/png");
		intent = started();
		assertEquals("text/plain", intent.getType());
		assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
		assertEquals("<b>Hi</b>", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendSmsStartsMessagingOrReportsFailure() {
		panel.sendSMS("Game", "OnText", "Hello");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		assertEquals("Hello", intent.getStringExtra("sms_body"));
		assertEquals("Game.OnText: [\"Text\", \"0\"]", lastCallback());

		// From here on, Robolectric makes startActivity throw ActivityNotFoundException when
		// nothing resolves the intent. The panel then reports a callback that starts with the
		// failure prefix.
		shadowOf(activity.getApplication()).checkActivities(true);
		panel.sendSMS("Game", "OnText", "Hello");
		assertTrue(lastCallback().startsWith("Game.OnText: Cannot send text: "));
	}

	@Test
	public void printImageSendsPdfToPrintService() throws Exception {
		File pdf = File.createTempFile("doc", ".pdf");
		Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
		panel.printImage(pdf.getPath());
		// Print jobs started from the panel carry this name, not the "Studio" name used by
		// WelrevanPrintManager.PrintImage.
		assertEquals("Vendor.Printout", print.jobName);
	}

	@Test
	public void printImageBelowKitKatShowsDialogInstead() throws Exception {
		setSdk(18);
		// The path does not exist, so this test also shows that the file is never read below API
		// 19.
		panel.printImage("/sdcard/doc.pdf");
		assertEquals("Higher Android Version Required",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(print.jobName);
	}
}
