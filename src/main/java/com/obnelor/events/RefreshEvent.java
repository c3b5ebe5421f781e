package com.obnelor.events;

/**
 * Asks the pages that listen for it to reload their data.
 */
public class RefreshEvent extends BaseEvent {
}
