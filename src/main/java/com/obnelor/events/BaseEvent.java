package com.obnelor.events;

/**
 * Base of the events sent over EventBus; subscribers take a BaseEvent and check the type.
 */
public class BaseEvent {
}
