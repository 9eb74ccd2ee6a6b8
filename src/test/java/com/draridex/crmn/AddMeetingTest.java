/*
 * Drives the Add Meeting form under Robolectric against the CrmServer that AppTestBase starts.
 * Helpers type, click and select as a user would, then run the main looper until the app has
 * reacted. Each test checks the form's pages, tables and hidden fields, or what the server holds
 * after a submit. fillForm builds one complete meeting that the submit tests then break one rule
 * at a time, and meetingsSaved counts stored meetings to prove that a refused submit wrote
 * nothing.
 */
package com.draridex.crmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddMeetingTest extends AppTestBase {

    /** Searches the customer, chooses the dropdown row with that name and waits for its data. */
    static void chooseCustomer(AddMeetingFragment form, String typed, String name) {
        form.autoCompleteCustomer.requestFocus();
        form.autoCompleteCustomer.setText(typed);
        // The search button, not typing, starts the fetch. The adapter may be absent or empty
        // until the reply is handled, so the wait covers both cases.
        click(form.btnAutoCom);
        waitFor(() -> form.autoCompleteCustomer.getAdapter() != null && form.autoCompleteCustomer.getAdapter().getCount() > 0);
        MasterAdapter adapter = (MasterAdapter) form.autoCompleteCustomer.getAdapter();
        form.autoCompleteCustomer.showDropDown();
        waitFor(() -> form.autoCompleteCustomer.isPopupShowing());
        // Scans the filtered rows for the exact name. A name that is not among them runs past the
        // end, and getItem throws, failing the test.
        int position = 0;
        while (!adapter.getItem(position).getName().equals(name)) {
            position++;
        }
        // Counts the dialogs shown so far, so the wait below can look for exactly the two that the
        // choice opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.autoCompleteCustomer.setListSelection(position);
        // Lets the looper settle the list selection before performCompletion reads it.
        waitFor(() -> true);
        // Completion takes the selected row, puts its name into the field and starts loading that
        // customer's data.
        form.autoCompleteCustomer.performCompletion();
        // the member list, then the opportunities, each behind its own progress dialog
        waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Fills every page as a user would, up to a form that makeUrl accepts. */
    static void fillForm(AddMeetingFragment form) {
        // The typed text matches case-insensitively; the exact name then picks one row out of the
        // hits.
        chooseCustomer(form, "acme t", "Acme Traders");
        // Uses day/month/year, the same form the date picker writes.
        form.editTextAppointment.setText("05/03/2026");
        select(form.spinnerAppoType, 2);
        form.editName.setText("Asha Rao");
        form.editDesignation.setText("Buyer");
        form.editEmail.setText("asha@example.com");
        form.editPhone.setText("555 0101");
        // Each nextBtn click advances one page. The fields after this click are on page two, and
        // the second click reaches the tables page.
        click(form.nextBtn);
        form.editMeetingLoc.setText("Head office");
        form.editMeetingDetails.setText("Rates for the next quarter");
        form.editAction.setText("Send the offer");
        form.editComplain.setText("Late pickups");
        select(form.spinnerHours, 1);
        select(form.spinnerMin, 30);
        select(form.spinnerAppointPur, 2);
        select(form.spinnerMeetingExp, 1);
        select(form.spinnerEADA, 3);
        click(form.nextBtn);
        click(form.btnAdd);
        // Adds one member row with its spinner at position 1; the submit test later reads that
        // member back from the team grid.
        select(memberSpinner(form, 0), 1);
        // Ticks the check box in proposition row 1; the rules test unticks it to trigger the
        // proposition message.
        click(((TableRow) form.tblProposition.getChildAt(1)).getChildAt(1));
        click(form.btnAddVol);
        // Business volume cells are addressed by child index: 1 is a spinner, and 6 and 8 are text
        // fields. The rules test empties the field at 8.
        TableRow volume = (TableRow) form.tblBusinessVol.getChildAt(0);
        select((Spinner) volume.getChildAt(1), 1);
        ((EditText) volume.getChildAt(6)).setText("Import");
        ((EditText) volume.getChildAt(8)).setText("12");
        // Adds one opportunity row with its spinner at child 2 and its text at child 7; the rules
        // test removes this row to break the opportunity rule.
        click(form.btnAddOpportunity);
        TableRow opportunity = (TableRow) form.tblOpportunity.getChildAt(0);
        select((Spinner) opportunity.getChildAt(2), 2);
        ((EditText) opportunity.getChildAt(7)).setText("Rice");
    }

    /**
     * A member row holds its spinner at child 1; the table test uses child 2 to remove the row.
     */
    static Spinner memberSpinner(AddMeetingFragment form, int row) {
        return (Spinner) ((TableRow) form.tblMember.getChildAt(row)).getChildAt(1);
    }

    /**
     * Submit also needs the fine location permission and GPS on. The network keeps the state the
     * test environment gives it.
     */
    void allowSubmit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationOn(true);
    }

    /**
     * Lists meetings with every filter left empty; a refused submit must leave this count at zero.
     */
    int meetingsSaved() throws Exception {
        return get("LoginService/rest/list/meetingdetails/?customerName=&dateTimeFrom=&dateTimeTo=").getJSONArray("meetDetails").length();
    }

    /**
     * Pages go 1, then 2, then 3 and 4 shown together. At each end the matching button is disabled
     * and drawn with the disabled gradient.
     */
    @Test
    public void nextAndPrevStepThroughThePages() {
        AddMeetingFragment form = loadedForm();
        assertFalse(form.prevBtn.isEnabled());
        click(form.nextBtn);
        assertEquals(View.VISIBLE, form.include2.getVisibility());
        assertEquals(View.GONE, form.include1.getVisibility());
        assertTrue(form.prevBtn.isEnabled());
        click(form.nextBtn);
        assertEquals(View.VISIBLE, form.include3.getVisibility());
        assertEquals(View.VISIBLE, form.include4.getVisibility());
        assertFalse(form.nextBtn.isEnabled());
        assertEquals(R.drawable.gradient_button_disa, shadowOf(form.nextBtn.getBackground()).getCreatedFromResId());
        click(form.prevBtn);
        assertEquals(View.VISIBLE, form.include2.getVisibility());
        assertEquals(View.GONE, form.include4.getVisibility());
        assertTrue(form.nextBtn.isEnabled());
        click(form.prevBtn);
        assertEquals(View.VISIBLE, form.include1.getVisibility());
        assertFalse(form.prevBtn.isEnabled());
        assertEquals(R.drawable.gradient_button_disa, shadowOf(form.prevBtn.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aCustomerSearchFillsTheDropdownAndTheChoiceLoadsItsTeamAndOpportunities() throws Exception {
        // Seeds a saved meeting for customer 103, so choosing that customer later loads its
        // opportunity: the saved values 2, 5, Rice, 40 and 2 come back in the five opportunity
        // fields.
        assertTrue(saveMeeting("103", "01/02/2026", "N", "Dock").getBoolean("success"));
        AddMeetingFragment form = loadedForm();

        // Two characters are refused before any request. Adding a member without a customer is
        // refused too, and the member table stays empty.
        form.autoCompleteCustomer.setText("ac");
        click(form.btnAutoCom);
        assertEquals("Please enter minimum three character..", ShadowToast.getTextOfLatestToast());
        click(form.btnAdd);
        assertEquals("Please enter customer", ShadowToast.getTextOfLatestToast());
        assertEquals(0, form.tblMember.getChildCount());

        // Upper-case text still matches. Row 1 of the two hits is checked for the name in lbl_name
        // and the id in lbl_name1.
        form.autoCompleteCustomer.setText("ACME");
        click(form.btnAutoCom);
        waitFor(() -> form.autoCompleteCustomer.getAdapter() != null && form.autoCompleteCustomer.getAdapter().getCount() == 2);
        View row = form.autoCompleteCustomer.getAdapter().getView(1, null, null);
        assertEquals("Acme Logistics", ((android.widget.TextView) row.findViewById(R.id.lbl_name)).getText().toString());
        assertEquals("102", ((android.widget.TextView) row.findViewById(R.id.lbl_name1)).getText().toString());

        chooseCustomer(form, "Bay Foods", "Bay Foods");
        assertEquals("103", form.customerId);
        assertEquals("Bay Foods", form.autoCompleteCustomer.getText().toString());
        assertEquals(1, form.tblOpportunity.getChildCount());
        assertEquals(Arrays.asList("2", "5", "Rice", "40", "2"), texts(form.editTextListOpportunity));
        // The opportunity row lives on the last page; its spinners at children 2 and 12 are set
        // from the loaded row.
        click(form.nextBtn);
        click(form.nextBtn);
        TableRow opportunity = (TableRow) form.tblOpportunity.getChildAt(0);
        assertEquals("Bangladesh", ((Spinner) opportunity.getChildAt(2)).getSelectedItem());
        assertEquals("EUR", ((Spinner) opportunity.getChildAt(12)).getSelectedItem());
        // A member row added after the choice fills its spinner from this customer's team and adds
        // one member field.
        click(form.btnAdd);
        Spinner members = memberSpinner(form, 0);
        assertEquals(2, members.getCount());
        assertEquals("Karim Ali", members.getItemAtPosition(1));
        assertEquals(Arrays.asList("31"), texts(form.editTextListMember));
    }

    /**
     * Checks that each add and remove keeps the field lists in step with the table rows.
     */
    @Test
    public void tableRowsAreAddedAndRemovedWithTheirFields() {
        AddMeetingFragment form = loadedForm();
        chooseCustomer(form, "acme t", "Acme Traders");
        click(form.nextBtn);
        click(form.nextBtn);

        click(form.btnAdd);
        click(form.btnAdd);
        select(memberSpinner(form, 1), 1);
        assertEquals(Arrays.asList("12", "15"), texts(form.editTextListMember));
        // Child 2 of a member row removes that row, and its field leaves the list with it.
        click(((TableRow) form.tblMember.getChildAt(0)).getChildAt(2));
        assertEquals(1, form.tblMember.getChildCount());
        assertEquals(Arrays.asList("15"), texts(form.editTextListMember));

        // Each business volume row adds four fields, so two rows give 8. Removing one row through
        // child 10 leaves 4.
        click(form.btnAddVol);
        click(form.btnAddVol);
        assertEquals(8, form.editTextListBusinessVol.size());
        click(((TableRow) form.tblBusinessVol.getChildAt(1)).getChildAt(10));
        assertEquals(1, form.tblBusinessVol.getChildCount());
        assertEquals(4, form.editTextListBusinessVol.size());

        // A new opportunity row starts with these five values; child 14 removes the row and
        // empties the list.
        click(form.btnAddOpportunity);
        assertEquals(Arrays.asList("1", "3", "", "0.00", "1"), texts(form.editTextListOpportunity));
        click(((TableRow) form.tblOpportunity.getChildAt(0)).getChildAt(14));
        assertEquals(0, form.tblOpportunity.getChildCount());
        assertTrue(form.editTextListOpportunity.isEmpty());

        CheckBox coldChain = (CheckBox) ((TableRow) form.tblProposition.getChildAt(1)).getChildAt(1);
        CheckBox customs = (CheckBox) ((TableRow) form.tblProposition.getChildAt(2)).getChildAt(1);
        // Ticked ids keep their tick order, and unticking removes only that id.
        click(coldChain);
        click(customs);
        assertEquals(Arrays.asList("9", "11"), form.listPropotionId);
        click(coldChain);
        assertEquals(Arrays.asList("11"), form.listPropotionId);
    }

    @Test
    public void pickersAndSpinnersWriteTheHiddenFields() {
        AddMeetingFragment form = loadedForm();
        // Date pickers count months from zero, so updateDate(2026, 2, 5) is written as 05/03/2026,
        // and (2026, 11, 24) below becomes 24/12/2026.
        click(form.editTextAppointment);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("05/03/2026", form.editTextAppointment.getText().toString());
        // Each spinner writes two hidden fields: a code and its text.
        select(form.spinnerAppoType, 2);
        assertEquals("F", form.editAppointmentType.getText().toString());
        assertEquals("Follow Up", form.editAppointmentTypeText.getText().toString());

        // Each click on the header toggles the second person section, and its background switches
        // to the down arrow while the section is open.
        click(form.textSecondPerson);
        assertEquals(View.VISIBLE, form.linearLaySecondPerson.getVisibility());
        assertEquals(R.drawable.downarr, shadowOf(form.textSecondPerson.getBackground()).getCreatedFromResId());
        click(form.textSecondPerson);
        assertEquals(View.GONE, form.linearLaySecondPerson.getVisibility());

        click(form.nextBtn);
        click(form.editNextAppointDate);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 24);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("24/12/2026", form.editNextAppointDate.getText().toString());
        // Hours and minutes are written as the selected position, so positions 10 and 59 give "10"
        // and "59".
        select(form.spinnerHours, 10);
        select(form.spinnerMin, 59);
        assertEquals("10", form.editSpentHours.getText().toString());
        assertEquals("59", form.editSpentMin.getText().toString());
        select(form.spinnerAppointPur, 3);
        select(form.spinnerMeetingExp, 2);
        select(form.spinnerEADA, 4);
        assertEquals("3", form.editAppointPur.getText().toString());
        assertEquals("Service review", form.editAppointPurText.getText().toString());
        assertEquals("2", form.editMeetingExp.getText().toString());
        assertEquals("Neutral", form.editMeetingExpText.getText().toString());
        assertEquals("4", form.editEADA.getText().toString());
        assertEquals("Act", form.editEADAText.getText().toString());
    }

    /**
     * Each microphone starts a speech recognition activity. The first result of the reply goes
     * into the field paired with that button, and the second candidate is ignored.
     */
    @Test
    public void eachMicrophoneButtonFillsItsOwnField() {
        AddMeetingFragment form = loadedForm();
        click(form.nextBtn);
        ShadowActivity shadowActivity = shadowOf(activity);
        Button[] buttons = {form.btnMeetVoice, form.btnMeetDtlVoice, form.btnComplainAny, form.btnMeetAction};
        EditText[] fields = {form.editMeetingLoc, form.editMeetingDetails, form.editComplain, form.editAction};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Intent started = shadowActivity.getNextStartedActivityForResult().intent;
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
            Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                    new ArrayList<>(Arrays.asList("said " + i, "other")));
            shadowActivity.receiveResult(started, Activity.RESULT_OK, result);
            // Lets the result handling run before the field is read.
            waitFor(() -> true);
            assertEquals("said " + i, fields[i].getText().toString());
        }
    }

    /**
     * Encodes a blank bitmap of the given size as PNG, to feed the gallery and camera paths.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraShowsAndRotates() throws Exception {
        // Tries the gallery without the storage permission, then with it, then the camera. The
        // camera image is 6000 pixels wide and shows 1500 wide, a quarter. Each rotate click adds
        // 90 degrees, wrapping from 270 back to 0.
        AddMeetingFragment form = loadedForm();
        click(form.nextBtn);
        click(form.nextBtn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowActivity shadowActivity = shadowOf(activity);

        click(form.buttonChoose);
        // Item 1 of the chooser dialog is the gallery. Without the read permission it asks for it,
        // and by the next two asserts it starts exactly one activity for result, with request code
        // 123.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(123, shadowActivity.getNextStartedActivityForResult().requestCode);
        assertEquals(null, shadowActivity.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form.buttonChoose);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/picked/1");
        // Registers the PNG bytes under the picked URI, so the form can read the image back
        // through the content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(4, 4)));
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> form.imageView.getDrawable() != null);
        assertEquals(picked, form.source);

        click(form.buttonChoose);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Item 0 is the camera. No camera runs here, so the test writes the image itself to the
        // file named in EXTRA_OUTPUT.
        Intent camera = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png(6000, 2));
        }
        // Clears the view so the wait below sees the camera image, not the gallery one.
        form.imageView.setImageDrawable(null);
        shadowActivity.receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> form.imageView.getDrawable() != null);
        assertEquals(output, form.source);
        assertEquals(1500, ((BitmapDrawable) form.imageView.getDrawable()).getBitmap().getWidth());

        for (float degrees : new float[]{90, 180, 270, 0}) {
            click(form.buttonRotate);
            assertEquals(degrees, form.imageView.getRotation(), 0);
        }
    }

    @Test
    public void submitSavesTheMeetingAndOpensAFreshForm() throws Exception {
        AddMeetingFragment form = loadedForm();
        fillForm(form);
        allowSubmit();
        click(form.btnSubmit3);
        // A successful save replaces the form with a new AddMeetingFragment, so the wait looks for
        // a different instance.
        waitFor(() -> shown() != form && shown() instanceof AddMeetingFragment);
        assertEquals("Meeting saved successfully", ShadowToast.getTextOfLatestToast());

        // Each part of the meeting is read back by the chosen customer's id, 101, and the
        // appointment date.
        JSONObject saved = get("LoginService/rest/list/crmformjson?customerId=101&appoDateTime=05/03/2026")
                .getJSONArray("formData").getJSONObject(0);
        assertEquals("Asha Rao", saved.getString("personToMeet"));
        assertEquals("F", saved.getString("appoType"));
        assertEquals("Contract renewal", saved.getString("purposeText"));
        assertEquals(30, saved.getInt("meetMi"));
        // The second person section was never filled, so its name is stored as null.
        assertTrue(saved.isNull("personToMeet1"));
        assertEquals("15", get("LoginService/rest/list/teamgrid?customerId=101&appoDateTime=05/03/2026")
                .getJSONArray("teamGrid").getJSONObject(0).getString("MNM"));
        JSONObject volume = get("LoginService/rest/list/businessvol?customerId=101&appoDateTime=05/03/2026")
                .getJSONArray("volGrid").getJSONObject(0);
        assertEquals("South Agency", volume.getString("anm"));
        assertEquals("12", volume.getString("shr"));
        JSONObject opportunity = get("LoginService/rest/list/opportunityjson/101").getJSONArray("opportunities").getJSONObject(0);
        assertEquals("Sri Lanka", opportunity.getString("countryName"));
        assertEquals("Rice", opportunity.getString("opportunity"));
    }

    @Test
    public void aFailedOrRefusedSaveKeepsTheForm() throws Exception {
        AddMeetingFragment form = loadedForm();
        fillForm(form);
        allowSubmit();
        SharedPrefManager prefs = SharedPrefManager.getInstance(activity);
        // Each failure case gets its own server on the save address, while the other address stays
        // on the CrmServer.
        try (Answering forbidden = new Answering(403, "Forbidden")) {
            prefs.setSaveIpConfig(forbidden.baseUrl());
            click(form.btnSubmit3);
            // An HTTP error gives the generic retry toast, whereas a refused save shows the
            // server's own message.
            waitFor(() -> "Sorry..Try Again".equals(ShadowToast.getTextOfLatestToast()));
        }
        try (Answering refusing = new Answering(200, "{\"success\":false,\"message\":\"Meeting not saved\"}")) {
            prefs.setSaveIpConfig(refusing.baseUrl());
            click(form.btnSubmit3);
            waitFor(() -> "Meeting not saved".equals(ShadowToast.getTextOfLatestToast()));
            assertSame(form, shown());
            assertEquals("Asha Rao", form.editName.getText().toString());
        }
    }

    @Test
    public void submitNeedsTheNetworkTheLocationPermissionAndGps() throws Exception {
        // Runs the three checks in turn: without the location permission, submit asks for it; with
        // the permission but GPS off, it shows the settings alert; with GPS on but no active
        // network, it toasts and saves nothing.
        AddMeetingFragment form = loadedForm();
        fillForm(form);

        assertEquals(View.VISIBLE, form.btnSubmit1.getVisibility());
        click(form.btnSubmit1);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationOn(false);
        click(form.btnSubmit2);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());

        locationOn(true);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(form.btnSubmit3);
        assertEquals("Sorry Internet is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, meetingsSaved());
    }

    /** Submits with one rule broken, then puts the form back. */
    void assertRefused(AddMeetingFragment form, String message, Runnable breakRule, Runnable mend) throws Exception {
        // The toast is read straight after the click, so the refusal must come without a network
        // round trip; meetingsSaved then proves that nothing was stored.
        breakRule.run();
        click(form.btnSubmit3);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, meetingsSaved());
        mend.run();
    }

    @Test
    public void makeUrlRefusesAFormThatBreaksARule() throws Exception {
        // Breaks and mends each rule in turn on one filled form, so a mend that fails shows up as
        // the wrong message on a later step.
        AddMeetingFragment form = loadedForm();
        fillForm(form);
        allowSubmit();
        assertRefused(form, "Please fill up the mandatory fields",
                () -> form.editPhone.setText(""), () -> form.editPhone.setText("555"));
        // A filled mandatory field keeps the plain textbox background after a refusal.
        assertEquals(R.drawable.textbox, shadowOf(form.editName.getBackground()).getCreatedFromResId());
        // 101 characters is one more than the allowed 100.
        assertRefused(form, "Meeting location maximum 100 characters allowed",
                () -> form.editMeetingLoc.setText(new String(new char[101]).replace('\0', 'x')),
                () -> form.editMeetingLoc.setText(new String(new char[100]).replace('\0', 'x') + " "));
        CheckBox coldChain = (CheckBox) ((TableRow) form.tblProposition.getChildAt(1)).getChildAt(1);
        assertRefused(form, "Please, check proposition value", () -> click(coldChain), () -> click(coldChain));
        EditText amount = (EditText) ((TableRow) form.tblBusinessVol.getChildAt(0)).getChildAt(8);
        assertRefused(form, "Please, enter business volume detail", () -> amount.setText(""), () -> amount.setText("12"));
        // Breaks the opportunity rule by removing the only row; the mend adds a fresh row and
        // fills its child 7.
        View removeOpportunity = ((TableRow) form.tblOpportunity.getChildAt(0)).getChildAt(14);
        assertRefused(form, "Please, enter opportunity detail", () -> click(removeOpportunity), () -> {
            click(form.btnAddOpportunity);
            ((EditText) ((TableRow) form.tblOpportunity.getChildAt(0)).getChildAt(7)).setText("Rice");
        });
    }

    @Test
    public void makeUrlRefusesAnUnchosenTypePurposeExperienceOrStage() throws Exception {
        // Position 0 of each of these spinners counts as not chosen. The loop goes to the page
        // holding each spinner, is refused with it reset to 0, then restores the earlier choice. A
        // final submit must then save exactly one meeting.
        AddMeetingFragment form = loadedForm();
        fillForm(form);
        allowSubmit();
        Spinner[] spinners = {form.spinnerAppoType, form.spinnerAppointPur, form.spinnerMeetingExp, form.spinnerEADA};
        String[] messages = {"Please, enter appointment type", "Please, enter appointment purpose",
                "Please, enter appointment experience", "Please, enter EADA stage"};
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = spinners[i];
            if (i == 0) {
                click(form.prevBtn);
                click(form.prevBtn);
            } else if (i == 1) {
                click(form.nextBtn);
            }
            int chosen = spinner.getSelectedItemPosition();
            assertRefused(form, messages[i], () -> select(spinner, 0), () -> select(spinner, chosen));
        }
        // The form is on page two here, and btnSubmit2 submits it.
        click(form.btnSubmit2);
        waitFor(() -> shown() != form);
        assertEquals(1, meetingsSaved());
    }
}
