package com.pelberex.unity;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReceiver {

    private static final String TAG = "InstallReceiver";
    private static InstallReferrerClient _referrerClient;
    private static String _installReferrer;

    /**
     * Throws until the referrer has been read. After FEATURE_NOT_SUPPORTED or a connection error
     * it stays null, so this keeps throwing for the rest of the process.
     */
    public static String getInstallReferrer()
    {
        if (_installReferrer == null)
            throw new IllegalStateException("Not initialized.");
        return _installReferrer;
    }

    public static void Initialize(Context context) {
        // The client is built once and reused. Each Initialize call starts a new connection on the
        // same client, until a read referrer ends it.
        if (_referrerClient == null) {
            _referrerClient = InstallReferrerClient.newBuilder(context).build();

        }
        _referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK reads the referrer. Every other code, including unlisted ones, leaves
                // _installReferrer null.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established. Request approved. The app can get the Install Referrer details.
                        try {
                            // Read inside the callback because getInstallReferrer needs an
                            // established connection.
                            ParseInstallRefData(context);
                        } catch (RemoteException ex)
                        {
                            ex.printStackTrace();
                        }
                        _referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        // Connection couldn't be established.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private static void ParseInstallRefData(Context context) throws RemoteException {
        if (_referrerClient == null)
            throw new IllegalStateException("Not initialized.");

        ReferrerDetails response = _referrerClient.getInstallReferrer();
        _installReferrer = response.getInstallReferrer();
    }

}
