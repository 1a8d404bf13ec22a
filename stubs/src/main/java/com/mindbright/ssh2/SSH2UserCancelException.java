// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

public class SSH2UserCancelException extends SSH2Exception
{
    public SSH2UserCancelException(String message)
    {
        super(message);
    }
}
