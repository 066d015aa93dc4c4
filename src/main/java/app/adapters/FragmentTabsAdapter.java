/*
 * Keeps two parallel lists so that page i shows fragments[i] under tab title titles[i].
 * addFragment appends to both at once, which keeps their sizes equal.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabsAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    @Override
    public int getCount () {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle (int position) {
        return this.titles.get(position);
    }
    @Override
    public Fragment getItem (int position) {
        return this.fragments.get(position);
    }
    public void addFragment (Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    public FragmentTabsAdapter (FragmentManager fm) {
        // Flag 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed.
        super(fm, 1);
    }
}
