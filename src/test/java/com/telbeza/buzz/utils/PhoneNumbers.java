package com.telbeza.buzz.utils;

import java.lang.reflect.Field;

/**
 * NumberUtils keeps one PhoneNumberUtil for the process, reading its metadata through the assets of
 * the first context it was given. Each Robolectric test has a new application (and closes the old
 * one's assets), so a test that parses numbers starts with none, as a new process does.
 */
public final class PhoneNumbers {
    private PhoneNumbers() {
    }

    public static void forgetParser() throws Exception {
        Field parser = NumberUtils.class.getDeclaredField("phoneNumberUtil");
        parser.setAccessible(true);
        parser.set(null, null);
    }
}
