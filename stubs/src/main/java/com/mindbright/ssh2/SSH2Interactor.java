// Stand-in for the SSH library com.mindbright (not on Maven Central): only the members this program
// calls, with the work handed to JSch (com.github.mwiede:jsch).
package com.mindbright.ssh2;

/**
 * Marks the object that answers the transport's questions to the operator.
 */
public interface SSH2Interactor
{
}
