// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.appserver;

import java.io.Serializable;

/** Key-value coding over the subclass's public fields; an unknown key is an error. */
public class WOSession implements Serializable {
	private static final long serialVersionUID = 1L;

	public Object valueForKey(String key) {
		try {
			return getClass().getField(key).get(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unknown key: " + key, e);
		}
	}

	public void takeValueForKey(Object value, String key) {
		try {
			getClass().getField(key).set(this, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unknown key: " + key, e);
		}
	}
}
