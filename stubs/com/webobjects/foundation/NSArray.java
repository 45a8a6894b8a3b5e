// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NSArray<E> implements Serializable {
	private static final long serialVersionUID = 1L;
	final List<E> list = new ArrayList<E>();

	public int count() {
		return list.size();
	}

	public Enumeration<E> objectEnumerator() {
		return Collections.enumeration(list);
	}

	public E get(int index) {
		return list.get(index);
	}
}
