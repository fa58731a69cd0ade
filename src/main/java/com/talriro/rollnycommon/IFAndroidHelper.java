package com.talriro.rollnycommon;

import android.app.Activity;

/**
 * The game's link to the Android side: the current activity, and back presses for the game.
 */
public class IFAndroidHelper
{
	private static IFAndroidHelper instance;

	private Activity currentActivity;
	private boolean backKeyPressed;

	public static IFAndroidHelper getInstance()
	{
		if (instance == null)
		{
			instance = new IFAndroidHelper();
		}

		return instance;
	}

	/**
	 * AlljoynBridge builds its dialogs on this activity, so it must be set before any dialog is
	 * built.
	 */
	public void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public void setBackKeyPressed()
	{
		backKeyPressed = true;
	}
}
