/*
 * Drives the launcher activity through Robolectric lifecycle steps and checks how it wires the
 * game into the J2ME runtime. It covers the static game, toolkit and menu links, what pause and
 * destroy do to sound and game, back-key routing, handler dialogs and toolkit calls. Each test
 * starts from a fully set-up activity, because that runtime state is static and shared across
 * tests.
 */
package com.talriro.rollnycommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriro.rollnycommon.Game.DCLoop3D;
import com.talriro.rollnycommon.Game.SoundsPlayer;

import j2ab.android.core.Core;
import j2ab.android.lcdui.Toolkit;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the launcher activity, run as its users run them.
 */
@RunWith(RobolectricTestRunner.class)
public class RollNYBaseActivityTest
{
	private ActivityController<RollNYBaseActivity> controller;
	private RollNYBaseActivity activity;

	@Before
	public void launch()
	{
		// setup() runs create, start, resume and visible, so every test sees a laid-out surface
		// and a started game.
		controller = Robolectric.buildActivity(RollNYBaseActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close()
	{
		// The game is static, so each test ends it for the next one.
		if (!activity.isDestroyed())
		{
			// A test that already destroyed the activity skips this, so the lifecycle is not run
			// twice.
			controller.pause().stop().destroy();
		}
	}

	private View surface()
	{
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void idle()
	{
		// Runs every message queued on the main looper, so posted handler messages take effect
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchStartsGameAtMainMenu()
	{
		DCLoop3D game = (DCLoop3D) DCLoop3D.getInstance();
		assertTrue(game.isAtMainMenu());
		// Launch must register the game with Core and use the activity itself as the toolkit.
		assertSame(game, Core.midlet);
		assertSame(activity, MIDlet.DEFAULT_TOOLKIT);
		assertEquals(DCLoop3D.class.getName(), MIDlet.DEFAULT_APPLICATION_PROPERTIES.getProperty("midlet"));
		assertTrue(surface() instanceof RollSurfaceView);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void optionsMenuAfterLaunchReachesCore()
	{
		activity.openOptionsMenu();
		// The menu Robolectric recorded for the activity must be the very object Core now holds.
		assertSame(shadowOf(activity).getOptionsMenu(), Core.menu);
	}

	@Test
	public void pauseReleasesSoundAndResumeRestartsSameGame()
	{
		MIDlet game = DCLoop3D.getInstance();
		SoundsPlayer sounds = SoundsPlayer.getInstance();
		controller.pause();
		// Pausing must call cleanup on the sound player, so the next getInstance builds a new one,
		// while the game survives the pause.
		assertNotSame(sounds, SoundsPlayer.getInstance());
		controller.resume();
		assertSame(game, DCLoop3D.getInstance());
	}

	@Test
	public void destroyEndsGameAndNextLaunchBuildsNewOneWithHeldMenu()
	{
		MIDlet game = DCLoop3D.getInstance();
		controller.pause().stop().destroy();
		assertNull(DCLoop3D.getInstance());

		// The menu is opened after create but before start, so the final assert checks that Core
		// still gets that menu once the game starts.
		controller = Robolectric.buildActivity(RollNYBaseActivity.class).create();
		activity = controller.get();
		activity.openOptionsMenu();
		controller.start().resume().visible();
		assertNotNull(DCLoop3D.getInstance());
		assertNotSame(game, DCLoop3D.getInstance());
		assertSame(shadowOf(activity).getOptionsMenu(), Core.menu);
	}

	private void pressBack()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesToGameOutsideMainMenuAndLeavesAtIt()
	{
		// A game that has not reached its main menu yet.
		new DCLoop3D();
		// atMainMenu is still false, so the activity must hand the press to the game and keep
		// running.
		pressBack();
		assertFalse(activity.isFinishing());

		// startApp sets atMainMenu, after which back must finish the activity.
		DCLoop3D.getInstance().doStartApp();
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showMessagesShowTheirOwnDialog()
	{
		// Both arrays pair by index: each show code with the string its dialog must carry.
		int[] shows = {RollNYBaseActivity.HANDLE_SHOW_WAITING_FOR_OTHER_PLAYERS_DIALOG,
			RollNYBaseActivity.HANDLE_SHOW_PLAYER_LIST,
			RollNYBaseActivity.HANDLE_SHOW_REQUEST_CONFIRMATION_DIALOG,
			RollNYBaseActivity.HANDLE_SHOW_WAITING_FOR_OTHER_USER_RESPONSE,
			RollNYBaseActivity.HANDLE_SHOW_OTHER_PLAYER_DECLINED_DIALOG,
			RollNYBaseActivity.HANDLE_SHOW_CHANNEL_STARTED_DIALOG};
		int[] messages = {R.string.waiting_for_other_devices, R.string.choose_player,
			R.string.request_confirmation, R.string.waiting_for_other_player_response,
			R.string.other_player_declined, R.string.channel_started};
		Handler handler = ((Toolkit) MIDlet.DEFAULT_TOOLKIT).getHandler();

		for (int i = 0; i < shows.length; i++)
		{
			handler.sendEmptyMessage(shows[i]);
			idle();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());
		}

		// A SHOW after a REMOVE builds a new dialog; an unknown code shows nothing new.
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		handler.sendEmptyMessage(RollNYBaseActivity.HANDLE_REMOVE_CHANNEL_STARTED_DIALOG);
		handler.sendEmptyMessage(RollNYBaseActivity.HANDLE_SHOW_CHANNEL_STARTED_DIALOG);
		handler.sendEmptyMessage(99);
		idle();
		assertNotSame(shown, ShadowDialog.getLatestDialog());
		// Six loop dialogs plus the one rebuilt after the remove give 6 + 1 = 7 shown, so code 99
		// added none.
		assertEquals(shows.length + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void invokeAndWaitRunsOnUiThreadAndReturnsAfterward() throws Exception
	{
		Toolkit toolkit = (Toolkit) MIDlet.DEFAULT_TOOLKIT;
		Thread ui = Thread.currentThread();
		Thread[] ranOn = new Thread[2];

		// Were the UI thread to wait for its own post, this interrupt would end the wait unrun.
		Thread watchdog = new Thread(() ->
		{
			try
			{
				Thread.sleep(5000);
				ui.interrupt();
			}
			catch (InterruptedException e)
			{
			}
		});
		watchdog.start();
		toolkit.invokeAndWait(() -> ranOn[0] = Thread.currentThread());
		// Stops the watchdog once invokeAndWait has returned, so it cannot interrupt the UI thread
		// later.
		watchdog.interrupt();
		assertSame(ui, ranOn[0]);

		boolean[] returnedAfterRun = new boolean[1];
		Thread caller = new Thread(() ->
		{
			toolkit.invokeAndWait(() -> ranOn[1] = Thread.currentThread());
			// True only if the runnable had already run when invokeAndWait returned.
			returnedAfterRun[0] = ranOn[1] != null;
		});
		caller.start();
		// The caller blocks until the UI thread runs its post, so the looper is drained every 10
		// ms until the caller ends.
		while (caller.isAlive())
		{
			idle();
			caller.join(10);
		}
		assertSame(ui, ranOn[1]);
		assertTrue(returnedAfterRun[0]);
	}

	@Test
	public void toolkitGivesResourcesViewsAndScreenSize()
	{
		Toolkit toolkit = (Toolkit) MIDlet.DEFAULT_TOOLKIT;
		assertEquals(R.string.app_name, toolkit.getResourceId("string.app_name"));
		// Names have the form class.field, and an unknown field or class must throw.
		assertThrows(RuntimeException.class, () -> toolkit.getResourceId("string.no_such_name"));
		assertThrows(RuntimeException.class, () -> toolkit.getResourceId("no_such_class.app_name"));

		assertTrue(toolkit.inflate(android.R.layout.simple_list_item_1) instanceof TextView);
		assertNotNull(toolkit.getInputMethodManager());

		// A zero width would make the size checks pass trivially, so the surface must be laid out
		// first.
		assertTrue(surface().getWidth() > 0);
		assertEquals(surface().getWidth(), toolkit.getScreenWidth());
		assertEquals(surface().getHeight(), toolkit.getScreenHeight());
	}
}
