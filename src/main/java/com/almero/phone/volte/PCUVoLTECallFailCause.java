/*
 * Holds int constants for call end causes, video switch results and network transitions, set in
 * bands by value: small codes, values from 256, codes with the 0x7000 and 0x7001 prefixes, and a
 * catch-all.
 */
package com.almero.phone.volte;

public interface PCUVoLTECallFailCause {
	
	public static final int NORMAL_CLEARING 						= 16;
	public static final int UNOBTAINABLE_NUMBER 					= 1;
	public static final int USER_BUSY 								= 17;
	
	public static final int VOLTE_CAUSE_START 						= 256;

	public static final int ALTERNATIVE_SERVICE 					= 380;
	
	/**
	 * These three share the 0x7001 prefix and differ only in the low word: 1 for accept, 2 for
	 * reject, 3 for error.
	 */
	public static final int SWITCH_VT_REQUEST_ACCEPT 				= 0x70010001;
	public static final int SWITCH_VT_REQUEST_REJECT 				= 0x70010002;
	public static final int SWITCH_VT_REQUEST_ERROR 				= 0x70010003;

	
	public static final int NETWORK_WIFI_TO_LTE 					= 0x70000001;
	public static final int NETWORK_LTE_TO_3G 						= 0x70000002;
	public static final int NETWORK_WIFI_TO_3G 						= 0x70000003;
	public static final int NETWORK_OUT_OF_SERVICE 					= 0x70000004;
	public static final int NETWORK_NO_ISIM_LOAD 					= 0x70000005;
	
	public static final int DISCONNECTED_BY_SRVCC 					= 0x70000010;
	
	public static final int VOLTE_CAUSE_END 						= 0x7000FFFF;

	/**
	 * Equals Integer.MAX_VALUE, which is higher than every other code here.
	 */
	public static final int ERROR_UNSPECIFIED 						= 0x7FFFFFFF;
	
}
