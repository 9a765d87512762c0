// Stand-in for the support library's FragmentTabHost (support-v4 r7 has none), written from MainActivity's calls.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/**
 * Keeps the tabs and the current tab, by index. The pages themselves belong to the ViewPager, so
 * each tab's content is an empty view and no fragment is made here.
 */
public class FragmentTabHost extends TabHost implements TabHost.TabContentFactory {

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the host up, first adding a hidden tab strip and a content frame if the layout has none. */
    public void setup(Context context, FragmentManager manager) {
        if (findViewById(android.R.id.tabs) == null) {
            TabWidget tabs = new TabWidget(context);
            tabs.setId(android.R.id.tabs);
            tabs.setVisibility(GONE);
            addView(tabs);
            FrameLayout content = new FrameLayout(context);
            content.setId(android.R.id.tabcontent);
            addView(content, new LayoutParams(0, 0));
        }
        setup();
    }

    public void addTab(TabSpec spec, Class<?> fragmentClass, Bundle args) {
        // The class and args are unused here, while the library instantiates that fragment on tab
        // change.
        addTab(spec.setContent(this));
    }

    @Override
    public View createTabContent(String tag) {
        return new View(getContext());
    }
}
