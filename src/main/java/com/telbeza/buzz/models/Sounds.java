/*
 * Holds a default sound name plus per-user and per-group maps of sound names. The nested SoundFile
 * pairs a display name with two file names.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Sounds implements Serializable {
    /**
     * Both maps start empty, so their getters don't return null on an instance built by the
     * constructor. The class has no setters for them.
     */
    private Map<String, String> users = new HashMap<>();
    private Map<String, String> groups = new HashMap<>();
    /**
     * The field is named _defaults but is stored under default, and its accessors carry the same
     * annotation.
     */
    @PropertyName("default")
    private String _defaults;

    public Map<String, String> getGroups() {
        return groups;
    }

    public Map<String, String> getUsers() {
        return users;
    }

    @PropertyName("default")
    public String getDefaults() {
        return _defaults;
    }

    @PropertyName("default")
    public void setDefaults(String defaults) {
        this._defaults = defaults;
    }

    /**
     * An immutable set of three strings: the name shown to users, the Android file name and the
     * file name sent in a notification payload.
     */
    public static class SoundFile {
        private String mDisplayName;
        private String mAndroidFileName, mNotificationPayloadFileName;

        public SoundFile(String displayName, String androidFileName, String notificationPayloadFileName) {
            this.mDisplayName = displayName;
            this.mAndroidFileName = androidFileName;
            this.mNotificationPayloadFileName = notificationPayloadFileName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public String getAndroidFileName() {
            return mAndroidFileName;
        }

        public String getNotificationPayloadFileName() {
            return mNotificationPayloadFileName;
        }
    }
}
