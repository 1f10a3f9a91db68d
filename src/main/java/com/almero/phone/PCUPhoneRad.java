package com.almero.phone;

/**
 * Auto dial (roaming) constants.
 */
public class PCUPhoneRad {
    // constants for 'KEY_RAD_MODE'
    public static final int RAD_MODE_OFF = 0;
    public static final int RAD_MODE_ON = 1;
    /**
     * Distinct from OFF and ON so an unset mode can be told apart.
     */
    public static final int RAD_MODE_DEFAULT = -1;

    public static final String KEY_RAD_MODE = "rad_mode";

    //SKT AUTO_DIAL SETTING VALUES
    public final static int VALUE_RAD_SKT_CALL_TO_KOREA = 0;
    public final static int VALUE_RAD_SKT_CALL_TO_OTHER_COUNTRY = 1;

    //KT AUTO_DIAL SETTING VALUES
    public final static int VALUE_RAD_KT_CALL_TO_KOREA = 0;
    /**
     * The value order differs by carrier (KT local is 2, LGU local is 1), so never compare values
     * across carriers.
     */
    public final static int VALUE_RAD_KT_CALL_TO_OTHER_COUNTRY = 1;
    public final static int VALUE_RAD_KT_CALL_TO_LOCAL = 2;

    //LGU AUTO_DIAL SETTING VALUES
    public final static int VALUE_RAD_LGU_CALL_TO_KOREA = 0;
    public final static int VALUE_RAD_LGU_CALL_TO_LOCAL = 1;
    public final static int VALUE_RAD_LGU_CALL_TO_OTHER_COUNTRY = 2;
}
