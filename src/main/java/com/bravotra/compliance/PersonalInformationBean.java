package com.bravotra.compliance;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's data and the device items collected about them, for the compliance pages.
 */
public class PersonalInformationBean {
    private UserBean user = new UserBean();
    private List<InfosBean> infos = new ArrayList<>();

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    public void setInfos(List<InfosBean> infos) {
        this.infos = infos;
    }
}
