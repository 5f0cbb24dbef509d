// Stand-in for the carrier one-key login SDK listener (com.mobile.auth.gatewayauth, not served by Maven Central).
package com.mobile.auth.gatewayauth;

public interface AuthUIControlClickListener {
    void onClick(String code, android.content.Context context, String jsonString);
}
