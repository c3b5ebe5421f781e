package com.obnelor.events;

/**
 * Asks the pages showing the unread message count to update it.
 */
public class MessageEvent extends BaseEvent {
}
