// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

public class NSPathUtilities {
	/** "a/b/c.plist" gives "a/b", "c.plist" gives "" and "/c" gives "/". */
	public static String stringByDeletingLastPathComponent(String path) {
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : slash == 0 ? "/" : path.substring(0, slash);
	}
}
