/*
 * Stand-in for J2AB's Toolkit, the J2ME-on-Android runtime (served by no registry): the calls that
 * the MIDlet runtime makes back into its Android host.
 */
package j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public interface Toolkit
{
	void invokeAndWait(Runnable runnable);

	int getResourceId(String name);

	InputMethodManager getInputMethodManager();

	Handler getHandler();

	int getScreenHeight();

	int getScreenWidth();

	View inflate(int resource);
}
