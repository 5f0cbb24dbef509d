package kotlinx.android.synthetic.main.flow_fragment_subtitle_style;

import android.view.View;
import androidx.fragment.app.Fragment;

/** A view of the fragment's layout by id, or null while the fragment has no view (as the plugin's accessors did). */
final class FragmentViews {
    private FragmentViews() {
    }

    static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }
}
