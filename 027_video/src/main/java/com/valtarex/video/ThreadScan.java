package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.awt.Container;
import java.text.MessageFormat;

class ThreadScan extends Thread
{
    JFrameThumbnail thumbnailFrame; //the parent frame
    int currentIndex; // the index of the server we're currently scanning
    boolean running; // true if the scan thread is running
    boolean resumePending; //set true if a resume is pending

    /**
      The constructor simply sets the frame reference and starts the thread
      @param parent the parent frame
     */
    public ThreadScan(JFrameThumbnail parent)
    {
        super(zkmToString(""));
        thumbnailFrame = parent;
        start();
    }

    //the thread run process
    public void run()
    {
        boolean ok;
        boolean firstPass = true;

        running = true;
        AVSPStatus status = new AVSPStatus();
        for (currentIndex = 0; thumbnailFrame.isAlive() && !thumbnailFrame.isClosing();)
        {
            resumePending = false;
            ok = true;
            //get the ds path and see if it's an interactive session
            // if interactive we don't want to scan
            DSPath dsp = thumbnailFrame.titles[currentIndex].getDSPathInteractiveSession();
            if (thumbnailFrame.titles[currentIndex].isScanEnabled() && (dsp == null))
            {
                do //the loop retries the connect after new credentials were entered
                {
                    //logging all connects
                    Trace.logInfo(zkmToString(""),
                        zkmToString(""));
                    //try to connect
                    thumbnailFrame.titles[currentIndex].connectAppliance(true, status);
                    //on the first pass, login statuses 2 and 1 ask the user for new login parms
                    if (firstPass && (status.getLoginStatus() == 2 || status.getLoginStatus() == 1))
                    {
                        try
                        {
                            synchronized (JFrameThumbnail.lock)
                            {
                                if (thumbnailFrame.titles[currentIndex].getFirstDSPath().getUCC())
                                {
                                    Object[] arguments = {thumbnailFrame.titles[currentIndex].getServerName()};
                                    String message = MessageFormat.format(JFrameThumbnail.resourceManager.getString(zkmToString("")), arguments);
                                    Message.show(thumbnailFrame, message);
                                }
                                JDialogLogin login = new JDialogLogin(thumbnailFrame,
                                JFrameThumbnail.resourceManager.getString(zkmToString("")), thumbnailFrame.titles[currentIndex].getUserCredentials());
                                login.setModal(true);
                                login.setVisible(true);
                                if (login.wasOkPressed())
                                {
                                    UsernamePassword up = thumbnailFrame.titles[currentIndex].getUserCredentials();
                                    String ip = thumbnailFrame.titles[currentIndex].getIPAddress();
                                    thumbnailFrame.credentials = up;

                                    if (thumbnailFrame.titles[currentIndex].getFirstDSPath().getUCC())
                                        CachedCredentials.setCredentials(thumbnailFrame.credentials);

                                    // copy given username, password to all titles
                                    // with the same ip address
                                    for (int i = 0; i < thumbnailFrame.titles.length; ++i)
                                    {
                                        if ((thumbnailFrame.titles[i].getIPAddress().compareTo(ip)) == 0)
                                           thumbnailFrame.titles[i].setUserCredentials(up, true);
                                    }
                                }
                                else
                                {
                                    //the login was cancelled
                                    ok = false;
                                }
                            }
                        }
                        catch (ExceptionConstructorFailed e)
                        {
                            Trace.logError(zkmToString(""), e.getMessage(), e);
                            ok = false;
                        }
                    }
                } while (ok && firstPass && (status.getLoginStatus() == 2 || status.getLoginStatus() == 1));

                //unless the login was cancelled, we wait for the thumbnail
                if (ok)
                {
                    try
                    {
                        Trace.logInfo(zkmToString(""),
                            zkmToString("") +
                            thumbnailFrame.retries);
                        //we run a timing loop for up to retries seconds,
                        //if the host frame is alive
                        for (int i = 0; i < thumbnailFrame.retries; ++i)
                        {
                            if (!thumbnailFrame.isAlive())
                            {
                                Trace.logInfo(zkmToString(""),
                                    zkmToString(""));
                                break;
                            }
                            sleep(1000);
                            if (thumbnailFrame.isScanPaused())
                            {
                                i--;
                                if (resumePending)
                                {
                                    thumbnailFrame.titles[currentIndex].connectAppliance(true, status);
                                    resumePending = false;
                                }
                            }
                        } //of for loop waiting for the thumbnail to run
                        Trace.logInfo(zkmToString(""),
                            zkmToString("") +
                            thumbnailFrame.retries);
                    } //of try block
                    catch (InterruptedException e)
                    {
                    }

                    //if we have a thumbnail, then we need to disconnect
                    if (thumbnailFrame.titles[currentIndex].isConnectedForThumbnail())
                    {
                        //now we close the connection
                        Trace.logInfo(zkmToString(""),
                                    zkmToString(""));
                        thumbnailFrame.titles[currentIndex].disconnect();
                    }

                }
                Trace.logInfo(zkmToString(""),
                                    zkmToString("") +
                        thumbnailFrame.waitTime);
                //then we wait for the refresh rate
                try
                {
                    for (int i = 0;
                         i < thumbnailFrame.getTimeBetweenServers(); ++i)
                    {
                        if (!thumbnailFrame.isAlive())
                        {
                            Trace.logInfo(zkmToString(""),
                                zkmToString(""));
                            break;
                        }
                        sleep(1000);
                        if (thumbnailFrame.isScanPaused())
                            i--;
                    } // of for loop waiting
                    Trace.logInfo(zkmToString(""),
                                    zkmToString("") +
                        thumbnailFrame.waitTime);

                } //of try block waiting
                catch (InterruptedException e)
                {
                } // of catch block waiting

            }
            else
            {
                Trace.logInfo(zkmToString(""),
                    zkmToString("") +
                            thumbnailFrame.titles[currentIndex].isScanEnabled() +
                            zkmToString("") + (dsp != null));
            }
            //now we go to the next one
            currentIndex++;
            if (currentIndex >= thumbnailFrame.titles.length)
            {
                currentIndex = 0;
                firstPass = false;
                // a new pass starts without the short pause
                continue;
            }
            try
            {
                sleep(100);
            }

            catch (InterruptedException e)
            {
            }
        }

        //destroy all thumbnail information
        for (int i = 0; i < thumbnailFrame.titles.length; ++i)
        {
            if (thumbnailFrame.titles[i] != null)
            {
                thumbnailFrame.titles[i].terminateThumbnail();
            }
                thumbnailFrame.titles[i] = null;
        }
        Container container = thumbnailFrame.getContentPane();
        container.removeAll();
        thumbnailFrame.scanner = null;
        thumbnailFrame.dispose();
        thumbnailFrame = null;
        Trace.logInfo(zkmToString(""),
           zkmToString(""));
        running = false;
    }

    private static String zkmToString(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int i1 = i;
            char c = cs[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 48;
                    break;
                case 1:
                    i2 = 12;
                    break;
                case 2:
                    i2 = 49;
                    break;
                case 3:
                    i2 = 60;
                    break;
                default:
                    i2 = 12;
                    break;
            }
            cs[i1] = (char) (c ^ i2);
        }
        return new String(cs);
    }
}
