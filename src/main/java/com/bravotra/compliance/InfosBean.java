/*
 * One entry of the collected-data list. Its fields are set only by getInstance and have no
 * setters, so an entry is fixed once made. Gson writes them under these field names when
 * PersonalInformationBean becomes the data parameter of the compliance URL.
 */
package com.bravotra.compliance;

/**
 * One collected item of the personal-information list: what, its value, why and when.
 */
public class InfosBean {
    private String title;
    private String value;
    private String purpose;
    private String scene;

    public static InfosBean getInstance(String title, String value, String purpose, String scene) {
        InfosBean bean = new InfosBean();
        bean.title = title;
        bean.value = value;
        bean.purpose = purpose;
        bean.scene = scene;
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getScene() {
        return scene;
    }
}
