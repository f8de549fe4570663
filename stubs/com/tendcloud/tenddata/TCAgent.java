// Stands in for the analytics service. Events are only recorded, nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TCAgent {
	/**
	 * Every onEvent call in order: { eventId, label }.
	 */
	public static final List<String[]> events =
			Collections.synchronizedList(new ArrayList<String[]>());

	public static void onEvent(Context context, String eventId, String label) {
		events.add(new String[] { eventId, label });
	}
}
