package com.lannovo.uisdk.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The SDK fragments' base: the context it is attached to, its root view and view look-up, toasts,
 * and the back key (-1 = not handled).
 */
public abstract class AbsBaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mRoot;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    public void onToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void onToast(int msg) {
        onToast(getString(msg));
    }

    /**
     * Shows a child fragment in the container with this id, in place of the one there.
     */
    protected void addFragment(int containerId, AbsBaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(AbsBaseFragment fragment) {
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * @return -1 when the fragment leaves the back key to its host
     */
    public int onBackPressed() {
        return -1;
    }
}
