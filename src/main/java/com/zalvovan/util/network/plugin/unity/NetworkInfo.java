/*
 * Bridges Unity scripts to the shared com.zalvovan.util.network.NetworkInfo singleton and returns
 * its callback results to a named Unity GameObject as text messages. setCallback stores the target
 * object name and registers one Callback whose three handlers each turn their number into a string
 * and pass it to UnityPlayer.UnitySendMessage. The query methods take the application context from
 * UnityPlayer.currentActivity and forward it to the singleton. The Async variants return nothing
 * here, so their results can reach Unity only through a callback registered by setCallback.
 */
package com.zalvovan.util.network.plugin.unity;

import android.content.Context;

import com.zalvovan.util.network.Callback;
import com.unity3d.player.UnityPlayer;

/**
 * Unity-facing wrapper around the singleton com.zalvovan.util.network.NetworkInfo. The fully
 * qualified name is needed because both classes share the simple name NetworkInfo.
 */
public class NetworkInfo
{

    ///////////////////////////////////////////////////////////////////////////
    // MEMBER VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    private String objectName;

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    public void initialize()
    {
    }

    public void setCallback(String objectName)
    {
        // The anonymous Callback reads this field through NetworkInfo.this each time it fires, so
        // it uses whatever name the field holds at delivery, not a copy taken at registration.
        this.objectName = objectName;

        com.zalvovan.util.network.NetworkInfo.getInstance().setCallback(new Callback()
        {
            @Override
            public void onGetNetworkType(int networkType)
            {
                // UnitySendMessage carries only a string, so "" + networkType turns the int into
                // decimal text; for example 3 is sent as "3" to the method OnGetNetworkTypeAsText.
                UnityPlayer.UnitySendMessage(NetworkInfo.this.objectName, "OnGetNetworkTypeAsText", "" + networkType);
            }

            @Override
            public void onGetNetworkConnection(int connection)
            {
                UnityPlayer.UnitySendMessage(NetworkInfo.this.objectName, "OnGetNetworkConnectionAsText", "" + connection);
            }

            @Override
            public void onGetNetworkSignalStrength(double signalStrength)
            {
                // Concatenating a double gives Java's Double.toString text, so 0.5 is sent as
                // "0.5" and 1 as "1.0".
                UnityPlayer.UnitySendMessage(NetworkInfo.this.objectName, "OnGetNetworkSignalStrengthAsText", "" + signalStrength);
            }
        });
    }

    /**
     * 네트워크 업데이트 수신 상태를 가져온다.
     *
     * @return 수신상태 (true - 수신중 / false - 중지 상태)
     */
    public boolean isChecking()
    {
        return com.zalvovan.util.network.NetworkInfo.getInstance().isChecking();
    }

    public void startCheck()
    {
        com.zalvovan.util.network.NetworkInfo.getInstance().startCheck();
    }

    public void stopCheck()
    {
        com.zalvovan.util.network.NetworkInfo.getInstance().stopCheck();
    }

    public void getNetworkTypeAsync()
    {
        // currentActivity must be non-null here, or dereferencing it throws a
        // NullPointerException; the same holds in every query method below.
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkTypeAsync(context);
    }

    public int getNetworkType()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        // The singleton's value is returned straight to the Unity caller, with no message sent by
        // this wrapper.
        return com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkType(context);
    }

    public void getNetworkConnectionAsync()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkConnectionAsync(context);
    }

    public int getNetworkConnection()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        return com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkConnection(context);
    }

    public void getNetworkSignalStrengthAsync()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkSignalStrengthAsync(context);
    }

    public double getNetworkSignalStrength()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        return com.zalvovan.util.network.NetworkInfo.getInstance().getNetworkSignalStrength(context);
    }

    public void getAllInfoAsync()
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        com.zalvovan.util.network.NetworkInfo.getInstance().getAllInfoAsync(context);
    }
}
