// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.appserver;

import java.io.Serializable;

public class WOContext implements Serializable {
	private static final long serialVersionUID = 1L;
	private final WOSession session;

	public WOContext(WOSession session) {
		this.session = session;
	}

	public WOSession session() {
		return session;
	}
}
