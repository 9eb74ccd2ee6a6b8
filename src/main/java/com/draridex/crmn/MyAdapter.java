/*
 * Binds one page of SearchRsltDTO rows to list items inflated from R.layout.model and held by
 * MyViewHolder. The fragment builds a new adapter for each page rather than changing this one's
 * list.
 */
package com.draridex.crmn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

Context c;
ArrayList<SearchRsltDTO> searchResults;

public MyAdapter(Context c, ArrayList<SearchRsltDTO> searchResults) {
        this.c = c;
        this.searchResults = searchResults;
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

        // slNo is the row's 1-based position in the whole result set, so the third page starts at
        // 11, not 1.
        holder.textViewSlno.setText(searchResults.get(position).getSlNo());
        holder.textViewCustId.setText(searchResults.get(position).getCustId());
        holder.textViewCustName.setText(searchResults.get(position).getCustName());
        holder.textViewAppoDate.setText(searchResults.get(position).getAppoDt());

        String meetAppotypeName = "New";
        // Only the code "F" shows as Follow Up, and any other value shows New.
        if(searchResults.get(position).getAppoType().equals("F"))
        {
        meetAppotypeName = "Follow Up";
        }
        else
        {
        meetAppotypeName = "New";
        }

        holder.textViewAppoType.setText(meetAppotypeName);
        holder.textViewAppoNextDt.setText(searchResults.get(position).getApponextDt());


        }

@Override
public int getItemCount() {
        // At most five, the page size Paginator uses.
        return searchResults.size();
        }
}
