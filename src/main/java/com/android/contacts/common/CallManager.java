/*
 * Tracks whether HD voice calling is on, whether a 4G network is preferred and whether airplane
 * mode is on, and turns that state into a call mode, a call intent, a call icon and a message
 * state. getInstance builds one subclass per operator string, and each subclass fills mHDVoiceOn
 * and m4GNetworkPreffered from a broadcast, a settings provider or both. start(int) and stop(int)
 * are reference counted by client: only the first start registers receivers and observers, and
 * only the last stop removes them. Any change in state reaches the registered
 * HDVoiceChangeListener objects through notifyHDVoiceChanged. The listeners then read the new
 * values back through the getters.
 */
package com.android.contacts.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.contacts.common.util.Constants;
import com.google.android.collect.Sets;
import com.almero.providers.skysettings.SKYCallmode;

import java.util.Set;

public class CallManager {

	/**
	 * Client ids passed to start(int) and stop(int). NO_ID starts are counted, while any other
	 * value is kept in a set.
	 */
	public interface Clients {
        int NO_ID = -1;
	    int FAVORITE_WIDGET = 0;
	    int SMARTCOVER_WIDGET = 1;
	}

	public interface CallMode {
	    int NORMAL = 0;
	    int HD_3G = 1;
	    int HD_4G = 2;
	}

	/**
	 * Results of getCallMessageState.
	 */
	public interface CallMessageState {
	    int AVAILABLE = 0;
	    int UNAVAILABLE_NETWORK_4G = 1;
	    int NO_CALL_SETTING_HD = 2;
	}

	protected static final String TAG = "CallManager";
	protected static final boolean DEBUG = false;

	/**
	 * Chosen once at class load from the device group check. On matching devices the VoLTE action
	 * is the same constant as the privileged call action.
	 */
	public static final String ACTION_CALL_VOLTE
		= DeviceInfo.equalsOrNextGroup("63") ?
				Intent.ACTION_CALL_PRIVILEGED :
				"com.almero.action.VoLTE_CALL";

	public interface HDVoiceChangeListener {
		void onHDVoiceChanged();
	}

	/**
	 * Created on the thread that builds the instance. All content observers deliver onChange
	 * through it.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Volatile so the double-checked locking in getInstance never sees a half-built instance.
	 */
	private static volatile CallManager mInstance;

	protected Set<HDVoiceChangeListener> mListeners = Sets.newHashSet();
	/**
	 * A set, so starting the same non-NO_ID id twice counts once, and one stop with that id
	 * removes it.
	 */
	protected Set<Integer> mClientIds = Sets.newHashSet();

	/**
	 * Each start(NO_ID) adds one and each stop(NO_ID) subtracts one, so NO_ID starts must be
	 * matched one for one.
	 */
	protected int mNoIdClientCount;

	protected boolean mAirplainModeOn;
	protected boolean mHDVoiceOn;
	protected boolean m4GNetworkPreffered;

	/**
	 * When false, mTelephonyManager and mServiceStateListener stay null, and toString reports no
	 * service state.
	 */
	private final boolean mNeedsServiceStateMonitoring;
	private TelephonyManager mTelephonyManager;
	private ServiceStateListener mServiceStateListener;

	private AirplaneObserver mAirplaneObserver;

	private CallManager(boolean needsServiceStateMonitoring) {
		mNeedsServiceStateMonitoring = needsServiceStateMonitoring;
	}

	/**
	 * Reads HD voice state only from the indicator broadcast.
	 */
	private static class CallManagerReceiverImpl extends CallManager {

		private static final String ACTION_BROADCAST_HD_VOICE
			= "com.almero.action.VoLTE_INDICATOR_VISIBLE";

		private static final String KEY_HD_VOICE_ON = "HDVoice";

		private CallModeReceiver mReceiver;

		CallManagerReceiverImpl(boolean needsServiceStateMonitoring) {
			super(needsServiceStateMonitoring);
		}

		@Override
		public void start() {
			start(Clients.NO_ID);
		}

		@Override
		public void start(int clientId) {
			// True only for the first client, so registration below happens once per active
			// period.
			if (onRequestedStarting(clientId)) {
				super.start(clientId);

				// The null check keeps the receiver from being registered twice.
				if (mReceiver == null) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(ACTION_BROADCAST_HD_VOICE);

					mReceiver = new CallModeReceiver();
					getContext().registerReceiver(mReceiver, filter);
				}
			}
		}

		@Override
		public void stop() {
			stop(Clients.NO_ID);
		}

	    @Override
		public void stop(int clientId) {
	    	if (onRequestedStopping(clientId)) {
				super.stop(clientId);

				// If the receiver is not registered, the exception is logged and teardown goes on.
				try {
					getContext().unregisterReceiver(mReceiver);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgumentException, already unregistered");
				}

				mReceiver = null;
	    	}
		}

		private class CallModeReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				mHDVoiceOn = intent.getBooleanExtra(KEY_HD_VOICE_ON, false);
				// The broadcast carries only the HD flag, and the 4G flag is forced true.
				// getCallMode therefore returns HD_4G when the flag is set and NORMAL when it is
				// not, never HD_3G.
				m4GNetworkPreffered = true;
				notifyHDVoiceChanged();
			}
		}
	}

	/**
	 * Reads HD voice state only from the settings provider and re-queries it on every change under
	 * its URI.
	 */
	private static class CallManagerProviderImpl extends CallManager {

		private ContentObserver mObserver;

		CallManagerProviderImpl(boolean needsServiceStateMonitoring) {
			super(needsServiceStateMonitoring);
		}

		@Override
		public void start() {
			start(Clients.NO_ID);
		}

		@Override
		public void start(int clientId) {
			if (onRequestedStarting(clientId)) {
				super.start(clientId);

				if (mObserver == null) {
					mObserver = new Observer(mHandler);
					getContext().getContentResolver().registerContentObserver(
							SKYCallmode.CONTENT_URI, true, mObserver);
					// Queried once at once, so the fields are valid before the first change
					// notification arrives.
					queryHDVoiceData();
				}
			}
		}

		@Override
		public void stop() {
			stop(Clients.NO_ID);
		}

		@Override
		public void stop(int clientId) {
			if (onRequestedStopping(clientId)) {
				super.stop(clientId);

				try {
					getContext().getContentResolver().unregisterContentObserver(mObserver);
				} catch (NullPointerException e) {
					Log.e(TAG, "NullPointerException, already unregistered");
				}

				mObserver = null;
			}
		}

		/**
		 * If the first setting is missing, neither field is updated, and both keep their earlier
		 * values.
		 */
		private void queryHDVoiceData() {
			try {
				mHDVoiceOn = 0 != SKYCallmode.getInt(getContext().getContentResolver(),
						"kt_hd_voice_onoff");
				m4GNetworkPreffered = 0 != SKYCallmode.getInt(getContext().getContentResolver(),
						"hd_voice_settings");
			} catch (Settings.SettingNotFoundException e) {
				Log.e(TAG, e.getMessage());
			}
		}

		private class Observer extends ContentObserver {
			public Observer(Handler handler) {
				super(handler);
		    }
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				queryHDVoiceData();
				notifyHDVoiceChanged();
			}
		}
	}

	/**
	 * Needs both sources: HD voice counts as on only when the broadcast and the provider both
	 * report it.
	 */
	private static class CallManagerReceiverAndProvierImpl extends CallManager {

		private static final String ACTION_BROADCAST_HD_VOICE
		= "com.almero.action.VoLTE_INDICATOR_VISIBLE";

		private static final String KEY_HD_VOICE_ON = "HDVoice";

		private CallModeReceiver mReceiver;
		private ContentObserver mObserver;
		private boolean mHDVoiceOnFromProvider;
		private boolean mHDVoiceOnFromReceiver;

		CallManagerReceiverAndProvierImpl(boolean needsServiceStateMonitoring) {
			super(needsServiceStateMonitoring);
		}

		@Override
		public void start() {
			start(Clients.NO_ID);
		}

		@Override
		public void start(int clientId) {
			if (onRequestedStarting(clientId)) {
				super.start(clientId);

				if (mReceiver == null) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(ACTION_BROADCAST_HD_VOICE);

					mReceiver = new CallModeReceiver();
					getContext().registerReceiver(mReceiver, filter);
				}

				if (mObserver == null) {
					mObserver = new Observer(mHandler);
					getContext().getContentResolver().registerContentObserver(
							SKYCallmode.CONTENT_URI, true, mObserver);
					queryHDVoiceData();
				}
			}
		}

		@Override
		public void stop() {
			stop(Clients.NO_ID);
		}

	    @Override
		public void stop(int clientId) {
	    	if (onRequestedStopping(clientId)) {
				super.stop(clientId);

				try {
					getContext().unregisterReceiver(mReceiver);
					getContext().getContentResolver().unregisterContentObserver(mObserver);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgumentException, receiver already unregistered");
				} catch (NullPointerException e) {
					Log.e(TAG, "NullPointerException, content observer already unregistered");
				}

				mReceiver = null;
				mObserver = null;
	    	}
		}

		private class CallModeReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				mHDVoiceOnFromReceiver = intent.getBooleanExtra(KEY_HD_VOICE_ON, false);
				// AND of both sources. For example, a broadcast saying true while the provider
				// reads 0 still gives mHDVoiceOn false.
				mHDVoiceOn = mHDVoiceOnFromReceiver && mHDVoiceOnFromProvider;
				notifyHDVoiceChanged();
			}
		}

		private class Observer extends ContentObserver {
			public Observer(Handler handler) {
				super(handler);
		    }
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				queryHDVoiceData();
				notifyHDVoiceChanged();
			}
		}

		private void queryHDVoiceData() {
			try {
				mHDVoiceOnFromProvider = 0 != SKYCallmode.getInt(getContext().getContentResolver(),
						"kt_hd_voice_onoff");
				// The receiver flag starts false, so until the first broadcast arrives, mHDVoiceOn
				// stays false whatever the provider says.
				mHDVoiceOn = mHDVoiceOnFromReceiver && mHDVoiceOnFromProvider;
				// 4G is preferred only when the provider HD flag is on and hd_voice_settings is
				// nonzero.
				m4GNetworkPreffered = mHDVoiceOnFromProvider && 0 != SKYCallmode.getInt(getContext().getContentResolver(),
						"hd_voice_settings");
			} catch (Settings.SettingNotFoundException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

    private class AirplaneObserver extends ContentObserver {
		public AirplaneObserver(Handler handler) {
			super(handler);
	    }
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			queryAirplaneMode();
			notifyHDVoiceChanged();
		}
	}

	/**
	 * Keeps the latest service state from telephony callbacks. The field starts at 0, the value of
	 * STATE_IN_SERVICE, so isInService is true before the first callback.
	 */
	private class ServiceStateListener extends PhoneStateListener {

		private int mServiceState;

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			mServiceState = serviceState.getState();
		}

		int getServiceState() {
			return mServiceState;
		}

		boolean isInService() {
			return mServiceState == ServiceState.STATE_IN_SERVICE;
		}

		boolean isEmergencyOnly() {
			return mServiceState == ServiceState.STATE_EMERGENCY_ONLY;
		}

		boolean isOutOfService() {
			return mServiceState == ServiceState.STATE_OUT_OF_SERVICE;
		}

		boolean isPowerOff() {
			return mServiceState == ServiceState.STATE_POWER_OFF;
		}

		boolean isRoaming() {
			return mTelephonyManager.isNetworkRoaming();
		}
	}

	/**
	 * Picks the subclass by operator string. One operator gets the broadcast-only subclass without
	 * service monitoring. Another gets the combined subclass with monitoring. Every other operator
	 * gets the broadcast-only subclass with monitoring.
	 */
	public static CallManager getInstance() {

		if (mInstance == null) {
			synchronized (CallManager.class) {
				if (mInstance == null) {
					if (DeviceInfo.equalsOperator("SKT")) {
						mInstance = new CallManagerReceiverImpl(false);
					} else if (DeviceInfo.equalsOperator("KT")) {
						mInstance = new CallManagerReceiverAndProvierImpl(true);
					} else {
						mInstance = new CallManagerReceiverImpl(true);
					}
				}
			}
		}
		return mInstance;
	}

	public static void createInstance() {
		getInstance();
	}

	public void start() {}

	/**
	 * Registers the service-state listener when monitoring is on, then the airplane observer on
	 * all global settings. It reads airplane mode at once so the flag is valid before any change.
	 */
	public void start(int clientId) {
		try {
			if (mNeedsServiceStateMonitoring) {
				mTelephonyManager = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				mServiceStateListener = new ServiceStateListener();
				mTelephonyManager.listen(mServiceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
			}

			mAirplaneObserver = new AirplaneObserver(mHandler);
			getContext().getContentResolver().registerContentObserver(
					Settings.Global.CONTENT_URI, true, mAirplaneObserver);
			queryAirplaneMode();

		} catch (RuntimeException e) {
			// If a registration throws, partial work is undone through stop. A Looper is prepared
			// on the current thread and start runs again.
			Log.e(TAG, "restarting CallManager!");
			stop(clientId);
			Looper.prepare();
			start(clientId);
		}
	}

	public void stop() {

	}

	/**
	 * Drops every listener, so callers must add their listeners again after the next start.
	 */
	public void stop(int clientId) {
		mListeners.clear();

		if (mNeedsServiceStateMonitoring) {
			mTelephonyManager.listen(mServiceStateListener, PhoneStateListener.LISTEN_NONE);
			mTelephonyManager = null;
			mServiceStateListener = null;
		}

		try {
			getContext().getContentResolver().unregisterContentObserver(mAirplaneObserver);
		} catch (NullPointerException e) {
			Log.e(TAG, "NullPointerException, already unregistered");
		}

		mAirplaneObserver = null;

	}

	/**
	 * Calls back at once, so a new listener sees the current state without waiting for a change.
	 */
	public void addListener(HDVoiceChangeListener listener) {
		if (listener != null) {
			mListeners.add(listener);
			listener.onHDVoiceChanged();
		}
	}

	public void removeListener(HDVoiceChangeListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Listeners get no arguments and read the state back through the getters.
	 */
	protected void notifyHDVoiceChanged() {
		for (HDVoiceChangeListener listener : mListeners) {
			listener.onHDVoiceChanged();
		}
	}

	/**
	 * HD on with 4G preferred gives HD_4G, HD on without 4G gives HD_3G, and HD off gives NORMAL
	 * whatever the 4G flag is.
	 */
	public int getCallMode() {
		return (mHDVoiceOn && m4GNetworkPreffered) ? CallMode.HD_4G
			: (mHDVoiceOn && !m4GNetworkPreffered) ? CallMode.HD_3G : CallMode.NORMAL;
	}

	public boolean isNormalCallMode() {
		return getCallMode() == CallMode.NORMAL;
	}

	public boolean is3gHDCallMode() {
		return getCallMode() == CallMode.HD_3G;
	}

	public boolean is4gHDCallMode() {
		return getCallMode() == CallMode.HD_4G;
	}

	/**
	 * Airplane mode always forces the privileged action. Two operator strings use VoLTE whenever
	 * HD is on. The third also needs 4G preferred, in-service state and no roaming. Unknown
	 * operators fall through to the privileged action.
	 */
	public Intent getCallIntent(String phoneNumber) {
		String action = Intent.ACTION_CALL_PRIVILEGED;

		if (mAirplainModeOn) {
			action = Intent.ACTION_CALL_PRIVILEGED;

		} else if (DeviceInfo.equalsOperator("SKT") ||
				DeviceInfo.equalsOperator("LGU")) {
			action = mHDVoiceOn ? ACTION_CALL_VOLTE : Intent.ACTION_CALL_PRIVILEGED;

		} else if (DeviceInfo.equalsOperator("KT")) {
			// Reads mServiceStateListener, which is set only by start when monitoring is on.
			action = mHDVoiceOn && m4GNetworkPreffered && mServiceStateListener.isInService() && !
					mServiceStateListener.isRoaming() ?	ACTION_CALL_VOLTE : Intent.ACTION_CALL_PRIVILEGED;
		}

		// Compared by reference. The VoLTE path builds a bare tel: URI intent, and the others take
		// CallUtil's intent and replace its action.
		if (action == ACTION_CALL_VOLTE) {
			return new Intent(action, Uri.fromParts("tel", phoneNumber, null));
		} else {
			return CallUtil.getCallIntent(phoneNumber).setAction(action);
		}
	}

	public int getCallIcon() {
		return getCallIcon(CallIconSet.PRIMARY);
	}

	/**
	 * type indexes CallIconSet. For the operator that takes the cast branch, the provider HD flag
	 * alone decides, not the combined mHDVoiceOn, along with in-service and no roaming. The cast
	 * holds because getInstance builds the combined subclass for that operator.
	 */
	public int getCallIcon(int type) {
		return mAirplainModeOn ? CallIconSet.NORMAL[type] :
			(DeviceInfo.equalsOperator("SKT") ||
			DeviceInfo.equalsOperator("LGU")) ?
			(mHDVoiceOn ? CallIconSet.HD[type] : CallIconSet.NORMAL[type]) :
			(DeviceInfo.equalsOperator("KT")) ?
			((((CallManagerReceiverAndProvierImpl)this).mHDVoiceOnFromProvider)
					&& mServiceStateListener.isInService() && !mServiceStateListener.isRoaming()) ?
					CallIconSet.HD[type] : CallIconSet.NORMAL[type] : CallIconSet.NORMAL[type];
	}

	/**
	 * Two parallel arrays of drawable ids, indexed by the five type constants and filled once per
	 * process by operator string.
	 */
	public static class CallIconSet {
		public static final int PRIMARY = 0;
		public static final int SECONDARY = 1;
		public static final int WIDGET_BLACK= 2;
		public static final int WIDGET_WHITE= 3;
		public static final int DETAIL_VIEW = 4;

		static final int NORMAL[] = new int[5];
		static final int HD[] = new int[5];

		static {
			// NORMAL gets the same drawables in every branch, and only HD differs by operator.
			if (DeviceInfo.equalsOperator("SKT")) {
				NORMAL[PRIMARY] = R.drawable.ic_contact_call_kt;
				HD[PRIMARY] = R.drawable.ic_contact_volte_call;
				NORMAL[SECONDARY] = R.drawable.ic_call_detail_nomal_l;
				HD[SECONDARY] = R.drawable.ic_call_detail_volte;
				NORMAL[WIDGET_BLACK] = R.drawable.call_btn_kt_l;
				HD[WIDGET_BLACK] = R.drawable.call_btn_volte_l;
				NORMAL[WIDGET_WHITE] = R.drawable.call_btn_kt_p;
				HD[WIDGET_WHITE] = R.drawable.call_btn_volte_p;
				NORMAL[DETAIL_VIEW] = R.drawable.ctrl_call;
				HD[DETAIL_VIEW] = R.drawable.ctrl_volte;

			} else if (DeviceInfo.equalsOperator("KT")) {
				NORMAL[PRIMARY] = R.drawable.ic_contact_call_kt;
				HD[PRIMARY] = R.drawable.ic_contact_hdcall_kt;
				NORMAL[SECONDARY] = R.drawable.ic_call_detail_nomal_l;
				HD[SECONDARY] = R.drawable.ic_call_detail_hdvoice;
				NORMAL[WIDGET_BLACK] = R.drawable.call_btn_kt_l;
				HD[WIDGET_BLACK] = R.drawable.call_btn_hdvoice_l;
				NORMAL[WIDGET_WHITE] = R.drawable.call_btn_kt_p;
				HD[WIDGET_WHITE] = R.drawable.call_btn_hdvoice_p;
				NORMAL[DETAIL_VIEW] = R.drawable.ctrl_call;
				HD[DETAIL_VIEW] = R.drawable.ctrl_hdvoice;

			} else if (DeviceInfo.equalsOperator("LGU")) {
				NORMAL[PRIMARY] = R.drawable.ic_contact_call_kt;
				HD[PRIMARY] = R.drawable.ic_contact_hdv_call_kt;
				NORMAL[SECONDARY] = R.drawable.ic_call_detail_nomal_l;
				HD[SECONDARY] = R.drawable.ic_call_detail_hdv_lg;
				NORMAL[WIDGET_BLACK] = R.drawable.call_btn_kt_l;
				HD[WIDGET_BLACK] = R.drawable.call_btn_hdv_lg_l;
				NORMAL[WIDGET_WHITE] = R.drawable.call_btn_kt_p;
				HD[WIDGET_WHITE] = R.drawable.call_btn_hdv_lg_p;
				NORMAL[DETAIL_VIEW] = R.drawable.ctrl_call;
				HD[DETAIL_VIEW] = R.drawable.ctrl_hdv_lg;

			} else {
				// For other operators HD[PRIMARY] equals NORMAL[PRIMARY], so the primary icon
				// looks the same in both modes.
				NORMAL[PRIMARY] = R.drawable.ic_contact_call_kt;
				HD[PRIMARY] = R.drawable.ic_contact_call_kt;
				NORMAL[SECONDARY] = R.drawable.ic_call_detail_nomal_l;
				HD[SECONDARY] = R.drawable.ic_call_detail_volte;
				NORMAL[WIDGET_BLACK] = R.drawable.call_btn_kt_l;
				HD[WIDGET_BLACK] = R.drawable.call_btn_volte_l;
				NORMAL[WIDGET_WHITE] = R.drawable.call_btn_kt_p;
				HD[WIDGET_WHITE] = R.drawable.call_btn_volte_p;
				NORMAL[DETAIL_VIEW] = R.drawable.ctrl_call;
				HD[DETAIL_VIEW] = R.drawable.ctrl_volte;
			}
		}
	}

	protected static Context getContext() {
		return Constants.APP_CONTEXT;
	}

	protected boolean existsNoIdClient() {
		return mNoIdClientCount > 0;
	}

	/**
	 * Returns true only when no client of either kind was registered before this call. For
	 * example, start(NO_ID) twice returns true, then false, and the count becomes 2.
	 */
	protected synchronized boolean onRequestedStarting(int clientId) {
		if (!existsNoIdClient() && (mClientIds.size() <= 0)) {
			addClient(clientId);
			return true;
		}
		addClient(clientId);
		return false;
	}

	/**
	 * Returns true only when this removal leaves no client at all. Continuing the example, the
	 * first stop(NO_ID) returns false and the second returns true.
	 */
	protected boolean onRequestedStopping(int clientId) {
		removeClient(clientId);
		return !existsNoIdClient() && (mClientIds.size() <= 0);
	}

	private void addClient(int clientId) {
		if (clientId == Clients.NO_ID) {
			mNoIdClientCount++;
		} else {
			mClientIds.add(clientId);
		}
	}

	/**
	 * An unmatched stop(NO_ID) can take the count below zero, and existsNoIdClient then treats it
	 * as empty.
	 */
	private void removeClient(int clientId) {
		if (clientId == Clients.NO_ID) {
			mNoIdClientCount--;
		} else {
			mClientIds.remove(clientId);
		}
	}

	/**
	 * Builds a debug summary. It needs start to have run when monitoring is on, because it reads
	 * the service-state listener and builds an intent for a dummy number to classify the action.
	 */
	@Override
	public String toString() {
		String opeName = DeviceInfo.equalsOperator("SKT") ? "SKT"
				: DeviceInfo.equalsOperator("KT") ? "KT"
				: DeviceInfo.equalsOperator("LGU") ? "LGU"
				: "Unknown";
		String callManagerImpl = this instanceof CallManagerReceiverImpl ? "ReceiverImpl"
				: this instanceof CallManagerProviderImpl ? "ProviderImpl"
				: this instanceof CallManagerReceiverAndProvierImpl ? "ReceiverAndProviderImpl"
				: "Unknown";
		String serviceState = !mNeedsServiceStateMonitoring ? "no service state"
				: mServiceStateListener.isInService() ? "InService"
				: mServiceStateListener.isEmergencyOnly() ? "EmergencyOnly"
				: mServiceStateListener.isOutOfService() ? "OutOfService"
				: mServiceStateListener.isPowerOff() ? "PowerOff"
				: "UNKNOWN";
		String roaming = !mNeedsServiceStateMonitoring ? "don't care"
				: mServiceStateListener.isRoaming() ? "true" : "false";
		Intent callIntent = getCallIntent("1111");
		String callIntentType = callIntent.getAction().equals(CallManager.ACTION_CALL_VOLTE) ?
				"HD_VOICE INTENT" : "NORMAL CALL INTENT";

		return "[CallManager]"
				+ " operator-" + opeName
				+ ", callManagerImpl-" + callManagerImpl
				+ ", serviceState monitoring-" + mNeedsServiceStateMonitoring
			    + ", hd voice on-" + mHDVoiceOn
				+ ", \n4g network preffered-" + m4GNetworkPreffered
				+ ", service state-" + serviceState
				+ ", roaming-" + roaming
				+ ", airplane mode-" + mAirplainModeOn
				+ ", call icon-" + getCallIconString()
			    + ", call intent-" + callIntentType;
	}

	/**
	 * Compares only against the first four NORMAL entries. This is enough for the PRIMARY icon
	 * from getCallIcon().
	 */
	private String getCallIconString() {
		int icon = getCallIcon();
		return (icon == CallIconSet.NORMAL[CallIconSet.PRIMARY] ||
				icon == CallIconSet.NORMAL[CallIconSet.SECONDARY] ||
				icon == CallIconSet.NORMAL[CallIconSet.WIDGET_BLACK] ||
				icon == CallIconSet.NORMAL[CallIconSet.WIDGET_WHITE]) ?
				"NORMAL ICON" : "HD ICON";
	}

	protected String getClientInfo() {
		return "noIdClientCount-" + mNoIdClientCount + ", IdClientCount-" + mClientIds.size();
	}

	/**
	 * When the setting is missing, the earlier flag value is kept, and it starts as false.
	 */
	private void queryAirplaneMode() {
		try {
			mAirplainModeOn = 0 !=
					Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * For the operator that branches here: 4G preferred with HD on gives AVAILABLE, 4G preferred
	 * with HD off gives UNAVAILABLE_NETWORK_4G, and no 4G preference gives NO_CALL_SETTING_HD. For
	 * all other operators only the HD flag matters.
	 */
	public int getCallMessageState() {
	    int callMessageState = CallMessageState.AVAILABLE;
	    if (DeviceInfo.equalsOperator("KT")) {
	    	if (m4GNetworkPreffered) {
	    		if (!mHDVoiceOn) {
	    			callMessageState = CallMessageState.UNAVAILABLE_NETWORK_4G;
	    		}
	    	} else {
	    		callMessageState = CallMessageState.NO_CALL_SETTING_HD;
	    	}
	    } else {
	    	if (!mHDVoiceOn) {
	    		callMessageState = CallMessageState.UNAVAILABLE_NETWORK_4G;
	    	}
	    }
	    return callMessageState;
	}
}
