package com.talriro.rollnycommon.Game;

import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet. Its screens, levels and 3D content are not in this code; it opens on its main
 * menu once started.
 */
public class DCLoop3D extends MIDlet
{
	private static DCLoop3D instance;

	private boolean atMainMenu;

	/**
	 * Each construction replaces the static instance, so getInstance always gives the newest game.
	 */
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

	/**
	 * The main-menu flag is set only here, so it stays false until the game is started.
	 */
	@Override
	protected void startApp()
	{
		atMainMenu = true;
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
