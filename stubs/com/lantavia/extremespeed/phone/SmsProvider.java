/*
 * Stand-in for the phone's SMS provider, authority sms: content://sms holds the messages;
 * content://sms/inbox, /sent and /draft name the messages of one box, and
 * content://sms/conversations/<thread_id> the messages of one thread.
 */
package com.lantavia.extremespeed.phone;

import android.net.Uri;
import android.provider.Telephony.Sms;

import java.util.List;

public class SmsProvider extends TableProvider {
	public SmsProvider() {
		super("sms", "_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER");
	}

	@Override
	protected String[] scope(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && path.get(0).equals("conversations")) {
			return new String[] { "thread_id = ?", path.get(1) };
		}
		String box = path.isEmpty() ? "" : path.get(0);
		int type = box.equals("inbox") ? Sms.MESSAGE_TYPE_INBOX : box.equals("sent") ? Sms.MESSAGE_TYPE_SENT
				: box.equals("draft") ? Sms.MESSAGE_TYPE_DRAFT : 0;
		return type == 0 ? null : new String[] { "type = ?", String.valueOf(type) };
	}
}
