/*
 * Turns each byte into two upper-case hex digits, optionally stopping at the first zero byte.
 */
package com.android.contacts.common.pal.util;

/**
 * Hex encoding of byte arrays, upper case.
 */
public class Hex {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * With zeroTerminated the encoding stops at the first 0x00 byte.
	 */
	public static String encodeHex(byte[] array, boolean zeroTerminated) {
		StringBuilder sb = new StringBuilder(array.length * 2);
		for (byte b : array) {
			if (zeroTerminated && b == 0) {
				break;
			}
			// Example: byte 0xAB is -85; the shift sign-extends it to -6, but masking with 0xf
			// leaves 10, giving 'A', and the low nibble gives 'B'.
			sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return sb.toString();
	}
}
