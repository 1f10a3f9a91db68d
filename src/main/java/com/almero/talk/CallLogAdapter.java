/*
 * Binds call-log and message rows to list items, each showing a name or formatted number, a number
 * line or message text, a relative time and a direction icon. Names come from a cache keyed by the
 * dash-stripped number. A cache miss queues the number for a low-priority worker thread, which
 * looks it up in Contacts, stores the result and writes a changed name or number type back to the
 * call log. The worker starts either when a bind meets mFirst set or one second after the next
 * pre-draw, whichever comes first. After any change, once its queue is empty, it posts a redraw
 * through the handler.
 */
package com.almero.talk;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MmsUtil;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.common.pcu.PCUCallLogCommon;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.util.HashMap;
import java.util.LinkedList;

public class CallLogAdapter extends CursorAdapter implements
		ViewTreeObserver.OnPreDrawListener {

	/**
	 * These are x_sub_msg_type values that getFormatedSnippet switches on; values it has no case
	 * for, such as MT_VOICE or the MT_LGU_ codes, take its default branch.
	 */
	public static final int MT_NULL = 0;
	public static final int MT_NORMAL = 1;
	public static final int MT_RTNCALL = 2;
	public static final int MT_VOICE = 3;
	public static final int MT_VIDEO = 4;
	public static final int MT_URLCB = 5;
	
	public static final int MT_MMS_PUSH = 8;
	public static final int MT_SMIL_PUSH = 9;
    public static final int MT_MPS_PUSH = 10;
    public static final int MT_PMS_PUSH = 11;
    public static final int MT_P2W_PUSH = 12;
    public static final int MT_MMS_PULL = 13;
    public static final int MT_SMIL_PULL = 14;
    public static final int MT_MPS_PULL = 15;
    public static final int MT_PMS_PULL = 16;    
    public static final int MT_P2W_PULL = 17;
    
    public static final int MT_KT_WIPICB = 200;
    public static final int MT_SKT_URLCB = 100;

	public static final int MT_LGU_LMS = 300;
	public static final int MT_LGU_ISMS = 301;
	public static final int MT_LGU_CBS = 302;
	public static final int MT_LGU_SHARED_MSG = 303;
	
	/**
	 * These are compared with x_extra_boxtype in getMsgString and win over the locked check and
	 * the snippet.
	 */
	public static final int MESSAGE_TYPE_SPAM = 101;
	public static final int MESSAGE_TYPE_PERM = 102;
	
	
	private static final String TAG = "CallLogAdapter";
	/**
	 * Holds numbers awaiting lookup in first-in first-out order, with no duplicates. The list is
	 * also the monitor the worker waits on and enqueueRequest notifies.
	 */
	private final LinkedList<String> mRequests;
	/**
	 * Set when the pre-draw listener is registered or the worker is stopped. The first of
	 * onPreDraw or enqueueRequest that sees it true starts the worker, or schedules its start, and
	 * clears it.
	 */
	private boolean mFirst;
	/**
	 * Null when no worker runs. startRequestProcessing uses it to avoid a second worker, and
	 * queryContactInfo compares it with the current thread to drop results from a stopped worker.
	 */
	private QueryThread mCallerIdThread;

	private Context mContext;
	/**
	 * Maps dash-stripped numbers to lookup results; every access in this class is synchronized on
	 * the map itself.
	 */
	public HashMap<String, ContactInfo> mContactInfo;
	/**
	 * When true, startRequestProcessing returns without starting a worker.
	 */
	private volatile boolean mRequestProcessingDisabled = false;

	/**
	 * Null means no pre-draw listener is registered; bindView registers one on the first view it
	 * binds after this is cleared.
	 */
	private ViewTreeObserver mViewTreeObserver = null;

	/**
	 * Used both as the delay before the scheduled start and as the worker's longest wait between
	 * queue checks.
	 */
	private static final int START_PROCESSING_REQUESTS_DELAY_MILLIS = 1000;

	private static final int REDRAW = 1;
	private static final int START_THREAD = 2;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so REDRAW posted by the
	 * worker runs notifyDataSetChanged on that thread rather than on the worker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REDRAW:
				notifyDataSetChanged();
				break;

			case START_THREAD:
				startRequestProcessing();
				break;
			}
		}
	};

	/**
	 * getMsgString reads these columns by name, so their order here does not matter.
	 */
	private String MSG_PROJECTION[] = { "address", "x_msg_type",
			"x_sub_msg_type", "snippet", "x_extra_boxtype" };

	public CallLogAdapter(Context context,
			Cursor c) {
		// The autoRequery flag true makes CursorAdapter requery its cursor when the underlying
		// content changes.
		super(context, c, true);
		mContext = context;
		mContactInfo = new HashMap<String, ContactInfo>();

		mRequests = new LinkedList<String>();
	}

	@Override
	public boolean onPreDraw() {
		// Returning true always lets drawing proceed. The start is scheduled only once per arming
		// of mFirst, and the one-second delay lets layout and scrolling settle first.
		if (mFirst) {
			mHandler.sendEmptyMessageDelayed(START_THREAD,
					START_PROCESSING_REQUESTS_DELAY_MILLIS);
			mFirst = false;
		}
		return true;
	}

	/**
	 * Starts a background thread to process contact-lookup requests, unless one
	 * has already been started.
	 */
	private synchronized void startRequestProcessing() {
		// stopRequestProcessing sets mCallerIdThread back to null, so a later call can start a
		// fresh worker.
		if (mRequestProcessingDisabled || mCallerIdThread != null) {
			return;
		}
		// Start the thread that looks for contacts
		mCallerIdThread = new QueryThread();
		// Minimum priority keeps the Contacts lookups from competing with the thread that draws
		// the list.
		mCallerIdThread.setPriority(Thread.MIN_PRIORITY);
		mCallerIdThread.start();
	}

	/**
	 * Stops the background thread that processes updates and cancels any
	 * pending requests to start it.
	 */
	public synchronized void stopRequestProcessing() {
		// Remove any pending requests to start the processing thread.
		// This is for the cornercase where
		// stopRequestProcessing() is called immediately after
		// startRequestProcessing.
		mHandler.removeMessages(START_THREAD);
		if (mCallerIdThread != null) {
			// Stop the thread; we are finished with it.
			mCallerIdThread.stopProcessing();
			// The interrupt breaks the worker out of its timed wait on mRequests, so it sees mDone
			// at once instead of after up to a second.
			mCallerIdThread.interrupt();
			mCallerIdThread = null;
			// Re-arms mFirst so the next enqueueRequest or pre-draw starts a new worker.
			mFirst = true;
		}
	}

	private void unregisterPreDrawListener() {
		if (mViewTreeObserver != null) {
			// Removing a listener from an observer that is no longer alive throws
			// IllegalStateException, so that case only drops the reference.
			if (mViewTreeObserver.isAlive()) {
				mViewTreeObserver.removeOnPreDrawListener(this);
			}
			// Clearing this lets the next bindView register on a live observer and re-arm mFirst.
			mViewTreeObserver = null;
		}
	}

	/**
	 * Stops the background thread that processes updates and clears the cached
	 * contact info, effectively forcing a re-query. Should be used only
	 * when contact data changes and there is a need in updating the UI
	 * immediately.
	 */
	public void invalidateCache() {
		// The worker is stopped before the map is cleared; a lookup still in flight then fails the
		// current-thread check and cannot put an old result back.
		stopRequestProcessing();
		synchronized (mContactInfo) {
			mContactInfo.clear();
		}
		unregisterPreDrawListener();
	}

	/**
	 * Adds the specified number to a queue of numbers requiring caller ID
	 * information. The request is submitted to a background thread.
	 * 
	 * @param number
	 *            the phone number
	 */
	protected void enqueueRequest(String number) {
		synchronized (mRequests) {
			// A number already queued is not added again, so repeated binds of the same row do not
			// repeat the lookup. notifyAll wakes a waiting worker immediately.
			if (!mRequests.contains(number)) {
				mRequests.add(number);
				mRequests.notifyAll();
			}
		}

		// On the very first bind mFirst is still false, so no start happens here. Binds after
		// bindView arms mFirst start the worker at once.
		if (mFirst) {
			startRequestProcessing();
			mFirst = false;
		}
	}

	/**
	 * Queries the Contacts database for the specified number and caches the
	 * result in the mContactInfo map. Updates the cached name and number type
	 * in the call log when they differ from the previously cached entry.
	 * 
	 * @param number
	 *            the phone number
	 * @return true if the cached info changed and the list should be redrawn
	 */
	private boolean queryContactInfo(String number) {
		// Returns false and caches nothing for null or non-real numbers, so bindView will request
		// them again on each bind.
		if (number == null) {
			return false;
		}

		// contactId and type of -1 mark "no contact found". Such an entry is still cached and
		// compared, but bindView keeps requesting it.
		ContactInfo info = new ContactInfo();
		boolean retVal = false;

		info.contactId = -1;
		info.type = -1;
		// check if this entry is already in the cache
		ContactInfo cachedInfo;
		synchronized (mContactInfo) {
			cachedInfo = mContactInfo.get(number);
		}
		// Only entries with a positive contactId are final; unmatched numbers are looked up again
		// each time they are dequeued.
		if (cachedInfo != null && cachedInfo.contactId > 0) {
			return false;
		}

		// real numbers are those numbers which are not internal number
		// query contact to get contactID and name
		if (isRealNumber(number)) {
			// Only the first matching row is used. If the query fails and returns null, info keeps
			// its -1 defaults and is still cached.
			String[] contacts_projection = { "_id", "display_name",
					"photo_id", "lookup", "number", "type" };
			final Cursor contactCursor = queryContactwithNumberCompare(
					mContext.getContentResolver(), contacts_projection, number);
			if (contactCursor != null) {
				if (contactCursor.moveToFirst()) {
					info.contactId = contactCursor.getLong(contactCursor
							.getColumnIndex("_id"));
					info.name = contactCursor
							.getString(contactCursor
									.getColumnIndex("display_name"));
					Log.e("AAA", "type = " + contactCursor.getInt(contactCursor
									.getColumnIndex("type")));
					// A row whose _id is not positive is treated the same as no match.
					if (info.contactId > 0) {
						// query photo id
						info.photoId = contactCursor.getLong(contactCursor
								.getColumnIndex("photo_id"));
						// query contact uri
						String lookupKey = contactCursor.getString(contactCursor
								.getColumnIndex("lookup"));
						// Combines the id and lookup key into a contact URI that stays valid if
						// the row id changes.
						info.lookupUri = ContactsContract.Contacts.getLookupUri(info.contactId,
								lookupKey);
						info.type = contactCursor.getInt(contactCursor
								.getColumnIndex("type"));
						Log.e("AAA",
								"@@@@@type = " + contactCursor.getInt(contactCursor
										.getColumnIndex("type")));
					} else {
						info.photoId = 0;
						info.lookupUri = null;
						info.type = -1 ;
						Log.e("AAA","@@@@@type = " + info.type);
					}
				}
				contactCursor.close();
			}
			// cache it
			info.cachedName = info.name; // 원본을 저장한다..
			info.queryCompleted = true;
			synchronized (mContactInfo) {
				// A worker that has been stopped no longer stores its results.
				if (mCallerIdThread != Thread.currentThread()) {
					return false;
				}
				mContactInfo.put(number, info); // 연락처에 저장되어 있는 이름
			}

			// only refresh view if cache is updated
			// =info.equals(cachedInfo)? returns false if cachedInfo null
			retVal = !(info.equals(cachedInfo));

			// Write-back happens only on a re-lookup, since a previous cache entry must exist. For
			// example, a cached entry with a null name followed by a lookup that finds a name
			// updates every call-log row whose number column equals the dash-stripped number.
			if (cachedInfo != null
					&& ((cachedInfo.cachedName == null && info.name != null) || (cachedInfo.cachedName != null && !cachedInfo.cachedName
							.equals(info.name)))) {
				ContentValues values = new ContentValues(1);
				Log.w("AAA","@@@@@@@@@@@@@@@@@@@@@@@@ = ");
				values.put("name", info.name);

				mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
						"number=?", new String[] { number });
			}

			if (cachedInfo != null) {
				Log.w("AAA","@@@@@type = "+cachedInfo.type);
				Log.w("AAA","@@@@@type = "+info.type);
			}
			
			// For example, a cached type of -1 followed by a match on a mobile entry writes
			// Phone.TYPE_MOBILE into numbertype for those rows.
			if (cachedInfo != null && cachedInfo.type != info.type) {
				ContentValues values = new ContentValues(1);
				values.put("numbertype", info.type);
				mContext.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
						"number=?", new String[] { number });
				Log.e("AAA",">>>type = "+info.type);
			}

		}

		return retVal;
	}
	
	/**
	 * Only home, mobile and work get their own label; every other type, including -1, maps to
	 * type_other.
	 */
	private String getNumberType(int type) {
		String numberType = null;
		switch (type) {
		case Phone.TYPE_HOME:
			numberType = mContext.getResources().getString(R.string.type_home);
			break;
		case Phone.TYPE_MOBILE:
			numberType = mContext.getResources().getString(R.string.type_mobile);
			break;
		case Phone.TYPE_WORK:
			numberType = mContext.getResources().getString(R.string.type_work);
			break;
		default:
			numberType = mContext.getResources().getString(R.string.type_other);
			break;
		}
		return numberType;
	}
	
	/**
	 * Thread that runs in the background and acquires new contact info for
	 * calllog entries. When the queue is drained and any cached entry has
	 * changed, the list is asked to redraw itself.
	 */
	private class QueryThread extends Thread {
		/**
		 * volatile so that a stopProcessing call from another thread is seen by the loop.
		 */
		private volatile boolean mDone = false;

		public QueryThread() {
			super("CallLogAdapter.QueryThread");
		}

		public void stopProcessing() {
			mDone = true;
		}

		@Override
		public void run() {
			// Records whether any lookup since the last redraw changed the cache, so one REDRAW
			// covers a whole batch.
			boolean needNotify = false;
			while (!mDone) {
				String number = null;

				// Take the first number from the queue to query.
				synchronized (mRequests) {
					// The lock is held only while taking a number, so lookups run without blocking
					// enqueueRequest.
					if (!mRequests.isEmpty()) {
						number = mRequests.removeFirst();
					}
				}

				if (number != null) {
					boolean needRedraw = queryContactInfo(number);
					if (needRedraw) {
						needNotify = true;
					}
				} else {
					// The redraw is sent only when the queue is empty, not after each number.
					if (needNotify) {
						needNotify = false;
						mHandler.sendEmptyMessage(REDRAW);
					}

					try {
						// Sleep until another thread wants me to check the
						// queue.
						synchronized (mRequests) {
							// The timeout makes the loop recheck mDone and the queue at least once
							// a second even without a notify. An interrupt from
							// stopRequestProcessing also ends the wait.
							mRequests
									.wait(START_PROCESSING_REQUESTS_DELAY_MILLIS);
						}
					} catch (InterruptedException e) {
						// ignore
					}
				}
			}
		}
	}

	public interface CallFetcher {
		public void fetchCalls();
	}
	
	/**
	 * False for null, empty, or two-character strings starting with '-'. For example, "-1" is
	 * false, while "12" and "-12" are true.
	 */
	public static boolean isRealNumber(String number) {
		if (number != null && number.length() > 0 && (number.length() != 2 || number.charAt(0) != '-')) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	
	/**
	 * Builds a PhoneLookup filter URI from the encoded number. Any exception is swallowed and
	 * yields null; a non-null cursor must be closed by the caller.
	 */
	public static Cursor queryContactwithNumberCompare(ContentResolver resolver,
			String[] projection,  String number) {
		Cursor result = null;
		try {
			if (number != null) {
				Uri base = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
				Uri uri = Uri.withAppendedPath(base, Uri.encode(number));
				result = resolver.query(uri,projection, null,null, null);
			}
		} catch (Exception ex) {

		}
		return result;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list attaches the returned view itself.
		return LayoutInflater.from(context).inflate(R.layout.calllog_list, parent,
				false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// These reads are positional, using CallLogQuery indices, so the cursor must follow
		// CallLogQuery._PROJECTION order.
		String name = cursor.getString(CallLogQuery.CACHED_NAME);
		String number = cursor.getString(CallLogQuery.NUMBER); 
		int callType = cursor.getInt(CallLogQuery.CALL_TYPE);
		int callTypeEx = cursor.getInt(CallLogQuery.TYPE);
		Log.i("AAA", "bindView name = "+name);
		Log.i(TAG, "bindView");
		
		// Dashes are stripped so "010-1234-5678" and "01012345678" share one cache entry and one
		// lookup; the presentation codes "-1", "-2" and "-3" keep theirs.
		number = isRealNumber(number) ? number.replace("-", "") : number;
		// Lookup contacts with this number
		ContactInfo info;
		synchronized (mContactInfo) {
			info = mContactInfo.get(number);
		}
		// A matched contact's current name overrides the call log's cached name. Misses, and
		// entries cached without a contact, are queued again.
		if(info != null && info.contactId > 0) {
			name = info.name;
		} else {
			enqueueRequest(number);
		}
		
		TextView textName = (TextView)view.findViewById(R.id.name);
		textName.setSelected(true);
		// The fallback order is the call-log name, then PCUCallLogCommon's name, then the
		// formatted number or the unknown-number label. The last case puts the unsaved-number
		// label on the second line.
		if (TextUtils.isEmpty(name)) {
			name = PCUCallLogCommon.getCallLogName(mContext, number);	
			Log.i("AAA", "bindView 1 name = "+name);
			if(TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(number)) {
					textName.setText(mContext.getResources().getString(R.string.unknown_number));
				} else {
					textName.setText(PhoneNumberUtils.formatNumber(number));
				}
				TextView textNumber = (TextView)view.findViewById(R.id.number);
				
				textNumber.setText(mContext.getResources().getString(R.string.pcu_calllog_Unsaved_Number));	
			} else {
				textName.setText(name);
				textName = (TextView)view.findViewById(R.id.number);
				textName.setText(PhoneNumberUtils.formatNumber(number));	
			}
		} else {
			textName.setText(name);
			TextView textNumber = (TextView)view.findViewById(R.id.number);
			textNumber.setText(PhoneNumberUtils.formatNumber(number));	
		}
		
		// A type_ex of 1 marks a message row; its second line is replaced by the message text,
		// looked up by the msgid and msgtype columns read by name.
		if(1 == callTypeEx) {
			long msgId = cursor.getLong(cursor.getColumnIndex("msgid"));
			String msgType = cursor.getString(cursor.getColumnIndex("msgtype"));
			String msgString = getMsgString(cursor, msgId, msgType);
	    	TextView textNumber = (TextView)view.findViewById(R.id.number);
			textNumber.setText(msgString);	

		}
	
		// Shows the time relative to now at minute resolution in abbreviated form.
		CharSequence dateString = DateUtils.getRelativeTimeSpanString(cursor.getLong(CallLogQuery.DATE), 
				                                                      System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
		TextView textDateTime = (TextView)view.findViewById(R.id.duration);
		textDateTime.setText(dateString);
		
		ImageView imageType = (ImageView)view.findViewById(R.id.type);		

		Log.w("CallLogDebug","number = "+number);
		Log.w("CallLogDebug","@@@@@calltype = "+callType);
		imageType.setImageResource(getCallTypeImage(callTypeEx, callType));
		
		// Start requesting call log info only when the view tree has been
		// fully layed out. This avoids the effect of scrolling the call
		// log while it is being updated.
		if (mViewTreeObserver == null) {
			// Only the first bind after the listener is cleared registers it, and it arms mFirst
			// so the next pre-draw schedules the worker.
			mFirst = true;
			mViewTreeObserver = view.getViewTreeObserver();
			mViewTreeObserver.addOnPreDrawListener(this);
		}

	}
	
	
	// type: 1 = incoming, 2 = outgoing, 3 = missed
	private static int getCallTypeImage(int typeEx, int type){
		// typeEx 0 and 4 get call icons, 1 message icons and 3 video-call icons, with missed
		// sharing the receive icon for calls and video. Any other pair stays -1; for example, (1,
		// missed) returns -1.
		int imageId = -1;
		   switch (typeEx) {
		   case 0:
		   case 4:
			if(-1 != type) {
				switch(type){
				case CallLog.Calls.OUTGOING_TYPE:
					imageId = R.drawable.talk_ic_list_call_send;
					break;
				case CallLog.Calls.INCOMING_TYPE:
				case CallLog.Calls.MISSED_TYPE:
					imageId = R.drawable.talk_ic_list_call_receive;
					break;
				}
			}
			break;
		   case 1:
			if(-1 != type) {
				switch(type){
				case CallLog.Calls.OUTGOING_TYPE:
					imageId = R.drawable.talk_ic_list_message_send;
					break;
				case CallLog.Calls.INCOMING_TYPE:
					imageId = R.drawable.talk_ic_list_message_receive;
					break;
				}
			}
			break;
		   case 3:
			if(-1 != type) {
				switch(type){
				case CallLog.Calls.OUTGOING_TYPE:
					imageId = R.drawable.talk_ic_list_videocall_send;
					break;
				case CallLog.Calls.INCOMING_TYPE:
				case CallLog.Calls.MISSED_TYPE:
					imageId = R.drawable.talk_ic_list_videocall_receive;
					break;
				}
			}
			break;
		   }
		  
		   return imageId;
	}
	
	/**
	 * msgId and the date are written into the selection text, while the message type is bound as a
	 * lowercased argument. For mms a stored date of 12345 becomes 12. The result is "" when
	 * msgType is null, and also when a query step throws before msgString is set.
	 */
	private String getMsgString(Cursor cursor, long msgId, String msgType) {
    	String msgString = "";
    	if(msgType != null) {
    		long msgDate = cursor.getLong(cursor.getColumnIndex("date"));
        	
    		StringBuffer buffer = new StringBuffer();
			buffer.append("_id = ");
			buffer.append(msgId);
			buffer.append(" AND ");
			buffer.append("x_msg_type");
			buffer.append(" = ?");
			buffer.append(" AND ");
			buffer.append("date");
			buffer.append("=");
			// sms dates are in milliseconds, mms dates in seconds
			if(msgType.equalsIgnoreCase("sms")) {
				buffer.append(msgDate);
			} else {
				buffer.append(msgDate/1000);
			}

			String selection = buffer.toString();
    	   
    	   // Queries the combined mms-sms provider; a null cursor or no rows gives the "message
    	   // was deleted" label.
    	   Uri msgUri = Uri.parse("content://mms-sms/chatting");
    	   Cursor msgCursor = mContext.getContentResolver().query(msgUri, MSG_PROJECTION, selection,
    			   new String[] { msgType.toLowerCase() }, null);
    	   try{
    		   
    		   if(msgCursor != null && msgCursor.getCount() > 0) {
    				   if (msgCursor.moveToFirst()) {
    					   msgType = msgCursor.getString(msgCursor.getColumnIndex("x_msg_type"));
    					   String snippet = msgCursor.getString(msgCursor.getColumnIndex("snippet"));
    				       int msgSubType = msgCursor.getInt(msgCursor.getColumnIndex("x_sub_msg_type"));
    				       int extraboxType = msgCursor.getInt(msgCursor
    				    				.getColumnIndexOrThrow("x_extra_boxtype"));
    				       Log.w("CallLogDebug","####################");
    				       Log.w("CallLogDebug","### address = "+msgCursor.getString(msgCursor.getColumnIndex("address")));
    				       Log.w("CallLogDebug","####################");
    				       // The checks go in order: spam box, then perm box, then the MmsUtil
    				       // lock, and only then the snippet.
    				       if(extraboxType == MESSAGE_TYPE_SPAM){
    				    	   msgString = mContext.getResources().getString(R.string.pcu_calllog_Message_SPAM);
    				       } else if(extraboxType == MESSAGE_TYPE_PERM){
    				    	   msgString = mContext.getResources().getString(R.string.pcu_calllog_Message_PERM);
    				       } else if(MmsUtil.getMmsLocked(mContext)){
    				    	   msgString = mContext.getResources().getString(R.string.pcu_calllog_message_locked);
    				       } else {
    				    		
    				    		if(msgType.equals("mms")) {
    				    			// mms snippets are turned back into bytes and decoded as UTF-8
    				    			// before formatting.
    				    			String msgSubString = extractEncString(snippet, CharacterSets.UTF_8);
    				    			msgString = getFormatedSnippet(mContext, msgSubString, msgSubType);
    				    		} else {
    				    			msgString = getFormatedSnippet(mContext, snippet, msgSubType);
    				    		}
    				    		
    				    		String msgNoContent = mContext.getResources().getString(R.string.pcu_calllog_No_content);
    				    		// An empty snippet, or one equal to the no-content label, becomes
    				    		// "no subject" for mms and "no content" for other types.
    				    		if(msgString == null || msgString.length() <= 0 || msgString.equals(msgNoContent)) {
    				    			if(msgType.equals("mms")) {
    				    				msgString =  mContext.getResources().getString(R.string.pcu_calllog_No_subject);
    				    			} else {
    				    				msgString = mContext.getResources().getString(R.string.pcu_calllog_No_content);
    				    			}
    				    		}
    				       }

       				    
    		        } else {
    		        	 msgString = mContext.getResources().getString(R.string.pcu_calllog_Message_was_deleted);
    		        }
    		        
    			    msgCursor.close();
    			    
    		   } else {
    			   msgString = mContext.getResources().getString(R.string.pcu_calllog_Message_was_deleted);
    	       }
    	   }catch(Exception e) {
    	   }
    	   finally {
	    	   if(msgCursor != null) {
	    		   msgCursor.close();
	    	   }
    	   }
    	}
    	return msgString;
    }
	
	
	/**
	 * Returns "" for null or empty input, and the input unchanged for ANY_CHARSET. Otherwise the
	 * string is converted back to bytes with PduPersister.getBytes and decoded under charSet by
	 * EncodedStringValue.
	 */
	public static String extractEncString(String src, int charSet) {
		String ret = "";
		if (TextUtils.isEmpty(src)) {
			return ret;
		}
		
		if (charSet == CharacterSets.ANY_CHARSET) {
			ret = src;
		} else {
			EncodedStringValue value = new EncodedStringValue(charSet, PduPersister.getBytes(src));
			ret = value.getString();
		}
		return ret;
		

	}
	
	/**
	 * Returns null when context is null. For MT_URLCB the text after the first space is shown; for
	 * example, "a b c" gives "b c". An empty snippet on a callback, normal or push/pull type gives
	 * the giveMeCall label, and on other types the no-content label.
	 */
	public static String getFormatedSnippet(Context context, String snippet, int subType) {
		
		String output = null;
		if(context == null){
			return output;
		}
		
		switch(subType){
		case MT_URLCB:
		case MT_SKT_URLCB:
			if(!TextUtils.isEmpty(snippet)) {
				if (subType == MT_SKT_URLCB)
					output = snippet.split("", 2)[1];
				else
					output = snippet.split(" ", 2)[1];
		   	} else {
		   		output = context.getResources().getString(R.string.pcu_calllog_giveMeCall);
		   	}
			break;
		// This type always shows a fixed label and ignores the snippet.
		case MT_KT_WIPICB:
			 output = context.getResources().getString(R.string.pcu_calllog_showDownloadPack) ;
			 break;
		case MT_NORMAL:
		case MT_RTNCALL:
		case MT_MMS_PUSH:
		case MT_SMIL_PUSH:
		case MT_MPS_PUSH:
		case MT_PMS_PUSH:
		case MT_P2W_PUSH:
		case MT_MMS_PULL:
		case MT_SMIL_PULL:
		case MT_MPS_PULL:
		case MT_PMS_PULL:
		case MT_P2W_PULL:
			if(!TextUtils.isEmpty(snippet)) {
				output = snippet;
		   	} else {
		   		output = context.getResources().getString(R.string.pcu_calllog_giveMeCall);
		   	}
			break;
		default:
		   output = !TextUtils.isEmpty(snippet)?snippet:context.getResources().getString(R.string.pcu_calllog_No_content);
		   break;
		}
		
		return output;
	}

	
}
