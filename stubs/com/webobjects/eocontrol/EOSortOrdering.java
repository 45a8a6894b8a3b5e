// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.eocontrol;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

public class EOSortOrdering implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Values are compared as Comparable, a missing value first. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static final Comparator<Object> CompareAscending =
		Comparator.nullsFirst((a, b) -> ((Comparable)a).compareTo(b));

	private final String key;
	private final Comparator<Object> selector;

	private EOSortOrdering(String key, Comparator<Object> selector) {
		this.key = key;
		this.selector = selector;
	}

	public static EOSortOrdering sortOrderingWithKey(String key, Comparator<Object> selector) {
		return new EOSortOrdering(key, selector);
	}

	/** Sorts the array in place by each ordering in turn; its elements are dictionaries. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sortArrayUsingKeyOrderArray(NSMutableArray array, NSArray<EOSortOrdering> orderings) {
		Comparator<Object> order = (a, b) -> 0;
		for (Enumeration<EOSortOrdering> en = orderings.objectEnumerator(); en.hasMoreElements();) {
			EOSortOrdering ordering = en.nextElement();
			order = order.thenComparing(o -> ((NSDictionary)o).valueForKey(ordering.key), ordering.selector);
		}
		List<Object> items = Collections.list(array.objectEnumerator());
		items.sort(order);
		array.removeAllObjects();
		for (Object item : items)
			array.addObject(item);
	}
}
