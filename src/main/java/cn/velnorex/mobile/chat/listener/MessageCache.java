// In-memory store of unread push messages by tip type (e.g. "repairStatus"); drives the home page count and badge.
package cn.velnorex.mobile.chat.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCache {

	private static MessageCache instance;
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();

	private MessageCache() {
	}

	public static synchronized MessageCache getInstance() {
		if (instance == null) {
			instance = new MessageCache();
		}
		return instance;
	}

	/** Stores one unread message of tipType. */
	public synchronized void add(String tipType, String message) {
		List<String> list = messages.get(tipType);
		if (list == null) {
			list = new ArrayList<String>();
			messages.put(tipType, list);
		}
		list.add(message);
	}

	/** Unread messages of tipType. */
	public synchronized int size(String tipType) {
		List<String> list = messages.get(tipType);
		return list == null ? 0 : list.size();
	}

	/** Marks every message of tipType read. */
	public synchronized void removeAll(String tipType) {
		messages.remove(tipType);
	}

	/** Unread messages of all types: the launcher badge count. */
	public synchronized int sizeOfBadge() {
		int n = 0;
		for (List<String> list : messages.values()) {
			n += list.size();
		}
		return n;
	}
}
