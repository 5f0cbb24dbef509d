/*
 * Drives PhoneLoginActivity under Robolectric against LoginLibTestServer. One test types numbers
 * and codes into the form, checks which buttons are enabled and the invalid-account toast, and
 * confirms at the end that the server's request count has not changed. The other test installs a
 * fake WeChat package, starts WeChat login and lets more than ten seconds of main-looper time
 * pass. It then delivers an approval through the WeChat helper and expects one successful login
 * result and the user from the server's answer.
 */
package com.bravotra.loginandpaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
    private LoginLibTestServer t;

    @After
    public void tearDown() throws Exception {
        t.shutdown();
    }

    @Test
    public void emptyOrMalformedNumberAndMissingCodeAreRefusedBeforeAnyRequest() throws Exception {
        t = new LoginLibTestServer().init(false);
        // Counted after init, so the startup time request is left out of the comparison at the
        // end.
        int requestsBefore = t.server.getRequestCount();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_code);
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        TextView login = activity.findViewById(R.id.tv_login);
        ((CheckBox) activity.findViewById(R.id.cb_auth)).setChecked(true);

        // empty number: neither the SMS code nor the login can be asked for
        phone.setText("");
        assertFalse(getCode.isEnabled());
        assertFalse(login.isEnabled());

        // a number of the right length that is not a mobile number
        phone.setText("12345678901");
        // Eleven digits enable the code button, but the click ends in a toast rather than a
        // request.
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals(activity.getString(R.string.loginlib_invalid_account), ShadowToast.getTextOfLatestToast());

        // a valid number without the SMS code cannot log in; with a code and a bad number it is refused
        phone.setText("13912345678");
        assertTrue(getCode.isEnabled());
        assertFalse(login.isEnabled());
        // This number is also eleven digits, and the login click rejects it just as the code
        // button rejected the first number.
        phone.setText("12912345678");
        code.setText("1234");
        assertTrue(login.isEnabled());
        // Resetting means the toast checked next can only come from this login click, not from the
        // earlier click that showed the same text.
        ShadowToast.reset();
        login.performClick();
        assertEquals(activity.getString(R.string.loginlib_invalid_account), ShadowToast.getTextOfLatestToast());

        LoginLibTestServer.waitFor(() -> true);
        // Equal counts show that none of the refusals above reached the server.
        assertEquals(requestsBefore, t.server.getRequestCount());
    }

    @Test
    public void aWechatApprovalAfterTheTimeoutStillLogsInWithOneResult() throws Exception {
        t = new LoginLibTestServer().init(false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(t.app.getPackageManager()).installPackage(wechat);
        // The WeChat login path answers with user u1, which is checked at the end.
        t.answers.put("/api/v4/loginappwechat", "{\"code\":10000,\"userinfo\":{\"usertoken\":\"tok\",\"username\":\"u1\",\"accounttype\":3}}");
        List<Boolean> results = new ArrayList<>();
        // Collects each isSuccess the login listener reports, so a single entry means exactly one
        // result despite the timeout.
        LoginEntry.getInstance().setOnLoginListener((type, isSuccess) -> results.add(isSuccess));
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_auth)).setChecked(true);
        activity.findViewById(R.id.iv_wechat_login).performClick();

        // the user takes more than ten seconds in WeChat, then approves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        SendAuth.Resp approved = new SendAuth.Resp();
        approved.errCode = 0;
        approved.code = "wx-code";
        LoginEntry.getInstance().getWechatHelper().weChatCallBack(approved); // as the WeChat entry screen hands it on
        // The activity finishing after the approval shows that the late approval still completed
        // the login on this screen.
        LoginLibTestServer.waitFor(activity::isFinishing);
        assertEquals(List.of(true), results);
        assertEquals("u1", LoginEntry.getInstance().getUserLiveData().getValue().getUsername());
    }
}
