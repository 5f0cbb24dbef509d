/*
 * Tests for the PolicyView consent dialog, shown in a plain FragmentActivity. The listener records
 * the name of each callback in events, so each test checks both which callbacks ran and in what
 * order. One test agrees and then shows the dialog again in a new activity. The other taps
 * disagree twice, checking the warning toast after the first tap and the exit after the second.
 */
package com.renvonex.rectificationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvonex.rectificationlib.dialog.PolicyView;
import com.renvonex.rectificationlib.dialog.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyViewTest {

    private final List<String> events = new ArrayList<>();

    private final PolicyView.PolicyListener listener = new PolicyView.PolicyListener() {
        @Override public void onAgreed() { events.add("agreed"); }
        @Override public void onExit() { events.add("exit"); }
        @Override public void onUserAgreementClick() { events.add("agreement"); }
        @Override public void onPrivacyPolicyClick() { events.add("privacy"); }
    };

    /**
     * Shows the dialog and returns the first fragment as a DialogFragment. It returns null when no
     * fragment was added, which happens once consent is stored.
     */
    private DialogFragment showDialog(FragmentActivity activity) {
        PolicyView.with(activity).setPrivacyListener(listener).show();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : (DialogFragment) fragments.get(0);
    }

    @Test
    public void agreeingStoresConsentAndLaterShowsSkipTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment dialog = showDialog(activity);
        assertNotNull(dialog);
        View root = dialog.requireView();
        // The content text must contain the bracketed privacy-policy title.
        assertTrue(((TextView) root.findViewById(R.id.contentText)).getText().toString().contains("《隐私政策》"));

        root.findViewById(R.id.agreenView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing fires only onAgreed; neither link callback runs.
        assertEquals(List.of("agreed"), events);
        assertTrue(SpUtil.get(activity).isAgreed());

        FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The second show adds no fragment, yet it still reports agreed, so events gains a second
        // "agreed".
        assertEquals(null, showDialog(next));
        assertEquals(List.of("agreed", "agreed"), events);
    }

    @Test
    public void disagreeExitsOnlyOnTheSecondTap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View disagree = showDialog(activity).requireView().findViewById(R.id.disAgreenView);

        disagree.performClick();
        // The first tap only shows a toast telling the user to tap twice in a row to exit, and no
        // callback runs.
        assertEquals("连续点击两次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        disagree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exit"), events);
        // After exit, no consent is stored.
        assertEquals(false, SpUtil.get(activity).isAgreed());
    }
}
