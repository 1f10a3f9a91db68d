/*
 * Holds the shared constants for group calls: the broadcast actions the call side and the SMS or
 * VoLTE side use to exchange requests and replies, the extra keys on those intents, message type
 * ids and connection states. The SMS and VoLTE message ids overlap (1 and 2 appear in both sets),
 * so a receiver must check the intent action before reading the id.
 */
package com.almero.phone;

public class PCUPhoneGroupCall {
	/**
	 * Request goes from the call side to SMS; the response action below carries the reply back.
	 */
	public static final String GROUPCALL_REQUEST = "android.intent.action.GROUPCALL_FROM_CALL_TO_SMS";
	public static final String GROUPCALL_RESPONSE = "android.intent.action.GROUPCALL_FROM_SMS_TO_CALL";
	
	/*STOC : SMS to Callmanager*/
	public static final String EXTRA_STOC_MSGID = "Type";
	public static final String EXTRA_STOC_DATA = "data";
	
	public static final String EXTRA_STOC_STATE = "state";
	public static final String EXTRA_STOC_SVRMSG = "msg";
	
	/*CTOS : Callmanager to SMS*/
	public static final String EXTRA_CTOS_MSGID = "Type";
	/**
	 * These key strings equal the STOC ones above, so one reader can parse the extras in either
	 * direction.
	 */
	public static final String EXTRA_CTOS_DATA = "data";
	
	public static final int MAX_GROUPCALL_COUNT = 9;	
	public static final String SMS_GROUPCALL_SERVER_NUMBER = "0197005865"; 
		
    public static final int SMS_GROUPCALL_REQUEST_MSGID = 1;
    
    public static final int SMS_GROUPCALL_INVITATION_MSGID = 2;
    
    //==============================================================================
    /** Server notice message ids */
    public static final int SMS_GROUPCALL_SERVER_NOTICE_MSGID = 0x80;
    /**
     * Server notices start at 0x80, above the small client ids, and 0xFF marks the end of the
     * call.
     */
    public static final int SMS_GROUPCALL_SERVER_ERROR_NOTICE_MSGID = 0x81;
    public static final int SMS_GROUPCALL_SERVER_CALL_END_MSGID = 0xFF;
    //==============================================================================
    public static final int SMS_GROUPCALL_JOIN_INFO_MSGID = 11;
    public static final int SMS_GROUPCALL_JOIN_FAIL_INFO_MSGID = 12;
    public static final int SMS_GROUPCALL_EXIT_INFO_MSGID = 13;
    
    /**
     * Negative, so it can never clash with any positive id sent by the server.
     */
    public static final int SMS_GROUPCALL_MMS_FAILED_MSGID = -0x01;
    
    //Groupcall-VoLTE
	public static final int VOLTE_GROUPCALL_CURRENT_INFO_MSGID = 1;
    public static final int VOLTE_GROUPCALL_INVITATION_MSGID = 2;
    public static final String VOLTE_GROUPCALL_REQUEST = "android.intent.action.GROUPCALL_FROM_CALL_TO_VOLTE";
    public static final String VOLTE_GROUPCALL_RESPONSE = "android.intent.action.GROUPCALL_FROM_VOLTE_TO_CALL";
    
    /**
     * State values skip 2, so they are not a dense range to index by.
     */
    public static final int GROUPCALL_STATE_DISCONNECTED = 0;
    public static final int GROUPCALL_STATE_CONNECTED = 1;
    public static final int GROUPCALL_STATE_ALERTING = 3;
    public static final int GROUPCALL_STATE_NOTALERTING = 4;	
}
