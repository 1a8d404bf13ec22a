// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.util.Properties;

/**
 * Transport settings. The algorithm lists are handed to JSch as its "kex", "server_host_key",
 * "cipher.*" and "mac.*" settings.
 */
public class SSH2Preferences
{
    final Properties m_properties;

    public SSH2Preferences(Properties properties)
    {
        m_properties = properties;
    }

    String getPreference(String name)
    {
        return m_properties.getProperty(name);
    }

    void configure(com.jcraft.jsch.Session session)
    {
        setList(session, "kex", "kex-algorithms");
        setList(session, "server_host_key", "server-host-key-algorithms");
        setList(session, "cipher.c2s", "enc-algorithms-cli2srv");
        setList(session, "cipher.s2c", "enc-algorithms-srv2cli");
        setList(session, "mac.c2s", "mac-algorithms-cli2srv");
        setList(session, "mac.s2c", "mac-algorithms-srv2cli");
        session.setConfig("compression.c2s", "none");
        session.setConfig("compression.s2c", "none");
        String version = getPreference("package-version");
        if (version != null)
            session.setClientVersion("SSH-2.0-" + version.replace(' ', '_'));
    }

    private void setList(com.jcraft.jsch.Session session, String jschKey, String name)
    {
        String value = getPreference(name);
        if (value != null && value.length() > 0)
            session.setConfig(jschKey, value);
    }
}
