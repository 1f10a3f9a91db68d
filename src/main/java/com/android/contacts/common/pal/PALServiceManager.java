/*
 * Tracks whether a location-based service can run on this device and tells registered listeners
 * each time that changes. getInstance builds one process-wide instance: one subclass watches the
 * SIM, roaming, data connectivity, airplane mode and the location providers, while the other keeps
 * the base behaviour. Reference-counted start and stop calls register and unregister the location
 * updates, the settings observer, the phone-state listener and the connectivity receiver. Each
 * system callback updates shared flags and then calls notifyPALServiceChanged, which reports the
 * code computed by getServiceStatus. The last usable location fix is kept for getLocation, and
 * fixed default coordinates are used when no usable fix exists.
 */
package com.android.contacts.common.pal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.contacts.common.DeviceInfo;
import com.android.contacts.common.util.Constants;
import com.google.android.collect.Sets;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PALServiceManager {

	/**
	 * Receives the PALServiceState code. It is called once when the listener is added and again on
	 * every notify.
	 */
	public static interface PALServiceListener {
		public void onServiceStateChanged(int newState);
	}

	/**
	 * Codes returned by getServiceStatus. When several conditions hold, the earliest check there
	 * wins, so a roaming device with data off reports ROAMING.
	 */
	public static interface PALServiceState {
		public static final int AVAILABLE = 0;
		public static final int UNSUPPORTED_OPERATOR = 1;
		public static final int ROAMING = 2;
		public static final int DATA_OFF = 3;
		public static final int LOCATION_UNAVAILABLE = 4;
	}

	/**
	 * Id used by the no-argument start and stop. Such clients are only counted, not stored, so
	 * each start() needs a matching stop().
	 */
	public static interface Clients {
		public static final int NO_ID = -1;
	}

	protected static final String TAG = "PALServiceManager";

	protected static final boolean DEBUG = false;
	protected static final boolean TEST_MODE = false;

	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile PALServiceManager mInstance = null;

	protected boolean mIsRoaming;
	protected boolean mDataOFF;

	protected boolean mAirplainModeOn;
	protected boolean mSupportedUSIM;

	/**
	 * Bound to the looper of the thread that constructs the instance; the airplane settings
	 * observer delivers onChange through it.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Listeners are keyed by a running counter whose keys are not reused until stop(int) resets
	 * it. Both notify and remove scan keys 0 to mListenerKey - 1.
	 */
	protected ConcurrentHashMap<Integer, PALServiceListener> mListeners = new ConcurrentHashMap<Integer, PALServiceListener>();
	private int mListenerKey;

	/**
	 * Coordinates written by setDefaultLocationIfEmpty. Because they are static, the subclass
	 * constructor overwrites them for every instance.
	 */
	protected static double DEFAULT_LATITUDE = 0.0;
	protected static double DEFAULT_LONGTITUDE = 0.0;

	/**
	 * Ids of clients started with an explicit id. As a set, starting twice with the same id counts
	 * only once.
	 */
	protected Set<Integer> mClientIds = Sets.newHashSet();
	protected boolean m4GNetworkPreffered;
	/**
	 * Number of outstanding start() calls made without an id.
	 */
	protected int mNoIdClientCount;

	/**
	 * Creates the instance lazily and checks again under the class lock, so two racing threads
	 * cannot both construct it.
	 */
	public static PALServiceManager getInstance() {
		if (null == mInstance) {
			synchronized (PALServiceManager.class) {
				if (null == mInstance) {
					if (DeviceInfo.equalsOperator("KT")) {
						mInstance = new KT114ServiceManagerImpl();
					} else {
						mInstance = new EmptyServiceManager();
					}
				}
			}
		}
		return mInstance;
	}

	public void start() {
	}

	/**
	 * The base version ignores the id; the subclass applies reference counting before calling it.
	 * The observer is registered first and airplane mode is then read immediately, so the flag is
	 * correct before any change arrives.
	 */
	public void start(int id) {
		if (mSupportedUSIM) {
			startLocationManager();
			mAirplaneObserver = new AirplaneObserver(mHandler);
			getContext().getContentResolver().registerContentObserver(
					Settings.Global.CONTENT_URI, true, mAirplaneObserver);
			queryAirplaneMode();
		}

	}

	private LocationManager mLocationManager;

	private LocationChangeListener mLocationListener;

	private String mLocationProvider;

	private Location mLocation;

	protected boolean mLocationAvailable;

	private AirplaneObserver mAirplaneObserver;

	private String mPALServiceKey;

	private String mPALServiceAgreementKey;

	private String mPALServiceProvisionKey;

	/**
	 * Returns early when the service setting is disabled. GPS is preferred over the network
	 * provider, and only one provider is registered, with updates every 10000 ms and 10 metres at
	 * most. setBestLocation runs even when no provider is enabled, so mLocation still gets a
	 * last-known fix or the default.
	 */
	public void startLocationManager() {
		PALServiceSettingManager serviceSettingManager = PALServiceSettingManager
				.getInstance();
		boolean serviceEnabled = serviceSettingManager
				.getPALServiceEnableFlag();
		if (false == serviceEnabled)
			return;

		Log.d(TAG, "startLocationManager()");
		mLocationManager = (LocationManager) getContext().getSystemService(
				Context.LOCATION_SERVICE);

		mLocationListener = new LocationChangeListener();

		if (mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationProvider = LocationManager.GPS_PROVIDER;
			mLocationAvailable = true;
		} else if (mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationProvider = LocationManager.NETWORK_PROVIDER;
			mLocationAvailable = true;
		} else {
			mLocationAvailable = false;
		}

		if (mLocationAvailable) {
			mLocationManager.requestLocationUpdates(mLocationProvider, 10000,
					10.0f, mLocationListener);
		}

		setBestLocation();
	}

	public void stop() {
	}

	/**
	 * Drops every listener and restarts key numbering at 0, so listeners must be added again after
	 * any later start. The catch covers an observer that is already null, for example on a second
	 * stop.
	 */
	public void stop(int id) {
		mListeners.clear();
		mListenerKey = 0;
		if (mSupportedUSIM) {
			stopLocationManager();

			try {
				getContext().getContentResolver().unregisterContentObserver(
						mAirplaneObserver);
			} catch (NullPointerException e) {
				Log.e(TAG,
						"NullPointerException, already unregistered");
			}
			mAirplaneObserver = null;
		}
	}

	/**
	 * The null check makes repeated calls harmless. It also skips removal when
	 * startLocationManager returned early because the service was disabled.
	 */
	public void stopLocationManager() {
		if (null != mLocationListener) {
			Log.d(TAG, "stopLocationManager()");
			mLocationManager.removeUpdates(mLocationListener);
			mLocationListener = null;
			mLocationProvider = null;
		}
	}

	/**
	 * Ignores null and any listener already present, matched by equals through containsValue. The
	 * new listener hears the current state at once, before the key counter advances.
	 */
	public void addListener(PALServiceListener listener) {
		if (null == listener || mListeners.containsValue(listener))
			return;

		mListeners.put(mListenerKey, listener);
		listener.onServiceStateChanged(getServiceStatus());
		mListenerKey++;
	}

	/**
	 * Scans every key issued so far and removes each entry equal to the listener.
	 */
	public void removeListener(PALServiceListener listener) {
		if (null == listener || !mListeners.containsValue(listener))
			return;

		for (int i = 0; i < mListenerKey; i++) {
			if (mListeners.containsKey(i) && listener.equals(mListeners.get(i))) {
				mListeners.remove(i);
			}
		}
	}

	/**
	 * Keys emptied by removeListener are skipped. The state is recomputed for each listener.
	 */
	public void notifyPALServiceChanged() {
		for (int i = 0; i < mListenerKey; i++) {
			if (!mListeners.containsKey(i))
				continue;
			mListeners.get(i).onServiceStateChanged(getServiceStatus());
		}
	}

	private static int mTestServiceState = -1;

	/**
	 * The checks run in priority order: a test override other than -1, then an unsupported SIM,
	 * roaming, data off or airplane mode, then no location. Example: a supported SIM that is not
	 * roaming, with data on, airplane mode off and no enabled provider, returns
	 * LOCATION_UNAVAILABLE (4).
	 */
	private int getServiceStatus() {
		if (mTestServiceState != -1)
			return mTestServiceState;
		else if (!mSupportedUSIM)
			return PALServiceState.UNSUPPORTED_OPERATOR;
		else if (mIsRoaming)
			return PALServiceState.ROAMING;
		else if (mDataOFF || mAirplainModeOn)
			return PALServiceState.DATA_OFF;
		else if (!mLocationAvailable)
			return PALServiceState.LOCATION_UNAVAILABLE;
		else
			return PALServiceState.AVAILABLE;
	}

	public String getCurrentState() {
		return "SupportedUSIM : " + mSupportedUSIM + ", Roaming : "
				+ mIsRoaming + ", DataON : " + (!mDataOFF)
				+ ", AirplaneMode : " + mAirplainModeOn + ", LocationAvailable : "
				+ mLocationAvailable;
	}

	/**
	 * As a side effect, builds the ICCID-based setting keys, so the getSimRelate getters return
	 * values only after this has run. It returns the matching constant object itself, or "000000"
	 * for any other code, including null.
	 */
	protected String getUSIMOperator() {
		TelephonyManager telManager = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String simOperator = telManager.getSimOperator();

		String iccid = telManager.getSimSerialNumber();

		makeSimRelatePALServiceSettingKey(iccid);

		if (USIMOperator.OPERATOR_SKT.equals(simOperator))
			return USIMOperator.OPERATOR_SKT;
		else if (USIMOperator.OPERATOR_KT02.equals(simOperator))
			return USIMOperator.OPERATOR_KT02;
		else if (USIMOperator.OPERATOR_KT08.equals(simOperator))
			return USIMOperator.OPERATOR_KT08;
		else if (USIMOperator.OPERATOR_LGU.equals(simOperator))
			return USIMOperator.OPERATOR_LGU;
		else
			return "000000";
	}

	protected static Context getContext() {
		return Constants.APP_CONTEXT;
	}

	/**
	 * An inner class, so its callbacks write the enclosing manager's location fields.
	 */
	private class LocationChangeListener implements LocationListener {
		@Override
		public void onLocationChanged(Location newLoc) {
			String.format(
					"Latitude : %f, Longitude : %f, Altitude : %f",
					newLoc.getLatitude(), newLoc.getLongitude(),
					newLoc.getAltitude());

			// A fresh fix stands; only one at 0, 0 falls back to a last known fix.
			mLocation = newLoc;
			if (newLoc.getLatitude() == 0 && newLoc.getLongitude() == 0)
				setBestLocation();
			// Replaces the location only when it is null or at 0, 0; any other fix is kept.
			setDefaultLocationIfEmpty();
		}

		@Override
		public void onProviderDisabled(String provider) {
			mLocationAvailable = false;
			recallRequestLocationUpdates();
		}

		@Override
		public void onProviderEnabled(String provider) {
			mLocationAvailable = true;
			recallRequestLocationUpdates();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Each flag set here is then re-derived by recallRequestLocationUpdates from which
			// providers are enabled, so that check decides the final value.
			switch (status) {
			case LocationProvider.AVAILABLE:
				mLocationAvailable = true;
				recallRequestLocationUpdates();
				break;

			case LocationProvider.OUT_OF_SERVICE:
				mLocationAvailable = false;
				recallRequestLocationUpdates();
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				mLocationAvailable = false;
				recallRequestLocationUpdates();
				break;
			}
		}
	}

	/**
	 * Picks GPS over network again and re-requests updates with the same listener, which replaces
	 * that listener's earlier registration. Listeners are notified even when availability did not
	 * change.
	 */
	private void recallRequestLocationUpdates() {
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationProvider = LocationManager.GPS_PROVIDER;
			mLocationAvailable = true;
		} else if (mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationProvider = LocationManager.NETWORK_PROVIDER;
			mLocationAvailable = true;
		} else {
			mLocationAvailable = false;
		}

		if (mLocationAvailable) {
			mLocationManager.requestLocationUpdates(mLocationProvider, 10000,
					10.0f, mLocationListener);
			setBestLocation();
		}

		notifyPALServiceChanged();
	}

	/**
	 * Takes the first last-known fix from GPS, then network, then the further last location. It
	 * skips null fixes and fixes whose latitude, longitude and altitude are all zero. Example: a
	 * GPS fix at 0,0,0 and a network fix at 1.5,2.0 selects the network fix. When none qualifies,
	 * an existing non-zero mLocation is kept and only a null or 0,0 one becomes the default.
	 */
	private void setBestLocation() {
		Location gpsLocation = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		Location network = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		Location passive = mLocationManager.getLastLocation();

		if (gpsLocation != null && (gpsLocation.getLatitude() != 0.0
				|| gpsLocation.getLongitude() != 0.0
				|| gpsLocation.getAltitude() != 0.0)) {
			mLocation = gpsLocation;
			String.format(
					"Latitude : %f, Longitude : %f, Altitude : %f",
					mLocation.getLatitude(), mLocation.getLongitude(),
					mLocation.getAltitude());
		} else if (network != null && (network.getLatitude() != 0.0
				|| network.getLongitude() != 0.0
				|| network.getAltitude() != 0.0)) {
			mLocation = network;
			String.format(
					"Latitude : %f, Longitude : %f, Altitude : %f",
					mLocation.getLatitude(), mLocation.getLongitude(),
					mLocation.getAltitude());
		} else if (passive != null && (passive.getLatitude() != 0.0
				|| passive.getLongitude() != 0.0
				|| passive.getAltitude() != 0.0)) {
			mLocation = passive;
			String.format(
					"Latitude : %f, Longitude : %f, Altitude : %f",
					mLocation.getLatitude(), mLocation.getLongitude(),
					mLocation.getAltitude());
		} else {
			setDefaultLocationIfEmpty();
		}

		String.format(
				"Latitude : %f, Longitude : %f, Altitude : %f",
				mLocation.getLatitude(), mLocation.getLongitude(),
				mLocation.getAltitude());
	}

	public Location getLocation() {
		return mLocation;
	}

	/**
	 * On SettingNotFoundException the previous value of mAirplainModeOn is kept, which is false if
	 * it was never set.
	 */
	private void queryAirplaneMode() {
		try {
			mAirplainModeOn = Settings.Global.getInt(getContext()
					.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != 0;
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG, "airplane : " + e.getMessage());
		}
	}

	/**
	 * Registered recursively on the whole global settings table, so any global setting change
	 * re-reads airplane mode and notifies listeners.
	 */
	private class AirplaneObserver extends ContentObserver {
		public AirplaneObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			queryAirplaneMode();
			notifyPALServiceChanged();
		}
	}

	/**
	 * Never calls getUSIMOperator, so mSupportedUSIM stays false. Start and stop register nothing,
	 * and the status is UNSUPPORTED_OPERATOR unless a test state is set.
	 */
	private static class EmptyServiceManager extends PALServiceManager {
		public EmptyServiceManager() {
		}
	}

	/**
	 * Operator codes of mobile country code plus network code, compared with
	 * TelephonyManager.getSimOperator().
	 */
	public interface USIMOperator {
		public static final String KOREA_MCC = "450";
		public static final String OPERATOR_SKT = "45005";
		public static final String OPERATOR_KT02 = "45002";
		public static final String OPERATOR_KT08 = "45008";
		public static final String OPERATOR_LGU = "45006";
	}

	private static class KT114ServiceManagerImpl extends PALServiceManager {

		private NetworkReceiver mReceiver;
		private TelephonyManager mTelephonyManager;
		private ServiceStateListener mServiceStateListener;
		private ConnectivityManager mConnectManager;

		/**
		 * Only two of the operator codes count as supported. The identity comparison matches
		 * because getUSIMOperator returns these same constant objects. The data state is read once
		 * here and later refreshed by NetworkReceiver. The default coordinates are set before
		 * setDefaultLocationIfEmpty, so the initial mLocation carries them.
		 */
		public KT114ServiceManagerImpl() {
			String serviceOperatorId = getUSIMOperator();
			mSupportedUSIM = serviceOperatorId == USIMOperator.OPERATOR_KT02
					|| serviceOperatorId == USIMOperator.OPERATOR_KT08 ? true
					: false;

			mConnectManager = (ConnectivityManager) getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mDataOFF = !isDataConnected();
			DEFAULT_LATITUDE = 28.21852260019746;
			DEFAULT_LONGTITUDE = 137.18313254192833;
			setDefaultLocationIfEmpty();
		}

		@Override
		public void start() {
			start(Clients.NO_ID);
		}

		/**
		 * Only the first client of a run does the registration; later starts just add to the
		 * count. The mReceiver null check also prevents registering twice.
		 */
		@Override
		public void start(int id) {
			if (false == onRequestedStarting(id))
				return;

			super.start(id);
			if (null == mReceiver && mSupportedUSIM) {
				mTelephonyManager = (TelephonyManager) getContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				mServiceStateListener = new ServiceStateListener();
				mTelephonyManager.listen(mServiceStateListener,
						PhoneStateListener.LISTEN_SERVICE_STATE);
				IntentFilter dataFilter = new IntentFilter();
				dataFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

				mReceiver = new NetworkReceiver();
				getContext().registerReceiver(mReceiver, dataFilter);
			}
		}

		@Override
		public void stop() {
			stop(Clients.NO_ID);
		}

		/**
		 * Teardown runs only when the last client leaves. An IllegalArgumentException from
		 * unregistering is logged, and mReceiver is cleared either way.
		 */
		@Override
		public void stop(int id) {
			if (!onRequestedStopping(id))
				return;

			super.stop(id);
			if (mSupportedUSIM) {
				try {
					getContext().unregisterReceiver(mReceiver);
					mTelephonyManager.listen(mServiceStateListener,
							PhoneStateListener.LISTEN_NONE);
					mTelephonyManager = null;
					mServiceStateListener = null;
				} catch (IllegalArgumentException e) {
					Log.e(TAG,
							"IllegalArgumentException, already unregistered");
				}
				mReceiver = null;
			}
		}

		/**
		 * On each connectivity broadcast, re-derives the data and roaming flags, then notifies
		 * listeners.
		 */
		private class NetworkReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
					mDataOFF = !isDataConnected();
					if (mTelephonyManager != null) {
						mIsRoaming = mTelephonyManager.isNetworkRoaming();
					}
					notifyPALServiceChanged();
				}
			}
		}

		private class ServiceStateListener extends PhoneStateListener {
			@Override
			public void onServiceStateChanged(ServiceState serviceState) {
				if (mTelephonyManager != null) {
					mIsRoaming = mTelephonyManager.isNetworkRoaming();
				}
				notifyPALServiceChanged();
			}
		}

		/**
		 * Counts as connected when either the mobile or the Wi-Fi network is connected.
		 */
		public boolean isDataConnected() {

			NetworkInfo mobileInfo = mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			return mobileInfo.isConnected() || wifiInfo.isConnected();
		}
	}

	/**
	 * Gives each SIM its own setting keys. A null ICCID concatenates to, for example,
	 * "ServiceKeynull".
	 */
	private void makeSimRelatePALServiceSettingKey(String iccid) {
		mPALServiceKey = "ServiceKey" + iccid;
		mPALServiceAgreementKey = "AgreementKey" + iccid;
		mPALServiceProvisionKey = "ProvisionKey" + iccid;
	}

	public String getSimRelatePALServiceKey() {
		return mPALServiceKey;
	}

	public String getSimRelatePALServiceAgreementKey() {
		return mPALServiceAgreementKey;
	}

	public String getSimRelatePALServiceProvisionKey() {
		return mPALServiceProvisionKey;
	}

	protected boolean existsNoIdClient() {
		return mNoIdClientCount > 0;
	}

	/**
	 * Records the client and returns true only when no client was registered before. Example:
	 * start(5) and then start(-1) return true and then false.
	 */
	protected boolean onRequestedStarting(int id) {
		boolean started = existsNoIdClient() || mClientIds.size() > 0;
		addClient(id);

		return !started;
	}

	/**
	 * Returns true only when this removal leaves neither id clients nor no-id clients.
	 */
	protected boolean onRequestedStopping(int id) {
		removeClient(id);

		boolean stopped = !existsNoIdClient() && mClientIds.size() <= 0;
		return stopped;
	}

	private void addClient(int id) {
		if (id == Clients.NO_ID)
			++mNoIdClientCount;
		else
			mClientIds.add(id);
	}

	private void removeClient(int id) {
		if (id == Clients.NO_ID)
			--mNoIdClientCount;
		else
			mClientIds.remove(id);
	}

	protected String getClientInfo() {
		return "noIdClientCount-" + mNoIdClientCount + ", IdClientCount-"
				+ mClientIds.size();
	}

	/**
	 * Creates a new Location with the default latitude and longitude; its altitude stays 0.
	 */
	public void setDefaultLocationIfEmpty() {
		if (null == mLocation
				|| (mLocation.getLatitude() == 0 && mLocation.getLongitude() == 0)) {
			Log.e(TAG, "setDefaultLocation");
			mLocation = new Location("default");
			mLocation.setLatitude(DEFAULT_LATITUDE);
			mLocation.setLongitude(DEFAULT_LONGTITUDE);
		}
	}

	/**
	 * Any value other than -1 forces getServiceStatus to return it for every instance; -1 restores
	 * normal evaluation.
	 */
	public static void setTestServiceState(int newState) {
		mTestServiceState = newState;
	}
}
