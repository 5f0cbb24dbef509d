/*
 * Base activity that makes the status bar immersive on creation and offers toast and fragment-swap
 * helpers to subclasses.
 */
package com.lannovo.uisdk.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvaza.base.lib.utils.StatusBarUtil;

public class BaseActivity extends com.lannovo.base.BaseActivity {
    public String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, true);
    }

    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void onToast(int msg) {
        // Resolves the string resource id, then shows it.
        onToast(getString(msg));
    }

    public void changeFragment(int id, Fragment fragment) {
        // Commits even after state is saved, so the swap can be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();
    }
}
