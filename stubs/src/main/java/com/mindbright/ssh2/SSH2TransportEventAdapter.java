// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

/**
 * Events of the transport; by default every host key is accepted.
 */
public class SSH2TransportEventAdapter
{
    public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature)
    {
        return true;
    }
}
