package com.valnotra.lxclouddict.bean;

/**
 * A notification row of SlidingNotigAdapter. The adapter reads none of its content.
 */
public class NotificationMessage {
}
