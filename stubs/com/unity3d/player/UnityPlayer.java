/*
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves. It holds only the two
 * members the plug-in uses; UnitySendMessage hands nothing to a game and only logs each callback.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	/**
	 * Stays null until a test assigns it, unlike Unity, which sets it.
	 */
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
	}
}
