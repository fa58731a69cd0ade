/*
 * Builds the multiplayer message dialogs, each an AlertDialog carrying one string resource, on
 * whatever activity IFAndroidHelper currently holds. All callers share one instance, which is
 * created lazily.
 */
package com.talriro.rollnycommon;

import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the multiplayer dialogs on the current activity. The AllJoyn session itself (discovery,
 * invitations) is not in this code.
 */
public class AlljoynBridge
{
	/**
	 * Set on the first getInstance call and never cleared afterwards.
	 */
	private static AlljoynBridge instance;

	public static AlljoynBridge getInstance()
	{
		if (instance == null)
		{
			instance = new AlljoynBridge();
		}

		return instance;
	}

	public Dialog createWaitingForDevicesDialog()
	{
		return createDialog(R.string.waiting_for_other_devices);
	}

	public Dialog createPlayerListDialog()
	{
		return createDialog(R.string.choose_player);
	}

	public Dialog createRequestConfirmationDialog()
	{
		return createDialog(R.string.request_confirmation);
	}

	public Dialog createWaitingForOtherPlayerResponseDialog()
	{
		return createDialog(R.string.waiting_for_other_player_response);
	}

	public Dialog createOtherPlayerDeclinedDialog()
	{
		return createDialog(R.string.other_player_declined);
	}

	public Dialog createChannelStartedDialog()
	{
		return createDialog(R.string.channel_started);
	}

	private Dialog createDialog(int messageId)
	{
		// The current activity must be set through IFAndroidHelper before any create call. Each
		// call builds a new dialog that is created but not shown, so the caller shows it.
		return new AlertDialog.Builder(IFAndroidHelper.getInstance().getCurrentActivity())
			.setMessage(messageId)
			.create();
	}
}
