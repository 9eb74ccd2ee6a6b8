/*
 * Hosts the meeting screens in one container. A fresh start shows the Add Meeting form there. Each
 * of the two options menu entries swaps that container's fragment for a new Add Meeting or Meeting
 * Details fragment.
 */
package com.draridex.crmn;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The start: shows the Add Meeting form in nav_host_fragment, and switches between Add Meeting and
 * Meeting Details from the options menu.
 */
public class MainActivity extends FragmentActivity {

    private static final int MENU_ADD_MEETING = 1, MENU_MEETING_DETAILS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores its own fragment,
        // and adding one here would replace that restored form.
        if (savedInstanceState == null) {
            show(new AddMeetingFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ADD_MEETING, Menu.NONE, "Add Meeting");
        menu.add(Menu.NONE, MENU_MEETING_DETAILS, Menu.NONE, "Meeting Details");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD_MEETING) {
            show(new AddMeetingFragment());
        } else if (item.getItemId() == MENU_MEETING_DETAILS) {
            show(new MeetingDetailsFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
