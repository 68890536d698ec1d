/*
 * Captures details of the running Android device when an instance is created: a fixed client label
 * and version, a timestamp from TimeHelper, an OS and device-name line, and a platform summary
 * built from Build fields. Every field is filled by its initializer, so newInstance just runs the
 * constructor, and the getters expose the values for Firebase mapping.
 */
package com.telbeza.buzz.models;

import android.os.Build;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.telbeza.buzz.utils.Helper;
import com.telbeza.buzz.utils.TimeHelper;

import java.io.Serializable;

public class Device implements Serializable {
    private String device = "Android";
    private Object timestamp = TimeHelper.serverTimeMillis();
    private String version = "1.0.20210422.2";
    private String osversion = Helper.getDeviceOS()+ ", " + Helper.getDeviceName();
    /**
     * Builds one comma-separated line of KEY:value pairs, such as ANDROID_SDK and MANUFACTURER,
     * from Build and Helper.
     */
    private String platforminfo = new StringBuilder()
            .append("ANDROID_SDK:").append(Build.VERSION.SDK_INT)
            .append(", IS_EMULATOR:").append(Helper.isEmulator())
            .append(", MANUFACTURER:").append(Build.MANUFACTURER)
            .append(", BRAND:").append(Build.BRAND)
            .append(", MODEL:").append(Build.MODEL)
            .append(", BOOTLOADER:").append(Build.BOOTLOADER)
            .append(", HARDWARE:").append(Build.HARDWARE)
            .append(", BOARD:").append(Build.BOARD)
            .append(", BUILD_ID:").append(Build.DISPLAY)
            .append(", DEVICE_FINGERPRINT:").append(Build.FINGERPRINT)
            .toString();

    public static Device newInstance(){
        return new Device();
    }

    public String getDevice(){
        return device;
    }

    public Object getTimestamp(){
        return timestamp;
    }

    @PropertyName("version")
    public String getVersion(){
        return version;
    }

    @PropertyName("osversion")
    public Object getOSVersion(){
        return osversion;
    }

    @Exclude
    public long timeStamp() {
        return (long)timestamp;
    }

    @PropertyName("platforminfo")
    public Object getPlatformInfo(){
        return platforminfo;
    }
}
