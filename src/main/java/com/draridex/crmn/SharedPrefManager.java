/*
 * Wraps one private SharedPreferences file holding a user name and token, two server settings, the
 * current agent and a current-fragment marker. One instance is made on the first getInstance call
 * and keeps that call's context in a static field, while later calls return it and ignore their
 * own context. Each getter reopens the file and returns null for an unset key. Each setter writes
 * one key with apply and returns true. logout clears the file but carries both server settings
 * over.
 */
package com.draridex.crmn;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    //the constants
    private static final String SHARED_PREF_NAME = "mysharedpref12";
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_TOKEN = "adsdsdsdasdaddaadadad242313234cd";
    private static final String KEY_IP_SERVER = "123215231254211";
    private static final String KEY_IP_SAVE_SERVER = "242344234424242";
    private static final String KEY_CURRENT_AGENT = "agentcurr";
    private static final String KEY_CURRENT_FRAGMENT = "currentfragment";

    /**
     * Created lazily in getInstance and never replaced afterwards.
     */
    private static SharedPrefManager mInstance;
    /**
     * Set only by the constructor, so it is always the context from the first getInstance call.
     */
    private static Context mCtx;

    private SharedPrefManager(Context context)
    {
        mCtx = context;
    }
    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    //this method will store the user's login data
    public boolean userLogin(String userName,String userToken) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the new name and token.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_NAME,userName);
        editor.putString(KEY_USER_TOKEN,userToken);
        editor.apply();

        return true;
    }
    //this method will checker whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Logged in here means only that a user name is stored, and the token is not checked.
        if (sharedPreferences.getString(KEY_USER_NAME, null) != null) {
            return true;
        }
        return false;
    }

    //this method will logout the user
    public boolean logout() {

        // Both server values are read before clear, since afterwards they would be gone. The two
        // setters then write them back, so only the server settings outlive logout.
        String ipStr = getIpConfig();
        String saveIpStr = getSaveIpConfig();
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        setIpConfig(ipStr);
        setSaveIpConfig(saveIpStr);

        return true;
    }

    public String getUserName() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_NAME, null);

    }
    public String getUserToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_TOKEN, null);
    }

    public boolean setIpConfig(String ipStr) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_IP_SERVER,ipStr);
        editor.apply();

        return true;
    }
    public String getIpConfig() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until setIpConfig has run, and MeetingDetailsFragment uses this value as
        // the start of its request URL.
        return sharedPreferences.getString(KEY_IP_SERVER, null);
    }

    public boolean setSaveIpConfig(String ipStrSave) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_IP_SAVE_SERVER,ipStrSave);
        editor.apply();

        return true;
    }
    public String getSaveIpConfig() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_IP_SAVE_SERVER, null);

    }

    public boolean setAgentStart(String agentStr) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CURRENT_AGENT,agentStr);
        editor.apply();

        return true;
    }
    public String getAgentStart() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns null until setAgentStart has run, and again after logout.
        return sharedPreferences.getString(KEY_CURRENT_AGENT, null);

    }

    public boolean setCuurentFragment(String currFrag) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_CURRENT_FRAGMENT,currFrag);
        editor.apply();

        return true;
    }
    /**
     * Returns the last value written by setCuurentFragment, or null if it has not been called.
     */
    public String getCuurentFragment() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_CURRENT_FRAGMENT, null);


    }

}
