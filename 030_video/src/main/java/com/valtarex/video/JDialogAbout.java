package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogAbout extends JDialogCentered {
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.video.Res");
    static String traceSource = "VideoViewerTrace.JDialogAbout";
    JPanel mainPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JLabel productLabel = new JLabel();
    JLabel versionLabel = new JLabel();
    JLabel copyrightLabel = new JLabel("copyright");
    JLabel spareLabel = new JLabel();
    JWrappingLabel sunCopyrightText = new JWrappingLabel();
    JWrappingLabel hsqlCopyrightText = new JWrappingLabel();
    GridBagLayout panelLayout = new GridBagLayout();
    ImageIcon aboutImage = new ImageIcon();
    JPanel iconPanel = new JPanel();
    JPanel versionPanel = new JPanel();
    GridBagLayout versionLayout = new GridBagLayout();
    JLabel iconLabel = new JLabel();
    JLabel websiteLabel = new JLabel();
    GridBagLayout buttonLayout = new GridBagLayout();
    GridBagLayout iconLayout = new GridBagLayout();
    GridBagLayout centerLayout = new GridBagLayout();
    GridBagLayout mainLayout = new GridBagLayout();
    /**
     * This stays -1 when no session is given; jbInit then adds neither the website row nor
     * hsqlCopyrightText.
     */
    int application = -1;
    /**
     * Holds the cached Class for JDialogAbout, filled by class$ on first use in the manifest
     * fallback.
     */
    static Class aboutClass;

    public JDialogAbout(Frame frame, String title, boolean modal, ApplianceSession session) {
        super(frame, title, modal);
        boolean flag = PanelToolbar.flowFlag;
        // A null session is allowed and leaves application at -1.
        if (session != null) {
            this.application = session.getApplication();
        }

        try {
            // Resizing is allowed only while the dialog is built; it is turned off again after
            // pack.
            this.setResizable(true);
            this.aboutImage = BrandNaming.getAboutImage(null);

            try {
                // The path is relative to the working directory; a missing or unreadable file
                // throws and moves to the fallback below.
                File file = new File("./brand.jar");
                JarFile brandJar = new JarFile(file);
                Manifest manifest = brandJar.getManifest();
                // The jar is closed before its Manifest is used, which works because the Manifest
                // is already an in-memory object. A jar with no manifest gives null, and the next
                // line then throws into the fallback.
                brandJar.close();
                Attributes mainAttributes = manifest.getMainAttributes();
                String version = mainAttributes.getValue("Implementation-Version");
                // The named entry sections are searched only when the main section lacks the
                // attribute.
                if (version == null) {
                    Iterator entries = manifest.getEntries().values().iterator();

                    while(entries.hasNext()) {
                        Attributes attributes = (Attributes)entries.next();
                        version = attributes.getValue("Implementation-Version");
                        if (version != null && !flag) {
                            break;
                        }

                        attributes = null;
                    }
                }

                // If no section has the attribute, version is still null, and StringBuffer appends
                // it as the text null.
                this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append(version).toString());
            } catch (Exception e) {
                try {
                    Manifest manifest;
                    // Fall back to the manifest of the jar this class was loaded from.
                    if (this.application == 2 || this.application == 5) {
                        Trace.logInfo(traceSource, "using JavaWebStart downloaded jar file to get the manifest info");
                        // class$ runs only while aboutClass is null; later dialogs reuse the
                        // cached Class.
                        String location = (aboutClass != null ? aboutClass : (aboutClass = class$("com.valtarex.video.JDialogAbout"))).getProtectionDomain().getCodeSource().getLocation().toString();
                        // Wrapping the code-source location as jar:location!/ points at that jar's
                        // root, so the JarURLConnection returns the jar's own manifest.
                        URL url = new URL((new StringBuffer()).append("jar:").append(location).append("!/").toString());
                        JarURLConnection connection = (JarURLConnection)url.openConnection();
                        manifest = connection.getManifest();
                        if (flag) {
                            Trace.logInfo(traceSource, "using avctvideo.jar to get the manifest info");
                            File videoJar = new File("./avctVideo.jar");
                            JarFile jarFile = new JarFile(videoJar);
                            Trace.logInfo(traceSource, "jarfile created");
                            manifest = jarFile.getManifest();
                            jarFile.close();
                            Trace.logInfo(traceSource, "got manifest");
                        }
                    } else {
                        // Every other application value, including -1, reads ./avctVideo.jar from
                        // the working directory.
                        Trace.logInfo(traceSource, "using avctvideo.jar to get the manifest info");
                        File videoJar = new File("./avctVideo.jar");
                        JarFile jarFile = new JarFile(videoJar);
                        Trace.logInfo(traceSource, "jarfile created");
                        manifest = jarFile.getManifest();
                        jarFile.close();
                        Trace.logInfo(traceSource, "got manifest");
                    }

                    // A null manifest from either source throws here and ends in the Unknown
                    // label.
                    Attributes mainAttributes = manifest.getMainAttributes();
                    Trace.logInfo(traceSource, "got attributes");
                    this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append(mainAttributes.getValue("Implementation-Version")).toString());
                } catch (Exception e1) {
                    // Any failure in the fallback path, such as a missing jar, a null manifest or
                    // a bad URL, shows Unknown as the version.
                    this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append("Unknown").toString());
                }
            }

            this.copyrightLabel.setText(BrandNaming.getString("CopyrightNotice", resources.getString("JDialogAbout_Copyright")));
            // Layout comes after the label texts are set, so pack sizes the dialog around the
            // final strings.
            this.jbInit();
            this.pack();
            this.setResizable(false);
        } catch (Exception ex) {
            // A failure is only printed; the default button below is still set, so the dialog may
            // open partly built.
            ex.printStackTrace();
        }

        // Making OK the root pane's default button lets Enter fire it.
        this.getRootPane().setDefaultButton(this.okButton);
        this.okButton.requestFocus();
    }

    /**
     * This dialog is always modal and takes the application code directly. In its fallback only
     * application 2 uses the code-source jar, while 5 reads ./avctVideo.jar, unlike the session
     * constructor.
     */
    public JDialogAbout(Frame frame, String title, int application) {
        super(frame, title, true);
        boolean flag = PanelToolbar.flowFlag;
        this.application = application;
        Trace.logInfo(traceSource, (new StringBuffer()).append("JDialogAbout m_nApplication=").append(this.application).toString());

        try {
            this.setResizable(true);
            this.aboutImage = BrandNaming.getAboutImage(null);

            try {
                File file = new File("./brand.jar");
                JarFile brandJar = new JarFile(file);
                Manifest manifest = brandJar.getManifest();
                brandJar.close();
                Attributes mainAttributes = manifest.getMainAttributes();
                String version = mainAttributes.getValue("Implementation-Version");
                if (version == null) {
                    Iterator entries = manifest.getEntries().values().iterator();

                    while(entries.hasNext()) {
                        Attributes attributes = (Attributes)entries.next();
                        version = attributes.getValue("Implementation-Version");
                        if (version != null && !flag) {
                            break;
                        }

                        attributes = null;
                    }
                }

                this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append(version).toString());
            } catch (Exception e) {
                try {
                    Manifest manifest;
                    if (application == 2) {
                        Trace.logInfo(traceSource, "using JavaWebStart downloaded jar file to get the manifest info");
                        String location = (aboutClass != null ? aboutClass : (aboutClass = class$("com.valtarex.video.JDialogAbout"))).getProtectionDomain().getCodeSource().getLocation().toString();
                        URL url = new URL((new StringBuffer()).append("jar:").append(location).append("!/").toString());
                        JarURLConnection connection = (JarURLConnection)url.openConnection();
                        manifest = connection.getManifest();
                        if (flag) {
                            Trace.logInfo(traceSource, "using avctvideo.jar to get the manifest info");
                            File videoJar = new File("./avctVideo.jar");
                            JarFile jarFile = new JarFile(videoJar);
                            Trace.logInfo(traceSource, "jarfile created");
                            manifest = jarFile.getManifest();
                            jarFile.close();
                            Trace.logInfo(traceSource, "got manifest");
                        }
                    } else {
                        Trace.logInfo(traceSource, "using avctvideo.jar to get the manifest info");
                        File videoJar = new File("./avctVideo.jar");
                        JarFile jarFile = new JarFile(videoJar);
                        Trace.logInfo(traceSource, "jarfile created");
                        manifest = jarFile.getManifest();
                        jarFile.close();
                        Trace.logInfo(traceSource, "got manifest");
                    }

                    Attributes mainAttributes = manifest.getMainAttributes();
                    Trace.logInfo(traceSource, "got attributes");
                    this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append(mainAttributes.getValue("Implementation-Version")).toString());
                } catch (Exception e1) {
                    this.versionLabel.setText((new StringBuffer()).append(resources.getString("JDialogAbout_Version")).append(" ").append("Unknown").toString());
                }
            }

            this.copyrightLabel.setText(BrandNaming.getString("CopyrightNotice", resources.getString("JDialogAbout_Copyright")));
            this.jbInit();
            this.pack();
            this.setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.getRootPane().setDefaultButton(this.okButton);
        this.okButton.requestFocus();
    }

    /**
     * Creates a dialog with no owner, an empty title, no modality and no session, so application
     * is -1; jbInit replaces the title anyway.
     */
    public JDialogAbout() {
        this(null, "", false, null);
    }

    /**
     * Lays out centerPanel as a grid. The icon sits at column 0 row 0 when an image exists, and
     * the version panel at column 1 row 0. sunCopyrightText spans row 1, hsqlCopyrightText spans
     * row 2 for application 1 only, and the button panel spans row 3.
     */
    void jbInit() throws Exception {
        this.mainPanel.setLayout(this.mainLayout);
        // This title replaces whatever title the constructor received.
        this.setTitle(resources.getString("JDialogAbout_About_DS_Viewer_Title"));
        this.addKeyListener(new JDialogAbout$1(this));
        // The same listener type is on both the dialog and the OK button, since key events go to
        // the focused component, which can be the button.
        this.okButton.addKeyListener(new JDialogAbout$1(this));
        this.centerPanel.setLayout(this.centerLayout);
        this.buttonPanel.setLayout(this.buttonLayout);
        this.okButton.setMinimumSize(new Dimension(49, 25));
        this.okButton.setText(resources.getString("JDialogAbout_OK"));
        this.okButton.addActionListener(new JDialogAbout$2(this));
        // 0 is SwingConstants.CENTER for both alignment and text position.
        this.productLabel.setHorizontalAlignment(0);
        this.productLabel.setHorizontalTextPosition(0);
        this.productLabel.setText(resources.getString("JDialogAbout_DS_Viewer"));
        this.versionLabel.setHorizontalAlignment(0);
        this.versionLabel.setHorizontalTextPosition(0);
        this.copyrightLabel.setHorizontalAlignment(0);
        this.copyrightLabel.setHorizontalTextPosition(0);
        this.spareLabel.setHorizontalAlignment(0);
        this.websiteLabel.setText("http://www.vendor.example");
        this.websiteLabel.setHorizontalAlignment(0);
        this.websiteLabel.setHorizontalTextPosition(0);
        this.sunCopyrightText.setAlignmentX(2.0F);
        this.hsqlCopyrightText.setAlignmentX(2.0F);
        Font font = this.getFont();
        Font smallFont = font.deriveFont(font.getSize() * 0.9F);
        this.sunCopyrightText.setFont(smallFont);
        this.sunCopyrightText.setText(resources.getString("JDialogAbout_SunCopyright"));
        this.sunCopyrightText.setRows(3);
        this.sunCopyrightText.setColumns(1);
        this.hsqlCopyrightText.setFont(smallFont);
        this.hsqlCopyrightText.setText(resources.getString("JDialogAbout_HsqlCopyright"));
        this.hsqlCopyrightText.setRows(2);
        this.hsqlCopyrightText.setColumns(1);
        this.versionPanel.setLayout(this.versionLayout);
        this.iconLabel.setText("");
        // With no branded image, the icon panel is not added and cell 0,0 of centerPanel stays
        // empty.
        if (this.aboutImage != null) {
            this.iconPanel.setLayout(this.iconLayout);
            this.iconLabel.setIcon(this.aboutImage);
            // In these constraints, anchor 10 is CENTER and 17 is WEST, while fill 1 is BOTH and 0
            // is NONE.
            this.iconPanel.add(this.iconLabel, new GridBagConstraints(0, 0, 0, 0, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
            this.centerPanel.add(this.iconPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(23, 0, 0, 5), 0, 0));
        }

        this.centerPanel.add(this.sunCopyrightText, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(21, 13, 0, 13), 0, 13));
        this.getContentPane().add(this.mainPanel, "Center");
        this.mainPanel.add(this.centerPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 1, 0, 0), 0, 0));
        this.versionPanel.add(this.productLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(10, 0, 0, 0), 0, 0));
        this.versionPanel.add(this.versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 0, 0, 0), 0, 0));
        this.versionPanel.add(this.copyrightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 0, 0, 0), 0, 0));
        // Only application 5 shows the website line, as row 3 of the version panel.
        if (this.application == 5) {
            this.versionPanel.add(this.websiteLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 0, 0, 0), 0, 10));
        }

        // Only application 1 adds hsqlCopyrightText, between sunCopyrightText and the button
        // panel.
        if (this.application == 1) {
            this.centerPanel.add(this.hsqlCopyrightText, new GridBagConstraints(0, 2, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 13, 0, 13), 0, 13));
        }

        this.centerPanel.add(this.buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 13, 4, 27), 0, 0));
        // The wide left and right insets keep the button centered and set a minimum width for the
        // button row.
        this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 162, 5, 161), 24, 2));
        this.centerPanel.add(this.versionPanel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(5, 5, 0, 20), 0, 0));
    }

    void jButtonOK_actionPerformed(ActionEvent event) {
        // The dialog is hidden, then disposed, which releases the window's native resources.
        this.setVisible(false);
        this.dispose();
    }

    void this_keyTyped(KeyEvent event) {
        // 27 is the Escape character, so Escape closes the dialog the same way OK does; other keys
        // are ignored.
        if (event.getKeyChar() == 27) {
            this.setVisible(false);
            this.dispose();
        }

    }

    /**
     * Standalone entry point: shows an empty frame, then the About dialog with no session. Calling
     * setModal(true) after construction makes setVisible block.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setVisible(true);
        JDialogAbout about = new JDialogAbout(frame, "", false, null);
        about.setModal(true);
        about.setVisible(true);
    }

    static Class class$(String name) {
        try {
            // A class that cannot be found becomes a NoClassDefFoundError with the same message.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
