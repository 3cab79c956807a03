/*
 * A single registry of sign-in channel kits keyed by channel name, kept in registration order.
 */
package com.zalvovan.core;

import com.zalvovan.plugin.IChannel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The channel kits by channel name.
 */
public class ChannelManager {
    private final Map<String, IChannel> channels = new LinkedHashMap<String, IChannel>();

    private static class ChannelManagerHolder {
        static final ChannelManager instance = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return ChannelManagerHolder.instance;
    }

    /**
     * Registering a name again replaces its kit but keeps the name's original place in the order.
     */
    public void register(String channelName, IChannel channel) {
        channels.put(channelName, channel);
    }

    /**
     * This is the map's live key view, not a copy, so removing a key here also removes that
     * channel.
     */
    public Set<String> getChannelKeys() {
        return channels.keySet();
    }

    public IChannel getChannel(String channelName) {
        return channelName == null ? null : channels.get(channelName);
    }
}
