package adrt;

import android.content.Context;

/**
 * Stand-in for the IDE's log forwarder, a host that can't be had here: the app's screens call
 * onContext first in onCreate; here it does nothing, so the code runs on its own.
 */
public class ADRTLogCatReader {
	public static void onContext(Context context, String ideName) {
	}
}
