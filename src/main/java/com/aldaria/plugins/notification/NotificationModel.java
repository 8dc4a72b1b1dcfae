/*
 * A notification's title, content and action, with Lombok getters and setters.
 */
package com.aldaria.plugins.notification;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class NotificationModel {
    private String title;

    private String content;

    private String action;
}
