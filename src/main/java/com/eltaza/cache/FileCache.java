/*
 * Keeps strings as small JSON files in one directory, one file per key, and refetches them through
 * a FetchCallback when a file is missing, too old or unreadable. Both load methods check existence
 * and age, read the whole file and let JsonDataRecord.parseData pull out the data field. On a miss
 * they call fetch first and then save, which wraps the string in a JsonDataRecord and writes it
 * with Gson. The remaining methods delete files in the same directory, either all of them or by
 * age or name prefix.
 */
package com.eltaza.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileCache implements com.eltaza.cache.CacheStore {
	protected Context context = null;
	private String directory = null;

	public FileCache() {
	}

	/**
	 * A null directory falls back to a fixed external-storage path. Otherwise the trailing slash
	 * lets names be appended directly, so /data/cache plus epg gives /data/cache/epg.
	 */
	public FileCache(final File directory) {
		if (directory == null)
			this.directory = "/mnt/sdcard/";
		else
			this.directory = directory.getAbsolutePath() + "/";
	}

	public final void setContext(final Context context) {
		this.context = context;
	}

	/* Normal loading: If nothing's in the cache or too old, retrieve and store the string.
	 * Otherwise load what is cached.
	 * This does NOT help you with error catching, you'll have to do that yourself.
	 */
	public final String load(final String name, final long ttl, final com.eltaza.cache.FetchCallback callback) {
		File f = new File(this.directory + name);
		// lastModified is 0 for a missing file, so age is then the whole current time; the exists
		// check, not the age, decides that case.
		long modified = f.lastModified();
		long age = System.currentTimeMillis() - modified;
		String output = "";

		// The file is used when it exists and ttl is negative or the file is at most ttl ms old:
		// with ttl 60000, a file written 30000 ms ago is read and one written 90000 ms ago is
		// refetched.
		if (f.exists() &&			// Doesn't exist, exhaust callback.fetch()
				(ttl < 0 || age <= ttl ||	// Doesn't expire, load what is there.
						ttl <= -1)) {		// Never expire.  Don't care what shows in age.
			try {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				StringBuilder data = new StringBuilder();
				char[] buffer = new char[1024];
				int read;
				while ((read = reader.read(buffer)) != -1)
					data.append(buffer, 0, read);
				// Whatever parseData returns becomes the result, including its error text for
				// content that isn't JSON; no refetch happens then.
				output = JsonDataRecord.parseData(data.toString());
			} catch (IOException e) {
				// An unreadable file counts as nothing cached.
				output = callback.fetch();
				save(name, output);
			}
		} else {
			// fetch runs before save, so an exception from fetch propagates and leaves the old
			// file untouched.
			output = callback.fetch();
			save(name, output);
		}

		return output;
	}


	// Same thing, but we have to do additional validation.
	public final String loadValidated(final String name, final long ttl, final com.eltaza.cache.FetchCallback callback,
									  final String emptyIdentifier) {
		File f = new File(this.directory + name);
		long modified = f.lastModified();
		long age = System.currentTimeMillis() - modified;
		String output = "";

		if (f.exists() &&			// Doesn't exist, exhaust callback.fetch()
				(ttl < 0 || age <= ttl ||	// Doesn't expire, load what is there.
						ttl <= -1)) {		// Never expire.  Don't care what is there.
			try {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				StringBuilder data = new StringBuilder();
				char[] buffer = new char[1024];
				int read;
				while ((read = reader.read(buffer)) != -1)
					data.append(buffer, 0, read);
				output = JsonDataRecord.parseData(data.toString());
				// A cached value equal to emptyIdentifier counts as a miss and is replaced by a
				// fresh fetch; emptyIdentifier must not be null because equals is called on it.
				if (emptyIdentifier.equals(output)) {
					output = callback.fetch();
					save(name, output);
				}
				return output;
			} catch (IOException e) {
				// An unreadable file counts as nothing cached.
				output = callback.fetch();
				save(name, output);
			}
		} else {
			output = callback.fetch();
			save(name, output);
		}
		return output;
	}

	public final void save(final String name, final String data) {
		File f = new File(this.directory + name);
		Gson out = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		try {
			// FileOutputStream truncates an existing file, so each save replaces the whole entry,
			// written as UTF-8 with two-space indentation.
			JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
			writer.setIndent("  ");
			out.toJson(new JsonDataRecord("MediaApp", "http://www.media-app.example", data),
					JsonDataRecord.class, writer);
			writer.close();
		} catch (IOException e) {
			// Write failures are only printed; callers are not told.
			e.printStackTrace();
		}
	}

	public final void clear() {
		// listFiles returns null when the directory doesn't exist, which makes the loop throw;
		// every entry found is deleted.
		File[] list = new File(this.directory).listFiles();
		for (File f : list) {
			f.delete();
		}
	}

	public final void removeOlderThan(long time) {
		for (File f : new File(this.directory).listFiles()) {
			// time is an age in milliseconds: with 86400000, files last modified more than a day
			// ago are deleted.
			if (System.currentTimeMillis() - f.lastModified() > time)
				f.delete();
		}
	}

	// Deletes all files whose name starts with the prefix.
	public final void removeByPrefix(final String prefix) {
		for (File f : new File(this.directory).listFiles()) {
			// Matching uses the file name only, so prefix epg_ removes epg_1 but not my_epg.
			if (f.getName().startsWith(prefix))
				f.delete();
		}
	}
}
