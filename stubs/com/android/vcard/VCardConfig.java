/*
 * Stands in for the phone's vendor-modified vCard library class com.android.vcard.VCardConfig:
 * the charset vCard import and export use, settable at run time.
 */
package com.android.vcard;

public class VCardConfig {

    private static volatile String sImportExportCharset = "UTF-8";

    public static void setImportExportCharset(String charset) {
        sImportExportCharset = charset;
    }

    /** The charset the vCard importer and exporter use. */
    public static String getImportExportCharset() {
        return sImportExportCharset;
    }
}
