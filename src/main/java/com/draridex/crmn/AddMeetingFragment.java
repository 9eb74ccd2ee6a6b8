/*
 * Collects a customer meeting report across a paged form and sends it to the server as one GET
 * request. onCreateView binds the views and listeners, then starts background threads that each
 * queue a Volley request to fill a dropdown list or the proposition checkboxes; the currency reply
 * also closes the startup dialog. Picking a customer loads its team members and then its
 * opportunities, which are drawn as table rows whose EditTexts, several of them hidden, are kept
 * in the editTextList* lists in a fixed order per row. On submit the code checks the network and
 * location permission, makeUrl validates the fields and packs them, with hand-built JSON arrays,
 * into a query string, and saveMeetingData sends it. Voice input fills one of four text fields
 * chosen before launch, and a picked or photographed image is scaled down and shown.
 */
package com.draridex.crmn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.ui.AppBarConfiguration;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared between listeners and request callbacks. Each list* of display
 * strings is filled in the same loop as its result* JSONArray, so a spinner position indexes both.
 * Each editTextList* holds a row's EditTexts in creation order, which makeUrl walks in fixed group
 * sizes. customerId links the customer search, the member and opportunity loads and validation.
 */
public class AddMeetingFragment extends Fragment {

    private AppBarConfiguration mAppBarConfiguration;
    DatePickerDialog.OnDateSetListener dateAppo, dateAppoNext;
    /**
     * Startup dialog opened in initialization and not cancelable; only the currency list request
     * dismisses it, on its reply, error or retry, whatever the other list requests are doing.
     */
    ProgressDialog loading;
    /**
     * Each editX / editXText pair receives the id and the display text of the entry chosen in the
     * matching spinner; makeUrl reads the id to validate and sends both. editSpentHours and
     * editSpentMin get the chosen two-digit strings from the hour and minute spinners.
     */
    EditText editNextAppointDate, editTextAppointment, editName, editDesignation, editEmail, editPhone,
            editName1, editDesignation1, editEmail1, editPhone1, editMeetingLoc, editMeetingDetails, editAction,
            editSpentHours, editSpentMin, editAppointmentType, editAppointmentTypeText, editAppointPur, editAppointPurText,editMeetingExp,
            editMeetingExpText, editEADA, editEADAText, editMSKMail, editComplain;
    Spinner spinnerMin, spinnerHours, spinnerAppoType, spinnerAppointPur, spinnerMeetingExp, spinnerEADA;
    TextView textSecondPerson;
    AutoCompleteTextView autoCompleteCustomer;
    Button nextBtn, prevBtn, btnSubmit1, btnSubmit2, btnSubmit3, btnAdd, btnMeetVoice, btnMeetDtlVoice,
            btnMeetAction, btnComplainAny, btnAddOpportunity, btnAutoCom, btnAddVol, buttonChoose, buttonRotate;
    TableLayout tblMember, tblBusinessVol, tblProposition, tblOpportunity;
    /**
     * One hidden EditText per team member row, holding the chosen member id. makeUrl turns each
     * non-empty one into a team entry; the row's remove button takes it out again.
     */
    List<EditText> editTextListMember = new ArrayList();
    /**
     * Four EditTexts per business volume row, always added in the order agency id, commodity group
     * id, activity text, share. makeUrl relies on that order and reads the list in groups of four,
     * so any new column must be added and removed in step.
     */
    List<EditText> editTextListBusinessVol = new ArrayList();
    /**
     * Five EditTexts per opportunity row in the order country id, commodity group id, opportunity
     * text, volume, currency id; makeUrl reads them in groups of five.
     */
    List<EditText> editTextListOpportunity = new ArrayList();
    CheckBox chkPublish;
    /**
     * Empty means no customer is chosen. It is set only by picking an entry in the customer
     * autocomplete and is cleared on each new search, so edited text alone never counts as a
     * chosen customer.
     */
    String customerId;
    View include1, include2, include3, include4;
    private Store selectedCustomer;
    Calendar myCalendarAppo, myCalendarAppoNext;
    /**
     * posn is the page the next button shows and posp the page the previous button shows; both
     * start so that page 1 is visible. rotateVal holds the image rotation in degrees, one of 0,
     * 90, 180 or 270.
     */
    int posn = 2, posp = 1, check = 0, rotateVal = 0;
    /**
     * Hour choices "00" to "10", filled by arrString; a spinner position is also the index into
     * this array.
     */
    String[] hours = new String[11];
    /**
     * Minute choices "00" to "59", filled by arrString and indexed by the minute spinner position.
     */
    String[] minutes = new String[60];
    /**
     * Customers from the latest search reply, backing adapterCustomer; cleared before each reply
     * is copied in.
     */
    List<Store> listCustomer;
    /**
     * Display strings for spinners, each filled in step with the result* array of the same name so
     * that index i in both refers to one combo entry.
     */
    private ArrayList<String> listAppoType, listAppPurpose, listMeetExp,listEada, listTeamMember, listAgency, listCommGrp, listCountry, listCurrency;
    /**
     * Raw combo arrays from the server (appointment type is built locally); spinner listeners look
     * up the id here by position.
     */
    private JSONArray resultAppoType, resultAppPurpose, resultMeetExp, resultEada, resultTeamMember, resultAgency, resultCommGrp, resultCountry, resultCurrency;
    LinearLayout linearLaySecondPerson;
    MasterAdapter adapterCustomer, adapterTeamMember, adapterAgency;
    /**
     * REQUEST_CODE marks voice recognition results, REQUEST_CAMERA and SELECT_FILE mark image
     * results in onActivityResult.
     */
    private static final int REQUEST_CODE = 1234, REQUEST_CAMERA = 100, SELECT_FILE = 1;
    ImageView imageView;
    /**
     * Created anew by each submit; makeUrl reads its latitude and longitude, so makeUrl must not
     * run before submit has set it.
     */
    GPSTracker gps;
    /**
     * voiceTextType holds "1" to "4" and tells onActivityResult which text field gets the
     * recognized speech.
     */
    String path_Image = "", voiceTextType = "";
    /**
     * File Uri handed to the camera app as its output target and read back in
     * onSelectFromCameraResult.
     */
    private Uri mImageUri;
    private static final int READ_GPS_PERMISSIONS_REQUEST = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Propositions from the server as name and id pairs; each becomes one checkbox row.
     */
    List<Store> listProposition;
    /**
     * Ids of the checked propositions, added on check and removed on uncheck; makeUrl sends them
     * and requires at least one.
     */
    List<String> listPropotionId;
    /**
     * Base URL for all list requests, read once from the stored settings in initialization.
     */
    String setIp = "";

    /**
     * The order of calls matters: initialization binds every view and fills listAppoType, the
     * listener setups need those views, arrString must fill the hour and minute arrays before
     * adapterLoad builds adapters from them, and the network list loaders come last because their
     * replies touch the bound spinners and tables.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_meeting, container, false);

        // Marks this form as the current screen with "111"; getCustomer switches the mark to "1"
        // while a search runs and back to "111" on its reply.
        SharedPrefManager.getInstance(getContext()).setCuurentFragment("111");
        initialization(root);
        datelLoader();
        onClickEvn();
        onKeyPressEvn();
        onItemListener();
        arrString();

        // Each of these starts its own thread and returns at once; replies arrive in any order,
        // and only the currency reply dismisses the startup dialog.
        getAppoPurpose();
        getMeetExp();
        getEada();
        adapterLoad();
        PreparePrepositionDataList();
        PrepareAgencyDataList();
        PrepareCommGroupDataList();
        PrepareCountryDataList();
        PrepareCurrencyDataList();
        return root;
    }

    /**
     * Zero-pads to two digits, for example 7 becomes "07" and 10 stays "10", so the strings sent
     * as meetHr and meetMi always have two characters.
     */
    public void arrString() {
        for (int i = 0; i < 11; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = "" + i;
            }
        }
    }

    /**
     * Binds the form's views, opens the startup dialog, reads the list base URL and puts the pager
     * on page 1 with previous disabled.
     */
    public void initialization(View root) {
        // Shown with cancelable false, so the user waits until the currency request dismisses it.
        loading = ProgressDialog.show(getContext(), "Please wait...", "Loading...", false, false);
        setIp = SharedPrefManager.getInstance(getContext()).getIpConfig();

        prevBtn = root.findViewById(R.id.prevBtn);
        nextBtn = root.findViewById(R.id.nextBtn);
        include1 = root.findViewById(R.id.include1);
        include2 = root.findViewById(R.id.include2);
        include3 = root.findViewById(R.id.include3);
        include4 = root.findViewById(R.id.include4);

        // Start state matches posp 1 and posn 2: only page 1 visible and only the next button
        // active.
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(true);
        include1.setVisibility(View.VISIBLE);
        include2.setVisibility(View.GONE);
        include3.setVisibility(View.GONE);
        include4.setVisibility(View.GONE);

        btnSubmit1 = root.findViewById(R.id.btnSubmit1);
        btnSubmit2 = root.findViewById(R.id.btnSubmit2);
        btnSubmit3 = root.findViewById(R.id.btnSubmit3);

        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);

        spinnerAppointPur = root.findViewById(R.id.spinnerAppointPur);
        spinnerMeetingExp = root.findViewById(R.id.spinnerMeetingExp);
        spinnerEADA = root.findViewById(R.id.spinnerEADA);

        customerId = "";

        btnAdd = root.findViewById(R.id.btnAdd);
        tblMember = root.findViewById(R.id.tblMember);

        autoCompleteCustomer = root.findViewById(R.id.autoCompleteCustomer);
        // Lets the dropdown filter from the first typed character once a search reply has set an
        // adapter.
        autoCompleteCustomer.setThreshold(1);

        editName = root.findViewById(R.id.editName);
        editDesignation = root.findViewById(R.id.editDesignation);
        editEmail = root.findViewById(R.id.editEmail);
        editPhone = root.findViewById(R.id.editPhone);
        editName1 = root.findViewById(R.id.editName1);
        editDesignation1 = root.findViewById(R.id.editDesignation1);
        editEmail1 = root.findViewById(R.id.editEmail1);
        editPhone1 = root.findViewById(R.id.editPhone1);

        linearLaySecondPerson = root.findViewById(R.id.linearLaySecondPerson);
        textSecondPerson = root.findViewById(R.id.textSecondPerson);

        editMeetingLoc = root.findViewById(R.id.editMeetingLoc);
        editMeetingDetails = root.findViewById(R.id.editMeetingDetails);
        editAction = root.findViewById(R.id.editAction);
        editSpentHours = root.findViewById(R.id.editSpentHours);
        editSpentMin = root.findViewById(R.id.editSpentMin);
        editAppointmentType = root.findViewById(R.id.editAppointmentType);
        editAppointmentTypeText = root.findViewById(R.id.editAppointmentTypeText);

        editNextAppointDate = root.findViewById(R.id.editNextAppointDate);
        editAppointPur = root.findViewById(R.id.editAppointPur);
        editAppointPurText = root.findViewById(R.id.editAppointPurText);
        editMeetingExp = root.findViewById(R.id.editMeetingExp);
        editMeetingExpText = root.findViewById(R.id.editMeetingExpText);
        editEADA = root.findViewById(R.id.editEADA);
        editEADAText = root.findViewById(R.id.editEADAText);

        editMSKMail = root.findViewById(R.id.editMSKMail);

        editTextAppointment = root.findViewById(R.id.editTextAppointment);
        spinnerAppoType = root.findViewById(R.id.spinnerAppoType);

        spinnerHours = root.findViewById(R.id.spinnerHours);
        spinnerMin = root.findViewById(R.id.spinnerMin);
        btnMeetVoice = root.findViewById(R.id.btnMeetVoice);
        btnMeetDtlVoice = root.findViewById(R.id.btnMeetDtlVoice);
        btnMeetAction = root.findViewById(R.id.btnMeetAction);
        btnAutoCom = root.findViewById(R.id.btnAutoCom);
        btnAddVol = root.findViewById(R.id.btnAddVol);
        chkPublish = root.findViewById(R.id.chkPublish);

        tblBusinessVol = root.findViewById(R.id.tblBusinessVol);

        editComplain = root.findViewById(R.id.editComplain);

        tblProposition = root.findViewById(R.id.tblProposition);

        btnComplainAny = root.findViewById(R.id.btnComplainAny);

        btnAddOpportunity = root.findViewById(R.id.btnAddOpportunity);
        tblOpportunity = root.findViewById(R.id.tblOpportunity);

        imageView = root.findViewById(R.id.imageView);
        buttonChoose = root.findViewById(R.id.buttonChoose);
        buttonRotate = root.findViewById(R.id.buttonRotate);

        listAppoType = new ArrayList<>();
        listAppPurpose = new ArrayList<>();
        listMeetExp = new ArrayList<>();
        listEada = new ArrayList<>();
        listCustomer = new ArrayList<>();
        listProposition = new ArrayList<>();
        listTeamMember = new ArrayList<>();
        listAgency = new ArrayList<>();
        listCommGrp = new ArrayList<>();
        listCountry = new ArrayList<>();
        listCurrency = new ArrayList<>();
        listPropotionId = new ArrayList<>();

        // The appointment type combo is built locally. Entry 0 has an empty id, so a form left on
        // that entry keeps editAppointmentType empty and makeUrl rejects it.
        try {
            String jsonStr = "{\"comboData\":[{\"id\":\"\",\"text\":\"Select Appointment Type\"},{\"id\":\"N\",\"text\":\"New\"},{\"id\":\"F\",\"text\":\"Follow Up\"}]}";
            JSONObject jsonObject = new JSONObject(jsonStr);

            resultAppoType = jsonObject.getJSONArray("comboData");
            for (int i = 0; i < resultAppoType.length(); i++) {
                JSONObject listAppoTypeObject = (JSONObject) resultAppoType.get(i);
                listAppoTypeObject.getString("id");
                String listAppoTypeText = listAppoTypeObject.getString("text");
                listAppoType.add(listAppoTypeText);
            }
        } catch (Exception e) {
        }

        // The second contact block starts collapsed; textSecondPerson toggles it.
        linearLaySecondPerson.setVisibility(View.GONE);

        getActivity().getPackageManager().queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
    }

    /*===========================Start date loader==============================*/

    public void datelLoader() {

        // Opens a date picker at today's date each time and writes the choice as dd/MM/yyyy into
        // the field.
        editTextAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String mnth = "";
                                // monthOfYear is zero-based, so month index 2 with day 5 becomes
                                // "05/03/" followed by the year.
                                int monthNo = monthOfYear + 1;
                                if (monthNo < 10) {
                                    mnth = "0" + monthNo;
                                } else {
                                    mnth = "" + monthNo;
                                }
                                String dt = "";
                                if (dayOfMonth < 10) {
                                    dt = "0" + dayOfMonth;
                                } else {
                                    dt = "" + dayOfMonth;
                                }
                                editTextAppointment.setText(dt + "/" + mnth + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // Same picker and dd/MM/yyyy format as the appointment date, writing into the next
        // appointment field.
        editNextAppointDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected", "Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                String mnth = "";
                                int monthNo = monthOfYear + 1;
                                if (monthNo < 10) {
                                    mnth = "0" + monthNo;
                                } else {
                                    mnth = "" + monthNo;
                                }
                                String dt = "";
                                if (dayOfMonth < 10) {
                                    dt = "0" + dayOfMonth;
                                } else {
                                    dt = "" + dayOfMonth;
                                }
                                editNextAppointDate.setText(dt + "/" + mnth + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });
    }

    /*===========================Start listeners==============================*/

    public void onClickEvn() {
        // Shows the page stored in posp and sets posp and posn for the next clicks. From pages 3
        // and 4 shown together (posp 2), one click shows page 2 and sets posp 1 and posn 3; a
        // second click shows page 1 and restores posn 2.
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posp == 1) {
                    prevBtn.setEnabled(false);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp = 1;
                    posn = 2;
                } else if (posp == 2) {
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.VISIBLE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp = 1;
                    posn = 3;
                } else if (posp == 3) {
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.VISIBLE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp = 2;
                    posn = 4;
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the page stored in posn. From the start, one click shows page 2 (posn 3,
                // posp 1) and a second shows pages 3 and 4 together with next disabled (posn 4,
                // posp 2).
                if (posn == 1) {
                    prevBtn.setEnabled(false);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posn = 2;
                } else if (posn == 2) {
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.VISIBLE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posn = 3;
                    posp = 1;
                } else if (posn == 3) {
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(false);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.VISIBLE);
                    include4.setVisibility(View.VISIBLE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    posn = 4;
                    posp = 2;
                } else if (posn == 4) {
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(false);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.VISIBLE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    posp = 3;
                }
            }
        });

        // Member rows need a customer because their spinner lists that customer's team, loaded
        // when the customer is picked.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!customerId.equals("")) {
                    addTableLayoutMember(tblMember);
                } else {
                    Toast.makeText(getContext(), "Please enter customer", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A business volume row needs no customer; its spinners use the agency and commodity group
        // lists loaded at start.
        btnAddVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTableLayoutBusinessVol(tblBusinessVol);
            }
        });

        btnAddOpportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank opportunity row starts with volume "0.00", which passes makeUrl's number
                // check; the ids come from the spinners' first selection.
                addTableLayoutOpportynity(tblOpportunity, "", "", "", "", "", "0.00", "", "");
            }
        });

        // All three submit buttons, one per page, run the same submit.
        btnSubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        btnSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        btnSubmit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Picking a customer reloads its team members (and, chained from that reply, its
        // opportunities) and drops existing member rows, whose spinners listed the previous
        // customer's team.
        autoCompleteCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCustomer = (Store) parent.getItemAtPosition(position);
                // The id is read from the row view's lbl_name1 label that the adapter filled, not
                // from selectedCustomer.
                TextView customerIdView = view.findViewById(R.id.lbl_name1);
                customerId = customerIdView.getText().toString();
                PrepareTeamMemberDataList(customerId);
                editTextListMember.clear();
                tblMember.removeAllViews();
            }
        });

        // Searches need at least three trimmed characters; customerId is cleared in both branches
        // so a previously chosen id is never kept for edited text.
        btnAutoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoCompleteCustomer.getText().toString().trim().length() >= 3) {
                    customerId = "";
                    getCustomer();
                } else {
                    customerId = "";
                    Toast.makeText(getContext(), "Please enter minimum three character..", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each voice button stores which field gets the result before starting recognition: "1"
        // location, "2" details, "4" action, "3" complaint.
        btnMeetVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voiceTextType = "1";
                startVoiceRecognitionActivity();
            }
        });
        btnMeetDtlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voiceTextType = "2";
                startVoiceRecognitionActivity();
            }
        });
        btnMeetAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voiceTextType = "4";
                startVoiceRecognitionActivity();
            }
        });
        btnComplainAny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                voiceTextType = "3";
                startVoiceRecognitionActivity();
            }
        });

        // The image picker is offered only on devices reporting a camera feature, even for the
        // library option.
        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDeviceSupportCamera()) {
                    selectImage();
                } else {
                    Toast.makeText(getContext(), "ERROR : Device does not support camera!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cycles the view rotation 0, 90, 180, 270 and back to 0; only the ImageView turns, the
        // bitmap itself is not changed.
        buttonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rotateVal == 0) {
                    imageView.setRotation(90);
                    rotateVal = 90;
                } else if (rotateVal == 90) {
                    imageView.setRotation(180);
                    rotateVal = 180;
                } else if (rotateVal == 180) {
                    imageView.setRotation(270);
                    rotateVal = 270;
                } else {
                    imageView.setRotation(0);
                    rotateVal = 0;
                }
            }
        });

        // Toggles the second contact block and swaps the arrow background to match its state.
        textSecondPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearLaySecondPerson.getVisibility() == View.GONE) {
                    textSecondPerson.setBackgroundResource(R.drawable.downarr);
                    linearLaySecondPerson.setVisibility(View.VISIBLE);
                } else {
                    textSecondPerson.setBackgroundResource(R.drawable.uparr);
                    linearLaySecondPerson.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onKeyPressEvn() {

    }

    /**
     * Each spinner listener copies the selected entry into its field pair. Setting an adapter
     * makes the spinner report position 0 once laid out, so each field pair starts with the first
     * entry's values.
     */
    public void onItemListener() {
        spinnerHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hours directly; position 3 writes "03".
                String selectedhours = hours[position];
                editSpentHours.setText("" + selectedhours);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editSpentHours.setText("");
            }
        });
        spinnerMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedMinutes = minutes[position];
                editSpentMin.setText("" + selectedMinutes);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editSpentMin.setText("");
            }
        });
        spinnerAppoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position i maps to entry i of resultAppoType, the same array listAppoType was
                // built from; any exception leaves both fields as they were.
                try {
                    JSONObject json = resultAppoType.getJSONObject(position);
                    String comboId = json.getString("id");
                    String comboText = json.getString("text");

                    editAppointmentType.setText(comboId);
                    editAppointmentTypeText.setText(comboText);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editAppointmentType.setText("");
                editAppointmentTypeText.setText("");
            }
        });

        spinnerAppointPur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the id in resultAppPurpose by position, which lines up with
                // listAppPurpose because both were filled in one loop.
                try {
                    JSONObject json = resultAppPurpose.getJSONObject(position);
                    String comboId = json.getString("id");
                    String comboText = json.getString("text");

                    editAppointPur.setText(comboId);
                    editAppointPurText.setText(comboText);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editAppointPur.setText("");
                editAppointPurText.setText("");
            }
        });

        spinnerMeetingExp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position lookup against resultMeetExp for the meeting experience pair.
                try {
                    JSONObject json = resultMeetExp.getJSONObject(position);
                    String comboId = json.getString("id");
                    String comboText = json.getString("text");
                    editMeetingExp.setText(comboId);
                    editMeetingExpText.setText(comboText);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editMeetingExp.setText("");
                editMeetingExpText.setText("");
            }
        });

        spinnerEADA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position lookup against resultEada for the EADA stage pair.
                try {
                    JSONObject json = resultEada.getJSONObject(position);
                    String comboId = json.getString("id");
                    String comboText = json.getString("text");

                    editEADA.setText(comboId);
                    editEADAText.setText(comboText);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editEADA.setText("");
                editEADAText.setText("");
            }
        });
    }
    /*===========================Start Spinner adapter loader==============================*/

    public void adapterLoad() {
        // Builds the three adapters whose data exists before any network reply; the purpose,
        // experience and EADA spinners get theirs in their reply handlers.
        ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, hours);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHours.setAdapter(hoursAdapter);

        ArrayAdapter<String> minutesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, minutes);
        minutesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMin.setAdapter(minutesAdapter);

        // listAppoType was filled in initialization from the local combo, so this spinner's
        // positions match resultAppoType.
        ArrayAdapter<String> appoTypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listAppoType);
        appoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAppoType.setAdapter(appoTypeAdapter);
        spinnerAppoType.setPadding(0, 0, 0, 0);
    }

    /*===========================Start Get data==============================*/

    private void getCustomer() {
        // Runs a customer search for the typed text and swaps the dropdown's adapter when the
        // reply arrives; the background thread only builds and queues the request.
        String searchText = autoCompleteCustomer.getText().toString().trim();
        int len = searchText.length();
        if (len >= 3) {
            // A separate dialog, dismissed by the reply, the error listener or the retry policy.
            ProgressDialog loadingCust = ProgressDialog.show(getContext(), "Please wait...", "Loading Customer...", false, false);
            SharedPrefManager.getInstance(getContext()).setCuurentFragment("1");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uri.encode escapes the search text so spaces and slashes stay inside one
                        // path segment.
                        String strUrl = setIp + "LoginService/rest/list/custjson/" + Uri.encode(searchText);
                        StringRequest getRequest = new StringRequest(strUrl, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loadingCust.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // optString returns "" for a missing name or id instead of
                                    // throwing, so each customer row is kept.
                                    JSONArray jsonArray = jsonObject.getJSONArray("customers");
                                    listCustomer.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String custName = object.optString("custName");
                                        String custId = object.optString("custId");
                                        listCustomer.add(new Store(custName, custId));
                                    }
                                    // The adapter is replaced only while the mark set before the
                                    // request is still "1".
                                    if (SharedPrefManager.getInstance(getContext()).getCuurentFragment().equals("1")) {
                                        adapterCustomer = new MasterAdapter(getContext(), R.layout.master_row, R.id.lbl_name, listCustomer);
                                        autoCompleteCustomer.setThreshold(1);//will start working from first character
                                        autoCompleteCustomer.setAdapter(adapterCustomer);//setting the adapter data into the AutoCompleteTextView
                                        adapterCustomer.notifyDataSetChanged();
                                    }
                                    // Writing the text back makes the AutoCompleteTextView filter
                                    // again against the new adapter, which shows the fresh results
                                    // under the typed text.
                                    String txtcus = autoCompleteCustomer.getText().toString().trim();
                                    autoCompleteCustomer.setText(txtcus);
                                    SharedPrefManager.getInstance(getContext()).setCuurentFragment("111");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingCust.dismiss();
                            }
                        });
                        // Allows 20 seconds per attempt; retry rethrows at once, so a failed
                        // request is not repeated and the dialog is closed first.
                        getRequest.setRetryPolicy(new RetryPolicy() {
                            @Override
                            public int getCurrentTimeout() {
                                return 20 * 1000;
                            }

                            @Override
                            public int getCurrentRetryCount() {
                                return 20 * 1000;
                            }

                            @Override
                            public void retry(VolleyError error) throws VolleyError {
                                loadingCust.dismiss();
                                throw error;
                            }
                        });
                        RequestHandler.getInstance(getContext()).addToRequestQueue(getRequest);
                    } catch (Exception e) {
                    }
                }
            };
            Thread sr = new Thread(runnable);
            sr.setName("Cust Thread");
            sr.start();
        }
    }

    /**
     * Loads the appointment purpose combo and attaches its adapter only if at least one entry
     * arrived, so the spinner stays empty on an empty or failed reply.
     */
    private void getAppoPurpose() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/purpose";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        jsonObject.getString("comboData");
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        // Kept for the purpose spinner listener, which reads the
                                        // id at the selected position.
                                        resultAppPurpose = jsonArray;
                                        for (int i = 0; i < resultAppPurpose.length(); i++) {
                                            JSONObject listAppPurposeObject = (JSONObject) resultAppPurpose.get(i);
                                            listAppPurposeObject.getString("id");
                                            String listAppPurposeText = listAppPurposeObject.getString("text");
                                            listAppPurpose.add(listAppPurposeText);
                                        }
                                        if (listAppPurpose.size() > 0) {
                                            spinnerAppointPur.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listAppPurpose);
                                            specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerAppointPur.setAdapter(specAdapter1);
                                            spinnerAppointPur.setPadding(0, 0, 0, 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        // Supplies an empty agencyName form parameter.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("agencyName", "");
                            return params;
                        }
                    };
                    // 20-second timeout with no retry: retry rethrows the error straight to the
                    // error listener.
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Loads the meeting experience combo the same way: raw array into resultMeetExp, texts into
     * listMeetExp, adapter only when non-empty.
     */
    private void getMeetExp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/meetingExp";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultMeetExp = jsonArray;
                                        for (int i = 0; i < resultMeetExp.length(); i++) {
                                            JSONObject listMeetExpObject = (JSONObject) resultMeetExp.get(i);
                                            listMeetExpObject.getString("id");
                                            String listMeetExpText = listMeetExpObject.getString("text");
                                            listMeetExp.add(listMeetExpText);
                                        }
                                        if (listMeetExp.size() > 0) {
                                            spinnerMeetingExp.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listMeetExp);
                                            specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerMeetingExp.setAdapter(specAdapter1);
                                            spinnerMeetingExp.setPadding(0, 0, 0, 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("agencyName", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Loads the EADA stage combo into resultEada and listEada and attaches its adapter only when
     * non-empty.
     */
    private void getEada() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/eadaStage";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultEada = jsonArray;
                                        for (int i = 0; i < resultEada.length(); i++) {
                                            JSONObject listEadaObject = (JSONObject) resultEada.get(i);
                                            listEadaObject.getString("id");
                                            String listEadaText = listEadaObject.getString("text");
                                            listEada.add(listEadaText);
                                        }
                                        if (listEada.size() > 0) {
                                            spinnerEADA.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listEada);
                                            specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerEADA.setAdapter(specAdapter1);
                                            spinnerEADA.setPadding(0, 0, 0, 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("agencyName", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /*===========================Start table layout==============================*/

    public void addTableLayoutMember(TableLayout tableLayout) {
        // Adds one member row: a hidden EditText for the id, a spinner over the current team list
        // and a remove button.
        TableRow tableRow = new TableRow(getContext());
        tableRow.setPadding(20, 20, 0, 20);
        tableRow.setBackgroundResource(R.drawable.table_divider);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        final EditText editTextCol1 = new EditText(getContext());
        editTextCol1.setBackgroundResource(R.drawable.textbox);
        editTextCol1.setPadding(15, 0, 0, 0);
        editTextCol1.setLayoutParams(new TableRow.LayoutParams(100, 120));
        // Hidden; it only carries the id that the spinner writes and makeUrl reads.
        editTextCol1.setVisibility(View.GONE);
        tableRow.addView(editTextCol1);
        editTextListMember.add(editTextCol1);


        Spinner spinnerCol1 = new Spinner(getContext());
        spinnerCol1.setBackgroundResource(R.drawable.textbox);
        spinnerCol1.setPadding(20, 0, 0, 0);
        spinnerCol1.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        spinnerCol1.setGravity(Gravity.CENTER_HORIZONTAL);
        // Uses listTeamMember as loaded for the current customer; its positions match
        // resultTeamMember because both come from one reply.
        ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listTeamMember);
        specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol1.setAdapter(specAdapter1);
        spinnerCol1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Writes the member id, so a new row carries the first member's id as soon as
                    // the spinner reports position 0.
                    JSONObject json = resultTeamMember.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol1.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tableRow.addView(spinnerCol1);

        Button buttonRemove = new Button(getContext());
        buttonRemove.setBackgroundResource(R.drawable.del);
        buttonRemove.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Removes the row and its id field together, so makeUrl never sees ids of deleted rows.
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tableRow = (TableRow) v.getParent();
                tableLayout.removeView(tableRow);
                editTextListMember.remove(editTextCol1);
            }
        });
        tableRow.addView(buttonRemove);
        tableLayout.addView(tableRow);
    }

    /**
     * Adds one checkbox row per loaded proposition; it is called once, after the proposition reply
     * is parsed.
     */
    public void addTableLayoutProposition(TableLayout tableLayout) {
        for (final Store arr : listProposition) {
            TableRow tableRow = new TableRow(getContext());
            tableRow.setPadding(0, 10, 0, 10);
            tableRow.setBackgroundResource(R.drawable.table_divider);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));

            final EditText editTextCol1 = new EditText(getContext());
            editTextCol1.setBackgroundResource(R.drawable.textbox);
            editTextCol1.setPadding(20, 0, 0, 0);
            editTextCol1.setLayoutParams(new TableRow.LayoutParams(200, 120));
            editTextCol1.setVisibility(View.GONE);
            tableRow.addView(editTextCol1);
            final CheckBox ch = new CheckBox(getContext());
            ch.setText(arr.getName());
            // Checking adds the proposition id to listPropotionId, unchecking removes one
            // occurrence of it; the hidden EditText mirrors the same id.
            ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    if (isChecked) {
                        editTextCol1.setText(arr.getId());
                        listPropotionId.add(arr.getId());
                    } else {
                        editTextCol1.setText("");
                        listPropotionId.remove(arr.getId());
                    }
                }
            });
            tableRow.addView(ch);
            tableLayout.addView(tableRow);
        }
    }

    /**
     * Adds one business volume row: agency and commodity group spinners backed by hidden id
     * fields, a visible activity field and a visible share field, plus a remove button.
     */
    public void addTableLayoutBusinessVol(TableLayout tableLayout) {
        TableRow tableRow = new TableRow(getContext());
        tableRow.setPadding(20, 20, 0, 20);
        tableRow.setBackgroundResource(R.drawable.table_divider);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        final EditText editTextCol1 = new EditText(getContext());
        editTextCol1.setBackgroundResource(R.drawable.textbox);
        editTextCol1.setPadding(20, 0, 0, 0);
        editTextCol1.setLayoutParams(new TableRow.LayoutParams(100, LayoutParams.WRAP_CONTENT));
        editTextCol1.setVisibility(View.GONE);
        tableRow.addView(editTextCol1);
        // The four EditTexts go into editTextListBusinessVol in the order col1, col2, col3, col4,
        // which makeUrl maps to AID, CG, ACT and SHR.
        editTextListBusinessVol.add(editTextCol1);

        Spinner spinnerCol1 = new Spinner(getContext());
        spinnerCol1.setBackgroundResource(R.drawable.textbox);
        spinnerCol1.setPadding(20, 0, 0, 0);
        spinnerCol1.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        spinnerCol1.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listAgency);
        specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol1.setAdapter(specAdapter1);
        spinnerCol1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Agency positions index resultAgency, filled in step with listAgency by
                    // PrepareAgencyDataList.
                    JSONObject json = resultAgency.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol1.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tableRow.addView(spinnerCol1);

        TextView textCol12 = new TextView(getContext());
        textCol12.setText("   ");
        tableRow.addView(textCol12);

        final EditText editTextCol2 = new EditText(getContext());
        editTextCol2.setBackgroundResource(R.drawable.textbox);
        editTextCol2.setPadding(20, 0, 0, 0);
        editTextCol2.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        editTextCol2.setHint("Enter comm grp");
        editTextCol2.setVisibility(View.GONE);
        // Added to the list before the row so the list order stays agency, group, activity, share,
        // whatever order the views take in the row.
        editTextListBusinessVol.add(editTextCol2);
        tableRow.addView(editTextCol2);

        Spinner spinnerCol2 = new Spinner(getContext());
        spinnerCol2.setBackgroundResource(R.drawable.textbox);
        spinnerCol2.setPadding(20, 0, 0, 0);
        spinnerCol2.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        spinnerCol2.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> specAdapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listCommGrp);
        specAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol2.setAdapter(specAdapter2);
        spinnerCol2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject json = resultCommGrp.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol2.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tableRow.addView(spinnerCol2);

        TextView textCol23 = new TextView(getContext());
        textCol23.setText("   ");
        tableRow.addView(textCol23);

        final EditText editTextCol3 = new EditText(getContext());
        editTextCol3.setBackgroundResource(R.drawable.textbox);
        editTextCol3.setPadding(20, 22, 0, 22);
        editTextCol3.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        editTextCol3.setHint("Enter activity");
        editTextListBusinessVol.add(editTextCol3);
        tableRow.addView(editTextCol3);

        TextView textCol3 = new TextView(getContext());
        textCol3.setText("   ");
        tableRow.addView(textCol3);

        final EditText editTextCol4 = new EditText(getContext());
        editTextCol4.setBackgroundResource(R.drawable.textbox);
        editTextCol4.setPadding(20, 22, 0, 22);
        editTextCol4.setLayoutParams(new TableRow.LayoutParams(400, LayoutParams.WRAP_CONTENT));
        // Only a hint: an untouched share field is empty text, which makes makeUrl stop with the
        // business volume message.
        editTextCol4.setHint("0.00");
        editTextListBusinessVol.add(editTextCol4);
        tableRow.addView(editTextCol4);

        TextView textCol4 = new TextView(getContext());
        textCol4.setText("   ");
        tableRow.addView(textCol4);

        Button buttonRemove = new Button(getContext());
        buttonRemove.setBackgroundResource(R.drawable.del);
        buttonRemove.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Removes all four of the row's EditTexts, keeping the rest of the list in whole groups of
        // four.
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tableRow = (TableRow) v.getParent();
                tableLayout.removeView(tableRow);
                editTextListBusinessVol.remove(editTextCol1);
                editTextListBusinessVol.remove(editTextCol2);
                editTextListBusinessVol.remove(editTextCol3);
                editTextListBusinessVol.remove(editTextCol4);
            }
        });
        tableRow.addView(buttonRemove);
        tableLayout.addView(tableRow);
    }

    /**
     * Adds one opportunity row prefilled from the arguments; country, commodity group and currency
     * ids sit in hidden fields under spinners, and the opportunity text and volume are visible.
     * Empty strings give a blank row.
     */
    public void addTableLayoutOpportynity(TableLayout tableLayout, String countryId, String countryName, String commodityGroupId, String commGrpName, String opportunity, String vol, String currencyId, String currencyName) {
        TableRow tableRow = new TableRow(getContext());
        tableRow.setPadding(20, 20, 0, 20);
        tableRow.setBackgroundResource(R.drawable.table_divider);
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        TextView textCol1 = new TextView(getContext());
        textCol1.setText(" ");
        tableRow.addView(textCol1);

        final EditText editTextCol1 = new EditText(getContext());
        editTextCol1.setBackgroundResource(R.drawable.textbox);
        editTextCol1.setPadding(20, 0, 0, 0);
        editTextCol1.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        editTextCol1.setVisibility(View.GONE);
        editTextCol1.setText(countryId);
        tableRow.addView(editTextCol1);
        editTextListOpportunity.add(editTextCol1);

        Spinner spinnerCol1 = new Spinner(getContext());
        spinnerCol1.setBackgroundResource(R.drawable.textbox);
        spinnerCol1.setPadding(20, 0, 0, 0);
        spinnerCol1.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        spinnerCol1.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> specAdapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listCountry);
        specAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol1.setAdapter(specAdapter1);
        // Preselects the spinner entry whose text equals the given name. A JSON null read with
        // getString arrives as the text "null" and is skipped like an empty name; a name not in
        // the list leaves the spinner on entry 0.
        if (!countryName.equals("") && !countryName.equals("null") && !countryName.equals(null)) {
            int index = listCountry.indexOf(countryName);
            if (index >= 0) {
                spinnerCol1.setSelection(index);
            }
        }
        // When the spinner reports its selection, the hidden id is overwritten with
        // resultCountry's id at that position, so the visible choice and the sent id agree.
        spinnerCol1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject json = resultCountry.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol1.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tableRow.addView(spinnerCol1);

        TextView textCol12 = new TextView(getContext());
        textCol12.setText(" ");
        tableRow.addView(textCol12);

        final EditText editTextCol2 = new EditText(getContext());
        editTextCol2.setBackgroundResource(R.drawable.textbox);
        editTextCol2.setPadding(20, 0, 0, 0);
        editTextCol2.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        editTextCol2.setVisibility(View.GONE);
        editTextCol2.setText(commodityGroupId);
        editTextListOpportunity.add(editTextCol2);
        tableRow.addView(editTextCol2);

        Spinner spinnerCol2 = new Spinner(getContext());
        spinnerCol2.setBackgroundResource(R.drawable.textbox);
        spinnerCol2.setPadding(20, 0, 0, 0);
        spinnerCol2.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        spinnerCol2.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> specAdapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listCommGrp);
        specAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol2.setAdapter(specAdapter2);
        // Same name-based preselection against listCommGrp for the commodity group.
        if (!commGrpName.equals("") && !commGrpName.equals("null") && !commGrpName.equals(null)) {
            int index = listCommGrp.indexOf(commGrpName);
            if (index >= 0) {
                spinnerCol2.setSelection(index);
            }
        }
        spinnerCol2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject json = resultCommGrp.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol2.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tableRow.addView(spinnerCol2);

        TextView textCol23 = new TextView(getContext());
        textCol23.setText(" ");
        tableRow.addView(textCol23);

        final EditText editTextCol3 = new EditText(getContext());
        editTextCol3.setBackgroundResource(R.drawable.textbox);
        editTextCol3.setPadding(20, 22, 0, 22);
        editTextCol3.setText("");
        editTextCol3.setLayoutParams(new TableRow.LayoutParams(600, LayoutParams.WRAP_CONTENT));
        editTextCol3.setText(opportunity);
        tableRow.addView(editTextCol3);
        editTextListOpportunity.add(editTextCol3);

        TextView textCol3 = new TextView(getContext());
        textCol3.setText(" ");
        tableRow.addView(textCol3);

        final EditText editTextCol4 = new EditText(getContext());
        editTextCol4.setBackgroundResource(R.drawable.textbox);
        // Prefilled volume; makeUrl accepts it only if it matches PLAIN_NUMBER.
        editTextCol4.setText(vol);
        editTextCol4.setPadding(20, 22, 0, 22);
        editTextCol4.setLayoutParams(new TableRow.LayoutParams(300, LayoutParams.WRAP_CONTENT));
        tableRow.addView(editTextCol4);
        editTextListOpportunity.add(editTextCol4);

        TextView textCol4 = new TextView(getContext());
        textCol4.setText(" ");
        tableRow.addView(textCol4);

        final EditText editTextCol5 = new EditText(getContext());
        editTextCol5.setBackgroundResource(R.drawable.textbox);
        editTextCol5.setPadding(20, 0, 0, 0);
        editTextCol5.setLayoutParams(new TableRow.LayoutParams(300, LayoutParams.WRAP_CONTENT));
        editTextCol5.setVisibility(View.GONE);
        editTextCol5.setText(currencyId);
        tableRow.addView(editTextCol5);
        editTextListOpportunity.add(editTextCol5);

        Spinner spinnerCol5 = new Spinner(getContext());
        spinnerCol5.setBackgroundResource(R.drawable.textbox);
        spinnerCol5.setPadding(20, 0, 0, 0);
        spinnerCol5.setLayoutParams(new TableRow.LayoutParams(400, LayoutParams.WRAP_CONTENT));
        spinnerCol5.setGravity(Gravity.CENTER_HORIZONTAL);
        ArrayAdapter<String> specAdapter5 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listCurrency);
        specAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCol5.setAdapter(specAdapter5);
        // Same name-based preselection against listCurrency for the currency.
        if (!currencyName.equals("") && !currencyName.equals("null") && !currencyName.equals(null)) {
            int index = listCurrency.indexOf(currencyName);
            if (index >= 0) {
                spinnerCol5.setSelection(index);
            }
        }
        spinnerCol5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject json = resultCurrency.getJSONObject(position);
                    String comboId = json.getString("id");
                    editTextCol5.setText(comboId);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tableRow.addView(spinnerCol5);

        TextView textCol5 = new TextView(getContext());
        textCol5.setText(" ");
        tableRow.addView(textCol5);

        Button buttonRemove = new Button(getContext());
        buttonRemove.setBackgroundResource(R.drawable.del);
        buttonRemove.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Removes all five EditTexts of this row so makeUrl's groups of five stay aligned.
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tableRow = (TableRow) v.getParent();
                tableLayout.removeView(tableRow);
                editTextListOpportunity.remove(editTextCol1);
                editTextListOpportunity.remove(editTextCol2);
                editTextListOpportunity.remove(editTextCol3);
                editTextListOpportunity.remove(editTextCol4);
                editTextListOpportunity.remove(editTextCol5);
            }
        });
        tableRow.addView(buttonRemove);
        tableLayout.addView(tableRow);
    }

    /*===========================Start data list loaders==============================*/

    private void PrepareTeamMemberDataList(final String pmCustId) {
        // Shown on the UI thread before the request; dismissed by the reply, error or retry
        // handlers.
        final ProgressDialog loadingAgent = ProgressDialog.show(getContext(), "Please wait...", "Loding Agent Name.....", false, false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The customer id goes into the path as it is, without encoding.
                    String strUrl = setIp + "LoginService/rest/list/teamjson/" + pmCustId;
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loadingAgent.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The member display text comes from the MNM key;
                                        // resultTeamMember keeps the raw array for id lookups by
                                        // position.
                                        JSONArray jsonArray = jsonObject.getJSONArray("members");
                                        resultTeamMember = jsonArray;
                                        // keep the names aligned with resultTeamMember positions
                                        listTeamMember.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject listMemberObject = (JSONObject) jsonArray.get(i);
                                            listMemberObject.getString("id");
                                            String listMemberText = listMemberObject.getString("MNM");
                                            listTeamMember.add(listMemberText);
                                        }
                                        // Opportunities load only after the team reply, so this
                                        // customer's member list is in place when its opportunity
                                        // rows appear; a failed team request loads no
                                        // opportunities.
                                        PrepareOpportunityList(pmCustId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingAgent.dismiss();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("memberName", "");
                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            loadingAgent.dismiss();
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Replaces the opportunity table with the rows the server has for this customer. The table and
     * its EditText list are cleared first, so rows of a previous customer never mix in.
     */
    private void PrepareOpportunityList(String pmCustomerId) {
        editTextListOpportunity.clear();
        tblOpportunity.removeAllViews();
        final String strUrl = setIp + "LoginService/rest/list/opportunityjson/" + pmCustomerId;
        final ProgressDialog loadingAppo = ProgressDialog.show(getContext(), "Please wait...", "Loading Opportunity...", false, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRequest getRequest = new StringRequest(Request.Method.GET, strUrl, new Response.Listener<String>() {
                        public void onResponse(String response) {
                            loadingAppo.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("opportunities");
                                // Each opportunity becomes a prefilled row; the names are used to
                                // preselect spinners, so the country, group and currency lists
                                // should already be loaded.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    // getString throws for a missing key, which ends the loop;
                                    // rows added before that stay in the table.
                                    String countryId = object.getString("countryId");
                                    String countryName = object.getString("countryName");
                                    String commodityGrpId = object.getString("commodityGroupId");
                                    String commGrpName = object.getString("commGrpName");
                                    String opportunity = object.getString("opportunity");
                                    String vol = object.getString("vol");
                                    String currId = object.getString("currId");
                                    String currName = object.getString("currName");
                                    addTableLayoutOpportynity(tblOpportunity, countryId, countryName, commodityGrpId, commGrpName, opportunity, vol, currId, currName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingAppo.dismiss();
                        }
                    });
                    getRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            loadingAppo.dismiss();
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(getRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Loads the propositions and then draws their checkboxes; listProposition is appended to, not
     * cleared, and this runs once per view creation.
     */
    private void PreparePrepositionDataList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/proposition";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("propoList");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject listMemberObject = (JSONObject) jsonArray.get(i);
                                            String listMemberId = listMemberObject.getString("id");
                                            String listMemberText = listMemberObject.getString("text");
                                            // Store takes the display text first and the id
                                            // second.
                                            listProposition.add(new Store(listMemberText, listMemberId));
                                        }
                                        addTableLayoutProposition(tblProposition);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("memberName", "");
                            return params;
                        }
                    };

                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Fills resultAgency and listAgency only; no spinner exists yet, and business volume rows
     * added later take their agency entries from these.
     */
    private void PrepareAgencyDataList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/agency";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultAgency = jsonArray;
                                        for (int i = 0; i < resultAgency.length(); i++) {
                                            JSONObject listAgencyObject = (JSONObject) resultAgency.get(i);
                                            listAgencyObject.getString("id");
                                            String listAgencyText = listAgencyObject.getString("text");
                                            listAgency.add(listAgencyText);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("agencyName", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * The commodity group list is shared by business volume rows and opportunity rows.
     */
    private void PrepareCommGroupDataList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/comGroup";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultCommGrp = jsonArray;
                                        for (int i = 0; i < resultCommGrp.length(); i++) {
                                            JSONObject listCommGrpObject = (JSONObject) resultCommGrp.get(i);
                                            listCommGrpObject.getString("id");
                                            String listCommGrpText = listCommGrpObject.getString("text");
                                            listCommGrp.add(listCommGrpText);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("agencyName", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * The country list feeds opportunity spinners and their name-based preselection.
     */
    private void PrepareCountryDataList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/country";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultCountry = jsonArray;
                                        for (int i = 0; i < resultCountry.length(); i++) {
                                            JSONObject listCountryObject = (JSONObject) resultCountry.get(i);
                                            listCountryObject.getString("id");
                                            String listCountryText = listCountryObject.getString("text");
                                            listCountry.add(listCountryText);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("countryName", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Besides loading currencies, this request closes the startup dialog on its reply, its error
     * or its retry.
     */
    private void PrepareCurrencyDataList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strUrl = setIp + "LoginService/rest/list/currency";
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("comboData");
                                        resultCurrency = jsonArray;
                                        for (int i = 0; i < resultCurrency.length(); i++) {
                                            JSONObject listCurrencyObject = (JSONObject) resultCurrency.get(i);
                                            listCurrencyObject.getString("id");
                                            String listCurrencyText = listCurrencyObject.getString("text");
                                            listCurrency.add(listCurrencyText);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loading.dismiss();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("currency", "");
                            return params;
                        }
                    };
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20 * 1000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20 * 1000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            loading.dismiss();
                            throw error;
                        }
                    });
                    RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private TableRow.LayoutParams getLayoutParams() {
        return new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    //submit meeting data
    public void submit() {
        // Checks in order: a connected network, the fine location permission, then enabled GPS;
        // only then is the URL built and sent. Any exception inside is swallowed and nothing is
        // sent.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // A new tracker per submit; makeUrl reads this instance for the coordinates.
                gps = new GPSTracker(getContext());
                boolean isGPSTrackingEnabled = gps.isGPSEnabled;
                boolean permit = getPermissionToGps();
                // Without the permission it is only requested; the user has to press submit again
                // after granting, because onRequestPermissionsResult only shows a message.
                if (permit) {
                    if (isGPSTrackingEnabled) {
                        String url = makeUrl();
                        // makeUrl returns "" when validation fails or building the URL throws, and
                        // nothing is sent in that case.
                        if (!url.equals("")) {
                            saveMeetingData(url);
                        }
                    } else {
                        gps.showSettingsAlert();
                    }
                } else {
                    shouldShowRequestPermissionRationale(
                            android.Manifest.permission.ACCESS_FINE_LOCATION);
                    requestPermissions(
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            READ_GPS_PERMISSIONS_REQUEST);
                }
            } else {
                Toast.makeText(getContext(), "Sorry Internet is not available", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads every field, builds JSON array strings for team, propositions, business volume and
     * opportunities, validates, highlights empty mandatory fields and shows one message. It
     * returns the full save URL only when no error is found, otherwise "".
     */
    public String makeUrl() {
        String geoLoc = "";
        int error = 0;
        String teamData = "";
        String tblOpportunityData = "";
        String propositionData = "";
        String userId = "";
        String userToken = "";
        String businessData = "";
        String appointDate, personToMeet, personDesignation, personPhone, personEmail, personToMeet1, personDesignation1, personPhone1, personEmail1,
                meetingLoc = "", meetingDetails = "", tasks = "", appoType = "", nextAppoDate = "", appoPurpose = "", eadaStage = "",
                meetingExp = "", delegates = "", complaints = "", spendHr = "", spendMin = "";

        // A local copy of the field; every customer check below uses it.
        String customerId = this.customerId;
        String customerName = autoCompleteCustomer.getText().toString().trim();

        appointDate = editTextAppointment.getText().toString().trim();

        personToMeet = editName.getText().toString().trim();
        personDesignation = editDesignation.getText().toString().trim();
        personPhone = editPhone.getText().toString().trim();
        personEmail = editEmail.getText().toString().trim();

        personToMeet1 = editName1.getText().toString().trim();
        personDesignation1 = editDesignation1.getText().toString().trim();
        personPhone1 = editPhone1.getText().toString().trim();
        personEmail1 = editEmail1.getText().toString().trim();

        meetingLoc = editMeetingLoc.getText().toString().trim();
        meetingDetails = editMeetingDetails.getText().toString().trim();
        tasks = editAction.getText().toString().trim();

        spendHr = editSpentHours.getText().toString().trim();
        spendMin = editSpentMin.getText().toString().trim();
        appoType = editAppointmentType.getText().toString().trim();
        String appoTypeText = editAppointmentTypeText.getText().toString().trim();

        nextAppoDate = editNextAppointDate.getText().toString().trim();
        appoPurpose = editAppointPur.getText().toString().trim();
        String appoPurposeText = editAppointPurText.getText().toString().trim();
        meetingExp = editMeetingExp.getText().toString().trim();
        String meetingExpText = editMeetingExpText.getText().toString().trim();
        eadaStage = editEADA.getText().toString().trim();
        String eadaStageText = editEADAText.getText().toString().trim();
        delegates = editMSKMail.getText().toString().trim();
        complaints = editComplain.getText().toString().trim();

        userId = SharedPrefManager.getInstance(getContext()).getUserName();
        userToken = SharedPrefManager.getInstance(getContext()).getUserToken();
        // Sent as latitude, two pipes, longitude, from the tracker created in submit.
        geoLoc = Double.toString(gps.getLatitude()) + "||" + Double.toString(gps.getLongitude());
//work with member
        int lenMember = editTextListMember.size();
        // Only members with an id are written. Ids 7 and 9 give
        // [{"id":"1","MNM":"7"},{"id":"1","MNM":"9"}]; rows with no id leave "[" and become "[]".
        if (lenMember > 0) {
            teamData = "[";
            for (EditText Member : editTextListMember) {
                String col1 = Member.getText().toString();
                if (!col1.equals("")) {
                    col1 = col1.trim();
                    teamData = teamData + "{\"id\":\"" + "1" + "\",\"MNM\":\"" + col1.trim() + "\"},";
                }
            }
            // Drops the trailing comma; when nothing was appended the string is just "[" (length
            // 1) and is left as is.
            int catLenTeam = teamData.length();
            if (catLenTeam > 1) {
                teamData = teamData.substring(0, catLenTeam - 1);
            }
            teamData = teamData + "]";
        }else{
            teamData = teamData + "[]";
        }
//work with proposition
        int lenProp = listPropotionId.size();
        // Ids go in unquoted: checked ids 3 and 5 give [{"id":3},{"id":5}].
        if (lenProp > 0) {
            propositionData = "[";
            for (String propositionId : listPropotionId) {
                if (!propositionId.equals("")) {
                    propositionData = propositionData + "{\"id\":" + propositionId.trim() + "},";
                }
            }
            int catLenProp = propositionData.length();
            if (catLenProp > 1) {
                propositionData = propositionData.substring(0, catLenProp - 1);
            }
            propositionData = propositionData + "]";
        }else{
            propositionData = propositionData + "[]";
        }
//work with Business Volume
        businessData = "[";
        // volField cycles 1 to 4 for the four fields of a row; volCount counts every field read,
        // not rows.
        int volField = 1, volCount = 1;
        // hasVolRow: at least one row, volBlank: some field left empty
        boolean hasVolRow = false, volBlank = false;
        for (EditText Buisness : editTextListBusinessVol) {
            String colBuz = Buisness.getText().toString();
            if (colBuz.equals("")) {
                volBlank = true;
            }
            // Field 1 opens an object; its id is the agency id plus the running field count, so
            // agency 12 in the first row gives "12_1" and agency 8 in the second row gives "8_5".
            if (volField == 1) {
                // AID, CG and SHR are written without quotes, so the result is valid JSON only
                // when those fields hold numbers. An empty field, or a share that is not a number,
                // sets volBlank, which stops the send with error 3 before this string is ever
                // used.
                businessData = businessData + "{\"id\":\"" + colBuz.trim() + "_" + volCount + "\",\"AID\":" + colBuz.trim() + ",";
                volField = 2;
            } else if (volField == 2) {
                businessData = businessData + "\"CG\":" + colBuz.trim();
                volField = 3;
            } else if (volField == 3) {
                // JSONObject.quote adds the quotes and escapes quotes and backslashes in the
                // activity text.
                businessData = businessData + ",\"ACT\":" + JSONObject.quote(colBuz.trim()) + ",";
                volField = 4;
            } else if (volField == 4) {
                // For example "12", "-3" and "0.50" pass, while "", ".5", "1,5" and "1e3" do not
                // and block the send.
                if (!colBuz.trim().matches(PLAIN_NUMBER)) {
                    volBlank = true;
                }
                businessData = businessData + "\"SHR\":" + colBuz.trim() + "},";
                volField = 1;
            }
            // hasVolRow turns true as soon as any business volume field exists, so no rows at all
            // means error 3.
            volCount++;
            hasVolRow = true;
        }
        // Removes the comma after the last object before closing the array.
        int catLenBus = businessData.length();
        if (catLenBus > 1) {
            businessData = businessData.substring(0, catLenBus - 1);
        }
        businessData = businessData + "]";
//work with opportunity
        tblOpportunityData = "[";
        // oppField cycles 1 to 5 through a row's fields; oppCount counts every field read, so the
        // first fields of the first two rows get counts 1 and 6.
        int oppField = 1, oppCount = 1;
        // hasOppField turns true as soon as any opportunity field exists. oppBlank records that
        // at least one of them was empty. Both feed error 4 below.
        boolean hasOppField = false, oppBlank = false;
        for (EditText OpportunityField : editTextListOpportunity) {
            String colOpp = OpportunityField.getText().toString();
            if (colOpp.equals("")) {
                oppBlank = true;
            }
            // The object id joins the customer id, the country id and the field count, so customer
            // 45 with country 91 in the first row gives "45|91|1".
            if (oppField == 1) {
                tblOpportunityData = tblOpportunityData + "{\"id\":\"" + this.customerId.trim() + "|" + colOpp.trim() + "|" + oppCount + "\",";
                // COUNTRY_ID, C_GROUP_ID, VOL and CURR are written unquoted and need numeric text;
                // a volume that is not a number sets oppBlank. OPPORTUNITY is the only quoted value
                // in the object.
                tblOpportunityData = tblOpportunityData + "\"COUNTRY_ID\":" + colOpp.trim() + ",";
                oppField = 2;
            } else if (oppField == 2) {
                tblOpportunityData = tblOpportunityData + "\"C_GROUP_ID\":" + colOpp.trim() + ",";
                oppField = 3;
            } else if (oppField == 3) {
                // JSONObject.quote escapes the free text, which may contain quotes.
                tblOpportunityData = tblOpportunityData + "\"OPPORTUNITY\":" + JSONObject.quote(colOpp.trim()) + ",";
                oppField = 4;
            } else if (oppField == 4) {
                if (!colOpp.trim().matches(PLAIN_NUMBER)) {
                    oppBlank = true;
                }
                // Written unquoted after the PLAIN_NUMBER check above; a failed check already set
                // oppBlank.
                tblOpportunityData = tblOpportunityData + "\"VOL\":" + colOpp.trim() + ",";
                oppField = 5;
            } else if (oppField == 5) {
                tblOpportunityData = tblOpportunityData + "\"CURR\":" + colOpp.trim() + ",";
                // Each opportunity is sent with DB_FLAG "N" and its object is closed here, after
                // the fifth field.
                tblOpportunityData = tblOpportunityData + "\"DB_FLAG\":\"N\"},";
                oppField = 1;
            }
            oppCount++;
            hasOppField = true;
        }
        // Same trailing comma removal as for the other arrays; no rows leaves "[]".
        int catLenOpp = tblOpportunityData.length();
        if (catLenOpp > 1) {
            tblOpportunityData = tblOpportunityData.substring(0, catLenOpp - 1);
        }
        tblOpportunityData = tblOpportunityData + "]";

        // later checks take precedence: opportunity, then business volume, then proposition
        if (lenProp == 0) {
            error = 2;
        }
        if (hasVolRow == false || volBlank == true) {
            error = 3;
        }
        // Passes only when at least one opportunity field exists and none is blank; no opportunity
        // rows, or any empty field, gives error 4.
        if (hasOppField == true && oppBlank == false) {
        } else {
            error = 4;
        }

        // The mandatory field checks come after the list checks, so any empty field sets error 1
        // and overrides 2, 3 or 4. Each check runs, so every empty field gets the textboxvalid
        // highlight in one pass.
        if (customerId.equals("")) {
            autoCompleteCustomer.setBackgroundResource(R.drawable.textboxvalid);
            autoCompleteCustomer.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            autoCompleteCustomer.setBackgroundResource(R.drawable.textbox);
            autoCompleteCustomer.setPadding(10, 10, 10, 10);
        }

        if (appointDate.equals("")) {
            editTextAppointment.setBackgroundResource(R.drawable.textboxvalid);
            editTextAppointment.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editTextAppointment.setBackgroundResource(R.drawable.textbox);
            editTextAppointment.setPadding(10, 10, 10, 10);
        }

        if (personToMeet.equals("")) {
            editName.setBackgroundResource(R.drawable.textboxvalid);
            editName.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editName.setBackgroundResource(R.drawable.textbox);
            editName.setPadding(10, 10, 10, 10);
        }

        if (personDesignation.equals("")) {
            editDesignation.setBackgroundResource(R.drawable.textboxvalid);
            editDesignation.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editDesignation.setBackgroundResource(R.drawable.textbox);
            editDesignation.setPadding(10, 10, 10, 10);
        }

        if (personEmail.equals("")) {
            editEmail.setBackgroundResource(R.drawable.textboxvalid);
            editEmail.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editEmail.setBackgroundResource(R.drawable.textbox);
            editEmail.setPadding(10, 10, 10, 10);
        }

        if (personPhone.equals("")) {
            editPhone.setBackgroundResource(R.drawable.textboxvalid);
            editPhone.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editPhone.setBackgroundResource(R.drawable.textbox);
            editPhone.setPadding(10, 10, 10, 10);
        }

        String chkLength = "";
        // Length limits count characters with spaces removed: a 105-character location holding 10
        // spaces counts as 95 and passes the limit of 100.
        int lenthChk = meetingLoc.replace(" ", "").length();
        if (meetingLoc.equals("")) {
            editMeetingLoc.setBackgroundResource(R.drawable.textboxvalid);
            editMeetingLoc.setPadding(10, 10, 10, 10);
            error = 1;
        } else if (lenthChk > 100) {
            editMeetingLoc.setBackgroundResource(R.drawable.textboxvalid);
            editMeetingLoc.setPadding(10, 10, 10, 10);
            chkLength = "Meeting location maximum 100 characters allowed";
            error = 1;
        } else {
            editMeetingLoc.setBackgroundResource(R.drawable.textbox);
            editMeetingLoc.setPadding(10, 10, 10, 10);
        }

        lenthChk = meetingDetails.replace(" ", "").length();
        if (meetingDetails.equals("")) {
            editMeetingDetails.setBackgroundResource(R.drawable.textboxvalid);
            editMeetingDetails.setPadding(10, 10, 10, 10);
            error = 1;
        } else if (lenthChk > 750) {
            editMeetingDetails.setBackgroundResource(R.drawable.textboxvalid);
            editMeetingDetails.setPadding(10, 10, 10, 10);
            chkLength = "Meeting details maximum 750 characters allowed";
            error = 1;
        } else {
            editMeetingDetails.setBackgroundResource(R.drawable.textbox);
            editMeetingDetails.setPadding(10, 10, 10, 10);
        }

        lenthChk = tasks.replace(" ", "").length();
        if (tasks.equals("")) {
            editAction.setBackgroundResource(R.drawable.textboxvalid);
            editAction.setPadding(10, 10, 10, 10);
            error = 1;
        } else if (lenthChk > 500) {
            editAction.setBackgroundResource(R.drawable.textboxvalid);
            editAction.setPadding(10, 10, 10, 10);
            chkLength = "Meeting action  maximum 500 characters allowed";
            error = 1;
        } else {
            editAction.setBackgroundResource(R.drawable.textbox);
            editAction.setPadding(10, 10, 10, 10);
        }

        // A complaint text is mandatory like the other fields above; the second contact's fields
        // are not checked.
        if (complaints.equals("")) {
            editComplain.setBackgroundResource(R.drawable.textboxvalid);
            editComplain.setPadding(10, 10, 10, 10);
            error = 1;
        } else {
            editComplain.setBackgroundResource(R.drawable.textbox);
            editComplain.setPadding(10, 10, 10, 10);
        }

        // Only one message is shown: a length message first, then errors 1 to 4, then the dropdown
        // checks, which run only when nothing earlier failed.
        if (!chkLength.equals("")) {
            Toast.makeText(getContext(), chkLength, Toast.LENGTH_LONG).show();
        } else if (error == 1) {
            Toast.makeText(getContext(), "Please fill up the mandatory fields", Toast.LENGTH_LONG).show();
        } else if (error == 2) {
            Toast.makeText(getContext(), "Please, check proposition value", Toast.LENGTH_LONG).show();
        } else if (error == 3) {
            Toast.makeText(getContext(), "Please, enter business volume detail", Toast.LENGTH_LONG).show();
        } else if (error == 4) {
            Toast.makeText(getContext(), "Please, enter opportunity detail", Toast.LENGTH_LONG).show();
        } else if (appoType.equals("0") || appoType.equals("")) {
            error = 10;
            Toast.makeText(getContext(), "Please, enter appointment type", Toast.LENGTH_LONG).show();
        } else if (appoPurpose.equals("0") || appoPurpose.equals("")) {
            error = 10;
            Toast.makeText(getContext(), "Please, enter appointment purpose", Toast.LENGTH_LONG).show();
        } else if (meetingExp.equals("0") || meetingExp.equals("")) {
            error = 10;
            Toast.makeText(getContext(), "Please, enter appointment experience", Toast.LENGTH_LONG).show();
        } else if (eadaStage.equals("0") || eadaStage.equals("")) {
            error = 10;
            Toast.makeText(getContext(), "Please, enter EADA stage", Toast.LENGTH_LONG).show();
        }

        String serverStringNew = "";
        // The query string is built only with no error at all; otherwise "" is returned.
        if (error == 0) {
            try {
                serverStringNew = serverStringNew + "?action=insertAppoScheduleAndroid";
                // The appointment date, hours, minutes, user id and token are appended without
                // URLEncoder; the other values are encoded as UTF-8.
                serverStringNew = serverStringNew + "&appoDateTime=" + (appointDate);
                serverStringNew = serverStringNew + "&customerId=" + URLEncoder.encode(customerId, "utf-8");
                serverStringNew = serverStringNew + "&customerName=" + URLEncoder.encode(customerName, "utf-8");
                serverStringNew = serverStringNew + "&appoPurpose=" + URLEncoder.encode(appoPurpose, "utf-8");
                serverStringNew = serverStringNew + "&purposeText=" + URLEncoder.encode(appoPurposeText, "utf-8");
                serverStringNew = serverStringNew + "&appoType=" + URLEncoder.encode(appoType, "utf-8");
                serverStringNew = serverStringNew + "&appoTypeText=" + URLEncoder.encode(appoTypeText, "utf-8");
                serverStringNew = serverStringNew + "&custComplaint=" + URLEncoder.encode(complaints, "utf-8");
                serverStringNew = serverStringNew + "&eadaStage=" + URLEncoder.encode(eadaStage, "utf-8");
                serverStringNew = serverStringNew + "&eadaStageText=" + URLEncoder.encode(eadaStageText, "utf-8");
                serverStringNew = serverStringNew + "&meetHr=" + (spendHr);
                serverStringNew = serverStringNew + "&meetMi=" + (spendMin);
                serverStringNew = serverStringNew + "&meetingDetail=" + URLEncoder.encode(meetingDetails, "utf-8");
                serverStringNew = serverStringNew + "&meetingExp=" + URLEncoder.encode(meetingExp, "utf-8");
                serverStringNew = serverStringNew + "&meetingExpText=" + URLEncoder.encode(meetingExpText, "utf-8");
                serverStringNew = serverStringNew + "&meetingLocation=" + URLEncoder.encode(meetingLoc, "utf-8");
                serverStringNew = serverStringNew + "&nextAppoDate=" + URLEncoder.encode(nextAppoDate, "utf-8");
                serverStringNew = serverStringNew + "&nextAppoDateTime=" + URLEncoder.encode(nextAppoDate, "utf-8");
                serverStringNew = serverStringNew + "&personToMeet=" + URLEncoder.encode(personToMeet, "utf-8");
                serverStringNew = serverStringNew + "&personDesignation=" + URLEncoder.encode(personDesignation, "utf-8");
                serverStringNew = serverStringNew + "&personPhone=" + URLEncoder.encode(personPhone, "utf-8");
                serverStringNew = serverStringNew + "&personEmail=" + URLEncoder.encode(personEmail, "utf-8");
                serverStringNew = serverStringNew + "&personToMeet1=" + URLEncoder.encode(personToMeet1, "utf-8");
                serverStringNew = serverStringNew + "&personDesignation1=" + URLEncoder.encode(personDesignation1, "utf-8");
                serverStringNew = serverStringNew + "&personPhone1=" + URLEncoder.encode(personPhone1, "utf-8");
                serverStringNew = serverStringNew + "&personEmail1=" + URLEncoder.encode(personEmail1, "utf-8");
                serverStringNew = serverStringNew + "&delegates=" + URLEncoder.encode(delegates, "utf-8");
                serverStringNew = serverStringNew + "&tasks=" + URLEncoder.encode(tasks, "utf-8");
                // The four JSON array strings built above go in as encoded query values.
                serverStringNew = serverStringNew + "&propoData=" + URLEncoder.encode(propositionData, "utf-8");
                serverStringNew = serverStringNew + "&volData=" + URLEncoder.encode(businessData, "utf-8");
                serverStringNew = serverStringNew + "&teamData=" + URLEncoder.encode(teamData, "utf-8");
                serverStringNew = serverStringNew + "&data=" + URLEncoder.encode(tblOpportunityData, "utf-8");
                serverStringNew = serverStringNew + "&userId=" + userId;
                serverStringNew = serverStringNew + "&token=" + userToken;
                serverStringNew = serverStringNew + "&geoLoc=" + URLEncoder.encode(geoLoc, "utf-8");
                // The save URL uses getSaveIpConfig as its base, which is read separately from the
                // list base in setIp.
                serverStringNew = SharedPrefManager.getInstance(getContext()).getSaveIpConfig() + "mskbir/saveAppoScheduleMobile.htm" + serverStringNew;
            } catch (Throwable e) {
            }
        }
        return serverStringNew;
    }

    /**
     * This sends the whole form as one GET to the URL built by makeUrl. A reply holding both
     * success and message shows the message, and swaps in a new AddMeetingFragment only when
     * success is true. A missing or non-boolean success, a missing message, a non-JSON reply or a
     * network error keeps the form and shows the retry message.
     */
    public void saveMeetingData(final String url) {
        try  {
            // A local dialog for the save, distinct from the startup dialog field of the same
            // name.
            final ProgressDialog loading = ProgressDialog.show(getContext(), "Please wait...", "Data saving...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    loading.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        // replace puts a fresh instance on nav_host_fragment, which drops every
                        // table row and all typed text, so it follows a successful save only.
                        if (success) {
                            getFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new AddMeetingFragment()).commit();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_SHORT).show();
                }
            });
            // retry rethrows, so the save GET is sent once and a timeout after 20 seconds goes
            // straight to the error listener.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20 * 1000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20 * 1000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            RequestHandler.getInstance(getContext()).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Sorry..Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when fine location is granted; submit asks for it otherwise.
     */
    public boolean getPermissionToGps() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports the outcome of the location request made by submit with a message only; the save is
     * not resumed here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case READ_GPS_PERMISSIONS_REQUEST: {
                // Granted only when exactly one result came back and it is PERMISSION_GRANTED.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Read GPS permission granted",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // True means the user denied but may be asked again; false after a plain
                    // denial can mean the system no longer shows the prompt.
                    if (shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(getContext(),
                                "You will not able to submit .",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Read GPS permission denied",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //for voice input
    private void startVoiceRecognitionActivity() {
        // Free-form recognition; the result comes back to onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Checks the camera feature only; the return mirrors hasSystemFeature.
     */
    private boolean isDeviceSupportCamera() {
        if (getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Offers camera, library or cancel; choosing an item closes the dialog.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take a pic", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Make My Marks!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The storage permission is checked before either option runs; when it is missing,
                // the request is made and the user must choose the option again after granting.
                boolean res = checkPermission(getContext());
                // Matches on the item labels, so changing a label in items needs the same change
                // here.
                if (items[item].equals("Take a pic")) {
                    if (res) {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (res) {
                        galleryIntent();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Reserves a unique file name in the app's external pictures folder, deletes the empty file
     * and passes its file Uri as the camera output, so the photo is written to that path.
     */
    private void cameraIntent() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;
        try  {
            file = createTemporaryFile("picturevesu", ".jpg");
            // Only the path is kept; the camera app creates the file again when it saves the
            // photo.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mImageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Returns a new empty file in the app's external pictures folder, or null if creating it
     * fails; the name starts with part and ends in ".jpg".
     */
    private File createTemporaryFile(String part, String ext) throws Exception{
        File tempDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try{
            // createTempFile adds a unique number between prefix and suffix, so repeated photos do
            // not overwrite each other.
            tempDir = File.createTempFile(part, ".jpg",tempDir);
        }catch (IOException e){
            e.printStackTrace();
            tempDir = null;
        }
        return tempDir;
    }

    /**
     * Opens a chooser for any image content; the picked Uri returns under SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Returns true when storage read permission is granted or the device is below API 23.
     * Otherwise it starts a request, after a rationale dialog when the system asks for one, and
     * returns false. The context must be an Activity for the casts.
     */
    public static boolean checkPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // A rationale dialog is shown first when the user has already denied once; its yes
                // button makes the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                // False even though a request was started, because the grant arrives later through
                // the permission callback.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Dispatches voice results by REQUEST_CODE and image results by REQUEST_CAMERA or SELECT_FILE;
     * canceled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Recognition returns candidate strings; the first candidate is written into the field
            // chosen by voiceTextType.
            ArrayList<String> vResult = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            if (!vResult.isEmpty()) {
                final String vSearch = vResult.get(0);
                if (voiceTextType.equals("1")) {
                    editMeetingLoc.setText(vSearch);
                } else if (voiceTextType.equals("2")) {
                    editMeetingDetails.setText(vSearch);
                } else if (voiceTextType.equals("3")) {
                    editComplain.setText(vSearch);
                } else if (voiceTextType.equals("4")) {
                    editAction.setText(vSearch);
                }
            }
        }

        // Checked separately from the voice branch; the request codes do not overlap, so at most
        // one branch handles a result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onSelectFromCameraResult();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uri of the image last shown, from the gallery or the camera file.
     */
    Uri source;

    /**
     * Decodes the image from its content Uri into the ImageView, scaled down by decodeImage.
     * source keeps the Uri of the shown image.
     */
    private void onSelectFromGalleryResult(Intent data) {
        source = data.getData();
        try  {
            Bitmap bitmap = decodeImage(getActivity().getContentResolver(), source);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the photo from the file Uri given to the camera and shows it scaled down; a read
     * failure leaves the previous image in place.
     */
    private void onSelectFromCameraResult() {
        source = mImageUri;
        try {
            Bitmap bitmap = decodeImage(getActivity().getContentResolver(), source);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A volume or share that makeUrl writes as a JSON number must match this: digits, with an
     * optional minus sign and decimal part.
     */
    static final String PLAIN_NUMBER = "-?\\d+(\\.\\d+)?";

    /**
     * Decodes the image at uri, halved as often as needed to keep each side at most 2048 px, so
     * that a full-resolution camera photo fits in memory and in a drawable bitmap. Both streams
     * are closed.
     */
    static Bitmap decodeImage(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Starts at full size and doubles the sample size while the longer side is still over
        // 2048.
        options.inSampleSize = 1;
        // A 4000 by 3000 photo gives 4000 at size 1, then 4000 / 2 = 2000, so the loop stops at 2
        // and the decode is about 2000 by 1500. Integer division lets 4097 stop at 2, since 4097 /
        // 2 is 2048.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        // The second pass opens a fresh stream, because the first one was consumed and closed, and
        // decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
