/*
 * Hosts one tab. Its view is a bare FrameLayout with the tab_root id, and the fragment class named
 * in the "root" argument is placed into it through the child fragment manager.
 */
package allen.town.timer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A tab's root: shows the fragment class named by the "root" argument in its own child fragment manager. */
public class TabRootFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(R.id.tab_root);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the fragment on its own, so adding one only
        // when the container is empty keeps a second copy from landing on top.
        if (getChildFragmentManager().findFragmentById(R.id.tab_root) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.tab_root, Fragment.instantiate(getContext(), getArguments().getString("root")))
                    .commit();
        }
    }
}
