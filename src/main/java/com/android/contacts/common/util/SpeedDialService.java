/*
 * Keeps an in-memory cache of speed-dial slots, keyed by slot number, that mirrors a speed-dial
 * provider table and is exposed to in-process clients through ServiceBinder. refreshSpeedDial
 * rebuilds the cache from the provider when forced, or when the phone-data observer has marked it
 * stale. Entries that have no contact id are set aside before the rebuild and put back afterwards
 * through setTempSpeedDials. addSpeedDial writes a provider row, then re-reads it to build the
 * cached item, and the delete methods remove both provider rows and cache entries. Each row-backed
 * SpeedDialItem checks its stored number against the phone data row it points to, and deletes its
 * own provider row when they differ.
 */
package com.android.contacts.common.util;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.collect.Lists;
import com.google.android.collect.Sets;
import com.almero.provider.skycontacts.SkyContacts;

import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.Set;

public class SpeedDialService extends Service {

    /**
     * Columns read from a phone data row in makeSpeedDialItem; the PHONE_*_COLUMN indices below
     * depend on this order.
     */
    private static final String[] PHONE_PROJECTION = new String[] {
        Phone.RAW_CONTACT_ID, Phone.NUMBER, Phone.CONTACT_ID
    };
    /**
     * Columns read from speed-dial rows; the SDIAL_*_COLUMN indices follow this order: _id 0,
     * value 1, rawcontact_id 2, data_id 3, number 4.
     */
    private static final String[] SPEED_DIAL_PROJECTION = new String[] {
        "_id", "value", "rawcontact_id",
        "data_id", "number"
    };

    private static final int PHONE_RAW_CONTACT_COLUMN = 0;

    private static final int PHONE_NUMBER_COLUMN = 1;

    private static final int PHONE_CONTACT_ID_COLUMN = 2;

    private static final int SDIAL_ID_COLUMN = 0;

    private static final int SDIAL_VALUE_COLUMN = 1;

    private static final int SDIAL_DATA_ID_COLUMN = 3;

    private static final int SDIAL_PHONE_NUM_COLUMN = 4;

    private static final int SDIAL_RAWCONTACT_ID_COLUMN = 2;

    /**
     * Highest slot accepted when loading from the provider; makeSpeedDialItems accepts values 1 to
     * 99 and throws for any other value.
     */
    public static final int MAX_SDIAL_INDEX = 99;

    private final IBinder mBinder = new ServiceBinder();

    /**
     * Maps a slot number (Long) to its SpeedDialItem; every public accessor below reads it, and
     * onDestroy sets it to null.
     */
    private SortedMap mSpeedDialItems;

    private ContentResolver mResolver;

    /**
     * Stale flag; it is set at creation and on every phone-data change, and cleared by
     * refreshSpeedDial.
     */
    private boolean fNeedRefresh;

    public SpeedDialService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSpeedDialItems = new SortedMap();
        mResolver = getContentResolver();
        fNeedRefresh = true;

        // notifyForDescendants is true, so a change to any individual phone row under
        // Phone.CONTENT_URI also marks the cache stale.
        mResolver.registerContentObserver(Phone.CONTENT_URI, true, mContactsObserver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered first so that no onChange arrives while the cache is being
        // torn down.
        mResolver.unregisterContentObserver(mContactsObserver);

        long count = mSpeedDialItems.size();
        for (long i = 0; i < count; i++) {
            SpeedDialItem item = (SpeedDialItem) mSpeedDialItems.getValueByIndex((int) i);
            if (null != item) {
                item.photoData = null;  // Bitmap cleanup
                item.mNumber = null;
                item.mName = null;
            }
        }
        mSpeedDialItems.clear();
        mSpeedDialItems = null;
        mResolver = null;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the service, and onChange runs
     * there; it only sets the flag, and no reload happens until refreshSpeedDial is called.
     */
    private final ContentObserver mContactsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfUpdate) {
            fNeedRefresh = true;
        }
    };

    public class ServiceBinder extends Binder {
        public SpeedDialService getService() {
            return SpeedDialService.this;
        }
    }

    /**
     * Reloads when fNewUpdate is true or the observer has fired. The flag is cleared either way,
     * so later calls without fNewUpdate do nothing until the next change.
     */
    public void refreshSpeedDial(Context context, boolean fNewUpdate) {
        if (fNewUpdate || fNeedRefresh) {
            makeSpeedDialItems(context);
        }
        fNeedRefresh = false;
    }

    /**
     * Finds the raw contact id from the phone data row; if no such row exists, the id is -1, which
     * the other overload rejects, so null is returned.
     */
    public Uri addSpeedDial(Context context, long dataId, long value, String number) {
        Uri newSpeedDialuri = null;
        if ((0 < dataId) && (null != number) && (0 < value)) {
            long rawContactId = getRawContactIdByDataId(dataId);
            newSpeedDialuri = addSpeedDial(context, rawContactId, dataId, value, number);
        }
        return newSpeedDialuri;
    }

    /**
     * Returns null unless the raw contact id, data id and slot value are positive and the number
     * is non-null. The number is stored with its separators stripped, so "555-1234" becomes
     * "5551234".
     */
    public Uri addSpeedDial(Context context, long rawContactId, long dataId, long value, String number) {
        Uri newSpeedDialuri = null;

        if ((0 < rawContactId) && (0 < dataId) && (null != number) && (0 < value)) {
            ContentValues values = new ContentValues();
            values.put("value", value);
            values.put("rawcontact_id", rawContactId);
            values.put("data_id", dataId);
            values.put("number", PhoneNumberUtils.stripSeparators(number));

            SpeedDialItem item = (SpeedDialItem) mSpeedDialItems.get(value);
            boolean fSuccess = false;

            // A cached item that has a row id updates its existing row; otherwise a new row is
            // inserted. An item whose fields were reset to -1 therefore leads to an insert.
            if ((null != item) && (-1 < item.mId)) {
                Uri speedDialuri = ContentUris.withAppendedId(SkyContacts.SpeedDial.CONTENT_URI,
                        item.getId());
                if (mResolver.update(speedDialuri, values, null, null) > 0) {
                    fSuccess = true;
                    newSpeedDialuri = speedDialuri;
                }
            } else {
                newSpeedDialuri = mResolver.insert(SkyContacts.SpeedDial.CONTENT_URI, values);
                if (null != newSpeedDialuri) {
                    fSuccess = true;
                }
            }

            // After a successful write, the cache entry is rebuilt by querying the slot through
            // VALUE_URI, so the new item gets the provider's row id. If that query finds nothing,
            // the method returns null even though the write itself succeeded.
            if (fSuccess) {
                if (null != item) {
                    mSpeedDialItems.remove(value);
                }

                Uri addSdialuri = ContentUris.withAppendedId(SkyContacts.SpeedDial.VALUE_URI,
                        value);
                Cursor speedDialCursor = mResolver.query(addSdialuri, SPEED_DIAL_PROJECTION,
                        null, null, null);
                if (null != speedDialCursor) {
                    try {
                        if (speedDialCursor.moveToFirst()) {
                            // This constructor checks the number against the phone row; if they
                            // differ, it deletes the row it was just read from and resets its id
                            // fields to -1.
                            SpeedDialItem newItem = new SpeedDialItem(context,
                                    speedDialCursor.getLong(SDIAL_ID_COLUMN),
                                    speedDialCursor.getLong(SDIAL_VALUE_COLUMN),
                                    speedDialCursor.getLong(SDIAL_RAWCONTACT_ID_COLUMN),
                                    speedDialCursor.getLong(SDIAL_DATA_ID_COLUMN),
                                    speedDialCursor.getString(SDIAL_PHONE_NUM_COLUMN));
                            mSpeedDialItems.put(value, newItem);
                        } else {
                            newSpeedDialuri = null;
                        }
                    } finally {
                        speedDialCursor.close();
                    }
                } else {
                    newSpeedDialuri = null;
                }
            }
        }
        return newSpeedDialuri;
    }

    /**
     * Deletes the slot's provider row by its row id and drops the slot from the cache; a slot that
     * is not cached is left alone.
     */
    public void deleteSpeedDial(long value) {
        SpeedDialItem item = (SpeedDialItem) mSpeedDialItems.get(value);

        if (null != item) {
            item.deleteSpeedDialItem();
            mSpeedDialItems.remove(value);
        }
    }

    /**
     * A null or empty array returns false and changes nothing. Otherwise the rows are deleted by
     * slot value, and each slot is removed from the cache whatever the provider returned.
     */
    public boolean deleteSpeedDialIndex(Context context, long[] itemNumber) {
        boolean result = true;
        if (null == itemNumber || 0 == itemNumber.length) {
            result = false;
        } else {
            if (null != itemNumber && 0 != itemNumber.length) {
                result = deleteSpeedDialItem(context, itemNumber);
            }
            for (int count = 0; count < itemNumber.length; count++) {
                if ((null != mSpeedDialItems)){
                    mSpeedDialItems.remove(itemNumber[count]);
                }
            }
        }
        return result;
    }

    /**
     * Needs a non-empty array. For {3, 7, 12} it builds "value IN (3,7,12,", then drops the
     * trailing comma and closes with ")". The result is false only when delete returns -1.
     */
    public boolean deleteSpeedDialItem(Context context, long[] itemNumber) {
        boolean result = true;
        StringBuilder itemlist = new StringBuilder();

        itemlist.append("value" + " IN (");
        for (int count = 0; count < itemNumber.length; count++) {
            itemlist.append(String.valueOf(itemNumber[count]));
            itemlist.append(",");
        }
        itemlist.deleteCharAt(itemlist.length() - 1);
        itemlist.append(")");
        if (context.getContentResolver().delete(SkyContacts.SpeedDial.CONTENT_URI,
                itemlist.toString(), null) == -1) {
            result = false;
        }

        return result;
    }

    /**
     * Puts cache-only entries (no provider row) in place, one per ContentValues, using the keys
     * "phone" and "speed_dial"; "name" is read from element 0 alone and used for every entry. It
     * returns the slot given to element 0, or 0 if that entry got none.
     */
    public long setTempSpeedDials(Context context, ArrayList<ContentValues> tempValues) {
        long returnSdial = 0;
        String name = tempValues.get(0).getAsString("name");
        int tempValueCount = tempValues.size();

        // The list is walked from last to first, so element 0 is handled last, and its slot, taken
        // when i == 1, is the one returned.
        for (int i = tempValueCount ; i > 0 ; i--) {
            ContentValues value = tempValues.get(i-1);
            long tempKey = 0;
            long sdialIndex = 0;
            String number = PhoneNumberUtils.stripSeparators(value.getAsString("phone"));
            Long requestedSdial = value.getAsLong("speed_dial");

            // Scans every cached slot, and the first whose stored number, once stripped, equals
            // this number becomes the current slot. An exception from the comparison is logged and
            // that slot is skipped.
            Set<Long> entr = getSpeedDialKeys();
            for(Long key : entr) {
                tempKey = key;
                SpeedDialItem item = getItems(tempKey);
                if (null == item) {
                    continue;
                }
                try{
                    if(number.equals(PhoneNumberUtils.stripSeparators(item.getNumber()))){
                        sdialIndex = tempKey;
                        break;
                    }
                } catch (Exception e) {
                    Log.e("SpeedDialService", "Exception" + e);
                }
            }

            // A requested slot is honoured only for a non-empty number. Example: "5551234" is
            // cached at slot 4 and slot 7 is requested; slot 4 leaves the cache, and the entry
            // goes to 7. With no request, or a request of 0, it stays at 4 and is replaced there.
            if(TextUtils.isEmpty(number)){
            } else if(null != requestedSdial && 0 < requestedSdial){
                if(sdialIndex > 0 && sdialIndex != requestedSdial){
                    mSpeedDialItems.remove(sdialIndex);
                }
                sdialIndex = requestedSdial;
            }

            if(0 < sdialIndex) {
                // The temporary item keeps -1 for its row id and contact id, which is how
                // extractTempSpeedDials later recognises it.
                SpeedDialItem item = new SpeedDialItem(context, sdialIndex, name, number);
                mSpeedDialItems.put(Long.valueOf(sdialIndex), item);
                if (i == 1) {
                    returnSdial = sdialIndex;
                }
            }
        }
        return returnSdial;
    }

    /**
     * Returns the cache's own key set, so changes made while a caller iterates over it affect that
     * caller.
     */
    public Set<Long> getSpeedDialKeys() {
        return mSpeedDialItems.keySet();
    }

    public SpeedDialItem getItems(long itemNumber) {
        return (SpeedDialItem) mSpeedDialItems.get(itemNumber);
    }

    /**
     * The position-based accessors use the cache's own index order and count from 0 to
     * getItemCount() - 1.
     */
    public SpeedDialItem getValueByIndex(int position) {
        return (SpeedDialItem) mSpeedDialItems.getValueByIndex(position);
    }

    public Long getKeyByIndex(int position) {
        return (Long) mSpeedDialItems.getKeyByIndex(position);
    }

    public int getItemCount() {
        return mSpeedDialItems.size();
    }

    /**
     * The temporary entries must be extracted before clear(), because they are read out of the
     * map. Rows are then reloaded, and the temporary entries are laid back over the result.
     */
    private synchronized void makeSpeedDialItems(Context context) {
        Set<Entry<Long,SpeedDialItem>> tempSpeedDials = extractTempSpeedDials();
        mSpeedDialItems.clear();
        Cursor speedDialCursor = mResolver.query(SkyContacts.SpeedDial.CONTENT_URI,
                SPEED_DIAL_PROJECTION, null, null, null);
        if (speedDialCursor != null) {
            try {
                while (speedDialCursor.moveToNext()) {
                    long sdialIndex = speedDialCursor.getLong(SDIAL_VALUE_COLUMN);

                    // An out-of-range value throws after the finally block closes the cursor; the
                    // exception propagates out of refreshSpeedDial, and the temporary entries are
                    // not restored.
                    if (sdialIndex > 0 && sdialIndex <= MAX_SDIAL_INDEX) {
                        SpeedDialItem item = new SpeedDialItem(context,
                                speedDialCursor.getLong(SDIAL_ID_COLUMN),
                                sdialIndex,
                                speedDialCursor.getLong(SDIAL_RAWCONTACT_ID_COLUMN),
                                speedDialCursor.getLong(SDIAL_DATA_ID_COLUMN),
                                speedDialCursor.getString(SDIAL_PHONE_NUM_COLUMN));
                        // A row whose number does not match its phone data row deletes itself and
                        // resets mId to -1 in the constructor, so it is not cached.
                        if (0 < item.mId) {
                            mSpeedDialItems.put(Long.valueOf(sdialIndex), item);
                        }
                    } else {
                        throw new IllegalStateException("Invaild Speed dial item");
                    }
                }
            } finally {
                speedDialCursor.close();
            }
        }
        restoreTempSpeedDials(context, tempSpeedDials);
    }

    /**
     * Returns null when the id is not positive or no contact row is found. A blank name becomes
     * the platform's "unknown" string, and newlines and tabs become spaces so that the name fits
     * on one line.
     */
    private static String getContactDisplayName(Context context, long contactsId) {
        String displayName = null;
        Cursor contact = null;

        if (0 < contactsId) {
            Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactsId);
            contact = context.getContentResolver().query(contactUri,
                    new String[] {
                        Contacts.DISPLAY_NAME
                    }, null, null, null);

            if (null != contact) {
                try {
                    if (contact.moveToFirst()) {
                        displayName = contact.getString(0);
                        if (!TextUtils.isEmpty(displayName)) {
                            displayName = displayName.replace('\n', ' ').replace('\t',
                                    ' ');
                        } else {
                            // There is no name listed with this number, so lookup the unknown name
                            displayName = context.getString(android.R.string.unknownName);
                        }
                    }
                } finally {
                    if (null != contact) {
                        contact.close();
                    }
                }
            }
        }

        return displayName;
    }

    /**
     * Reads the photo blob from the contact's photo subdirectory and decodes it with the given
     * options; it returns null when the id is not positive or there is no row.
     */
    private static Bitmap getContactPhoto(Context context, long contactsId, BitmapFactory.Options options) {
        Cursor contact = null;
        Bitmap bm = null;

        if (0 < contactsId) {
            try {
                Uri contactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        Contacts.CONTENT_URI, contactsId), Contacts.Photo.CONTENT_DIRECTORY);

                contact = context.getContentResolver().query(contactPhotoUri, new String[] {
                    Contacts.Photo.PHOTO
                }, null, null, null);
                if (null != contact && contact.moveToFirst()) {
                    byte[] data = contact.getBlob(0);
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            } finally {
                if (null != contact) {
                    contact.close();
                }
            }
        }
        return bm;
    }

    /**
     * Each saved entry goes through setTempSpeedDials as a one-element list. If its number now
     * matches a loaded slot other than the one requested, that loaded slot is removed from the
     * cache, though its provider row is kept.
     */
    private void restoreTempSpeedDials(Context context, Set<Entry<Long,SpeedDialItem>> tempSpeedDials){
        for(Entry<Long,SpeedDialItem> entry : tempSpeedDials) {
            long speedDial = entry.getKey();
            SpeedDialItem speedDialItem = entry.getValue();
            ContentValues tempValues = new ContentValues();
            tempValues.put("speed_dial", speedDial);
            tempValues.put("phone", speedDialItem.mNumber);
            tempValues.put("name", speedDialItem.mName);
            ArrayList<ContentValues> list = Lists.newArrayList();
            list.add(tempValues);
            setTempSpeedDials(context, list);
        }
    }

    /**
     * An entry counts as temporary when its contact id is not positive: one built with the
     * name/number constructor, or any cached item whose check reset it.
     */
    private Set<Entry<Long,SpeedDialItem>> extractTempSpeedDials(){
        Set<Entry<Long,SpeedDialItem>> result = Sets.newHashSet();
        Set<Entry<Long,SpeedDialItem>> entrySet = mSpeedDialItems.entrySet();
        for(Entry<Long,SpeedDialItem> entry : entrySet) {
            SpeedDialItem item = entry.getValue();
            if(item.mContactId <= 0){
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Returns -1 when the phone data row does not exist.
     */
    private long getRawContactIdByDataId(long dataId) {
        long rawContactId = -1;
        Cursor phc = null;
        Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, dataId);
        phc = mResolver.query(phoneUri, new String[] {
            Phone.RAW_CONTACT_ID
        }, null, null, null);
        if (null != phc) {
            try {
                if (phc.moveToFirst()) {
                    rawContactId = phc.getLong(0);
                }
            } finally {
                phc.close();
            }
        }
        return rawContactId;
    }

    /**
     * One slot's data. Row-backed items look up their contact id and name when they are built, and
     * the Parcelable form carries every field except the context.
     */
    public static final class SpeedDialItem implements Parcelable {
        private long mId; // id of SpeedDial
        private long mDataId; // id of Data
        private String mNumber; // number
        private long mContactId; // contact's id
        private String mName;

        /**
         * This field is not written to the parcel, so an item read from a Parcel has no context.
         */
        private Context mContext;

        /**
         * Set after the first getPhoto call, so the photo query runs at most once per item.
         */
        private boolean mPhotoRead = false;

        private Bitmap photoData;

        /**
         * The number is formatted for display, and a null number becomes "". makeSpeedDialItem
         * then checks it against phone row mDataId.
         */
        public SpeedDialItem(Context context, long id, long value,
                long rawContactId, long dataId, String number) {

            // init speed dial item
            InitSpeedDialItem();

            mContext = context;

            mId = id;
            mDataId = dataId;
            mNumber = (null != number) ? PhoneNumberUtils.formatNumber(number) : "";

            makeSpeedDialItem();
        }

        public SpeedDialItem(Context context, long value, String name, String number) {
            // init speed dial item
            InitSpeedDialItem();

            mContext = context;
            mNumber = (null != number) ? PhoneNumberUtils.formatNumber(number) : "";
            mName = name;
        }


        /**
         * The item is valid only if phone row mDataId exists and its stripped number equals the
         * stripped mNumber: "555-1234" and "5551234" both strip to "5551234" and match. On a
         * match, the contact id and name are filled in; otherwise the provider row is deleted and
         * the fields are reset.
         */
        private void makeSpeedDialItem() {
            boolean validSpeedDial = false;
            Cursor dataCursor = null;
            Uri phoneUri = ContentUris.withAppendedId(Phone.CONTENT_URI, mDataId);
            dataCursor = mContext.getContentResolver().query(phoneUri, PHONE_PROJECTION, null,
                    null, null);

            if (null != dataCursor) {
                try {
                    if (true == dataCursor.moveToFirst()) {
                        String phoneNumber = PhoneNumberUtils.stripSeparators(dataCursor
                                .getString(PHONE_NUMBER_COLUMN));

                        if (PhoneNumberUtils.stripSeparators(mNumber).equals(phoneNumber)) {
                            mContactId = dataCursor.getLong(PHONE_CONTACT_ID_COLUMN);
                            mName = SpeedDialService.getContactDisplayName(mContext,
                                    mContactId);
                            validSpeedDial = true;
                        }
                    }
                } finally {
                    dataCursor.close();
                }
            }

            if (!validSpeedDial) {
                deleteSpeedDialItem();
            }
        }

        /**
         * The provider row is deleted only when mId is positive, but the fields are reset in every
         * case.
         */
        public void deleteSpeedDialItem() {
            if (0 < mId) {
                Uri deletedUri = ContentUris.withAppendedId(SkyContacts.SpeedDial.CONTENT_URI,
                        mId);
                mContext.getContentResolver().delete(deletedUri, null, null);
            }
            InitSpeedDialItem();
        }

        /**
         * Ids go to -1 and strings to null; mPhotoRead and mContext keep their values.
         */
        public void InitSpeedDialItem() {
            mId = -1;
            mDataId = -1;
            mContactId = -1;
            mName = null;
            mNumber = null;
            photoData = null;
        }

        public long getId() {
            return mId;
        }

        public long getContactId() {
            return mContactId;
        }

        public String getName() {
            return mName;
        }

        public String getNumber() {
            return mNumber;
        }

        /**
         * Only items with a positive row id query a photo; cache-only items get null. mPhotoRead
         * is set even when no photo is found, so a missing photo is not queried again.
         */
        public Bitmap getPhoto() {
            if (!mPhotoRead) {
                if (0 < mId) {
                    photoData = SpeedDialService
                            .getContactPhoto(mContext, mContactId, null);
                    if (null == photoData) {
                    }
                } else {
                    photoData = null;
                }
                mPhotoRead = true;
            }
            return photoData;
        }

        public static final Parcelable.Creator<SpeedDialItem> CREATOR
                    = new Parcelable.Creator<SpeedDialItem>() {
            public SpeedDialItem createFromParcel(Parcel in) {
                return new SpeedDialItem(in);
            }

            public SpeedDialItem[] newArray(int size) {
                return new SpeedDialItem[size];
            }
        };

        /**
         * Fields must be read in exactly the order writeToParcel writes them.
         */
        public SpeedDialItem(Parcel in) {
            mId = in.readLong();
            mDataId = in.readLong();
            mNumber = in.readString();
            mContactId = in.readLong();
            mName = in.readString();
            // mContext is not set for parceled items, so use the Bitmap class loader
            photoData = in.readParcelable(Bitmap.class.getClassLoader());
            mPhotoRead = ((in.readInt() == 1) ? true : false);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes mId, mDataId, mNumber, mContactId, mName, the photo, then mPhotoRead as 1 or
            // 0.
            dest.writeLong(mId);
            dest.writeLong(mDataId);
            dest.writeString(mNumber);
            dest.writeLong(mContactId);
            dest.writeString(mName);
            dest.writeParcelable(photoData, 0);
            dest.writeInt(((mPhotoRead) ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
