/*
 * Stand-in for the phone's vendor country-code provider, content://skynationalcode/skynationalcode:
 * one row per country with its Korean and English name and dialing code.
 */
package com.almero.providers;

public class SkyNationalCodeProvider extends SkyTableProvider {
    public SkyNationalCodeProvider() {
        super("skynationalcode", "_korname TEXT, _engname TEXT, _number TEXT, _consonant TEXT");
    }
}
