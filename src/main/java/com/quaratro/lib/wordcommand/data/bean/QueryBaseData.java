/*
 * Generic row list that has no setter, so items is filled only by reflection and stays null when
 * the answer carries none.
 */
package com.quaratro.lib.wordcommand.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Answer of the storage server's storage/query: the selected rows, each holding the asked columns.
 */
@Keep
public class QueryBaseData<T> {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
