/*
 * Drives the setup page class Main against a throwaway copy of CONFIGDIR/app_setup, then checks
 * its public state, the session message and the files it writes. Each test points CONFIGDIR at its
 * own temporary copy before any Session is built. Tests set the public fields item and plist
 * directly and then call the page's actions. Helpers write raw plist text and read saved files
 * back.
 */
package net.garlarex.setup.components;

import static org.junit.jupiter.api.Assertions.*;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSPropertyListSerialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.garlarex.setup.Session;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs Main on its own copy of the shipped CONFIGDIR/app_setup. */
class MainTest {
	@TempDir
	Path dir;

	/**
	 * Session resolves CONFIGDIR in its field initializer when it is created, so the property must
	 * be set here, before any test calls main().
	 */
	@BeforeEach
	void copySettings() throws IOException {
		Path from = Path.of("CONFIGDIR/app_setup");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields each folder before its contents, so Files.copy creates every
			// folder empty before copying files into it.
			for (Path file : (Iterable<Path>)files::iterator)
				Files.copy(file, dir.resolve("app_setup").resolve(from.relativize(file).toString()));
		}
		System.setProperty("CONFIGDIR", dir.toString());
		// The quoted pattern is literal text, and the tests expect it in archive names such as
		// old/mail_prev.plist.
		System.setProperty("DATE_FORMAT", "'prev'");
	}

	/**
	 * Clearing both keeps VariousTest's unset-CONFIGDIR case valid when both classes run in the
	 * same JVM.
	 */
	@AfterEach
	void clearSettings() {
		System.clearProperty("CONFIGDIR");
		System.clearProperty("DATE_FORMAT");
	}

	Main main() {
		return new Main(new WOContext(new Session()));
	}

	Main open(int row) {
		Main main = main();
		main.item = main.metaPLists.get(row);
		main.makePlist();
		return main;
	}

	void write(String file, String text) throws IOException {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.writeString(dir.resolve(file), text);
	}

	NSDictionary read(String file) throws IOException {
		byte[] bytes = Files.readAllBytes(dir.resolve(file));
		// Parsed by NSPropertyListSerialization, so whole numbers come back as Integer and match
		// int literals such as 8080.
		return (NSDictionary)NSPropertyListSerialization.propertyListFromData(new NSData(new ByteArrayInputStream(bytes), 4096), "UTF-8");
	}

	/**
	 * In the network item, index 0 of keys is port and index 1 is proxy, and proxy's own keys list
	 * holds host first.
	 */
	static NSDictionary meta(NSDictionary item, int key) {
		return (NSDictionary)((NSArray<?>)item.valueForKey("keys")).get(key);
	}

	static NSDictionary plist(Main main) {
		return (NSDictionary)main.plist;
	}

	/**
	 * A plist with sort 0 goes ahead of the shipped items, and the unclosed broken.plist and the
	 * .txt file are left out without failing the list.
	 */
	@Test
	void listTakesParsedPlistsInSortOrder() throws IOException {
		write("app_setup/meta/first.plist", "<plist><dict><key>title</key><string>A</string><key>sort</key><integer>0</integer></dict></plist>");
		write("app_setup/meta/broken.plist", "<plist><dict>");
		write("app_setup/meta/notes.txt", "<plist><dict/></plist>");
		Main main = main();
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; i < main.metaPLists.count(); i++)
			titles.add(main.metaPLists.get(i).valueForKey("title"));
		assertEquals(List.of("A", "Сеть", "Почта"), titles);

		System.setProperty("CONFIGDIR", dir.resolve("none").toString());
		assertEquals(0, main().metaPLists.count());
	}

	@Test
	void rowStateFollowsFileStatusAndAdvanced() throws IOException {
		Main main = main();
		main.item = main.metaPLists.get(0);
		assertTrue(main.textColor().contains("#ffccaa"));
		assertTrue(main.disabled());
		main.item = main.metaPLists.get(1);
		assertTrue(main.textColor().contains("#cccccc"));
		assertFalse(main.disabled());

		// The same Main sees the new file, so row status is read from disk on each call rather
		// than cached.
		write("net/network.plist", "<plist><dict/></plist>");
		main.item = main.metaPLists.get(0);
		assertTrue(main.textColor().contains("#ccffcc"));
		assertFalse(main.disabled());
	}

	@Test
	void switchingOnWritesPresetOrDefaultsAndOffArchives() throws IOException {
		Main main = main();
		main.item = main.metaPLists.get(1);
		main.setOn(true);
		assertEquals("mail.example.org", read("mail.plist").valueForKey("server"));
		main.item = main.metaPLists.get(0);
		main.setOn(true);
		NSDictionary network = read("net/network.plist");
		assertEquals(8080, network.valueForKey("port"));
		assertEquals("localhost", ((NSDictionary)network.valueForKey("proxy")).valueForKey("host"));

		main.item = main.metaPLists.get(1);
		// Switching off leaves the old content under old, named with the date format, which is
		// prev here.
		main.setOn(false);
		assertFalse(main.getOn());
		assertEquals("mail.example.org", read("old/mail_prev.plist").valueForKey("server"));
	}

	@Test
	void openingTakesFileThenDefaultPresetThenFirstThenSingle() throws IOException {
		Main main = open(1);
		assertEquals("mail.example.org", plist(main).valueForKey("server"));
		assertTrue(main.havePresets());
		main.item = main.metaPLists.get(0);
		main.makePlist();
		main.item = main.metaPLists.get(1);
		// A defaultpreset that names no preset falls back to the first preset, the same object
		// rather than a copy.
		main.metaPLists.get(1).takeValueForKey("none", "defaultpreset");
		main.makePlist();
		assertSame(main.presets.get(0), main.plist);
		main.submitList();
		// A single path in place of a list still loads that preset but leaves no choice, so
		// havePresets is false.
		main.metaPLists.get(1).takeValueForKey("presets/mail/1.plist", "presets");
		main.makePlist();
		assertEquals("localhost", plist(main).valueForKey("server"));
		assertFalse(main.havePresets());
		// A saved file takes precedence over any preset.
		write("mail.plist", "<plist><dict><key>server</key><string>saved</string></dict></plist>");
		main.makePlist();
		assertEquals("saved", plist(main).valueForKey("server"));
	}

	@Test
	void checkFlagsEachRuleAndPassesOncePutRight() {
		Main main = open(0);
		NSDictionary port = meta(main.array, 0);
		Object[][] cases = { { null, "Должно быть заполнено" }, { 0, "Нарушены рамки предельных значений" },
			{ 65536, "Нарушены рамки предельных значений" }, { "1.5", "Здесь должно быть число" } };
		for (Object[] wrong : cases) {
			plist(main).takeValueForKey(wrong[0], "port");
			assertFalse(main.check());
			assertEquals("Не верно заполнены поля", main.session().valueForKey("message"));
			assertEquals(wrong[1], port.valueForKey("exeption"));
		}
		plist(main).takeValueForKey(80, "port");
		// With proxy removed, check flags its nested host and also puts a proxy dictionary back,
		// which the next step fills in.
		plist(main).takeValueForKey(null, "proxy");
		assertFalse(main.check());
		assertEquals("Должно быть заполнено", meta(meta(main.array, 1), 0).valueForKey("exeption"));

		((NSDictionary)plist(main).valueForKey("proxy")).takeValueForKey("h", "host");
		assertTrue(main.check());
		assertNull(main.session().valueForKey("message"));
		assertNull(port.valueForKey("exeption"));
	}

	@Test
	void saveRefusesInvalidWritesValidAndArchivesThePrevious() throws IOException {
		Main main = open(0);
		plist(main).takeValueForKey(0, "port");
		main.submit();
		// An invalid plist is not saved at all, and not even the net folder is created.
		assertFalse(Files.exists(dir.resolve("net")));

		plist(main).takeValueForKey(80, "port");
		main.submit();
		assertEquals("Настройки сохранены", main.session().valueForKey("message"));
		assertTrue(Files.readString(dir.resolve("net/network.plist")).startsWith("<?xml"));
		// A second save archives the previous file under old before writing, so both versions can
		// be read.
		plist(main).takeValueForKey(81, "port");
		main.submit();
		assertEquals(81, read("net/network.plist").valueForKey("port"));
		assertEquals(80, read("old/network_prev.plist").valueForKey("port"));
		try (Stream<Path> top = Files.list(dir)) {
			assertEquals(3, top.count(), "app_setup, net and old, no stray folder");
		}
	}

	@Test
	void restoreDropsEditsAndRestorableFollowsTheFile() {
		Main main = open(0);
		// restorable is false until a file exists; after submit writes one, restore reloads it and
		// drops the unsaved 99.
		assertFalse(main.restorable());
		main.submit();
		assertTrue(main.restorable());
		plist(main).takeValueForKey(99, "port");
		main.restore();
		assertEquals(8080, plist(main).valueForKey("port"));
	}

	@Test
	void changeSwitchesExpertModeAndWhatShowsIt() {
		Main main = main();
		assertEquals(List.of("Простой режим", "Перейти в режим эксперта", "A9A9A9"), List.of(main.regime(), main.advButton(), main.color()));
		main.change();
		assertTrue(main.isAdvanced());
		assertEquals(List.of("Режим эксперта", "Перейти в простой режим", "FFA500"), List.of(main.regime(), main.advButton(), main.color()));
		main.change();
		assertFalse(main.isAdvanced());
	}
}
