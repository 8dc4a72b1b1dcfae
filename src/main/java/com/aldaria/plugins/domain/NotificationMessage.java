package com.aldaria.plugins.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * The JSON of a push message's payload.
 */
@Getter @Setter
public class NotificationMessage {
    private NotificationType type;

    private NotificationAction action;
}
