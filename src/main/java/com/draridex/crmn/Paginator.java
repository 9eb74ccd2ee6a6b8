/*
 * Cuts a JSON array of meeting records into pages of ITEMS_PER_PAGE rows and turns one page into
 * SearchRsltDTO objects. Each generatePage call first recomputes the public counters from the
 * array it is given. The fragment reads those counters to find its last page, so they describe
 * only the most recent call.
 */
package com.draridex.crmn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paginator {
    //Set total items for page
    public int ITEMS_PER_PAGE = 5;
    List<SearchRsltDTO> listResult;
    public int TOTAL_NUM_ITEMS;
    public int ITEMS_REMAINING;
    public int LAST_PAGE;


    /**
     * With 12 items the remainder is 2 and LAST_PAGE is 2, so page 2 reads items 10 and 11 while
     * pages 0 and 1 read five each. With 10 items the remainder is 0, so the short branch is never
     * taken and pages 0 and 1 read five each.
     */
    public ArrayList<SearchRsltDTO> generatePage(int index , JSONArray jsonArraySearchData) {
        TOTAL_NUM_ITEMS = jsonArraySearchData.length();
        ITEMS_REMAINING = TOTAL_NUM_ITEMS % ITEMS_PER_PAGE;
        LAST_PAGE = TOTAL_NUM_ITEMS / ITEMS_PER_PAGE;

        int offset = index * ITEMS_PER_PAGE;
        //Generate the page
        ArrayList<SearchRsltDTO> listResult = new ArrayList<>();

            if(index == LAST_PAGE && ITEMS_REMAINING > 0)
            {
                for(int i = offset; i < (offset + ITEMS_REMAINING); i++)
                {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArraySearchData.get(i);
                        // The serial number is i + 1, the 1-based position in the whole array
                        // rather than on the page.
                        listResult.add(new SearchRsltDTO((i+1)+"",
                                jsonObject.getString("custId"),
                                jsonObject.getString("custName"),
                                jsonObject.getString("appoDt"),
                                jsonObject.getString("appoType"),
                                jsonObject.getString("appoNextDt")));

                    } catch (JSONException e) {

                        // A record missing any of the five keys is logged and skipped, leaving the
                        // page one row short and a gap in the serial numbers.
                        e.printStackTrace();
                    }

                }
            }
            else
            {
                    for(int i = offset; i < (offset + ITEMS_PER_PAGE); i++)
                    {
                        try
                        {
                            JSONObject jsonObject = (JSONObject) jsonArraySearchData.get(i);
                            listResult.add(new SearchRsltDTO((i+1)+"",
                                    jsonObject.getString("custId"),
                                    jsonObject.getString("custName"),
                                    jsonObject.getString("appoDt"),
                                    jsonObject.getString("appoType"),
                                    jsonObject.getString("appoNextDt")));

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }


                    }

            }


        return listResult;
    }


}
