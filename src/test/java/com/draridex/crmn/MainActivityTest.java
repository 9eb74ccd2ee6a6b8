/*
 * Checks that the activity's options menu switches between the add-meeting form and the meeting
 * details screen. It also checks that the form fills its own spinners, and the spinners in the
 * rows it adds to its business volume and opportunity tables, with the lists it loaded.
 */
package com.draridex.crmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnAddMeetingAndTheMenuSwitchesScreens() {
        AddMeetingFragment form = loadedForm();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Meeting Details", menu.getItem(1).getTitle());

        activity.onOptionsItemSelected(menu.getItem(1));
        waitFor(() -> shown() instanceof MeetingDetailsFragment);
        activity.onOptionsItemSelected(menu.getItem(0));
        waitFor(() -> shown() instanceof AddMeetingFragment && shown() != form);
        loadedForm();
    }

    @Test
    public void theFormLoadsEveryListFromTheServer() {
        AddMeetingFragment form = loadedForm();
        // Position 0 of each spinner holds a prompt such as "Select Purpose", so the loaded
        // entries start at position 1.
        assertEquals("Select Purpose", form.spinnerAppointPur.getItemAtPosition(0));
        assertEquals("Service review", form.spinnerAppointPur.getItemAtPosition(3));
        assertEquals("Negative", form.spinnerMeetingExp.getItemAtPosition(3));
        assertEquals("Act", form.spinnerEADA.getItemAtPosition(4));
        assertEquals(3, form.listProposition.size());

        // Each click is expected to add one row, so getChildAt(0) is that row. The child indices
        // 1, 4, 2 and 12 pick spinners by their place in the row layout, so reordering that layout
        // would break these casts.
        click(form.btnAddVol);
        click(form.btnAddOpportunity);
        android.widget.TableRow volume = (android.widget.TableRow) form.tblBusinessVol.getChildAt(0);
        assertEquals("Port Agency", ((Spinner) volume.getChildAt(1)).getItemAtPosition(2));
        assertEquals("Project cargo", ((Spinner) volume.getChildAt(4)).getItemAtPosition(2));
        android.widget.TableRow opportunity = (android.widget.TableRow) form.tblOpportunity.getChildAt(0);
        assertEquals("Sri Lanka", ((Spinner) opportunity.getChildAt(2)).getItemAtPosition(2));
        assertEquals("INR", ((Spinner) opportunity.getChildAt(12)).getItemAtPosition(2));
    }
}
