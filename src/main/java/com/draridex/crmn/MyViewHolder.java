/*
 * Runs one row of an appointment list and the full-screen form that the row opens for viewing or
 * editing a customer meeting. A tap on the row opens a Dialog, binds its widgets and fills local
 * choice arrays. It then starts server lookups: a chain of five list requests ends by calling
 * viewDetails, whose requests fill the form fields and the team, proposition, business-volume and
 * opportunity tables. Those tables register their input fields in shared lists, and makeUrl walks
 * those lists in fixed-size groups to rebuild each row as JSON. Submit checks the network and the
 * location, makeUrl validates the form and builds a query string, and saveMeetingData sends it and
 * closes the form when the server reports success.
 */
package com.draridex.crmn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.navigation.ui.AppBarConfiguration;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one appointment row and, after a tap, the form for that appointment. All form state lives
 * in fields of this holder, so opening another form from the same holder replaces the widget
 * references and lists of the previous one.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {


    private AppBarConfiguration mAppBarConfiguration;

    /**
     * The row's views. textViewCustId and textViewAppoDate supply the key that every request made
     * by the form uses.
     */
    TextView textViewCustName,textViewSlno,textViewCustId,textViewAppoDate,textViewAppoType,textViewAppoNextDt;
    Button btnView,btnEdit;




    /**
     * posn is the page that Next shows and posp the page that Prev shows. They start at 2 and 1
     * because the form opens on page 1, and initializationViewDetails resets them to those values
     * for each new form.
     */
    int posn = 2,posp=1;
    Button nextBtn,prevBtn,btnSubmit1,btnSubmit2,btnSubmit3,btnAdd,btnMeetVoice,
            btnMeetDtlVoice,btnMeetAction,btnAutoCom,btnAddVol,btnComplainAny,
            btnAddOpportunity, buttonChoose, buttonRotate;


    TableLayout tblMember,tblBusinessVol,tblProposition,tblOpportunity;

    CheckBox chkPublish;

    /**
     * Several fields come in pairs: the plain one holds a server id and the ...Text one its label,
     * as with editAppointmentType and editAppointmentTypeText. The spinner listeners and
     * getMeetingDetails write both fields of a pair, and makeUrl sends both.
     */
    EditText editTextCustId,editTextAppointment,editName,editDesignation,editEmail,editPhone,editName1,editDesignation1,editEmail1,
            editPhone1,editMeetingLoc,editMeetingDetails,editAction,editSpentHours,editSpentMin,editAppointmentType,
            editAppointmentTypeText,editNextAppointDate,editAppointPur,editAppointPurText,editMeetingExp,editMeetingExpText,
            editEADA,editEADAText,editMSKMail,editComplain;

    Spinner spinnerAppoType,spinnerAppointPur,spinnerMeetingExp,spinnerEADA,spinnerHours,spinnerMin;
    AutoCompleteTextView autoCompleteCustomer;
    LinearLayout linearLaySecondPerson;
    TextView textSecondPerson;
    /**
     * Written by viewDetailsForm, by initializationViewDetails and by the customer auto-complete
     * listener. makeUrl takes the customer id from editTextCustId instead.
     */
    String	customerId;

    DatePickerDialog.OnDateSetListener dateAppo,dateAppoNext;
    Calendar myCalendarAppo,myCalendarAppoNext;

    View include1,include2,include3,include4;
    MasterAdapter adapterCustomer,adapterAgency,adapterTeamMember;
    List<Store> listCustomer;
    /**
     * Labels for the appointment-type, purpose, meeting-experience and EADA spinners. Each list is
     * filled in the same order as its JSONArray in the result fields, so a spinner position is
     * also an index into that array.
     */
    private ArrayList<String> listAppoType,listAppPurpose,listMeetExp,listEada;

    /**
     * Zero-padded choices for the hours and minutes spinners, "00" to "10" and "00" to "59",
     * filled by arrString. A spinner position equals the number it shows, so position 7 is "07".
     */
    String[] hours 		    = new String[11];
    String[] minutes 		= new String[60];
    List<Store> listProposition;
    /**
     * Ids of the ticked propositions. Ticking a box appends its id and unticking removes one copy.
     * makeUrl turns this list into propoData and blocks the save while it is empty.
     */
    List<String> listPropotionId;
    private ArrayList<String> listTeamMember,listAgency,listCommGrp,listCountry,listCurrency;
    /**
     * Input fields of the dynamic table rows, in the order they were added. A team row adds one
     * field, a business-volume row four and an opportunity row five. makeUrl walks these lists in
     * groups of those sizes, so a row has to add and remove its fields together.
     */
    List<EditText> editTextListMember;
    List<EditText> editTextListBusinessVol;
    List<EditText> editTextListOpportunity;

    /**
     * Raw arrays from the lookup replies. A spinner built over the matching label list reads the
     * id for the chosen position from here; for example, the fourth country label maps to
     * resultCountry.getJSONObject(3).
     */
    private JSONArray	resultTeamMember,resultAgency,resultCommGrp,resultCountry,resultCurrency,resultAppoType,resultAppPurpose,resultMeetExp,resultEada;
    /**
     * Base addresses read from SharedPrefManager in the constructor. setIp starts every lookup and
     * detail URL, and setSaveIp starts the save URL that makeUrl builds.
     */
    String setIp = "",setSaveIp="";

    /**
     * Tells onActivityResult which field receives recognized speech: "1" is the meeting location,
     * "2" the meeting details and "3" the complaint. Each voice button sets it just before
     * starting recognition.
     */
    String voiceTextType="";

    /**
     * Request code passed to ActivityCompat.requestPermissions when checkPermission asks for
     * access to read external storage.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Request codes for the gallery chooser and for the camera capture, both started from
     * selectImage.
     */
    private static final int SELECT_FILE    = 1;
    private static final int REQUEST_CAMERA = 100;

    String path_Image    ="";
    /**
     * The whole Store object behind the last entry picked in autoCompleteCustomer.
     */
    private Store selectedCustomer;

    ImageView imageView;
    /**
     * file Uri of the temporary picture that cameraIntent gives the camera app as its output
     * target. onSelectFromCameraResult decodes the picture from it.
     */
    private Uri mImageUri;
    /**
     * Request code for the speech recognizer. onActivityResult handles a result only when it
     * carries this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1234;
    /**
     * Uri of the picture last decoded into imageView, taken either from the gallery reply or from
     * mImageUri.
     */
    Uri source;

    /**
     * rotateVal is the rotation in degrees that buttonRotate last applied to imageView. It cycles
     * through 0, 90, 180 and 270.
     */
    int check = 0,rotateVal=0;

    /**
     * Location helper that submit creates on every save attempt. makeUrl reads its latitude and
     * longitude, so makeUrl depends on submit having set it first.
     */
    GPSTracker gps;
    private static final int READ_GPS_PERMISSIONS_REQUEST = 1;

    /**
     * Progress dialog shown while a form's data loads. The failure paths of the lookup chain and
     * the opportunity request dismiss it.
     */
    ProgressDialog 		loadingF;

    /**
     * Binds the row widgets and sends every tap to viewDetailsForm with the row's customer id and
     * appointment date. Only btnView passes the read-only flag "1"; btnEdit and each text view
     * pass "2", which shows the submit button.
     */
    public MyViewHolder(final View itemView) {
        super(itemView);
        textViewCustName = itemView.findViewById(R.id.textViewCustName);
        textViewSlno = itemView.findViewById(R.id.textViewSlno);
        textViewCustId = itemView.findViewById(R.id.textViewCustId);
        textViewAppoDate = itemView.findViewById(R.id.textViewAppoDate);
        textViewAppoType = itemView.findViewById(R.id.textViewAppoType);
        textViewAppoNextDt = itemView.findViewById(R.id.textViewAppoNextDt);
		btnView = itemView.findViewById(R.id.btnView);
		btnEdit = itemView.findViewById(R.id.btnEdit);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Both keys are read from the row at tap time, so a holder that has been rebound to
            // another row opens that row's appointment.
            String custId = textViewCustId.getText().toString();
            String appoDt = textViewAppoDate.getText().toString();
            viewDetailsForm(custId,appoDt,"1");

            }

        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String custId = textViewCustId.getText().toString();
				String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });
        textViewSlno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String custId = textViewCustId.getText().toString();
                String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });
        textViewCustName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String custId = textViewCustId.getText().toString();
                String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });
        textViewAppoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String custId = textViewCustId.getText().toString();
                String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });
        textViewAppoType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custId = textViewCustId.getText().toString();
                String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });
        textViewAppoNextDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custId = textViewCustId.getText().toString();
                String appoDt = textViewAppoDate.getText().toString();
				viewDetailsForm(custId,appoDt,"2");
            }
        });

        // The addresses are read only here. A value saved to SharedPrefManager later reaches only
        // holders that are created after the change.
        setIp = SharedPrefManager.getInstance(itemView.getContext()).getIpConfig();
        setSaveIp = SharedPrefManager.getInstance(itemView.getContext()).getSaveIpConfig();
    }

    /**
     * Builds and shows the form dialog for one appointment. initializationViewDetails runs first
     * because every later step uses the widgets it looks up and the lists it creates. arrString
     * fills the hours and minutes arrays that adapterLoad then wraps.
     */
    private void viewDetailsForm(String customerId, String appoDt,String viewEditflag) {

        final Dialog viewDetailsFormDialog = new Dialog(itemView.getContext());
        viewDetailsFormDialog.setContentView(R.layout.view_details);
        final Window viewDtlsWindow = viewDetailsFormDialog.getWindow();
        // MATCH_PARENT in both directions makes the dialog cover the whole window. Clearing
        // FLAG_DIM_BEHIND keeps the content behind it from being darkened.
        viewDtlsWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        viewDtlsWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.customerId = customerId;
        ImageView imvCloseView = viewDetailsFormDialog.findViewById(R.id.imvCloseView);

        initializationViewDetails(viewDetailsFormDialog,viewEditflag);
        datelLoader(viewDetailsFormDialog.getContext());
        onClickEvn(viewDetailsFormDialog, viewDetailsFormDialog.getContext());
        onItemListener(viewDetailsFormDialog.getContext());
        arrString();
        // These three lookups run apart from the chain started below. Each one fills its own
        // spinner when its reply arrives.
        getAppoPurpose(viewDetailsFormDialog.getContext());
        getMeetExp(viewDetailsFormDialog.getContext());
        getEada(viewDetailsFormDialog.getContext());

        adapterLoad(viewDetailsFormDialog.getContext());
        // Starts the team-member, agency, commodity-group, country and currency lookups. The last
        // link of that chain calls viewDetails, which loads this appointment's data.
        PrepareTeamMemberDataList0(viewDetailsFormDialog.getContext(), customerId, appoDt);


        imvCloseView.setOnClickListener (new View.OnClickListener () {
            public void onClick (View view) {
                viewDetailsFormDialog.dismiss();
            }
        });

        viewDetailsFormDialog.show ();

        // The progress dialog is created non-cancelable, so it stays up until a listener in the
        // chain or in PrepareOpportunityList dismisses it.
        loadingF = ProgressDialog.show(viewDetailsFormDialog.getContext(),"Please wait...","Fetching data...", false,false);
    }




    /**
     * Looks up every widget of the form dialog, puts the wizard on page 1 and creates empty lists
     * for this form. It then applies the mode flag: "1" hides btnSubmit3 and disables chkPublish,
     * and "2" shows btnSubmit3 and enables it. buttonChoose is hidden in both modes.
     */
    public void initializationViewDetails(Dialog view, String flag){

        prevBtn = view.findViewById(R.id.prevBtn);
        nextBtn = view.findViewById(R.id.nextBtn);
        include1 = view.findViewById(R.id.include1);
        include2 = view.findViewById(R.id.include2);
        include3 = view.findViewById(R.id.include3);
        include4 = view.findViewById(R.id.include4);
        // Page 1 is the first step, so Prev starts disabled with the grey drawable and only Next
        // can be used.
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(true);
        include1.setVisibility(View.VISIBLE);
        include2.setVisibility(View.GONE);
        include3.setVisibility(View.GONE);
        include4.setVisibility(View.GONE);

        btnSubmit1 = view.findViewById(R.id.btnSubmit1);
        btnSubmit2 = view.findViewById(R.id.btnSubmit2);
        btnSubmit3 = view.findViewById(R.id.btnSubmit3);

        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
        spinnerAppointPur  = view.findViewById(R.id.spinnerAppointPur);
        spinnerMeetingExp  = view.findViewById(R.id.spinnerMeetingExp);
        spinnerEADA        = view.findViewById(R.id.spinnerEADA);
        customerId		   = "";

        btnAdd       = view.findViewById(R.id.btnAdd);
        tblMember    = view.findViewById(R.id.tblMember);

        editTextCustId          = view.findViewById(R.id.editTextCustId);
        autoCompleteCustomer 	= view.findViewById(R.id.autoCompleteCustomer);
        autoCompleteCustomer.setThreshold(1);
        // The customer and appointment date fields are disabled, so the values that
        // getMeetingDetails loads into them are the ones makeUrl sends.
        autoCompleteCustomer.setEnabled(false);
        editTextAppointment     = view.findViewById(R.id.editTextAppointment);
        editTextAppointment.setEnabled(false);
        editName                = view.findViewById(R.id.editName);
        editDesignation         = view.findViewById(R.id.editDesignation);
        editEmail               = view.findViewById(R.id.editEmail);
        editPhone               = view.findViewById(R.id.editPhone);

        editName1               = view.findViewById(R.id.editName1);
        editDesignation1        = view.findViewById(R.id.editDesignation1);
        editEmail1              = view.findViewById(R.id.editEmail1);
        editPhone1              = view.findViewById(R.id.editPhone1);

        linearLaySecondPerson   = view.findViewById(R.id.linearLaySecondPerson);
        textSecondPerson 		= view.findViewById(R.id.textSecondPerson);
        editMeetingLoc          = view.findViewById(R.id.editMeetingLoc);
        editMeetingDetails      = view.findViewById(R.id.editMeetingDetails);
        editAction              = view.findViewById(R.id.editAction);


        editSpentHours          = view.findViewById(R.id.editSpentHours);
        editSpentMin            = view.findViewById(R.id.editSpentMin);
        editAppointmentType     = view.findViewById(R.id.editAppointmentType);
        editAppointmentTypeText = view.findViewById(R.id.editAppointmentTypeText);

        editNextAppointDate     = view.findViewById(R.id.editNextAppointDate);
        editAppointPur          = view.findViewById(R.id.editAppointPur);
        editAppointPurText      = view.findViewById(R.id.editAppointPurText);
        editMeetingExp          = view.findViewById(R.id.editMeetingExp);
        editMeetingExpText      = view.findViewById(R.id.editMeetingExpText);
        editEADA                = view.findViewById(R.id.editEADA);
        editEADAText            = view.findViewById(R.id.editEADAText);

        editMSKMail             = view.findViewById(R.id.editMSKMail);

        spinnerAppoType    = view.findViewById(R.id.spinnerAppoType);
        spinnerHours       = view.findViewById(R.id.spinnerHours);
        spinnerMin         = view.findViewById(R.id.spinnerMin);

        btnMeetVoice   = view.findViewById(R.id.btnMeetVoice);
        btnMeetDtlVoice= view.findViewById(R.id.btnMeetDtlVoice);
        btnMeetAction  = view.findViewById(R.id.btnMeetAction);
        btnAutoCom     = view.findViewById(R.id.btnAutoCom);
        btnAddVol      = view.findViewById(R.id.btnAddVol);
        chkPublish       = view.findViewById(R.id.chkPublish);

        tblBusinessVol =   view.findViewById(R.id.tblBusinessVol);
        editComplain   = view.findViewById(R.id.editComplain);
        tblProposition = view.findViewById(R.id.tblProposition);
        btnComplainAny = view.findViewById(R.id.btnComplainAny);
        btnAddOpportunity     = view.findViewById(R.id.btnAddOpportunity);
        tblOpportunity =  view.findViewById(R.id.tblOpportunity);


        imageView = view.findViewById(R.id.imageView);

        buttonChoose = view.findViewById(R.id.buttonChoose);
        buttonRotate = view.findViewById(R.id.buttonRotate);

        // Fresh lists for each opened form, so labels and ids from a form this holder showed
        // earlier do not carry over into this form's spinners or JSON.
        listAppoType        = new ArrayList<String>();
        listAppPurpose      = new ArrayList<String>();
        listMeetExp         = new ArrayList<String>();
        listEada            = new ArrayList<String>();

        listCustomer        = new ArrayList<Store>();
        listProposition     = new ArrayList<Store>();
        listTeamMember      = new ArrayList<String>();
        listAgency          = new ArrayList<String>();
        listCommGrp         = new ArrayList<String>();
        listCountry         = new ArrayList<String>();
        listCurrency        = new ArrayList<String>();
        listPropotionId     = new ArrayList<String>();

        try
        {
            // Appointment types are fixed in code, in the same comboData shape that the server
            // lookups return, so their spinner listener works the same way as the others. Position
            // 0 has an empty id, which makeUrl rejects with "Please, enter appointment type".
            String	result = "{\"comboData\":[{\"id\":\"\",\"text\":\"Select Appointment Type\"}," +
                    "{\"id\":\"N\",\"text\":\"New\"}," +
                    "{\"id\":\"F\",\"text\":\"Follow Up\"}]}";

            JSONObject json 	 = new JSONObject(result);

            JSONArray jsonArray  = json.getJSONArray("comboData");
            // Kept so that spinnerAppoType's listener can read id and text by position. For
            // example, position 2 gives the id F.
            resultAppoType = jsonArray;
            for(int i =0;i < jsonArray.length();i++) {

                JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                String comboId      = jsonObject.getString("id");
                String comboText    = jsonObject.getString("text");

                listAppoType.add(comboText);
            }
        }
        catch(Exception e) {
        }

        // One fresh list per table. The rows added later register their fields in these lists.
        editTextListMember  = new ArrayList<EditText>();

        editTextListBusinessVol = new ArrayList<EditText>();
        editTextListOpportunity = new ArrayList<EditText>();
        // Any flag other than "1" or "2" leaves the visibility and enabled state that the layout
        // defines.
        if (flag.equals("1"))
		{
			btnSubmit3.setVisibility(View.GONE);
			buttonChoose.setVisibility(View.GONE);
			chkPublish.setEnabled(false);
		}
        else if (flag.equals("2"))
		{
			btnSubmit3.setVisibility(View.VISIBLE);
			buttonChoose.setVisibility(View.GONE);
			chkPublish.setEnabled(true);
		}

        btnMeetVoice.setVisibility(View.GONE);
        btnMeetDtlVoice.setVisibility(View.GONE);
        btnMeetAction.setVisibility(View.GONE);
        btnComplainAny.setVisibility(View.GONE);
        btnAutoCom.setVisibility(View.GONE);

        // The second-person block starts collapsed. getMeetingDetails expands it when any
        // second-person value comes back non-null.
        linearLaySecondPerson.setVisibility(View.GONE);
        // Resets the wizard counters to the values for page 1, because one holder can open several
        // forms in turn.
        posn = 2;
        posp = 1;
    }

    /**
     * Fills hours with "00" to "10" and minutes with "00" to "59". Values below 10 get a leading
     * zero, so i = 7 gives "07" while i = 10 gives "10".
     */
    public void arrString(){
        for(int i=0; i<11; i++){
            if(i<10)
                hours[i]="0"+i;
            else
                hours[i]=""+i;
        }

        for(int i=0; i<60; i++){
            if(i<10)
                minutes[i]="0"+i;
            else
                minutes[i]=""+i;
        }
    }

    /**
     * Gives both date fields a picker that opens on today's date and writes the chosen date back
     * as dd/MM/yyyy. The dialog's context is used, so the picker appears over the form.
     */
    public void datelLoader(final Context context) {

        editTextAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Log.e("Date Selected", "Month: " + month + " Day: " + day + " Year: " + year);

                        // DatePicker months are zero-based, so the month is raised by one before
                        // padding. Month index 2 with day 5 becomes "05/03", followed by the year.
                        month = month + 1;
                        String strMonth = "";
                        String strDay = "";
                        if (month < 10) {
                            strMonth = "0" + month;
                        } else {
                            strMonth = String.valueOf(month);
                        }
                        if (day < 10) {
                            strDay = "0" + day;
                        } else {
                            strDay = String.valueOf(day);
                        }

                        editTextAppointment.setText(strDay + "/" + strMonth + "/" + year);
                    }
                }, year, month, day);

                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });

        // Same picker and format for the next appointment. makeUrl sends this text under both
        // nextAppoDate and nextAppoDateTime.
        editNextAppointDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Log.e("Date Selected", "Month: " + month + " Day: " + day + " Year: " + year);

                        month = month + 1;
                        String strMonth = "";
                        String strDay = "";
                        if (month < 10) {
                            strMonth = "0" + month;
                        } else {
                            strMonth = String.valueOf(month);
                        }
                        if (day < 10) {
                            strDay = "0" + day;
                        } else {
                            strDay = String.valueOf(day);
                        }

                        editNextAppointDate.setText(strDay + "/" + strMonth + "/" + year);
                    }
                }, year, month, day);

                datePickerDialog.setTitle("Select date");
                datePickerDialog.show();
            }
        });
    }

    /**
     * Wires the wizard buttons, the row-adding buttons, submit, the customer picker, the voice and
     * image buttons and the second-person toggle. The dialog and its context are captured so that
     * the listeners can later create rows and views in the right context.
     */
    public void onClickEvn(final Dialog view, final Context context) {

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev shows the page stored in posp, then sets both counters for the page now
                // visible. Trace from the last step, where pages 3 and 4 are shown and posp is 2:
                // Prev shows page 2 and sets posp to 1 and posn to 3, and a second Prev shows page
                // 1 and resets posn to 2.
                if(posp==1){
                    prevBtn.setEnabled(false);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp=1;
                    posn=2;
                }else if(posp==2){
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.VISIBLE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp=1;
                    posn=3;
                }else if(posp==3){
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.VISIBLE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posp=2;
                    posn=4;
                }
            }
        });


        // Next shows the page stored in posn. From the start, with posn 2, it shows page 2 and
        // sets posn to 3 and posp to 1. The following tap shows pages 3 and 4 together, disables
        // Next and sets posn to 4 and posp to 2.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(posn==1){
                    prevBtn.setEnabled(false);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.VISIBLE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posn=2;
                }else if(posn==2){
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(true);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.VISIBLE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.GONE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    posn=3;
                    posp=1;
                }else if(posn==3){
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(false);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.VISIBLE);
                    // Pages 3 and 4 are shown together on the last step, which is why Next is
                    // disabled in this branch.
                    include4.setVisibility(View.VISIBLE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    posn=4;
                    posp=2;
                }else if(posn==4){
                    prevBtn.setEnabled(true);
                    nextBtn.setEnabled(false);
                    include1.setVisibility(View.GONE);
                    include2.setVisibility(View.GONE);
                    include3.setVisibility(View.GONE);
                    include4.setVisibility(View.VISIBLE);
                    prevBtn.setBackgroundResource(R.drawable.gradient_button);
                    nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    posp=3;
                }
            }
        });

        // The add buttons append an empty row, with its ids and texts left blank for the user to
        // fill in.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableLayoutMember(context,tblMember,"","");
            }
        });

        btnAddVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableLayoutBusinessVol(context,tblBusinessVol,"","","","","","");
            }
        });

        btnAddOpportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableLayoutOpportynity(context,tblOpportunity,"","","","","","","","");
            }
        });

        // btnSubmit3 is hidden when the form opens with flag "1", so this save path belongs to
        // edit mode.
        btnSubmit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit(view, context);
            }
        });

        autoCompleteCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                // The adapter's item is kept whole in selectedCustomer, while the id shown in the
                // row's lbl_name1 view becomes customerId.
                selectedCustomer  = (Store)parent.getItemAtPosition(i);


                String customerId = ((TextView) v.findViewById(R.id.lbl_name1)).getText().toString();

                MyViewHolder. this.customerId = customerId;
                tblMember.removeAllViews();
            }
        });

        btnMeetVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three voice buttons differ only in voiceTextType, which tells
                // onActivityResult which field receives the recognized text.
                voiceTextType="1";
                startVoiceRecognitionActivity(context);
            }
        });

        btnMeetDtlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceTextType="2";
                startVoiceRecognitionActivity(context);
            }
        });

        btnComplainAny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceTextType="3";
                startVoiceRecognitionActivity(context);
            }
        });

        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image picker opens only when the device reports a camera; otherwise a toast
                // explains why nothing happens.
                if(isDeviceSupportCamera(context)){
                    selectImage(context);
                }else{
                    Toast.makeText(context, "ERROR : Device does not support camera!", Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap adds 90 degrees, from 0 to 90 to 180 to 270, and any other value goes
                // back to 0. Only the view is rotated; the bitmap itself stays unchanged.
                if ( rotateVal == 0) {
                    imageView.setRotation(90);
                    rotateVal = 90;
                }
                else if ( rotateVal == 90) {
                    imageView.setRotation( 180 );
                    rotateVal = 180;
                }
                else if ( rotateVal == 180) {
                    imageView.setRotation( 270 );
                    rotateVal = 270;
                }
                else {
                    imageView.setRotation( 0 );
                    rotateVal = 0;
                }
            }
        });

        textSecondPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow drawable follows the block: downarr while it is open and uparr while
                // it is collapsed.
                if(linearLaySecondPerson.getVisibility()==View.GONE){
                    textSecondPerson.setBackgroundResource(R.drawable.downarr);
                    linearLaySecondPerson.setVisibility(View.VISIBLE);
                }else{
                    textSecondPerson.setBackgroundResource(R.drawable.uparr);
                    linearLaySecondPerson.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Keeps each code field in step with its spinner. The hours and minutes spinners copy the
     * chosen string from the same array the adapter shows. The four coded spinners read id and
     * text from the matching JSONArray at the chosen position and write them into a code field and
     * a label field.
     */
    public void onItemListener(final Context context) {

        spinnerHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is a valid index into hours because adapterLoad builds this
                // spinner's adapter from that array.
                editSpentHours.setText(hours[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                editSpentHours.setText("");
            }
        });

        spinnerMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                editSpentMin.setText(minutes[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                editSpentMin.setText("");
            }
        });

        spinnerAppoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    // For the appointment type, position 1 writes N and New, and position 0 writes
                    // an empty id and the prompt text. A JSON error leaves both fields as they
                    // were.
                    JSONObject jsonObject   = resultAppoType.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");
                    String comboText    = jsonObject.getString("text");

                    editAppointmentType.setText(comboId);
                    editAppointmentTypeText.setText(comboText);
                }
                catch(Exception e) {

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
                try
                {
                    // resultAppPurpose is set only when getAppoPurpose's reply arrives. A
                    // selection made before then fails inside the try and changes nothing.
                    JSONObject jsonObject   = resultAppPurpose.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");
                    String comboText    = jsonObject.getString("text");

                    editAppointPur.setText(comboId);
                    editAppointPurText.setText(comboText);
                }
                catch(Exception e) {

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
                try
                {
                    // Same position-to-array mapping as the other coded spinners, here over
                    // resultMeetExp.
                    JSONObject jsonObject   = resultMeetExp.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");
                    String comboText    = jsonObject.getString("text");

                    editMeetingExp.setText(comboId);
                    editMeetingExpText.setText(comboText);
                }
                catch(Exception e) {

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
                try
                {
                    // Same mapping over resultEada, which getEada's reply fills.
                    JSONObject jsonObject   = resultEada.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");
                    String comboText    = jsonObject.getString("text");

                    editEADA.setText(comboId);
                    editEADAText.setText(comboText);
                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                editEADA.setText("");
                editEADAText.setText("");
            }
        });
    }

    /**
     * Attaches adapters to the spinners whose items are known locally: hours, minutes and the
     * fixed appointment types. The other coded spinners get their adapters only when their server
     * replies arrive.
     */
    public void adapterLoad(final Context context) {


        ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, hours);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHours.setAdapter(hoursAdapter);

        ArrayAdapter<String> minutesAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, minutes);
        minutesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMin.setAdapter(minutesAdapter);

        // listAppoType is filled by initializationViewDetails, which therefore has to run before
        // this method.
        ArrayAdapter<String> appoTypeAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listAppoType);
        appoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAppoType.setAdapter(appoTypeAdapter);
        spinnerAppoType.setPadding(0,0,0,0);

    }

    /**
     * Fetches appointment purposes from the list/purpose endpoint. It stores the raw array in
     * resultAppPurpose and the labels in listAppPurpose, then attaches them to spinnerAppointPur.
     * A failed request or an unreadable reply leaves the spinner without an adapter.
     */
    private void getAppoPurpose(final Context context) {

        // Volley reads getCurrentTimeout in milliseconds, so each attempt waits up to 20 seconds.
        // retry rethrows the error, so a failed attempt goes straight to the error listener,
        // whatever value the retry count reports.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        // The thread only builds the request and hands it to RequestHandler's queue. All work on
        // the reply happens in the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/purpose";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultAppPurpose    = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            // Labels are appended in array order, so list index i
                                            // and resultAppPurpose index i describe the same
                                            // entry.
                                            listAppPurpose.add(comboText);
                                        }

                                        // An empty comboData array leaves the spinner without an
                                        // adapter, so it has nothing to select.
                                        if(listAppPurpose.size() > 0) {
                                            spinnerAppointPur.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listAppPurpose);
                                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                            spinnerAppointPur.setAdapter(arrayAdapter);
                                            spinnerAppointPur.setPadding(0,0,0,0);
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
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }
    /**
     * Same pattern as getAppoPurpose for the meetingExp list. It fills resultMeetExp and
     * listMeetExp, then sets the adapter on spinnerMeetingExp.
     */
    private void getMeetExp(final Context context) {

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/meetingExp";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultMeetExp    	 = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listMeetExp.add(comboText);
                                        }

                                        if(listMeetExp.size() > 0) {
                                            spinnerMeetingExp.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listMeetExp);
                                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                            spinnerMeetingExp.setAdapter(arrayAdapter);
                                            spinnerMeetingExp.setPadding(0,0,0,0);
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
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }
            }
        }).start();
    }

    /**
     * Same pattern for the eadaStage list. getMeetingDetails later looks up the saved EADA label
     * in listEada, so that lookup depends on this reply having filled the list.
     */
    private void getEada(final Context context) {
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/eadaStage";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultEada    	 	 = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listEada.add(comboText);
                                        }

                                        if(listEada.size() > 0) {
                                            spinnerEADA.setGravity(Gravity.CENTER_HORIZONTAL);
                                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listEada);
                                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                            spinnerEADA.setAdapter(arrayAdapter);
                                            spinnerEADA.setPadding(0,0,0,0);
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
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * First link of a fixed chain: team members, then agency, then commodity group, then country,
     * then currency, then viewDetails. Each link starts the next only from its success listener,
     * so every row built by viewDetails finds its five lookup lists and result arrays already
     * filled. A failed request or a reply without the expected array ends the chain at that link
     * and closes loadingF.
     */
    private void PrepareTeamMemberDataList0(Context context, String pmCustId, String appDate) {

        // The same 20-second timeout and rethrowing retry are used here, so a request that times
        // out or fails goes straight to the error listener below.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The team list depends on the customer, so pmCustId is part of the path. The
                    // later links in the chain fetch lists that take no customer id.
                    String strUrl = setIp+"LoginService/rest/list/teamjson/"+pmCustId;

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("members");
                                        resultTeamMember     = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            // Team members carry their label under the key MNM
                                            // instead of text.
                                            String comboText 		= jsonObject.getString("MNM");

                                            listTeamMember.add(comboText);
                                        }

                                        // The next link starts only from this point, once
                                        // listTeamMember and resultTeamMember are filled.
                                        PrepareAgencyDataList0(context,pmCustId,appDate);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingF.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Second link: loads the agency labels used by the agency spinner of each business-volume row.
     */
    private void PrepareAgencyDataList0(Context context, String pmCustId, String appDate) {

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/agency";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultAgency     	 = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listAgency.add(comboText);
                                        }

                                        PrepareCommGroupDataList0(context,pmCustId,appDate);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingF.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Third link: loads the commodity groups, which both the business-volume rows and the
     * opportunity rows use.
     */
    private void PrepareCommGroupDataList0(Context context, String pmCustId, String appDate) {

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/comGroup";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultCommGrp     	 = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listCommGrp.add(comboText);
                                        }

                                        PrepareCountryDataList0(context,pmCustId,appDate);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingF.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Fourth link: loads the countries used by the country spinner of each opportunity row.
     */
    private void PrepareCountryDataList0(Context context, String pmCustId, String appDate) {

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/country";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultCountry        = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listCountry.add(comboText);
                                        }

                                        PrepareCurrencyDataList0(context,pmCustId,appDate);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingF.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Last link: loads the currencies for the opportunity rows. Its success listener passes the
     * same customer id and appointment date on to viewDetails.
     */
    private void PrepareCurrencyDataList0(final Context context, final String pmCustId, final String appDate) {

        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String strUrl = setIp+"LoginService/rest/list/currency";

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("comboData");
                                        resultCurrency     	 = jsonArray;
                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");

                                            listCurrency.add(comboText);
                                        }

                                        viewDetails( context,pmCustId, appDate);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingF.dismiss();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Loads one appointment. It writes the customer id into editTextCustId, then starts separate
     * requests for the form fields, the team rows, the propositions, the business-volume rows and
     * the opportunity rows.
     */
    public void viewDetails(final Context context, final String custId, final String appDt) {

		// makeUrl takes the customer id from this field, not from the customerId field.
		editTextCustId.setText(custId);
		getMeetingDetails(context,custId,appDt);
		PrepareTeamMemberDataList(context,custId,appDt);
		PreparePrepositionDataList(context,custId,appDt);
		PrepareBusinesVolList(context,custId,appDt);
		PrepareOpportunityList(context,custId,appDt);

    }


    /**
     * Fetches the saved form for one customer and appointment date. It copies each non-null value
     * into its field and selects the matching spinner entries.
     */
    private void getMeetingDetails(final Context context, final String custId, final String appDt) {

        final String strUrl = setIp+"LoginService/rest/list/crmformjson?customerId="+custId+"&appoDateTime="+appDt;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The StringRequest constructor that takes only a URL and two listeners sends
                    // a GET.
                    StringRequest stringRequest = new StringRequest(strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject	jsonObjectMain 	= new JSONObject(response);
                                        JSONArray   jsonArray 	    = jsonObjectMain.getJSONArray("formData");



                                        // Every object in formData is applied in turn, so if more
                                        // than one comes back, the last one's values win for each
                                        // field it sets.
                                        for(int k=0; k< jsonArray.length();k++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(k);

                                            // optString turns a JSON null into the text "null",
                                            // which this test skips. A missing key gives "", which
                                            // passes the test and clears the field.
                                            if (!(jsonObj.optString("customerName").equals("null")))
                                            {
                                                autoCompleteCustomer.setText(jsonObj.optString("customerName"));

                                            }
                                            if (!(jsonObj.optString("appoDateTime").equals("null")))
                                            {
                                                editTextAppointment.setText(jsonObj.optString("appoDateTime"));
                                            }

                                            if (!(jsonObj.optString("personToMeet").equals("null")))
                                            {
                                                editName.setText(jsonObj.optString("personToMeet"));
                                            }
                                            if (!(jsonObj.optString("personDesignation").equals("null")))
                                            {
                                                editDesignation.setText(jsonObj.optString("personDesignation"));
                                            }
                                            if (!(jsonObj.optString("personEmail").equals("null")))
                                            {
                                                editEmail.setText(jsonObj.optString("personEmail"));
                                            }
                                            if (!(jsonObj.optString("personPhone").equals("null")))
                                            {
                                                editPhone.setText(jsonObj.optString("personPhone"));
                                            }
                                            // Any non-null second-person value expands the
                                            // second-person block and flips its arrow, the same as
                                            // a tap on textSecondPerson.
                                            if (!(jsonObj.optString("personToMeet1").equals("null")))
                                            {
                                                editName1.setText(jsonObj.optString("personToMeet1"));
                                                textSecondPerson.setBackgroundResource(R.drawable.downarr);
                                                linearLaySecondPerson.setVisibility(View.VISIBLE);
                                            }
                                            if (!(jsonObj.optString("personDesignation1").equals("null")))
                                            {
                                                editDesignation1.setText(jsonObj.optString("personDesignation1"));
                                                textSecondPerson.setBackgroundResource(R.drawable.downarr);
                                                linearLaySecondPerson.setVisibility(View.VISIBLE);
                                            }
                                            if (!(jsonObj.optString("personEmail1").equals("null")))
                                            {
                                                editEmail1.setText(jsonObj.optString("personEmail1"));
                                                textSecondPerson.setBackgroundResource(R.drawable.downarr);
                                                linearLaySecondPerson.setVisibility(View.VISIBLE);
                                            }
                                            if (!(jsonObj.optString("personPhone1").equals("null")))
                                            {
                                                editPhone1.setText(jsonObj.optString("personPhone1"));
                                                textSecondPerson.setBackgroundResource(R.drawable.downarr);
                                                linearLaySecondPerson.setVisibility(View.VISIBLE);
                                            }
                                            if (!(jsonObj.optString("meetingLocation").equals("null")))
                                            {
                                                editMeetingLoc.setText(jsonObj.optString("meetingLocation"));
                                            }
                                            if (!(jsonObj.optString("meetingDetail").equals("null")))
                                            {
                                                editMeetingDetails.setText(jsonObj.optString("meetingDetail"));
                                            }
                                            if (!(jsonObj.optString("tasks").equals("null")))
                                            {
                                                editAction.setText(jsonObj.optString("tasks"));
                                            }
                                            if (!(jsonObj.optString("nextAppoDateTime").equals("null")))
                                            {
                                                editNextAppointDate.setText(jsonObj.optString("nextAppoDateTime"));
                                            }

                                            if (!(jsonObj.optString("delegates").equals("null")))
                                            {
                                                editMSKMail.setText(jsonObj.optString("delegates"));
                                            }

                                            // Selections 2 and 1 match the fixed appointment-type
                                            // list built in initializationViewDetails, where F is
                                            // at position 2 and N at position 1. Any saved type
                                            // other than F is shown as New.
                                            if (!(jsonObj.optString("appoType").equals("null")))
                                            {
                                                if (jsonObj.optString("appoType").equals("F")) {
                                                    spinnerAppoType.setSelection(2);
                                                    editAppointmentType.setText("F");
                                                    editAppointmentTypeText.setText("Follw Up");
                                                }
                                                else {
                                                    spinnerAppoType.setSelection(1);
                                                    editAppointmentType.setText("N");
                                                    editAppointmentTypeText.setText("New");
                                                }
                                            }

                                            if (!(jsonObj.optString("eadaStageText").equals("null")))
                                            {
                                                // The saved label is looked up in listEada, which
                                                // getEada's reply fills. The code and text fields
                                                // are set straight from the reply in any case.
                                                int index = listEada.indexOf(jsonObj.optString("eadaStageText"));
                                                editEADA.setText(jsonObj.optString("eadaStage"));
                                                editEADAText.setText(jsonObj.optString("eadaStageText"));
                                                spinnerEADA.setSelection(index);
                                            }
                                            if (!(jsonObj.optString("meetingExpText").equals("null")))
                                            {
                                                int index = listMeetExp.indexOf(jsonObj.optString("meetingExpText"));
                                                editMeetingExp.setText(jsonObj.optString("meetingExp"));
                                                editMeetingExpText.setText(jsonObj.optString("meetingExpText"));
                                                spinnerMeetingExp.setSelection(index);
                                            }
                                            if (!(jsonObj.optString("purposeText").equals("null")))
                                            {
                                                int index = listAppPurpose.indexOf(jsonObj.optString("purposeText"));
                                                editAppointPur.setText(jsonObj.optString("appoPurpose"));
                                                editAppointPurText.setText(jsonObj.optString("purposeText"));
                                                spinnerAppointPur.setSelection(index);
                                            }

                                            // The saved hour is zero-padded and searched for in
                                            // hours, so 7 becomes "07" at index 7. A value with no
                                            // entry, such as 12, leaves ih at 0, so "00" is shown
                                            // and selected.
                                            if (!(jsonObj.optString("meetHr").equals("null")))
                                            {
                                                int index = jsonObj.getInt("meetHr");
                                                String hrt;
                                                if (index < 10) hrt = "0"+index;
                                                else hrt = String.valueOf(index);
                                                int ih=0;
                                                for(int i=0; i<hours.length; i++) {
                                                    if(hrt.equals(hours[i]))
                                                        ih=i;
                                                }
                                                editSpentHours.setText(hours[ih]);
                                                spinnerHours.setSelection(ih);
                                            }
                                            if (!(jsonObj.optString("meetMi").equals("null")))
                                            {
                                                // Minutes use the same search over minutes; for
                                                // example, 45 becomes "45" at index 45.
                                                int index = jsonObj.getInt("meetMi");
                                                String mnt;
                                                if (index < 10) mnt = "0"+index;
                                                else mnt = String.valueOf(index);
                                                int im=0;
                                                for(int i=0; i<minutes.length; i++) {
                                                    if(mnt.equals(minutes[i]))
                                                        im=i;
                                                }
                                                editSpentMin.setText(minutes[im]);
                                                spinnerMin.setSelection(im);
                                            }
                                            if (!(jsonObj.optString("custComplaint").equals("null")))
                                            {
                                                editComplain.setText(jsonObj.optString("custComplaint"));
                                            }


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
                            });
                    RetryPolicy retryPolicy = new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    };
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);

                }
                catch(Exception e) {

                }
            }
        }).start();
    }

    /**
     * Fetches the saved team for this appointment and adds one member row per entry, preselecting
     * each row by its UNM name.
     */
    private void PrepareTeamMemberDataList(final Context context, final String custId, final String appDt) {

        final String strUrl = setIp+"LoginService/rest/list/teamgrid?customerId="+custId+"&appoDateTime="+appDt;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("teamGrid");

                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            // MNM goes into the row's hidden id field, and UNM is
                                            // matched against the listTeamMember labels to pick
                                            // the spinner entry.
                                            String comboId 			= jsonObject.getString("MNM");
                                            String comboText 		= jsonObject.getString("UNM");

                                            // Rows are appended to whatever tblMember already
                                            // holds.
                                            addTableLayoutMember(context,tblMember,comboId,comboText);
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
                            });
                    RetryPolicy retryPolicy = new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    };
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Fetches the propositions with their selected flags and builds one checkbox row per entry.
     */
    private void PreparePrepositionDataList(final Context context, final String custId, final String appDt) {

        final String strUrl = setIp+"LoginService/rest/list/propogrid?customerId="+custId+"&appoDateTime="+appDt;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("propoGrid");

                                        List<StoreMaster>      listStoreMaster 	= new ArrayList<StoreMaster>();

                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String comboId 			= jsonObject.getString("id");
                                            String comboText 		= jsonObject.getString("text");
                                            String selected 		= jsonObject.getString("selected");

                                            listStoreMaster.add(new StoreMaster(comboText,comboId,selected));
                                        }

                                        // The rows are added in one call after parsing finishes,
                                        // so a parse failure part way through adds none of them.
                                        addTableLayoutProposition(context,tblProposition,listStoreMaster);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                    RetryPolicy retryPolicy = new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    };
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Fetches the saved business-volume rows. cg and aid are ids, cgn and anm are the names used
     * to preselect the spinners, act is the activity text and shr is the share.
     */
    private void PrepareBusinesVolList(final Context context, final String custId, final String appDt) {

        final String strUrl = setIp+"LoginService/rest/list/businessvol?customerId="+custId+"&appoDateTime="+appDt;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject obj 		 = new JSONObject(response);
                                        JSONArray  jsonArray = obj.getJSONArray("volGrid");

                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String cg 			= jsonObject.getString("cg");
                                            String cgn 			= jsonObject.getString("cgn");
                                            String aid 			= jsonObject.getString("aid");
                                            String anm 			= jsonObject.getString("anm");
                                            String act 			= jsonObject.getString("act");
                                            String shr 			= jsonObject.getString("shr");

                                            // Each entry becomes a row as soon as it is parsed, so
                                            // a parse failure part way through keeps the rows
                                            // already added.
                                            addTableLayoutBusinessVol(context,tblBusinessVol,cg,cgn,
                                                    aid,anm,act,shr);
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
                            });
                    RetryPolicy retryPolicy = new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    };
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }

    /**
     * Fetches the customer's opportunity rows. The URL carries only the customer id, not the
     * appointment date.
     */
    private void PrepareOpportunityList(final Context context, final String custId, final String appDt) {

        final String strUrl = setIp+"LoginService/rest/list/opportunityjson/"+custId;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    StringRequest stringRequest = new StringRequest(Request.Method.GET,strUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The progress dialog closes as soon as this reply arrives,
                                    // before the rows are built and whether or not the other
                                    // detail replies have come in.
                                    loadingF.dismiss();
                                    try {


                                        JSONObject obj 		 = new JSONObject(response);

                                        JSONArray  jsonArray = obj.getJSONArray("opportunities");

                                        for(int i =0;i < jsonArray.length();i++) {

                                            JSONObject  jsonObject 	= (JSONObject)jsonArray.get(i);
                                            String countryId 		= jsonObject.getString("countryId");
                                            String countryName 		= jsonObject.getString("countryName");
                                            String commodityGroupId = jsonObject.getString("commodityGroupId");
                                            String commGrpName 		= jsonObject.getString("commGrpName");
                                            String opportunity 		= jsonObject.getString("opportunity");
                                            String vol 			    = jsonObject.getString("vol");
                                            String currId 			= jsonObject.getString("currId");
                                            String currName 		= jsonObject.getString("currName");

                                            addTableLayoutOpportynity(context,tblOpportunity,countryId,countryName,
                                                    commodityGroupId,commGrpName,opportunity,vol,currId,currName);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingF.dismiss();
                                }
                            });
                    RetryPolicy retryPolicy = new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 20000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 20000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            // This policy also closes the progress dialog when a failed attempt
                            // reaches retry, before the error listener runs.
                            loadingF.dismiss();
                            throw error;
                        }
                    };
                    stringRequest.setRetryPolicy(retryPolicy);
                    RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
                }
                catch(Exception e) {

                }

            }
        }).start();
    }



    /**
     * Adds one team row: a hidden EditText holding the member id, a spinner over listTeamMember
     * and a delete button. makeUrl sends the hidden field; the spinner only updates it.
     */
    public void addTableLayoutMember(final Context context, final TableLayout tableLayout, final String memberName, final String userName) {

        TableRow tbrow = new TableRow(context);
        tbrow.setPadding(20,20,0,20);
        tbrow.setBackgroundResource(R.drawable.table_divider);
        tbrow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // The field is hidden, but it holds the member id that makeUrl sends.
        final EditText editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.textbox);
        editText.setPadding(15,0,0,0);
        editText.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editText.setText(memberName);
        editText.setVisibility(View.GONE);
        tbrow.addView(editText);

        editTextListMember.add(editText);


        final Spinner spinner         = new Spinner(context);
        spinner.setBackgroundResource(R.drawable.textbox);
        spinner.setPadding(20,0,0,0);
        spinner.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinner.setGravity(Gravity.CENTER_HORIZONTAL);

        // The adapter wraps listTeamMember itself, so every team spinner shows the labels that the
        // first link of the lookup chain loaded.
        ArrayAdapter arrayAdapterUser = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listTeamMember);
        arrayAdapterUser.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapterUser);

        // An empty name or the text "null" leaves the spinner on its first entry. A name missing
        // from listTeamMember does the same, because indexOf returns -1.
        if (!userName.equals("") && !userName.equals("null") && !userName.equals(null))
        {
            int indx = listTeamMember.indexOf(userName);
            if (indx >= 0)
                spinner.setSelection(indx);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    // Position i maps to resultTeamMember entry i because both were filled in one
                    // loop. Android also reports the selection a spinner starts with, so a new
                    // blank row's hidden field receives the first member's id.
                    JSONObject jsonObject   = resultTeamMember.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editText.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tbrow.addView(spinner);



        Button buttonDel = new Button(context);
        buttonDel.setBackgroundResource(R.drawable.del);
        buttonDel.setLayoutParams(new TableRow.LayoutParams(80, 80));
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {
                TableRow tableRow = (TableRow)v.getParent();
                tableLayout.removeView(tableRow);
                // The row's field leaves editTextListMember together with the view, so makeUrl no
                // longer sends that member.
                editTextListMember.remove(editText);
            }
        });
        tbrow.addView(buttonDel);

        tableLayout.addView(tbrow);

    }

    /**
     * Adds one checkbox row per proposition. Each row also holds a hidden EditText for the id, but
     * makeUrl reads listPropotionId instead.
     */
    public void addTableLayoutProposition(final Context context, final TableLayout tableLayout, final List<StoreMaster> list)
    {
        for (final StoreMaster item : list)
        {
            TableRow tbrow = new TableRow(context);
            tbrow.setPadding(0,10,0,10);
            tbrow.setBackgroundResource(R.drawable.table_divider);
            tbrow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));


            // The hidden field mirrors the tick state: it holds the id while the box is ticked and
            // an empty string otherwise.
            final EditText editText = new EditText(context);
            editText.setBackgroundResource(R.drawable.textbox);
            editText.setPadding(20,0,0,0);
            editText.setLayoutParams(new TableRow.LayoutParams(200, 120));
            editText.setVisibility(View.GONE);
            tbrow.addView(editText);

            CheckBox chkContactPerson = new CheckBox(context);
            chkContactPerson.setText(item.getComboText());



            // A preselected id is added here, before the listener is attached, so setChecked does
            // not add it a second time.
            if (item.getSelected().equals("1"))
            {
                chkContactPerson.setChecked(true);
                listPropotionId.add(item.getComboId());
            }

            chkContactPerson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        editText.setText(item.getComboId());
                        listPropotionId.add(item.getComboId());
                    }
                    else{

                        editText.setText("");
                        // List.remove(Object) drops only the first matching id, so each untick
                        // cancels exactly one earlier tick.
                        listPropotionId.remove(item.getComboId());
                    }
                }
            });

            tbrow.addView(chkContactPerson);
            tableLayout.addView(tbrow);
        }
    }

    /**
     * Adds one business-volume row: agency and commodity-group spinners backed by hidden id
     * fields, activity and share text fields, and a delete button. The four fields go into
     * editTextListBusinessVol in the order agency id, group id, activity, share, which is the
     * order makeUrl reads them in.
     */
    public void addTableLayoutBusinessVol(final Context context, final TableLayout tableLayout,
                                          final String commGrpId, final String commGrpName,
                                          final String agencyId, final String agencyName,
                                          final String activity, final String share) {

        TableRow tbrow = new TableRow(context);
        tbrow.setPadding(20,20,0,20);
        tbrow.setBackgroundResource(R.drawable.table_divider);
        tbrow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        final EditText editTextAgency = new EditText(context);
        editTextAgency.setBackgroundResource(R.drawable.textbox);
        editTextAgency.setPadding(20,0,0,0);
        editTextAgency.setLayoutParams(new TableRow.LayoutParams(100, TableRow.LayoutParams.WRAP_CONTENT));
        editTextAgency.setVisibility(View.GONE);
        editTextAgency.setText(agencyId);
        tbrow.addView(editTextAgency);

        editTextListBusinessVol.add(editTextAgency);

        final Spinner spinnerAgency          = new Spinner(context);
        spinnerAgency.setBackgroundResource(R.drawable.textbox);
        spinnerAgency.setPadding(20,0,0,0);
        spinnerAgency.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinnerAgency.setGravity(Gravity.CENTER_HORIZONTAL);

        ArrayAdapter arrayAdapterAgency = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listAgency);
        arrayAdapterAgency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAgency.setAdapter(arrayAdapterAgency);

        // A saved name is matched against the agency labels to pick the spinner entry; when
        // nothing matches, the first agency stays selected.
        if (!agencyName.equals("") && !agencyName.equals("null") && !agencyName.equals(null))
        {
            int indx = listAgency.indexOf(agencyName);
            if (indx >= 0)
                spinnerAgency.setSelection(indx);
        }

        spinnerAgency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    // The agency spinner and resultAgency share positions, so the chosen entry's
                    // id replaces the hidden agency id.
                    JSONObject jsonObject   = resultAgency.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editTextAgency.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tbrow.addView(spinnerAgency);

        TextView textSpace = new TextView(context);
        textSpace.setText("   ");
        tbrow.addView(textSpace);



        final EditText editComm = new EditText(context);
        editComm.setBackgroundResource(R.drawable.textbox);
        editComm.setPadding(20,220,0,22);
        editComm.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        editComm.setHint("Enter comm grp");
        editComm.setText(commGrpId);
        editComm.setVisibility(View.GONE);

        // Second of the row's four registered fields; makeUrl writes it as CG.
        editTextListBusinessVol.add(editComm);
        tbrow.addView(editComm);

        final Spinner spinnerComm          = new Spinner(context);
        spinnerComm.setBackgroundResource(R.drawable.textbox);
        spinnerComm.setPadding(20,0,0,0);
        spinnerComm.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinnerComm.setGravity(Gravity.CENTER_HORIZONTAL);

        ArrayAdapter arrayAdapterAgComm = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listCommGrp);
        arrayAdapterAgComm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerComm.setAdapter(arrayAdapterAgComm);

        if (!commGrpName.equals("") && !commGrpName.equals("null") && !commGrpName.equals(null))
        {
            int indx = listCommGrp.indexOf(commGrpName);
            if (indx >= 0)
                spinnerComm.setSelection(indx);
        }

        spinnerComm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    JSONObject jsonObject   = resultCommGrp.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editComm.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tbrow.addView(spinnerComm);

        TextView textSpaceC = new TextView(context);
        textSpaceC.setText("   ");
        tbrow.addView(textSpaceC);


        final EditText editTextActivity = new EditText(context);
        editTextActivity.setBackgroundResource(R.drawable.textbox);
        editTextActivity.setPadding(20,22,0,22);
        editTextActivity.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        editTextActivity.setHint("Enter activity");
        editTextActivity.setText(activity);
        // Third registered field; makeUrl sends it as the quoted ACT value.
        editTextListBusinessVol.add(editTextActivity);

        tbrow.addView(editTextActivity);

        TextView textSpaceV = new TextView(context);
        textSpaceV.setText("   ");
        tbrow.addView(textSpaceV);

        final EditText editTextShare = new EditText(context);
        editTextShare.setBackgroundResource(R.drawable.textbox);
        editTextShare.setPadding(20,22,0,22);
        editTextShare.setLayoutParams(new TableRow.LayoutParams(400, TableRow.LayoutParams.WRAP_CONTENT));
        editTextShare.setHint("0.00");
        editTextShare.setText(share);
        // Fourth registered field, sent unquoted as SHR. makeUrl blocks the save when it is not a
        // plain number.
        editTextListBusinessVol.add(editTextShare);

        tbrow.addView(editTextShare);

        TextView textspaceS = new TextView(context);
        textspaceS.setText("   ");
        tbrow.addView(textspaceS);


        Button buttonDel = new Button(context);
        buttonDel.setBackgroundResource(R.drawable.del);
        buttonDel.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // All four registered fields are removed with the row, which keeps editTextListBusinessVol
        // a whole number of four-field groups.
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TableRow tableRow = (TableRow)v.getParent();
                tableLayout.removeView(tableRow);
                editTextListBusinessVol.remove(editTextAgency);
                editTextListBusinessVol.remove(editComm);
                editTextListBusinessVol.remove(editTextActivity);
                editTextListBusinessVol.remove(editTextShare);
            }
        });
        tbrow.addView(buttonDel);

        tableLayout.addView(tbrow);
    }

    /**
     * Adds one opportunity row: country, commodity-group and currency spinners, each backed by a
     * hidden id field, plus visible opportunity and volume fields. The five fields are registered
     * in the order country id, group id, opportunity, volume, currency id, which matches makeUrl's
     * five-step cycle.
     */
    public void addTableLayoutOpportynity(final Context context, final TableLayout tableLayout,
                                          final String countryId, final String countryName,
                                          final String commGrpId, final String commGrpName,
                                          final String opportunity, final String vol,
                                          final String currId, final String currName) {

        TableRow tbrow = new TableRow(context);
        tbrow.setPadding(20,20,0,20);
        tbrow.setBackgroundResource(R.drawable.table_divider);
        tbrow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TextView textspace = new TextView(context);
        textspace.setText(" ");

        tbrow.addView(textspace);

        final EditText editTextCountry = new EditText(context);
        editTextCountry.setBackgroundResource(R.drawable.textbox);
        editTextCountry.setPadding(20,0,0,0);
        editTextCountry.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        editTextCountry.setVisibility(View.GONE);
        editTextCountry.setText(countryId);

        tbrow.addView(editTextCountry);

        editTextListOpportunity.add(editTextCountry);

        final Spinner spinnerCountry          = new Spinner(context);
        spinnerCountry.setBackgroundResource(R.drawable.textbox);
        spinnerCountry.setPadding(20,0,0,0);
        spinnerCountry.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinnerCountry.setGravity(Gravity.CENTER_HORIZONTAL);



        ArrayAdapter arrayAdapterCountry = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listCountry);
        arrayAdapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(arrayAdapterCountry);

        // A country name from a saved row selects its spinner entry only when listCountry contains
        // it.
        if (!countryName.equals("") && !countryName.equals("null") && !countryName.equals(null))
        {
            int indx = listCountry.indexOf(countryName);
            if (indx >= 0)
                spinnerCountry.setSelection(indx);
        }

        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    JSONObject jsonObject   = resultCountry.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editTextCountry.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        tbrow.addView(spinnerCountry);

        TextView textspaceC = new TextView(context);
        textspaceC.setText(" ");

        tbrow.addView(textspaceC);

        final EditText editTextBg = new EditText(context);
        editTextBg.setBackgroundResource(R.drawable.textbox);
        editTextBg.setPadding(20,0,0,0);
        editTextBg.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        editTextBg.setVisibility(View.GONE);
        editTextBg.setText(commGrpId);

        tbrow.addView(editTextBg);

        // Second field of the row, sent as C_GROUP_ID.
        editTextListOpportunity.add(editTextBg);

        final Spinner spinnerBg          = new Spinner(context);
        spinnerBg.setBackgroundResource(R.drawable.textbox);
        spinnerBg.setPadding(20,0,0,0);
        spinnerBg.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        spinnerBg.setGravity(Gravity.CENTER_HORIZONTAL);



        // The group spinner uses the same listCommGrp and resultCommGrp as the business-volume
        // rows.
        ArrayAdapter arrayAdapterAgency = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listCommGrp);
        arrayAdapterAgency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBg.setAdapter(arrayAdapterAgency);

        if (!commGrpName.equals("") && !commGrpName.equals("null") && !commGrpName.equals(null))
        {
            int indx = listCommGrp.indexOf(commGrpName);
            if (indx >= 0)
                spinnerBg.setSelection(indx);
        }

        spinnerBg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    JSONObject jsonObject   = resultCommGrp.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editTextBg.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tbrow.addView(spinnerBg);

        TextView textspaceB = new TextView(context);
        textspaceB.setText(" ");

        tbrow.addView(textspaceB);

        final EditText editTextComm = new EditText(context);
        editTextComm.setBackgroundResource(R.drawable.textbox);
        editTextComm.setPadding(20,22,0,22);
        editTextComm.setLayoutParams(new TableRow.LayoutParams(600, TableRow.LayoutParams.WRAP_CONTENT));
        editTextComm.setText(opportunity);

        tbrow.addView(editTextComm);

        // Third field, sent as the quoted OPPORTUNITY text.
        editTextListOpportunity.add(editTextComm);

        TextView textSpaceO = new TextView(context);
        textSpaceO.setText(" ");

        tbrow.addView(textSpaceO);

        final EditText editTextExpVal = new EditText(context);
        editTextExpVal.setBackgroundResource(R.drawable.textbox);
        editTextExpVal.setPadding(20,22,0,22);
        editTextExpVal.setLayoutParams(new TableRow.LayoutParams(300, TableRow.LayoutParams.WRAP_CONTENT));
        editTextExpVal.setText(vol);

        tbrow.addView(editTextExpVal);

        // Fourth field, sent as VOL. It has to be a plain number for the save to go ahead.
        editTextListOpportunity.add(editTextExpVal);

        TextView textSpaceV = new TextView(context);
        textSpaceV.setText(" ");

        tbrow.addView(textSpaceV);

        final EditText editTextCurrency = new EditText(context);
        editTextCurrency.setBackgroundResource(R.drawable.textbox);
        editTextCurrency.setPadding(20,0,0,0);
        editTextCurrency.setLayoutParams(new TableRow.LayoutParams(300, TableRow.LayoutParams.WRAP_CONTENT));
        editTextCurrency.setVisibility(View.GONE);
        editTextCurrency.setText(currId);

        tbrow.addView(editTextCurrency);

        // The fifth field completes the group and is sent as CURR.
        editTextListOpportunity.add(editTextCurrency);

        final Spinner spinnerCurrency          = new Spinner(context);
        spinnerCurrency.setBackgroundResource(R.drawable.textbox);
        spinnerCurrency.setPadding(20,0,0,0);
        spinnerCurrency.setLayoutParams(new TableRow.LayoutParams(400, TableRow.LayoutParams.WRAP_CONTENT));
        spinnerCurrency.setGravity(Gravity.CENTER_HORIZONTAL);



        ArrayAdapter arrayAdapterCurrency = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,listCurrency);
        arrayAdapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(arrayAdapterCurrency);

        if (!currName.equals("") && !currName.equals("null") && !currName.equals(null))
        {
            int indx = listCurrency.indexOf(currName);
            if (indx >= 0)
                spinnerCurrency.setSelection(indx);
        }

        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    JSONObject jsonObject   = resultCurrency.getJSONObject(position);

                    String comboId      = jsonObject.getString("id");


                    editTextCurrency.setText(comboId);

                }
                catch(Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        tbrow.addView(spinnerCurrency);

        TextView textSpaceCur = new TextView(context);
        textSpaceCur.setText(" ");

        tbrow.addView(textSpaceCur);

        Button buttonDel = new Button(context);
        buttonDel.setBackgroundResource(R.drawable.del);
        buttonDel.setLayoutParams(new TableRow.LayoutParams(80, 80));
        // Removing all five fields with the row keeps the opportunity list aligned to makeUrl's
        // five-field groups. A leftover field would shift every later row's values into the wrong
        // keys.
        buttonDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                TableRow tableRow = (TableRow)v.getParent();
                tableLayout.removeView(tableRow);
                editTextListOpportunity.remove(editTextCountry);
                editTextListOpportunity.remove(editTextBg);
				editTextListOpportunity.remove(editTextComm);
				editTextListOpportunity.remove(editTextExpVal);
				editTextListOpportunity.remove(editTextCurrency);
            }
        });

        tbrow.addView(buttonDel);

        tableLayout.addView(tbrow);
    }

    /**
     * Starts the free-form speech recognizer through the host, so the context has to be an
     * Activity for the cast to succeed. The result returns to that Activity with REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    //Check if camera available
    private boolean isDeviceSupportCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
        {
            // this device has a camera
            return true;
        } else
        {
            // no camera on this device
            return false;
        }
    }

    //Asking for image
    private void selectImage(Context context) {
        // The chosen entry is identified by comparing its label text, so changing a label here
        // also means changing the matching test below.
        final CharSequence[] items  = {"Take a pic", "Choose from Library", "Cancel"};
        final Context         mContext = context;
        AlertDialog.Builder builder    = new AlertDialog.Builder(context);
        builder.setTitle("Make My Marks!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The permission check runs before the label test, Cancel included. When it
                // returns false, the chosen action is skipped and the user has to choose again
                // after granting access.
                boolean result = checkPermission(mContext);

                if (items[item].equals("Take a pic")) {
                    if(result)
                        cameraIntent(mContext);
                }
                else if (items[item].equals("Choose from Library")) {
                    if(result)
                        galleryIntent(mContext);
                }
                else if (items[item].equals("Cancel")) {
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT set to a file Uri in the app's external Pictures
     * directory, so the full-size photo is written to mImageUri.
     */
    private void cameraIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;

        try{
            photo=this.createTemporaryFile(context,"mskcrm", ".jpg");

            // Only the unique path is kept: the empty file is deleted, and the camera app is given
            // that path to write to.
            photo.delete();
        }catch(Exception e){
            e.printStackTrace();
        }

        mImageUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        ((Activity)context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Creates a uniquely named empty file in the app's external Pictures directory.
     * File.createTempFile puts a random number between the prefix and the .jpg suffix, so the name
     * is mskcrm, then digits, then .jpg.
     */
    private File createTemporaryFile(Context context,String part, String ext) throws Exception
    {

        File tempDir= context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File tempFile = null;
        try {
            tempFile = File.createTempFile(part, ".jpg", tempDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String IMAGE_URI_STRING = String.valueOf(Uri.fromFile(tempFile));

        return tempFile;
    }

    /**
     * Asks for any image through a chooser; the result returns to the Activity with SELECT_FILE.
     */
    private void galleryIntent(Context context) {
        Intent intent = new  Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
    }


    /**
     * Returns true when reading external storage is allowed. On API 23 and later with the
     * permission missing, it starts the request, through a rationale dialog if Android says one
     * should be shown, and returns false at once without waiting for the answer. Before API 23,
     * permissions are granted at install time, so it returns true.
     */
    public static boolean checkPermission(final Context context){
        int currentAPIVersion=Build.VERSION.SDK_INT;
        if(currentAPIVersion>=android.os.Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * RecyclerView.ViewHolder has no result callback, so this method runs only when it is called
     * directly with the speech result. The first match is taken as the recognized text and written
     * to the field chosen by voiceTextType.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            if (!matches.isEmpty())
            {
                String text = matches.get(0);

                if (voiceTextType.equals("1"))
                {
                    editMeetingLoc.setText(text);

                }
                else if (voiceTextType.equals("2"))
                {
                    editMeetingDetails.setText(text);
                }
                else if (voiceTextType.equals("3"))
                    editComplain.setText(text);
            }

        }
    }


    private void onSelectFromGalleryResult(Context context,Intent data) {
        // The picked content Uri is kept in source and decoded, scaled down, into imageView.
        source = data.getData();

        try {
            Bitmap bitmap = AddMeetingFragment.decodeImage(
                    context.getContentResolver(), source);
            imageView.setImageBitmap(bitmap);


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the picture that the camera wrote to mImageUri into imageView; source keeps that
     * Uri.
     */
    private void onSelectFromCameraResult(Context context) {



        source = mImageUri;


        try {
                    Bitmap bitmap = AddMeetingFragment.decodeImage(
                            context.getContentResolver(), source);
                    imageView.setImageBitmap(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }

    }

    /**
     * Runs the save. It needs an active network connection and a usable location, then builds the
     * URL with makeUrl and sends it only when validation produced one. Without a connection a
     * toast is shown, and without a location the GPS settings prompt appears.
     */
    public void submit(Dialog viewDetailsFormDialog,Context context)
    {
        try
        {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
            {
                // gps is replaced on every attempt. makeUrl reads its coordinates, so it has to be
                // set before makeUrl is called.
                gps = new GPSTracker(context);
                // check if GPS enabled
                if(gps.canGetLocation()){

                    String strUrl = makeUrl(context);
                    // An empty string from makeUrl means validation failed, and makeUrl has
                    // already shown a toast about it.
                    if (!strUrl.equals(""))
                        saveMeetingData(viewDetailsFormDialog,context,strUrl);
                }
                else
                {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }
            }
            else
            {
                Toast.makeText(context, "Sorry Internet is not available",Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception e)
        {
        }

    }


    /**
     * Validates the form and returns the complete save URL, or an empty string when a check fails.
     * It reads every field, URL-encodes most of them into a query string and turns the four
     * dynamic collections into JSON arrays. It marks empty mandatory fields with the textboxvalid
     * drawable and shows one toast for the first problem in a fixed order.
     */
    public String makeUrl(Context context)
    {
        String sAppoDateTime    = "";	String sNextAppoDate         = "";

        String sCustomerId      = ""; 	String sCustomerName        = "";
        String sPersonToMeet    = "";
        String sPersonDesignation = ""; String sPhoneNo 	= "";   String sPersonEmail		= "";
        String sPersonToMeet1   = "";
        String sPersonDesignation1 = ""; String sPhoneNo1 	= ""; String sPersonEmail1		= "";
        String sMeetingLocation = ""; 	String sMeetingDetails	= "";    String sTasks	        = "";

        String sMeetHr			= ""; String sMeetMi		     = ""; String sAppoType			= "";String sAppoTypeText		= "";
        String sAppoPurpose		= ""; String sPurposeText	     = ""; String sCustComplaint	= "";String sMeetingExp	    = "";
        String sMeetingExpText  = ""; String sEadaStage		= "";String sEadaStageText 	= "";
        String sDelegates		= "";

        String sUserName = "";          String sToken = "";


        String	strUrl  = "";

        try {

            String	strwebaction  	= "?action=updateAppoScheduleAndroid";

            strUrl 		= strwebaction;

            sCustomerId   		= editTextCustId.getText().toString().trim();

            sCustomerName   	= autoCompleteCustomer.getText().toString().trim();

            sAppoDateTime       = editTextAppointment.getText().toString().trim();

            // The appointment date, and later the meeting hour and minute, are appended without
            // URLEncoder, unlike most other values.
            strUrl += "&appoDateTime="+sAppoDateTime;
            // URLEncoder turns spaces into + and reserved characters into %XX, so "A & B" is sent
            // as A+%26+B.
            strUrl += "&customerId="+URLEncoder.encode(sCustomerId,"utf-8");
            strUrl += "&customerName="+URLEncoder.encode(sCustomerName,"utf-8");

            sAppoPurpose      =   editAppointPur.getText().toString().trim();
            sPurposeText      =   editAppointPurText.getText().toString().trim();



            strUrl += "&appoPurpose="+URLEncoder.encode(sAppoPurpose,"utf-8");
            strUrl += "&purposeText="+URLEncoder.encode(sPurposeText,"utf-8");


            sAppoType       = editAppointmentType.getText().toString().trim();
            sAppoTypeText   = editAppointmentTypeText.getText().toString().trim();

            strUrl += "&appoType="+URLEncoder.encode(sAppoType,"utf-8");
            strUrl += "&appoTypeText="+URLEncoder.encode(sAppoTypeText,"utf-8");

            sCustComplaint  = editComplain.getText().toString().trim();

            strUrl += "&custComplaint="+URLEncoder.encode(sCustComplaint,"utf-8");

            sEadaStage    = editEADA.getText().toString().trim();
            sEadaStageText= editEADAText.getText().toString().trim();

            strUrl += "&eadaStage="+URLEncoder.encode(sEadaStage,"utf-8");
            strUrl += "&eadaStageText="+URLEncoder.encode(sEadaStageText,"utf-8");

            sMeetHr    		 = editSpentHours.getText().toString().trim();
            sMeetMi          = editSpentMin.getText().toString().trim();

            strUrl += "&meetHr="+sMeetHr;
            strUrl += "&meetMi="+sMeetMi;

            sMeetingDetails  = editMeetingDetails.getText().toString().trim();

            strUrl += "&meetingDetail="+URLEncoder.encode(sMeetingDetails,"utf-8");

            sMeetingExp  	 = editMeetingExp.getText().toString().trim();
            sMeetingExpText  = editMeetingExpText.getText().toString().trim();

            strUrl += "&meetingExp="+URLEncoder.encode(sMeetingExp,"utf-8");
            strUrl += "&meetingExpText="+URLEncoder.encode(sMeetingExpText,"utf-8");

            sMeetingLocation = editMeetingLoc.getText().toString().trim();

            strUrl += "&meetingLocation="+URLEncoder.encode(sMeetingLocation,"utf-8");

            sNextAppoDate    = editNextAppointDate.getText().toString().trim();

            // The same next-date text is sent under two parameter names.
            strUrl += "&nextAppoDate="+URLEncoder.encode(sNextAppoDate,"utf-8");
            strUrl += "&nextAppoDateTime="+URLEncoder.encode(sNextAppoDate,"utf-8");

            sPersonToMeet   = editName.getText().toString().trim();
            sPersonToMeet1  = editName1.getText().toString().trim();

            strUrl += "&personToMeet="+URLEncoder.encode(sPersonToMeet,"utf-8");
            sPersonDesignation = editDesignation.getText().toString().trim();

            strUrl += "&personDesignation="+URLEncoder.encode(sPersonDesignation,"utf-8");
            sPhoneNo        = editPhone.getText().toString().trim();

            strUrl += "&personPhone="+URLEncoder.encode(sPhoneNo,"utf-8");
            sPersonEmail    = editEmail.getText().toString().trim();

            strUrl += "&personEmail="+URLEncoder.encode(sPersonEmail,"utf-8");
            sPersonToMeet1  = editName1.getText().toString().trim();

            strUrl += "&personToMeet1="+URLEncoder.encode(sPersonToMeet1,"utf-8");
            sPersonDesignation1 = editDesignation1.getText().toString().trim();

            strUrl += "&personDesignation1="+URLEncoder.encode(sPersonDesignation1,"utf-8");
            sPhoneNo1       = editPhone1.getText().toString().trim();

            strUrl += "&personPhone1="+URLEncoder.encode(sPhoneNo1,"utf-8");
            sPersonEmail1   = editEmail1.getText().toString().trim();

            strUrl += "&personEmail1="+URLEncoder.encode(sPersonEmail1,"utf-8");
            sDelegates  	= editMSKMail.getText().toString().trim();

            strUrl += "&delegates="+URLEncoder.encode(sDelegates,"utf-8");
            sTasks 	     	= editAction.getText().toString().trim();

            strUrl += "&tasks="+URLEncoder.encode(sTasks,"utf-8");

            // The user name and token from SharedPrefManager are appended unencoded, as userId and
            // token, once validation passes.
            sUserName = SharedPrefManager.getInstance(context).getUserName();
            sToken      = SharedPrefManager.getInstance(context).getUserToken();

            String location =Double.toString(gps.getLatitude()) + "||" +Double.toString(gps.getLongitude());

            String publish;
            // isPublish is sent as the literal text true or false.
            publish = (chkPublish.isChecked()) ? "true" : "false";

            // Builds teamData as a JSON array with one object per non-blank hidden member id, each
            // carrying a constant id of "1". Member ids 4 and 9 give
            // [{"id":"1","MNM":"4"},{"id":"1","MNM":"9"}].
            String teamDtlsJson = "[";
            if (editTextListMember.size() > 0)
            {
                for(EditText pText: editTextListMember)
                {
                    String teamDta        = pText.getText().toString();

                    if (!teamDta.equals(""))
                    {
                        teamDta = teamDta.trim();

                        teamDtlsJson += "{";
                        teamDtlsJson += "\"id\":"+"\"1\"";
                        teamDtlsJson += ",\"MNM\":"+"\""+teamDta+"\"";
                        teamDtlsJson += "},";
                    }


                }

                // Drops the trailing comma after the last object. When there are no non-blank ids
                // the string is just "[", of length 1, so nothing is cut and the result is [].
                if (teamDtlsJson.length() > 1)
                    teamDtlsJson = teamDtlsJson.substring(0, teamDtlsJson.length()-1);

                teamDtlsJson += "]";
            }
            else
            {
                teamDtlsJson += "]";

            }

            // propoData is built the same way, but each id is written without quotes, so ticked
            // ids 3 and 5 give [{"id":3},{"id":5}].
            String propoDtlsJson = "[";
            if (listPropotionId.size() > 0)
            {
                for(String pText: listPropotionId)
                {
                    String teamDta        = pText;

                    if (!teamDta.equals(""))
                    {
                        teamDta = teamDta.trim();

                        propoDtlsJson += "{";
                        propoDtlsJson += "\"id\":"+teamDta;
                        propoDtlsJson += "},";
                    }


                }

                if (propoDtlsJson.length() > 1)
                    propoDtlsJson = propoDtlsJson.substring(0, propoDtlsJson.length()-1);

                propoDtlsJson += "]";
            }
            else
            {
                propoDtlsJson += "]";
            }

            // The opportunity fields arrive as a flat list in groups of five. count2 says which
            // column the current field is; after the fifth, the object is closed and count2 starts
            // again at 1.
            int count1 = 1, count2 = 1;
            String oppDtlsJson = "[";
            boolean blnRow = false;
            boolean blnBlankTextMain = false;
            for(EditText editVolumeText: editTextListOpportunity)
            {
                String textVolume = editVolumeText.getText().toString();

                // An empty field in any row, hidden ids included, sets blnBlankTextMain and so
                // blocks the save.
                if (textVolume.equals(""))
                    blnBlankTextMain = true;

                if (count2 == 1)
                {
                    textVolume = textVolume.trim();

                    oppDtlsJson += "{";
                    // count1 counts fields, not rows. So the suffix is 1 for the first row, 6 for
                    // the second and 11 for the third, and a key can look like "C|12|6", where C
                    // is sCustomerId and 12 is the country id.
                    oppDtlsJson += "\"id\":"+"\""+sCustomerId.trim()+"|"+textVolume+"|"+count1+"\"";
                    oppDtlsJson += ",";
                    // COUNTRY_ID, C_GROUP_ID, VOL and CURR are written without quotes, so each
                    // value must already be a JSON number. A blank field, or a volume that is not
                    // a number, sets blnBlankTextMain, and that blocks the save with errorCode 4,
                    // so such a bare value never reaches the request.
                    oppDtlsJson += "\"COUNTRY_ID\":"+textVolume+"";
                    oppDtlsJson += ",";
                    count2++;
                }
                else if (count2 == 2)
                {
                    textVolume = textVolume.trim();

                    oppDtlsJson += "\"C_GROUP_ID\":"+textVolume+"";
                    oppDtlsJson += ",";
                    count2++;
                }
                else if (count2 == 3)
                {
                    textVolume = textVolume.trim();

                    // The free-text opportunity is escaped with JSONObject.quote, so quotes and
                    // backslashes in it cannot break the array.
                    oppDtlsJson += "\"OPPORTUNITY\":"+JSONObject.quote(textVolume);
                    oppDtlsJson += ",";
                    count2++;
                }
                else if (count2 == 4)
                {
                    textVolume = textVolume.trim();
                    // The volume has to match AddMeetingFragment.PLAIN_NUMBER, or the save is
                    // blocked.
                    if (!textVolume.matches(AddMeetingFragment.PLAIN_NUMBER))
                        blnBlankTextMain = true;

                    oppDtlsJson += "\"VOL\":"+textVolume+"";
                    oppDtlsJson += ",";
                    count2++;
                }
                else if (count2 == 5)
                {
                    textVolume = textVolume.trim();

                    oppDtlsJson += "\"CURR\":"+textVolume+"";
                    oppDtlsJson += ",";
                    // DB_FLAG is the constant "N" for every row. A complete first row comes out as
                    // {"id":"C|12|1","COUNTRY_ID":12,"C_GROUP_ID":3,"OPPORTUNITY":"Tea","VOL":100,"CURR":2,"DB_FLAG":"N"}.
                    oppDtlsJson += "\"DB_FLAG\":" + "\"N\"";
                    oppDtlsJson += "},";
                    count2 = 1;
                }

                count1++;
                blnRow = true;
            }

            // Cuts the trailing comma. With no rows, the string stays "[" and becomes [].
            if (oppDtlsJson.length() > 1)
                oppDtlsJson = oppDtlsJson.substring(0, oppDtlsJson.length()-1);

            oppDtlsJson += "]";


            // Business-volume fields are read in groups of four: agency id, group id, activity,
            // share. count3 counts fields, so the id suffix is 1 for the first row and 5 for the
            // second; agency 7 in the second row gives "7_5".
            int count3 = 1, count4 = 1;
            String volDtlsJson = "[";
            boolean blnRow1 = false;
            boolean blnBlankTextMain1 = false;
            for(EditText editVolumeText: editTextListBusinessVol)
            {
                String textVolume = editVolumeText.getText().toString();

                if (textVolume.equals(""))
                    blnBlankTextMain1 = true;

                if (count4 == 1)
                {
                    volDtlsJson += "{";
                    volDtlsJson += "\"id\":"+"\""+textVolume.trim()+"_"+count3+"\"";
                    volDtlsJson += ",";
                    volDtlsJson += "\"AID\":"+textVolume.trim()+"";
                    volDtlsJson += ",";
                    count4++;
                }
                else if (count4 == 2)
                {
                    volDtlsJson += "\"CG\":"+textVolume.trim()+"";
                    volDtlsJson += ",";
                    count4++;
                }
                else if (count4 == 3)
                {
                    // The activity text is quoted and escaped, the same way as OPPORTUNITY.
                    volDtlsJson += "\"ACT\":"+JSONObject.quote(textVolume.trim());
                    volDtlsJson += ",";
                    count4++;
                }
                else if (count4 == 4)
                {
                    // The share has to be a plain number. AID, CG and SHR are written unquoted,
                    // and a blank value or a non-numeric share sets blnBlankTextMain1, which stops
                    // the save.
                    if (!textVolume.trim().matches(AddMeetingFragment.PLAIN_NUMBER))
                        blnBlankTextMain1 = true;
                    volDtlsJson += "\"SHR\":"+textVolume.trim()+"";
                    volDtlsJson += "},";
                    count4 = 1;
                }

                count3++;
                blnRow1 = true;
            }

            if (volDtlsJson.length() > 1)
                volDtlsJson = volDtlsJson.substring(0, volDtlsJson.length()-1);

            volDtlsJson += "]";



            // blnValid collects the mandatory-field checks below. An empty field is marked with
            // textboxvalid and a filled one is reset to textbox, so the marks are updated on every
            // attempt.
            boolean blnValid = true;

            // sCustomerId comes from editTextCustId, but the error mark is drawn on
            // autoCompleteCustomer, the field the user sees.
            if (sCustomerId.equals(""))
            {
                autoCompleteCustomer.setBackgroundResource(R.drawable.textboxvalid);
                autoCompleteCustomer.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                autoCompleteCustomer.setBackgroundResource(R.drawable.textbox);
                autoCompleteCustomer.setPadding(10,10,10,10);
            }

            if (sAppoDateTime.equals(""))
            {
                editTextAppointment.setBackgroundResource(R.drawable.textboxvalid);
                editTextAppointment.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editTextAppointment.setBackgroundResource(R.drawable.textbox);
                editTextAppointment.setPadding(10,10,10,10);
            }

            if (sPersonToMeet.equals(""))
            {
                editName.setBackgroundResource(R.drawable.textboxvalid);
                editName.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editName.setBackgroundResource(R.drawable.textbox);
                editName.setPadding(10,10,10,10);
            }

            if (sPersonDesignation.equals(""))
            {
                editDesignation.setBackgroundResource(R.drawable.textboxvalid);
                editDesignation.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editDesignation.setBackgroundResource(R.drawable.textbox);
                editDesignation.setPadding(10,10,10,10);
            }


            if (sPersonEmail.equals(""))
            {
                editEmail.setBackgroundResource(R.drawable.textboxvalid);
                editEmail.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editEmail.setBackgroundResource(R.drawable.textbox);
                editEmail.setPadding(10,10,10,10);
            }


            if (sPhoneNo.equals(""))
            {
                editPhone.setBackgroundResource(R.drawable.textboxvalid);
                editPhone.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editPhone.setBackgroundResource(R.drawable.textbox);
                editPhone.setPadding(10,10,10,10);
            }

            // errorMsg holds a length message. When several length checks fail, the one assigned
            // last, in the order location, details, action, is the one shown.
            String errorMsg = "";

            if (sMeetingLocation.equals(""))
            {
                editMeetingLoc.setBackgroundResource(R.drawable.textboxvalid);

                editMeetingLoc.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {

                // The length limits count characters without spaces, so "a b c" counts as 3.
                // Location allows 100 such characters.
                if (sMeetingLocation.replace(" ", "").length() > 100)
                {
                    errorMsg = "Meeting location maximum 100 characters allowed";
                    editMeetingLoc.setBackgroundResource(R.drawable.textboxvalid);

                    editMeetingLoc.setPadding(10,10,10,10);

                    blnValid = false;
                }
                else
                {
                    editMeetingLoc.setBackgroundResource(R.drawable.textbox);

                    editMeetingLoc.setPadding(10,10,10,10);
                }
            }

            if (sMeetingDetails.equals(""))
            {
                editMeetingDetails.setBackgroundResource(R.drawable.textboxvalid);
                editMeetingDetails.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {

                // Meeting details allow 750 non-space characters, and the action field below
                // allows 500.
                if (sMeetingDetails.replace(" ", "").length() > 750)
                {
                    errorMsg = "Meeting details maximum 750 characters allowed";
                    editMeetingDetails.setBackgroundResource(R.drawable.textboxvalid);
                    editMeetingDetails.setPadding(10,10,10,10);

                    blnValid = false;
                }
                else
                {
                    editMeetingDetails.setBackgroundResource(R.drawable.textbox);
                    editMeetingDetails.setPadding(10,10,10,10);
                }
            }



            if (sTasks.equals(""))
            {
                editAction.setBackgroundResource(R.drawable.textboxvalid);
                editAction.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                if (sTasks.replace(" ", "").length() > 500)
                {
                    errorMsg = "Meeting action  maximum 500 characters allowed";
                    editAction.setBackgroundResource(R.drawable.textboxvalid);
                    editAction.setPadding(10,10,10,10);

                    blnValid = false;
                }
                else
                {
                    editAction.setBackgroundResource(R.drawable.textbox);
                    editAction.setPadding(10,10,10,10);
                }

            }

            // The complaint is mandatory in this form, like the contact fields.
            if (sCustComplaint.equals(""))
            {
                editComplain.setBackgroundResource(R.drawable.textboxvalid);
                editComplain.setPadding(10,10,10,10);

                blnValid = false;
            }
            else
            {
                editComplain.setBackgroundResource(R.drawable.textbox);
                editComplain.setPadding(10,10,10,10);
            }

            // Opportunity problems take precedence over business volume, then proposition
            int errorCode = 0;

            // blnRow stays false when the opportunity list is empty, so a form with no opportunity
            // rows gets errorCode 4. Business volume works the same way with errorCode 3.
            if (blnRow == false || blnBlankTextMain == true)
                errorCode = 4;
            else if (blnRow1 == false || blnBlankTextMain1 == true)
                errorCode = 3;
            else if (listPropotionId.size() == 0)
                errorCode = 2;

            // A failed mandatory or length check overrides the table errors with code 1.
            if (blnValid == false)
                errorCode = 1;

            // A length message is shown in place of the generic messages. Every length failure
            // also clears blnValid, so errorCode is 1 in that case and the URL is still emptied.
            if (!errorMsg.equals(""))
                Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
            else if (errorCode == 1)
                Toast.makeText(context, "Please fill up the mandatory fields",Toast.LENGTH_LONG).show();
            else if (errorCode == 2)
                Toast.makeText(context, "Please, check proposition value",Toast.LENGTH_LONG).show();
            else if (errorCode == 3)
                Toast.makeText(context, "Please, enter business volume detail",Toast.LENGTH_LONG).show();
            else if (errorCode == 4)
                Toast.makeText(context, "Please, enter opportunity detail",Toast.LENGTH_LONG).show();
            else if(sAppoType.equals("0") || sAppoType.equals(""))
            {
                Toast.makeText(context, "Please, enter appointment type",Toast.LENGTH_LONG).show();
                // Code 10 marks a coded spinner left on an empty or "0" id. Its only role is to
                // keep the URL from being built.
                errorCode = 10;
            }
            else if(sAppoPurpose.equals("0") || sAppoPurpose.equals(""))
            {
                Toast.makeText(context, "Please, enter appointment purpose",Toast.LENGTH_LONG).show();
                errorCode = 10;
            }
            else if(sMeetingExp.equals("0") || sMeetingExp.equals(""))
            {
                Toast.makeText(context, "Please, enter appointment experience",Toast.LENGTH_LONG).show();
                errorCode = 10;
            }
            else if(sEadaStage.equals("0") || sEadaStage.equals(""))
            {
                Toast.makeText(context, "Please, enter EADA stage",Toast.LENGTH_LONG).show();
                errorCode = 10;
            }

            // Only errorCode 0 turns the query into a save URL. The four JSON arrays are
            // URL-encoded before they are appended.
            if (errorCode == 0)
            {



                strUrl += "&propoData="+URLEncoder.encode(propoDtlsJson,"utf-8");
                strUrl += "&volData="+URLEncoder.encode(volDtlsJson,"utf-8");
                strUrl += "&teamData="+URLEncoder.encode(teamDtlsJson,"utf-8");
                strUrl += "&data="+URLEncoder.encode(oppDtlsJson,"utf-8");
                strUrl += "&userId="+sUserName;
                strUrl += "&token="+sToken;
                strUrl += "&isPublish="+publish;

				String updtUrl = "";
                updtUrl =       "?action=updateAppoScheduleAndroid";
                updtUrl += "&appoDateTime="+sAppoDateTime;
                updtUrl += "&customerId="+sCustomerId;
                updtUrl += "&customerName="+sCustomerName;
                updtUrl += "&appoPurpose="+sAppoPurpose;
                updtUrl += "&purposeText="+sPurposeText;
                updtUrl += "&appoType="+sAppoType;
                updtUrl += "&appoTypeText="+sAppoTypeText;
                updtUrl += "&custComplaint="+sCustComplaint;
                updtUrl += "&eadaStage="+sEadaStage;
                updtUrl += "&eadaStageText="+sEadaStageText;
                updtUrl += "&meetHr="+sMeetHr;
                updtUrl += "&meetMi="+sMeetMi;
                updtUrl += "&meetingDetail="+sMeetingDetails;
                updtUrl += "&meetingExp="+sMeetingExp;
                updtUrl += "&meetingExpText="+sMeetingExpText;
                updtUrl += "&meetingLocation="+sMeetingLocation;
                updtUrl += "&nextAppoDate="+sNextAppoDate;
                updtUrl += "&nextAppoDateTime="+sNextAppoDate;
                updtUrl += "&personToMeet="+sPersonToMeet;
                updtUrl += "&personDesignation="+sPersonDesignation;
                updtUrl += "&personPhone="+sPhoneNo;
                updtUrl += "&personEmail="+sPersonEmail;
                updtUrl += "&personToMeet1="+sPersonToMeet1;
                updtUrl += "&personDesignation1="+sPersonDesignation1;
                updtUrl += "&personPhone1="+sPhoneNo1;
                updtUrl += "&personEmail1="+sPersonEmail1;
                updtUrl += "&delegates="+sDelegates;
                updtUrl += "&tasks="+sTasks;
                updtUrl += "&propoData="+propoDtlsJson;
                updtUrl += "&volData="+volDtlsJson;
                updtUrl += "&teamData="+teamDtlsJson;
                updtUrl += "&data="+oppDtlsJson;
                updtUrl += "&userId="+sUserName;
                updtUrl += "&token="+sToken;
                updtUrl += "&isPublish="+publish;

                String	strUrl1  = setSaveIp+"mskbir/saveAppoScheduleMobile.htm"+updtUrl;

				// The final URL is setSaveIp, then the save page, then the query that began with
				// ?action=updateAppoScheduleAndroid.
				strUrl = setSaveIp+"mskbir/saveAppoScheduleMobile.htm"+strUrl;

            }
            else
                strUrl = "";

        }
        catch(Exception e) {
        }


        return strUrl;
    }

    /**
     * Sends the save URL as a GET and shows a non-cancelable progress dialog until a reply or an
     * error arrives. This request sets no retry policy of its own, so Volley's default policy
     * applies.
     */
    public void saveMeetingData(final Dialog viewDetailsFormDialog,
                                final Context context,final String strUrl)
    {
        try
        {
            final ProgressDialog loading = ProgressDialog.show(context, "Please wait...","Data saving...", false,false);
            StringRequest stringRequest = new StringRequest(strUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            try {
                                JSONObject jsonobject = new JSONObject(response);

                                // The server's message is shown, and the form closes only when
                                // success is true, so a refused update keeps the user's input.
                                Boolean sflag = Boolean.valueOf(jsonobject.getBoolean("success"));
                                String  message = jsonobject.getString("message");


                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                if (sflag)
                                    viewDetailsFormDialog.dismiss();
                            } catch (JSONException e) {
                                // Reached when the reply is not JSON or lacks success or message.
                                // The form stays open with the user's input.
                                Toast.makeText(context, "Sorry..Try Again", Toast.LENGTH_SHORT).show();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();

                            Toast.makeText(context, "Sorry..Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });


            RequestHandler.getInstance(context).addToRequestQueue(stringRequest);
        }
        catch(Exception e) {

            // Reached if creating the progress dialog, building the request or queueing it throws.
            Toast.makeText(context, "Sorry..Try Again", Toast.LENGTH_SHORT).show();
        }
    }

}
