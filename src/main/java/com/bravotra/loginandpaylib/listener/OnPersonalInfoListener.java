/*
 * Single callback that hands over the member's basic info answer.
 */
package com.bravotra.loginandpaylib.listener;

import com.bravotra.loginandpaylib.entity.response.PersonalInfo;

public interface OnPersonalInfoListener {
    void onPersonalInfo(PersonalInfo personalInfo);
}
