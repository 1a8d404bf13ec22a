package com.valtarex.avworks.nmm.common;

/**
 * The HTTP and HTTPS ports of an appliance's web interface, as the user types them.
 */
public class HttpInfo
{
    public final String httpPort;
    public final String httpsPort;

    public HttpInfo(String httpPort, String httpsPort)
    {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }
}
