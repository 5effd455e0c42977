package com.tallevik.condor.controller.main;

import android.content.Intent;
import android.os.Bundle;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.tallevik.condor.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.ColorCompat;
import unnamed.MapFragment;
import unnamed.NavigationItem;
import unnamed.PermissionRequester;
import unnamed.TreeViewFragment;

/**
 * Hosts one fragment at a time in the bottom navigation frame, swapped by tab: position 0 is the
 * tree view, position 1 the map.
 */
public class BottomNavigationActivity extends BaseActivity {
    @Override
    public final int getLayoutId()
    {
        return R.layout.activity_bottom_navigation;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results are routed to the shared requester rather than to the hosted
        // fragment.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to whichever fragment currently fills the frame; before the
        // first tab commit there is none and this lookup returns null.
        getSupportFragmentManager().findFragmentById(R.id.framelayout_bottom_navigation)
                .onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AHBottomNavigation bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setAccentColor(ColorCompat.getColor(this, R.color.md_white_1000));
        bottomNavigation.setInactiveColor(ColorCompat.getColor(this, R.color.md_white_1000_25));
        bottomNavigation.setDefaultBackgroundColor(ColorCompat.getColor(this, R.color.colorPrimary));
        NavigationItem managamentItem = new NavigationItem(getString(R.string.bottom_navigation_item_managament),
                R.mipmap.ic_file_tree_white_24dp);
        NavigationItem mapItem = new NavigationItem(getString(R.string.bottom_navigation_item_map),
                R.mipmap.ic_google_maps_white_24dp);
        // Tab order here fixes the positions the listener switches on, so reordering these calls
        // must be mirrored in the switch.
        bottomNavigation.a(managamentItem);
        bottomNavigation.a(mapItem);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.b() {
            @Override
            public final boolean a(int position) {
                // Unknown positions leave this null and no transaction is made, yet the selection
                // is still accepted.
                BaseFragment fragment = null;
                switch (position)
                {
                    case 0:
                        fragment = TreeViewFragment.newInstance();
                        break;
                    case 1:
                        fragment = MapFragment.newInstance();
                        break;
                }
                if (fragment != null)
                {
                    // Each selection builds a new fragment instance, so a tab's state is not kept
                    // across switches.
                    getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_bottom_navigation,
                            fragment).commit();
                }
                return true;
            }
        });
        // Selects the first tab so the tree view is shown on start.
        bottomNavigation.setCurrentItem(0);
    }

}
