package com.talriro.rollnycommon.Game;

import android.media.SoundPool;

/**
 * Holds the game's SoundPool; cleanup releases it, and the next getInstance builds a fresh one.
 */
public class SoundsPlayer
{
	private static final int MAX_STREAMS = 4;

	private static SoundsPlayer instance;

	private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();

	public static SoundsPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundsPlayer();
		}

		return instance;
	}

	public void cleanup()
	{
		soundPool.release();
		// A released pool cannot play again, so the instance is dropped rather than kept.
		instance = null;
	}
}
