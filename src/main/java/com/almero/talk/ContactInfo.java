/*
 * Carries one number's contact details as public fields that callers fill and read directly.
 * Equality compares all seven fields, including queryCompleted.
 */
package com.almero.talk;

import android.net.Uri;
import android.text.TextUtils;

/**
 * What the history knows about a number's contact. contactId -1 means no contact; type is the
 * PhoneLookup type, or -1. Two infos are equal when every field is, so a lookup that finds the
 * same contact again does not redraw the list.
 */
public class ContactInfo {
	public long contactId;
	public int type;
	public String name;
	public String cachedName;
	public long photoId;
	public Uri lookupUri;
	public boolean queryCompleted;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ContactInfo)) return false;
		ContactInfo other = (ContactInfo) obj;
		return contactId == other.contactId && type == other.type && photoId == other.photoId
				&& queryCompleted == other.queryCompleted && TextUtils.equals(name, other.name)
				&& TextUtils.equals(cachedName, other.cachedName)
				&& (lookupUri == null ? other.lookupUri == null : lookupUri.equals(other.lookupUri));
	}

	@Override
	public int hashCode() {
		// Only contactId and name are hashed, which stays consistent with equals because equal
		// infos share both. For contactId 5 the result is 5 * 31 plus the name's hash, or 155 with
		// a null name.
		return (int) (contactId ^ (contactId >>> 32)) * 31 + (name == null ? 0 : name.hashCode());
	}
}
