package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor whose pages are tabs. A page left for another saves its data; the subclass handles the
 * save item, and back asks before leaving when the state hash has changed.
 */
public abstract class TabbedActivity extends BaseActivity {

    /**
     * A tab page: saveTabData keeps what it shows, isTabValid checks it.
     */
    public interface TabPage {
        boolean isTabValid();

        void saveTabData();
    }

    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Boolean> savedOnLeave = new ArrayList<>();
    private ViewPager viewPager;
    private int stateHash;

    protected abstract void readArguments();

    protected abstract int computeStateHash();

    protected abstract void addTabs();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tabbed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come first, then the start hash, so back compares against the state as it was
        // opened.
        readArguments();
        stateHash = computeStateHash();
        // Pages are added before the adapter is set, because the adapter reads the lists directly.
        addTabs();
        viewPager = findViewById(R.id.viewpager_tabs);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the page instances added in addTabs, not new ones.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, the page shown first, so the first switch saves page 0 if that page
            // asks for it.
            private int current;

            @Override
            public void onPageSelected(int position) {
                // Only pages added with saveOnLeave get saveTabData when they are left.
                if (savedOnLeave.get(current)) {
                    ((TabPage) pages.get(current)).saveTabData();
                }
                current = position;
                // A chart page draws the table's current rows each time it is shown.
                Fragment page = pages.get(position);
                if (page instanceof ReferenceChartFragment || page instanceof DayScheduleChartFragment) {
                    // Detach and attach rebuild the page's view without replacing the fragment.
                    getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
                }
            }
        });
        ((TabLayout) findViewById(R.id.tablayout_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * The three lists stay the same length, so one index covers a tab. A tab's position is its
     * order of adding.
     */
    protected final void addTab(Fragment page, boolean saveOnLeave, String title) {
        pages.add(page);
        savedOnLeave.add(saveOnLeave);
        titles.add(title);
    }

    protected final boolean validateCurrentTab() {
        // Checks only the page now shown, not the others.
        return ((TabPage) pages.get(viewPager.getCurrentItem())).isTabValid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_element, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Compares against the hash taken in onCreate. An equal hash leaves without asking.
        if (computeStateHash() != stateHash) {
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }
}
