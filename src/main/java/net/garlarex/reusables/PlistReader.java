package net.garlarex.reusables;

import java.io.FileFilter;

public class PlistReader {
	/** Takes the files named *.plist. */
	public static final FileFilter Filter = file -> file.isFile() && file.getName().endsWith(".plist");
}
