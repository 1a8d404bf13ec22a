// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

/**
 * One user authentication method.
 */
public abstract class SSH2AuthModule
{
    abstract String getMethodName();

    abstract void prepare(JSchAuthentication auth) throws com.jcraft.jsch.JSchException;

    /**
     * What the methods add to the JSch session before it connects.
     */
    static class JSchAuthentication
    {
        final com.jcraft.jsch.JSch m_jsch;
        final com.jcraft.jsch.Session m_session;

        JSchAuthentication(com.jcraft.jsch.JSch jsch, com.jcraft.jsch.Session session)
        {
            m_jsch = jsch;
            m_session = session;
        }
    }
}
