/*
 * Runs as a foreground service that receives fused location updates at an interval read from the
 * "loginPreference" settings, reverse-geocodes each fix and posts latitude, longitude and address
 * on a background task. onCreate builds the notification and the LocationRequest, onStartCommand
 * takes a partial wake lock and connects the client, and onConnected registers for updates that
 * arrive in onLocationChanged. The post's status comes back through getResponseCode into
 * mResponseCode, and a 401 makes the background task clear the stored login and stop the service.
 * onDestroy and onTaskRemoved schedule an alarm that starts the service again.
 */
package com.pellezo.myerestire.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pellezo.myerestire.R;
import com.pellezo.myerestire.activities.CustomerDashBoardActivity;
import com.pellezo.myerestire.activities.ProfileActivity;
import com.pellezo.myerestire.utils.JsonServiceHandlerPost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * A simple service that requests location updates.
 * </p>
 */
public class LocationTrackService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        JsonServiceHandlerPost.ResponseCodeInterface {

    /**
     * Returned from onBind, so bound callers reach this running instance through
     * getServerInstance.
     */
    IBinder mBinder = new LocalBinder();

    /**
     * Written by getResponseCode when JsonServiceHandlerPost reports a status, and read afterwards
     * inside employeeLiveTrack's background task, where only 401 is acted on.
     */
    int mResponseCode;
    /**
     * The same id is used for the single notification the service keeps in the foreground.
     */
    private int NOTIFICATION_ID = 1337;

    /**
     * Built lazily by setUpLocationClientIfNeeded and set back to null on suspension and in
     * onDestroy, so a later onStartCommand builds a fresh client.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created once and acquired in onStartCommand only when not already held, so repeated start
     * commands keep a single hold until onDestroy releases it.
     */
    private PowerManager.WakeLock mWakeLock;

    private LocationRequest mLocationRequest;

    // Flag that indicates if a request is underway.
    private boolean mInProgress;
    /**
     * Set in onCreate from servicesConnected; when false, onStartCommand never connects and
     * onDestroy skips the client teardown.
     */
    private Boolean servicesAvailable = false;
    Intent notificationIntent;
    private boolean mNetworkCheck = false;

    /**
     * Gives bound clients a direct reference to the running service.
     */
    private class LocalBinder extends Binder {
        public LocationTrackService getServerInstance() {
            return LocationTrackService.this;
        }
    }


    /**
     * Returns the current local time as year-month-day then hour:minute:second on a 24-hour clock.
     */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * JsonServiceHandlerPost calls this because onStartCommand registers this service as its
     * listener before any post is made.
     */
    @Override
    public void getResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    @Override
    public void onCreate() {
        Log.e("location", "location");
        super.onCreate();

        // The result is not kept; servicesConnected below repeats the same check and its result is
        // the one stored.
        isGooglePlayServicesAvailable();

        SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        // Employees open ProfileActivity from the notification; any other stored role, including a
        // missing one that defaults to "", opens CustomerDashBoardActivity.
        if (sharedPreferences.getString("role", "").equals("Employee")) {
            notificationIntent = new Intent(this, ProfileActivity.class);
        } else {
            notificationIntent = new Intent(this, CustomerDashBoardActivity.class);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.group);

        // Stays empty below Android O, where channels do not exist; from O on it becomes the id
        // returned by createNotificationChannel.
        String NOTIFICATION_CHANNEL_ID = "";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.group)
                .setContentTitle("EXAMPLE CO")
                .setContentText("Click to start collecting orders & receipts")
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // Running in the foreground with this notification lets the service keep working while the
        // app is in the background.
        startForeground(NOTIFICATION_ID, notification);
        // Update interval in minutes
        int schedule_time = Integer.parseInt(sharedPreferences.getString("schedule_time", "0"));
        Log.e("schedule_time", schedule_time + "fff");
        // Cleared before any connection attempt so onStartCommand may call connect; the stored
        // minutes become milliseconds for both intervals below, so a stored 5 gives 5 × 60 × 1000
        // = 300000 ms, and the default "0" gives 0 for both.
        mInProgress = false;
        // Creating the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Setting the priority to balanced power accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Setting the update interval
        mLocationRequest.setInterval(schedule_time * 60 * 1000);
        // Setting the minimum update interval
        mLocationRequest.setFastestInterval(schedule_time * 60 * 1000);

        // Stored for onStartCommand and onDestroy; building the client next does not connect it,
        // which happens only in onStartCommand.
        servicesAvailable = servicesConnected();

        setUpLocationClientIfNeeded();
    }

    /**
     * Registers this service for the connect, suspend and failure callbacks and adds only the
     * location API; the client is not connected here.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns true only when GoogleApiAvailability reports SUCCESS; any other result code, such as
     * a missing or outdated install, gives false.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode =
                GoogleApiAvailability.getInstance().
                        isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
            // Google Play services was not available for some reason
        } else {
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
        super.onStartCommand(pIntent, pFlags, pStartId);
        // Registering here, before the connection below leads to any location post, lets later
        // posts report their status to getResponseCode.
        JsonServiceHandlerPost.onBindListener(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null) {
            //noinspection deprecation
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        }

        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Connects only when Play services exist, no connected client is held and no attempt is
        // pending; mInProgress is reset by onConnectionSuspended, onConnectionFailed and
        // onDestroy.
        if (servicesAvailable && (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) && !mInProgress) {
            setUpLocationClientIfNeeded();
            if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()
                    && !mInProgress) {
                // Marks an attempt as pending so another start command does not call connect again
                // before a callback arrives.
                mInProgress = true;
                mGoogleApiClient.connect();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and reconnects.
        return START_STICKY;
    }

    /**
     * Builds a client only while the field is null; both onCreate and onStartCommand call it.
     */
    private void setUpLocationClientIfNeeded() {
        if (mGoogleApiClient == null)
            buildGoogleApiClient();
    }

    /**
     * Logs when Play services is missing and returns the same verdict as servicesConnected.
     */
    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(this);

        if (isGooglePlayServicesAvailable != ConnectionResult.SUCCESS) {
            Log.e("ddddddddddd", "dddddddddddddd");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mInProgress = false;
        // Callbacks are removed before disconnecting, so this destroyed instance receives no
        // further client events.
        if (servicesAvailable && mGoogleApiClient != null) {
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            // Destroy the current location client
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
        // Releases the wake lock taken in onStartCommand, since every way the service stops passes
        // through onDestroy.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
        // A stored employee id means a user is still logged in, so an alarm starts the service
        // again one second later; the 401 handler clears employee_id before stopping, so that stop
        // is not followed by a restart.
        if (!sharedPreferences.getString("employee_id", "").equals("")) {

            // Restart service in one second
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1 * 1000, PendingIntent
                            .getService(getApplicationContext(), 0, new Intent(getApplicationContext(), LocationTrackService.class), 0));
        }
        super.onDestroy();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task schedules a restart ten seconds out whatever the login state;
        // both alarms use an equal PendingIntent, so setting one replaces a pending alarm from the
        // other.
        super.onTaskRemoved(rootIntent);

        // Restart service in ten seconds
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, PendingIntent
                        .getService(getApplicationContext(), 0, new Intent(getApplicationContext(), LocationTrackService.class), 0));
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine or coarse location permission it returns silently, leaving the client
        // connected but with no updates requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Dropping the reference makes the next onStartCommand build and connect a new client.
        mInProgress = false;
        mGoogleApiClient = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Clearing the pending flag lets a later start command try to connect again.
        mInProgress = false;

        connectionResult.hasResolution();
    }

    /**
     * Asks the geocoder for up to 10 results, asks once more when none come back, and posts the
     * first result's address with the coordinates; any exception sends control to the catch block,
     * which posts only when a network is up.
     */
    @Override
    public void onLocationChanged(Location location) {

        String fullAddress = null;

        Log.e("location", Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude()));
        List<Address> addresses = null;

        try {
            Geocoder geocoder = new Geocoder(this);
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
            if (addresses == null || addresses.isEmpty()) {
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
            }

            Log.d("Addresses", "Start to print the ArrayList");

            // Both look-ups returning an empty list makes this throw IndexOutOfBoundsException,
            // and a null list makes it throw NullPointerException, so control moves to the catch
            // block.
            Address fetchedAddress = addresses.get(0);
            String address = "";

            // The text posted is the first address line of the first result.
            for (int i = 0; i <= fetchedAddress.getMaxAddressLineIndex(); i++)

                address = fetchedAddress.getAddressLine(0);
            Log.d("Addresses: ", address);
            SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
            employeeLiveTrack(sharedPreferences.getString("employee_id", ""), Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), address);
        } catch (Exception e) {
            e.printStackTrace();


            // Without an active connection the fix is dropped and nothing is posted.
            if (checkInternetConnection()) {

                if (addresses != null && addresses.size() > 0) {
                    Address fetchedAddress = addresses.get(0);
                    StringBuilder strAddress = new StringBuilder();

                    for (int i = 0; i < fetchedAddress.getMaxAddressLineIndex(); i++)
                        strAddress.append(fetchedAddress.getAddressLine(i)).append("\n");

                    fullAddress = strAddress.append(fetchedAddress.getCountryName()).toString();
                }

                SharedPreferences sharedPreferences = getSharedPreferences("loginPreference", MODE_PRIVATE);
                employeeLiveTrack(sharedPreferences.getString("employee_id", ""), Double.toString(location.getLatitude()), Double.toString(location.getLongitude()), fullAddress);
            }


        }
    }

    /**
     * Runs the post on an AsyncTask so the network call stays off the main thread; only latitude,
     * longitude and address go into the request map.
     */
    private void employeeLiveTrack(String employeeId, final String latitude, final String longitude, final String address) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                HashMap<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("latitude", latitude);
                stringStringHashMap.put("longitude", longitude);
                stringStringHashMap.put("address", address);

                Log.e("-=-=-=-", "stringStringHashMap size" + stringStringHashMap.size());
                // mResponseCode, checked next, holds the last code that JsonServiceHandlerPost
                // reported through getResponseCode.
                JSONObject jsonObject = new JsonServiceHandlerPost("https://tracking.example/api/TrackEmployee", stringStringHashMap, LocationTrackService.this).ServiceDataMultipart(true);

                Log.e("jsonObject", jsonObject + "");

                if (mResponseCode == 401) {
                    // Session expired: clear the stored login data and stop tracking.
                    SharedPreferences.Editor editor = getSharedPreferences("loginPreference", MODE_PRIVATE).edit();

                    // Each key is overwritten with an empty string rather than removed; clearing
                    // employee_id is what stops onDestroy from scheduling a restart.
                    editor.putString("token", "");
                    editor.putString("schedule_time", "");
                    editor.putString("first_login", "");
                    editor.putString("employee_id", "");
                    editor.putString("employee_code", "");
                    editor.putString("employee_name", "");
                    editor.putString("TID_number", "");
                    editor.putString("MID_number", "");
                    editor.putString("designation", "");
                    editor.putString("department", "");
                    editor.putString("type", "");
                    editor.putString("email_id", "");
                    editor.putString("mobile_number", "");
                    editor.putString("reporting_to", "");
                    editor.putString("reporting_to_email", "");
                    editor.putString("photo", "");
                    editor.putString("employee_otp", "");
                    editor.putString("otp", "");
                    editor.putString("today_revenue", "");
                    editor.putString("monthly_revenue", "");
                    editor.putString("bt_address", "");
                    editor.putString("bt_name", "");
                    editor.putString("masked_pan", "");
                    editor.putString("card_holder_name", "");
                    editor.putString("card_type", "");
                    editor.putString("auth_code", "");
                    editor.putString("RRN", "");
                    editor.putString("stan", "");
                    editor.putString("batch_number", "");
                    editor.putString("result", "");
                    editor.putString("is_success", "");
                    editor.putString("is_pin_entered", "");
                    editor.apply();

                    // Stopping the service runs onDestroy, which tears down the location client
                    // and releases the wake lock.
                    Intent intent = new Intent(getApplicationContext(), LocationTrackService.class);
                    getApplicationContext().stopService(intent);

                }

                return null;
            }
        }.execute();
    }

    /**
     * True only when an active network exists and is both available and connected; no active
     * network gives false.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    /**
     * The channel is built with HIGH importance and lowered to NONE before it is registered, so
     * NONE is what takes effect; creating a channel again with the same id on a later onCreate
     * does not add a second one.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "my_service_channelid";
        String channelName = "My Foreground Service";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }
}
