/*
 * Two static helpers: one reads the host app's version code through PackageManager, and the other
 * hashes a string with MD5.
 */
package com.dorbetor.base.c;

import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getAppVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMd5Value(String value) {
        try {
            // A null value throws NullPointerException here, before any hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 prints as ff; %02x
                // pads 5 to 05, keeping each byte at two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Thrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
