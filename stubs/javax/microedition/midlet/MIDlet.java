/*
 * Stand-in for J2ME's MIDlet as the J2AB runtime gives it. Robolectric loads javax.* outside its
 * sandbox, so no Android or J2AB type appears here: the activity and toolkit are kept as Object.
 */
package javax.microedition.midlet;

import java.util.Properties;

public abstract class MIDlet
{
	public static Object DEFAULT_ACTIVITY;
	public static Object DEFAULT_TOOLKIT;
	public static Properties DEFAULT_APPLICATION_PROPERTIES;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public void doStartApp()
	{
		startApp();
	}

	public void doPauseApp()
	{
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional)
	{
		destroyApp(unconditional);
	}
}
