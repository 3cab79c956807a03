package com.zalvovan.plugin;

import com.zalvovan.Result;

/**
 * A sign-in channel kit (Google, Facebook, EveryZalvovan) that a player can link.
 */
public interface IChannel {
    /** The channel's code: a decimal number as text. */
    String getCode();

    /** Signs in to the channel and answers the channel's ID for the signed-in account. */
    void connect(ConnectListener listener);

    /** Signs out of the channel. */
    void disconnect();

    interface ConnectListener {
        void onConnect(Result result, String channelID);
    }
}
