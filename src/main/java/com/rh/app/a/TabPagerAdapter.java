package com.rh.app.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rh.app.botaiandroid.R;
import com.rh.app.c.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the main screen's tabs. It keeps the pager, the tab host and the radio buttons of
 * R.id.tabs on the same index; the tabs themselves are added to the host by MainActivity. The
 * public edition pages only through the first three tabs, the ones it shows.
 */
public class TabPagerAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final ViewPager pager;
    private final List<Class> classes = new ArrayList<Class>();
    private final List<Bundle> args = new ArrayList<Bundle>();

    public TabPagerAdapter(FragmentActivity activity, FragmentTabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.tabHost = tabHost;
        this.pager = pager;
        tabHost.setOnTabChangedListener(this);
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one, so switching tabs reuses their
        // fragments instead of rebuilding them.
        pager.setOffscreenPageLimit(5);
    }

    /**
     * Classes and args are parallel lists indexed by tab position, so tabs must be added here in
     * the order the host shows them.
     */
    public void addTab(TabHost.TabSpec spec, Class fragmentClass, Bundle fragmentArgs) {
        classes.add(fragmentClass);
        args.add(fragmentArgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The public edition caps the page count at three; for example, five tabs added still give
        // a count of 3.
        return AppConfig.isPublicEdition ? Math.min(classes.size(), 3) : classes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds the tab's fragment by class name with its bundle; FragmentPagerAdapter keeps it
        // and reuses it on later visits.
        return Fragment.instantiate(activity, classes.get(position).getName(), args.get(position));
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab host and pager set each other, and both follow the same index, which lets the
        // round trip settle.
        pager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
        // The radio buttons must be the direct children of R.id.tabs, in page order.
        RadioGroup group = activity.findViewById(R.id.tabs);
        ((RadioButton) group.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
