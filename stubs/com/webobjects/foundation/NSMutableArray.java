// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

public class NSMutableArray<E> extends NSArray<E> {
	private static final long serialVersionUID = 1L;

	public void addObject(E object) {
		list.add(object);
	}

	public void removeAllObjects() {
		list.clear();
	}
}
