/*
 * Records a connection entry with a connected flag, a device name and a timestamp. newInstance
 * builds one marked connected for "Android", with its timestamp taken from
 * FirebaseDatabaseHelper.getServerTimeStamp().
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;

import java.io.Serializable;

public class Connection implements Serializable {
    private boolean connected;
    private String device;
    /**
     * Typed as Object because the constructor stores whatever getServerTimeStamp returns, while
     * setTimestamp stores a Long.
     */
    private Object timestamp;

    public Connection() {
    }

    private Connection(boolean connected, String device) {
        this.connected = connected;
        this.device = device;
        this.timestamp = FirebaseDatabaseHelper.getServerTimeStamp();
    }

    public static Connection newInstance() {
        return new Connection(true, "Android");
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Object getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = Long.valueOf(timestamp);
    }

    @Exclude
    public long timestamp() {
        return (long) this.timestamp;
    }
}
