/*
 * Runs a phone dial pad. Key buttons and hardware keys feed a formatted digits field, and each
 * text change posts a search refresh; that refresh queries contacts asynchronously and then shows
 * either a match dropdown or a save button. Call, video, message and long-press actions read the
 * typed digits through getNumberWithoutAutoLN, which skips a colored prefix span that a settings
 * query may put at the start of the field, and they map one- or two-digit codes to numbers held in
 * a speed-dial cache. MyDBHandler fills that cache and the prefix from asynchronous queries
 * dispatched by token, while MyHandler runs search refreshes, vibration and the saving of a
 * contact picked for a speed-dial slot on the UI thread. The tone generator, the broadcast
 * receiver that switches between the plain and VoLTE call buttons, and the call-state listener are
 * set up in onResume, and the first two are torn down in onPause.
 */
package com.almero.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.dialer.SpecialCharSequenceMgr;
import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.gsm.ISkyTelephony;
import com.android.internal.telephony.gsm.SkyUsim;
import com.android.phone.common.dialpad.DialpadKeyButton;
import com.almero.provider.skycontacts.SkyContacts;
import com.almero.providers.skysettings.SKYCallmode;
import com.almero.talk.pcu.PCUAsyncDBHandler;
import com.almero.talk.pcu.PCUComboBox;
import com.almero.talk.pcu.PCUDialerPhoneAdapter;
import com.almero.talk.pcu.PCUDigitsEditText;

import java.util.Locale;

/**
 * The activity is its own listener: long clicks drive speed dial and other shortcuts, touches give
 * haptic feedback, key events on the digits field play tones, and popup-menu and dropdown clicks
 * are routed back here.
 */
public class DialpadActivity extends Activity
    implements
        View.OnLongClickListener,
        View.OnTouchListener,
        View.OnKeyListener,
        PopupMenu.OnMenuItemClickListener,
        AdapterView.OnItemClickListener,
        DialpadKeyButton.OnPressedListener  {

    private static final String TAG = DialpadActivity.class.getSimpleName();

    /**
     * Digits field whose text may begin with a prefix marked by mAutoLNColor;
     * getNumberWithoutAutoLN leaves that prefix out, so the full text and the user's number can
     * differ.
     */
    private PCUDigitsEditText mDigits;
    private View mDeleteButton;
    private View mHistoryButton;
    private View mNewMessageButton;
    private View mMenuButton;
    /**
     * Spacer views, shown when not roaming and hidden while roaming to make room for the two rad
     * buttons.
     */
    private View mLeftEmptySpace;
    private View mRightEmptySpace;
    private View mVoiceCallButton;
    private View mVoLTECallButton;
    private View mVideocallButton;
    /**
     * Shown only while roaming, in place of the spacers and the plain and VoLTE call buttons.
     */
    private View mRadKoreaCallButton;
    private View mRadWorldCallButton;

    /**
     * Shown by the contacts search result when the typed number has no contact match, and hidden
     * when the field is empty.
     */
    private Button mSaveButton;

    /**
     * Dropdown of contact matches for the typed digits; it is fed by mPhoneAdapter after each
     * QUERY_CONTACTS_TOKEN result.
     */
    private PCUComboBox mSearchComboBox;
    private PCUDialerPhoneAdapter mPhoneAdapter;
    /**
     * Holds the save button and the dropdown, and is hidden only when both of them are GONE.
     */
    private View mSearchContainer;

    /**
     * Created in onResume and released in onPause; it is null whenever creation failed or the
     * activity is paused, and playTone and stopTone treat that as no tone.
     */
    private ToneGenerator mToneGenerator;
    /**
     * Guards every read and write of mToneGenerator so that creation, release, start and stop
     * never interleave.
     */
    private final Object mToneGeneratorLock = new Object();
    /**
     * Cached from the system DTMF setting on each resume; when false, playTone and stopTone return
     * at once.
     */
    private boolean mDialToneEnabled;

    /**
     * Speed-dial numbers keyed by slot. The map is rebuilt from the provider by each
     * QUERY_SPEEDDIAL_TOKEN result and read synchronously by getSpeedDialNumber.
     */
    private SparseArray<CachedSpeedDial> mCachedSpeedDial;

    /**
     * At most one popup menu is kept: showPopupMenu dismisses the previous one, and
     * onMenuItemClick drops the reference.
     */
    private PopupMenu mPopupMenu;

    private Vibrator mVibrator;
    private AudioManager mAudioManager;

    private long mClickTime;

    /**
     * Static, so the last value from the broadcast outlives this instance and decides which call
     * button the next onCreate or onResume shows before any new broadcast arrives.
     */
    private static boolean mIsVoLTERegistered = false;

    private boolean isCreateView = false;
    private boolean mLandscapeMode = false;
    private boolean mNumberUpdateWait = false;
    /**
     * While true, afterTextChanged does not pass the text to SpecialCharSequenceMgr; it is cleared
     * whenever the field becomes empty.
     */
    private boolean mDigitsFilledByIntent;

    /**
     * One reusable short toast; calling setText and show on it replaces a visible message instead
     * of queueing another.
     */
    private Toast mToastShort;

    /**
     * Order matters: index i pairs with numberIds[i] and decides the key-code tag that onCreate
     * sets on each button.
     */
    private final int[] buttonIds = new int[] {
        R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight,
        R.id.nine, R.id.star, R.id.zero, R.id.sharp
    };

    /**
     * Content descriptions, kept in the same order as buttonIds.
     */
    private final int[] numberIds = new int[] {
        R.string.string_one, R.string.string_two, R.string.string_three, R.string.string_four,
        R.string.string_five, R.string.string_six, R.string.string_seven, R.string.string_eight,
        R.string.string_nine, R.string.string_star, R.string.string_zero, R.string.string_sharp
   };

    /**
     * Key tones play on the DTMF stream at a relative volume of 100 for 150 ms per key press.
     */
    private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF;
    private static final int TONE_RELATIVE_VOLUME = 100;
    private static final int TONE_LENGTH_MS = 150;
    private static final int TONE_LENGTH_INFINITE = -1;

    /**
     * Message codes for MyHandler. EVENT_SEARCH_LIST is only posted when none is pending, so a
     * burst of text changes collapses into one search.
     */
    private final int EVENT_SEARCH_LIST = 0x01;
    private final int EVENT_VIBRATE = 0x02;
    private final int EVENT_SAVE_SPEEDDIAL = 0x03;
    private final int EVENT_CAPTURE_CHILD = 0x04;
    private final int REQUEST_VOLTE_CNAP_EDIT = 0x00;
    private final int REQUEST_ACCOUNTS_CHANGED = 100;

    /**
     * Tokens passed to MyDBHandler. onQueryComplete chooses how to read the cursor by token, and
     * processSearchList cancels by QUERY_CONTACTS_TOKEN.
     */
    private final int QUERY_SPEEDDIAL_TOKEN = 1;
    private final int QUERY_SKIN_TOKEN = 2;
    private final int QUERY_LOCALNUMBER_TOKEN = 3;
    private final int QUERY_CONTACTS_TOKEN = 4;
    private final int QUERY_LAST_DIALED_VOICE_TOKEN = 5;
    private final int QUERY_LAST_DIALED_VIDEO_TOKEN = 6;

    /**
     * Item ids shared by the options menu and the popup menu, because both are built by
     * preparePopupMenu and handled by onOptionsItemSelected.
     */
    private final int ID_MENU_ITEM_SAVE = 1;
    private final int ID_MENU_ITEM_SPEEDDIAL = 2;
    private final int ID_MENU_ITEM_CALL_SETTINGS = 4;
    private final int ID_MENU_ITEM_WAIT = 5;
    private final int ID_MENU_ITEM_PAUSE = 6;
    private final int ID_MENU_ITEM_MSG_CALL_SKT = 10;
    private final int ID_MENU_ITEM_INSTANT_LETTER_SKT = 11;
    private final int ID_MENU_ITEM_OEM_DIALER_SKT = 12;
    private final int ID_MENU_ITEM_EMAIL_KT = 20;
    private final int ID_MENU_ITEM_VOLTE_CNAP = 21;
    private final int ID_MENU_ITEM_MSG_CALL_LGU = 30;
    private final int ID_MENU_ITEM_GROUPCALL_LGU = 31;
    private final int ID_MENU_ITEM_RAD_SETTINGS_LGU = 32;

    /**
     * Minimum count of separator-free characters before the save button appears for a number with
     * no contact match.
     */
    private final int SAVE_MIN_LEN = 3;
    private final int SPEEDDIAL_MAX_LEN = 2;
    /**
     * Highest slot scanned for a duplicate number when a speed dial is saved; the scan runs over 0
     * to 99 inclusive.
     */
    private final int SPEEDDIAL_MAX_COUNT = 99;

    /**
     * Values of the "Mode" extra sent to CalllogActivity: video calls only, or all calls.
     */
    private final int MODE_VIDEO_CALLS = 4;
    private final int MODE_ALL_CALLS = 6;

    private boolean mSecretSearch = false;
    private boolean mPreSecret = false;

    /**
     * The prefix currently shown under the span, or null when none is applied; afterTextChanged
     * and the local-number query both update it.
     */
    private String mLocalNumberPrefix = null;
    /**
     * Static flag that is set while the speed-dial confirmation dialog is up, so that a second tap
     * or long press does not stack another dialog.
     */
    static boolean bShow = false;
    /**
     * Last seen joining of the mode and prefix settings; a change in this value is what makes the
     * local-number query rewrite the field.
     */
    private String mLocalNumber;

    /**
     * Span colored with the field's hint color, so the inserted prefix looks like a hint; its end
     * offset marks where the user's own digits begin.
     */
    private ForegroundColorSpan mAutoLNColor;
    /**
     * Stays -1 until the listener first reports. getSpeedDialNumber only resolves codes in
     * CALL_STATE_IDLE, so speed dial returns null until then.
     */
    private int mCallState = -1;

    /**
     * Both handlers are created in onCreate before any listener that posts to them is attached.
     */
    private MyHandler mMyHandler;
    private MyDBHandler mMyDBHandler;

    private boolean mShowCallLog = false;

    private String[] MSG_PROJECTION = {"x_msg_type", "x_sub_msg_type", "snippet", "x_extra_boxtype"};


    /**
     * Registered in onResume for call-state changes; it only records the latest state.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            mCallState = state;
        }
    };

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    private TelecomManager getTelecomManager() {
        return (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Checked on a launcher start, so an ongoing call brings up the in-call screen instead of the
     * dial pad.
     */
    public boolean isPhoneInUse() {
        return getTelecomManager().isInCall();
    }

    /**
     * Key presses are handled by mButtonClickListener; this callback only logs.
     */
    @Override
    public void onPressed(View view, boolean pressed) {

        Log.wtf(TAG, "onPressed() pressed: " + pressed);

        if (pressed) {
            Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: " + view);
        }

    }

    /**
     * Two switches run on every click. The first turns key buttons and delete into key events, and
     * the second handles the other buttons; their ids do not overlap, so each click acts once.
     */
    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Log.wtf(TAG, "onClick() btn click: " + view.getId());
            switch (view.getId()) {
                case R.id.one:
                case R.id.two:
                case R.id.three:
                case R.id.four:
                case R.id.five:
                case R.id.six:
                case R.id.seven:
                case R.id.eight:
                case R.id.nine:
                case R.id.star:
                case R.id.zero:
                case R.id.sharp: {
                    // The tag is the KeyEvent key code set in onCreate. pressKey sends it through
                    // the digits field, so insertion, formatting and the key tone happen just as
                    // they do for a hardware key.
                    int dialButtonKeyCode = ((Integer) view.getTag()).intValue();
                    pressKey(dialButtonKeyCode);
                    break;
                }
                case R.id.tab_delete: {
                    pressKey(KeyEvent.KEYCODE_DEL);
                    break;
                }
            }
            switch (view.getId()) {
                case R.id.option_menu: {
                    onMenuPressed(view);
                    break;
                }
                case R.id.digits: {
                    if(!isDigitsEmpty())
                        mDigits.setCursorVisible(true);
                    break;
                }
                // An empty user part opens the full call log. Otherwise getSpeedDialNumber
                // decides: a cached slot number is dialed and the activity finishes, an empty slot
                // offers assignment, and null means an ordinary call with the whole field text,
                // prefix included. For "7" with slot 7 filled, that slot's number is dialed; with
                // slot 7 empty, the assignment dialog opens.
                case R.id.tab_call:
                case R.id.tab_volte_call: {
                    String number = getNumberWithoutAutoLN();
                    if (number != null && number.length() < 1) {
                        Intent CallLogIntent = new Intent(DialpadActivity.this, CalllogActivity.class);
                        CallLogIntent.putExtra("Mode", MODE_ALL_CALLS);
                        startActivity(CallLogIntent);
                        break;
                    }

                    String spdnum = getSpeedDialNumber(number, false);
                    Log.i(TAG, "tab_call"+" number: "+number+" , spdnum: "+spdnum);
                    if (spdnum != null) {
                        if (spdnum.length() > 0) {
                            placeVoiceCall(spdnum, true);
                        }
                        else {
                            // A non-null result means the code was one or two digits with a value
                            // above zero, so this parse succeeds.
                            int SpeedDialIndex = Integer.parseInt(number);
                            showSpeedDialPopup(SpeedDialIndex);
                        }
                    } else {
                        placeVoiceCall(mDigits.getText().toString(), false);
                    }

                    break;
                }
                // Both rad buttons dial the user part; the second argument reaches the call intent
                // as the "rad_mode" extra.
                case R.id.tab_rad_korea: {
                    String number = getNumberWithoutAutoLN();
                    placeRadCall(number, 0);
                    break;
                }
                case R.id.tab_rad_world: {
                    String number = getNumberWithoutAutoLN();
                    placeRadCall(number, 1);
                    break;
                }
                // CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity instead
                // of stacking a new one.
                case R.id.tab_history: {
                    Intent MainIntent = new Intent(DialpadActivity.this, MainActivity.class);
                    MainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(MainIntent);
                    break;
                }
                // Works like the voice button but without speed dial: an empty user part opens the
                // video-only call log, and otherwise the whole field text is dialed.
                case R.id.tab_videocall: {
                    String number = getNumberWithoutAutoLN();
                    if (number != null && number.length() < 1) {
                        Intent CallLogIntent = new Intent(DialpadActivity.this, CalllogActivity.class);
                        CallLogIntent.putExtra("Mode", MODE_VIDEO_CALLS);
                        startActivity(CallLogIntent);
                        break;
                    }
                    placeVideoCall(mDigits.getText().toString(), false);
                    break;
                }
                // An empty user part opens the message composer with no recipient and finishes.
                // With showError true, a speed-dial code whose slot is empty shows a toast and
                // sends nothing, while a filled slot sends to its number. Anything else sends to
                // the typed number without the prefix.
                case R.id.new_message: {
                    String number = getNumberWithoutAutoLN();
                    if (number != null)
                    {
                        if (number.length() < 1)
                        {
                            sendMessage(number, true);
                            break;
                        }
                    }
                    String spdnum = getSpeedDialNumber(number, true);
                    if (spdnum != null) {
                        if (spdnum.length() > 0) {
                            sendMessage(spdnum, true);
                        }
                    }
                    else
                    {
                        sendMessage(getNumberWithoutAutoLN(), false);
                    }
                    break;
                }
                // Requires a non-empty user part and at least three separator-free characters in
                // the whole field, prefix included; the full text is handed to the contact editor.
                case R.id.dial_btn_save: {
                    if (getNumberWithoutAutoLN().length() > 0)
                    {
                        if ( PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).length() >= 3)
                        {
                            Intent saveNumToContactsIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            saveNumToContactsIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            saveNumToContactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mDigits.getText().toString());
                            saveNumToContactsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(saveNumToContactsIntent);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Swaps the plain and VoLTE call buttons only when not roaming, and also restores the spacers
     * and hides both rad buttons. While roaming, the layout set in onCreate or onResume is left
     * alone.
     */
    public void onVoLTERegistered(boolean bVisible) {
        Log.i(TAG, "onVoLTERegistered : "+bVisible);
        boolean notRoaming = false;

        if(getTelephonyManager().isNetworkRoaming()==false)
        {
            notRoaming = true;
        }

        Log.i(TAG, "onVoLTERegistered - not NetworkRoaming = "+notRoaming);

        if(notRoaming) { // if not roaming -> show call button
            if(bVisible) {
                mVoLTECallButton.setVisibility(View.VISIBLE);
                mVoiceCallButton.setVisibility(View.GONE);
            } else {
                mVoiceCallButton.setVisibility(View.VISIBLE);
                mVoLTECallButton.setVisibility(View.GONE);
            }

            if (mLeftEmptySpace != null) mLeftEmptySpace.setVisibility(View.VISIBLE);
            if (mRightEmptySpace != null) mRightEmptySpace.setVisibility(View.VISIBLE);
            if (mRadKoreaCallButton != null) mRadKoreaCallButton.setVisibility(View.GONE);
            if (mRadWorldCallButton != null) mRadWorldCallButton.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so updates arrive only while the
     * activity is resumed; the static flag carries the last value across that gap.
     */
    private final BroadcastReceiver mVoLTEReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only this action is acted on; any other action in the filter reaches no branch.
            if(intent.getAction().equals("com.almero.action.VoLTE_INDICATOR_VISIBLE") == true)
            {
                mIsVoLTERegistered = intent.getBooleanExtra("HDVoice", false);
                Log.i(TAG, "onReceive() : VoLTE_INDICATOR_VISIBLE - mIsVoLTERegistered : "+mIsVoLTERegistered);
                onVoLTERegistered(mIsVoLTERegistered);
            }
        }
    };

    /**
     * Views are wired and the bottom bar is laid out for the current roaming state, and then the
     * speed-dial cache query starts. A launcher start may hand off to the in-call screen or the
     * emergency dialer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        Intent intent = getIntent();
        setContentView(R.layout.activity_dialpad);
        // Stays empty until the first speed-dial query completes, so until then every code
        // resolves to an empty slot.
        mCachedSpeedDial = new SparseArray<CachedSpeedDial>();

        getActionBar().hide();

        mMyHandler = new MyHandler();
        mMyDBHandler = new MyDBHandler();

        // Created once and reused through setText by the speed-dial, save and redial paths.
        mToastShort = Toast.makeText (this, "", Toast.LENGTH_SHORT);

        mDigits = (PCUDigitsEditText) findViewById(R.id.digits);
        mDigits.setKeyListener(DialerKeyListener.getInstance());
        mDigits.addTextChangedListener(new MyTextWatcher());
        mDigits.setOnClickListener(mButtonClickListener);
        mDigits.setOnKeyListener(this);
        mDigits.setOnLongClickListener(this);
        mAutoLNColor = new ForegroundColorSpan(mDigits.getHintTextColors().getDefaultColor());

        mDeleteButton = findViewById(R.id.tab_delete);
        mDeleteButton.setOnClickListener(mButtonClickListener);
        mDeleteButton.setOnLongClickListener(this);
        mDeleteButton.setOnTouchListener(this);

        mNewMessageButton = findViewById(R.id.new_message);
        mNewMessageButton.setOnClickListener(mButtonClickListener);

        mMenuButton = findViewById(R.id.option_menu);
        mMenuButton.setOnClickListener(mButtonClickListener);

        mSearchContainer = findViewById(R.id.combobox_container);
        mSearchComboBox = (PCUComboBox) findViewById(R.id.pcu_dialer_searchlist);
        mSearchComboBox.setCountVisibility(true);
        mSearchComboBox.setOnDropDownItemSelectedListener(this);
        mPhoneAdapter = new PCUDialerPhoneAdapter(mSearchComboBox);

        // Key wiring is skipped when the layout has no R.id.one.
        View oneButton = findViewById(R.id.one);

        if (oneButton != null) {
            for (int i = 0; i < buttonIds.length; i++) {
                DialpadKeyButton dialpadKey = (DialpadKeyButton) findViewById(buttonIds[i]);
                dialpadKey.setOnClickListener(mButtonClickListener);
                dialpadKey.setOnLongClickListener(this);
                dialpadKey.setOnTouchListener(this);
                if (buttonIds[i] == R.id.star) {
                    dialpadKey.setTag(Integer.valueOf(KeyEvent.KEYCODE_STAR));
                } else if (buttonIds[i] == R.id.sharp) {
                    dialpadKey.setTag(Integer.valueOf(KeyEvent.KEYCODE_POUND));
                } else if (buttonIds[i] == R.id.zero) {
                    dialpadKey.setTag(Integer.valueOf(KeyEvent.KEYCODE_0));
                } else {
                    // Indexes 0 to 8 get KEYCODE_1 to KEYCODE_9. For example, R.id.five at index 4
                    // gets KEYCODE_1 + 4, the code for key five; star, zero and sharp at indexes 9
                    // to 11 need the explicit branches above.
                    dialpadKey.setTag(Integer.valueOf(KeyEvent.KEYCODE_1 + i));
                }
                dialpadKey.setContentDescription(getResources().getString(numberIds[i]));
            }
        }

        mSaveButton = (Button)findViewById(R.id.dial_btn_save);
        mSaveButton.setOnClickListener(mButtonClickListener);

        mHistoryButton = findViewById(R.id.tab_history);
        mHistoryButton.setOnClickListener(mButtonClickListener);
        mHistoryButton.setOnTouchListener(this);

        mVoiceCallButton = findViewById(R.id.tab_call);
        mVoiceCallButton.setOnClickListener(mButtonClickListener);
        mVoiceCallButton.setOnLongClickListener(this);
        mVoiceCallButton.setOnTouchListener(this);

        mVoLTECallButton = findViewById(R.id.tab_volte_call);
        mVoLTECallButton.setOnClickListener(mButtonClickListener);
        mVoLTECallButton.setOnLongClickListener(this);
        mVoLTECallButton.setOnTouchListener(this);

        mVideocallButton = findViewById(R.id.tab_videocall);
        mVideocallButton.setOnClickListener(mButtonClickListener);
        mVideocallButton.setOnLongClickListener(this);
        mVideocallButton.setOnTouchListener(this);

        mLeftEmptySpace = findViewById(R.id.tab_left_empty_space);
        mRightEmptySpace = findViewById(R.id.tab_right_empty_space);

        mRadKoreaCallButton = findViewById(R.id.tab_rad_korea);
        mRadKoreaCallButton.setOnClickListener(mButtonClickListener);
        mRadKoreaCallButton.setOnTouchListener(this);

        mRadWorldCallButton = findViewById(R.id.tab_rad_world);
        mRadWorldCallButton.setOnClickListener(mButtonClickListener);
        mRadWorldCallButton.setOnTouchListener(this);

        // Roaming shows the two rad buttons in place of the spacers and the VoLTE button. Not
        // roaming shows the spacers and either the plain or the VoLTE call button, chosen by the
        // static flag; onResume repeats this choice.
        if(getTelephonyManager().isNetworkRoaming() == true) {
            if (mLeftEmptySpace != null) mLeftEmptySpace.setVisibility(View.GONE);
            if (mRightEmptySpace != null) mRightEmptySpace.setVisibility(View.GONE);
            if (mVoLTECallButton != null) mVoLTECallButton.setVisibility(View.GONE);
            if (mVoLTECallButton != null) mVoLTECallButton.setVisibility(View.GONE);
            if (mRadKoreaCallButton != null) mRadKoreaCallButton.setVisibility(View.VISIBLE);
            if (mRadWorldCallButton != null) mRadWorldCallButton.setVisibility(View.VISIBLE);
        }
        else
        {
            if (mLeftEmptySpace != null) mLeftEmptySpace.setVisibility(View.VISIBLE);
            if (mRightEmptySpace != null) mRightEmptySpace.setVisibility(View.VISIBLE);
            if (mRadKoreaCallButton != null) mRadKoreaCallButton.setVisibility(View.GONE);
            if (mRadWorldCallButton != null) mRadWorldCallButton.setVisibility(View.GONE);

            if(mIsVoLTERegistered) {
                mVoiceCallButton.setVisibility(View.GONE);
                mVoLTECallButton.setVisibility(View.VISIBLE);
            } else {
                mVoiceCallButton.setVisibility(View.VISIBLE);
                mVoLTECallButton.setVisibility(View.GONE);
            }
        }

        // Fills mCachedSpeedDial asynchronously; onResume starts the query again, so changes made
        // in other screens show up.
        mMyDBHandler.startSpeedDialQuery(QUERY_SPEEDDIAL_TOKEN);

        // Only a start from the launcher is checked. An ongoing call opens the in-call screen and
        // finishes this activity, and a positive emergency check opens the platform emergency
        // dialer and finishes; overridePendingTransition(0, 0) suppresses the closing animation.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            if(isPhoneInUse()) {
                getTelecomManager().showInCallScreen(false);
                DialpadActivity.this.finish();
                overridePendingTransition(0, 0);
            }

            if( getCheckEmergencyListUI() ) {

                Intent EmergencyDialerIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
                EmergencyDialerIntent.setComponent(new ComponentName("com.android.phone","com.android.phone.EmergencyDialer"));
                EmergencyDialerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(EmergencyDialerIntent);
                DialpadActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        }

    }

    /**
     * Redoes everything that can change while the activity is paused: the button layout for
     * roaming, the DTMF setting, the tone generator, the receiver, the speed-dial cache, a search
     * refresh and the prefix query.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume()");

        if(getTelephonyManager().isNetworkRoaming() == true) {
            Log.i(TAG, "onResume() - Roaming");

            if (mLeftEmptySpace != null) mLeftEmptySpace.setVisibility(View.GONE);
            if (mRightEmptySpace != null) mRightEmptySpace.setVisibility(View.GONE);
            if (mVoLTECallButton != null) mVoLTECallButton.setVisibility(View.GONE);
            if (mVoiceCallButton != null) mVoiceCallButton.setVisibility(View.GONE);
            if (mRadKoreaCallButton != null) mRadKoreaCallButton.setVisibility(View.VISIBLE);
            if (mRadWorldCallButton != null) mRadWorldCallButton.setVisibility(View.VISIBLE);
        }
        else
        {
            if (mLeftEmptySpace != null) mLeftEmptySpace.setVisibility(View.VISIBLE);
            if (mRightEmptySpace != null) mRightEmptySpace.setVisibility(View.VISIBLE);

            if (mIsVoLTERegistered) {
                if (mVoLTECallButton != null) mVoLTECallButton.setVisibility(View.VISIBLE);
                if (mVoiceCallButton != null) mVoiceCallButton.setVisibility(View.GONE);
            } else {
                if (mVoLTECallButton != null) mVoLTECallButton.setVisibility(View.GONE);
                if (mVoiceCallButton != null) mVoiceCallButton.setVisibility(View.VISIBLE);
            }

            if (mRadKoreaCallButton != null) mRadKoreaCallButton.setVisibility(View.GONE);
            if (mRadWorldCallButton != null) mRadWorldCallButton.setVisibility(View.GONE);
        }

        // The default of 0 means a missing setting counts as tones off.
        mDialToneEnabled = Settings.System.getInt(getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 0) > 0;

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    // A failed creation leaves the field null, so key presses then stay silent and
                    // only log.
                    mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Exception caught while creating local tone generator: " + e);
                    mToneGenerator = null;
                }
            }
        }

        IntentFilter filter = new IntentFilter("com.almero.action.VoLTE_INDICATOR_VISIBLE");
        filter.addAction("com.almero.secretmode.set");
        // Pairs with the unregisterReceiver call in onPause.
        registerReceiver(mVoLTEReceiver, filter);

        if(mMyDBHandler != null)
            mMyDBHandler.startSpeedDialQuery(QUERY_SPEEDDIAL_TOKEN);

        // Skips posting when a refresh is already queued.
        if (!mMyHandler.hasMessages(EVENT_SEARCH_LIST)) {
            mMyHandler.sendEmptyMessage(EVENT_SEARCH_LIST);
        }

        // The selection returns the mode row and the prefix row. onQueryComplete reads the first
        // row as the mode and the second as the prefix; with no cookie passed, the field text is
        // replaced only when mode plus prefix differs from the last seen value.
        mMyDBHandler.startCommonQuery(QUERY_LOCALNUMBER_TOKEN, null,
                    SKYCallmode.CONTENT_URI, null,
                    "name='local_number_mode' OR name='local_number'",
                    null, null);

        // Call-state updates feed mCallState, which gates speed dial.
        getTelephonyManager().listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * stopTone runs before the generator is released, so a tone in progress is cut off. The next
     * onResume builds a new generator and registers the receiver again.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");

        super.onPause();

        stopTone();

        if(mVoLTEReceiver!=null)
            unregisterReceiver(mVoLTEReceiver);

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    /**
     * The inflated items do not last, because onPrepareOptionsMenu clears the menu and rebuilds it
     * from the current digits.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Popup clicks reuse the options-menu handler, so both menus act the same.
     */
    @Override
    public boolean onMenuItemClick(MenuItem selectedItem) {
        // clear PopupMenu handle. Menu was already closed and will be kept or discard internally by the system.
        mPopupMenu = null;
        return onOptionsItemSelected(selectedItem);
    }

    public void onMenuPressed(View view) {
        showPopupMenu(view);
    }

    /**
     * Builds a fresh popup each time, so its items reflect the digits at the moment the menu
     * button is pressed.
     */
    public void showPopupMenu(View v) {
        if(mPopupMenu!=null) {
            mPopupMenu.dismiss();
            mPopupMenu=null;
        }

        mPopupMenu = new PopupMenu(this, v);
        preparePopupMenu(mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Log.w(TAG, "onPrepareOptionsMenu()... ");

        preparePopupMenu(menu);

        return true;
    }

    /**
     * The items depend on the current digits. With the prefix "02" applied and "1" typed, the user
     * part "1" is non-empty and the whole field strips to three characters, so save, wait, pause
     * and message-call appear. With an empty field, only speed-dial settings and call settings
     * remain.
     */
    private void preparePopupMenu(Menu menu)
    {
        Log.i(TAG, "onPrepareOptionsMenu() : add menu");

        menu.clear();

        String number = getNumberWithoutAutoLN();
        if(number == null) number = "";

        if(number.length() > 0)
        {
            if ( PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).length() >= 3)
            menu.add(0, ID_MENU_ITEM_SAVE, 0, R.string.pcu_dialer_save_to_contacts);
        }

        if(number.length() > 0)
            menu.add(0, ID_MENU_ITEM_MSG_CALL_SKT, 0, R.string.pcu_dialer_msg_call);

        menu.add(0, ID_MENU_ITEM_SPEEDDIAL, 0, R.string.pcu_dialer_speeddial_setting);

        if(number.length() > 0)
        {
            if ( PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).length() >= 3)
            {
                menu.add(0, ID_MENU_ITEM_WAIT, 0, R.string.pcu_dialer_wait);
                menu.add(0, ID_MENU_ITEM_PAUSE, 0, R.string.pcu_dialer_pause);
            }
        }

        menu.add(0, ID_MENU_ITEM_CALL_SETTINGS, 0, R.string.pcu_dialer_dial_call_settings);
    }

    /**
     * Returns true for the menu ids it knows and false for any other; ID_MENU_ITEM_MSG_CALL_LGU
     * shares the SKT branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem)
    {
        boolean handled;
        int selectedItemId = selectedItem.getItemId();
        String number = mDigits.getText().toString();

        switch(selectedItemId)
        {
            case ID_MENU_ITEM_SPEEDDIAL:
            {
                try {
                    // A missing target activity is caught and logged, so the menu still closes
                    // normally.
                    startActivity(new Intent("com.almero.app.contacts.action.SPEED_DIAL_LISTTYPE"));
                } catch (Exception e) {
                    Log.e(TAG, "Exception placeVideoCall :"+e);
                }

                handled = true;
                break;
            }
            case ID_MENU_ITEM_SAVE :
            {
                if (getNumberWithoutAutoLN().length() > 0)
                {
                    if ( PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).length() >= 3)
                    {
                        Intent saveNumToContactsIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        saveNumToContactsIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        saveNumToContactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mDigits.getText().toString());
                        saveNumToContactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(saveNumToContactsIntent);
                    }
                }

                handled = true;
                break;
            }

            // Prepends "#" to the whole field text unless it already starts with one, then dials
            // and finishes; "0101234" becomes "#0101234".
            case ID_MENU_ITEM_MSG_CALL_LGU:
            case ID_MENU_ITEM_MSG_CALL_SKT:
            {
                number = mDigits.getText().toString();
                if(!number.startsWith("#"))
                {
                    //MCA call
                    number = "#" + number;
                }

                placeVoiceCall(number, true);
                handled = true;
                break;
            }
            // Wait and pause go into the field as key events, the same path as a keypad press.
            case ID_MENU_ITEM_WAIT:
            {
                pressKey(KeyEvent.KEYCODE_SEMICOLON);
                handled = true;
                break;
            }
            case ID_MENU_ITEM_PAUSE:
            {
                pressKey(KeyEvent.KEYCODE_COMMA);
                handled = true;
                break;
            }
            case ID_MENU_ITEM_CALL_SETTINGS:
            {
                // A missing settings screen is caught and logged.
                try {
                    Intent callsetting = new Intent("com.almero.callsettings.CALL_SETTINGS");
                    startActivity(callsetting);
                } catch (Exception e) {
                    Log.e(TAG, "Exception ID_MENU_ITEM_CALL_SETTINGS :"+e);
                }
                handled = true;
                break;
            }
            default:
            {
                handled = false;
                break;
            }
        }
        return handled;
    }

    /**
     * Sends a down event and then an up event to the digits field. View.dispatchKeyEvent calls
     * onKey first, so tones and prefix clearing happen before the key listener edits the text.
     */
    private void pressKey(int keyCode) {
        Log.i(TAG, "pressKey()...keyCode=" + keyCode);
        mDigits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mDigits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Returns false for digit keys, so the field's key listener still inserts the character; CALL
     * and ENTER are consumed.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event){
        Log.i(TAG, "keyCode : "+keyCode);
        Log.i(TAG, "event : "+event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND: {
                // When the user part is empty and the cursor is at the end, the field holds at
                // most the prefix, and it is emptied before the key inserts its character. With
                // "02" shown as the prefix, pressing 0 leaves "0".
                if(getNumberWithoutAutoLN().length() < 1) {
                    if(mDigits.length() == mDigits.getSelectionEnd())
                        mDigits.setText("");
                }
            }
            // falls through to play the key tone
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                // Only the first down event of a press plays a tone; held keys and the matching up
                // event stay silent.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // KEYCODE_0 to KEYCODE_9, STAR and POUND are consecutive codes, so subtracting
                    // KEYCODE_0 gives 0 to 9 for the digits, 10 for star and 11 for pound. These
                    // match the ToneGenerator DTMF tone constants in that order.
                    playTone(keyCode + 0 - KeyEvent.KEYCODE_0);
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
            case KeyEvent.KEYCODE_NUMPAD_1:
            case KeyEvent.KEYCODE_NUMPAD_2:
            case KeyEvent.KEYCODE_NUMPAD_3:
            case KeyEvent.KEYCODE_NUMPAD_4:
            case KeyEvent.KEYCODE_NUMPAD_5:
            case KeyEvent.KEYCODE_NUMPAD_6:
            case KeyEvent.KEYCODE_NUMPAD_7:
            case KeyEvent.KEYCODE_NUMPAD_8:
            case KeyEvent.KEYCODE_NUMPAD_9: {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // The numpad digit codes are consecutive too, so NUMPAD_5 minus NUMPAD_0 gives
                    // tone 5.
                    playTone(keyCode + 0 - KeyEvent.KEYCODE_NUMPAD_0);
                }
                break;
            }
            // Returning true keeps CALL and ENTER from reaching the field; no call is placed from
            // here.
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENTER: {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false lets click and long-click handling continue after the haptic feedback.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                break;
        }

        return false;
    }

    /**
     * Returning true from a long press stops the click from also firing, so each branch that acts
     * returns true at once.
     */
    @Override
    public boolean onLongClick(View view) {

        Log.i(TAG, "onLongClick() view.getId(): " +view.getId());

        boolean handled = false;
        String number = getNumberWithoutAutoLN();
        int nlength = 0;
        String sortOrder = android.provider.CallLog.Calls._ID + " DESC";

        if(number != null)
            nlength = number.length();

        switch (view.getId()) {
            case R.id.tab_delete:
            {
                Editable digits = mDigits.getText();
                // Deletes everything before the cursor, prefix included, and keeps any text after
                // it.
                digits.delete(0, mDigits.getSelectionEnd());
                handled = true;
                return handled;
            }
            case R.id.tab_call:
            case R.id.tab_volte_call:
            {
                // With an empty user part, redials the newest outgoing voice call in the call log.
                // type=2 is the outgoing call type, the type_ex filter is applied as written, and
                // " LIMIT 1" after the _ID DESC ordering keeps one row; the result arrives in
                // onQueryComplete.
                if(nlength < 1) {
                    mMyDBHandler.startCommonQuery(QUERY_LAST_DIALED_VOICE_TOKEN, null, CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER }, "type=2 AND (type_ex=0 OR type_ex=4)",
                    null, sortOrder + " LIMIT 1");
                    handled = true;
                    return handled;
                }
                break;
            }
            case R.id.tab_videocall:
            {
                if(nlength < 1) {
                    // The same query for the video call button, with its own type_ex filter.
                    mMyDBHandler.startCommonQuery(QUERY_LAST_DIALED_VIDEO_TOKEN, null, CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls.NUMBER }, "type=2 AND type_ex=3", null, sortOrder + " LIMIT 1");
                    handled = true;
                    return handled;
                }
                break;
            }
        }

        // Key buttons carry the key-code tag set in onCreate. Other views reach this point with a
        // null tag and return false.
        if((Integer)view.getTag() != null) {
            int nTag = ((Integer)view.getTag()).intValue();
            switch(nTag) {
                case KeyEvent.KEYCODE_0: {
                        number = getNumberWithoutAutoLN();
                        if(number != null) nlength = number.length();
                        // Long-pressing 0 with an empty user part clears the field and enters '+'.
                        if(nlength < 1) {
                            mDigits.setText("");
                            pressKey(KeyEvent.KEYCODE_PLUS);
                            handled = true;
                            return handled;
                        }
                        break;
                    }
                case KeyEvent.KEYCODE_1: // called speed dial
                case KeyEvent.KEYCODE_2: // called speed dial
                case KeyEvent.KEYCODE_3: // called speed dial
                case KeyEvent.KEYCODE_4: // called speed dial
                case KeyEvent.KEYCODE_5: // called speed dial
                case KeyEvent.KEYCODE_6: // called speed dial
                case KeyEvent.KEYCODE_7: // called speed dial
                case KeyEvent.KEYCODE_8: // called speed dial
                case KeyEvent.KEYCODE_9: // called speed dial
                {
                        // The pressed digit is appended to the typed user part to form the code,
                        // so "1" followed by a long press on 5 makes "15". A filled slot 15 shows
                        // "15" and dials its number, finishing the activity. An empty slot opens
                        // the assignment dialog, and null, as for the three-digit code "125",
                        // falls through unhandled.
                        number = getNumberWithoutAutoLN();
                        String speedDialCode = number + (nTag - KeyEvent.KEYCODE_0);
                        number = getSpeedDialNumber(speedDialCode, false);
                        Log.i(TAG, "onLongClick() speedDial: " +speedDialCode+", number: "+number);
                        if(!TextUtils.isEmpty(number)) {
                            mDigits.setText(speedDialCode);
                            placeVoiceCall(number, true);
                            handled = true;
                            return handled;
                        } else if(number != null) {
                            showSpeedDialPopup(Integer.parseInt(speedDialCode));
                        }
                        break;
                    }
                case KeyEvent.KEYCODE_STAR: // called toggle etiquette mode
                {
                    // Star with an empty user part toggles between normal ringing and vibrate.
                    if(isDigitsWithoutLNEmpty()) {
                        toggleEtiquetteMode();
                        handled = true;
                        return handled;
                    }
                    break;
                }
            }
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick : "+position);

        Cursor toTextCursor = (Cursor)parent.getItemAtPosition(position);

        // With more than one match and isItemSelect() false, the tap only opens the dropdown and
        // copies nothing. Otherwise the mark is cleared and the row's number is copied; with a
        // single match, the number is copied directly.
        if(mSearchComboBox.getCount() > 1)
        {
            if (!mSearchComboBox.isItemSelect()) {
                mSearchComboBox.showDropDown();
                return;
            }
            else{
                mSearchComboBox.cleanItemSelect();
            }
        }

        if (toTextCursor != null) {
            // column 2 holds the phone number
            mDigits.setText(toTextCursor.getString(2));
        }
    }

    /**
     * choiceSpeedDial is the only caller of startActivityForResult here, and it passes the slot as
     * the request code. A non-OK result is ignored; otherwise the field is cleared, and the picked
     * data Uri and the slot are posted to MyHandler for saving.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult : "+resultCode);

        if (resultCode != RESULT_OK) {
            return;
        }

        Log.i(TAG, "requestCode : "+requestCode);

        mDigits.getText().clear();

        mMyHandler.sendMessage(mMyHandler.obtainMessage(EVENT_SAVE_SPEEDDIAL, requestCode, 0, data.getData()));
    }

    /**
     * One cached speed-dial entry; name is only logged, while number is what gets dialed.
     */
    private final class CachedSpeedDial {
        public String name;
        public String number;
    }

    /**
     * Returns null when the text is not a speed-dial code (call not idle, more than two
     * characters, non-digits, or value 0), "" when the slot is empty, and otherwise the cached
     * number. "7" and "07" both look up slot 7, while "0" and "123" give null. Callers rule out an
     * empty string first, because it passes isDigitsOnly and would reach Integer.parseInt.
     */
    public String getSpeedDialNumber(String abbrevNumber, boolean showError)
    {
        String number = null;

        Log.i(TAG, "getSpeedDialNumber mCallState : "+mCallState);
        if (mCallState == TelephonyManager.CALL_STATE_IDLE
                && abbrevNumber.length() <= 2
                && TextUtils.isDigitsOnly(abbrevNumber)
                && Integer.parseInt(abbrevNumber) > 0) {

            CachedSpeedDial cache = mCachedSpeedDial.get(Integer.parseInt(abbrevNumber));

            if(cache != null && !TextUtils.isEmpty(cache.number)) {
                number = cache.number;
            } else {
                number = "";
                if(showError) {
                    mToastShort.setText(R.string.pcu_dialer_invalid_speeddial);
                    mToastShort.show();
                }
            }
        }
        return number;
    }

    /**
     * Offers to assign an empty slot, and only slots 1 to 99 qualify. bShow blocks a second dialog
     * while one is shown, and it is reset whenever this window has focus, which covers a dialog
     * dismissed without either button.
     */
    private void showSpeedDialPopup(int slot)
    {
        Log.i(TAG, "showSpeedDialPopup : "+slot);

        final int SpeedDialIndex = slot;

        Log.i(TAG, "bShow : "+bShow);

        if(hasWindowFocus())
            bShow = false;

        if(!bShow) {
            if((SpeedDialIndex > 0) && (SpeedDialIndex < 100)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pcu_dialer_speeddial_title);
                builder.setMessage(R.string.pcu_dialer_speeddial_message);
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.pcu_calllog_confirm_no,
                                                new DialogInterface.OnClickListener(){
                                                    public void onClick(
                                                        DialogInterface dialog, int which){
                                                        Log.i(TAG, "onClick(setNegativeButton)");

                                                        bShow = false;
                                                    }
                                                });
                builder.setPositiveButton(R.string.pcu_calllog_confirm_yes,
                                                new DialogInterface.OnClickListener(){
                                                    public void onClick(
                                                        DialogInterface dialog, int which) {
                                                        Log.i(TAG, "onClick(DialogInterface dialog, int which)");

                                                        // The slot captured in SpeedDialIndex becomes the
                                                        // request code of the contact picker.
                                                        choiceSpeedDial(SpeedDialIndex);

                                                        dialog.dismiss();
                                                        bShow = false;
                                                    }
                                                });
                builder.show();
                // Set after show so that repeated taps find it true until a button or regained
                // focus clears it.
                bShow = true;
            }
        }
    }

    /**
     * Opens a phone-number picker; the slot goes along as the request code and comes back in
     * onActivityResult.
     */
    private void choiceSpeedDial(int slot)
    {
        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.addCategory("almero.intent.category.CONTACTS");
        intent.setType(Phone.CONTENT_TYPE);
        intent.putExtra("excludeUsim", true);

        startActivityForResult(intent, slot);
    }


    /**
     * Dials through ACTION_CALL_PRIVILEGED with a tel Uri. With finish true, a Runnable posted for
     * 500 ms later clears the field and finishes the activity; the field is cleared right away in
     * either case.
     */
    public void placeVoiceCall(String phoneNumber, boolean finish)
    {
        Log.i(TAG, "placeVoiceCall() phoneNumber: "+phoneNumber);

        Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, Uri.fromParts("tel", phoneNumber, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        if(finish) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    mDigits.setText("");
                    if(this != null)
                        DialpadActivity.this.finish();
                }
            }, 500);
        }

        mDigits.setText("");
    }
    /**
     * Opens the composer in a fixed package with an sms Uri built from the number's network
     * portion, which drops separators and anything after a pause or wait character. A missing app
     * is logged, and finish still happens when requested.
     */
    public void sendMessage(String phoneNumber, boolean finish)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms",
                PhoneNumberUtils.extractNetworkPortion(phoneNumber), null));
            intent.setPackage("com.almero.app.mms");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Exception placeVideoCall :"+e);
        }

        if(finish)
            finish();
    }
    /**
     * Sends the video-call action; a missing handler is logged. With finish true the activity
     * closes at once, without the delay placeVoiceCall uses.
     */
    public void placeVideoCall(String phoneNumber, boolean finish)
    {
        try {
            Intent videoCall = new Intent("com.almero.action.VT_CALL", Uri.fromParts("tel", phoneNumber, null));
            videoCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(videoCall);
        } catch (Exception e) {
            Log.e(TAG, "Exception placeVideoCall :"+e);
        }

        if(finish)
            finish();

        mDigits.setText("");
    }

    /**
     * Cancels a pending contacts query under the same token before starting a new one. It then
     * searches the whole field text when the user part is non-empty, and onQueryComplete decides
     * the save and dropdown visibility from the result.
     */
    private void processSearchList() {

        mMyDBHandler.cancelOperation(QUERY_CONTACTS_TOKEN);

        Log.i(TAG, "processSearchList()");
        if(getNumberWithoutAutoLN().length() >= 1) {
            Log.i(TAG, "[devuser] QUERY_CONTACTS_TOKEN start ");

            mMyDBHandler.startContactsQuery(QUERY_CONTACTS_TOKEN, mDigits.getText().toString(), null, mSecretSearch);
        }

        // An entirely empty field hides both the save button and the dropdown here, without
        // waiting for a query, and keeps the container visible.
        if(isDigitsEmpty()) {
            Log.i(TAG, " isDigitsEmpty()= " + isDigitsEmpty());
            mSaveButton.setVisibility(View.INVISIBLE);
            mSearchComboBox.setVisibility(View.GONE);

            mSearchContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * True when nothing follows the prefix.
     */
    private boolean isDigitsWithoutLNEmpty() {
        String number = getNumberWithoutAutoLN();
        return (number == null || number.length() < 1) ;
    }

    /**
     * getSpanEnd returns -1 when the span is not attached, so then the whole text is used. With
     * "021234" and the span over 0 to 2 the result is "1234"; without a span, "010-1234" gives
     * "0101234".
     */
    public String getNumberWithoutAutoLN() {
        Editable text = mDigits.getText();
        int enableLNLength = text.getSpanEnd(mAutoLNColor);
        String number = null;
        if(enableLNLength > 0)
            number = PhoneNumberUtils.stripSeparators(text.subSequence(enableLNLength,text.length()).toString());
        else
            number = PhoneNumberUtils.stripSeparators(text.toString());

        return number;
    }

    /**
     * Counts the prefix too, so it is false while only the prefix is shown.
     */
    private boolean isDigitsEmpty() {
        return mDigits.length() == 0;
    }

    private void playTone(int tone) {
        playTone(tone, TONE_LENGTH_MS);
    }

    /**
     * Stays silent when the DTMF setting is off, the ringer is silent or vibrate, or the generator
     * is missing.
     */
    private void playTone(int tone, int durationMs) {
        if (!mDialToneEnabled)
            return;

        final AudioManager audioManager =
            (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "playTone: mToneGenerator == null, tone: " + tone);
                return;
            }

            // Starts under the lock so that onPause cannot release the generator during the call.
            mToneGenerator.startTone(tone, durationMs);
        }
    }

    /**
     * Stops a tone under the same lock; nothing happens when the setting is off.
     */
    private void stopTone() {
        if (!mDialToneEnabled)
            return;

        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                Log.w(TAG, "stopTone: mToneGenerator == null");
                return;
            }
            mToneGenerator.stopTone();
        }
    }


    /**
     * After each edit it deletes a digit along with a removed hyphen, reformats the number and
     * keeps the prefix span consistent, then queues a search refresh.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * Set while afterTextChanged edits the text itself. Those edits call the watcher again,
         * and the flag makes the nested calls skip their work.
         */
        private boolean mFormatting;
        private boolean mDeletingHyphen;
        private int mHyphenStart;
        private boolean mDeletingBackward;
        /**
         * End of the prefix span before the edit, or -1 when the text had no span.
         */
        private int mAutoLNEnd;

        public MyTextWatcher() {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i(TAG, "beforeTextChanged()");

            if (!mFormatting) {
                int selectionStart = Selection.getSelectionStart(s);
                int selectionEnd = Selection.getSelectionEnd(s);
                // With "010-1234" and the cursor right after the hyphen, a backspace reports start
                // 3, count 1 and after 0 on '-'. The cursor at 4 equals start + 1, so the deletion
                // counts as backward.
                if (s.length() > 1 // Ignore first dash; it's valid.
                        && count == 1 && after == 0 && s.charAt(start) == '-'
                        && selectionStart == selectionEnd) {
                    mDeletingHyphen = true;
                    mHyphenStart = start;
                    // Check if the user is one character after the hyphen
                    // (either directly after the hyphen or after a
                    // backspace
                    // which
                    // removed the previous character).
                    mDeletingBackward = selectionStart == start + 1;
                } else {
                    mDeletingHyphen = false;
                }

                // getSpanEnd gives -1 when the span is absent, so both branches end at -1 for text
                // without a prefix.
                if(s instanceof Spannable) {
                    mAutoLNEnd = ((Spannable)s).getSpanEnd(mAutoLNColor);
                }
                else {
                    mAutoLNEnd = -1;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            Log.i(TAG, "onTextChanged()");
            // An emptied field forgets the recorded prefix.
            if (mDigits.getText().toString().length() == 0) {
                mLocalNumberPrefix = null;
            }

            if (!mNumberUpdateWait) {
                if (DialpadActivity.this != null) {
                }
            }
        }

        @Override
        public void afterTextChanged(Editable input) {
            Log.i(TAG, "afterTextChanged()");

            // Text placed from an intent skips special-sequence handling until the field next
            // becomes empty.
            if(!mDigitsFilledByIntent){
                if (SpecialCharSequenceMgr.handleChars(DialpadActivity.this, input.toString(), mDigits)) {
                    //dangerous!! mDigits.getText() also clear.
                    mDigits.getText().clear();
                }
            }

            if (mFormatting) {
                return;
            }

            mFormatting = true;

            if (mDeletingHyphen && mHyphenStart > 0) {
                // When deleting the hyphen, also delete the previous
                // character.
                // If deleting backwards went from X- to X,
                // delete X-
                // If deleting forwards went from -X to X,
                // delete -X
                // Hyphen deleting operates on the previous character, so only
                // delete
                // the current character if it's deleting forwards.
                if (mDeletingBackward) {
                    // In the example, the text is "0101234" after the hyphen goes; deleting index
                    // 2 leaves "011234", so the digit before the hyphen is removed too, and
                    // formatting then redraws the separators.
                    if (mHyphenStart - 1 < input.length()) {
                        input.delete(mHyphenStart - 1, mHyphenStart);
                    }
                } else {
                    if (mHyphenStart < input.length()) {
                        input.delete(mHyphenStart, mHyphenStart + 1);
                    }
                }
            }
            // Reformats in place for the default locale; this nested edit is one reason
            // mFormatting is needed.
            PhoneNumberUtils.formatNumber(input,
                PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault()));

            int length = input.length();

            // When an edit cut into the prefix, the text is now shorter than the old span end
            // while the span survives, and the whole field is cleared. With the span ending at 2
            // over "02", deleting the "2" leaves length 1 and empties the field.
            if(mAutoLNEnd > 0 && length < mAutoLNEnd && input.getSpanEnd(mAutoLNColor) >= 0)
            {
                input.clear();
                length = 0;
            }

            if(!isCreateView) {
                Log.i(TAG, "afterTextChanged()  mAutoLNEnd "+mAutoLNEnd);
                // When the text is no longer than the old span end and no longer starts with the
                // recorded prefix, the span and the prefix are dropped.
                if(mAutoLNEnd > 0 && length <= mAutoLNEnd)
                {
                    if(mLocalNumberPrefix != null)
                    {
                        if(!mDigits.getText().toString().startsWith(mLocalNumberPrefix))
                        {
                            Log.i(TAG, "afterTextChanged() >> removeSpan >> span exist but localnumber is wrong");
                            input.removeSpan(mAutoLNColor);
                            mAutoLNEnd = -1;
                            mLocalNumberPrefix = null;
                        }
                    }
                }
                else if(mAutoLNEnd < 0 && getNumberWithoutAutoLN().length() > 0 && mLocalNumberPrefix != null)
                {
                    // Reached when no span existed before the edit. If the user part now starts
                    // with the recorded prefix, as when a full number is pasted, the span and the
                    // prefix are dropped.
                    if(getNumberWithoutAutoLN().startsWith(mLocalNumberPrefix)){
                        Log.i(TAG, "afterTextChanged() >> removeSpan >> paste number");
                        input.removeSpan(mAutoLNColor);
                        mAutoLNEnd = -1;
                        mLocalNumberPrefix = null;
                    }
                }
            }

            // When the field holds exactly the prefix digits with no span over them, as when the
            // user typed them, the recorded prefix is forgotten.
            if(mLocalNumberPrefix != null && PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).equals(mLocalNumberPrefix) &&
               getNumberWithoutAutoLN().length() == PhoneNumberUtils.stripSeparators(mDigits.getText().toString()).length())
            {
                mLocalNumberPrefix = null;
            }

            // length is measured after formatting and any clear above. An empty field hides the
            // cursor and turns special-sequence handling back on.
            if (length < 1) {
                mDigits.setCursorVisible(false);
                mDigitsFilledByIntent = false;
            }

            if (isDigitsEmpty()) {
                mDigitsFilledByIntent = false;
                mDigits.setCursorVisible(false);
            }

            // The refresh runs later on the handler, after this callback returns.
            if (!mMyHandler.hasMessages(EVENT_SEARCH_LIST)){
                mMyHandler.sendEmptyMessage(EVENT_SEARCH_LIST);
            }

            mFormatting = false;
        }
    }

    /**
     * RINGER_MODE_SILENT and RINGER_MODE_VIBRATE are below RINGER_MODE_NORMAL, so either one
     * switches to normal, with a message naming the mode that was left. Normal switches to
     * vibrate, with a half-second vibration as feedback.
     */
    private void toggleEtiquetteMode() {
        if(mAudioManager == null)
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int msgId = 0;

        if(mAudioManager.getRingerMode() < AudioManager.RINGER_MODE_NORMAL)
        {
            if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                msgId = R.string.pcu_dialer_etiquette_mode_off;
            else
                msgId = R.string.pcu_dialer_mute_mode_off;

            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        else
        {
            msgId = R.string.pcu_dialer_etiquette_mode_on;
            mMyHandler.sendEmptyMessage(EVENT_VIBRATE);

            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }

        Toast toast = Toast.makeText(DialpadActivity.this, msgId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Created in onCreate on the UI thread, so each case runs there. Posting from the text watcher
     * or from onActivityResult defers the work until the current callback ends.
     */
    private class MyHandler extends Handler {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_SEARCH_LIST: {
                    processSearchList();
                    break;
                }
                case EVENT_VIBRATE: {
                        if(mVibrator == null)
                            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // The vibrator service is looked up once, on first use.
                        mVibrator.vibrate(500);
                        break;
                }
                case EVENT_SAVE_SPEEDDIAL: {

                    Log.i(TAG, "EVENT_SAVE_SPEEDDIAL : ");
                    // Reads the data id, raw contact id and number of the picked phone row from
                    // the Uri returned by the picker.
                    Cursor cursor = getContentResolver().query((Uri)msg.obj,
                                            new String[] {Phone._ID, Phone.RAW_CONTACT_ID, Phone.NUMBER},
                                            null, null, null);

                    if(cursor != null) {
                        if (cursor.moveToFirst()) {
                            long data_id = cursor.getLong(0);
                            long raw_id = cursor.getLong(1);
                            String newNumber = cursor.getString(2);

                            newNumber = PhoneNumberUtils.stripSeparators(newNumber);
                            CachedSpeedDial cache;

                            int i;
                            // Every slot from 0 to 99 is compared by separator-free number. A
                            // match shows a toast naming that slot and breaks out, leaving i at
                            // most 99, so nothing is saved.
                            for(i=0;i<=SPEEDDIAL_MAX_COUNT;i++) {
                                if(mCachedSpeedDial.indexOfKey(i) >= 0)
                                {
                                    cache = mCachedSpeedDial.get(i);

                                    if((!TextUtils.isEmpty(newNumber))
                                        && (cache != null) && newNumber.equals(PhoneNumberUtils.stripSeparators(cache.number))) {

                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.addCategory("almero.intent.category.CONTACTS");
                                        intent.setType(Phone.CONTENT_TYPE);

                                        Toast toast = Toast.makeText(DialpadActivity.this, getString(R.string.pcu_dialer_speedDialDuplicatedToast,i),
                                                                            Toast.LENGTH_SHORT);
                                        toast.show();
                                        break;
                                    }
                                }
                            }

                            // Only a full scan leaves i at 100. Then the slot from msg.arg1 is
                            // inserted with the ids and the number, and the cache is refreshed by
                            // a new speed-dial query.
                            if (i > SPEEDDIAL_MAX_COUNT) {

                                ContentResolver resolver = getContentResolver();
                                ContentValues values = new ContentValues();

                                values.put("value", msg.arg1);
                                values.put("rawcontact_id", raw_id);
                                values.put("data_id", data_id);
                                values.put("number", PhoneNumberUtils.stripSeparators(newNumber));

                                resolver.insert(SkyContacts.SpeedDial.CONTENT_URI, values);

                                mMyDBHandler.startSpeedDialQuery(QUERY_SPEEDDIAL_TOKEN);

                                mToastShort.setText(R.string.pcu_dialer_speedDialSavedToast);
                                mToastShort.show();
                            }
                         }
                        // Closed whether or not a row was found.
                        cursor.close();
                    }

                    break;
                }
            }
        }
    }

    /**
     * Created in onCreate with this activity's resolver; each result is handled by the token given
     * when its query started.
     */
    private class MyDBHandler extends PCUAsyncDBHandler {

        public MyDBHandler() { super( DialpadActivity.this.getContentResolver() ); }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                // Column 0 is the slot, column 2 the number and column 3 the name. The cache is
                // cleared first so removed slots disappear, and only the first row per slot is
                // kept; a null cursor leaves the old cache as it was.
                case QUERY_SPEEDDIAL_TOKEN:
                {
                    Log.i(TAG, "QUERY_SPEEDDIAL_TOKEN cursor : "+cursor);

                    if (cursor != null) {
                        CachedSpeedDial cache;
                        mCachedSpeedDial.clear();
                        if (cursor.moveToFirst()) {
                            int slot;
                            do {
                                slot = cursor.getInt(0);
                                if (mCachedSpeedDial.indexOfKey(slot) < 0) {
                                    cache = new CachedSpeedDial();
                                    cache.number = cursor.getString(2);
                                    cache.name = cursor.getString(3);
                                    Log.i(TAG, "mCachedSpeedDial cache.name : "+cache.name+", cache.number : "+cache.number);
                                    mCachedSpeedDial.put(slot, cache);
                                }
                            }while (cursor.moveToNext());
                        }
                        cursor.close();
                        cursor = null;
                    }
                    break;
                }
                case QUERY_SKIN_TOKEN:
                {
                    break;
                }
                case QUERY_LOCALNUMBER_TOKEN:
                {
                    Log.i(TAG, "QUERY_LOCALNUMBER_TOKEN : ");

                    // A non-empty String cookie fills the field with its network portion and
                    // records the settings without inserting the prefix.
                    if(!TextUtils.isEmpty((String)cookie))
                    {
                        mDigits.setText(PhoneNumberUtils.extractNetworkPortion((String)cookie));
                    }

                    Log.i(TAG, "mLocalNumber : "+mLocalNumber);
                    if(cursor != null)
                    {
                        if(cursor.moveToFirst())
                        {
                            // The mode and the prefix from the two rows are joined as text; mode 1
                            // with prefix "02" gives "102", which is compared with mLocalNumber.
                            int mode = cursor.getInt(cursor.getColumnIndex("value"));
                            Log.i(TAG, "mode : "+mode);
                            if(cursor.moveToNext())
                            {
                                String prefix = cursor.getString(cursor.getColumnIndex("value"));
                                Log.i(TAG, "prefix : "+prefix);
                                if(!TextUtils.isEmpty((String)cookie))
                                {
                                    mLocalNumber = mode+prefix;
                                }
                                else if(!(mode+prefix).equals(mLocalNumber))
                                {
                                    mLocalNumber = mode+prefix;

                                    // On a change, mode 1 with a non-empty prefix that does not
                                    // start with "+" writes the prefix into the field and spans
                                    // it; any other value empties the field.
                                    if(mode == 1 && !TextUtils.isEmpty(prefix) && !prefix.startsWith("+"))
                                    {
                                        int prefixLength = prefix.length();
                                        mDigits.setText(prefix);

                                        Editable text = mDigits.getText();
                                        // If formatting put a separator among the first prefixLength
                                        // characters, the span covers one more character so it
                                        // still ends after the last prefix digit. Only one
                                        // separator is allowed for.
                                        text.setSpan(mAutoLNColor,0,
                                            prefix.equals(text.subSequence(0,prefixLength).toString())?prefixLength:(prefixLength+1),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        mLocalNumberPrefix = prefix;
                                    }
                                    else
                                    {
                                        mDigits.setText("");
                                    }
                                }
                                else
                                {
                                    // With the settings unchanged and a prefix recorded, the span
                                    // is put back over the start of the field when the field's
                                    // digits still begin with the prefix.
                                    if(mLocalNumberPrefix != null && mLocalNumberPrefix.length() > 0)
                                    {
                                        int prefixLength = prefix.length();
                                        Editable text = mDigits.getText();
                                        String digits = PhoneNumberUtils.stripSeparators(mDigits.getText().toString());

                                        if(digits.startsWith(prefix))
                                        {
                                            text.setSpan(mAutoLNColor,0,
                                                prefix.equals(text.subSequence(0,prefixLength).toString())?prefixLength:(prefixLength+1),
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            mLocalNumberPrefix = prefix;
                                        }
                                    }
                                }
                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                    // Cleared on every result, whatever the cursor held.
                    mNumberUpdateWait = false;
                    break;
                }
                case QUERY_CONTACTS_TOKEN:
                {
                    Log.i(TAG, "QUERY_CONTACTS_TOKEN");
                    // The adapter takes the new cursor and is installed on the dropdown the first
                    // time results arrive.
                    mSearchComboBox.setSrchNum(PhoneNumberUtils.stripSeparators(mDigits.getText().toString()));
                    mPhoneAdapter.changeCursor(cursor);
                    if(!(mSearchComboBox.getAdapter() instanceof PCUDialerPhoneAdapter))
                        mSearchComboBox.setAdapter(mPhoneAdapter);
                    String number = getNumberWithoutAutoLN();

                    // With a non-empty user part, a single non-contact row matching the digits
                    // shows save, and other matches show the dropdown. No match shows save from
                    // three characters, so "12" hides both and "123" shows save.
                    if(number.length() > 0) {
                        if(mPhoneAdapter.getCount() > 0)
                        {
                            cursor.moveToFirst();
                            // column 1 holds the phone id, column 2 the number
                            if(mPhoneAdapter.getCount() == 1
                                && cursor.getLong(1) < 0
                                && PhoneNumberUtils.stripSeparators(mDigits.getText()
                                    .toString()).equals(cursor.getString(2)))
                            {
                                mSaveButton.setVisibility(View.VISIBLE);
                                mSearchComboBox.setVisibility(View.GONE);
                                mSearchComboBox.hideDropDown();
                            }
                            else{
                                mSaveButton.setVisibility(View.GONE);
                                mSearchComboBox.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(PhoneNumberUtils.stripSeparators(mDigits.getText()
                                .toString()).length() >= SAVE_MIN_LEN)
                        {
                            mSaveButton.setVisibility(View.VISIBLE);
                            mSearchComboBox.setVisibility(View.GONE);
                            mSearchComboBox.hideDropDown();
                        }
                        else
                        {
                            mSaveButton.setVisibility(View.INVISIBLE);
                            mSearchComboBox.setVisibility(View.GONE);
                        }
                    } else {
                        // With no user part, landscape keeps the save button's space as INVISIBLE.
                        if(mLandscapeMode)
                            mSaveButton.setVisibility(View.INVISIBLE);
                        else
                            mSaveButton.setVisibility(View.GONE);

                        mSearchComboBox.setVisibility(View.GONE);
                    }

                    // The container hides only when both are GONE; an INVISIBLE save button keeps
                    // it shown.
                    if(mSaveButton.getVisibility() == View.GONE && mSearchComboBox.getVisibility() == View.GONE) {
                        mSearchContainer.setVisibility(View.GONE);
                    }
                    else {
                        mSearchContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Column 0 holds the newest outgoing number. An empty result shows a toast;
                // otherwise the video token places a video call and the voice token a voice call,
                // and both finish the activity.
                case QUERY_LAST_DIALED_VOICE_TOKEN:
                case QUERY_LAST_DIALED_VIDEO_TOKEN:
                {
                    Log.i(TAG, "QUERY_LAST_DIALED_TOKEN : ");
                    String DialNumber = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            DialNumber = cursor.getString(0);
                        }
                        cursor.close();
                    }
                    if (TextUtils.isEmpty(DialNumber)) {
                        mToastShort.setText(R.string.pcu_dialer_no_outgoing_log);
                        mToastShort.show();
                        return;
                    }
                    if(token == QUERY_LAST_DIALED_VIDEO_TOKEN) {
                        placeVideoCall(DialNumber, true);
                    } else {
                        placeVoiceCall(DialNumber, true);
                    }
                    break;
                }
                // Tokens without their own case just close their cursor.
                default:
                {
                    if (cursor != null)
                        cursor.close();
                    cursor = null;
                    break;
                }
            }
       }
    }

    /**
     * Only the SKT check is consulted.
     */
    public boolean getCheckEmergencyListUI()
    {
        boolean fCheck = false;

        fCheck = getCheckEmergencyListUI_SKT();

        return fCheck;
    }

    /**
     * True when the card state is ABSENT with card type 0, when it is NETWORK_LOCKED, when the
     * card type is 2, or when the remote telephony service reports emergency call mode. A missing
     * service or a RemoteException counts as not being in emergency mode.
     */
    public boolean getCheckEmergencyListUI_SKT()
    {
        boolean fCheck = false;

        String sCardState = IccCardConstants.State.intToState(getTelephonyManager().getSimState()).toString();
        int cardType = SkyUsim.getCardType();
        boolean emergencyCallMode = false;
        try
        {
            ISkyTelephony IskyPhone = ISkyTelephony.Stub.asInterface(ServiceManager.getService("iskytelephony"));
            if (IskyPhone != null && IskyPhone.isEmergencyCallMode(true) == true)
                emergencyCallMode = true;
            else
                emergencyCallMode = false;
        }
        catch (RemoteException ex)
        {

        }

        if ((IccCardConstants.State.ABSENT.toString().equals(sCardState) && cardType == 0)
            || IccCardConstants.State.NETWORK_LOCKED.toString().equals(sCardState)
            || cardType == 2)
        {
            fCheck = true;
        }

        if( emergencyCallMode )
            fCheck = true;

        return fCheck;
    }

    /**
     * Always returns false.
     */
    public boolean getCheckEmergencyListUI_KT()
    {
        boolean fCheck = false;

        return fCheck;
    }

    /**
     * Always returns false.
     */
    public boolean getCheckEmergencyListUI_LGU()
    {
        boolean fCheck = false;

        return fCheck;
    }

    /**
     * Dials like placeVoiceCall with the mode in the "rad_mode" extra, then always clears the
     * field and finishes the activity 500 ms later.
     */
    public void placeRadCall(String phoneNumber, int mode)
    {
        Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, Uri.fromParts("tel", phoneNumber, null));
        intent.putExtra("rad_mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        new Handler().postDelayed(new Runnable(){
            public void run() {
                mDigits.setText("");
                if(this != null)
                    DialpadActivity.this.finish();
            }
        }, 500);
    }
}
