package com.veldania.priritor.utils;

/**
 * Checks mainland mobile numbers: 11 digits starting with 1.
 */
public final class PhoneNumberUtil {

    private PhoneNumberUtil() {
    }

    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
