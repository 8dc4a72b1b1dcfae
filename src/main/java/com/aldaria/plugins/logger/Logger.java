/*
 * Logging contract made of string tag constants and six levels: v, i, w, d, e and wtf. Each level
 * has four overloads that add an optional subTag and an optional Throwable to the message. Four
 * deprecated log methods take a tag instead.
 */
package com.aldaria.plugins.logger;

public interface Logger {

    /**
     * Interface fields are implicitly public static final, so these strings are shared constants
     * that any implementer or caller can reference.
     */
    String DEFAULT = "GM_MYORDER";

    String NETWORK_INTERFACE = "GM_NETWORK_INTERFACE";
    String DATABASE = "GM_DATABASE";
    String STATISTIC_LOG = "STATISTIC_LOG";
    String FILE = "GM_FILE";
    String GCM = "GM_GCM";
    String CONFIGURATION = "GM_CONFIGURATION";
    String EQUIPMENT = "GM_EQUIPMENT";
    String ROUTE = "GM_ROUTE";
    String NOTIFICATION = "GM_NOTIFICATION";
    String DRIVER = "GM_DRIVER";
    String INTERCEPTOR_LOGGER = "GM_INTERCEPTOR_LOGGER";
    String I18N = "GM_I18N";
    String GPS = "GM_GPS";
    String INTEGRATION = "GM_INTEGRATION";
    String GSON = "GM_GSON";

    void v(String message);

    void v(String subTag, String message);

    void v(String message, Throwable throwable);

    void v(String subTag, String message, Throwable throwable);

    void i(String message);

    void i(String subTag, String message);

    void i(String message, Throwable throwable);

    void i(String subTag, String message, Throwable throwable);

    void w(String message);

    void w(String subTag, String message);

    void w(String message, Throwable throwable);

    void w(String subTag, String message, Throwable throwable);

    void d(String message);

    void d(String subTag, String message);

    void d(String message, Throwable throwable);

    void d(String subTag, String message, Throwable throwable);

    void e(String message);

    void e(String subTag, String message);

    void e(String message, Throwable throwable);

    void e(String subTag, String message, Throwable throwable);

    void wtf(String message);

    void wtf(String subTag, String message);

    void wtf(String message, Throwable throwable);

    void wtf(String subTag, String message, Throwable throwable);

    @Deprecated
    void log(String message);

    @Deprecated
    void log(String message, Throwable throwable);

    /**
     * log(String, String) and v(String, String) share parameter types, so the first argument's
     * meaning depends on the method chosen: a tag here, a subTag there.
     */
    @Deprecated
    void log(String tag, String message);

    @Deprecated
    void log(String tag, String message, Throwable throwable);
}
