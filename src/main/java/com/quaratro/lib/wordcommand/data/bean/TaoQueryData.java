/*
 * Single-field holder with only a getter; data is null unless the parsed row supplied it.
 */
package com.quaratro.lib.wordcommand.data.bean;

import androidx.annotation.Keep;

/**
 * A word-command row's data column: the JSON text of one TaoData.
 */
@Keep
public class TaoQueryData {
    private String data;

    public String getData() {
        return data;
    }
}
