/*
 * Callbacks for the start and the end of a search, each given an int search type.
 */
package com.android.contacts.common.pal;

public interface SearchingObserver {
    public void onSearchStarted(int searchType);
    public void onSearchingFinished(int searchType);
}
