/*
 * Shows a bottom bar with two tabs and puts the fragment for the chosen tab into one frame
 * container. onCreate styles the bar and adds the two items. It then installs a listener that
 * builds a new fragment for the selected position and swaps it into the container, and finally
 * marks the first tab as current. Permission results go to PermissionHelper, and activity results
 * are passed on to whichever fragment is in the container at that moment.
 */
package com.tallevik.condor.controller.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.tallevik.condor.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.PermissionHelper;
import unnamed.ScheduleMapFragment;
import unnamed.TreeViewFragment;

public class BottomNavigationActivity extends BaseActivity {
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_bottom_navigation;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results go to PermissionHelper, together with this activity, and not to the
        // super implementation.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment that currently fills the container gets every result this activity
        // receives, after the base class has seen it.
        getSupportFragmentManager().findFragmentById(R.id.framelayout_bottom_navigation)
                .onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AHBottomNavigation bottomNavigation = findViewById(R.id.bottom_navigation);
        // The selected tab is drawn in the accent colour, the others in the inactive colour, over
        // a bar in the primary colour.
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.md_white_1000));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.md_white_1000_25));
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        AHBottomNavigationItem managamentItem = new AHBottomNavigationItem(getString(R.string.bottom_navigation_item_managament),
                R.mipmap.ic_file_tree_white_24dp);
        AHBottomNavigationItem mapItem = new AHBottomNavigationItem(getString(R.string.bottom_navigation_item_map),
                R.mipmap.ic_google_maps_white_24dp);
        // Items are added in this order, so index 0 is the management item and index 1 the map
        // item, which is what the switch in the listener expects.
        bottomNavigation.addItem(managamentItem);
        bottomNavigation.addItem(mapItem);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public final boolean onTabSelected(int position, boolean wasSelected) {
                // Positions other than 0 and 1 leave the fragment null, so the container keeps
                // what it shows, though the method still returns true. wasSelected is not checked,
                // so tapping the current tab builds and shows a fresh fragment of the same kind.
                BaseFragment fragment = null;
                switch (position)
                {
                    case 0:
                        fragment = TreeViewFragment.newInstance();
                        break;
                    case 1:
                        fragment = ScheduleMapFragment.newInstance();
                        break;
                }
                if (fragment != null)
                {
                    // replace is committed without addToBackStack, so Back does not step through
                    // earlier tabs.
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_bottom_navigation,
                            fragment).commit();
                }
                return true;
            }
        });
        // Makes the first tab, the management item, the current one when the screen is created.
        bottomNavigation.setCurrentItem(0);
    }

}
