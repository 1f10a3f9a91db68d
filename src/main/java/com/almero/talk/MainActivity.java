/*
 * Shows the recent call log as a list under a tab bar and turns user choices into intents for
 * other screens. onCreate wires the buttons and the list to a CallLogAdapter and builds a
 * CallLogQueryHandler with this activity as its listener. Each fetch (on resume, on adapter
 * request or after a delete) comes back through onCallsFetched, which swaps the adapter cursor and
 * toggles the empty placeholder. The popup menu and the options menu share one builder, and popup
 * clicks are routed through onOptionsItemSelected. A long press builds a context menu from the
 * row's number, and onContextItemSelected reads the number again from the same row before acting
 * on it.
 */
package com.almero.talk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.common.pcu.PCUCallLogCommon;
import com.android.contacts.common.pcu.PCUCallUtil;
import com.android.internal.telephony.gsm.SkyUsim;
import com.almero.talk.pcu.PCUConfirmActivity;

public class MainActivity extends Activity implements CallLogQueryHandler.Listener, CallLogAdapter.CallFetcher, AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener {
	/**
	 * Class name of the launching component that setCurrentActivity compares against the starting
	 * intent.
	 */
	public static final String CALL_ENTRY_COMPONENT = "com.almero.talk.CallActivity";

	/**
	 * Mode values are sent as the "Mode" extra to CalllogActivity and CalllogDeleteActivity; this
	 * screen itself always queries with MODE_NONE.
	 */
	public static final int MODE_NONE = -1;
	public static final int MODE_ALL = 0;
	public static final int MODE_INCOMING_CALLS = 1;
	public static final int MODE_OUTGOING_CALLS = 2;
	public static final int MODE_MISSED_CALLS = 3;
	public static final int MODE_VIDEO_CALLS = 4;
	public static final int MODE_MESSAGES     = 5;

	/**
	 * Item ids for the popup and options menus; onOptionsItemSelected switches on them, so each
	 * must stay distinct.
	 */
	private static final int ID_MENU_ITEM_SEARCH =0;
	private static final int ID_MENU_ITEM_DELETE =2;
	private static final int ID_MENU_ITEM_SPAM =3;
	private static final int ID_MENU_ITEM_MMS_SEND =4;
	private static final int ID_MENU_ITEM_CALL_SETTINGS =5;
	private static final int ID_MENU_ITEM_MISSED_CALLS =6;
	private static final int ID_MENU_ITEM_INCOMING_CALLS =7;
	private static final int ID_MENU_ITEM_OUTGOING_CALLS =8;
	private static final int ID_MENU_ITEM_VIDEO_CALLS =9;
	private static final int ID_MENU_ITEM_MESSAGES  =10;
	private static final int ID_MENU_ITEM_CALLLOG = 1;

	/**
	 * Ids for context menu items on a list row, matched again in onContextItemSelected.
	 */
	private static final int COMBOBOX_ITEM_VOICE = 1;
	private static final int COMBOBOX_ITEM_MESSAGE = 2;
	private static final int COMBOBOX_ITEM_VT = 3;
	private static final int COMBOBOX_ITEM_PBOOK = 4;
	private static final int COMBOBOX_ITEM_SAVE = 5;
	private static final int COMBOBOX_ITEM_DELETE = 6;
	private static final int COMBOBOX_ITEM_REJECT     = 7;
	private static final int COMBOBOX_ITEM_UNREJECT   = 8;
	private static final int COMBOBOX_ITEM_SPAM       = 9;
	private static final int COMBOBOX_ITEM_SPAM_REGISTER = 10;

	private static final String TAG = MainActivity.class.getSimpleName();
	private static final boolean DEBUG = true;
	private CallLogQueryHandler mCallLogQueryHandler;
	private ListView mListView;
	private View mMessageButton;
	private CallLogAdapter mAdapter;

	private View emptyView;
	private PopupMenu mPopupMenu;
	/**
	 * Uptime in milliseconds of the last accepted button click, used to debounce the tab buttons.
	 */
	private long mClickTime;
	private View mHistoryButton;
	private View mDialButton;
	private View mMenuButton;
	private View mContactButton;


	/**
	 * One listener serves the menu button and all four tabs, so the debounce applies across
	 * buttons and not per button.
	 */
	private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Uptime does not jump when the wall clock is changed. Example: a click accepted at
			// 5000 sets mClickTime to 5000, so a click at 5800 is dropped and one at 6000 is
			// accepted.
			long now = SystemClock.uptimeMillis();
			// Ignore clicks that come within a second of the previous one
			if (now < mClickTime + 1000) {
				return;
			}
			mClickTime = now;

			Intent intent = null;
			// tab_history has no case, so a click on it passes the debounce and does nothing.
			switch (v.getId()) {

			case R.id.option_menu: {
				onMenuPressed(v);
			}
			break;
			case R.id.tab_dial: {
				intent = new Intent(MainActivity.this, DialpadActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back an existing dialpad instead of stacking a
				// new copy on each tap.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MainActivity.this.startActivity(intent);
			}
			break;
			case R.id.tab_message: {
				// An smsto URI with an empty number opens a composer with no recipient filled in.
				intent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("smsto","", null));
				intent.putExtra("history_button", true);
				MainActivity.this.startActivity(intent);
			}
			break;
			case R.id.tab_contact: {
				intent = new Intent("com.android.contacts.action.LIST_DEFAULT");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MainActivity.this.startActivity(intent);
			}
			break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows exactly one of the list or the empty placeholder, based on whether the adapter holds
	 * any rows; called after every cursor change.
	 */
	private void isCallLogEmptyOrNot() {
		if(!mAdapter.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		else {
			Log.w(TAG, "isCallLogEmptyOrNot()... History is empty...");
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Log.i(TAG, "onCreate() intent: "+intent);
		// The handler is built before the layout and reports results to this activity through
		// onCallsFetched.
		mCallLogQueryHandler = new CallLogQueryHandler(getContentResolver(), this, MODE_NONE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_main);
		setTitle(R.string.title);

		getActionBar().show();
		mMenuButton = findViewById(R.id.option_menu);
		mMenuButton.setOnClickListener(mButtonClickListener);

		mHistoryButton = findViewById(R.id.tab_history);
		mHistoryButton.setOnClickListener(mButtonClickListener);

		mDialButton = findViewById(R.id.tab_dial);
		mDialButton.setOnClickListener(mButtonClickListener);

		mMessageButton = findViewById(R.id.tab_message);
		mMessageButton.setOnClickListener(mButtonClickListener);

		mContactButton = findViewById(R.id.tab_contact);
		mContactButton.setOnClickListener(mButtonClickListener);
		mHistoryButton.setSelected(true);
		mListView = (ListView) findViewById(R.id.list);
		// The adapter starts without a cursor; rows appear only after the first onCallsFetched.
		mAdapter = new CallLogAdapter(mListView.getContext(), null);
		mListView.setAdapter(mAdapter);
		// Registering the activity here is what makes a long press on a row call
		// onCreateContextMenu.
		mListView.setOnCreateContextMenuListener(this);
		mListView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.pcu_history_empty);


        // Gets savedInstanceState so the default SMS prompt runs only on a fresh launch, not when
        // the activity is recreated.
        showDefaultSmsAppDialog(savedInstanceState);
		setCurrentActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
		//querying for calls on resumption.
		mCallLogQueryHandler.fetchCalls(MODE_NONE);
		mCallLogQueryHandler.markNewCallsAsOldForTalk();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns the adapter's cursor for that row; when it is null the previous row is
		// tried, and if that is also null the tap is ignored.
		Cursor row = (Cursor) mAdapter.getItem(position);
		if(row == null) {
			row = (Cursor) mAdapter.getItem(position-1);
			if(row == null) return;
		}

		if(row != null) {
			// Opens the messaging screen for the tapped row's number, tagged with a view type of
			// "talk".
			Intent intent = new Intent("com.almero.app.mms.CALLLOG");

			intent.setType("vnd.android-dir/mms-sms");
			intent.putExtra("address", row.getString(CallLogQuery.NUMBER));

			intent.putExtra("view_type","talk");
			intent.putExtra("history_button", true);

			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		Log.w(TAG, "onCreateOptionsMenu()... ");
		return true;
	}

	/**
	 * Implemented to satisfy the CallLogQueryHandler.Listener callback.
	 */
	@Override
	public void onCallsFetched(Cursor combinedCursor) {
		Log.w(TAG, "onCallsFetched()... combinedCursor: "+combinedCursor);
		// Results that arrive after the activity has started finishing are dropped without
		// touching the adapter or views.
		if (!isFinishing()) {
			mAdapter.changeCursor(combinedCursor);
			isCallLogEmptyOrNot();
		}
	}

	@Override
	public void fetchCalls() {
		mCallLogQueryHandler.fetchCalls(MODE_NONE);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The clicked popup has closed, so the reference is cleared before handling the choice the
		// same way as the options menu.
		mPopupMenu = null;
		return onOptionsItemSelected(item);
	}

	public void onMenuPressed(View v){
		showPopupMenu(v);
	}

	public void showPopupMenu(View v) {
		Log.w(TAG, "showPopupMenu()");
		// Dismisses any popup still showing so at most one is open at a time.
		if (mPopupMenu != null) {
			mPopupMenu.dismiss();
			mPopupMenu = null;
		}
		mPopupMenu = new PopupMenu(this, v);
		preparePopupMenu(mPopupMenu.getMenu());
		mPopupMenu.setOnMenuItemClickListener(this);
		mPopupMenu.show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.w(TAG, "onPrepareOptionsMenu()... ");
		preparePopupMenu(menu);

		return true;
	}

	/**
	 * Cleared first because onPrepareOptionsMenu calls this each time the menu opens, and adding
	 * again would duplicate items.
	 */
	private void preparePopupMenu(Menu menu) {
		Log.w(TAG, "onPrepareOptionsMenu()... ");
		menu.clear();

		menu.add(0,   ID_MENU_ITEM_SEARCH, 0,  R.string.pcu_calllog_recentCalls_search);

		// MODE_MISSED_CALLS
		SubMenu callLogMenu = menu.addSubMenu(R.string.pcu_calllog_recentCalls_calllog);
		callLogMenu.add(0,   ID_MENU_ITEM_MISSED_CALLS, 0,  R.string.pcu_calllog_Missed_Calls);

		// MODE_INCOMING_CALLS
		callLogMenu.add(0,   ID_MENU_ITEM_INCOMING_CALLS, 0,  R.string.pcu_calllog_Received_Voice_Calls);

		// MODE_OUTGOING_CALLS
		callLogMenu.add(0,   ID_MENU_ITEM_OUTGOING_CALLS, 0,  R.string.pcu_calllog_Dialed_Voice_Calls);

		// MODE_VIDEO_CALLS
		callLogMenu.add(0,   ID_MENU_ITEM_VIDEO_CALLS, 0,  R.string.pcu_calllog_Video_Calls);

		// MODE_MESSAGES
		callLogMenu.add(0,   ID_MENU_ITEM_MESSAGES, 0,  R.string.pcu_calllog_Messages);

		menu.add(0,   ID_MENU_ITEM_DELETE, 0,  R.string.pcu_calllog_recentCalls_delete);

		menu.add(0,   ID_MENU_ITEM_CALL_SETTINGS, 0,  R.string.pcu_calllog_recentCalls_call_settings);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays MODE_ALL unless one of the five filter items below overwrites it.
		int mode = MODE_ALL;
		switch (item.getItemId()) {
		case ID_MENU_ITEM_SEARCH:
		// These ids are consumed and return true with no action.
		case ID_MENU_ITEM_SPAM:
			break;
		case ID_MENU_ITEM_DELETE:
			Intent deleteIntent = new Intent(this, CalllogDeleteActivity.class);
			deleteIntent.putExtra("Mode", MainActivity.MODE_ALL);
			startActivity(deleteIntent);
			break;

		case ID_MENU_ITEM_CALL_SETTINGS:
			// The settings action may have no handler on the device; the exception is logged and
			// the screen stays put.
			try {
				Intent settings = new Intent("com.almero.callsettings.CALL_SETTINGS");
				startActivity(settings);
			} catch (Exception e) {
				Log.e(TAG, "Exception ID_MENU_ITEM_CALL_SETTINGS :" + e);
			}
			break;

		case ID_MENU_ITEM_MISSED_CALLS:
		case ID_MENU_ITEM_INCOMING_CALLS:
		case ID_MENU_ITEM_OUTGOING_CALLS:
		case ID_MENU_ITEM_VIDEO_CALLS:
		case ID_MENU_ITEM_MESSAGES:
			// Maps the clicked filter to a mode; for example the Video Calls item, id 9, gives
			// mode 4 in the intent to CalllogActivity.
			if(item.getItemId() == ID_MENU_ITEM_MISSED_CALLS) {
				mode = MODE_MISSED_CALLS;
			}
			if(item.getItemId() == ID_MENU_ITEM_INCOMING_CALLS) {
				mode = MODE_INCOMING_CALLS;
			}
			if(item.getItemId() == ID_MENU_ITEM_OUTGOING_CALLS) {
				mode = MODE_OUTGOING_CALLS;
			}
			if(item.getItemId() == ID_MENU_ITEM_VIDEO_CALLS) {
				mode = MODE_VIDEO_CALLS;
			}
			if(item.getItemId() == ID_MENU_ITEM_MESSAGES) {
				mode = MODE_MESSAGES;
			}
			Intent intent = new Intent(this, CalllogActivity.class);
			intent.putExtra("Mode", mode);
			startActivity(intent);
			break;
		default:
			// Unknown ids return false so the framework can keep looking for a handler.
			return false;
		}

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {

		Log.w(TAG, "onCreateContextMenu()... ");

		AdapterView.AdapterContextMenuInfo menuInfo = null;
		int type = -1;
		Cursor c = null;
		if (menuInfoIn != null) {
			menuInfo = (AdapterView.AdapterContextMenuInfo)menuInfoIn;
			// With no menu info or no row at that position, c stays null and the method returns
			// without adding items.
			c = (Cursor) mAdapter.getItem(menuInfo.position);
		}
		if (c == null){
			return;
		}

		View v = menuInfo.targetView;
		type = c.getInt(CallLogQuery.CALL_TYPE);
		String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
		// The header reuses the name text already shown in the pressed row.
		menu.setHeaderTitle(((TextView)v.findViewById(R.id.name)).getText());

		Log.w(TAG, "onCreateContextMenu()... number: "+number+", type: "+type);

		// Numbers that PCUCallLogCommon.isRealNumber rejects get only the Delete item.
		if (PCUCallLogCommon.isRealNumber(number)) {
			menu.add(0, COMBOBOX_ITEM_VOICE, 0, R.string.pcu_calllog_Voice_Call);
			menu.add(0, COMBOBOX_ITEM_MESSAGE, 0, R.string.pcu_calllog_Message);
			menu.add(0, COMBOBOX_ITEM_VT, 0, R.string.pcu_calllog_Video_Call);
			ContactInfo info;
			// The contact map is read while holding its monitor, keyed by the number with dashes
			// removed, so "555-0100" is looked up as "5550100".
			synchronized (mAdapter.mContactInfo) {
				info = mAdapter.mContactInfo.get(number.replace("-", ""));
			}
			// A known contact gets View Contact, otherwise Save Contact is offered.
			if (isExistContacts(info)) {
				menu.add(0, COMBOBOX_ITEM_PBOOK, 0, R.string.pcu_calllog_View_Contact);
			} else {
				menu.add(0, COMBOBOX_ITEM_SAVE, 0, R.string.pcu_calllog_Save_Contact);
			}
			menu.add(0, COMBOBOX_ITEM_DELETE, 0, R.string.pcu_calllog_Delete);

			// Offers whichever of Reject or Unreject matches the number's current state.
			if (PCUCallLogCommon.isNumberRejected(getContentResolver(), number)) {
				menu.add(0, COMBOBOX_ITEM_UNREJECT, 0, R.string.pcu_calllog_Call_UnReject);
			} else {
				menu.add(0, COMBOBOX_ITEM_REJECT, 0, R.string.pcu_calllog_Call_Reject);
			}
			menu.add(0, COMBOBOX_ITEM_SPAM_REGISTER, 0, R.string.pcu_calllog_Report_Spam_Register);
		} else {
			menu.add(0, COMBOBOX_ITEM_DELETE, 0, R.string.pcu_calllog_Delete);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent = null;
		ContactInfo contactInfo = null;
		AdapterView.AdapterContextMenuInfo menuInfo;
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String number ="";
		// The row is read again at the stored position; if it is gone the item falls through to
		// the superclass.
		Cursor cursor = (Cursor) mAdapter.getItem(menuInfo.position);

		if (cursor != null) {
			number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
		} else {
			return super.onContextItemSelected(item);
		}

		switch (item.getItemId()) {
		case COMBOBOX_ITEM_VOICE:
			startActivity(PCUCallUtil.getCallIntent(number));
			break;
		case COMBOBOX_ITEM_MESSAGE:
			startActivity(PCUCallUtil.getSMSIntent(number));
			break;
		case COMBOBOX_ITEM_VT:
			startActivity(PCUCallUtil.getVTCallIntent(number));
			break;
		case COMBOBOX_ITEM_PBOOK:
			// Same dash-stripped key as in onCreateContextMenu, so the lookup finds the same
			// entry.
			synchronized (mAdapter.mContactInfo) {
				contactInfo = mAdapter.mContactInfo.get(number.replace("-", ""));
			}
			// Nothing opens when the contact is missing, has no lookup URI or is stored on the
			// USIM.
			if(isExistContacts(contactInfo)) {
				intent =  new Intent(Intent.ACTION_VIEW, contactInfo.lookupUri);
				startActivity(intent);
			}
			break;
		case COMBOBOX_ITEM_SAVE:

			intent =  new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			intent.putExtra("phone", number);
			startActivity(intent);
			break;
		case COMBOBOX_ITEM_DELETE:
			Uri uri = CallLog.Calls.CONTENT_URI;
			if(mAdapter instanceof CallLogAdapter) {
				try {
					// Deletes every call log row whose number equals this string exactly, not only
					// the pressed row; a failure is logged and the toast still shows.
					getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER+"=?", new String[] { number });
				} catch (Exception e) {
					Log.e(TAG, "Exception raised during deleting call log: "+e);
				}
			}
			Toast.makeText(this, R.string.pcu_calllog_Deleted, Toast.LENGTH_SHORT).show();
			// Refetching updates the list and the empty placeholder through onCallsFetched.
			mCallLogQueryHandler.fetchCalls(MODE_NONE);
			break;
		case COMBOBOX_ITEM_REJECT:
			// Reject, unreject and spam register all go through PCUConfirmActivity, which gets the
			// action type and the number as extras.
			intent = new Intent(this, PCUConfirmActivity.class);
			intent.putExtra("Type", PCUConfirmActivity.TYPE_REJECT);
			intent.putExtra("Number", number);
			startActivity(intent);
			break;
		case COMBOBOX_ITEM_UNREJECT:
			intent = new Intent(this, PCUConfirmActivity.class);
			intent.putExtra("Type", PCUConfirmActivity.TYPE_UNREJECT);
			intent.putExtra("Number", number);
			startActivity(intent);
			break;
		case COMBOBOX_ITEM_SPAM:
			// The number is attached only when it is real, while the row's date and a call-log URI
			// built from its ID are always attached.
			intent = new Intent("public.almero.mms.action.REPORT_SPAM");
			if (PCUCallLogCommon.isRealNumber(number)) {
				intent.putExtra("spam.number", number);
			}
			intent.putExtra("spam.date", cursor.getLong(CallLogQuery.DATE));
			intent.putExtra("spam.uri", ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, cursor.getLong(CallLogQuery.ID)));
			break;
		case COMBOBOX_ITEM_SPAM_REGISTER:
			intent = new Intent(this, PCUConfirmActivity.class);
			intent.putExtra("Type", PCUConfirmActivity.TYPE_SPAM_REGISTER);
			intent.putExtra("Number", number);
			startActivity(intent);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Returns true only when a lookup URI exists and its third path segment is not "USIM"; null
	 * info or a null URI gives false.
	 */
	public boolean isExistContacts(ContactInfo ci) {
		boolean isExist = true;

		if((ci == null) || (ci.lookupUri == null)) {
			isExist = false;
		}else {
			Log.w(TAG, "isExistContacts()... "+ci.lookupUri);
			String type = ci.lookupUri.getPathSegments().get(2);

			// Contacts stored on the USIM are not treated as existing contacts
			if("USIM".equals(type)) {
				isExist = false;
			}
		}

		return isExist;
	}

	/**
	 * True only for incoming or missed calls whose typeEx is 0, 3 or 4, and only when
	 * isOtherMCCUsim is false.
	 */
	private boolean isReportSpamPossible(int callType, int typeEx) {
		return !isOtherMCCUsim()
				&& (
						(callType == CallLog.Calls.INCOMING_TYPE) || (callType == CallLog.Calls.MISSED_TYPE)
						)
						&& (
								(typeEx == 0)
								|| (typeEx == 4)
								|| (typeEx == 3)
								);
	}

	/**
	 * True only when the card type reported by SkyUsim equals 6.
	 */
	public static boolean isOtherMCCUsim() {
		int SimType = SkyUsim.getCardType();
		Log.d(TAG, "isOtherMCCUsim() = " + SimType);
		return (SimType == 6);
	}

	private void setCurrentActivity(Intent intent) {
		// Only logs when the activity was started through the call entry component; no state
		// changes.
		if(CALL_ENTRY_COMPONENT.equals(intent.getComponent().getClassName())) {
			Log.w(TAG, "setCurrentActivity()... CALL_ENTRY_COMPONENT:");
		}
	}

	/** default sms application */
	private static final String SHOW_DEFAULT_SMS_APP_POPUP = "pref_key_default_sms_app_popup";
	/**
	 * Package whose default SMS status is checked and whose preferences hold the popup flag.
	 */
	private static final String OEM_SMS_APP_PACKAGE = "com.almero.app.mms";
	/**
	 * Default SMS Application Dialog 
	 */
	private void showDefaultSmsAppDialog(Bundle savedInstanceState) {
		try {
			// Short-circuits on saved state first; the outer catch swallows anything
			// isDefaultSmsApp throws, so onCreate always continues.
			if(savedInstanceState == null && !isDefaultSmsApp() && getShowDefaultSmsAppPopup()) {
				try {
					final Intent intent = new Intent("public.almero.mms.action.DEFAULT_SMS");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean isDefaultSmsApp() throws Exception {
		// A null default package makes equalsIgnoreCase throw, which the caller's outer catch
		// absorbs.
		final String defaultPackage = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
		return defaultPackage.equalsIgnoreCase(OEM_SMS_APP_PACKAGE);
	}

	private boolean getShowDefaultSmsAppPopup() {
		try {
			// Reads the SMS app's default preferences file (package name plus "_preferences")
			// through its package context; a missing key counts as true, so the popup shows until
			// the flag is stored as false.
			Context mmsContext = createPackageContext(OEM_SMS_APP_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences prefs = mmsContext.getSharedPreferences(mmsContext.getPackageName()
					+ "_preferences", Context.MODE_MULTI_PROCESS);
			if (prefs != null) {
				return prefs.getBoolean(SHOW_DEFAULT_SMS_APP_POPUP, true);
			}                       
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when the SMS package is not installed or no preferences object came back, which
		// suppresses the popup.
		return false;
	}

}
