/*
 * Holds integer ids for haptic feedback events and two flag bits, all as static fields of a class
 * that cannot be instantiated. LONG_PRESS, VIRTUAL_KEY and KEYBOARD_TAP (0, 1, 3) and the two
 * flags carry the same numbers as android.view.HapticFeedbackConstants. The other event ids sit in
 * a five-digit band, grouped by prefix into blocks of hundreds. Picking an id and passing it on is
 * left to callers.
 */
package com.android.contacts.common;

public class ContactsHapticFeedbackConstants {

    /**
     * Unlike every other member, these two are not final, so they are not compile-time constants:
     * other code reads the current field value at run time instead of having 22710 or 22720
     * inlined, and any class can reassign them.
     */
    public static int PHONE_UNLOCK_SUCCESS = 22710;
    public static int PHONE_UNLOCK_FAILURE = 22720;
    public static final int ACTIVITY_LAUNCH = 22200;
    public static final int ACTIVATE_RINGER_MODE_VIBRATE = 22600;
    public static final int ADD_ATTACHMENT = 25695;
    public static final int APPLICATION_LAUNCH = 22250;
    /**
     * Swipe feedback comes in START, PROGRESS, STOP triples 10 apart: right is 26010/26020/26030
     * and left is 26040/26050/26060, following the WORKSPACE_SWIPE_ triples from 25950 to 26000;
     * 26060 is the highest event id, still below IMMR_UUX_END_UI_EVENT.
     */
    public static final int APP_DRAWER_SWIPE_LEFT_PROGRESS = 26050;
    public static final int APP_DRAWER_SWIPE_LEFT_START = 26040;
    public static final int APP_DRAWER_SWIPE_LEFT_STOP = 26060;
    public static final int APP_DRAWER_SWIPE_RIGHT_PROGRESS = 26020;
    public static final int APP_DRAWER_SWIPE_RIGHT_START = 26010;
    public static final int APP_DRAWER_SWIPE_RIGHT_STOP = 26030;
    public static final int AUTOCOMPLETETEXTVIEW_LISTCHANGE = 20700;
    public static final int BROWSER_CLOSE_PAGE = 25580;
    public static final int BROWSER_DROPDOWN_CLOSE = 25575;
    public static final int BROWSER_DROPDOWN_OPEN = 25570;
    /**
     * Shares 20000 with IMMR_UUX_START_UI_EVENT, so an inclusive range check against that bound
     * counts a button click as inside.
     */
    public static final int BUTTON_CLICK = 20000;
    public static final int BUTTON_PRESS = 20010;
    public static final int CALCULATOR_FLING_EDGE = 25630;
    public static final int CALCULATOR_FLING_END = 25620;
    public static final int CALCULATOR_FLING_START = 25610;
    public static final int CALENDAR_DAY_SELECT = 25590;
    public static final int CALENDAR_FLING_END = 25600;
    public static final int CALENDAR_FLING_START = 25595;
    public static final int CALL_DROPPED_LOST_SIGNAL = 22400;
    public static final int CALL_DROPPED_OTHER = 22410;
    /**
     * Ids cluster by prefix in steps of 10 within one hundred, e.g. CAMERA_ZOOM 22500 up to
     * CAMERA_MODE_FLIP 22560; declarations are ordered by name, so a new id has to be checked
     * against its numeric neighbours, not the lines around it.
     */
    public static final int CAMERA_DRAWER_OPEN = 22550;
    public static final int CAMERA_MODE_FLIP = 22560;
    public static final int CAMERA_PREVIEW_CLICK = 22540;
    public static final int CAMERA_PREVIEW_PRESS = 22530;
    public static final int CAMERA_SHUTTER_CLICK = 22520;
    public static final int CAMERA_SHUTTER_PRESS = 22510;
    public static final int CAMERA_ZOOM = 22500;
    /**
     * Packed one above DATE_PICKER_DAY_TAP 25640 instead of on a step of 10, as
     * HOMESCREEN_ICON_DROP and HOMESCREEN_ICON_SNAP are at 25687 and 25688.
     */
    public static final int DATEPICKER_LONGPRESS_REPEAT = 25641;
    public static final int DATE_PICKER_DAY_TAP = 25640;
    public static final int DOWNLOAD_END = 25560;
    public static final int DOWNLOAD_START = 25550;
    /**
     * Absorb runs START 25780, PROGRESS 25790, STOP 25800 and pull continues at 25810, 25820,
     * 25830; name order lists PROGRESS before START.
     */
    public static final int EDGE_EFFECT_ABSORB_PROGRESS = 25790;
    public static final int EDGE_EFFECT_ABSORB_START = 25780;
    public static final int EDGE_EFFECT_ABSORB_STOP = 25800;
    public static final int EDGE_EFFECT_PULL_PROGRESS = 25820;
    public static final int EDGE_EFFECT_PULL_START = 25810;
    public static final int EDGE_EFFECT_PULL_STOP = 25830;
    public static final int EXPANDABLELISTVIEW_CLICK = 20500;
    /**
     * Both flags are single bits (1 and 2), so together they combine with | into 3, and both
     * numbers are also event ids here (VIRTUAL_KEY is 1, KEYBOARD_TAP is 3). A flag and an event
     * id can therefore only be told apart when they are kept in separate values.
     */
    public static final int FLAG_IGNORE_GLOBAL_SETTING = 2;
    public static final int FLAG_IGNORE_VIEW_SETTING = 1;
    public static final int GALLERY_ALBUM_CLOSE = 21270;
    public static final int GALLERY_ALBUM_OPEN = 21280;
    public static final int GALLERY_FLING_EDGE = 21260;
    public static final int GALLERY_FLING_END = 21240;
    public static final int GALLERY_FLING_START = 21230;
    public static final int GALLERY_IMAGE_CLICK = 21200;
    public static final int GALLERY_IMAGE_CLOSE = 21290;
    public static final int GALLERY_IMAGE_PRESS = 21210;
    public static final int GALLERY_IMAGE_SELECT = 21220;
    public static final int GALLERY_SCROLL = 21250;
    public static final int HOMESCREEN_ICON_DROP = 25687;
    public static final int HOMESCREEN_ICON_SNAP = 25688;
    public static final int HOMESCREEN_MENUCLOSE = 25685;
    public static final int HOMESCREEN_MENUOPEN = 25680;
    /**
     * These two bound the five-digit ids: every event id from 20000 up to 26060 lies within 20000
     * to 27000. SAFE_MODE_DISABLED and SAFE_MODE_ENABLED (10000, 10001) and the values 0, 1 and 3
     * fall below that range.
     */
    public static final int IMMR_UUX_END_UI_EVENT = 27000;
    public static final int IMMR_UUX_START_UI_EVENT = 20000;
    public static final int KEYBOARD_BACKSPACE_END = 25070;
    public static final int KEYBOARD_KEY_EDGE = 25250;
    public static final int KEYBOARD_OPTIONS_MENU_OPEN = 25010;
    public static final int KEYBOARD_POPUP_MENU_CLOSE = 25170;
    public static final int KEYBOARD_POPUP_MENU_OPEN = 25160;
    public static final int KEYBOARD_REPEAT_KEY_BACKSPACE = 25280;
    public static final int KEYBOARD_REPEAT_KEY_DEFAULT = 25290;
    public static final int KEYBOARD_REPEAT_KEY_SPACE = 25270;
    public static final int KEYBOARD_RIBBON_ADD_TO_DICTIONARY = 25050;
    public static final int KEYBOARD_RIBBON_HIGHLIGHT_WORD = 25190;
    public static final int KEYBOARD_RIBBON_HIGHLIGHT_WORD_CHANGED = 25220;
    public static final int KEYBOARD_RIBBON_SELECT = 25040;
    public static final int KEYBOARD_RIBBON_TOUCH = 25060;
    public static final int KEYBOARD_SHIFT_STATE_LOWER_CASE = 25100;
    public static final int KEYBOARD_SHIFT_STATE_MIXED_CASE = 25090;
    public static final int KEYBOARD_SHIFT_STATE_UPPER_CASE = 25080;
    public static final int KEYBOARD_SHIFT_TOGGLE = 25110;
    /**
     * Holds the platform value 3, far from the other KEYBOARD_ ids, which run from
     * KEYBOARD_TAP_BACKSPACE 25000 to KEYBOARD_TAP_TAB 25320.
     */
    public static final int KEYBOARD_TAP = 3;
    public static final int KEYBOARD_TAP_ALT = 25120;
    public static final int KEYBOARD_TAP_BACKSPACE = 25000;
    public static final int KEYBOARD_TAP_MODE_CHANGE = 25140;
    public static final int KEYBOARD_TAP_SHIFT = 25130;
    public static final int KEYBOARD_TAP_SPACE = 25150;
    public static final int KEYBOARD_TAP_TAB = 25320;
    public static final int LAUNCHER_ALLAPPSDRAWER_CLICK = 22080;
    public static final int LAUNCHER_ALLAPPSDRAWER_PRESS = 22090;
    public static final int LAUNCHER_FOLDER_CLICK = 22100;
    public static final int LAUNCHER_FOLDER_PRESS = 22110;
    public static final int LAUNCHER_SHORTCUT_CLICK = 22120;
    public static final int LAUNCHER_SHORTCUT_PRESS = 22130;
    public static final int LAUNCHER_SHORTCUT_REMOVE = 22165;
    public static final int LAUNCHER_WIDGET_RESIZE_END = 22150;
    public static final int LAUNCHER_WIDGET_RESIZE_SNAP = 22160;
    public static final int LAUNCHER_WIDGET_RESIZE_START = 22140;
    public static final int LISTVIEW_CLICK = 20100;
    public static final int LISTVIEW_FLING_END_BOUNCE = 20130;
    public static final int LISTVIEW_ITEMSCROLL = 20120;
    public static final int LISTVIEW_PRESS = 20110;
    public static final int LISTVIEW_SCROLL_END_BOUNCE = 20140;
    public static final int LOCK_PATTERN = 22700;
    public static final int LOCK_SCREEN_CAMERA = 25660;
    public static final int LOCK_SCREEN_RING_MODE = 25670;
    public static final int LOCK_SCREEN_UNLOCK = 25650;
    public static final int LOCK_SCREEN_VIBRATION_MODE = 25675;
    public static final int LONG_PRESS = 0;
    public static final int NOTIFICATION_GENERAL = 20300;
    public static final int NUMBERPICKER_ITEMSCROLL = 25400;
    public static final int OPTIONS_MENU_CLICK = 21730;
    public static final int OPTIONS_MENU_HIDE = 21710;
    public static final int OPTIONS_MENU_PRESS = 21720;
    public static final int OPTIONS_MENU_SHOW = 21700;
    public static final int PROGRESSBAR_END = 21810;
    public static final int PROGRESSBAR_INCREMENT = 21820;
    public static final int PROGRESSBAR_START = 21800;
    public static final int SAFE_MODE_DISABLED = 10000;
    public static final int SAFE_MODE_ENABLED = 10001;
    /**
     * START 25700, PROGRESS 25705 and END 25710 step by 5, while SCREEN_ROTATION_INTRO at 25840
     * sits apart, between EDGE_EFFECT_PULL_STOP 25830 and VIEW_FLING_COLLIDE_1 25850.
     */
    public static final int SCREEN_ROTATION_END = 25710;
    public static final int SCREEN_ROTATION_INTRO = 25840;
    public static final int SCREEN_ROTATION_PROGRESS = 25705;
    public static final int SCREEN_ROTATION_START = 25700;
    /**
     * SCROLLER_ ids span 20990 to 21030 with uneven gaps (21003, 21008, 21025, 21027), so a new
     * scroller event has to be slotted in by value.
     */
    public static final int SCROLLER_ABORT = 21030;
    public static final int SCROLLER_FLING = 21010;
    public static final int SCROLLER_FLING_END = 21020;
    public static final int SCROLLER_FLING_END_BOUNCE = 21025;
    public static final int SCROLLER_MOVE = 21003;
    public static final int SCROLLER_MOVE_END = 21008;
    public static final int SCROLLER_MOVE_START = 20990;
    public static final int SCROLLER_SCROLL = 21000;
    public static final int SCROLLER_SCROLL_END_BOUNCE = 21027;
    public static final int SEEKBAR_TOUCH = 20600;
    public static final int SEND_MAIL = 25690;
    public static final int SLIDING_DRAWER_CLICK = 22930;
    public static final int SLIDING_DRAWER_FULL_CLOSED = 22960;
    public static final int SLIDING_DRAWER_FULL_OPEN = 22950;
    public static final int SLIDING_DRAWER_PRESS = 22920;
    public static final int SLIDING_DRAWER_TRANSITING = 22940;
    public static final int SLIDING_TAB_RELEASE = 22910;
    public static final int SLIDING_TAB_TOUCH = 22900;
    public static final int STATUSBAR_CLEAR_BUTTON_CLICK = 20810;
    public static final int STATUSBAR_CLEAR_BUTTON_PRESS = 20800;
    public static final int STATUSBAR_FLING_END = 20850;
    public static final int STATUSBAR_ITEM_CLICK = 20870;
    public static final int STATUSBAR_ITEM_PRESS = 20860;
    public static final int STATUSBAR_ITEM_SHOW_HIDE = 20830;
    public static final int STATUSBAR_PRESS_COLLAPSE = 20840;
    public static final int STATUSBAR_PRESS_EXPAND = 20820;
    public static final int STATUSBAR_VIEW_SWAP = 20880;
    public static final int STOP_EFFECT = 21600;
    public static final int TABHOST_TABCHANGE = 20400;
    public static final int TABHOST_TABPRESS = 20410;
    public static final int TEXTVIEW_FOCUS = 20250;
    public static final int TEXTVIEW_SELECTCHAR = 20210;
    public static final int TEXTVIEW_SELECTLINE = 20230;
    public static final int TEXTVIEW_SELECTWORD = 20220;
    public static final int TEXTVIEW_SETCURSOR = 20200;
    public static final int TEXTVIEW_TAPWORD = 20240;
    public static final int TIMEPICKER_LONGPRESS_REPEAT = 23010;
    public static final int VIEWANIMATOR_ANIMATION_END = 20920;
    public static final int VIEWANIMATOR_ANIMATION_REPEAT = 20910;
    public static final int VIEWANIMATOR_ANIMATION_START = 20900;
    /**
     * VIEW_FLING_COLLIDE_n equals 25840 + 10 * n, e.g. n = 4 gives 25880 and n = 10 gives 25940;
     * ordering by name puts _10 second.
     */
    public static final int VIEW_FLING_COLLIDE_1 = 25850;
    public static final int VIEW_FLING_COLLIDE_10 = 25940;
    public static final int VIEW_FLING_COLLIDE_2 = 25860;
    public static final int VIEW_FLING_COLLIDE_3 = 25870;
    public static final int VIEW_FLING_COLLIDE_4 = 25880;
    public static final int VIEW_FLING_COLLIDE_5 = 25890;
    public static final int VIEW_FLING_COLLIDE_6 = 25900;
    public static final int VIEW_FLING_COLLIDE_7 = 25910;
    public static final int VIEW_FLING_COLLIDE_8 = 25920;
    public static final int VIEW_FLING_COLLIDE_9 = 25930;
    public static final int VIRTUAL_KEY = 1;
    public static final int WAVEVIEW_RELEASE = 25510;
    public static final int WAVEVIEW_SNAP = 25505;
    public static final int WAVEVIEW_TOUCH = 25500;
    public static final int WORKSPACE_FLING_EDGE = 21920;
    public static final int WORKSPACE_FLING_END = 21910;
    public static final int WORKSPACE_FLING_START = 21900;
    public static final int WORKSPACE_SWIPE_LEFT_PROGRESS = 25990;
    public static final int WORKSPACE_SWIPE_LEFT_START = 25980;
    public static final int WORKSPACE_SWIPE_LEFT_STOP = 26000;
    public static final int WORKSPACE_SWIPE_RIGHT_PROGRESS = 25960;
    public static final int WORKSPACE_SWIPE_RIGHT_START = 25950;
    public static final int WORKSPACE_SWIPE_RIGHT_STOP = 25970;

    /**
     * Private and empty so no instance can be made; everything is reached through the static
     * fields.
     */
    private ContactsHapticFeedbackConstants() {
    }
}
