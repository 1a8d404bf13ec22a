// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user name and the authentication methods to try, in the order they were added.
 */
public class SSH2Authenticator
{
    final String m_username;
    final Map<String, SSH2AuthModule> m_modules = new LinkedHashMap<>();

    public SSH2Authenticator(String username)
    {
        m_username = username;
    }

    public void addModule(String method, SSH2AuthModule module)
    {
        m_modules.put(method, module);
    }
}
