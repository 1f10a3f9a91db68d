package com.android.dialer;

public final class R {
  public static final class dimen {
    public static final int account_icon_margin = 0x7f0800d3;

    public static final int account_icon_width = 0x7f0800d2;

    public static final int accountheader_min_line_item_height = 0x7f0800b0;

    public static final int action_bar_elevation = 0x7f080031;

    public static final int action_bar_height = 0x7f08002f;

    public static final int action_bar_height_large = 0x7f080030;

    public static final int actionbar_and_tab_height = 0x7f080033;

    public static final int actionbar_cancel_btn_background_bottom_margin = 0x7f0800d8;

    public static final int actionbar_cancel_btn_background_height = 0x7f0800d5;

    public static final int actionbar_cancel_btn_background_left_margin = 0x7f0800d7;

    public static final int actionbar_cancel_btn_background_right_margin = 0x7f0800d9;

    public static final int actionbar_cancel_btn_background_top_margin = 0x7f0800d6;

    public static final int actionbar_cancel_btn_background_width = 0x7f0800d4;

    public static final int actionbar_contentInsetStart = 0x7f080034;

    public static final int activity_horizontal_margin = 0x7f080149;

    public static final int activity_vertical_margin = 0x7f08014a;

    public static final int arrow_height_padding = 0x7f0800f4;

    public static final int arrow_left_padding = 0x7f0800f2;

    public static final int arrow_right_padding = 0x7f0800f3;

    public static final int auto_hide_empty_text1_size = 0x7f0800b8;

    public static final int auto_hide_empty_text1_top_margin = 0x7f0800b9;

    public static final int auto_hide_empty_text2_size = 0x7f0800bb;

    public static final int button_cluster_horizontal_padding = 0x7f080117;

    public static final int call_banner_height = 0x7f080105;

    public static final int call_banner_name_number_right_padding = 0x7f080112;

    public static final int call_banner_primary_call_container_top_padding = 0x7f080109;

    public static final int call_banner_side_padding = 0x7f080108;

    public static final int call_button_height = 0x7f080018;

    public static final int call_button_margin_horizontal = 0x7f080119;

    public static final int call_button_margin_vertical = 0x7f080118;

    public static final int call_card_anim_translate_y_offset = 0x7f08012a;

    public static final int call_detail_bottom_margin = 0x7f080011;

    public static final int call_detail_button_spacing = 0x7f08000e;

    public static final int call_detail_header_bottom_margin = 0x7f080013;

    public static final int call_detail_header_top_margin = 0x7f080012;

    public static final int call_detail_horizontal_margin = 0x7f08000f;

    public static final int call_detail_top_margin = 0x7f080010;

    public static final int call_detail_translation_z = 0x7f080014;

    public static final int call_label_text_size = 0x7f080111;

    public static final int call_log_action_height = 0x7f080045;

    public static final int call_log_action_horizontal_padding = 0x7f080040;

    public static final int call_log_actions_left_padding = 0x7f080041;

    public static final int call_log_call_action_size = 0x7f080004;

    public static final int call_log_call_action_width = 0x7f080005;

    public static final int call_log_day_group_padding_bottom = 0x7f080048;

    public static final int call_log_day_group_padding_top = 0x7f080047;

    public static final int call_log_expanded_translation_z = 0x7f080046;

    public static final int call_log_icon_margin = 0x7f080006;

    public static final int call_log_indent_margin = 0x7f08000a;

    public static final int call_log_inner_margin = 0x7f080007;

    public static final int call_log_item_extra_padding_vertical = 0x7f08002b;

    public static final int call_log_list_item_actions_text_size = 0x7f080044;

    public static final int call_log_list_item_height = 0x7f08000c;

    public static final int call_log_name_margin_bottom = 0x7f08000b;

    public static final int call_log_outer_margin = 0x7f080008;

    public static final int call_log_primary_text_size = 0x7f080042;

    public static final int call_log_secondary_text_size = 0x7f080043;

    public static final int call_log_start_margin = 0x7f080009;

    public static final int call_name_text_min_size = 0x7f080110;

    public static final int call_name_text_size = 0x7f08010f;

    public static final int call_provider_small_icon_size = 0x7f080017;

    public static final int call_status_text_size = 0x7f08010e;

    public static final int conference_call_manager_button_dimension = 0x7f080130;

    public static final int conference_call_manager_padding_top = 0x7f08012f;

    public static final int contact_bottom_tab_content_height = 0x7f0800ff;

    public static final int contact_bottom_tab_content_width = 0x7f080100;

    public static final int contact_bottom_tab_height = 0x7f0800fe;

    public static final int contact_bottom_tab_icon_size = 0x7f080101;

    public static final int contact_bottom_tab_icon_top_margin = 0x7f080102;

    public static final int contact_bottom_tab_text_size = 0x7f080103;

    public static final int contact_browser_list_header_left_margin = 0x7f080081;

    public static final int contact_browser_list_header_right_margin = 0x7f080082;

    public static final int contact_browser_list_item_gap_between_image_and_text = 0x7f08008c;

    public static final int contact_browser_list_item_photo_size = 0x7f08008b;

    public static final int contact_browser_list_item_text_indent = 0x7f080083;

    public static final int contact_browser_list_item_text_side_margin = 0x7f0800c7;

    public static final int contact_browser_list_item_text_size = 0x7f08008a;

    public static final int contact_browser_list_right_margin = 0x7f0800bf;

    public static final int contact_browser_list_top_margin = 0x7f08008d;

    public static final int contact_filter_icon_size = 0x7f08007f;

    public static final int contact_filter_image_and_text_gap_margin = 0x7f08007c;

    public static final int contact_filter_indicator_width = 0x7f0800ae;

    public static final int contact_filter_item_min_height = 0x7f08007e;

    public static final int contact_filter_left_margin = 0x7f08007b;

    public static final int contact_filter_right_margin = 0x7f08007d;

    public static final int contact_list_card_elevation = 0x7f0800a1;

    public static final int contact_list_no_photo_item_text_indent = 0x7f0800c0;

    public static final int contact_list_search_progress_margintop = 0x7f0800b6;

    public static final int contact_list_section_header_width = 0x7f080084;

    public static final int contact_phone_list_empty_description_padding = 0x7f08008f;

    public static final int contact_phone_list_empty_description_size = 0x7f08008e;

    public static final int contact_photo_size = 0x7f08000d;

    public static final int contact_search_marginleft = 0x7f0800b1;

    public static final int contact_search_marginleft_with_icon = 0x7f0800b2;

    public static final int contact_search_marginright = 0x7f0800b3;

    public static final int contact_search_marginright_with_delete = 0x7f0800b4;

    public static final int contact_tile_divider_padding = 0x7f080076;

    public static final int contact_tile_divider_width = 0x7f080019;

    public static final int contact_tile_height_to_width_ratio = 0x7f08001b;

    public static final int contact_tile_info_button_height_and_width = 0x7f08001a;

    public static final int contact_tile_list_padding_top = 0x7f08007a;

    public static final int contact_tile_shadowbox_height = 0x7f080079;

    public static final int contact_tile_start_end_whitespace = 0x7f080077;

    public static final int contact_tile_text_bottom_padding = 0x7f08001d;

    public static final int contact_tile_text_side_padding = 0x7f08001c;

    public static final int contacts_bottom_button_height = 0x7f0800af;

    public static final int contacts_button_text_size = 0x7f0800a2;

    public static final int contacts_list_button_bg_height = 0x7f0800bc;

    public static final int contacts_list_button_height = 0x7f0800a5;

    public static final int contacts_list_button_side_margin = 0x7f0800a4;

    public static final int contacts_list_call_button_right_margin = 0x7f0800cb;

    public static final int contacts_list_call_message_icon_gap = 0x7f0800ce;

    public static final int contacts_list_checkbox_fast_scroll_gap = 0x7f0800cd;

    public static final int contacts_list_checkbox_left_margin = 0x7f0800ca;

    public static final int contacts_list_checkbox_right_margin = 0x7f0800c9;

    public static final int contacts_list_checkbox_size = 0x7f0800c8;

    public static final int contacts_list_default_height = 0x7f0800bd;

    public static final int contacts_list_fast_scroll_width = 0x7f0800cc;

    public static final int contacts_list_secondary_top_margin = 0x7f0800be;

    public static final int contacts_text_default_size = 0x7f0800a6;

    public static final int contacts_text_fixed_default_size = 0x7f0800a8;

    public static final int contacts_text_popup_size = 0x7f0800a9;

    public static final int contacts_text_search_main_size = 0x7f0800b5;

    public static final int contacts_text_secondary_size = 0x7f0800a7;

    public static final int contacts_textfield_height = 0x7f080104;

    public static final int detail_item_side_margin = 0x7f080078;

    public static final int detail_network_icon_size = 0x7f080088;

    public static final int dialpad_bottom_key_height = 0x7f080057;

    public static final int dialpad_button_margin = 0x7f080061;

    public static final int dialpad_center_margin = 0x7f080060;

    public static final int dialpad_digits_height = 0x7f08005c;

    public static final int dialpad_digits_menu_left_padding = 0x7f08005e;

    public static final int dialpad_digits_menu_right_padding = 0x7f08005f;

    public static final int dialpad_digits_padding = 0x7f08005d;

    public static final int dialpad_digits_text_min_size = 0x7f08005b;

    public static final int dialpad_digits_text_size = 0x7f08005a;

    public static final int dialpad_elevation = 0x7f080115;

    public static final int dialpad_horizontal_padding = 0x7f080059;

    public static final int dialpad_key_button_translate_y = 0x7f080063;

    public static final int dialpad_key_height = 0x7f080053;

    public static final int dialpad_key_letters_size = 0x7f080050;

    public static final int dialpad_key_margin_right = 0x7f08006e;

    public static final int dialpad_key_number_margin_bottom = 0x7f080054;

    public static final int dialpad_key_number_width = 0x7f080071;

    public static final int dialpad_key_numbers_size = 0x7f08004f;

    public static final int dialpad_key_one_margin_right = 0x7f08006f;

    public static final int dialpad_key_plus_size = 0x7f080058;

    public static final int dialpad_key_pound_size = 0x7f080051;

    public static final int dialpad_key_star_size = 0x7f080052;

    public static final int dialpad_key_text_width = 0x7f080070;

    public static final int dialpad_overflow_margin = 0x7f080064;

    public static final int dialpad_space_above_keys = 0x7f080065;

    public static final int dialpad_symbol_margin_bottom = 0x7f080056;

    public static final int dialpad_voicemail_icon_padding_top = 0x7f080062;

    public static final int dialpad_zero_key_number_margin_bottom = 0x7f080055;

    public static final int directory_header_extra_bottom_padding = 0x7f080075;

    public static final int directory_header_extra_top_padding = 0x7f080074;

    public static final int dismiss_button_padding_end = 0x7f08002e;

    public static final int dismiss_button_padding_start = 0x7f08002d;

    public static final int dropdown_item_width = 0x7f0800da;

    public static final int dsda_sub_icon_marginTop = 0x7f08011a;

    public static final int dsda_sub_text_marginTop = 0x7f08011b;

    public static final int empty_Image_bottom_margin = 0x7f0800b7;

    public static final int empty_list_message_text_size = 0x7f08004a;

    public static final int empty_message2_top_margin = 0x7f0800ba;

    public static final int empty_message_bottom_margin = 0x7f0800a3;

    public static final int empty_message_top_margin = 0x7f080089;

    public static final int end_call_button_margin_bottom = 0x7f080129;

    public static final int end_call_floating_action_button_diameter = 0x7f08012d;

    public static final int end_call_floating_action_button_small_diameter = 0x7f08012e;

    public static final int favorites_row_bottom_padding = 0x7f08001f;

    public static final int favorites_row_end_padding = 0x7f080021;

    public static final int favorites_row_start_padding = 0x7f080020;

    public static final int favorites_row_top_padding = 0x7f08001e;

    public static final int favorites_row_undo_text_side_padding = 0x7f080022;

    public static final int favorites_star_icon_size = 0x7f08002c;

    public static final int floating_action_bar_vertical_offset = 0x7f080116;

    public static final int floating_action_button_dialpad_margin_bottom_offset = 0x7f08006d;

    public static final int floating_action_button_height = 0x7f080066;

    public static final int floating_action_button_list_bottom_padding = 0x7f08006a;

    public static final int floating_action_button_margin_bottom = 0x7f08006c;

    public static final int floating_action_button_margin_right = 0x7f08006b;

    public static final int floating_action_button_radius = 0x7f080068;

    public static final int floating_action_button_translation_z = 0x7f080069;

    public static final int floating_action_button_width = 0x7f080067;

    public static final int frequently_contacted_title_text_size = 0x7f08009f;

    public static final int frequently_contacted_title_top_margin = 0x7f08009e;

    public static final int frequently_contacted_title_top_margin_when_first_row = 0x7f08009d;

    public static final int gap_between_data_and_status = 0x7f0800c5;

    public static final int gap_between_data_and_type = 0x7f0800c4;

    public static final int gap_between_distance_view_and_name_text_view = 0x7f0800e2;

    public static final int gap_between_header_icon_and_text = 0x7f0800e1;

    public static final int gap_between_secret_icon_and_name_text_view = 0x7f0800d0;

    public static final int glowpadview_glow_radius = 0x7f080123;

    public static final int glowpadview_inner_radius = 0x7f080125;

    public static final int glowpadview_margin_bottom = 0x7f080126;

    public static final int glowpadview_margin_right = 0x7f080127;

    public static final int glowpadview_outerring_diameter = 0x7f080121;

    public static final int glowpadview_snap_margin = 0x7f080124;

    public static final int glowpadview_target_placement_radius = 0x7f080122;

    public static final int idexbar_font_plus = 0x7f0800f6;

    public static final int idexbar_padding_plus_y = 0x7f0800f7;

    public static final int idx_fastscroll_overlay_center_height = 0x7f0800fa;

    public static final int idx_fastscroll_overlay_height_size = 0x7f0800f8;

    public static final int idx_fastscroll_overlay_text_size = 0x7f0800fc;

    public static final int idx_fastscroll_overlay_width_size = 0x7f0800f9;

    public static final int in_call_button_dimension = 0x7f080113;

    public static final int in_call_touch_ui_upper_margin = 0x7f080107;

    public static final int incall_action_bar_elevation = 0x7f080106;

    public static final int incoming_call_widget_circle_size = 0x7f080120;

    public static final int indexbar_bottom_padding = 0x7f0800f0;

    public static final int indexbar_right_padding = 0x7f0800f1;

    public static final int indexbar_top_padding = 0x7f0800ef;

    public static final int indexbar_width = 0x7f0800ee;

    public static final int indextext_fontsize = 0x7f0800fb;

    public static final int indextext_height_padding = 0x7f0800f5;

    public static final int letter_to_tile_ratio = 0x7f080093;

    public static final int line_horizontal_divider_height = 0x7f0800db;

    public static final int line_vertical_divider_updown_margin = 0x7f0800dd;

    public static final int line_vertical_divider_width = 0x7f0800dc;

    public static final int list_header_extra_top_padding = 0x7f080072;

    public static final int list_item_addbutton_height = 0x7f0800de;

    public static final int list_item_addbutton_width = 0x7f0800df;

    public static final int list_item_callbutton_height = 0x7f0800aa;

    public static final int list_item_callbutton_width = 0x7f0800ab;

    public static final int list_item_data_type_height = 0x7f0800c3;

    public static final int list_item_data_type_width = 0x7f0800c2;

    public static final int list_item_header_text_padding = 0x7f0800c6;

    public static final int list_item_no_bg_button_height = 0x7f0800ac;

    public static final int list_item_no_bg_button_width = 0x7f0800ad;

    public static final int list_item_photo_frame_padding = 0x7f0800c1;

    public static final int list_section_divider_min_height = 0x7f080073;

    public static final int list_visible_scrollbar_padding = 0x7f080080;

    public static final int min_lock = 0x7f080002;
    public static final int min_swipe = 0x7f080000;
    public static final int min_vert = 0x7f080001;

    public static final int no_contact_message_text_size = 0x7f0800fd;

    public static final int notification_icon_size = 0x7f08011f;

    public static final int otaactivate_layout_marginTop = 0x7f08011c;

    public static final int otalistenprogress_layout_marginTop = 0x7f08011d;

    public static final int otasuccessfail_layout_marginTop = 0x7f08011e;

    public static final int pal_individual_data_use_agreement_textSize = 0x7f0800ec;

    public static final int pal_order_button_height = 0x7f0800e3;

    public static final int pal_service_dialog_padding = 0x7f0800ed;

    public static final int pal_service_setting_agreement_checkbox_bottom_margin = 0x7f0800e7;

    public static final int pal_service_setting_agreement_gap_between_text_and_checkbox =
        0x7f0800e6;

    public static final int pal_service_setting_agreement_padding = 0x7f0800e4;

    public static final int pal_service_setting_agreement_paddingTop = 0x7f0800e5;

    public static final int pal_service_setting_agreement_textSize = 0x7f0800e9;

    public static final int pal_service_setting_provision_padding = 0x7f0800e8;

    public static final int pal_service_setting_provision_textSize = 0x7f0800ea;

    public static final int pal_terms_of_location_based_textSize = 0x7f0800eb;

    public static final int pcu_call_button_text_size = 0x7f080141;

    public static final int pcu_disconnecting_call_state_label_text_view_height = 0x7f08013e;

    public static final int pcu_dtmf_dialpad_margin_bottom = 0x7f080144;

    public static final int pcu_dtmf_digit_text_size = 0x7f080143;

    public static final int pcu_dtmf_edit_text_size = 0x7f080142;

    public static final int pcu_incoming_no_cli_call_state_label_text_view_height = 0x7f08013d;

    public static final int pcu_multi_call_state_label_text_view_height = 0x7f08013c;

    public static final int pcu_multi_call_state_label_text_view_in_recording_height =
        0x7f080140;

    public static final int pcu_primary_call_elapsed_time_text_size = 0x7f080134;

    public static final int pcu_primary_call_name_text_size = 0x7f080132;

    public static final int pcu_primary_call_number_text_size = 0x7f080133;

    public static final int pcu_primary_call_status_text_size = 0x7f080131;

    public static final int pcu_primary_name_width_dialing = 0x7f080147;

    public static final int pcu_primary_name_width_incall_2_button = 0x7f080145;

    public static final int pcu_primary_name_width_incall_3_button = 0x7f080146;

    public static final int pcu_primary_name_width_others = 0x7f080148;

    public static final int pcu_recording_elapsed_time_text_size = 0x7f08013a;

    public static final int pcu_recording_label_text_size = 0x7f080139;

    public static final int pcu_refusal_message_info_text_size = 0x7f080138;

    public static final int pcu_secondary_call_name_text_size = 0x7f080135;

    public static final int pcu_secondary_call_number_text_size = 0x7f080136;

    public static final int pcu_secondary_call_status_text_size = 0x7f080137;

    public static final int pcu_single_call_state_label_text_view_height = 0x7f08013b;

    public static final int pcu_single_call_state_label_text_view_in_recording_height =
        0x7f08013f;

    public static final int pinned_header_contact_count_right_margin = 0x7f0800d1;

    public static final int popup_list_item_height = 0x7f0800e0;

    public static final int preference_padding_bottom = 0x7f08004c;

    public static final int preference_padding_top = 0x7f08004b;

    public static final int preference_side_margin = 0x7f08004d;

    public static final int preference_summary_line_spacing_extra = 0x7f08004e;

    public static final int primary_call_elevation = 0x7f080114;

    public static final int provider_info_top_bottom_padding = 0x7f08010d;

    public static final int recent_call_log_item_horizontal_clip_limit = 0x7f080027;

    public static final int recent_call_log_item_margin_bottom = 0x7f080026;

    public static final int recent_call_log_item_margin_horizontal = 0x7f080024;

    public static final int recent_call_log_item_margin_top = 0x7f080025;

    public static final int recent_call_log_item_padding_bottom = 0x7f08002a;

    public static final int recent_call_log_item_padding_start = 0x7f080028;

    public static final int recent_call_log_item_padding_top = 0x7f080029;

    public static final int recent_call_log_item_translation_z = 0x7f080023;

    public static final int remove_text_size = 0x7f080003;

    public static final int search_bottom_margin = 0x7f080037;

    public static final int search_box_close_icon_margin = 0x7f08009a;

    public static final int search_box_close_icon_size = 0x7f080098;

    public static final int search_box_collapsed_text_margin_left = 0x7f08003d;

    public static final int search_box_elevation = 0x7f08003f;
    public static final int search_box_icon_margin = 0x7f08003b;

    public static final int search_box_icon_size = 0x7f080097;

    public static final int search_box_left_padding = 0x7f080039;

    public static final int search_box_right_padding = 0x7f08003a;

    public static final int search_box_search_icon_padding = 0x7f08003c;

    public static final int search_box_navigation_icon_margin = 0x7f080099;

    public static final int search_box_text_left_margin = 0x7f08009b;

    public static final int search_collapsed_text_size = 0x7f080038;

    public static final int search_list_padding_top = 0x7f08003e;

    public static final int search_margin_horizontal = 0x7f080035;

    public static final int search_shortcut_radius = 0x7f0800a0;

    public static final int search_text_size = 0x7f08009c;

    public static final int search_top_margin = 0x7f080036;

    public static final int secondary_call_info_horizontal_padding = 0x7f08010a;

    public static final int secondary_call_info_text_size = 0x7f08010c;

    public static final int secondary_call_info_vertical_padding = 0x7f08010b;

    public static final int secret_icon_width = 0x7f0800cf;

    public static final int shadow_length = 0x7f080049;

    public static final int shortcut_icon_size = 0x7f080085;

    public static final int shortcut_overlay_text_background_padding = 0x7f080087;

    public static final int shortcut_overlay_text_size = 0x7f080086;

    public static final int tab_elevation = 0x7f080096;

    public static final int tab_height = 0x7f080032;

    public static final int tab_selected_underline_height = 0x7f080094;

    public static final int tab_text_size = 0x7f080095;

    public static final int tile_divider_width = 0x7f080092;

    public static final int tile_letter_font_size = 0x7f080090;

    public static final int tile_letter_font_size_small = 0x7f080091;

    public static final int transcription_bottom_margin = 0x7f080016;

    public static final int transcription_top_margin = 0x7f080015;

    public static final int translucent_shadow_height = 0x7f080128;

    public static final int video_preview_margin = 0x7f08012c;

    public static final int video_preview_small_dimension = 0x7f08012b;
  }
}
