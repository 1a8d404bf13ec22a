/*
 * Holds the settings for one session: host, credentials, domain, path list, session id and key,
 * option and argument arrays, proxy login and connection flags. Package code reads and writes
 * these settings directly.
 */
package com.valtarex.vm;

public class SessionParameters
{
    String host;

    String username;

    String password;

    String domain;

    DSPath[] paths;

    String sessionId;

    String sessionKey;

    String[] options;

    String[] arguments;

    boolean secure;

    boolean verifyCertificate;

    boolean readOnly;

    boolean autoConnect;

    boolean enabled;

    int timeout;

    int retries;

    String proxyHost;

    String proxyUser;

    String proxyPassword;

    public SessionParameters()
    {
        host = "".intern();
        username = "".intern();
        password = "".intern();
        domain = "".intern();
        sessionId = "".intern();
        sessionKey = "".intern();
        // Every string is set to an empty string and arguments to a one-element array.
        // verifyCertificate and enabled start true, the other flags false, and the counters zero.
        // paths and options stay null.
        arguments = new String[] { strings };
        secure = false;
        verifyCertificate = true;
        readOnly = false;
        autoConnect = false;
        enabled = true;
        timeout = 0;
        retries = 0;
        proxyHost = "".intern();
        proxyUser = "".intern();
        proxyPassword = "".intern();
    }
    private static final String strings = "".intern();
}
