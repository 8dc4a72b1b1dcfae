package com.aldaria.plugins.localnotification;

import lombok.Getter;
import lombok.Setter;

/**
 * A notification to show after value units of type ("second", "minute" or "hour"); text is the
 * I18N key of its message.
 */
@Getter @Setter
public class LocalNotificationModel {
    private String id;

    private Integer value;

    private String type;

    private String text;
}
