/*
 * Runs a meeting search screen. A customer field and two date fields make up a query, and the
 * search button sends it to the server through Volley. The JSON reply is shown five rows at a time
 * in a RecyclerView. The reply array is stored in jsonArraySearchData and shared with the next and
 * previous buttons, which only move currentPage and ask Paginator for the matching slice. Each
 * page change installs a new MyAdapter. Button enabled state and background are always set
 * together, after a reply for the first page and in toggleButtons for later moves.
 */
package com.draridex.crmn;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailsFragment extends Fragment {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_CODE = 1234;
    private static final int SELECT_FILE = 1;

    public MeetingDetailsFragment() {
        // Required empty public constructor
    }

    AutoCompleteTextView actvCustomer;
    /**
     * Filled by the date pickers set up in onClick as dd/MM/yyyy text, and their text is sent as
     * the date range.
     */
    EditText editTextDateFrom, editTextTo;

    Button btn_search;
    RecyclerView rv;
    /**
     * Array from the last successfully parsed reply. A search replaces it, and every page move
     * reads it.
     */
    JSONArray jsonArraySearchData;
    /**
     * One instance for the fragment's life. Each generatePage call also refreshes its item counts,
     * and totalPages is derived from those counts.
     */
    Paginator paginator = new Paginator();
    Button nextBtn , prevBtn;
    /**
     * Zero-based, not a count: 12 items give (12 - 1) / 5 = 2, meaning pages 0, 1 and 2.
     */
    private int totalPages = 0;

    List<SearchRsltDTO> listResult;
    /**
     * Zero-based page shown in the list. A search resets it to 0, and the paging buttons move it
     * by one.
     */
    private int currentPage = 0;

    private Uri mImageUri;
    Uri source;
    String path_Image = "";
    String voiceTextType = "";

    /**
     * Server prefix read from SharedPrefManager in initialization, and getSearchData appends the
     * service path to it.
     */
    String setIp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_details, container, false);

        // Stores "2" as the current-fragment marker, which SharedPrefManager.getCuurentFragment
        // returns later.
        SharedPrefManager.getInstance(getContext()).setCuurentFragment("2");

        // initialization must run first because onClick attaches listeners to the views it looks
        // up.
        initialization(view);
        onClick();
        return view;
    }

    public void initialization(View v)
    {

        setIp = SharedPrefManager.getInstance(getContext()).getIpConfig();
        actvCustomer = v.findViewById(R.id.autoCompleteCustomer);
        editTextDateFrom = v.findViewById(R.id.editTextDateFrom);
        editTextTo = v.findViewById(R.id.editTextTo);
        btn_search = v.findViewById(R.id.btn_search);

        rv = v.findViewById(R.id.rv);
        nextBtn = v.findViewById(R.id.nextBtn);
        prevBtn = v.findViewById(R.id.prevBtn);
        // The first page has no previous page, so this button starts disabled.
        prevBtn.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    public void onClick()
    {
        editTextDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // Opens the picker on today's date. Calendar.MONTH is zero-based, which is also
                // what DatePickerDialog expects.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                // monthOfYear is zero-based, so one is added, and day and month
                                // are padded to two digits: day 5 with monthOfYear 2 gives
                                // "05/03/" followed by the year.
                                int month = monthOfYear+1;
                                String monthNo = (month < 10) ? "0"+month : String.valueOf(month);
                                String day = (dayOfMonth < 10)? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                editTextDateFrom.setText(day + "/"
                                        + (monthNo) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");

                datePickerDialog.show();
            }
        });

        // Same picker as the start date, but it writes into the end-date field.
        editTextTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Log.e("Date Selected","Month: " + monthOfYear + " Day: " + dayOfMonth + " Year: " + year);
                                int month = monthOfYear+1;
                                String monthNo = (month < 10) ? "0"+month : String.valueOf(month);
                                String day = (dayOfMonth < 10)? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                                editTextTo.setText(day + "/"
                                        + (monthNo) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Select date");

                datePickerDialog.show();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search always starts from page 0 so the first page of the reply is shown.
                currentPage =0;
                String custName = actvCustomer.getText().toString();
                String dateFrom = editTextDateFrom.getText().toString();
                String dateTo = editTextTo.getText().toString();

                // Field text is sent as typed or picked, and Volley answers later through the
                // listeners.
                getSearchData(getContext(), custName, dateFrom, dateTo);

            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Move to next page
                currentPage += 1;
                // Rebuilds the adapter with the next five rows, and toggleButtons then disables
                // next when currentPage reaches totalPages.
                rv.setAdapter(new MyAdapter(getContext() , paginator.generatePage(currentPage , jsonArraySearchData)));
                toggleButtons();
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Move to prev page
                currentPage -= 1;
                // Mirror of next: toggleButtons disables previous again once page 0 is reached.
                rv.setAdapter(new MyAdapter(getContext() , paginator.generatePage(currentPage , jsonArraySearchData)));
                toggleButtons();
            }
        });

    }

    public void getSearchData(Context con, String custName, String dtFr, String dtTo)
    {
        // Not cancelable by the user, so it closes only through the dismiss calls in the listeners
        // and the retry policy.
        final ProgressDialog loading = ProgressDialog.show(con, "Please wait...", "Searching Data...", false,false);

        // Each value goes through Uri.encode, so the slashes in dd/MM/yyyy and any spaces in a
        // name are percent-encoded instead of breaking the query.
        String strUrl = setIp+"LoginService/rest/list/meetingdetails/?customerName="+Uri.encode(custName)+"&dateTimeFrom="+Uri.encode(dtFr)
                +"&dateTimeTo="+Uri.encode(dtTo);

        StringRequest stringRequest = new StringRequest(strUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the reply is not valid
                // JSON.
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Expects an object with a meetDetails array. If parsing fails, the catch
                    // leaves the previous array, list and buttons as they were.
                    jsonArraySearchData  = obj.getJSONArray("meetDetails");

                    // A page holds five rows, so six or more items need a second page: 5 items
                    // disable both buttons, and 6 enable next.
                    if(jsonArraySearchData.length() < 6)
                    {
                        prevBtn.setEnabled(false);
                        nextBtn.setEnabled(false);

                        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                        nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                    }
                    else
                    {
                        prevBtn.setEnabled(false);
                        nextBtn.setEnabled(true);

                        prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
                        nextBtn.setBackgroundResource(R.drawable.gradient_button);
                    }
                    // Must run before totalPages is computed, because generatePage sets
                    // paginator.TOTAL_NUM_ITEMS from this array.
                    rv.setAdapter(new MyAdapter(getContext() , paginator.generatePage(currentPage , jsonArraySearchData)));
                    // Index of the last non-empty page
                    totalPages =  (paginator.TOTAL_NUM_ITEMS - 1) / paginator.ITEMS_PER_PAGE;

                } catch (JSONException e) {

                    // A malformed reply is only logged, and the user sees no message.
                    e.printStackTrace();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only closes the dialog, and the rows from any
                // earlier search stay on screen.
                loading.dismiss();
            }
        });

        // Each attempt times out after 50000 ms (50 s). retry() dismisses the dialog and rethrows
        // the error, so a failed request is not sent again and reaches the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                loading.dismiss();
                throw error;
            }
        });

        // Volley sends the request in the background and calls the listeners back on the main
        // thread after this method has returned.
        RequestHandler.getInstance(con).addToRequestQueue(stringRequest);


    }

    /**
     * The last-page check comes first: with totalPages 2, page 2 enables only previous, page 0
     * only next, and page 1 both.
     */
    private void toggleButtons() {
        //Toggle Buttons
        if(currentPage == totalPages)
        {
            nextBtn.setEnabled(false);
            prevBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button_disa);
        }
        else if(currentPage == 0)
        {
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button_disa);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        } else if (currentPage >= 1 && currentPage <= totalPages){
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            prevBtn.setBackgroundResource(R.drawable.gradient_button);
            nextBtn.setBackgroundResource(R.drawable.gradient_button);
        }
    }


}
