package net.garlarex.setup;

import com.webobjects.appserver.WOSession;

import java.io.File;

import net.garlarex.reusables.Various;

/**
 * The keys Main reads and writes: the folder the configuration files live in, expert mode, and the
 * message shown on the page.
 */
public class Session extends WOSession {
	private static final long serialVersionUID = 1L;
	public File targetfolder = new File(Various.convertFilePath("CONFIGDIR"));
	public Boolean advanced = false;
	public String message;
}
