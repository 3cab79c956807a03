/*
 * Reports network type, connection state and signal strength as small integer or fractional codes
 * through one shared instance. Each query reads the active network from ConnectivityManager and
 * maps it to a code. The Async variants do this only while checking is on and hand the result to
 * the Callback on the calling thread; the plain getters ignore the flag and return the result.
 * Signal strength depends on the network type, so getNetworkSignalStrength(Context) looks up the
 * type before reading cell or Wi-Fi levels.
 */
package com.zalvovan.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetworkInfo {
    private Callback callback = null;
    /**
     * Set by startCheck and cleared by stopCheck; only the Async methods consult it.
     */
    private boolean check = false;

    /**
     * Class-initialization holder: the instance is built on the first getInstance call without
     * explicit locking.
     */
    private static class Holder {
        private final static NetworkInfo instance = new NetworkInfo();
    }
    public static NetworkInfo getInstance() {return Holder.instance;}


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isChecking() {
        return check;
    }

    public void startCheck() {
        check = true;
    }

    public void stopCheck() {
        check = false;
    }

    public void getNetworkTypeAsync(Context context) {
        android.net.NetworkInfo networkInfo;
        int type;

        // With checking off, the method returns without querying the network or calling the
        // callback.
        if(check) {
            networkInfo = getActiveNetworkInfo(context);
            type = getNetworkType(networkInfo);

            if(null != callback) {
                callback.onGetNetworkType(type);
            }

            return;
        }
    }

    public int getNetworkType(Context context) {
        android.net.NetworkInfo networkInfo;
        int type;

        networkInfo = getActiveNetworkInfo(context);
        type = getNetworkType(networkInfo);

        return type;
    }

    private int getNetworkType(android.net.NetworkInfo networkInfo) {
        int network_type = 0;

        // Codes are 1 for mobile or mobile DUN and 2 for Wi-Fi or WiMAX. Any other type, or no
        // active network, gives 0.
        if (networkInfo != null) {
            int type = networkInfo.getType();

            switch(type) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    network_type = 1;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    network_type = 2;
                    break;
                default:
                    network_type = 0;
                    break;
            }
        }

        return network_type;
    }

    public void getNetworkConnectionAsync(Context context) {
        android.net.NetworkInfo networkInfo;
        int connection;

        if(check) {
            networkInfo = getActiveNetworkInfo(context);
            connection = getNetworkConnection(networkInfo);

            if(null != callback) {
                callback.onGetNetworkConnection(connection);
            }

            return;
        }
    }

    public int getNetworkConnection(Context context) {
        android.net.NetworkInfo networkInfo;
        int connection;

        networkInfo = getActiveNetworkInfo(context);
        connection = getNetworkConnection(networkInfo);

        return connection;
    }

    private int getNetworkConnection(android.net.NetworkInfo networkInfo) {
        int network_connection = 0;

        // No active network gives 1. Otherwise the result is 3 when connected, 2 while still
        // connecting, and 0 when neither.
        if (networkInfo == null) {
            network_connection = 1;
        } else {
            if (networkInfo.isConnected()) {
                network_connection = 3;
            } else if (networkInfo.isConnectedOrConnecting()) {
                network_connection = 2;
            } else {
                network_connection = 0;
            }
        }

        return network_connection;
    }

    public void getNetworkSignalStrengthAsync(Context context) {
        if(check) {
            double signalStrength = getNetworkSignalStrength(context);

            if(null != callback) {
                callback.onGetNetworkSignalStrength(signalStrength);
            }

            return;
        }
    }

    @SuppressLint("NewApi")
    public double getNetworkSignalStrength(Context context) {
        int type = getNetworkType(context);
        return getNetworkSignalStrength(context, type);
    }

    @SuppressLint("NewApi")
    public double getNetworkSignalStrength(Context context, int network_type) {
        double signalStrength = -1;

        // Without ACCESS_COARSE_LOCATION no radio is queried and -1 is returned.
        boolean hasPermission = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if(hasPermission) {
            switch(network_type) {
                case 1:
                    // getAllCellInfo needs API 17, so on older devices the result stays at -1.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        break;
                    }

                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // A null list means no cell is examined and the result stays -1.
                    List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                    if(null != cellInfoList) {
                        // Null and unregistered entries are skipped. Each registered LTE, GSM,
                        // CDMA or (from API 18) WCDMA cell overwrites the result, so the last such
                        // cell in the list wins.
                        for(int i = 0; i < cellInfoList.size(); ++i) {
                            CellInfo cellInfo = cellInfoList.get(i);
                            if(null == cellInfo) {
                                continue;
                            }

                            if(!cellInfo.isRegistered()) {
                                continue;
                            }

                            if(cellInfo instanceof CellInfoLte) {
                                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                int level = cellInfoLte.getCellSignalStrength().getLevel();
                                signalStrength = getSignalStrength(level, 5);
                            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
                                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                                int level = cellInfoWcdma.getCellSignalStrength().getLevel();
                                signalStrength = getSignalStrength(level, 5);
                            } else if (cellInfo instanceof CellInfoGsm) {
                                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                                int level = cellInfoGsm.getCellSignalStrength().getLevel();
                                signalStrength = getSignalStrength(level, 5);
                            } else if (cellInfo instanceof CellInfoCdma) {
                                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                                int level = cellInfoCdma.getCellSignalStrength().getLevel();
                                signalStrength = getSignalStrength(level, 5);
                            }
                        }
                    }

                    break;
                case 2:
                    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    final int numberOfLevels = 5;
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // The RSSI is bucketed into five levels, 0 to 4, and scaled the same way as
                    // cell levels.
                    int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
                    signalStrength = getSignalStrength(level, numberOfLevels);
                    break;
                default:
                    break;
            }
        }

        return signalStrength;
    }

    /**
     * Scales a level in 0..range-1 to a fraction: with range 5, level 3 gives 3/4 = 0.75 and level
     * 4 gives 1.0. Level 0 returns -1, the same value as having no reading.
     */
    private double getSignalStrength(int level, int range) {
        double signalStrength = -1;

        if(0 != level) {
            signalStrength = (1d * level) / (range - 1d);
        }

        return signalStrength;
    }

    public void getAllInfoAsync(Context context) {
        android.net.NetworkInfo networkInfo;
        int type;
        int connection;
        double signalStrength;

        if(check) {
            // Type and connection come from one active-network snapshot, so they agree. Signal
            // strength uses the type found here instead of looking it up again. Callbacks fire in
            // the order type, connection, then strength.
            networkInfo = getActiveNetworkInfo(context);
            type = getNetworkType(networkInfo);
            connection = getNetworkConnection(networkInfo);
            signalStrength = getNetworkSignalStrength(context, type);

            if(null != callback) {
                callback.onGetNetworkType(type);
                callback.onGetNetworkConnection(connection);
                callback.onGetNetworkSignalStrength(signalStrength);
            }

            return;
        }
    }

    private android.net.NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
