/*
 * Read-only description of one house ad entry: image and logo references, three possible tap
 * targets (link, url, and className with packageName), and the isThird and isOpen flags. Every
 * field stays null or false unless a parser sets it. The class itself applies no order of
 * precedence among the targets.
 */
package com.quaratro.lib.config.bean.online;

/**
 * One house ad of an Online slot: its picture (and logo), and where a tap goes: the router url, else
 * the activity className (in packageName when isThird), else the link.
 */
public class TypeOnlineData {

    private String pic;
    private String logo;
    private String link;
    private String url;
    private String className;
    private String packageName;
    private boolean isThird;
    private boolean isOpen;

    public String getPic() {
        return pic;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isThird() {
        return isThird;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
