/*
 * Holds a record with an open flag, data, name, package name and a launcher flag. Only isLauncher
 * can be changed through a method; the other fields keep their defaults unless filled
 * reflectively, and toString renders the whole object to JSON with Gson.
 */
package com.quaratro.lib.wordcommand.data.bean;

import androidx.annotation.Keep;

import com.google.gson.Gson;

@Keep
public class TaoData {

    private boolean isOpen;
    private String data;
    private String name;
    private String packageName;
    private boolean isLauncher;//是否主界面

    public boolean isOpen() {
        return isOpen;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public boolean isLauncher() {
        return isLauncher;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLauncher(boolean launcher) {
        isLauncher = launcher;
    }

    @Override
    public String toString(){
        return new Gson().toJson(this);
    }

}
