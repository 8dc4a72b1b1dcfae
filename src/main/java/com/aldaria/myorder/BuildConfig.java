package com.aldaria.myorder;

/**
 * Build values of a debug build, as Android's build writes them; read by name through
 * AldaRiaApplication.getBuildConfigValue.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
