/*
 * Holds one web filter entry: its own id and group id, plus image URL, name, gif, md5 and time,
 * which the constructor passes on to the IBean parent.
 */
package com.lannovo.uisdk.bean.net;

public class WebFilterInfo extends IBean {
    private String groupId;
    private String id;

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WebFilterInfo(String groupId,String id, String name, String gif, String imageUrl, String md5, long time) {
        super(imageUrl, name, gif, md5, time);
        this.id = id;
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // The output nests the parent's toString between the id and the quoted groupId.
        return "WebFilterInfo{" +
                "id="+id+
                " super=" +
                super.toString() +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
