// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

/**
 * A client bundling transport, authentication and connection; the program only declares a field
 * of this type.
 */
public class SSH2SimpleClient
{
}
