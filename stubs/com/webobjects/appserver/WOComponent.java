// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.appserver;

import java.io.Serializable;

public class WOComponent implements WOActionResults, Serializable {
	private static final long serialVersionUID = 1L;
	private final WOContext context;

	public WOComponent(WOContext context) {
		this.context = context;
	}

	public WOSession session() {
		return context.session();
	}
}
