/*
 * Stand-in for the phone's vendor auto-dial (roaming) settings provider,
 * content://skyautodialsettings/skyautodialsettings: whether auto-dial is on and the id of the
 * chosen country in skynationalcode.
 */
package com.almero.providers;

public class SkyAutoDialSettingsProvider extends SkyTableProvider {
    public SkyAutoDialSettingsProvider() {
        super("skyautodialsettings", "_isenable INTEGER, _national_code INTEGER");
    }
}
