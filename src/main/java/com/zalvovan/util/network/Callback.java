package com.zalvovan.util.network;

/**
 * Hears the network values NetworkInfo's async methods read.
 */
public interface Callback {
    /** 0 none or other, 1 mobile, 2 Wi-Fi. */
    void onGetNetworkType(int networkType);

    /** 0 disconnected, 1 no active network, 2 connecting, 3 connected. */
    void onGetNetworkConnection(int connection);

    /** 0..1 by signal level, or -1 when unknown. */
    void onGetNetworkSignalStrength(double signalStrength);
}
