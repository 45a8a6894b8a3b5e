// Stand-in for the WebObjects framework, which no reachable registry serves.
package com.webobjects.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class NSData implements Serializable {
	private static final long serialVersionUID = 1L;
	final byte[] bytes;

	/** Reads the whole stream; the chunk size is only a hint. */
	public NSData(InputStream stream, int chunkSize) throws IOException {
		bytes = stream.readAllBytes();
	}
}
