// Stand-in for the carrier one-key login SDK listener (com.mobile.auth.gatewayauth, not served by Maven Central).
package com.mobile.auth.gatewayauth;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, android.content.Intent intent);
}
