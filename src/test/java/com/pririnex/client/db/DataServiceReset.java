package com.pririnex.client.db;

/**
 * Each Robolectric test has its own files dir, while the config database stays open in a static
 * field: tests that use it start with a fresh one.
 */
public class DataServiceReset {

	public static void reset() {
		DataService.configDB = null;
	}
}
