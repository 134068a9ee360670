/*
 * Bridges calls from Unity to Android sharing, email, SMS and printing. The constructor captures
 * UnityPlayer.currentActivity once. The share, email, print and SMS methods post their work to
 * that activity's UI thread, where each builds an Intent or dialog and starts it. After the share,
 * email and SMS intents start, the code reports back to Unity via UnitySendMessage with a
 * two-element JSON-style array naming the channel and an id. The is...Available methods query the
 * PackageManager for a matching activity or check the API level, so callers can hide options up
 * front.
 */
package com.welrevan.daqrishare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.welrevan.daqriprint.WelrevanPrintManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public class WelrevanSharePanel {
	private Activity unityActivity;
	private AlertDialog myAlertDialog;

	public WelrevanSharePanel()
	{
		// Read only here and used by every instance method, so the panel should be created after
		// Unity's activity exists.
		unityActivity = UnityPlayer.currentActivity;
	}

	public void createSharePanel(final String gameObject, final String callbackMethod,final String subject, final String message, final String shareUrl,final int intID) 
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if(subject!=null && !subject.isEmpty()){
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				}
				if(message!=null && !message.isEmpty()){
					intent.putExtra(Intent.EXTRA_TEXT, message);
				}
				if(shareUrl!=null && !shareUrl.isEmpty()){
					intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
				}
				// createChooser shows the app picker even when the user has set a default app for
				// plain-text sends.
				Intent chooser = Intent.createChooser(intent, "Share via");
				UnityPlayer.currentActivity.startActivity(chooser);
				// The callback fires right after the chooser is launched, so it signals that
				// sharing was offered, not that it finished. For example, intID 7 sends ["Share",
				// "7"].
				UnityPlayer.UnitySendMessage(gameObject, callbackMethod,createJsonArrayForCallback("Share",String.valueOf(intID)));
			}
		}
		);
	}

	public boolean isEmailAvailable(){
		final PackageManager packageManager = unityActivity.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, "abc@email.com");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Test");
		intent.putExtra(Intent.EXTRA_TEXT, "Text test");
		// MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
		// which are the ones startActivity could reach. A non-empty list means at least one app
		// can take this plain-text send.
		List<ResolveInfo> slist = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
		return slist.size() > 0;
	}
	public boolean isSMSAvailable(){
		final PackageManager packageManager = unityActivity.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", "test");

			// Uses the same intent shape as sendSMS, so a true result means sendSMS's intent has a
			// handler.
			intent.setType("vnd.android-dir/mms-sms");
		

		List<ResolveInfo> slist = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return slist.size() > 0;
	}
	public boolean isPrintAvailable(){
		// KitKat (API 19, Android 4.4) is the first level with the print framework.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			return true;
		else
			return false;
	}

	/*
	 * Send mail with attachment
	 */
	public void sendEmail(final String gameObject, final String callbackMethod,final String dest, final String subject, final String body, final boolean isHTML, 
			final String filePathToAttachment, final String attachmentMimeType)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				final Intent intent = new Intent(Intent.ACTION_SEND);

				// A blank or whitespace-only path counts as no attachment. The message then goes
				// out as text/plain, and attachmentMimeType is not used.
				if(filePathToAttachment != null && !filePathToAttachment.trim().equals("")){

					//Only use attachmentMimeType if filePathToAttachment is specified
					intent.setType(attachmentMimeType);
					File fileIn = new File(filePathToAttachment);
					Uri u = Uri.fromFile(fileIn);
					intent.putExtra(Intent.EXTRA_STREAM, u);
				}
				else{
					intent.setType("text/plain");
				}

				// EXTRA_EMAIL expects an array of addresses, so the single destination is wrapped
				// in one.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {dest});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// With isHTML set, the body is parsed into styled text so mail apps can keep its
				// formatting; otherwise the raw string is sent.
				intent.putExtra(Intent.EXTRA_TEXT, isHTML ? Html.fromHtml(body) : body);


				unityActivity.startActivity(intent);

				UnityPlayer.UnitySendMessage(gameObject, callbackMethod, createJsonArrayForCallback("Email", "0"));


			}
		});
	}
	
	public void printImage(final String imagePath)
	{
		unityActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Uses the same API 19 cutoff as isPrintAvailable. Below it, a dialog explains the
				// limit instead of printing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					WelrevanPrintManager.PrintImage(unityActivity, imagePath);
				}
				else
				{
					// A dialog left open by an earlier call is cancelled first, so repeated calls
					// don't stack dialogs and the field holds only the newest.
					if (myAlertDialog != null) {
						myAlertDialog.cancel();
						myAlertDialog = null;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
					builder.setTitle("Higher Android Version Required");
					builder.setIcon(0);
					builder.setMessage("You require an device that supports Android version 4.4.2 or above");
					builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					myAlertDialog = builder.create();
					// Touching outside the dialog doesn't dismiss it; only the Ok button closes
					// it.
					myAlertDialog.setCanceledOnTouchOutside(false);
					myAlertDialog.show();
				}
			}
		});
	}

	/*
	 * Send SMS
	 */
	public void sendSMS(final String gameObject, final String callbackMethod,final String body)
	{
		unityActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run() {

				// If no messaging app handles the intent, startActivity throws
				// ActivityNotFoundException. Unity then gets a plain error string instead of the
				// JSON array, so the receiving method must accept both formats.
				try {

					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", body);

					intent.setType("vnd.android-dir/mms-sms");
					unityActivity.startActivity(intent);

					UnityPlayer.UnitySendMessage(gameObject, callbackMethod, createJsonArrayForCallback("Text", "0"));


				} catch (ActivityNotFoundException ex) {
					UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "Cannot send text: " + ex.getMessage());
				}


			}

		});

	}


	private String createJsonArrayForCallback(final String jsonPosition0, final String jsonPosition1) {
		// Builds the text by plain concatenation; for example, ("Email", "0") yields ["Email",
		// "0"].
		return "[\"" + jsonPosition0 + "\", \"" + jsonPosition1 + "\"]";
	}

}
