/*
 * Runs each share-panel call once and prints what it produced, instead of asserting, so a person
 * reads the output. After each intent-starting call, show takes the next started intent, so the
 * calls must stay in this order for the output to line up. A small PDF is then written for
 * printImage, and the job name is read from the print shadow.
 */
package com.welrevan.daqrishare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.welrevan.daqriprint.ShadowPrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;

/**
 * Plays the game's part once, on Robolectric: sets UnityPlayer.currentActivity as Unity does,
 * creates the plug-in and calls each job, printing what it started. Plain "mvn test" leaves it
 * out; run it with: mvn -q test -Dtest=GameExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrintManager.class)
public class GameExample {
	@Test
	public void playOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		WelrevanSharePanel panel = new WelrevanSharePanel();

		System.out.println("isEmailAvailable: " + panel.isEmailAvailable());
		System.out.println("isSMSAvailable: " + panel.isSMSAvailable());
		System.out.println("isPrintAvailable: " + panel.isPrintAvailable());

		// The last argument comes back to the game as the second string of the callback message.
		panel.createSharePanel("ShareButton", "OnShared", "New high score", "I scored 120 points!", "", 1);
		show("createSharePanel", activity);
		// The true flag makes the HTML body arrive as styled text with its tags stripped, as the
		// share-panel test shows.
		panel.sendEmail("ShareButton", "OnMailed", "friend@example.com", "New high score", "<b>120</b> points", true, "", "");
		show("sendEmail", activity);
		panel.sendSMS("ShareButton", "OnTexted", "I scored 120 points!");
		show("sendSMS", activity);

		File pdf = File.createTempFile("score", ".pdf");
		Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
		panel.printImage(pdf.getPath());
		ShadowPrintManager print = Shadow.extract(activity.getSystemService(Context.PRINT_SERVICE));
		// Prints null when no job started, for example below API 19, where printImage shows a
		// dialog instead.
		System.out.println("printImage: print job " + print.jobName);
	}

	private static void show(String call, Activity activity) {
		// Returns null once no started intent is left, and then nothing is printed for this call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Following EXTRA_INTENT prints a chooser and then the send intent wrapped inside it. The
		// loop ends at the first intent that carries no nested intent.
		for (; intent != null; intent = intent.getParcelableExtra(Intent.EXTRA_INTENT)) {
			System.out.println(call + " started: " + intent.getAction() + " " + intent.getType() + " " + intent.getExtras());
		}
	}
}
