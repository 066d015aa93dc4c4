package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n_2;
import androidx.fragment.app.v_2;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends v_2 {
    /**
     * Parallel to titles. addFragment appends to both lists, so index i in one list always matches
     * index i in the other.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    @Override
    public int c () {
        return this.fragments.size();
    }

    @Override
    public CharSequence e (int position) {
        return this.titles.get(position);
    }
    @Override
    public Fragment q (int position) {
        return this.fragments.get(position);
    }
    public void addFragment (Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public FragmentTabsAdapter (n_2 fm) {
        super(fm, 1);
    }
}
