// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

public class NSMutableDictionary extends NSDictionary {
	private static final long serialVersionUID = 1L;
}
