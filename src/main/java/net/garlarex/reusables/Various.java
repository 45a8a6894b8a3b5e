package net.garlarex.reusables;

public class Various {
	/**
	 * Puts the system property CONFIGDIR in place of the placeholder CONFIGDIR when that property
	 * is set; else the path stays as it is, relative to the working folder.
	 */
	public static String convertFilePath(String path) {
		String configDir = System.getProperty("CONFIGDIR");
		return configDir == null ? path : path.replace("CONFIGDIR", configDir);
	}

	/**
	 * True for Boolean true, a non-zero Number and the strings YES, true or 1 in any case (an XML
	 * plist gives a Boolean, an ASCII plist YES); false for null and anything else.
	 */
	public static boolean boolForObject(Object value) {
		if (value instanceof Boolean)
			return (Boolean)value;
		if (value instanceof Number)
			return ((Number)value).doubleValue() != 0;
		if (value instanceof String) {
			String text = (String)value;
			return text.equalsIgnoreCase("YES") || text.equalsIgnoreCase("true") || text.equals("1");
		}
		return false;
	}
}
