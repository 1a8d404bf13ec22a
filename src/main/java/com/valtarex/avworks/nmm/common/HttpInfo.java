package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * The HTTP and HTTPS ports of an appliance's web interface, as the user types them.
 */
public class HttpInfo
{
    public final String httpPort;
    public final String httpsPort;

    // the appliance properties the ports are kept under (properties dialog, Network tab)
    public static final String PROPERTY_HTTP_PORT = "HttpPort";
    public static final String PROPERTY_HTTPS_PORT = "HttpsPort";

    /**
     * @return the HTTP/HTTPS ports kept for an appliance (80/443 where none are kept, or when
     *         the database cannot be read)
     */
    public static HttpInfo getHttpPortsByAppliance(int applianceID)
    {
        try
        {
            return new HttpInfo(AppliancePropertiesDb.getStringValue(applianceID, PROPERTY_HTTP_PORT, "80"),
                                AppliancePropertiesDb.getStringValue(applianceID, PROPERTY_HTTPS_PORT, "443"));
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("HttpInfo", e.getMessage());
            return new HttpInfo("80", "443");
        }
    }

    public HttpInfo(String httpPort, String httpsPort)
    {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }
}
