/*
 * Stand-in for the Umeng push SDK's tag manager (see com.umeng.message.PushAgent): with no push
 * service here it keeps the device's tags itself and answers each call from them.
 */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Hashtable;

public class TagManager {
    private final Hashtable<String, Integer> tags = new Hashtable<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface WeightedTagListCallBack {
        void onMessage(boolean isSuccess, Hashtable<String, Integer> weightedTags);
    }

    public void addTags(TCallBack callBack, String... names) {
        for (String name : names) tags.put(name, 0);
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteTags(TCallBack callBack, String... names) {
        for (String name : names) tags.remove(name);
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void addWeightedTags(TCallBack callBack, Hashtable<String, Integer> weightedTags) {
        tags.putAll(weightedTags);
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void deleteWeightedTags(TCallBack callBack, String... names) {
        deleteTags(callBack, names);
    }

    public void getWeightedTags(WeightedTagListCallBack callBack) {
        callBack.onMessage(true, new Hashtable<>(tags));
    }
}
