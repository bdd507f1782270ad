/*
 * Builds the launcher screen by tying an ActionBarDrawerToggle to the drawer and action bar,
 * registering itself as the navigation listener and, on first creation only, putting the dashboard
 * fragment in place. Drawer taps go to CommonUtil. The home button is offered to the toggle before
 * the default handling.
 */
package com.taldevel.easyquranhafiz;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.taldevel.utility.CommonUtil;

/**
 * Launcher activity: a drawer whose items CommonUtil.onNavigationItemSelected turns into screens
 * inside fragment_container. It opens on the dashboard.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Kept in a field because onOptionsItemSelected needs the same toggle to open and close
        // the drawer from the home button.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawerOpen, R.string.drawerClose);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState makes the toggle's icon match the drawer's current open or closed state, after
        // the listener and home button are set.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // A restored activity keeps the fragment it had.
        if (savedInstanceState == null) {
            // replace rather than add, so the container holds only the dashboard.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentDashboard()).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        CommonUtil.onNavigationItemSelected(this, item);
        // Returning true tells the NavigationView the item was handled, so it is shown as
        // selected.
        return true;
    }

    /**
     * The home button opens and closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
