/*
 * Keeps strings in a static, process-wide map, each with its own time-to-live. getString returns a
 * value only while the entry's age is below its ttl, and removes stale entries when they are read.
 * putString uses a one-day ttl of 86400000 ms; putStringWithTtl stores null values as empty
 * strings and treats a ttl of 0 as that same default.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringStringCache
{
	public static final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

	public static class CacheEntry
	{
		public String value;
		public long ttl;
		public long timestamp;
	}

	public static String getString(String key)
	{
		if (key == null || entries == null)
			return null;
		
		CacheEntry entry = entries.get(key);
		if (entry == null)
			return null;
		
		if (isFresh(entry.timestamp, entry.ttl) && entry.value != null)
			return entry.value;
		
		entries.remove(key);
		return null;
	}

	public static void putString(String key, String value)
	{
		putStringWithTtl(key, value, 86400000L);
	}

	public static void putStringWithTtl(String key, String value, long ttl)
	{
		if (key == null)
			return;
		
		if (value == null)
			value = "";
		
		if (ttl == 0)
			ttl = 86400000L;
		
		CacheEntry entry = entries.get(key);
		if (entry == null)
			entry = new CacheEntry();
		
		entry.value = value;
		entry.ttl = ttl;
		entry.timestamp = System.currentTimeMillis();
		entries.put(key, entry);
	}

	public static boolean isFresh(long timestamp, long ttl)
	{
		long current = System.currentTimeMillis();
		long age = current - timestamp;
		// Example: an entry stored at 1000 with ttl 500 is fresh when read at 1499 and stale at
		// 1500.
		return age < ttl;
	}
}
