package com.telbeza.buzz.utils;

import com.telbeza.buzz.App;

import java.io.File;

/**
 * Values shared across the app.
 */
public interface Constants {
    /** A user's role in a group or organization, as ValidationHelper.WhoIam tells it. */
    enum GROUP_ROLE {
        ADMIN, MANAGER, MEMBER
    }

    /** Where downloaded media is kept, one folder per media type ("picture/", ...). */
    String MEDIA_DIR_PATH = App.getInstance().getFilesDir() + File.separator + "media" + File.separator;

    /** Where recorded audio (dictations, audio messages) is kept. */
    String AUDIO_RECORDING_DIR_PATH = App.getInstance().getFilesDir() + File.separator + "audio";
}
