/*
 * Lists the call-log columns the adapter reads, with a named constant holding the position of each
 * column in that list, so a cursor built with _PROJECTION can be read by index.
 */
package com.almero.talk;

/**
 * The query for the call log table.
 */
public final class CallLogQuery {
    /**
     * The order is the contract: each constant below must equal its column's position here.
     * Inserting or moving a column means renumbering every constant after it.
     */
    public static final String[] _PROJECTION = new String[] {
        "_id",                              // 0
        "number",                           // 1
        "date",                             // 2
        "duration",                         // 3
        "type",                             // 4
        "name",                             // 5
        "numbertype",                       // 6
        "numberlabel",                      // 7
        "is_read",                          // 8
        "presentation",                     // 9
        "type_ex",                          // 10
        "cnap",                             // 11
        "line_number",                      // 12
        "feature",                          // 13
        "roaming",                          // 14
        "msgid",                            // 15
        "msgtype"                           // 16
    };

    public static final int ID = 0;
    public static final int NUMBER = 1;
    public static final int DATE = 2;
    public static final int DURATION = 3;
    public static final int CALL_TYPE = 4;
    public static final int CACHED_NAME = 5;
    public static final int CACHED_NUMBER_TYPE = 6;
    public static final int CACHED_NUMBER_LABEL = 7;
    public static final int IS_READ = 8;
    public static final int NUMBER_PRESENTATION = 9;
    /**
     * TYPE reads type_ex (index 10), which bindView uses to tell calls, messages and video calls
     * apart. CALL_TYPE reads the direction column "type" at index 4.
     */
    public static final int TYPE = 10;
    public static final int CNAP = 11;
    public static final int LINE_NUMBER = 12;
    public static final int FEATURE = 13;
    public static final int ROAMING = 14;
    /**
     * bindView reads msgid and msgtype by column name rather than through these indices.
     */
    public static final int MSGID = 15;
    public static final int MSGTYPE = 16;
}
