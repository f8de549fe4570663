/*
 * Turns a finished MessageDigest into its hex form; since digest() also resets the digest, the
 * same instance can hash new data afterwards.
 */
package com.valritia.tool;

import java.security.MessageDigest;

public final class HashUtil {
	/**
	 * Completes the digest and returns it as lowercase hex, two characters per byte.
	 */
	public static String toHex(MessageDigest digest) {
		byte[] bytes = digest.digest();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// High nibble first: byte 0xA5 gives "a" then "5"; the 0xF masks drop the sign bits
			// that >> spreads in from negative bytes.
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(bytes[i] & 0xF, 16));
		}
		return sb.toString();
	}
}
