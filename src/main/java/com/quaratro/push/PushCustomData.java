/*
 * Carries the action string parsed from a push's custom JSON, which PushCustomHandler sets on the
 * outgoing intent.
 */
package com.quaratro.push;

import androidx.annotation.Keep;

@Keep
public class PushCustomData {

    private String action;


    public PushCustomData(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
