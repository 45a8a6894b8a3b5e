// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary implements Serializable {
	private static final long serialVersionUID = 1L;
	final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public Object valueForKey(String key) {
		return map.get(key);
	}

	/** A null value removes the key. */
	public void takeValueForKey(Object value, String key) {
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	public String toString() {
		return map.toString();
	}
}
