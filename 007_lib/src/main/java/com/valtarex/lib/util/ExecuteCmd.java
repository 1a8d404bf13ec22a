/*
 * Runs an external program after checking its path, either directly or through a platform-specific
 * terminal launcher, and returns its exit code. execute validates input with verify, builds the
 * command string with buildFullCommand and picks a launch path from the prefix of osName. It then
 * starts a ThreadReadOutputStreamsOnProcess to drain the child's output while it blocks on
 * waitFor. All log text and lookup keys pass through zkmToString before use, and the resources
 * manager supplies the terminal templates used by the Linux and Unix paths.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;

/**
 * Description: utility class to manage executing a command
 */
public class ExecuteCmd {
    /**
     * Created once when the class loads and shared by the Linux and Unix launch paths, which fetch
     * their terminal command templates from it.
     */
    static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
    /**
     * Read once from a system property at class load; execute compares its prefix only when
     * inCmdWindow is true, to choose the Windows, Linux or generic Unix launcher.
     */
    private static String osName = System.getProperty(zkmToString(""));

    /**
     * Executes a command; the stdout/stderr of the process is always hooked.
     * 
     * @param cmd
     *            - absolute file location of the file we plan to execute
     * @param args
     *            (optional) - command line parameters, if any (otherwise set to
     *            null)
     * @param inCmdWindow
     *            - if true, spawns the process in a separate command window,
     *            otherwise runs the command directly.
     * @param logOutput
     *            - if true, logs all stdout/stderr output, if false ignores all
     *            stdout and stderr
     * @return exit code from process
     */
    public static int execute(String cmd, String args, boolean inCmdWindow,
            boolean logOutput) throws ExceptionRequestFailed,
            ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable {
        // Rejected before verify runs, so a null or empty command never reaches the File checks;
        // the exception carries a fresh File rather than one built from cmd.
        if (cmd == null || cmd.length() <= 0)
            throw new ExceptionFileNotFound(zkmToString(""), new File(""));
        
        // Normalised so the later concatenations append nothing instead of the text null.
        if (args == null)
            args = "";

        Trace.logInfo(zkmToString(""), zkmToString("") + cmd + zkmToString("")
                + args + "");

        // validate the passed in file
        verify(cmd);
        // execute the process on the correct OS
        Process process = null;
        ThreadReadOutputStreamsOnProcess outputReadThread = null;
        int retcode = 0;
        // Exceptions from verify above are thrown unchanged; anything failing from here on,
        // including IOException from exec and InterruptedException from waitFor, is wrapped in
        // ExceptionRequestFailed.
        try {
            if (inCmdWindow != true) {
                String newCmd = buildFullCommand(cmd, args, false);
                Trace.logInfo(zkmToString(""),
                        zkmToString("")
                                + newCmd + "");

                // Runtime.exec(String) splits its argument on whitespace, so on this direct path a
                // cmd containing spaces becomes several tokens.
                process = Runtime.getRuntime().exec(newCmd);
            } else {
                Trace.logInfo(zkmToString(""), zkmToString("") + osName);

                // The Windows prefix is tested first, and the generic Unix launcher handles any
                // name matching neither prefix.
                if (osName.startsWith(zkmToString(""))) {
                    process = executeInCmdWindowOnWindows(cmd, args);
                } else if (osName.startsWith(zkmToString(""))) {
                    process = executeInCmdWindowOnLinux(cmd, args);
                } else {
                    process = executeInCmdWindowOnUnix(cmd, args);
                }

            }
            
            try {
                // Started only after the process exists; it takes stdout and stderr as they fill,
                // so a child that writes a lot is not left waiting for its pipes to be emptied.
                outputReadThread = new ThreadReadOutputStreamsOnProcess(
                        process, logOutput);
                outputReadThread.start();

                Trace.logInfo(zkmToString(""),
                        zkmToString(""));
            } catch (ExceptionConstructorFailed e1) {
                // A reader that fails to build is only logged; the method still waits for the
                // process, with nothing draining its output.
                Trace
                        .logError(zkmToString(""),
                                zkmToString(""));
            }

            // Blocks the calling thread until the child exits; that exit code becomes the return
            // value.
            retcode = process.waitFor();
            Trace.logInfo(zkmToString(""), zkmToString("") + cmd
                    + zkmToString("") + retcode);
        } catch (Exception e) {
            Trace.logError(zkmToString(""),
                    zkmToString(""), e);
            // The reader is stopped on this failure path as well as after success, so the polling
            // thread does not outlive the call.
            if (outputReadThread != null) {
                outputReadThread.stopThread();
                outputReadThread = null;
            }
            throw new ExceptionRequestFailed(e);
        }
        if (outputReadThread != null) {
            outputReadThread.stopThread();
            outputReadThread = null;
        }

        return (retcode);
    }
    
    private static Process executeInCmdWindowOnWindows(String cmd, String args)
        throws IOException
    {
        // Windows is the only path that asks buildFullCommand to wrap a command containing spaces.
        String newCmd = buildFullCommand(cmd, args, true);
        Trace.logInfo(zkmToString(""),
                zkmToString("") + newCmd
                        + "");

        // The built command is framed by fixed leading and trailing text before being run, so the
        // process started is whatever that framed string names.
        return Runtime.getRuntime().exec(zkmToString("") + newCmd + "");
    }

    private static Process executeInCmdWindowOnUnix(String cmd, String args)
        throws IOException
    {
        Process process;
        String newCmd;
        
        newCmd = buildFullCommand(cmd, args, false);
        Trace.logInfo(zkmToString(""),
                zkmToString("") + newCmd
                        + "");

        // grab the terminal command line template and insert the command
        String newCmdSequence;
        // The template comes from the resource data, so the terminal used is set there rather than
        // in code.
        newCmdSequence = resources.getString(zkmToString(""));
        // replaceAll reads its first argument as a regular expression and treats dollar signs and
        // backslashes in the replacement as group references or escapes, so such characters in
        // newCmd are not copied literally.
        newCmdSequence = newCmdSequence.replaceAll(zkmToString(""), newCmd);
        Trace.logInfo(zkmToString(""), zkmToString("")
                + newCmdSequence + "");

        process = Runtime.getRuntime().exec(newCmdSequence);
    
        return process;
    }

    /**
     * Same steps as the Unix path but with its own template key, so Linux and other Unix systems
     * can use different terminal templates.
     */
    private static Process executeInCmdWindowOnLinux(String cmd, String args)
        throws IOException
    {
        Process process;
        String newCmd;
        
        newCmd = buildFullCommand(cmd, args, false);
        Trace.logInfo(zkmToString(""),
                zkmToString("") + newCmd
                        + "");
        // grab the terminal command line template and insert the command
        String newCmdSequence;
        newCmdSequence = resources.getString(zkmToString(""));
        newCmdSequence = newCmdSequence.replaceAll(zkmToString(""), newCmd);
        Trace.logInfo(zkmToString(""),
                zkmToString("") + newCmdSequence + "");

        process = Runtime.getRuntime().exec(newCmdSequence);
    
        return process;
    }

	/**
	 * Produces cmd, one space, then args, so empty args leave a trailing space. Example: windows
	 * true and cmd C:\My Tools\run.exe gives colon 1, so C: is emitted first and \My Tools\run.exe
	 * follows as a separate part; with no colon the whole cmd becomes that second part.
	 */
	private static String buildFullCommand(String cmd, String args,
			boolean windows)
	{
		String sep = " ";

		String newCmd;
		/*
		 * Only a windows command containing spaces is wrapped; the drive
		 * prefix up to the colon stays in front of the wrapping
		 */
		boolean quote = (windows == true && cmd.indexOf(' ') >= 0);

		if (quote == true) {
			int colon = cmd.indexOf(':');
			newCmd = (colon < 0 ? "" : cmd.substring(0, colon + 1) + "");
			// Guards the substring when the colon is the last character, as with a bare drive such
			// as D:, which yields no second part.
			if (cmd.length() > colon + 1)
				newCmd += cmd.substring(colon + 1) + "";
		} else
			newCmd = "" + cmd + "";

		newCmd += sep + args;

		return (newCmd);
	}

    /**
     * Checks only absolute paths, in the order exists, regular file, readable, throwing the
     * matching exception at the first failure; a relative path is just logged and accepted without
     * any check.
     */
    public static void verify(String cmd) throws ExceptionRequestFailed,
            ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable {
        Trace.logInfo(zkmToString(""),
                zkmToString("") + cmd
                        + "");
        
        File file = new File(cmd);
        if (file.isAbsolute() == true) {
	        if (file.exists() != true) {
	            Trace.logInfo(zkmToString(""),
	                    zkmToString("") + cmd + "");
	            throw new ExceptionFileNotFound(zkmToString(""), file);
	        } else if (file.isFile() != true) {
	            Trace.logInfo(zkmToString(""),
	                    zkmToString("") + cmd + "");
	            throw new ExceptionNotAFile(zkmToString(""), file);
	        } else if (file.canRead() != true) {
	            Trace.logInfo(zkmToString(""),
	                    zkmToString("") + cmd + "");
	            throw new ExceptionFileNotReadable(
	                    zkmToString(""), file);
	        }
        }
        else {
            Trace.logInfo(zkmToString(""), 
                    zkmToString(""));
        }
            
    }

    // decodes a string stored in obfuscated form
    private static String zkmToString(String encoded) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
        // the key for remainder 2; an input of n characters returns n characters, and passing the
        // result through again restores the input.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
