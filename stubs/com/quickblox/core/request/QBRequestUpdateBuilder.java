// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QBRequestUpdateBuilder {
	private final Map<String, List<Object>> pushed = new LinkedHashMap<String, List<Object>>();
	private final Map<String, List<Object>> pulled = new LinkedHashMap<String, List<Object>>();

	public void push(String field, Object value) {
		if (!pushed.containsKey(field)) {
			pushed.put(field, new ArrayList<Object>());
		}
		pushed.get(field).add(value);
	}

	public void pullAll(String field, Object... values) {
		if (!pulled.containsKey(field)) {
			pulled.put(field, new ArrayList<Object>());
		}
		pulled.get(field).addAll(Arrays.asList(values));
	}

	/** Values pushed per field, in call order. */
	public Map<String, List<Object>> getPushed() {
		return pushed;
	}

	/** Values to pull per field. */
	public Map<String, List<Object>> getPulled() {
		return pulled;
	}
}
