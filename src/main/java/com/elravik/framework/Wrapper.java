/*
 * Reads properties files from the app's assets into Hashtables on the first request, and later
 * calls return the cached table. Every load needs PluginWrapper.init to have supplied a context
 * first.
 */
package com.elravik.framework;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The channel's and the plugins' settings, read once from the app's assets and kept.
 */
public class Wrapper {
	private static Hashtable<String, String> sChannelInfo;
	private static Hashtable<String, Hashtable<String, String>> sPluginInfo;

	public static Hashtable<String, String> getChannelInfo() {
		if (sChannelInfo == null) {
			sChannelInfo = loadAsset("channel_info.properties");
		}
		return sChannelInfo;
	}

	public static String getChannelId() {
		return getChannelInfo().get("channel_id");
	}

	/** Plugin name to its settings, from lines like NAME.idPlugin= and NAME.version= */
	public static Hashtable<String, Hashtable<String, String>> getPluginInfo() {
		if (sPluginInfo == null) {
			// Builds a nested table grouped by plugin name from the flat keys of the file, once
			// per process.
			sPluginInfo = new Hashtable<String, Hashtable<String, String>>();
			for (Map.Entry<String, String> entry : loadAsset("plugin_info.properties").entrySet()) {
				// Splits each key at its last dot. For example, "NAME.idPlugin" files idPlugin
				// under NAME, and "a.b.version" files version under "a.b".
				int dot = entry.getKey().lastIndexOf('.');
				String name = entry.getKey().substring(0, dot);
				if (!sPluginInfo.containsKey(name)) {
					sPluginInfo.put(name, new Hashtable<String, String>());
				}
				sPluginInfo.get(name).put(entry.getKey().substring(dot + 1), entry.getValue());
			}
		}
		return sPluginInfo;
	}

	static Hashtable<String, String> loadAsset(String fileName) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		try {
			InputStream in = PluginWrapper.getContext().getAssets().open(fileName);
			Properties properties = new Properties();
			// Reading through a UTF-8 reader keeps non-ASCII values intact.
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			for (String key : properties.stringPropertyNames()) {
				table.put(key, properties.getProperty(key));
			}
		} catch (Exception e) {
			PluginHelper.logE("Wrapper", fileName, e);
		}
		return table;
	}
}
