/*
 * Holds the process-wide singleton and, in onCreate, sets up the context holder, notifications,
 * install referrer and ADM on every device, with Firebase messaging and analytics only when the
 * manufacturer isn't "Amazon". Its static helpers give Unity-facing code the package info, launch
 * and last intents, activity class and Unity messaging. Most of them go through getInstance, which
 * throws before onCreate and after onTerminate.
 */
package com.pelberex.unity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.pelberex.adm.AdmIntentService;
import com.pelberex.firebase.analytics.FirebaseAnalyticsWrapper;
import com.pelberex.firebase.cloud.messaging.FirebaseHelper;
import com.pelberex.unity.androidutils.ApplicationContextHolder;
import com.pelberex.unity.unityandroidnotifications.NotifContext;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class PelbeRexApplication extends Application
{

    private static PelbeRexApplication instance;
    // Singleton accessor; throws if the application has not been created yet
    public static PelbeRexApplication getInstance() {
        if ( instance == null) {
            throw new IllegalStateException("Application not initialized");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "OnCreate");
        // The singleton is set before super.onCreate and before every initializer, so code run
        // during startup can call getInstance.
        instance = this;
        super.onCreate();

        boolean non_amazon_market = !IsAmazon();
        Log.i(TAG, "amazon:" + !non_amazon_market);

        Context applicationContext = getApplicationContext();
        ApplicationContextHolder.Initialize(applicationContext);

        // A failure in notification or Firebase setup is printed and skipped, so the install
        // receiver, analytics and ADM steps still run.
        try {
            NotifContext.InitNotifSystem(new NotifViewHelper());

            if (non_amazon_market) {
                FirebaseHelper.InitFirebase(applicationContext);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        Log.d(TAG, "Init install receiver.");
        InstallReceiver.Initialize(this);

        if (non_amazon_market) {
            Log.d(TAG, "Init FirebaseAnalyticsWrapper.");
            FirebaseAnalyticsWrapper.initialize(this);
        }
        TryInitADM();
    }

    private boolean IsAmazon(){
        Log.i(TAG, "MANUFACTURER:"+ Build.MANUFACTURER);
        Log.i(TAG, "Model:"+ Build.MODEL);
        return Build.MANUFACTURER.equals("Amazon");
    }

    private void TryInitADM() {
        try {
            // The lookup throws when the ADM library is absent at runtime, which lands in the
            // catch and skips ADM without failing startup.
            Class.forName("com.amazon.device.messaging.ADM");
            ADM adm = new ADM(this);
            String regId = adm.getRegistrationId();
            // A null ID means ADM has none yet; startRegister requests one, and the result comes
            // back through AdmIntentService.onRegistered.
            if (regId == null) {
                Log.i(TAG, "TryInitADM: adm.getRegistrationId() is null. Running ADM.startRegister()");
                adm.startRegister();
            } else {
                Log.i(TAG, "TryInitADM: adm.getRegistrationId()=" + regId);
                AdmIntentService.registrationId = regId;
            }
        } catch (Exception e) {
            Log.i(TAG, "ADM (Amazon device messaging) initialization fail: " + e.getMessage());
        }
    }

    public float getMusicVolume(){
        AudioManager audioManager = (AudioManager)(getSystemService(AUDIO_SERVICE));
        // Gives the music level as a fraction of its maximum, e.g. 7 of 15 is about 0.467; the
        // float cast avoids integer division, which would give 0.
        return  (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    public void setMusicVolume(float volume){
        AudioManager audioManager = (AudioManager)(getSystemService(AUDIO_SERVICE));
        // Scales the fraction back and truncates, e.g. 0.5 × 15 gives 7; flag 0 changes the volume
        // without showing system UI.
        int targetSystemVolume = (int)( audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume );

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetSystemVolume, 0);
    }
    public boolean isInstalledFromGooglePlay() {
        Context context = instance.getApplicationContext();
        PackageManager pm = getPackageManager();
        String pn = pm.getInstallerPackageName(context.getPackageName());
        // A null installer name returns false; otherwise the name must match the store package
        // exactly.
        if (pn == null){
            Log.i("AdMob:","installerName == null");
            return false;
        }
        else
        {
            Log.i("AdMob:","pn="+pn+", pc=" + context.getPackageName());
            return pn.equals("com.android.vending");
        }
    }
    @Override
    public void onTerminate() {
        try {
            NotifContext.ClearNotifSystem();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Afterwards getInstance throws, and tryGetApplicationContext returns null unless a Unity
        // activity exists.
        instance = null;
        super.onTerminate();
    }

    private static  Class<?> _activityClass = null;
    private static final String ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME";
    /**
     * Lookup order: cached class, then the live Unity activity (its class name saved to
     * SharedPreferences), then the saved name, then UnityPlayerActivity. Code running with no
     * activity can still find the class recorded on an earlier run.
     */
    public static Class<?> getActivityClass() {
        if (_activityClass != null)
            return _activityClass;

        if (UnityPlayer.currentActivity != null) {
            _activityClass = UnityPlayer.currentActivity.getClass();
            String className = _activityClass.getName();
            PelbeRexApplication.getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, MODE_PRIVATE)
                    .edit().putString(ACTIVITY_CLASS_NAME, className).apply();
            return _activityClass;
        }

        SharedPreferences sharedPreferences = PelbeRexApplication.getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, MODE_PRIVATE);
        String className = sharedPreferences.getString(ACTIVITY_CLASS_NAME, null);
        if (className != null) {
            try {
                // A class that can't be loaded is logged and not cached, so the method returns the
                // default and the next call retries.
                _activityClass = Class.forName(className);
                return _activityClass;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "Class not found:" + className);
                e.printStackTrace();
            }
        }

        return UnityPlayerActivity.class;
    }

    private static final String TAG = "PelbeRexApplication";

    public static Context tryGetApplicationContext()
    {
        if (UnityPlayer.currentActivity != null)
        {
            return UnityPlayer.currentActivity.getApplicationContext();
        }
        else if (instance != null)
            return instance.getApplicationContext();
        return null;
    }

    static public String getBundleName()
    {
        return getInstance().getPackageName();
    }

    public static PackageInfo getPackageInfo()
    {
        Application instance = getInstance();
        PackageManager pm = instance.getPackageManager();
        try {
            return pm.getPackageInfo(instance.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
        }
        // A failed lookup of the own package yields null, which getBundleVersion passes on.
        return null;
    }

    public static class UnityPlayerCurrentActivityIsNull extends RuntimeException
    {}

    public static Intent getLastIntent() throws UnityPlayerCurrentActivityIsNull {
        if (UnityPlayer.currentActivity == null) {
            throw new UnityPlayerCurrentActivityIsNull();
        }
        return UnityPlayer.currentActivity.getIntent();
    }

    public static String getLastIntentDataString()
    {
        try {
            // getDataString can itself be null, so a null result means either no activity or an
            // intent without data.
            return getLastIntent().getDataString();
        } catch(UnityPlayerCurrentActivityIsNull ex)
        {
            Log.e(TAG, "Wrong situation", ex);
        }
        return null;
    }

    /**
     * Get the launch intent of the current application.
     *
     * @return launch intent of the current application
     */
    static public Intent getLaunchIntent() {
        Application instance = getInstance();
        Intent launchIntent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        if (launchIntent == null)
            throw new IllegalStateException("Launch intent is null.");
        return launchIntent;
    }

    static public String getBundleVersion()
    {
        PackageInfo pinfo = getPackageInfo();
        if (pinfo == null)
            return null;
        return pinfo.versionName;
    }

    public static void SendMessageToUnityObject(String gameObject, String methodName, String message)
    {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }


    public static void ForceCrashException()
    {
        // The exception is thrown inside a runnable posted to the UI thread, so it escapes the
        // caller and is raised on the main thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                throw new RuntimeException("ForceCrash");
            }
        });
    }
}
