/*
 * Kinds of push payload; CHAT is the only one.
 */
package com.aldaria.plugins.domain;

public enum NotificationType {
    CHAT
}
