// Stands in for the store, leaderboard and tracking service. Every action is only recorded: a
// purchase stays unpaid (no answer, nothing unlocked) and a leaderboard score goes nowhere else.
package com.playphone.psgn;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PSGN {
	/**
	 * Every doAction call in order: the action key and a copy of its values.
	 */
	public static final List<Map.Entry<String, HashMap>> actions =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, HashMap>>());

	public static void doAction(String key, HashMap values) {
		actions.add(new AbstractMap.SimpleImmutableEntry<String, HashMap>(key,
				values == null ? null : new HashMap(values)));
	}
}
