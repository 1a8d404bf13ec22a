/*
 * Parses the key=value arguments, connects to the appliance named by the first path, then opens
 * the virtual media window. The connect runs on a worker thread while the main thread polls a
 * progress dialog, and the main thread stops waiting at whichever comes first: the connect
 * finishing, the user cancelling, or the login timeout. On any failure the session is terminated,
 * and an error dialog follows unless the user cancelled. On success the session is handed to the
 * session manager, and the window is built and initialised on the main thread, then shown on the
 * Swing event thread.
 */
package com.valtarex.vm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The virtual media program. Started from the video viewer's toolbar (by name, in the viewer's
 * program) or from the command line, with key=value arguments:
 * viewerType=virtualMedia path=a:ip,p:port|r:rip,d:device,s:"name",l:timeout title=... tdid=...
 * tdnames=... user=... password=... helpurl=... ifaceviewer3=... application_name=...
 * client_random=n appliance_random=n encrypt_vm_non_cert=true|false
 */
public class VirtualMedia
{
    static final String TRACE_CONTEXT = "VirtualMedia";
    private static final String CNAME = "VirtualMedia";
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.vm.Res");

    public static void main(String[] args)
    {
        Trace.startLogging(null);
        Trace.logInfo(TRACE_CONTEXT, CNAME + ".main args=" + args.length);

        final SessionParameters sessionParameters;
        try
        {
            sessionParameters = parseArguments(args);
        }
        catch (ExceptionRequestFailed ex)
        {
            Trace.logError(TRACE_CONTEXT, CNAME + ".main " + ex.getMessage());
            System.out.println(ex.getMessage());
            System.out.println("usage: VirtualMedia path=a:<ip>,p:<port>|r:<rip id>[,d:<device>][,s:\"<name>\"][,l:<timeout>] [title=..] [tdid=..] [user=..] [password=..] [helpurl=..]");
            return;
        }
        // parseArguments throws when no path is given, so index 0 always exists; any later paths
        // are parsed but not used here.
        DSPath dsPath = sessionParameters.m_adsPaths[0];

        LocalDrives localDrives = new LocalDrives(sessionParameters.m_bDrivesReadOnly);
        final ApplianceSession applianceSession = new ApplianceSession(sessionParameters, dsPath, localDrives);

        // The path's login timeout goes to the dialog only while the SPECIFIED_LOGIN_TIMEOUT
        // option is true (true by default); otherwise the dialog gets 0.
        int nLoginTimeout = OptionsFile.getBoolean(OptionsFile.SPECIFIED_LOGIN_TIMEOUT, true) ? dsPath.getLoginTimeOut() : 0;
        JDialogProgress dialogProgress = new JDialogProgress(null, dsPath.getServerName(), false, nLoginTimeout);
        dialogProgress.setVisible(true);

        // Connects on its own thread so the dialog can be cancelled and time out.
        final Exception[] aFailure = new Exception[1];
        // The worker writes aFailure[0] before it sets abDone, and AtomicBoolean set/get orders
        // those writes, so a main thread that sees done also sees the failure. The one-element
        // array lets the anonymous class store a result through a final local.
        final AtomicBoolean abDone = new AtomicBoolean(false);
        Thread threadConnect = new Thread(new Runnable() { public void run()
        {
            try
            {
                applianceSession.connect();
            }
            catch (Exception ex)
            {
                aFailure[0] = ex;
            }
            abDone.set(true);
        }}, "VM connect");
        threadConnect.start();
        // Checks every 100 ms. An interrupt is ignored and polling continues.
        while (!abDone.get() && !dialogProgress.wasCancelHit() && !dialogProgress.isLoginTimeOut())
        {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        dialogProgress.setCloseFlag();
        dialogProgress.terminate();

        // Covers two cases: the worker is still running because of a cancel or a timeout, or
        // connect threw. After a timeout with the connect still pending, abDone is false and
        // aFailure[0] is null, so this branch still runs.
        if (!abDone.get() || aFailure[0] != null)
        {
            // Runs for every failure, a cancel included, before any message is shown.
            applianceSession.terminate();
            if (dialogProgress.wasCancelHit())
            {
                Trace.logInfo(TRACE_CONTEXT, CNAME + ".main cancelled by the user");
                return;
            }
            Trace.logError(TRACE_CONTEXT, CNAME + ".main connection to " + dsPath.getIPAddress() + " failed", aFailure[0]);
            JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("VirtualMedia_CONNECT_FAILED"), new Object[] { dsPath.getServerName() }), RES.getString("VirtualMedia_CONNECT_FAILED_TITLE"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        ApplianceSession.callSessionManager("addSession", applianceSession);
        final JFrameVirtualMedia frame = new JFrameVirtualMedia(sessionParameters, localDrives, sessionParameters.m_bLockedToKvm, sessionParameters.m_szHelpURL);
        frame.init(applianceSession);
        // Only setVisible is posted to the event thread, and main returns without waiting for it.
        SwingUtilities.invokeLater(new Runnable() { public void run()
        {
            frame.setVisible(true);
        }});
    }

    /**
     * Reads key=value arguments into the session parameters.
     *
     * @throws ExceptionRequestFailed when no path is given or a path or number is not valid.
     */
    static SessionParameters parseArguments(String[] args) throws ExceptionRequestFailed
    {
        SessionParameters sessionParameters = new SessionParameters();
        Vector vPaths = new Vector();
        for (int nIndex = 0; nIndex < args.length; nIndex++)
        {
            // Splits at the first '=', so a value may itself contain '='. For example, "title=a=b"
            // yields the key "title" and the value "a=b".
            int nPos = args[nIndex].indexOf('=');
            if (nPos < 0)
                throw new ExceptionRequestFailed("Invalid argument " + args[nIndex]);
            String szKey = args[nIndex].substring(0, nPos);
            String szValue = args[nIndex].substring(nPos + 1);
            try
            {
                // Keys match case-insensitively. Each path= adds a path, while any other key given
                // twice keeps its last value. Unknown keys are logged and skipped. String.split
                // drops trailing empty entries, so "1,2," gives two IDs. Boolean.valueOf yields
                // false for any text other than "true" in any case, and it never fails.
                if (szKey.equalsIgnoreCase("path"))
                    vPaths.add(new DSPath(szValue));
                else if (szKey.equalsIgnoreCase("title"))
                    sessionParameters.m_szTitle = szValue;
                else if (szKey.equalsIgnoreCase("user"))
                    sessionParameters.m_szUsername = szValue;
                else if (szKey.equalsIgnoreCase("password"))
                    sessionParameters.m_szPassword = szValue;
                else if (szKey.equalsIgnoreCase("helpurl"))
                    sessionParameters.m_szHelpURL = szValue;
                else if (szKey.equalsIgnoreCase("ifaceviewer3"))
                    sessionParameters.m_szIFaceViewer = szValue;
                else if (szKey.equalsIgnoreCase("application_name"))
                    sessionParameters.m_szApplicationName = szValue;
                else if (szKey.equalsIgnoreCase("tdid"))
                    sessionParameters.m_aszTDID = szValue.split(",");
                else if (szKey.equalsIgnoreCase("tdnames"))
                    sessionParameters.m_aszTDNames = szValue.split(",");
                else if (szKey.equalsIgnoreCase("client_random"))
                    sessionParameters.m_nClientRandom = Integer.parseInt(szValue);
                else if (szKey.equalsIgnoreCase("appliance_random"))
                    sessionParameters.m_nApplianceRandom = Integer.parseInt(szValue);
                else if (szKey.equalsIgnoreCase("encrypt_vm_non_cert"))
                    sessionParameters.m_bEncryptVmNonCert = Boolean.valueOf(szValue).booleanValue();
                else
                    Trace.logInfo(TRACE_CONTEXT, CNAME + ".parseArguments ignored " + szKey);
            }
            catch (NumberFormatException ex)
            {
                // Only Integer.parseInt failures come here. They are reported with the whole
                // argument, and parsing stops there.
                throw new ExceptionRequestFailed("Invalid number in " + args[nIndex]);
            }
        }
        if (vPaths.size() == 0)
            throw new ExceptionRequestFailed("No path given");
        // The paths keep the order of the arguments, so index 0 is the first path= given.
        sessionParameters.m_adsPaths = (DSPath[]) vPaths.toArray(new DSPath[vPaths.size()]);
        return sessionParameters;
    }
}
