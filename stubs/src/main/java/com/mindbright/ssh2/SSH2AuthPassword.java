// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

public class SSH2AuthPassword extends SSH2AuthModule
{
    private final String m_password;

    public SSH2AuthPassword(String password)
    {
        m_password = password;
    }

    String getMethodName()
    {
        return "password";
    }

    void prepare(JSchAuthentication auth)
    {
        auth.m_session.setPassword(m_password == null ? "" : m_password);
    }
}
