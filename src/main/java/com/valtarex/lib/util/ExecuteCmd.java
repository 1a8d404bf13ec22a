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
 * Allows caller to execute an external command.
 *
 */
public class ExecuteCmd
{
    static ResourceManager resources = ResourceManager.getManager( "com.valtarex.lib.util.Res" );

    private static String osName = System.getProperty("os.name");

    /**
     * Executes the specified command with the specified parameters.
     *
     * @param cmd The command to execute.
     * @param params The parameters for the command.
     * @param mustWait true == run the command in a separate command window
     * @param readPipe passed on to the thread that reads the process output
     * @return the exit value of the process
     * @throws ExceptionFileNotFound if the command does not exist
     * @throws ExceptionNotAFile if the command is not a file
     * @throws ExceptionFileNotReadable if the command is not readable
     */
    public static int execute(String cmd, String params, boolean mustWait, boolean readPipe)
    throws ExceptionRequestFailed, ExceptionFileNotFound,
        ExceptionNotAFile, ExceptionFileNotReadable
    {

        // A null or empty command is reported as a missing file with an empty path.
        if(cmd == null || cmd.length() <= 0)
            throw new ExceptionFileNotFound("Invalid Cmd Argument", new File(""));

        if( params == null)
        {
            params = "";
        }

        Trace.logInfo("ExecuteCmd", "execute Cmd[" + cmd + "] Args[" + params + "]");
        // Only absolute paths are checked; relative ones go to exec unchecked.
        verify(cmd);

        Process process = null;
        ThreadReadOutputStreamsOnProcess tRead = null;
        int ret = 0;

        try
        {


            // With mustWait, the command runs inside a console or terminal wrapper chosen by the
            // os.name prefix. Any name other than Windows or Linux uses the Unix template. The
            // returned process is the wrapper, so its exit value is what gets reported.
            if(mustWait)
            {
                Trace.logInfo("ExecuteCmd", "Executing command on " + osName);
                if(osName.startsWith("Windows"))
                {
                    process = executeInCmdWindowOnWindows(cmd, params);
                }
                else if(osName.startsWith("Linux"))
                {
                    process = executeInCmdWindowOnLinux(cmd, params);
                }
                else
                {
                    process = executeInCmdWindowOnUnix(cmd, params);
                }
            }
            else
            {
                //execute without opening a command window.
                String fullCmd = buildFullCommand(cmd,params,false);
                Trace.logInfo("ExecuteCmd", "full Command[" + fullCmd + "]");
                process = java.lang.Runtime.getRuntime().exec(fullCmd);
            }

            //Setup a thread to read stdout and stderr from the process
            try
            {
                // Draining stdout and stderr keeps the child from blocking on a full pipe, which
                // would stop waitFor from returning. A failed reader is tolerated and the command
                // still runs.
                tRead = new ThreadReadOutputStreamsOnProcess(process,readPipe);
                tRead.start();
                Trace.logInfo("ExecuteCmd", "Successfully created thread to read stdout and stderr on the process" );
            }
            catch(ExceptionConstructorFailed e)
            {
                Trace.logError("ExecuteCmd", "Failed to create a thread to read stdout and stderr on the process");
                tRead = null;
            }

            int exitValue = process.waitFor();
            Trace.logInfo("ExecuteCmd", "execute(" + cmd + ") exited with value " + exitValue);

            ret = exitValue;
        }
        catch(Exception e)
        {
            // Any exception, including an interrupt during waitFor, first stops the reader and the
            // process and is then rethrown as ExceptionRequestFailed.
            Trace.logError("ExecuteCmd", "Failed to execute command ", e);
            if(e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            if(process != null)
            {
                process.destroy();
            }
            if(tRead != null)
            {
                tRead.stopThread();
                tRead = null;
            }
            throw new ExceptionRequestFailed(e);
        }

        if(tRead != null)
        {
            tRead.stopThread();
            tRead = null;
        }

        return ret;
    }


    /**
     * Executes cmd plus params in a separate command window on a Windows platform.
     *
     * @param cmd command
     * @param params params
     * @return Process
     */
    private static Process executeInCmdWindowOnWindows(String cmd, String params )
    throws IOException
    {
        Process exec;
        String fullCmd = buildFullCommand(cmd,params,true);

        Trace.logInfo("ExecuteCmd", "executeInCmdWindowOnWindows FullCmd[" + fullCmd + "]");

        // start /WAIT keeps cmd running until the started program exits, so waitFor in execute
        // covers the whole command.
        exec = java.lang.Runtime.getRuntime().exec("cmd /C \"start /WAIT " + fullCmd +"\"");

        return exec;
    }

    /**
     * Executes cmd plus params in a separate command window on a Unix platform.
     *
     * @param cmd command
     * @param params params
     * @return Process
     */
    private static Process executeInCmdWindowOnUnix(String cmd, String params )
    throws IOException
    {
        Process exec;
        String fullCmd = buildFullCommand(cmd,params,false);

        Trace.logInfo("ExecuteCmd", "executeInCmdWindowOnUnix FullCmd[" + fullCmd + "]");

        String finalCmd =   resources.getString( "ExecuteCmd_UnixCmdTool" );
        // Every %C% in the template receives the command line, inserted literally, so a '$' or
        // '\' in the command is kept as is.
        finalCmd = finalCmd.replace( "%C%", fullCmd  );

        Trace.logInfo("ExecuteCmd", "executeInCmdWindowOnUnix FullCmd in CmdWindow[" + finalCmd + "]");

        exec = java.lang.Runtime.getRuntime().exec(finalCmd);

        return exec;
    }

    /**
     * Executes cmd plus params in a separate command window on a Linux platform.
     *
     * @param cmd command
     * @param params params
     * @return Process
     */
    private static Process executeInCmdWindowOnLinux(String cmd, String params )
    throws IOException
    {
        Process exec;
        String fullCmd = buildFullCommand(cmd,params,false);

        Trace.logInfo("ExecuteCmd", "executeInCmdWindowOnLinux FullCmd[" + fullCmd + "]");

        String finalCmd =   resources.getString( "ExecuteCmd_LinuxCmdTool" );
        // This uses the same %C% substitution as the Unix case, with the same handling of '$' and
        // '\'.
        finalCmd = finalCmd.replace( "%C%", fullCmd  );

        Trace.logInfo("ExecuteCmd", "executeInCmdWindowOnLinux FullCmd in CmdWindow[" + finalCmd + "]");

        exec = java.lang.Runtime.getRuntime().exec(finalCmd);

        return exec;
    }

    /**
     * Create a command line which includes the command and parameters.  If the
     * command is a Windows executable with a space in its pathname, the cmd
     * should be quoted.
     *
     * @param cmd command
     * @param params parameters
     * @return String full command line
     */
    private static String buildFullCommand( String cmd, String params, boolean eliminateColonWhiteSpaceOnWindows )
    {
        // Example: C:\Program Files\a.exe becomes C:"\Program Files\a.exe". A path with a space
        // but no colon is quoted whole, and one without a space is left as is. Only the Windows
        // window path asks for this.
        String fullCmd;

        //Special case for windows - quote the path after the drive letter, or the whole command.
        if(( eliminateColonWhiteSpaceOnWindows ) &&
           ( cmd.indexOf(' ') >= 0))
        {
            int i = cmd.indexOf(':');
            if( i >= 0)
            {
                String drive = cmd.substring(0,i+1);
                if( cmd.length() > i+1)
                    fullCmd = drive + "\"" + cmd.substring(i+1) + "\"";
                else
                    fullCmd = drive;
            }
            else
                fullCmd = new String("\"" + cmd + "\"");
        }
        else
            fullCmd = cmd;

        // Params are always appended after a space, so empty params leave a trailing space.
        fullCmd += " " + params;

        return fullCmd;
    }

    /**
     * Verifies cmd is a file and it is readable.
     *
     * @param cmd command
     * @throws ExceptionFileNotFound cmd not found
     * @throws ExceptionFileNotReadable cmd not readable
     * @throws ExceptionNotAFile cmd not a File
     */
    public static void verify(String cmd)
    throws ExceptionRequestFailed, ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable
    {
        Trace.logInfo("ExecuteCmd", "verify cmd[" + cmd + "]");
        File f = new File(cmd);

        // A relative name is resolved by the platform when exec runs, so no file check is possible
        // here.
        if( !f.isAbsolute() )
        {
            Trace.logInfo("ExecuteCmd", "Not an absolute path, cannot verify");
            return;
        }

        if( !f.exists() )
        {
            Trace.logInfo("ExecuteCmd", "Invalid Command: not found ["+ cmd + "]");
            throw new ExceptionFileNotFound("Invalid command, not found", f);
        }

        if( !f.isFile() )
        {
            Trace.logInfo("ExecuteCmd", "Invalid Command: not a file [" + cmd + "]");
            throw new ExceptionNotAFile("Invalid command, not a file", f);
        }

        // Only readability is checked, not permission to execute.
        if( !f.canRead() )
        {
            Trace.logInfo("ExecuteCmd", "Invalid Command: not readable ["+ cmd + "]");
            throw new ExceptionFileNotReadable("Invalid command, not readable", f);
        }
    }
}
