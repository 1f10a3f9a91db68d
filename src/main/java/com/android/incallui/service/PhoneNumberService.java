package com.android.incallui.service;

/**
 * Looks up phone numbers for the in-call screen; ServiceFactory hands none out.
 */
public interface PhoneNumberService {
}
