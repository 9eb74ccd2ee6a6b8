package com.draridex.crmn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's location providers once, when made. The fix is the last known location of
 * the GPS provider, else of the network provider, each only while that provider is on.
 */
public class GPSTracker {
    private final Context mContext;
    public boolean isGPSEnabled;
    boolean isNetworkEnabled;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        try {
            if (isGPSEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && isNetworkEnabled) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix, and the coordinates stay 0.0.
        }
    }

    public boolean canGetLocation() {
        return isGPSEnabled || isNetworkEnabled;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    /**
     * Says that GPS is off. The positive button opens the location settings, the negative one
     * cancels.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
