package com.quavadex.launcher;

import java.util.Map;

/**
 * One YouTube player-API client the trailer resolver can pose as: short name, the numeric client
 * id sent as X-YouTube-Client-Name, client version, User-Agent, the "client" context object sent
 * in the request body, and its position in YoutubeApiConfig.CLIENTS.
 */
public final class ClientProfile {
    public final String name;
    public final String clientId;
    public final String version;
    public final String userAgent;
    public final Map context;
    public final int index;

    public ClientProfile(String name, String clientId, String version, String userAgent, Map context, int index) {
        this.name = name;
        this.clientId = clientId;
        this.version = version;
        this.userAgent = userAgent;
        this.context = context;
        this.index = index;
    }
}
