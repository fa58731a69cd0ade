/*
 * Stand-in for libGDX's BufferUtils (an engine; the served gdx has no init()): this host needs no
 * native buffer setup, so init() does nothing.
 */
package com.badlogic.gdx.utils;

public class BufferUtils
{
	public static void init()
	{
	}
}
