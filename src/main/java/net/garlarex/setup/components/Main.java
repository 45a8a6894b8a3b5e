/*
 * Edits settings property-list files, each described by a meta plist. The constructor loads every
 * meta plist into metaPLists, sorted by its "sort" value, and the page walks them through item.
 * makePlist then loads the chosen settings file from the session's target folder, or else a
 * preset, or else defaults built from the meta's "keys". check and goCheck validate the values
 * against the meta, and submit archives the old file with moveToOld before writing the new XML.
 * These steps share item, array, plist and plistFile, so makePlist or restore must set array and
 * plistFile before check or submit run.
 */
package net.garlarex.setup.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSPathUtilities;
import com.webobjects.foundation.NSPropertyListSerialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import net.garlarex.reusables.PlistReader;
import net.garlarex.reusables.Various;

public class Main  extends WOComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * item is the meta dictionary of the row being rendered; plist holds the settings being
	 * edited.
	 */
	public Object item, plist;
    
    public Main(WOContext context)     {
        super(context);
		// Meta files are read from the "meta" subfolder of this setup folder, and makePlist
		// resolves preset paths against the same folder.
		String setupPath = System.getProperty("setupPath", "CONFIGDIR/app_setup");
		filePath =Various.convertFilePath(setupPath);
		File metalist = new File(filePath,"meta");
		FileInputStream pre;
		NSData dat;
		NSDictionary lplist;
		File[] mlist = metalist.listFiles(PlistReader.Filter);
		// listFiles gives null when the folder is missing or unreadable; the page then starts with
		// an empty list.
		if (mlist == null) return;
		for (int i = 0; i < mlist.length; i++) {
			// A file that cannot be read, parsed or cast to a dictionary is logged and skipped, so
			// the other meta files still load.
			try {
				pre = new FileInputStream(mlist[i]);
				dat = new NSData(pre, 4096);
				pre.close();
				lplist = (NSDictionary)NSPropertyListSerialization.propertyListFromData(dat,"UTF-8");	
				metaPLists.addObject(lplist);	
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
		// Sorting in place on each meta's "sort" value fixes the order in which the list shows
		// them.
		EOSortOrdering sort = EOSortOrdering.sortOrderingWithKey("sort", EOSortOrdering.CompareAscending);
		NSMutableArray sortOrderings = new NSMutableArray();
		sortOrderings.addObject(sort);
		EOSortOrdering.sortArrayUsingKeyOrderArray(metaPLists, sortOrderings);
	}
    public NSMutableArray<NSDictionary> metaPLists = new NSMutableArray<NSDictionary>();
    public String filePath;
    /**
     * Presets for the file being edited, refilled by each makePlist call.
     */
    public NSMutableArray<NSDictionary> presets = new NSMutableArray<NSDictionary>();
    /**
     * Meta dictionary of the file being edited, copied from item by makePlist; restore,
     * restorable, check and submit read its "path" and "keys".
     */
    public NSDictionary array;
	/**
	 * Target file on disk, set by makePlist, restore or Off; moveToOld and submit act on it.
	 */
	public File plistFile;
	
	/**
	 * Every meta "path" is resolved against this folder, taken from the session key
	 * "targetfolder".
	 */
	public File defFolder() {
		return (File)session().valueForKey("targetfolder");
	}
	
	/**
	 * Moves plistFile into the "old" subfolder under a time-stamped name, e.g. "net.plist" becomes
	 * "net_" plus the time in the DATE_FORMAT pattern (default dd-MM-yy_HH.mm) plus ".plist".
	 */
	public void moveToOld() {
		File oldFolder = new File(defFolder() ,"old");
		oldFolder.mkdir();
		
		StringBuffer buf = new StringBuffer(plistFile.getName());
		// Removes the last six characters, so the name is expected to end in ".plist".
		buf.delete(buf.length()-6, buf.length());
		buf.append('_');
		// The FieldPosition is required only by the format signature; the formatted time is
		// appended to buf.
		FieldPosition pos = new FieldPosition(DateFormat.YEAR_FIELD);
		SimpleDateFormat df = new SimpleDateFormat(System.getProperty("DATE_FORMAT", "dd-MM-yy_HH.mm"));
		df.format(new Date(), buf, pos);
		buf.append(".plist");
		File dest = new File(oldFolder,buf.toString());
		// An archive with the same minute stamp is deleted first, so two saves within one minute
		// keep only the later copy.
		if (dest.exists())
			dest.delete();
		// When the file does not exist yet, renameTo returns false and nothing is archived.
		plistFile.renameTo(dest);
	}
	
	/**
	 * Rereads the file from disk into plist and drops unsaved edits; if reading fails, the current
	 * plist stays and is rechecked.
	 */
	public WOActionResults restore() {
		FileInputStream pre;
		NSData dat;
		try {
			String addres = (String)array.valueForKey("path");
			plistFile = new File(defFolder(), addres);
			pre = new FileInputStream(plistFile);
			dat =  new NSData(pre,4096);
			pre.close();
			plist = NSPropertyListSerialization.propertyListFromData(dat,"UTF-8");
		} catch (Exception e) {
			System.out.println("Файл не восстанавливается" + e);	
		}
		check();
		return null;
	}
	
	
	public String status() {
		return (String)((NSDictionary)item).valueForKey("status");
	}
	
	public boolean restorable() {
		String path = (String)array.valueForKey("path");
		File file = new File(defFolder(), path);
		if(file.exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True when the file for the current row exists, which is what the row's on/off switch shows.
	 */
	public boolean getOn() {
		String path = (String)((NSDictionary)item).valueForKey("path");
		File file = new File(defFolder(), path);
		if(file.exists())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Green when the file exists, grey when it is absent and not "required", orange when it is
	 * absent and required.
	 */
	public String textColor() {
		if (getOn()) {
			return "background-color:#ccffcc; padding-left:1em;";
		} else if (!getOn() && !"required".equals(status())) {
			return "background-color:#cccccc; padding-left:1em;";
		} else {
			return "background-color:#ffccaa; padding-left:1em;";
		}
	}
	
	/**
	 * Acts only on a change: switching off archives the file; switching on loads or builds plist
	 * and saves it at once.
	 */
	public void setOn(boolean on) {
		if (getOn() && !on) {
			Off();
		} else if (on && !getOn()) {
			makePlist();
			submit();
		}
	}
	
	/**
	 * A switch is enabled when the file exists or the meta is marked "advanced".
	 */
	public boolean disabled() {
		if (getOn() || Various.boolForObject(((NSDictionary)item).valueForKey("advanced")))
			return false;
		else
			return true;
	}
    
	public WOActionResults submitList() {
		plist = null;
		return null;
	}
	
	/**
	 * True only for two or more presets, because makePlist applies a single preset without asking.
	 */
	public boolean havePresets() {
		if (presets.count() > 1)
			return true;
		else
			return false;
	}
	
	public boolean plistIsAdvanced() {
		return Various.boolForObject( array.valueForKey("advanced"));
	}
	
	public boolean isAdvanced() {
		// The session's "advanced" value is unboxed, so it must hold a Boolean.
		return (Boolean)session().valueForKey("advanced");
	}
	
	public String color() {
		if ((Boolean)session().valueForKey("advanced"))
			return "FFA500";
		else 
			return "A9A9A9";
	}
	
	public WOActionResults change() {
		if ((Boolean)session().valueForKey("advanced"))
			session().takeValueForKey(false, "advanced");
		else 
			session().takeValueForKey(true, "advanced");
		return null;
	}
	
	public String advButton() {
		if ((Boolean)session().valueForKey("advanced"))
			return "Перейти в простой режим";
		else 
			return  "Перейти в режим эксперта";
	}
	
	public String regime() {
		if ((Boolean)session().valueForKey("advanced"))
			return "Режим эксперта";
		else 
			return  "Простой режим";
	}
	
	
	public String getName() {
		return (String)(((NSDictionary)item).valueForKey("title"));
	}
	
	/**
	 * Recursively fills dict: required entries get their "defaultValue", non-required "Dictionary"
	 * entries get a new subdictionary filled from their own "keys", and all others are left out.
	 * Example: {a required, default 5}, {b Dictionary with c required, default x}, {d} gives {a=5,
	 * b={c=x}}.
	 */
	public void plistMaker(NSArray meta, NSMutableDictionary dict) {
		for (Enumeration en = meta.objectEnumerator(); en.hasMoreElements();) {
			NSDictionary metaElement = (NSDictionary) en.nextElement();
			if (Various.boolForObject(metaElement.valueForKey("required"))) {
				dict.takeValueForKey(metaElement.valueForKey("defaultValue"), (String)metaElement.valueForKey("key"));
			} else if ("Dictionary".equals(metaElement.valueForKey("type"))) {
				NSMutableDictionary subdict = new NSMutableDictionary();
				dict.takeValueForKey(subdict, (String)metaElement.valueForKey("key"));
				plistMaker((NSArray)metaElement.valueForKey("keys"), subdict);
			}
		}
	}
	
    public WOActionResults makePlist() {
		array = (NSDictionary)item;
		// Cleared so presets of a previously opened row do not remain.
		presets.removeAllObjects();
		session().takeValueForKey(null, "message");
		FileInputStream pre;
		NSData dat;
		
		// "presets" is a path under the setup folder: a folder contributes every plist in it, a
		// single file contributes itself.
		if (array.valueForKey("presets") != null) { // есть пресеты
			String setupPath = System.getProperty("setupPath", "CONFIGDIR/app_setup");
			String setupAddr = Various.convertFilePath(setupPath);
			String presetsAddres = (String)array.valueForKey("presets");
			File presetList = new File(setupAddr, presetsAddres);
			if (presetList.isDirectory()) {
				File[] preList = presetList.listFiles(PlistReader.Filter);
				for (int i = 0; i < preList.length; i++) {
					try {
						pre = new FileInputStream(preList[i]);
						dat = new NSData(pre, 4096);
						pre.close();
						NSDictionary lplist = (NSDictionary)NSPropertyListSerialization.propertyListFromData(dat,"UTF-8");
						presets.addObject(lplist);
					} catch (Exception e) {
						System.out.println("Файл не прочтен: "+e);
						e.printStackTrace();
					}
				}
			} else { 
				try {
					pre = new FileInputStream(presetList);
					dat = new NSData(pre, 4096);
					pre.close();
					NSDictionary lplist = (NSDictionary)NSPropertyListSerialization.propertyListFromData(dat,"UTF-8");
					presets.addObject(lplist);
				} catch (Exception e) {
					System.out.println("Файл не прочтен: "+e);
					e.printStackTrace();
				}
			}
		} // if преcеты
		// An existing settings file takes priority over presets and defaults.
		try {
			String addres = (String)array.valueForKey("path");
			plistFile = new File(defFolder(), addres);
			pre = new FileInputStream(plistFile); // пытаемся прочесть соответствующий plist файл
			dat = new NSData(pre, 4096);
			pre.close();
			plist = NSPropertyListSerialization.propertyListFromData(dat,"UTF-8");
		} catch (Exception o) {
			if (presets.count() > 0) {
				if (presets.count() > 1) {
					// With several presets, the one whose "title" equals "defaultpreset" is used,
					// and the last match wins; with no match the first preset is used.
					Object defaultpreset = ((NSDictionary)item).valueForKey("defaultpreset");
					plist = null;
					for (int i = 0; i < presets.count(); i++) {
						try {
							String title = (String)presets.get(i).valueForKey("title");
							if (title.equals(defaultpreset)) {
								plist = presets.get(i);
							}
						} catch (Exception e) {
							// Presets without a title are skipped quietly, and other errors are
							// logged.
							if (presets.get(i).valueForKey("title") == null)
								continue;
							System.out.println(e);
							e.printStackTrace();
						}
					}
					if (plist == null)
						plist = presets.get(0);
				} else {
					plist = presets.get(0);
				}
			} else {
				// Without presets, a new dictionary is built from the meta's required defaults.
				NSArray meta =  (NSArray) array.valueForKey("keys");
				plist = new NSMutableDictionary();
				plistMaker(meta, (NSMutableDictionary)plist);
			}
		}
		// Validating at once lets errors in the loaded values show before the first save.
		check();
		return null;
    }
    
    public WOActionResults submit() {    	
    	// Nothing is written unless validation passes; on failure the message from goCheck stays
    	// in the session.
    	if (check()) {
    		FileOutputStream pre;
    		OutputStreamWriter dat;
    		String xml = NSPropertyListSerialization.xmlStringFromPropertyList(plist);
    		try {
				// Archiving comes before writing, so the previous version survives under "old".
				moveToOld();
				String folderPath = 
					NSPathUtilities.stringByDeletingLastPathComponent((String)array.valueForKey("path"));
				File folder = new File(defFolder(),folderPath);
				// Creates any subfolders in "path", e.g. "conf/x.plist" needs "conf" under the
				// target folder.
				folder.mkdirs();
				
				pre = new FileOutputStream(plistFile);
				dat = new OutputStreamWriter(pre,"UTF-8");
				dat.write(xml);
				dat.close();
				pre.close();
				session().takeValueForKey("Настройки сохранены","message");
			} catch (Exception e) {
				session().takeValueForKey("Не удалось сохранить настройки","message");
				System.out.println("Не удалось записать файл"+e);
				e.printStackTrace();
			}
    	}
    	
    	return null; 
    }
    
	/**
	 * Returns false when goCheck sets a message. The message is cleared first, so each check
	 * reports only the problems of the values as they are now.
	 */
	public Boolean check(){
		Boolean checkResult = Boolean.valueOf(true);
		NSDictionary dict = (NSDictionary)plist;
		NSArray meta = (NSArray) array.valueForKey("keys");
		session().takeValueForKey(null, "message");
		goCheck(meta, dict);
		if (null != session().valueForKey("message"))
			checkResult = Boolean.valueOf(false);
		return checkResult;
	}
	
	/**
	 * For each meta element, clears its "exeption", then applies only the first rule that matches:
	 * required but missing, below "min", above "max", "Dictionary" recursion, or an "Integer"
	 * parse check. Any failure sets the session "message". Example: min 1, max 10 and value 12
	 * fails the max rule because 10 >= 12 is false.
	 */
	public void goCheck(NSArray meta, NSDictionary dict) {
		for (Enumeration en = meta.objectEnumerator(); en.hasMoreElements();) {
			NSDictionary metaElement = (NSDictionary) en.nextElement();
			String key = (String)metaElement.valueForKey("key");			
			Object keyVal = dict.valueForKey(key);
			Object metaKeyValMin = metaElement.valueForKey("min");
			Object metaKeyValMax = metaElement.valueForKey("max");
			// The error text is kept on the meta element so it can be shown next to its field, and
			// is cleared on every pass.
			metaElement.takeValueForKey(null, "exeption");
			if (Various.boolForObject(metaElement.valueForKey("required")) && (keyVal == null)) {
				session().takeValueForKey("Не верно заполнены поля", "message");
				metaElement.takeValueForKey("Должно быть заполнено", "exeption");
				continue;
				
			} else if (!((metaKeyValMin == null) || (keyVal == null) || (keyVal instanceof String) || (((Number)metaKeyValMin).intValue() <= ((Number)keyVal).intValue()))) {
				session().takeValueForKey("Не верно заполнены поля", "message");
				metaElement.takeValueForKey("Нарушены рамки предельных значений", "exeption");
				continue;
				
			} else if (!((metaKeyValMax == null) || (keyVal == null) || (keyVal instanceof String) || (((Number)metaKeyValMax).intValue() >= ((Number)keyVal).intValue()))) {
				session().takeValueForKey("Не верно заполнены поля", "message");
				metaElement.takeValueForKey("Нарушены рамки предельных значений", "exeption");
				continue;
				
			} else if ("Dictionary".equals(metaElement.valueForKey("type"))) {
				// A missing subdictionary is created in dict, so its nested entries get checked
				// and are included in the next save.
				if (keyVal == null) 
					dict.takeValueForKey(new NSMutableDictionary(), key);
				NSMutableDictionary subdict = (NSMutableDictionary)dict.valueForKey(key);
				NSArray submeta = (NSArray)metaElement.valueForKey("keys");
				if ((submeta != null)&&(submeta.count() != 0))
					goCheck(submeta, subdict);
				
			} else if ("Integer".equals(metaElement.valueForKey("type")) && (keyVal != null)) {
				try {
					// Parses toString(): "12" passes, "12a" fails.
					new Integer(keyVal.toString());
				} catch (Exception e) {
					session().takeValueForKey("Не верно заполнены поля", "message");
					metaElement.takeValueForKey("Здесь должно быть число", "exeption");
				}
			}
		}
	}
	
	/**
	 * Archives the current row's file, so getOn then returns false for that row.
	 */
	public void Off() {
		String addres = (String)((NSDictionary)item).valueForKey("path");
		plistFile = new File(defFolder(), addres);
		moveToOld();
	}
	
	/**
	 * Revalidates the current values without saving them.
	 */
	public WOActionResults htmlCheck() {
		check();
		return null;
	}
	
}
