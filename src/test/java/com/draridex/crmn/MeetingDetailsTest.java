/*
 * Drives the meeting details screen through search, paging, viewing and editing, and checks the
 * dialogs, toasts and button states that result. Before each test it saves nine meetings and opens
 * the screen through the options menu. The helpers search, row and open each wait for the expected
 * UI state before returning, so tests read views through them rather than right after a click. The
 * fixtures set the counts the tests rely on: customer 103 has seven February 2026 meetings, the
 * second of them a follow-up, plus one in December 2025, and customer 101 has one.
 */
package com.draridex.crmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.Arrays;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeetingDetailsTest extends AppTestBase {
    /**
     * Set by the Before method to the fragment shown once the details screen is open; tests reach
     * its views directly.
     */
    MeetingDetailsFragment details;

    @Before
    public void openMeetingDetails() throws Exception {
        // Days 1 to 7 give 01/02/2026 to 07/02/2026. Only day 2 gets type "F", which later shows
        // as "Follow Up", and "Dock n" keeps each meeting's location distinct.
        for (int day = 1; day <= 7; day++) {
            saveMeeting("103", "0" + day + "/02/2026", day == 2 ? "F" : "N", "Dock " + day);
        }
        // This date falls before the 01/01/2026 lower bound of the first search, so it shows that
        // the from date filters. The 101 meeting on 03/02/2026 is the third hit of the date-only
        // search.
        saveMeeting("103", "15/12/2025", "N", "Old dock");
        saveMeeting("101", "03/02/2026", "N", "Office");
        loadedForm();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Index 1 is the "Meeting Details" item, as MainActivityTest checks.
        activity.onOptionsItemSelected(menu.getItem(1));
        waitFor(() -> shown() instanceof MeetingDetailsFragment);
        details = (MeetingDetailsFragment) shown();
    }

    /**
     * An empty string leaves that filter open. rows is the count on the first page, not the total:
     * seven matches give 5 here.
     */
    void search(String name, String from, String to, int rows) {
        details.actvCustomer.setText(name);
        details.editTextDateFrom.setText(from);
        details.editTextTo.setText(to);
        click(details.btn_search);
        // Checking the row count as well as the closed dialog stops a previous search's adapter,
        // if its count differs, from ending the wait early.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && details.rv.getAdapter() != null
                && details.rv.getAdapter().getItemCount() == rows);
    }

    MyViewHolder row(int position) {
        // A holder exists only once the RecyclerView has laid out that position, so the wait comes
        // before the lookup; position must be on the current page.
        waitFor(() -> details.rv.findViewHolderForAdapterPosition(position) != null);
        return (MyViewHolder) details.rv.findViewHolderForAdapterPosition(position);
    }

    /** Opens the row's dialog through the given view and waits until every part has loaded. */
    Dialog open(MyViewHolder row, View opener) {
        click(opener);
        // These counts match what the fixtures saved: one team member, three propositions and one
        // volume row, plus a non-empty complaint and five EADA entries. The wait therefore ends
        // only once each of these parts has been filled.
        waitFor(() -> row.loadingF != null && !row.loadingF.isShowing() && row.tblMember.getChildCount() == 1
                && row.tblProposition.getChildCount() == 3 && row.tblBusinessVol.getChildCount() == 1
                && row.editComplain.getText().length() > 0 && row.spinnerEADA.getCount() == 5);
        // The progress dialog is skipped, so the first other dialog still showing is taken as the
        // row's meeting dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void searchShowsFiveMeetingsAPage() throws Exception {
        // "bay" from 01/01/2026 matches the seven February meetings, giving a first page of 5 and
        // a second page of 2. The last row of page two shows serial 7 because numbering carries on
        // across pages.
        search("bay", "01/01/2026", "", 5);
        MyViewHolder first = row(0);
        assertEquals("1", first.textViewSlno.getText().toString());
        assertEquals("103", first.textViewCustId.getText().toString());
        assertEquals("Bay Foods", first.textViewCustName.getText().toString());
        assertEquals("01/02/2026", first.textViewAppoDate.getText().toString());
        assertEquals("New", first.textViewAppoType.getText().toString());
        assertEquals("Follow Up", row(1).textViewAppoType.getText().toString());
        assertTrue(details.nextBtn.isEnabled());
        assertFalse(details.prevBtn.isEnabled());

        click(details.nextBtn);
        waitFor(() -> details.rv.getAdapter().getItemCount() == 2);
        assertEquals("7", row(1).textViewSlno.getText().toString());
        assertFalse(details.nextBtn.isEnabled());
        assertTrue(details.prevBtn.isEnabled());
        click(details.prevBtn);
        waitFor(() -> details.rv.getAdapter().getItemCount() == 5);
        assertFalse(details.prevBtn.isEnabled());

        // Both bounds are inclusive: the 103 meetings of 02/02 and 03/02 plus the 101 meeting of
        // 03/02 give 3 rows. They fit on one page, so next stays disabled.
        search("", "02/02/2026", "03/02/2026", 3);
        assertFalse(details.nextBtn.isEnabled());
        // A name that matches nothing must still close the progress dialog and leave an adapter
        // with 0 items, or the wait cannot end.
        search("nobody", "", "", 0);

        // A 403 answer must close the progress dialog. The 500 ms sleep leaves time for any
        // repeated request to arrive, so one call shows the failed search was sent only once.
        try (Answering forbidden = new Answering(403, "Forbidden")) {
            // Only the fragment's address is pointed at the failing answer, so the rest of the
            // test setup is untouched.
            details.setIp = forbidden.baseUrl();
            click(details.btn_search);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(500);
            assertEquals(1, forbidden.calls.get());
        }
    }

    @Test
    public void viewFillsTheReadOnlyDialogFromTheServer() throws Exception {
        // The 02/02 meeting is the one saved with type "F", which is why the test expects spinner
        // position 2 and a visible second person below.
        search("bay", "02/02/2026", "02/02/2026", 1);
        MyViewHolder row = row(0);
        // Opening the dialog must not create a new Volley request queue, because that queue's
        // NetworkDispatcher threads would raise this count.
        long dispatchers = dispatchers();
        Dialog dialog = open(row, row.btnView);
        assertEquals(dispatchers, dispatchers());
        // View mode hides all three submit buttons, unlike the edit mode in
        // editSendsTheChangeAsAnUpdate, where btnSubmit3 shows.
        assertEquals(View.GONE, row.btnSubmit3.getVisibility());
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(row.btnSubmit1.getVisibility(), row.btnSubmit2.getVisibility()));
        assertEquals("103", row.editTextCustId.getText().toString());
        assertEquals("Bay Foods", row.autoCompleteCustomer.getText().toString());
        assertEquals("02/02/2026", row.editTextAppointment.getText().toString());
        assertEquals("Asha", row.editName.getText().toString());
        assertEquals("Vik", row.editName1.getText().toString());
        assertEquals(View.VISIBLE, row.linearLaySecondPerson.getVisibility());
        assertEquals("Dock 2", row.editMeetingLoc.getText().toString());
        assertEquals("Call back", row.editAction.getText().toString());
        assertEquals("None", row.editComplain.getText().toString());
        // An empty next appointment date must show as an empty field.
        assertEquals("", row.editNextAppointDate.getText().toString());
        assertEquals(2, row.spinnerAppoType.getSelectedItemPosition());
        assertEquals("Contract renewal", row.spinnerAppointPur.getSelectedItem());
        assertEquals("Positive", row.spinnerMeetingExp.getSelectedItem());
        assertEquals("Develop", row.spinnerEADA.getSelectedItem());
        assertEquals("02", row.spinnerHours.getSelectedItem());
        assertEquals("15", row.spinnerMin.getSelectedItem());
        // Each list holds the fields of the single row the fixture saved for that table, in row
        // order.
        assertEquals(Arrays.asList("32"), texts(row.editTextListMember));
        assertEquals(Arrays.asList("9"), row.listPropotionId);
        assertEquals(Arrays.asList("8", "4", "Import", "12"), texts(row.editTextListBusinessVol));
        assertEquals(Arrays.asList("2", "5", "Rice", "40", "2"), texts(row.editTextListOpportunity));

        // Two nexts reach the last page, where include3 and include4 both show and next is
        // disabled. Two prevs go back through include2 to include1, where prev is disabled.
        click(row.nextBtn);
        click(row.nextBtn);
        assertEquals(View.VISIBLE, row.include3.getVisibility());
        assertEquals(View.VISIBLE, row.include4.getVisibility());
        assertEquals("Karim Ali", ((Spinner) ((TableRow) row.tblMember.getChildAt(0)).getChildAt(1)).getSelectedItem());
        assertFalse(row.nextBtn.isEnabled());
        click(row.prevBtn);
        assertEquals(View.VISIBLE, row.include2.getVisibility());
        click(row.prevBtn);
        assertEquals(View.VISIBLE, row.include1.getVisibility());
        assertFalse(row.prevBtn.isEnabled());

        // imvCloseView is looked up on the dialog because it is part of the dialog's layout, not
        // the row's.
        click(dialog.findViewById(R.id.imvCloseView));
        assertFalse(dialog.isShowing());

        // Reopening against a 403 answer must still hide loadingF, since the wait passes only once
        // it is hidden.
        try (Answering forbidden = new Answering(403, "Forbidden")) {
            row.setIp = forbidden.baseUrl();
            click(row.btnView);
            waitFor(() -> !row.loadingF.isShowing());
        }
    }

    static long dispatchers() {
        // Counts every live NetworkDispatcher thread in the JVM, so threads left from earlier
        // queues are in both counts and only a difference matters.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void editSendsTheChangeAsAnUpdate() throws Exception {
        // Opening through the customer name instead of btnView gives the editable dialog, in which
        // btnSubmit3 shows.
        search("bay", "03/02/2026", "03/02/2026", 1);
        MyViewHolder row = row(0);
        Dialog dialog = open(row, row.textViewCustName);
        assertEquals(View.VISIBLE, row.btnSubmit3.getVisibility());
        locationOn(true);

        // A missing required name only toasts and leaves the dialog open; no save follows.
        row.editName.setText("");
        click(row.btnSubmit3);
        assertEquals("Please fill up the mandatory fields", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        row.editName.setText("Asha");
        // A share of "12%" is refused with the business volume message before anything is sent.
        row.editTextListBusinessVol.get(3).setText("12%");
        click(row.btnSubmit3);
        assertEquals("Please, enter business volume detail", ShadowToast.getTextOfLatestToast());

        row.editTextListBusinessVol.get(3).setText("12");
        // A date with no saved meeting makes the update fail with the server's message. That
        // message is awaited because it arrives after the request, and the dialog stays open.
        row.editTextAppointment.setText("04/03/2026");
        click(row.btnSubmit3);
        waitFor(() -> "No meeting of customer 103 on 04/03/2026 to update".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        // Restoring 03/02/2026 lets the update find the saved meeting. The quotes in the
        // opportunity text check that the value survives being sent and read back.
        row.editTextAppointment.setText("03/02/2026");
        row.editMeetingLoc.setText("Warehouse 9");
        row.editTextListOpportunity.get(2).setText("Rice \"A\" grade");
        click(row.btnSubmit3);
        waitFor(() -> !dialog.isShowing());
        assertEquals("Meeting updated successfully", ShadowToast.getTextOfLatestToast());

        // Reopening through btnView reads the meeting again, which shows the changes were stored
        // and not just left in the fields.
        Dialog again = open(row, row.btnView);
        assertEquals("Warehouse 9", row.editMeetingLoc.getText().toString());
        assertEquals("Asha", row.editName.getText().toString());
        assertEquals("Rice \"A\" grade", row.editTextListOpportunity.get(2).getText().toString());
        again.dismiss();
    }
}
