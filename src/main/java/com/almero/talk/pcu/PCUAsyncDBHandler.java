/*
 * Runs content-provider queries on one background worker thread and hands the resulting cursors
 * back to this handler's own thread. Each start method packs its inputs into a WorkerArgs, puts
 * the caller's token in the message's what and the query kind in arg1, and posts it to the worker.
 * WorkerHandler runs the matching query, stores the cursor in args.result and replies to
 * args.handler with the same token. handleMessage here then passes the cookie and cursor to
 * onQueryComplete. The looper is static, so every instance shares one worker thread and all their
 * queries run one at a time in posting order.
 */
package com.almero.talk.pcu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.almero.provider.skycontacts.SkyContacts;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashSet;

public abstract class PCUAsyncDBHandler extends Handler {

	/**
	 * Query kinds travel in arg1 while the caller's token travels in what, so tokens and kinds
	 * never clash; DIALSKIN and EMAIL have no case in the worker, so they reach default and reply
	 * with a null result.
	 */
	private static final int EVENT_ARG_COMMON_QUERY = 1;
	private static final int EVENT_ARG_CONTACTS_QUERY = 2;
	private static final int EVENT_ARG_SPEEDDIAL_QUERY = 3;
	private static final int EVENT_ARG_DIALSKIN_QUERY = 4;
	private static final int EVENT_ARG_EMAIL_QUERY = 5;
	private static final int EVENT_ARG_CALLLOG_QUERY = 6;
	
	/**
	 * Held weakly; if the resolver has been collected, the worker drops the request without
	 * sending any reply, so onQueryComplete is never called for it.
	 */
	final WeakReference<ContentResolver> mResolver;
	/**
	 * Shared by all instances, created lazily under the class lock in the constructor; nothing
	 * here quits it.
	 */
	private static Looper sLooper = null;
	private Handler mWorkerThreadHandler;
	private final int KOREAN_CONSONANT_MAX_LEN = 3;

	/**
	 * The worker reads rows by index, so this order is relied on: 0 contact id, 1 number, 2
	 * display name, 3 type, 4 photo id.
	 */
	private final String[] PHONE_PROJECTION = new String[] { Phone.CONTACT_ID,
			Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE,
			Phone.PHOTO_ID };
	public static final String[] CALLLOG_PROJECTION = new String[] { Calls._ID,
			Calls.NUMBER, Calls.DATE, "cnap", "secret" };
	
	/**
	 * One object carries the request to the worker and the result back: the worker writes result,
	 * and the reply message carries the same instance.
	 */
	protected static final class WorkerArgs {
		public Handler handler;
		public Uri uri;
		public String[] projection;
		public String selection;
		public String[] selectionArgs;
		public String orderBy;
		public Object result;
		public Object cookie;
		public boolean secretsearch;
		public String number;
	}

	protected class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			ContentResolver resolver = PCUAsyncDBHandler.this.mResolver.get();
			if (resolver == null)
				return;

			WorkerArgs args = (WorkerArgs) msg.obj;

			Cursor cursor = null;
			int token = msg.what;
			int event = msg.arg1;
			// Synthetic _id for the merged contacts cursor; it starts at 1 and keeps counting
			// across all three sources, so ids stay unique within the result.
			int i = 1;
			switch (event) {

			case EVENT_ARG_COMMON_QUERY:
				try {
					cursor = resolver.query(args.uri, args.projection,
							args.selection, args.selectionArgs, args.orderBy);
					if (cursor != null) {
						// Touching the count makes the cursor run its query here on the worker
						// thread rather than on first access by the receiver.
						cursor.getCount();
					}
				} catch (Exception e) {
					// Any failure is reported as a null cursor, not as an exception on the
					// caller's thread.
					cursor = null;
				}
				args.result = cursor;
				break;

			case EVENT_ARG_CONTACTS_QUERY:
				// Dedupes across all three passes by separator-stripped number, and the first
				// source wins; e.g. "010-1234-5678" from contacts and "01012345678" from the call
				// log both strip to the same key, so only the contact row is kept.
				HashSet<String> cachedNumber = new HashSet<String>();
				String imeType = "SKY_KEYPAD";
				boolean secretsearch = args.secretsearch;
				MatrixCursor newCursor = new MatrixCursor(new String[] {
						Phone._ID, Phone.CONTACT_ID, "number",
						Phone.DISPLAY_NAME, Phone.TYPE,
						Phone.PHOTO_ID });
				try {
					Uri uri;
					if (secretsearch)
						uri = Phone.CONTENT_URI.buildUpon()
								.appendQueryParameter("secret_account", "2")
								.build();
					else
						uri = Phone.CONTENT_URI;
					// Name match is done by a provider-side SQL function fed the escaped digits
					// and the keypad type; rows with no number are excluded and results are sorted
					// by localized display name.
					cursor = resolver
							.query(uri,
									PHONE_PROJECTION,
									"KOREAN_DIALNUM_CONSONANT_MATCH("
											+ Phone.DISPLAY_NAME + ","
											+ DatabaseUtils.sqlEscapeString(args.number)
											+ ",'" + imeType
											+ "') AND " + Phone.NUMBER
											+ " IS NOT NULL", null,
									Phone.DISPLAY_NAME
											+ " COLLATE LOCALIZED ASC");
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								String tmpNumber = PhoneNumberUtils
										.stripSeparators(cursor.getString(1));
								if (!cachedNumber.contains(tmpNumber)) {
									newCursor
											.addRow(new Object[] {
													i++,
													cursor.getLong(0),
													tmpNumber,
													cursor.getString(2),
													cursor.getInt(3),
													cursor.getLong(4) });
									cachedNumber.add(tmpNumber);
								}
							} while (cursor.moveToNext());
						}
						// Exceptions in this pass are swallowed, so rows copied before the failure
						// stay in the result and the later passes still run.
						cursor.close();
					}
				} catch (Exception e) {
				}

				// The number-filter and call-log passes run only for inputs of three or more
				// characters: "12" returns name matches only, "123" adds the other two sources.
				if (args.number.length() > 2) {
					try {
						Uri uri;
						if (secretsearch)
							uri = Phone.CONTENT_FILTER_URI.buildUpon()
									.appendQueryParameter("secret_account", "2")
									.build();
						else
							uri = Phone.CONTENT_FILTER_URI;
						// Unlike the name pass, this one uses the caller's orderBy; its rows are
						// appended after the name matches, so the two sort orders are not merged.
						cursor = resolver.query(
								Uri.withAppendedPath(uri,
										Uri.encode(args.number)),
								PHONE_PROJECTION, null, null, args.orderBy);

						if (cursor != null) {
							if (cursor.moveToFirst()) {
								do {
									String tmpNumber = PhoneNumberUtils
											.stripSeparators(cursor.getString(1));
									if (!cachedNumber.contains(tmpNumber)) {
										newCursor
												.addRow(new Object[] {
														i++,
														cursor.getLong(0),
														tmpNumber,
														cursor.getString(2),
														cursor.getInt(3),
														cursor.getLong(4) });
										cachedNumber.add(tmpNumber);
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					} catch (Exception e) {
					}

					try {
						// Wildcards on both sides make this a substring match, so "123" finds
						// "0212345" as well as "1230000".
						cursor = resolver.query(Uri.parse("content://call_log/number_group"),
							new String[] { Calls._ID, Calls.NUMBER }, Calls.NUMBER
							+ " LIKE " + DatabaseUtils.sqlEscapeString("%%" + args.number + "%%"), null, null);

						if (cursor != null) {
							if (cursor.moveToFirst()) {
								do {
									String tmpNumber = PhoneNumberUtils.stripSeparators(cursor.getString(1));
									if (!cachedNumber.contains(tmpNumber)) {
										// Call-log rows have no contact behind them: contact id
										// -1, empty name, TYPE_OTHER and photo id 0.
										newCursor
												.addRow(new Object[] { i++, -1,
														tmpNumber,
														"", Phone.TYPE_OTHER, 0 });
										cachedNumber.add(tmpNumber);
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					} catch (Exception e) {
					}

				}
				// The contacts result is always a MatrixCursor, possibly empty, never null.
				args.result = newCursor;
				break;

			case EVENT_ARG_SPEEDDIAL_QUERY:
				// For each speed-dial entry, the phone data row is fetched by its data_id and kept
				// only when both numbers match after stripping separators, so entries whose
				// contact number has since changed are dropped.
				Cursor phoneCursor = null;
				MatrixCursor matrix = new MatrixCursor(new String[] { "index",
						Phone.CONTACT_ID, "number", Phone.DISPLAY_NAME,
						Phone.PHOTO_ID });
				try {
					cursor = resolver
							.query(SkyContacts.SpeedDial.CONTENT_URI,
									new String[] { "value",
											"data_id",
											"number" },
									"number IS NOT NULL", null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								long dataID = cursor.getLong(cursor
										.getColumnIndex("data_id"));
								phoneCursor = resolver
										.query(ContentUris
												.withAppendedId(
														Phone.CONTENT_URI,
														dataID),
												PHONE_PROJECTION, null, null,
												null);
								if (phoneCursor != null) {
									if (phoneCursor.moveToFirst()) {
										if (PhoneNumberUtils
												.stripSeparators(
														cursor.getString(cursor
																.getColumnIndex("number")))
												.equals(PhoneNumberUtils
														.stripSeparators(phoneCursor.getString(1))))
											matrix.addRow(new Object[] {
													cursor.getInt(cursor
															.getColumnIndex("value")),
													dataID,
													phoneCursor.getString(1),
													phoneCursor.getString(2),
													phoneCursor.getLong(4) });
									}
									phoneCursor.close();
									phoneCursor = null;
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}
				} catch (Exception e) {
					if (cursor != null)
						cursor.close();
					if (phoneCursor != null)
						phoneCursor.close();
				}
				// If a failure happens mid-loop, entries added before it are still returned.
				args.result = matrix;
				break;

			case EVENT_ARG_CALLLOG_QUERY:
				// The variable was declared in the contacts case; switch cases share one scope, so
				// it is reassigned here.
				secretsearch = args.secretsearch;
				try {
					// Cutoff is local midnight seven days back: at 15:30 on the 10th, only calls
					// from 00:00 on the 3rd onward qualify.
					Calendar curDate = Calendar.getInstance();
					curDate.add(Calendar.DATE, -7);
					curDate.set(Calendar.HOUR_OF_DAY, 0);
					curDate.set(Calendar.MINUTE, 0);
					curDate.set(Calendar.SECOND, 0);
					curDate.set(Calendar.MILLISECOND, 0);

					long date = curDate.getTimeInMillis();
					Uri uri;
					if (secretsearch)
						uri = Uri.parse("content://call_log/number_group")
								.buildUpon()
								.appendQueryParameter("secret_key",
										Integer.toString(1)).build();
					else
						uri = Uri.parse("content://call_log/number_group");

					// Only rows with a non-empty number at or after the cutoff, newest first.
					cursor = resolver.query(uri,
							PCUAsyncDBHandler.CALLLOG_PROJECTION,
							"LENGTH(number)>0 and date >= " + date, null,
							"date DESC");

					if (cursor != null) {
						Log.i("PCUDialpadFragment", "getCount() : "
								+ cursor.getCount());
						// An empty result is closed and replaced with null, so the receiver sees
						// null both for no calls and for a failed query.
						if (!cursor.moveToFirst()) {
							cursor.close();
							cursor = null;
						}
					}
				} catch (Exception e) {
					cursor = null;
				}
				args.result = cursor;
				break;
			default:
				break;
			}
			// The reply keeps the original token and query kind and goes to args.handler, which
			// start methods set to this instance, so onQueryComplete runs on this handler's
			// looper.
			Message reply = args.handler.obtainMessage(token);
			reply.obj = args;
			reply.arg1 = msg.arg1;
			reply.sendToTarget();
		}
	}

	/**
	 * Uses Handler's no-argument constructor, so it must be created on a thread that already has a
	 * Looper; replies are delivered there.
	 */
	public PCUAsyncDBHandler(ContentResolver cr) {
		mResolver = new WeakReference<ContentResolver>(cr);

		// The class lock keeps concurrent constructors from starting two worker threads.
		synchronized (PCUAsyncDBHandler.class) {
			if (sLooper == null) {
				HandlerThread thread = new HandlerThread("PCUAsyncDBWorker");
				thread.start();

				sLooper = thread.getLooper();
			}
		}
		mWorkerThreadHandler = new WorkerHandler(sLooper);
	}

	public void startCommonQuery(int token, Object cookie, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String orderBy) {
		// obtainMessage(token) sets what to the token, which is what cancelOperation later matches
		// on.
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_COMMON_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		args.uri = uri;
		args.projection = projection;
		args.selection = selection;
		args.selectionArgs = selectionArgs;
		args.orderBy = orderBy;
		args.cookie = cookie;
		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startContactsQuery(int token, String number, String orderBy,
			boolean secretsearch) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_CONTACTS_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		args.orderBy = orderBy;
		// number must be non-null; dashes are removed before it reaches the queries and the length
		// check.
		args.number = number.replace("-", "");
		args.secretsearch = secretsearch;

		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startSpeedDialQuery(int token) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_SPEEDDIAL_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startDialSkinQuery(int token) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_DIALSKIN_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startEmailQuery(int token, String number) {
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_EMAIL_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		args.number = PhoneNumberUtils.extractNetworkPortion(number);

		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	public void startCallLogQuery(int token, boolean secretsearch) {
		Log.i("PCUDialpadFragment", "startCallLogQuery");
		Message msg = mWorkerThreadHandler.obtainMessage(token);
		msg.arg1 = EVENT_ARG_CALLLOG_QUERY;

		WorkerArgs args = new WorkerArgs();
		args.handler = this;
		args.secretsearch = secretsearch;

		msg.obj = args;

		mWorkerThreadHandler.sendMessage(msg);
	}

	/**
	 * Removes only requests with this token still queued on this instance's worker handler; a
	 * query already running, or a reply already posted, is still delivered.
	 */
	public final void cancelOperation(int token) {
		mWorkerThreadHandler.removeMessages(token);
	}

	/**
	 * Default does nothing; cursor may be null, and the worker keeps no reference to it, so
	 * closing it is up to the override.
	 */
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		return;
	}

	@Override
	public void handleMessage(Message msg) {
		WorkerArgs args = (WorkerArgs) msg.obj;

		int token = msg.what;
		// Only startCommonQuery sets a cookie; other query kinds deliver null here.
		onQueryComplete(token, args.cookie, (Cursor) args.result);
	}
}
