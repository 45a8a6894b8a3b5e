// Does the WebObjects host's part for the setup application and no more: it creates the Session,
// a WOContext on it and a Main page, as the host does for a request, then reads commands from
// standard input, one a line, and after each prints what the page shows.

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.garlarex.setup.Session;
import net.garlarex.setup.components.Main;

public class SetupExample {
	static final String COMMANDS = "commands: list | on N | off N | edit N | preset N | set KEY [VALUE] | check | save | restore | back | mode";

	public static void main(String[] args) throws IOException {
		Main main = new Main(new WOContext(new Session()));
		show(main);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (!run(main, line.trim().split("\\s+", 3)))
				System.out.println(COMMANDS);
			show(main);
		}
	}

	/** Does what the page's form would make the host do; false for a wrong command or row. */
	static boolean run(Main main, String[] words) {
		switch (words[0]) {
		case "list":
			return true;
		case "mode":
			main.change();
			return true;
		case "back":
			main.submitList();
			return true;
		case "on":
		case "off":
		case "edit":
			if ((main.item = row(main.metaPLists, words)) == null)
				return false;
			if (words[0].equals("edit"))
				main.makePlist();
			else if (main.disabled()) // the host passes no value from a disabled checkbox
				System.out.println("row " + words[1] + " is disabled");
			else
				main.setOn(words[0].equals("on"));
			return true;
		}
		if (main.plist == null) // the commands below are the open item's
			return false;
		switch (words[0]) {
		case "preset":
			Object preset = row(main.presets, words);
			if (preset != null)
				main.plist = preset;
			return preset != null;
		case "set":
			return words.length > 1 && set((NSDictionary)main.plist, words);
		case "check":
			main.htmlCheck();
			return true;
		case "save":
			main.submit();
			return true;
		case "restore":
			main.restore();
			return true;
		}
		return false;
	}

	static Object row(NSArray<?> rows, String[] words) {
		if (words.length != 2 || !words[1].matches("\\d{1,9}"))
			return null;
		int n = Integer.parseInt(words[1]);
		return n >= 1 && n <= rows.count() ? rows.get(n - 1) : null;
	}

	/** A form field with a number format gives an Integer for a whole number; an empty one gives null. */
	static boolean set(NSDictionary dict, String[] words) {
		String[] path = words[1].split("\\.");
		for (int i = 0; i < path.length - 1; i++) {
			Object sub = dict.valueForKey(path[i]);
			if (!(sub instanceof NSDictionary))
				return false;
			dict = (NSDictionary)sub;
		}
		Object value = words.length < 3 ? null : words[2].matches("-?\\d{1,9}") ? Integer.valueOf(words[2]) : words[2];
		dict.takeValueForKey(value, path[path.length - 1]);
		return true;
	}

	static void show(Main main) {
		for (int i = 0; i < main.metaPLists.count(); i++) {
			main.item = main.metaPLists.get(i);
			System.out.println((i + 1) + ". " + main.getName() + " | status " + main.status() + " | on " + main.getOn()
				+ " | disabled " + main.disabled() + " | " + main.textColor());
		}
		System.out.println("regime " + main.regime() + " | advButton " + main.advButton() + " | color " + main.color());
		if (main.plist != null) {
			System.out.println("plist " + main.plist);
			System.out.print("havePresets " + main.havePresets());
			for (int i = 0; main.havePresets() && i < main.presets.count(); i++)
				System.out.print(" | " + (i + 1) + ". " + main.presets.get(i).valueForKey("title"));
			System.out.println();
			System.out.println("restorable " + main.restorable() + " | plistIsAdvanced " + main.plistIsAdvanced());
			exeptions((NSArray<?>)main.array.valueForKey("keys"), "");
		}
		System.out.println("message " + main.session().valueForKey("message"));
	}

	static void exeptions(NSArray<?> keys, String prefix) {
		for (int i = 0; keys != null && i < keys.count(); i++) {
			NSDictionary meta = (NSDictionary)keys.get(i);
			String key = prefix + meta.valueForKey("key");
			System.out.println("  " + key + " exeption " + meta.valueForKey("exeption"));
			exeptions((NSArray<?>)meta.valueForKey("keys"), key + ".");
		}
	}
}
