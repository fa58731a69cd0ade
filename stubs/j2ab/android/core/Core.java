/*
 * Stand-in for J2AB's Core, the J2ME-on-Android runtime (served by no registry): a plain host that
 * keeps the options menu and the MIDlet it is given.
 */
package j2ab.android.core;

import android.view.Menu;
import android.view.WindowManager;

import javax.microedition.midlet.MIDlet;

public class Core
{
	public static WindowManager DEFAULT_WINDOW_MANAGER;

	public static Menu menu;
	public static MIDlet midlet;

	public Core(Menu menu)
	{
		Core.menu = menu;
	}

	public static void setMidlet(MIDlet midlet)
	{
		Core.midlet = midlet;
	}

	public static void handleOptionMenu(Menu menu)
	{
		Core.menu = menu;
	}
}
