package com.draridex.crmn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows one page of search rows. The list is fixed when the adapter is built, so changing page
 * means building a new adapter.
 */
public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

Context c;
ArrayList<SearchRsltDTO> spacecrafts;

public MyAdapter(Context c, ArrayList<SearchRsltDTO> spacecrafts) {
        this.c = c;
        this.spacecrafts = spacecrafts;
        }

@NonNull
@Override
public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model,parent,false);

        MyViewHolder holder = new MyViewHolder(view);


        return holder;
        }

@Override
public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The serial number is a String. An int passed to setText would be taken as a string
        // resource id.
        holder.textViewSlno.setText(spacecrafts.get(position).getSlNo());
        holder.textViewCustId.setText(spacecrafts.get(position).getCustId());
        holder.textViewCustName.setText(spacecrafts.get(position).getCustName());
        holder.textViewAppoDate.setText(spacecrafts.get(position).getAppoDt());

        String meetAppotypeName = "New";
        // Only "F" shows "Follow Up". Any other value, including an empty string, shows "New".
        if(spacecrafts.get(position).getAppoType().equals("F"))
        {
        meetAppotypeName = "Follow Up";
        }
        else
        {
        meetAppotypeName = "New";
        }

        holder.textViewAppoType.setText(meetAppotypeName);
        holder.textViewAppoNextDt.setText(spacecrafts.get(position).getApponextDt());


        }

@Override
public int getItemCount() {
        // This is the size of the current page, at most ITEMS_PER_PAGE, not the total number of
        // results.
        return spacecrafts.size();
        }
}
