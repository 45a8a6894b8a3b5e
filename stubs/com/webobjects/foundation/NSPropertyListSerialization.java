// Stand-in for the WebObjects framework, which no reachable registry serves.
// Parsing (XML, ASCII and binary plists) and XML writing are handed on to dd-plist.
package com.webobjects.foundation;

import java.util.Map;

import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

public class NSPropertyListSerialization {
	/**
	 * Dictionaries and arrays come back mutable, integers as Integer (Long when too large),
	 * reals as Double, booleans as Boolean, strings as String.
	 */
	public static Object propertyListFromData(NSData data, String encoding) {
		try {
			return fromPlist(PropertyListParser.parse(data.bytes));
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a property list: " + e, e);
		}
	}

	public static String xmlStringFromPropertyList(Object plist) {
		return toPlist(plist).toXMLPropertyList();
	}

	private static Object fromPlist(NSObject object) {
		if (object instanceof com.dd.plist.NSDictionary) {
			NSMutableDictionary dict = new NSMutableDictionary();
			for (Map.Entry<String, NSObject> entry : ((com.dd.plist.NSDictionary)object).entrySet())
				dict.takeValueForKey(fromPlist(entry.getValue()), entry.getKey());
			return dict;
		}
		if (object instanceof com.dd.plist.NSArray) {
			NSMutableArray<Object> array = new NSMutableArray<Object>();
			for (NSObject element : ((com.dd.plist.NSArray)object).getArray())
				array.addObject(fromPlist(element));
			return array;
		}
		if (object instanceof NSNumber && ((NSNumber)object).isInteger()) {
			long value = ((NSNumber)object).longValue();
			return value == (int)value ? (Object)Integer.valueOf((int)value) : Long.valueOf(value);
		}
		return object.toJavaObject();
	}

	private static NSObject toPlist(Object object) {
		if (object instanceof NSDictionary) {
			com.dd.plist.NSDictionary dict = new com.dd.plist.NSDictionary();
			for (Map.Entry<String, Object> entry : ((NSDictionary)object).map.entrySet())
				dict.put(entry.getKey(), toPlist(entry.getValue()));
			return dict;
		}
		if (object instanceof NSArray) {
			NSArray<?> array = (NSArray<?>)object;
			com.dd.plist.NSArray result = new com.dd.plist.NSArray(array.count());
			for (int i = 0; i < array.count(); i++)
				result.setValue(i, toPlist(array.get(i)));
			return result;
		}
		return NSObject.fromJavaObject(object);
	}
}
