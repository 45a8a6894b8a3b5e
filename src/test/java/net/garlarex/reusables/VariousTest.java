/*
 * Tests Various.boolForObject on true and false values of each accepted type, and convertFilePath
 * first with CONFIGDIR unset and then with it set.
 */
package net.garlarex.reusables;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VariousTest {
	@Test
	void boolForObjectTakesBooleansNumbersAndYes() {
		for (Object yes : new Object[] { Boolean.TRUE, "YES", "true", 1 })
			assertTrue(Various.boolForObject(yes), String.valueOf(yes));
		for (Object no : new Object[] { Boolean.FALSE, "NO", 0, null })
			assertFalse(Various.boolForObject(no), String.valueOf(no));
	}

	@Test
	void convertFilePathPutsConfigDirInPlace() {
		assertEquals("CONFIGDIR/app_setup", Various.convertFilePath("CONFIGDIR/app_setup"));
		System.setProperty("CONFIGDIR", "/etc/app");
		try {
			assertEquals("/etc/app/app_setup", Various.convertFilePath("CONFIGDIR/app_setup"));
		} finally {
			// Cleared in finally so that a failed assertion cannot leave CONFIGDIR set for other
			// tests.
			System.clearProperty("CONFIGDIR");
		}
	}
}
