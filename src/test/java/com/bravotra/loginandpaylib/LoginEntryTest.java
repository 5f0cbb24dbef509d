/*
 * Checks which login screen LoginEntry.startLogin opens, based on the last login type saved in
 * LoginLibSp and the isChecked flag passed to init. Each case stores a LastLoginMsg, starts the
 * login, polls until an activity start is queued and returns that activity's class name. The
 * LoginLibTestServer built in each test is shut down afterwards.
 */
package com.bravotra.loginandpaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravotra.loginandpaylib.config.LoginType;
import com.bravotra.loginandpaylib.entity.local.LastLoginMsg;
import com.bravotra.loginandpaylib.ui.activity.PhoneLoginActivity;
import com.bravotra.loginandpaylib.ui.activity.ThirdLoginActivity;
import com.bravotra.loginandpaylib.utils.LoginLibSp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {
    /**
     * Each test sets this, because init takes the isChecked flag. tearDown expects every test to
     * have assigned it.
     */
    private LoginLibTestServer t;

    @After
    public void tearDown() throws Exception {
        t.shutdown();
    }

    private String startLoginWith(LoginType lastType) {
        LoginLibSp.putLastLoginMsg(new LastLoginMsg(lastType, "", "name"));
        LoginEntry.getInstance().startLogin(t.app);
        ShadowApplication shadowApp = shadowOf(t.app);
        // The start may follow posted or network work, so the helper polls the main looper until
        // an activity start is queued.
        LoginLibTestServer.waitFor(() -> shadowApp.peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so the next call in the same test sees only
        // its own start.
        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull(started);
        return started.getComponent().getClassName();
    }

    @Test
    public void startLoginOpensTheScreenOfTheLastLoginType() throws Exception {
        t = new LoginLibTestServer().init(false);
        assertEquals(ThirdLoginActivity.class.getName(), startLoginWith(LoginType.WX));
        assertEquals(ThirdLoginActivity.class.getName(), startLoginWith(LoginType.QQ));
        assertEquals(PhoneLoginActivity.class.getName(), startLoginWith(LoginType.PHONE));
        // no last login: one-key login, which is unavailable here, so it falls back to phone login
        assertEquals(PhoneLoginActivity.class.getName(), startLoginWith(LoginType.NONE));
        // The fallback is also announced with the loginlib_onkey_failed toast.
        assertEquals(t.app.getString(R.string.loginlib_onkey_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedPropertyAlwaysOpensThirdPartyLogin() throws Exception {
        t = new LoginLibTestServer().init(true);
        // With isChecked false, PHONE opens the phone screen; with true, the third-party screen
        // opens instead.
        assertEquals(ThirdLoginActivity.class.getName(), startLoginWith(LoginType.PHONE));
    }
}
