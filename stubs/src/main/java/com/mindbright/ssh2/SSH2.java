// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

public class SSH2
{
    /**
     * The version text the client announces, e.g. "Name 1.0 (comment)".
     */
    public static String getPackageVersion(String name, int major, int minor, String comment)
    {
        return name + " " + major + "." + minor + " " + comment;
    }
}
