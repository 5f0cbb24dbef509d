package kotlinx.android.synthetic;

import android.view.View;
import androidx.fragment.app.Fragment;

/**
 * A view of the fragment's layout by id, or null while the fragment has no view, as the plugin's accessors
 * did. Its result is a platform type, so the Fragment accessors that use it may be called with or without "?.".
 */
public final class FragmentViews {
    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }
}
