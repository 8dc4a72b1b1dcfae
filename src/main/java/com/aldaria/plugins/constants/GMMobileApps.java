package com.aldaria.plugins.constants;

/**
 * Lists package-style identifiers for six apps, plus CHAT_CLIENTS, which holds the four apps other
 * than the survey and chat apps.
 */
public interface GMMobileApps {
    String GM_SURVEY = "com.aldaria.survey";
    String GM_CHAT = "com.aldaria.chat";
    String GM_DRIVER = "com.aldaria.driver";
    String GM_SALES = "com.aldaria.sales";
    String GM_MANAGER = "com.aldaria.manager";
    String GM_MERCH = "com.aldaria.merch";

    String[] CHAT_CLIENTS = new String[] {
            GMMobileApps.GM_DRIVER,
            GMMobileApps.GM_SALES,
            GMMobileApps.GM_MERCH,
            GMMobileApps.GM_MANAGER
    };
}
