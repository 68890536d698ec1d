/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth): sign-in is a Firebase
 * service, so accounts are kept in memory for the process. A change of display name and/or
 * photo; only what was set on the builder changes (set to null, it is cleared).
 */
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {

    final boolean setsDisplayName;
    final String displayName;
    final boolean setsPhotoUri;
    final Uri photoUri;

    private UserProfileChangeRequest(Builder b) {
        setsDisplayName = b.setsDisplayName;
        displayName = b.displayName;
        setsPhotoUri = b.setsPhotoUri;
        photoUri = b.photoUri;
    }

    public static class Builder {
        private boolean setsDisplayName;
        private String displayName;
        private boolean setsPhotoUri;
        private Uri photoUri;

        public Builder() {
        }

        public Builder setDisplayName(String displayName) {
            this.setsDisplayName = true;
            this.displayName = displayName;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.setsPhotoUri = true;
            this.photoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(this);
        }
    }
}
