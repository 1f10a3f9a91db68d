package com.almero.talk;

public final class R {
    public static final class string {

        public static final int other_settings_title = 2131427507;

        public static final int order_by_rank = 2131427588;
        public static final int order_by_distance = 2131427589;

        public static final int pal_category_with_distance = 2131427586;
        public static final int pal_category_without_distance = 2131427587;
        public static final int pal_searching_text = 2131427592;
        public static final int pal_directory_name = 2131427590;
        public static final int pal_contact_count_on_header = 2131427591;

        public static final int pal_contact_save = 2131427601;
        public static final int pal_contact_save_long_press = 2131427602;
        public static final int pal_contact_view_map_long_press = 2131427603;

        public static final int pal_settings_path_toast = 2131427604;

        public static final int pal_network_error_msg = 2131427605;

        public static final int pal_next_page_msg_with_page = 2131427599;
        public static final int pal_no_more_page_msg = 2131427600;

        public static final int pal_service_not_all_agree_toast = 2131427624;
        public static final int pal_service_use_text = 2131427625;

        public static final int percentage = 2131427838;

        public static final int progress_notifier_message = 2131427850;

        public static final int player_started = 2131428133;

        public static final int player_stopped = 2131428134;

        public static final int progressdialog_cancel = 2131427883;

        public static final int private_num = 2131427433;

        public static final int provision_body_top_text = 2131427615;
        public static final int provision_agree_text = 2131427617;
        public static final int provision_GPS_text = 2131427618;
        public static final int provision_GPS_underline_text = 2131427619;
        public static final int provision_body_middle_text = 2131427616;
        public static final int provision_agree_button_text = 2131427622;

        public static final int preference_category_ringtone = 2131428178;

        public static final int other_settings = 2131428141;
        public static final int outgoing_call = 2131428423;

        public static final int onscreenShowDialpadText = 2131428113;

        public static final int onscreenSwapCallsText = 2131428117;

        public static final int onscreenVideoCallText = 2131428121;

        public static final int onscreenSwitchCameraText = 2131428123;

        public static final int overflowMergeMenuItemText =
                2131428107;

        public static final int overflowAddMenuItemText =
                2131428106;

        public static final int overflowHoldMenuItemText =
                2131428104;

        public static final int overflowResumeMenuItemText =
                2131428105;

        public static final int overflowSwapMenuItemText =
                2131428108;

        public static final int overflowAddParticipantMenuItemText =
                2131428109;

        public static final int overflowManageConferenceMenuItemText =
                2131428110;

        public static final int organizationLabelsGroup = 2131427737;

        public static final int postalLabelsGroup = 
        	2131427735;
        public static final int postal_address = 2131427741;
        public static final int postal_city = 2131427757;
        public static final int postal_country = 2131427760;
        public static final int postal_neighborhood = 2131427756;
        public static final int postal_pobox = 2131427755;
        public static final int postal_postcode = 2131427759;
        public static final int postal_region = 2131427758;
        public static final int postal_street = 2131427754;

        public static final int phoneLabelsGroup = 
        	2131427733;

        public static final int payphone = 2131427434;

        public static final int pause_prompt_str = 2131428035;

        public static final int pause_prompt_yes = 2131428037;

        public static final int pause_prompt_no = 2131428038;

        public static final int phoneAppLabel = 2131428024;

        public static final int pcu_button_dial = 2131428194;
        public static final int pcu_button_message = 2131428195;
        public static final int pcu_button_refusal_message = 2131428197;
        public static final int pcu_button_refusal_message_cancel = 2131428198;
        public static final int pcu_button_refusal_message_edit = 2131428199;
        public static final int pcu_button_video_call = 2131428196;
        public static final int pcu_calllog_All = 2131428240;
        public static final int pcu_calllog_Call_Reject = 2131428247;
        public static final int pcu_calllog_Call_UnReject = 2131428248;
        public static final int pcu_calllog_Cancel = 2131428301;
        public static final int pcu_calllog_Check_All = 2131428285;
        public static final int pcu_calllog_Confirm_Reject_Info = 2131428259;
        public static final int pcu_calllog_Confirm_Spam_Info = 2131428261;
        public static final int pcu_calllog_Confirm_Spam_Register_Info = 2131428262;
        public static final int pcu_calllog_Confirm_Unreject_Info = 2131428260;
        public static final int pcu_calllog_Delete = 2131428246;
        public static final int pcu_calllog_Deleted = 2131428258;
        public static final int pcu_calllog_Detail_View = 2131428302;
        public static final int pcu_calllog_Dialed_Video_Call = 2131428277;
        public static final int pcu_calllog_Dialed_Voice_Call = 2131428272;
        public static final int pcu_calllog_Dialed_Voice_Calls = 2131428243;
        public static final int pcu_calllog_Done = 2131428300;
        public static final int pcu_calllog_Forwarded = 2131428292;
        public static final int pcu_calllog_Line_Number = 2131428274;
        public static final int pcu_calllog_Log_is_empty = 2131428294;
        public static final int pcu_calllog_MINISTRY_FOREIGN_AFFAIRS_TRADE = 2131427650;
        public static final int pcu_calllog_Message = 2131428256;
        public static final int pcu_calllog_MessageCall = 2131427649;
        public static final int pcu_calllog_Message_Call = 2131427629;
        public static final int pcu_calllog_Message_PERM = 2131428284;
        public static final int pcu_calllog_Message_SPAM = 2131428283;
        public static final int pcu_calllog_Message_was_deleted = 2131428282;
        public static final int pcu_calllog_Messages = 2131428245;
        public static final int pcu_calllog_Missed_Calls = 2131428241;
        public static final int pcu_calllog_Missed_Video_Call = 2131428279;
        public static final int pcu_calllog_Missed_Voice_Call = 2131428273;
        public static final int pcu_calllog_No_Number_Info = 2131427626;
        public static final int pcu_calllog_No_Number_Selected = 2131428298;
        public static final int pcu_calllog_No_content = 2131428289;
        public static final int pcu_calllog_No_subject = 2131428290;
        public static final int pcu_calllog_Pay_phone = 2131427628;
        public static final int pcu_calllog_Private_number = 2131427627;
        public static final int pcu_calllog_Question = 2131428264;
        public static final int pcu_calllog_Received_Message = 2131428280;
        public static final int pcu_calllog_Received_Video_Call = 2131428278;
        public static final int pcu_calllog_Received_Voice_Call = 2131428271;
        public static final int pcu_calllog_Received_Voice_Calls = 2131428242;
        public static final int pcu_calllog_Recent_Calls = 2131428295;
        public static final int pcu_calllog_Rejected_Video_Call = 2131428276;
        public static final int pcu_calllog_Rejected_Voice_Call = 2131428275;
        public static final int pcu_calllog_Report_Spam = 2131428249;
        public static final int pcu_calllog_Report_Spam_Ask = 2131428250;
        public static final int pcu_calllog_Report_Spam_Register = 2131428251;
        public static final int pcu_calllog_S_And_D_others = 2131427630;
        public static final int pcu_calllog_Save_Contact = 2131428252;
        public static final int pcu_calllog_Sent_Message = 2131428281;
        public static final int pcu_calllog_Service_0192008282 = 2131427644;
        public static final int pcu_calllog_Service_114 = 2131427645;
        public static final int pcu_calllog_Service_S24 = 2131427635;
        public static final int pcu_calllog_Service_S240 = 2131427636;
        public static final int pcu_calllog_Service_S40 = 2131427633;
        public static final int pcu_calllog_Service_S400 = 2131427634;
        public static final int pcu_calllog_Service_S71 = 2131427637;
        public static final int pcu_calllog_Service_S710 = 2131427638;
        public static final int pcu_calllog_Service_S72 = 2131427639;
        public static final int pcu_calllog_Service_S720 = 2131427640;
        public static final int pcu_calllog_Service_S88_1 = 2131427631;
        public static final int pcu_calllog_Service_S88_2 = 2131427632;
        public static final int pcu_calllog_Service_S91 = 2131427643;
        public static final int pcu_calllog_Service_S99 = 2131427641;
        public static final int pcu_calllog_Service_S990 = 2131427642;
        public static final int pcu_calllog_TRoaming_Center = 2131427651;
        public static final int pcu_calllog_The_seleted_count_is_full = 2131428297;
        public static final int pcu_calllog_This_number_has_been_already_selected = 2131428296;
        public static final int pcu_calllog_Total_Time = 2131428293;
        public static final int pcu_calllog_Uncheck_All = 2131428286;
        public static final int pcu_calllog_Unknown_number = 2131427646;
        public static final int pcu_calllog_Unsaved_Number = 2131428266;
        public static final int pcu_calllog_Video_Call = 2131428257;
        public static final int pcu_calllog_Video_Calls = 2131428244;
        public static final int pcu_calllog_View_Contact = 2131428253;
        public static final int pcu_calllog_VoLTE_Call = 2131428270;
        public static final int pcu_calllog_Voice_Call = 2131428255;
        public static final int pcu_calllog_add_secret_contact = 2131428304;
        public static final int pcu_calllog_autoanswer = 2131428311;
        public static final int pcu_calllog_call_log_item_count = 2131428269;
        public static final int pcu_calllog_call_log_item_count_land = 2131428267;
        public static final int pcu_calllog_call_settings = 2131428265;
        public static final int pcu_calllog_confirm_add_to_contact = 2131428263;
        public static final int pcu_calllog_confirm_no = 2131428315;
        public static final int pcu_calllog_confirm_yes = 2131428314;
        public static final int pcu_calllog_copied_to_clipboard = 2131428268;
        public static final int pcu_calllog_copy_clipboard = 2131428254;
        public static final int pcu_calllog_giveMeCall = 2131428287;
        public static final int pcu_calllog_header_today = 2131428305;
        public static final int pcu_calllog_header_yesterday = 2131428306;
        public static final int pcu_calllog_launcher_title = 2131428237;
        public static final int pcu_calllog_max_seleted_noti = 2131428299;
        public static final int pcu_calllog_menu_item_volte_cnap = 2131428307;
        public static final int pcu_calllog_message_locked = 2131428291;
        public static final int pcu_calllog_recentCalls_call_settings = 2131428320;
        public static final int pcu_calllog_recentCalls_calllog = 2131428317;
        public static final int pcu_calllog_recentCalls_delete = 2131428318;
        public static final int pcu_calllog_recentCalls_deleteAll = 2131428239;
        public static final int pcu_calllog_recentCalls_empty = 2131428238;
        public static final int pcu_calllog_recentCalls_search = 2131428316;
        public static final int pcu_calllog_recentCalls_spam = 2131428319;
        public static final int pcu_calllog_record_count = 2131428310;
        public static final int pcu_calllog_recordfile_deleteed = 2131428312;
        public static final int pcu_calllog_showDownloadPack = 2131428288;
        public static final int pcu_calllog_sms_emergency = 2131427648;
        public static final int pcu_calllog_sms_emergency_confirm = 2131427647;
        public static final int pcu_calllog_title = 2131428323;
        public static final int pcu_calllog_view_secret = 2131428303;
        public static final int pcu_calllog_volte_cnap_guide_connect_to_4g_network = 2131428308;
        public static final int pcu_calllog_volte_cnap_guide_hd_setting_on_and_connect_to_4g_network = 2131428309;
        public static final int pcu_calllog_vt_not_support_nfc_tag = 2131428313;
        public static final int pcu_callui_accept = 2131428010;
        public static final int pcu_callui_activity_not_found = 2131427960;
        public static final int pcu_callui_autoanswer_elapsed_time = 2131427961;
        public static final int pcu_callui_autoanswer_recording = 2131427962;
        public static final int pcu_callui_autoanswer_transfering = 2131427963;
        public static final int pcu_callui_call = 2131427964;
        public static final int pcu_callui_dialpad = 2131427965;
        public static final int pcu_callui_dialpad_eight = 2131427973;
        public static final int pcu_callui_dialpad_five = 2131427970;
        public static final int pcu_callui_dialpad_four = 2131427969;
        public static final int pcu_callui_dialpad_nine = 2131427974;
        public static final int pcu_callui_dialpad_one = 2131427966;
        public static final int pcu_callui_dialpad_pound = 2131427977;
        public static final int pcu_callui_dialpad_seven = 2131427972;
        public static final int pcu_callui_dialpad_six = 2131427971;
        public static final int pcu_callui_dialpad_star = 2131427975;
        public static final int pcu_callui_dialpad_three = 2131427968;
        public static final int pcu_callui_dialpad_two = 2131427967;
        public static final int pcu_callui_dialpad_zero = 2131427976;
        public static final int pcu_callui_drawingtool = 2131427978;
        public static final int pcu_callui_emergency_call_name = 2131428003;
        public static final int pcu_callui_endcall = 2131427979;
        public static final int pcu_callui_extreme_volume = 2131427980;
        public static final int pcu_callui_hold = 2131427981;
        public static final int pcu_callui_incoming_message_autoanswer = 2131427982;
        public static final int pcu_callui_incoming_popup_item_autoanswer = 2131427985;
        public static final int pcu_callui_incoming_popup_item_new_message = 2131427984;
        public static final int pcu_callui_incoming_popup_title = 2131427983;
        public static final int pcu_callui_international_call = 2131427986;
        public static final int pcu_callui_message = 2131427987;
        public static final int pcu_callui_ministry_foreign_affairs = 2131427988;
        public static final int pcu_callui_noise_reduction = 2131427989;
        public static final int pcu_callui_number_private = 2131427990;
        public static final int pcu_callui_number_unknown = 2131427991;
        public static final int pcu_callui_record = 2131427992;
        public static final int pcu_callui_reject = 2131428011;
        public static final int pcu_callui_save_contact = 2131427993;
        public static final int pcu_callui_skt_lost_call_center = 2131428005;
        public static final int pcu_callui_skt_lost_dialing_to_owner = 2131428006;
        public static final int pcu_callui_skt_multicall_answer_option = 2131428007;
        public static final int pcu_callui_skt_numberplus = 2131428008;
        public static final int pcu_callui_skt_troaming = 2131428009;
        public static final int pcu_callui_state_dialing = 2131427994;
        public static final int pcu_callui_state_disconnected = 2131427995;
        public static final int pcu_callui_state_disconnecting = 2131427996;
        public static final int pcu_callui_state_hd_dialing = 2131428012;
        public static final int pcu_callui_state_hd_disconnecting = 2131428013;
        public static final int pcu_callui_state_hd_incall = 2131428014;
        public static final int pcu_callui_state_incall = 2131427997;
        public static final int pcu_callui_switch_to_vt = 2131428015;
        public static final int pcu_callui_switch_vt_confirm_content = 2131428016;
        public static final int pcu_callui_switch_vt_confirm_content_oc = 2131428017;
        public static final int pcu_callui_switch_vt_confirm_title = 2131428018;
        public static final int pcu_callui_switch_vt_error = 2131428019;
        public static final int pcu_callui_switch_vt_rejected = 2131428023;
        public static final int pcu_callui_switch_vt_request_content = 2131428020;
        public static final int pcu_callui_switch_vt_request_content_oc = 2131428021;
        public static final int pcu_callui_switch_vt_request_title = 2131428022;
        public static final int pcu_callui_transfer_call = 2131427998;
        public static final int pcu_callui_unhold = 2131427999;
        public static final int pcu_callui_videocall = 2131428000;
        public static final int pcu_callui_view_contact = 2131428001;
        public static final int pcu_callui_vtouch_guide = 2131428002;
        public static final int pcu_callui_wideband = 2131428004;
        public static final int pcu_card_title_call_ended = 2131428212;
        public static final int pcu_card_title_connecting = 2131428214;
        public static final int pcu_card_title_dialing = 2131428210;
        public static final int pcu_card_title_hanging_up = 2131428213;
        public static final int pcu_card_title_incoming_call = 2131428211;
        public static final int pcu_card_title_on_hold = 2131428209;
        public static final int pcu_contacts_title = 2131428325;
        public static final int pcu_dialer_3ddial_guide = 2131428344;
        public static final int pcu_dialer_activity_not_found = 2131428348;
        public static final int pcu_dialer_description_delete_button = 2131428333;
        public static final int pcu_dialer_description_message_button = 2131428331;
        public static final int pcu_dialer_description_voicecall_button = 2131428329;
        public static final int pcu_dialer_description_voltecall_button = 2131428330;
        public static final int pcu_dialer_description_vtcall_button = 2131428332;
        public static final int pcu_dialer_dial_call_settings = 2131428335;
        public static final int pcu_dialer_etiquette_mode_off = 2131428342;
        public static final int pcu_dialer_etiquette_mode_on = 2131428341;
        public static final int pcu_dialer_instant_letter_guide_text = 2131428361;
        public static final int pcu_dialer_instant_letter_toast_guide_change_setting = 2131428365;
        public static final int pcu_dialer_instant_letter_toast_guide_dialer = 2131428363;
        public static final int pcu_dialer_instant_letter_toast_guide_input_number = 2131428362;
        public static final int pcu_dialer_instant_letter_toast_guide_long_press_call_btn = 2131428364;
        public static final int pcu_dialer_invalid_speeddial = 2131428339;
        public static final int pcu_dialer_launcher_title = 2131428321;
        public static final int pcu_dialer_menu_item_instant_letter = 2131428360;
        public static final int pcu_dialer_menu_oem_dial = 2131428386;
        public static final int pcu_dialer_msg_call = 2131428336;
        public static final int pcu_dialer_mute_mode_off = 2131428343;
        public static final int pcu_dialer_no_outgoing_log = 2131428340;
        public static final int pcu_dialer_pause = 2131428338;
        public static final int pcu_dialer_quick_add_cancel = 2131428350;
        public static final int pcu_dialer_quick_add_more = 2131428351;
        public static final int pcu_dialer_quick_add_save = 2131428349;
        public static final int pcu_dialer_rad_call_etc = 2131428357;
        public static final int pcu_dialer_rad_call_korea = 2131428356;
        public static final int pcu_dialer_rad_popup_message = 2131428358;
        public static final int pcu_dialer_rad_reference = 2131428359;
        public static final int pcu_dialer_recent_calllog = 2131428347;
        public static final int pcu_dialer_save_to_contacts = 2131428328;
        public static final int pcu_dialer_skt_change_call_mode_text = 2131428384;
        public static final int pcu_dialer_skt_change_call_mode_title = 2131428383;
        public static final int pcu_dialer_skt_change_call_mode_toast = 2131428385;
        public static final int pcu_dialer_speedDialDuplicatedToast = 2131428354;
        public static final int pcu_dialer_speedDialSavedToast = 2131428346;
        public static final int pcu_dialer_speeddial_guide = 2131428345;
        public static final int pcu_dialer_speeddial_message = 2131428353;
        public static final int pcu_dialer_speeddial_setting = 2131428334;
        public static final int pcu_dialer_speeddial_title = 2131428352;
        public static final int pcu_dialer_title = 2131428322;
        public static final int pcu_dialer_vt_msg_call = 2131428355;
        public static final int pcu_dialer_wait = 2131428337;
        public static final int pcu_favorites_title = 2131428324;
        public static final int pcu_groups_title = 2131428326;
        public static final int pcu_importants_title = 2131428327;
        public static final int pcu_isp_deselect_all = 2131427653;
        public static final int pcu_isp_select_all = 2131427652;
        public static final int pcu_isp_selected = 2131427654;
        public static final int pcu_overflow_menu_ect = 2131428205;
        public static final int pcu_overflow_menu_record = 2131428206;
        public static final int pcu_phone_dialer_num_0 = 2131428225;
        public static final int pcu_phone_dialer_num_1 = 2131428215;
        public static final int pcu_phone_dialer_num_2 = 2131428216;
        public static final int pcu_phone_dialer_num_3 = 2131428217;
        public static final int pcu_phone_dialer_num_4 = 2131428218;
        public static final int pcu_phone_dialer_num_5 = 2131428219;
        public static final int pcu_phone_dialer_num_6 = 2131428220;
        public static final int pcu_phone_dialer_num_7 = 2131428221;
        public static final int pcu_phone_dialer_num_8 = 2131428222;
        public static final int pcu_phone_dialer_num_9 = 2131428223;
        public static final int pcu_phone_dialer_num_pound = 2131428226;
        public static final int pcu_phone_dialer_num_star = 2131428224;
        public static final int pcu_recording_elapsed_time = 2131428208;
        public static final int pcu_recording_in_progress = 2131428207;
        public static final int pcu_refusal_message_1 = 2131428200;
        public static final int pcu_refusal_message_2 = 2131428201;
        public static final int pcu_refusal_message_3 = 2131428202;
        public static final int pcu_refusal_message_4 = 2131428203;
        public static final int pcu_refusal_message_5 = 2131428204;
    }
}
