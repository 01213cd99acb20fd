/*
 * A marker object with no fields; receivers react to its type alone.
 */
package com.quaratro.fitnesstimer.data.event;

public class LockEvent {
    public LockEvent() {
    }
}
