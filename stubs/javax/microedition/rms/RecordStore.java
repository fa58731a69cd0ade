/*
 * Stand-in for J2ME's RecordStore as the J2AB runtime gives it: only the application name that the
 * record stores are kept under.
 */
package javax.microedition.rms;

public class RecordStore
{
	private static String applicationName;

	public static void setApplicationName(String name)
	{
		applicationName = name;
	}
}
