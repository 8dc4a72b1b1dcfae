/*
 * Declares a closed set of 31 action constants for route and stop events, logout, ETA, update,
 * bind, chat, unread messages and approval requests, plus UNKNOWN_ACTION and NONE.
 */
package com.aldaria.plugins.domain;

public enum NotificationAction {
    DEPART_ROUTE,
    ARRIVE_STOP,
    DEPART_STOP,
    CANCEL_STOP,
    RETURN_STOP,
    REDELIVERY_STOP,
    CLONE_STOP,
    NEXT_STOP,
    REORDER_STOP,
    ROUTE,
    REMOVE_STOP,
    START_ROUTE,
    ADD_STOP,
    ARRIVE_ROUTE,
    COMPLETE_ROUTE,
    ROUTE_PROJECTED_UPDATE,
    ROUTE_PLANNED_UPDATE,
    REMOVE_ROUTE,
    LOGOUT,
    UNKNOWN_ACTION,
    NONE,
    ETA,
    UPDATE,
    BIND,
    CHAT,
    MESSAGES_UNREAD,
    APPROVAL_REQUEST_PAUSE,
    APPROVAL_REQUEST_CONTINUE,
    APPROVAL_REQUEST_APPROVE,
    APPROVAL_REQUEST_CANCEL,
    APPROVAL_REQUEST_NEW
}
