/*
 * Single callback that hands over the channel attribution answer object.
 */
package com.bravotra.loginandpaylib.listener;

import com.bravotra.loginandpaylib.entity.response.ChannelResponse;

public interface OnGetChannelListener {
    void success(ChannelResponse channelResponse);
}
