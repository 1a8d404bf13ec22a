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
import java.awt.event.KeyAdapter;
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
import javax.swing.SwingConstants;

public class JDialogAbout extends JDialogCentered {

   /**
    * Shared by every instance for all localized label text; it is created once, when the class is
    * loaded.
    */
   static ResourceManager resourceManager = ResourceManager.getManager(
         decodeString(""));

   /**
    * Tag passed with every Trace.logInfo call in this class.
    */
   static String logTag = decodeString("");

   JPanel mainPanel = new JPanel();

   JPanel contentPanel = new JPanel();

   JPanel buttonPanel = new JPanel();

   JButton okButton = new JButton();

   JLabel titleLabel = new JLabel();

   JLabel versionLabel = new JLabel();

   JLabel copyrightLabel = new JLabel(decodeString(""));

   JLabel statusLabel = new JLabel();

   JWrappingLabel descriptionLabel = new JWrappingLabel();

   JWrappingLabel creditsLabel = new JWrappingLabel();;

   GridBagLayout spareLayout = new GridBagLayout();

   /**
    * The constructors replace this with the brand image; jbInit adds the icon panel only when the
    * value is non-null.
    */
   ImageIcon aboutImage = new ImageIcon();

   JPanel iconPanel = new JPanel();

   JPanel textPanel = new JPanel();

   GridBagLayout textLayout = new GridBagLayout();

   JLabel iconLabel = new JLabel();

   /**
    * Added to the text column only for application type 5.
    */
   JLabel extraInfoLabel = new JLabel();

   GridBagLayout buttonLayout = new GridBagLayout();

   GridBagLayout iconLayout = new GridBagLayout();

   GridBagLayout contentLayout = new GridBagLayout();

   GridBagLayout mainLayout = new GridBagLayout();

   /**
    * Stays -1 unless a session or an explicit type is supplied. jbInit compares it against
    * specific values to choose optional rows, and -1 matches none of them.
    */
   int applicationType = -1;

   /**
    * Holds the class resolved by classForName for all instances, so the lookup in the fallback
    * path runs only until it first succeeds.
    */
   static Class cachedClass;

   /**
    * With a null session the application type stays -1, so the fallback reads the second local JAR
    * and no optional rows are added.
    */
   public JDialogAbout(Frame parent, String title, boolean modal,
         ApplianceSession session) {

      super(parent, title, modal);
      if (session != null) {
         applicationType = session.getApplication();
      }

      // showing product name + version
      try {
         // Resizing is allowed only while the dialog is built and packed; it is switched off after
         // pack, so the packed size is final.
         setResizable(true);

         aboutImage = BrandNaming.getAboutImage(null);

         // First attempt. Any exception here, such as a missing file or a null manifest, drops
         // into the fallback below, and the version label is set only if this whole block
         // succeeds.
         try {
            File productFile = new File(decodeString(""));
            JarFile jarFile = new JarFile(productFile);
            Manifest manifest = jarFile.getManifest();
            Attributes attrs = manifest.getMainAttributes();
            String version = attrs
                  .getValue(decodeString(""));
            // If the main section lacks the attribute, the per-entry sections are scanned in map
            // iteration order and the first non-null value wins.
            if (version == null) {
               for (Iterator iterator = manifest.getEntries().values().iterator(); iterator
                     .hasNext();) {
                  Attributes a = (Attributes) iterator.next();
                  version = a.getValue(decodeString(""));
                  if (version != null) {
                     break;
                  }
               }
            }
            versionLabel.setText(resourceManager
                  .getString(decodeString(""))
                  + " "
                  + version);
         }
         catch (Exception ex) {
            try {
               Manifest manifest;
               // Types 2, 5 and 6 read the manifest of the JAR that contains a named class,
               // located through that class's code source; every other type reads a second local
               // JAR file.
               if (applicationType == 2 || applicationType == 5
                     || applicationType == 6) {
                  Trace.logInfo(logTag, decodeString(""));

                  // classForName reports a missing class as NoClassDefFoundError. That is an
                  // Error, which neither this catch (Exception) nor the outer one handles, so it
                  // propagates out of the constructor.
                  Class appletClass = cachedClass == null
                        ? (cachedClass = classForName(decodeString("")))
                        : cachedClass;

                  URL jnlpURL = appletClass.getProtectionDomain().getCodeSource()
                        .getLocation();

                  // The code source location is wrapped in decoded prefix and suffix text. The
                  // connection of the resulting URL must be a JarURLConnection; otherwise the cast
                  // throws ClassCastException, which the catch below turns into the fallback
                  // version text.
                  String jarURLStr = decodeString("") + jnlpURL.toString()
                        + decodeString("");
                  URL jarURL = new URL(jarURLStr);

                  JarURLConnection jarConn = (JarURLConnection) jarURL
                        .openConnection();
                  manifest = jarConn.getManifest();
               }
               else {
                  Trace.logInfo(logTag, decodeString(""));

                  File jarFile = new File(decodeString(""));
                  JarFile jar = new JarFile(jarFile);
                  Trace.logInfo(logTag, decodeString(""));
                  manifest = jar.getManifest();
                  Trace.logInfo(logTag, decodeString(""));
               }

               Attributes attrs = manifest.getMainAttributes();
               Trace.logInfo(logTag, decodeString(""));

               // Same lookup as the first attempt: the main attributes first, then the first
               // per-entry section that has the attribute.
               String version = attrs
                     .getValue(decodeString(""));
               if (version == null) {
                  for (Iterator iterator = manifest.getEntries().values()
                        .iterator(); iterator.hasNext();) {
                     Attributes a = (Attributes) iterator.next();
                     version = a
                           .getValue(decodeString(""));
                     if (version != null) {
                        break;
                     }
                  }
               }

               versionLabel.setText(resourceManager
                     .getString(decodeString(""))
                     + " "
                     + version);

            }
            catch (Exception e) {
               // version could not be read
               versionLabel.setText(resourceManager
                        .getString(decodeString(""))
                        + " "
                        + decodeString(""));
            }
         }

         // set up copyright text
         copyrightLabel.setText(BrandNaming.getString(
               decodeString(""),
               resourceManager.getString(decodeString(""))));

         jbInit();
         pack();
         setResizable(false);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      // These calls sit outside the try, so the OK button is the default for Enter even when
      // building failed.
      getRootPane().setDefaultButton(okButton);
      okButton.requestFocus();

   }

   /**
    * This constructor always makes the dialog modal and takes the application type directly
    * instead of reading it from a session.
    */
   public JDialogAbout(Frame parent, String title, int applicationType) {
      super(parent, title, true);
      this.applicationType = applicationType;

      Trace.logInfo(logTag, decodeString("") + this.applicationType);

      // showing product name + version
      try {
         setResizable(true);

         aboutImage = BrandNaming.getAboutImage(null);

         try {
            File productFile = new File(decodeString(""));
            JarFile jarFile = new JarFile(productFile);
            Manifest manifest = jarFile.getManifest();
            Attributes attrs = manifest.getMainAttributes();
            String version = attrs
                  .getValue(decodeString(""));
            if (version == null) {
               for (Iterator iterator = manifest.getEntries().values().iterator(); iterator
                     .hasNext();) {
                  Attributes a = (Attributes) iterator.next();
                  version = a.getValue(decodeString(""));
                  if (version != null) {
                     break;
                  }
               }
            }
            versionLabel.setText(resourceManager
                  .getString(decodeString(""))
                  + " "
                  + version);
         }
         catch (Exception ex) {

            try {
               Manifest manifest;
               // Only type 2 takes the class-location path here, whereas the session constructor
               // also sends types 5 and 6 there.
               if (applicationType == 2) {
                  Trace.logInfo(logTag, decodeString(""));

                  Class appletClass = cachedClass == null
                        ? (cachedClass = classForName(decodeString("")))
                        : cachedClass;

                  URL jnlpURL = appletClass.getProtectionDomain()
                        .getCodeSource().getLocation();

                  String jarURLStr = decodeString("") + jnlpURL.toString()
                        + decodeString("");
                  URL jarURL = new URL(jarURLStr);

                  JarURLConnection jarConn = (JarURLConnection) jarURL
                        .openConnection();
                  manifest = jarConn.getManifest();
               }
               else {
                  Trace.logInfo(logTag, decodeString(""));

                  File jarFile = new File(decodeString(""));
                  JarFile jar = new JarFile(jarFile);
                  Trace.logInfo(logTag, decodeString(""));
                  manifest = jar.getManifest();
                  Trace.logInfo(logTag, decodeString(""));
               }

               Attributes attrs = manifest.getMainAttributes();
               Trace.logInfo(logTag, decodeString(""));

               // This fallback reads the attribute from the main section only, without the
               // per-entry scan used elsewhere.
               versionLabel.setText(resourceManager
                     .getString(decodeString(""))
                     + " "
                     + attrs.getValue(decodeString("")));
            }
            catch (Exception e) {
               // version could not be read
               versionLabel.setText(resourceManager
                        .getString(decodeString(""))
                        + " "
                        + decodeString(""));
            }
         }

         // set up copyright text
         copyrightLabel.setText(BrandNaming.getString(
               decodeString(""),
               resourceManager.getString(decodeString(""))));

         jbInit();
         pack();
         setResizable(false);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      getRootPane().setDefaultButton(okButton);
      okButton.requestFocus();

   }

   /**
    * No parent, non-modal and no session, so the application type stays -1.
    */
   public JDialogAbout() {
      this(null, "", false, null);
   }

   void jbInit() throws Exception {

      mainPanel.setLayout(mainLayout);
      setTitle(resourceManager.getString(decodeString("")));
      addKeyListener(new KeyAdapter() {

         public void keyTyped(KeyEvent e) {
            this_keyTyped(e);
         }
      });

      contentPanel.setLayout(contentLayout);
      buttonPanel.setLayout(buttonLayout);
      okButton.setMinimumSize(new Dimension(49, 25));
      okButton.setText(resourceManager.getString(decodeString("")));
      okButton.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jButtonOK_actionPerformed(e);
         }
      });
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      titleLabel.setText(resourceManager.getString(decodeString("")));

      versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
      versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);

      copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
      copyrightLabel.setHorizontalTextPosition(SwingConstants.CENTER);

      statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

      extraInfoLabel.setText(decodeString(""));
      extraInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
      extraInfoLabel.setHorizontalTextPosition(SwingConstants.CENTER);

      descriptionLabel.setAlignmentX(2.0f);
      creditsLabel.setAlignmentX(2.0f);
      Font baseFont = getFont();
      // Description and credits use the dialog font scaled to 90 percent; a 12-point base font
      // gives 10.8 points.
      Font descriptionLabelFont = baseFont.deriveFont(baseFont.getSize() * 0.90f);
      descriptionLabel.setFont(descriptionLabelFont);
      descriptionLabel.setText(resourceManager
            .getString(decodeString("")));
      descriptionLabel.setRows(3);
      descriptionLabel.setColumns(1);

      creditsLabel.setFont(descriptionLabelFont);
      creditsLabel.setText(resourceManager
            .getString(decodeString("")));
      creditsLabel.setRows(2);
      creditsLabel.setColumns(1);

      textPanel.setLayout(textLayout);

      iconLabel.setText("");
      // Without an image the icon panel is never added, so column 0 of row 0 stays empty and the
      // text panel still sits in column 1.
      if (aboutImage != null) {
         iconPanel.setLayout(iconLayout);
         iconLabel.setIcon(aboutImage);

         // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the label is the
         // last cell in its row and column; it is the only child of iconPanel.
         iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 0, 0, 0, 0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                     0, 0, 0, 0), 0, 0));
         contentPanel.add(iconPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
               1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
               new Insets(23, 0, 0, 5), 0, 0));

      }
      // The description has a 21-pixel top inset, 13-pixel side insets and an ipady of 13, which
      // adds 13 pixels to its height.
      contentPanel.add(
            descriptionLabel,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        21, 13, 0, 13), 0, 13));

      getContentPane().add(mainPanel, decodeString(""));

      mainPanel.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 1,
                  0, 0), 0, 0));
      textPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,
                  0, 0, 0), 0, 0));
      textPanel.add(versionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0,
                  0, 0), 0, 0));
      textPanel.add(copyrightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                  5, 0, 0, 0), 0, 0));
      if (applicationType == 5) {
         textPanel.add(extraInfoLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
               0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(5, 0, 0, 0), 0, 10));
      }
      // Types 1 and 6 put the credits in row 2. For other types row 2 is empty, and the button
      // panel in row 3 sits directly below the description.
      if (applicationType == 1
            || applicationType == 6) {
         contentPanel.add(creditsLabel, new GridBagConstraints(0, 2, 2, 1, 1.0,
               1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
               new Insets(0, 13, 0, 13), 0, 13));
      }
      contentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0,
            1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                  0, 13, 4, 27), 0, 0));
      // The 162- and 161-pixel side insets, plus an ipadx of 24, give the button panel a wide
      // minimum width, and that width carries into the packed dialog.
      buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,
                  162, 5, 161), 24, 2));
      // This is added last, but its explicit gridx 1 and gridy 0 place it beside the icon
      // regardless of add order.
      contentPanel.add(textPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5,
                  0, 20), 0, 0));
   }

   /**
    * Hides the dialog, then disposes it to release the native window; the escape handler below
    * makes the same pair of calls.
    */
   void jButtonOK_actionPerformed(ActionEvent e) {
      setVisible(false);
      dispose();
   }

   void this_keyTyped(KeyEvent e) {

      // check to see if the escape key was pressed.

      if (e.getKeyChar() == (char) 27) {

         setVisible(false);
         dispose();

      }
   }

   /**
    * Manual entry point: shows an empty frame and opens the dialog with no session, setting it
    * modal before display so setVisible blocks until the dialog closes.
    */
   static public void main(String[] args) {
      JFrame frame = new JFrame();
      frame.setVisible(true);
      JDialogAbout dlg = new JDialogAbout(frame, "", false, null);
      dlg.setModal(true);

      dlg.setVisible(true);
   }

   /**
    * Wraps the checked ClassNotFoundException as the cause of an unchecked NoClassDefFoundError,
    * so callers get an Error that catch (Exception) blocks do not intercept.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }

   // strings are stored XOR-encoded with a repeating five-value key
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;
      // Index i uses key slot i % 5; index 7, for example, uses the third value. XOR undoes
      // itself, so the same method both encodes and decodes.
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 17;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 124;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
