/*
 * Immutable holder of a material's download data; every field is set once by the constructor and
 * only read afterwards.
 */
package com.lannovo.uisdk.bean.net;

/**
 * A downloadable material: its picture URL, name, animated preview (gif), file MD5 and update
 * time.
 */
public class IBean {
    private final String url;
    private final String name;
    private final String gif;
    private final String md5;
    private final long time;

    public IBean(String url, String name, String gif, String md5, long time) {
        this.url = url;
        this.name = name;
        this.gif = gif;
        this.md5 = md5;
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getGif() {
        return gif;
    }

    public String getMd5() {
        return md5;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Leaves the gif field out of the text.
        return "IBean{url='" + url + "', name='" + name + "', md5='" + md5 + "', time=" + time + '}';
    }
}
