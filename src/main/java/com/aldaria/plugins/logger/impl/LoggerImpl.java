/*
 * Android logging facade that forwards messages to android.util.Log only when the build config's
 * DEBUG flag is true, prefixing each text with a fixed label, a 12-hour hh:mm:ss time and the
 * calling thread's name. The single instance comes from getInstance, whose first call runs the
 * constructor that reads the flag. Every public overload checks the flag and then funnels, through
 * the tag-and-throwable form of its level, into the matching Log call.
 */
package com.aldaria.plugins.logger.impl;

import android.util.Log;

import com.aldaria.plugins.application.AldaRiaApplication;
import com.aldaria.plugins.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * all log methods wrap the message to put the application name and the timestamp to make easier to separate the messages from another apps
 *
 */
public class LoggerImpl implements Logger{

    private static LoggerImpl loggerImpl;
    /**
     * Shared by every call; it starts true, but the constructor overwrites it before any instance
     * method can run, because instances exist only through getInstance.
     */
    private static Boolean isDebug = true;

    private LoggerImpl(){
        // The cast throws ClassCastException if the value is not a Boolean; a null value is turned
        // into false below so that unboxing it in each guard cannot throw.
        isDebug = (Boolean) AldaRiaApplication.getBuildConfigValue("DEBUG");
        if (isDebug == null)
            isDebug = false;
    }

    /**
     * The log overloads emit at debug level by delegating to d; the forms without a tag use the
     * interface's DEFAULT tag.
     */
    public void log(String tag, String message, Throwable tr) { if (isDebug) d(tag, createMessage(message), tr);}

    public void log(String message, Throwable tr) { if (isDebug) d(DEFAULT, createMessage(message), tr );}

    public void log(String tag, String message) {if (isDebug) d(tag, createMessage(message));}

    public void log(String message) {if (isDebug) d(DEFAULT, createMessage(message));}

    public void i(String msg) {
        if (isDebug) i(DEFAULT, createMessage(msg));
    }

    public void i(String tag, String msg) {
        // Two-argument forms pass null as the throwable to the three-argument form, which is the
        // only one that calls Log directly.
        if (isDebug) i(tag, createMessage(msg), null);
    }

    public void i(String msg, Throwable tr) {
        if (isDebug) i(DEFAULT, createMessage(msg), tr);
    }

    public void i(String tag, String msg, Throwable tr) {
        if (isDebug) Log.i(tag, createMessage(msg), tr);
    }

    public void e(String msg) {
        if (isDebug) e(DEFAULT, createMessage(msg));
    }

    public void e(String tag, String msg) {
        if (isDebug) e(tag, createMessage(msg), null);
    }

    public void e(String msg, Throwable tr) {
        if (isDebug) e(DEFAULT, createMessage(msg), tr);
    }

    public void e(String tag, String msg, Throwable tr) {
        if (isDebug) Log.e(tag, createMessage(msg), tr);
    }

    public void w(String msg) {
        if (isDebug) w(DEFAULT, createMessage(msg));
    }

    public void w(String tag, String msg) {
        if (isDebug) w(tag, createMessage(msg), null);
    }

    public void w(String msg, Throwable tr) {
        if (isDebug) w(DEFAULT, createMessage(msg), tr);
    }

    public void w(String tag, String msg, Throwable tr) {
        if (isDebug) Log.w(tag, createMessage(msg), tr);
    }

    public void v(String msg) {
        if (isDebug) v(DEFAULT, createMessage(msg));
    }

    public void v(String tag, String msg) {
        if (isDebug) v(tag, createMessage(msg), null);
    }

    public void v(String msg, Throwable tr) {
        if (isDebug) v(DEFAULT, createMessage(msg), tr);
    }

    public void v(String tag, String msg, Throwable tr) {
        if (isDebug) Log.v(tag, createMessage(msg), tr);
    }

    public void d(String msg) {
        if (isDebug) d(DEFAULT, createMessage(msg));
    }

    public void d(String tag, String msg) {
        if (isDebug) d(tag, createMessage(msg), null);
    }

    public void d(String msg, Throwable tr) {
        if (isDebug) d(DEFAULT, createMessage(msg), tr);
    }

    public void d(String tag, String msg, Throwable tr) {
        if (isDebug) Log.d(tag, createMessage(msg), tr);
    }

    public void wtf(String msg) {
        if (isDebug) wtf(DEFAULT, createMessage(msg));
    }

    public void wtf(String tag, String msg) {
        if (isDebug) wtf(tag, createMessage(msg), null);
    }

    public void wtf(String msg, Throwable tr) {
        if (isDebug) wtf(DEFAULT, createMessage(msg), tr);
    }

    public void wtf(String tag, String msg, Throwable tr) {
        if (isDebug) Log.wtf(tag, createMessage(msg), tr);
    }

    private String createMessage(String msg){
        return getLogPrefix() + " " + msg;
    }

    private String getLogPrefix(){
        // Example: a call on the thread named main at 13:05:09 yields the label, then 01:05:09,
        // then main, all separated by single spaces, followed by the message.
        return "GMDRIVER " + getTimestamp() + " " + getCurrentThreadName();
    }

    private String getTimestamp() { //return the time of the message
        // hh is the 12-hour clock with no AM/PM marker, so 1 a.m. and 1 p.m. print alike; creating
        // a formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        return sdf.format(new Date());
    }

    private String getCurrentThreadName(){
        return Thread.currentThread().getName();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, so the
     * DEBUG flag is read once.
     */
    public static LoggerImpl getInstance() {
        if (loggerImpl == null)
            loggerImpl = new LoggerImpl();
        return loggerImpl;
    }
}
