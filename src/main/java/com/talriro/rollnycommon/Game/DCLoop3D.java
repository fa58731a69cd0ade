package com.talriro.rollnycommon.Game;

import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. Its screens, levels and 3D content are not in this code; it opens on its main
 * menu when first started.
 */
public class DCLoop3D extends MIDlet
{
	private static DCLoop3D instance;

	private boolean started;
	private boolean atMainMenu;

	public DCLoop3D()
	{
		instance = this;
	}

	public static MIDlet getInstance()
	{
		return instance;
	}

	public boolean isAtMainMenu()
	{
		return atMainMenu;
	}

	@Override
	protected void startApp()
	{
		// A resume goes on from the screen the game was left on.
		if (!started)
		{
			started = true;
			atMainMenu = true;
		}
	}

	@Override
	protected void pauseApp()
	{
	}

	@Override
	protected void destroyApp(boolean unconditional)
	{
		// The game ends here, so the next activity builds a new one.
		instance = null;
	}
}
