/*
 * Callbacks that PALRequester uses to run, stop, pause and clear searches, and to show
 * service-state messages, in the hosting screen.
 */
package com.android.contacts.common.pal.search;

/**
 * PAL Search interface
 */
public interface PALSearcher {

    void requestNextPage();

    String getPalSortOrder();

    void changePalSortOrder(String order);

    void palSearch(String query, double latitude, double longitude, boolean isFirstRequest);

    void stopPalSearch();

    void pausePalSearch();

    void clearSearchResults();

    void showPalMessage();

    void setServiceState(int serviceState);
}
