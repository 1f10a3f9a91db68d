/*
 * Builds tab drawables, three inflated layouts and a small pool of list-item views on a background
 * HandlerThread, so that screens can take ready-made objects instead of creating them. preload
 * starts a LoaderThread and queues one message whose handler runs load. load fills the shared
 * fields and synchronized lists and ends by calling onPreloadFinished, which stops the thread and
 * schedules mClearRunnable. Each getter hands an object out once: a single field is nulled after
 * it is read, and a list item is removed from the front. Whatever is not taken before the clear
 * runs is dropped.
 */
package com.android.contacts.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.common.list.ContactLegacyListPinnedHeaderView;
import com.android.contacts.common.list.ContactListItemView;
import com.android.contacts.common.list.ContactListItemView.ListItemQuickContactBadge;
import com.android.contacts.common.list.ContactListPinnedHeaderView;
import com.android.contacts.common.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourcePreloader {
    private static final String TAG = "ResourcePreloader";
    private static final boolean DEBUG = false;

    /** Delay to clear the resource */
    private static final int RESOURCE_RELEASE_DELAY = 3000;

    /** The Name of Loader thread */
    private static final String LOADER_THREAD_NAME = "ResourcePreloader";

    /** The Number to preload the contact list item */
    private static final int PRELOAD_LIST_ITEM_COUNT = 10;

    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance see a
     * fully built instance.
     */
    private static volatile ResourcePreloader mProloader = null;

    /**
     * Set true in preload before the thread starts and false in onPreloadFinished;
     * getContactsListFragmentView and mClearRunnable both read it from other threads.
     */
    private volatile boolean mIsLoading;
    private Context mContext;
    private LoaderThread mLoaderThread;
    /**
     * Bound to the looper of the thread that first calls getInstance, so mClearRunnable runs there
     * rather than on the loader thread.
     */
    private Handler mHandler = new Handler();

    private Drawable mTabDialer, mTabRecents, mTabAll, mTabGroups, mTabFavorites, mTabImportants;
    private View mSearchHeader, mUserProfileHeader;
    /** Volatile, like mIsLoading: getContactsListFragmentView polls both from another thread. */
    private volatile View mContactsListFragmentView;

    /**
     * Synchronized lists because the loader thread adds items while consumers remove them from
     * another thread.
     */
    private List<ContactListItemView> mContactListItemViews = Collections.synchronizedList(new ArrayList<ContactListItemView>());
    private List<ListItemQuickContactBadge> mQuickContactBadges = Collections.synchronizedList(new ArrayList<ListItemQuickContactBadge>());
    private List<TextView> mNameTextViews = Collections.synchronizedList(new ArrayList<TextView>());
    private List<TextView> mDataViews = Collections.synchronizedList(new ArrayList<TextView>());
    private List<ContactListPinnedHeaderView> mPinnedHeaderViews = Collections.synchronizedList(new ArrayList<ContactListPinnedHeaderView>());
    private List<ContactLegacyListPinnedHeaderView> mPinnedLegacyHeaderViews = Collections.synchronizedList(new ArrayList<ContactLegacyListPinnedHeaderView>());

    private ResourcePreloader() {

    }

    public static ResourcePreloader getInstance() {
        if (null == mProloader) {
            synchronized (ResourcePreloader.class) {
                if (null == mProloader) {
                    mProloader = new ResourcePreloader();
                }
            }
        }
        return mProloader;
    }

    /**
     * mContext must be set before new LoaderThread(), because its constructor reads it as an
     * Activity. If a loader thread is still running, the call only updates the flag and context
     * and starts no second load.
     */
    public synchronized void preload(Context context) {
        mIsLoading = true;
        mContext = context;
        if (null == mLoaderThread) {
            mLoaderThread = new LoaderThread();
            mLoaderThread.start();
            mLoaderThread.requestPreloading();
        }
    }

    /**
     * Called on the loader thread as the last step of load. quit lets the looper end after the
     * current message. Nulling mLoaderThread lets a later preload start a fresh thread, and
     * nulling mContext drops the Activity reference.
     */
    synchronized void onPreloadFinished() {
        mIsLoading = false;
        mLoaderThread.quit();
        mLoaderThread = null;
        mContext = null;

        // Unclaimed resources are released 3000 ms later, unless another load is in progress when
        // the runnable fires.
        mHandler.postDelayed(mClearRunnable, RESOURCE_RELEASE_DELAY);

    }

    private class LoaderThread extends HandlerThread implements Handler.Callback {
        private static final int MESSAGE_PRELOAD = 0;
        private Handler mLoaderThreadHandler;
        private LayoutInflater mInflater;

        LoaderThread() {
            super(LOADER_THREAD_NAME);
            // Uses the Activity's theme on the application context, so inflated layouts get themed
            // attributes without the inflater holding the Activity.
            final int resId = ((Activity)mContext).getThemeResId();
            ContextThemeWrapper context = new ContextThemeWrapper(Constants.APP_CONTEXT, resId);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * getLooper blocks until the started thread has prepared its looper, so this must run
         * after start().
         */
        public void ensureHandler() {
            if (mLoaderThreadHandler == null) {
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
        }

        public void requestPreloading() {
            ensureHandler();
            mLoaderThreadHandler.sendEmptyMessage(MESSAGE_PRELOAD);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PRELOAD:
                    load();
                    break;
            }
            // Reports every message as handled, including unknown codes.
            return true;
        }

        public void load() {

            /*
             * Step 1 : Preload Drawables
             */
            Resources r = mContext.getResources();
            mTabDialer = r.getDrawable(R.drawable.ic_tab_dialer);
            mTabRecents = r.getDrawable(R.drawable.ic_tab_calling);
            mTabAll = r.getDrawable(R.drawable.ic_tab_all);
            mTabGroups = r.getDrawable(R.drawable.ic_tab_groups);
            // Only one of the two tab drawables is loaded; the getter for the other one returns
            // null.
            if (!ContactsProperties.SUPPORT_IMPORTANT_CONTACTS) {
                mTabFavorites = r.getDrawable(R.drawable.ic_tab_starred);
            } else {
                mTabImportants = r.getDrawable(R.drawable.ic_tab_importants);
            }

            /*
             * Step 2 : Preload Views
             */
            mContactsListFragmentView = mInflater.inflate(R.layout.contact_list_content, null);
            mSearchHeader = mInflater.inflate(R.layout.search_header, null);
            mUserProfileHeader = mInflater.inflate(R.layout.setup_profile_button, null);

            /*
             * Step 3 : instantiate multiple but a few items
             */
            instantiateMultipleViews();

            // load continues until every step has finished, so consumers polling mIsLoading see
            // false only after all objects exist.
            onPreloadFinished();
        }

        private void instantiateMultipleViews() {

            // With PRELOAD_LIST_ITEM_COUNT of 10, each of the four item lists gets 10 entries, and
            // only one of the two pinned-header lists gets 10, chosen by the legacy flag.
            for (int i = 0; i < PRELOAD_LIST_ITEM_COUNT; i++) {

                ContactListItemView listItemView = new ContactListItemView(mContext, null);
                mContactListItemViews.add(listItemView);

                // The badge is an inner class of ContactListItemView, so it is created through a
                // specific list item to get its default photo layout params.
                ListItemQuickContactBadge quickContactBadge = listItemView.new ListItemQuickContactBadge(mContext);
                quickContactBadge.setLayoutParams(listItemView.getDefaultPhotoLayoutParams());
                mQuickContactBadges.add(quickContactBadge);

                TextView nameTextView = new TextView(mContext);
                nameTextView.setSingleLine(true);
                nameTextView.setEllipsize(listItemView.getTextEllipsis());
                nameTextView.setTextAppearance(mContext, R.style.People_ListItemText);
                nameTextView.setGravity(Gravity.CENTER_VERTICAL);
                mNameTextViews.add(nameTextView);

                TextView dataView = new TextView(mContext);
                dataView.setSingleLine(true);
                dataView.setEllipsize(listItemView.getTextEllipsis());
                dataView.setTextAppearance(mContext, R.style.People_ListItemText_Secondary);
                mDataViews.add(dataView);

                if (ContactsProperties.ALLLIST_SECTION_HEADER_LEGACY) {
                    mPinnedLegacyHeaderViews.add(new ContactLegacyListPinnedHeaderView(mContext, null));
                } else {
                    mPinnedHeaderViews.add(new ContactListPinnedHeaderView(mContext, null,
                                    null));
                }
            }

        }
    }

    /**
     * Returns the view once; a second call, or a call after the clear, returns null.
     */
    public View getUserProfileHeader() {
        View view = mUserProfileHeader;
        mUserProfileHeader = null;
        return view;
    }

    public View getSearchHeader() {
        View view = mSearchHeader;
        mSearchHeader = null;
        return view;
    }

    public Drawable getTabDialer() {
        Drawable drawable = mTabDialer;
        mTabDialer = null;
        return drawable;
    }

    public Drawable getTabRecents() {
        Drawable drawable = mTabRecents;
        mTabRecents = null;
        return drawable;
    }

    public Drawable getTabAll() {
        Drawable drawable = mTabAll;
        mTabAll = null;
        return drawable;
    }

    public Drawable getTabGroups() {
        Drawable drawable = mTabGroups;
        mTabGroups = null;
        return drawable;
    }

    public Drawable getTabFavorites() {
        Drawable drawable = mTabFavorites;
        mTabFavorites = null;
        return drawable;
    }

    public Drawable getTabImportants() {
        Drawable drawable = mTabImportants;
        mTabImportants = null;
        return drawable;
    }

    /**
     * Hands out the oldest pooled view, or null once all 10 have been taken or the pool was
     * cleared.
     */
    public ContactListItemView getContactListItemView() {
        return mContactListItemViews.size() > 0 ? mContactListItemViews.remove(0) : null;
    }

    public ListItemQuickContactBadge getQuickContactBadge() {
        return mQuickContactBadges.size() > 0 ? mQuickContactBadges.remove(0) : null;
    }

    public TextView getNameTextView() {
        return mNameTextViews.size() > 0 ? mNameTextViews.remove(0) : null;
    }

    public TextView getDataView() {
        return mDataViews.size() > 0 ? mDataViews.remove(0) : null;
    }

    public ContactListPinnedHeaderView getPinnedHeaderView() {
        return mPinnedHeaderViews.size() > 0 ? mPinnedHeaderViews.remove(0) : null;
    }

    public ContactLegacyListPinnedHeaderView getLegacyPinnedHeaderView() {
        return mPinnedLegacyHeaderViews.size() > 0 ? mPinnedLegacyHeaderViews.remove(0) : null;
    }

    /**
     * Spins on the calling thread while loading and returns the view as soon as load has inflated
     * it. If no load is in progress when called, the loop is skipped and null is returned even if
     * the view exists.
     */
    public View getContactsListFragmentView() {
        // Busy-waits until the loader thread has inflated the view or finished loading
        while (mIsLoading) {
            if (null != mContactsListFragmentView) {
                View view = mContactsListFragmentView;
                mContactsListFragmentView = null;
                return view;
            }
        }
        return null;
    }

    /**
     * Reposts itself every 3000 ms while a load is running. Otherwise it nulls every cached field
     * and empties every pool, so later getters return null.
     */
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsLoading) {
                mHandler.postDelayed(this, RESOURCE_RELEASE_DELAY);
            }else {
                mUserProfileHeader = null;
                mSearchHeader = null;

                mTabDialer = null;
                mTabRecents = null;
                mTabAll = null;
                mTabGroups = null;
                mTabFavorites = null;
                mTabImportants = null;

                mContactListItemViews.clear();
                mQuickContactBadges.clear();
                mNameTextViews.clear();
                mDataViews.clear();

                mPinnedHeaderViews.clear();
                mPinnedLegacyHeaderViews.clear();
                mContactsListFragmentView = null;


            }
        }
    };

    /**
     * Runs the clear at once on the calling thread. If a load is in progress, it instead schedules
     * a retry on mHandler.
     */
    public void clearResource() {
        mClearRunnable.run();
    }
}
