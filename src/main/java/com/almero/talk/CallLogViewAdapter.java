/*
 * Binds call log rows to list items and looks up each row's number in the contacts provider on a
 * low-priority background thread. In bindView, the number with its dashes removed is the key into
 * the mContactInfo cache; a number with no saved contact there is added to the mRequests queue.
 * The worker is started by a delayed START_THREAD message posted after the first pre-draw, or
 * directly by enqueueRequest when mFirst is set. The worker takes numbers from the queue, stores
 * what it finds in the cache, may write cached name and number type back to the call log, and
 * posts REDRAW once the queue is empty. invalidateCache stops the worker, empties the cache and
 * drops the pre-draw registration.
 */
package com.almero.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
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

import com.android.contacts.common.pcu.PCUCallUtil;

import java.util.HashMap;
import java.util.LinkedList;

public class CallLogViewAdapter extends CursorAdapter implements ViewTreeObserver.OnPreDrawListener{
	
	private static final String TAG = "CallLogViewAdapter";
	
	/**
	 * Set by bindView when it registers the pre-draw listener, and by stopRequestProcessing.
	 * Cleared when onPreDraw posts the delayed start or enqueueRequest starts the worker, so each
	 * registration starts processing at most once.
	 */
	private boolean mFirst;
	
    /**
     * When true, startRequestProcessing returns without creating a worker.
     */
    private volatile boolean mRequestProcessingDisabled = false;
    private ViewTreeObserver mViewTreeObserver = null;
    
    private static final int START_THREAD = 2;
    /**
     * The one live worker. queryContactInfo compares it with the current thread, so a worker that
     * has been detached by setting this to null stops storing results.
     */
    private QueryThread mCallerIdThread;
    
    /**
     * Keyed by the number as bindView rewrites it. Every read, write and clear locks on the map
     * itself, because the UI thread and the worker both touch it.
     */
    public HashMap<String, ContactInfo> mContactInfo;
    
    /**
     * FIFO of numbers waiting for lookup, with no duplicates. The list is also the monitor the
     * worker waits on.
     */
    private final LinkedList<String> mRequests;
    
    private static final int REDRAW = 1;

    private static final int START_PROCESSING_REQUESTS_DELAY_MILLIS = 1000;

    private Context mContext;
    
    public CallLogViewAdapter(Context context, Cursor c){
    	// The third argument turns on autoRequery in the CursorAdapter constructor.
    	super(context,c,true);
        mContext = context;
    	mContactInfo = new HashMap<String, ContactInfo>();
    	mRequests = new LinkedList<String>();
    }
    
    @Override
    public boolean onPreDraw() {

        // Pre-draw fires on every frame, but only the first frame after registration schedules the
        // start. The delay lets the list draw before lookups compete with it.
        if (mFirst) {
            mHandler.sendEmptyMessageDelayed(START_THREAD,
                    START_PROCESSING_REQUESTS_DELAY_MILLIS);
            mFirst = false;
        }


        // Returning true lets the current draw go ahead.
        return true;
    }
    
    /**
     * Reached from the START_THREAD message and from enqueueRequest. The adapter lock plus the
     * null check mean repeated calls start at most one worker.
     */
    private synchronized void startRequestProcessing() {
        if (mRequestProcessingDisabled) {
            return;
        }

        // Start the thread using a low priority
        if (mCallerIdThread == null) {
            mCallerIdThread = new QueryThread();
            mCallerIdThread.setPriority(Thread.MIN_PRIORITY);
            mCallerIdThread.start();
        }
    }

    /**
     * A pending START_THREAD is removed so a delayed start cannot bring the worker back. Both
     * mDone and interrupt are needed: interrupt wakes the worker from its wait, and mDone ends the
     * loop, since the InterruptedException is swallowed. Setting mFirst again lets the next
     * enqueueRequest start a fresh worker.
     */
    public synchronized void stopRequestProcessing() {
        mHandler.removeMessages(START_THREAD);
        if (mCallerIdThread != null) {
            mCallerIdThread.stopProcessing();
            mCallerIdThread.interrupt();
            mCallerIdThread = null;
            
            mFirst = true;
        }
    }
    
    private class QueryThread extends Thread {
        private volatile boolean mDone = false;

        public QueryThread() {
            super("CallLogViewAdapter.QueryThread");
        }

        public void stopProcessing() {
            mDone = true;
        }

        @Override
        public void run() {
            // Collects results across a batch, so many lookups cause one REDRAW, posted only when
            // the queue runs dry.
            boolean needRedraw = false;
            while (!mDone) {
            	String id = null;
                // The lock is held only to take the head. The provider query runs outside it, so
                // enqueueRequest on the UI thread never waits on a lookup.
                synchronized (mRequests) {
                    if (!mRequests.isEmpty()) {
                        id = mRequests.removeFirst();
                    }
                }
                if (id != null) {
                    needRedraw |= queryContactInfo(id);
                } else {
                    if (needRedraw) {
                        needRedraw = false;
                        mHandler.sendEmptyMessage(REDRAW);
                    }
                    try {
                        synchronized (mRequests) {
                            // Releases the lock while waiting. The worker wakes on notifyAll from
                            // enqueueRequest, on interrupt, or after one second, and then checks
                            // mDone again.
                            mRequests.wait(1000);
                        }
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }
    
    private void unregisterPreDrawListener() {
        // The isAlive check matters because a ViewTreeObserver that is no longer alive throws when
        // it is used. Clearing the field lets the next bindView register again and set mFirst.
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnPreDrawListener(this);
        }
        mViewTreeObserver = null;
    }

    public void invalidateCache() {
        // The worker is stopped before the clear, so a lookup still in flight finds
        // mCallerIdThread no longer equal to itself and does not refill the emptied map.
        stopRequestProcessing();
        synchronized (mContactInfo) {
            mContactInfo.clear();
        }
        unregisterPreDrawListener();
    }
    
    public interface CallFetcher {
        void fetchCalls();
    }
    
    /**
     * A number already in the queue is not added twice, which matters because the same rows are
     * bound again while scrolling. notifyAll wakes a waiting worker at once.
     */
    protected void enqueueRequest(String id) {
        synchronized (mRequests) {
            if (!mRequests.contains(id)) {
                mRequests.add(id);
                mRequests.notifyAll();
            }
        }
        if (mFirst) {
            startRequestProcessing();
            mFirst = false;
        }
    }
    
    /**
     * Returns true when the cached entry changed, which tells the worker to redraw. Each new entry
     * starts with contactId and type at -1 and keeps them unless the lookup returns a row. A null
     * number, or one already cached with a contactId above 0, returns false without a query.
     */
    private boolean queryContactInfo(String number) {
        ContentResolver resolver = mContext.getContentResolver();
        ContactInfo info = new ContactInfo();
        info.contactId = -1;
        info.type = -1;
        boolean infoUpdated = false;

        if (number != null) {
        	ContactInfo existingInfo;
        	synchronized (mContactInfo) {
        	    existingInfo = mContactInfo.get(number);
        	}
        // Numbers already resolved to a saved contact are not queried again.
        if (existingInfo == null || existingInfo.contactId <= 0) {
            if (isRealNumber(number)) {
                // Only the first matching contact row is used. A null cursor, from a null number
                // or a failed query, leaves the entry unresolved.
                final Cursor contactcursor = queryContactwithNumberCompare(
                		resolver, new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
                                Contacts.PHOTO_ID, Contacts.LOOKUP_KEY
                                ,PhoneLookup.NUMBER,PhoneLookup.TYPE }, number);
                if (contactcursor != null) {
                    if (contactcursor.moveToFirst()) {
                        info.contactId = contactcursor
                                .getLong(contactcursor
                                        .getColumnIndex(Contacts._ID));
                        info.name = contactcursor
                                .getString(contactcursor
                                        .getColumnIndex(Contacts.DISPLAY_NAME));
    	                Log.e("AAA", "type = "+contactcursor.getInt(contactcursor
                                .getColumnIndex(PhoneLookup.TYPE)));
                        
                        if (info.contactId > 0) {
                            info.photoId = contactcursor
                                    .getLong(contactcursor
                                            .getColumnIndex(Contacts.PHOTO_ID));
                            long contactId = contactcursor
                                    .getLong(contactcursor
                                            .getColumnIndex(Contacts._ID));
                            String lookup = contactcursor
                                    .getString(contactcursor
                                            .getColumnIndex(Contacts.LOOKUP_KEY));

                            info.lookupUri = Contacts.getLookupUri(contactId,
                                    lookup);
                            
                            info.type = contactcursor.getInt(contactcursor
                                    .getColumnIndex(PhoneLookup.TYPE));     
    	                    Log.e("AAA", "@@@@@type = "+contactcursor.getInt(contactcursor
                                    .getColumnIndex(PhoneLookup.TYPE)));    	                    
                        } else {
                            info.photoId = 0;                    
                            info.lookupUri = null;
                            info.type = -1;
    	                    Log.e("AAA", "@@@@@type = "+info.type);
                        	
                        }
                    }
                	
                    contactcursor.close();
                }

                // The entry is stored even when no contact matched. Because bindView still
                // enqueues any entry whose contactId is 0 or less, such numbers are looked up
                // again on later binds.
                info.cachedName = info.name;
                info.queryCompleted = true;

                synchronized (mContactInfo) {
                    // A worker that has been stopped no longer stores its results.
                    if (mCallerIdThread != Thread.currentThread()) {
                        return false;
                    }
                    mContactInfo.put(number, info);
                }
                // The comparison goes through ContactInfo.equals.
                infoUpdated = !info.equals(existingInfo);

                // Writes back only when an earlier entry exists and the name differs, including a
                // change from null to a name, so a number's first lookup never writes. The update
                // matches call log rows whose stored number text equals the key exactly.
                if (existingInfo != null
                        && ((existingInfo.cachedName == null && info.name != null) || (existingInfo.cachedName != null && !existingInfo.cachedName
                                .equals(info.name)))) {
                    ContentValues values = new ContentValues(1);
                    
                    Log.w("AAA", "@@@@@@@@@@@@@@@@@@@@@@@@ = ");
                    
                    values.put(Calls.CACHED_NAME, info.name);
                    resolver.update(CallLog.Calls.CONTENT_URI, values,
                            Calls.NUMBER + "=?", new String[] { number });
                }
                
                if (existingInfo != null)
                {
                    Log.w("AAA", "@@@@@type = "+existingInfo.type);
                    Log.w("AAA", "@@@@@type = "+info.type);
                }
                
                // Writes the number type to the matching call log rows under the same rule. An
                // unresolved number carries type -1.
                if ( existingInfo != null && existingInfo.type != info.type)
                {
                    ContentValues values = new ContentValues(1);
                    
                    values.put(Calls.CACHED_NUMBER_TYPE, info.type);
                    resolver.update(CallLog.Calls.CONTENT_URI, values,
                            Calls.NUMBER + "=?", new String[] { number });
                    
                    Log.e("AAA", ">>>type = "+info.type);
                }
                
            }
        }
      }

        return infoUpdated;
    }
    
    /**
     * Maps home, mobile and work phone types to their labels. Every other value, -1 included,
     * gives the "other" label.
     */
    private String getNumberType(int type) {
    	String numbertype = "";
    	switch(type) {
    	case Phone.TYPE_HOME:
    		numbertype = mContext.getResources().getString(R.string.type_home);
    		break;
    	case Phone.TYPE_MOBILE:
    		numbertype = mContext.getResources().getString(R.string.type_mobile);
    		break;
    	case Phone.TYPE_WORK:
    		numbertype = mContext.getResources().getString(R.string.type_work);
    		break;
    		default:
    		    numbertype = mContext.getResources().getString(R.string.type_other);
    	}
    	return numbertype;
    }
    
	/**
	 * Null, empty, and two-character strings that start with '-' are not real numbers. For
	 * example, "-1" gives false, while "555" and "-12" give true.
	 */
	public static boolean isRealNumber(String number) {
        return number != null && number.length() > 0
                && !(number.length() == 2 && number.charAt(0) == '-');
    }

	/**
	 * Returns null when the keyword is null or the query throws, because the exception is
	 * swallowed. The caller must check for null and close the cursor. Uri.encode keeps characters
	 * such as '#' or '/' from breaking the lookup path.
	 */
	public static Cursor queryContactwithNumberCompare(ContentResolver resolver,
			String[] projection, String keyword) {
		Cursor cur = null;
		if (keyword != null) {
			try {
				cur = resolver
						.query(Uri.withAppendedPath(
								ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
								Uri.encode(keyword)), projection, null, null,
								null);
			} catch (Exception e) {
			}
		}
		return cur;
	}

	 @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent without attaching it applies the parent's layout params and
        // returns the view detached, ready for the list to add.
        return LayoutInflater.from(context).inflate(R.layout.calllog_list, parent, false);
    }
    
	 /**
	  * One listener serves every row's buttons. The clicked view's id chooses the call, video call
	  * or message intent.
	  */
	 private final View.OnClickListener mActionListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
        	 
        	 // The tag holds the number as bindView keyed it (dash-stripped but for presentation codes).
        	 final String key = (String)view.getTag();
        	 Log.i(TAG, "onClick : " + key);
	        	 if(view.getId() == R.id.voicecall_button) {
	        		 mContext.startActivity(PCUCallUtil.getCallIntent(key));
		     	} else if (view.getId() == R.id.videocall_button) {
		     		mContext.startActivity(PCUCallUtil.getVTCallIntent(key));
		     	} else if (view.getId() == R.id.message_button) {
		     		mContext.startActivity(PCUCallUtil.getSMSIntent(key));
	        	 }
	        
	         
               // The handler is created on the clicking thread's looper, so the finish runs there
               // after 500 ms. This assumes the adapter's context is an Activity, or the cast
               // fails.
               new Handler().postDelayed(new Runnable() {
                   public void run() {
                       if(mContext != null)
                    	   ((Activity) mContext).finish();
                   }
               }, 500);
         }
    };
	 
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        // Fixed column indexes; the cursor's column order must match them. Column 4 is kept in
        // callType and compared against Calls type constants in getCallTypeImage.
        String name = cursor.getString(CallLogQuery.CACHED_NAME);
        String number = cursor.getString(CallLogQuery.NUMBER);
        int callType = cursor.getInt(CallLogQuery.CALL_TYPE);
        int typeex = cursor.getInt(CallLogQuery.TYPE);
        final TextView durationText = (TextView) view.findViewById(R.id.duration);
        final TextView nameText = (TextView) view.findViewById(R.id.name);
       	Log.i("AAA", "bindView name = " + name);
       	
       	Log.i(TAG, "bindView");
       	
    	// number must be non-null here. Dashes are stripped so the cache key, lookup and button
    	// tags agree; e.g. "555-0100" becomes "5550100". The presentation codes "-1", "-2" and
    	// "-3" keep theirs.
    	number = isRealNumber(number) ? number.replace("-", "") : number;
       	
        ContactInfo info;
        synchronized (mContactInfo) {
            info = mContactInfo.get(number);
        }
        
        // The cached contact name replaces the call log's cached name only for a resolved contact.
        // Anything else is queued so a later REDRAW can fill it in.
        if(info != null && info.contactId > 0) {
        	name = info.name;
        } else { 
        	//query 
        	enqueueRequest(number);
        }
        	
        nameText.setSelected(true);
        // With no name, the first line shows the formatted number, or the unknown-number label
        // when the number is empty too, and the second line shows the unsaved-number label.
        if(TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(number)) {
            	nameText.setText(mContext.getResources().getString(R.string.unknown_number));
            } else {
            	nameText.setText(PhoneNumberUtils.formatNumber(number));
            }
            
            final TextView textNumber = (TextView) view.findViewById(R.id.number);
            textNumber.setText(mContext.getResources().getString(R.string.pcu_calllog_Unsaved_Number));
            
        } else {
        	nameText.setText(name);
            final TextView textNumber = (TextView) view.findViewById(R.id.number);
            textNumber.setText(PhoneNumberUtils.formatNumber(number));
        }


        // Relative span with minute resolution and abbreviated units, measured from now, so times
        // under a minute are still given in minutes.
        final CharSequence dateValue = DateUtils.getRelativeTimeSpanString(cursor.getLong(CallLogQuery.DATE),
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE);        	
        
        durationText.setText(dateValue);

        final ImageView imageView = (ImageView) view.findViewById(R.id.type);        
        Log.w("talkdebug", "number = "+number);        
        
        Log.w("talkdebug", "@@@@@calltype = "+callType);
        imageView.setImageResource(getCallTypeImage(typeex, callType));    

	        // The voice button is shown and tagged on every row, whatever its type.
	        view.findViewById(R.id.voicecall_button).setOnClickListener(mActionListener);
	        view.findViewById(R.id.voicecall_button).setTag(number);
	        view.findViewById(R.id.voicecall_button).setVisibility(View.VISIBLE);
        
        // Video button only for typeex 3 rows; message button only for typeex 1 rows whose type is
        // not missed. A recycled row drops the buttons of the row it showed before.
        view.findViewById(R.id.videocall_button).setVisibility(View.GONE);
        view.findViewById(R.id.message_button).setVisibility(View.GONE);
        if(typeex == 3) {
		        view.findViewById(R.id.videocall_button).setOnClickListener(mActionListener);
		        view.findViewById(R.id.videocall_button).setTag(number);
		        view.findViewById(R.id.videocall_button).setVisibility(View.VISIBLE);
        }
		if(callType != Calls.MISSED_TYPE && typeex == 1) {
				view.findViewById(R.id.message_button).setOnClickListener(mActionListener);
		        view.findViewById(R.id.message_button).setTag(number);
		        view.findViewById(R.id.message_button).setVisibility(View.VISIBLE);
		}
        
        
        // Register once so the caller-id query thread starts after the first draw
        if (mViewTreeObserver == null) {
            mFirst = true;
            mViewTreeObserver = view.getViewTreeObserver();
            mViewTreeObserver.addOnPreDrawListener(this);
        }
    }
	
    /**
     * typeex 0 and 4 choose voice icons, 1 chooses message icons, and 3 chooses video icons.
     * Missed voice and video calls share the receive icon; for example, typeex 3 with MISSED_TYPE
     * gives the video receive icon. A missed message, or any other pairing, leaves the result at
     * -1.
     */
    private static int getCallTypeImage(int typeex, int callType) {
        int result = -1;
        switch (typeex) {
            case 0:
            case 4:
                switch (callType) {
                    case Calls.INCOMING_TYPE:
                    case Calls.MISSED_TYPE:
                        result = R.drawable.talk_ic_list_call_receive;
                        break;
                    case Calls.OUTGOING_TYPE:
                        result = R.drawable.talk_ic_list_call_send;
                        break;                        
                }
                break;
                
            case 1:
                switch (callType) {
                    case Calls.INCOMING_TYPE:
                        result = R.drawable.talk_ic_list_message_receive;
                        break;
                    case Calls.OUTGOING_TYPE:
                        result = R.drawable.talk_ic_list_message_send;
                        break;                        
                }
                break;
            
            
            case 3:
                switch (callType) {
                    case Calls.INCOMING_TYPE:
                    case Calls.MISSED_TYPE:
                        result = R.drawable.talk_ic_list_videocall_receive;
                        break;
                    case Calls.OUTGOING_TYPE:
                        result = R.drawable.talk_ic_list_videocall_send;
                        break;                        
                }
                break;
                
        }

        return result;
    }
    
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the adapter. REDRAW
     * and START_THREAD from the worker and onPreDraw therefore run there.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case REDRAW:
                	// Rebinds the visible rows, so bindView reads the refreshed cache.
                	notifyDataSetChanged();
                    break;
                case START_THREAD:
                	startRequestProcessing();
                    break;
            }
        }
    };
}
