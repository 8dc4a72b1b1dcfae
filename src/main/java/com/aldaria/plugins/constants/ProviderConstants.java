package com.aldaria.plugins.constants;

import android.content.ContentResolver;
import android.net.Uri;

public interface ProviderConstants {
    String PACKAGE_NAME = "";
    String SURVEY_PACKAGE_NAME = GMActionKeys.ACTION_POST_SURVEY_CONFIG;
    /**
     * The builder sets the content scheme, the authority, then a single path segment matching
     * TABLE_CHAT.
     */
    Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(PACKAGE_NAME).appendPath("chat").build();
    Uri SURVEY_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(SURVEY_PACKAGE_NAME).appendPath("survey").build();
    String TABLE_CHAT = "chat";
    String TABLE_SURVEY = "survey";

    int CHAT_CONFIGURATION = 100;
    int SURVEY_CONFIGURATION = 101;
}
