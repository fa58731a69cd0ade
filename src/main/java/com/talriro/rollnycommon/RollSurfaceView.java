package com.talriro.rollnycommon;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface the game is shown on. Its renderer is a plain stand-in for the game's 3D renderer,
 * which is not in this code: it fills each frame with one solid colour.
 */
public class RollSurfaceView extends GLSurfaceView
{
	public RollSurfaceView(Context context)
	{
		super(context);

		setRenderer(new Renderer()
		{
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
				// The clear colour is set once per surface, and each frame's clear reuses it.
				gl.glClearColor(0.1f, 0.3f, 0.6f, 1.0f);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				// The viewport is reset to the whole surface on every size change, such as a
				// rotation.
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl)
			{
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			}
		});
	}
}
