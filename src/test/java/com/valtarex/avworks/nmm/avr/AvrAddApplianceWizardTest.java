/*
 * Starts an AidpServer on local port 23170 before all tests, reporting model 7 and the name rack7,
 * and stops it after them. Two system properties set the AidpSession port and a 700 timeout.
 * discover is checked against this server. The AVR add wizard's pages are driven in order through
 * showPage and their onNext results, with plugIn capturing the ApplianceInfo handed to
 * addAppliance in the static field added. Further tests cover the buttons after Back on a page
 * that stays, an interior page's banner, the connection completion wait, and deleting from a
 * sorted switch list. Tests that need a display are skipped without one.
 */
package com.valtarex.avworks.nmm.avr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.gui.wizards.JPanelWizardTemplate;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.appliance.AidpServer;

/** The AVR add wizard and discover against the AIDP stand-in on 127.0.0.1:23170 (model 7 = product 4). */
class AvrAddApplianceWizardTest
{
    /**
     * Shared by every test; started once in start and stopped once in stop.
     */
    static AidpServer server;
    /**
     * Set by the plugIn override whenever addAppliance is called, and read after the wizard's last
     * page in pagesRunInOrderUpToAddAppliance.
     */
    static ApplianceInfo added;

    @BeforeAll
    static void start() throws Exception
    {
        // Set before the server starts and before any session in these tests is created.
        System.setProperty("AidpSession.PORT", "23170");
        System.setProperty("AidpSession.TIMEOUT", "700");
        server = new AidpServer(23170);
        server.setModel(7);
        // discover later reports rack7 as the appliance name, as the first test asserts.
        server.putString("1.3.6.1.2.1.1.5.0", "rack7", true);
        server.start();
    }

    @AfterAll
    static void stop()
    {
        server.stop();
    }

    /** The plug-in as the wizard calls it; addAppliance stops where the database would. */
    static AvrNmmInterface plugIn()
    {
        // The nmm id 2 given here is what discover and the added appliance carry back from
        // getNmmID.
        return new AvrNmmInterface(2, null)
        {
            public void addAppliance(ApplianceInfo applianceInfo) throws ExceptionRequestFailed
            {
                added = applianceInfo;
                // The info is kept before the throw, so the test can inspect what the wizard built
                // even though the add fails.
                throw new ExceptionRequestFailed();
            }
        };
    }

    @Test
    void discoverAnswersWhatTheApplianceAtTheAddressReports() throws Exception
    {
        // The answer carries the product ID, the address that was asked, the server's name and the
        // plug-in's nmm id.
        ApplianceInfo info = plugIn().discover(new IpAddress("127.0.0.1"), "");
        assertEquals(4, info.getProductID());
        assertEquals("127.0.0.1", info.getAddress());
        assertEquals("rack7", info.getName());
        assertEquals(2, info.getNmmID());
        assertThrows(ExceptionNoValue.class, () -> plugIn().discover(new IpAddress("127.0.0.2"), ""));
    }

    @Test
    void pagesRunInOrderUpToAddAppliance() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Product 4 with nmm id 2 and type "AVR 7", which the added appliance must carry back at
        // the end.
        ProductInfo product = new ProductInfo(4, "Valtarex", "AVR 7", "avr7", 2, true, true, "");
        // At run time the wizard stops before its pages on hidden UIManager keys (README): JDialogCentered
        // sizes itself by a hidden font key, JWrappingLabel (LocateNew, ExistingNotFound) takes its font
        // from one. The test gives the wizard a fixed size and the labels a font to reach the pages.
        UIManager.put("", new JLabel().getFont());
        try
        {
            JDialogWizard wizard = sizedWizard();
            // addPages puts every page into the wizard; find then takes the first page of each
            // class from the wizard's component tree.
            AvrAddApplianceWizard.addPages(wizard, product, plugIn());
            JPanelAddWizardEnterExistingConfig first = find(wizard, JPanelAddWizardEnterExistingConfig.class);
            JPanelAddWizardEnterNewConfig newConfig = find(wizard, JPanelAddWizardEnterNewConfig.class);

            // the first page: an empty address leads to the search for new appliances
            show(wizard, 7);
            // With the address field still empty, Next on the first page leads to page 4.
            assertEquals(4, first.onNext());

            // the search (its values sit under hidden names) found the stand-in: page 5
            long lo = new IpAddress("127.0.0.1").getLong();
            // Low and high are the same address, so the discover returns only this server's
            // answer, and the combo below gets exactly 1 item.
            AidpDiscoverInfo[] found = new AidpSession(lo, lo).discover();
            wizard.putValue(JPanelAddWizardEnterNewConfig.FOUND, found);
            show(wizard, 5);
            assertEquals(1, newConfig.applianceCombo.getItemCount());
            newConfig.nameField.setText("rack7-new");
            newConfig.addressField.setText("0.0.0.0");
            newConfig.maskField.setText("255.255.255.0");
            newConfig.gatewayField.setText("127.0.0.254");
            assertEquals(5, dismissingMessage(newConfig::onNext));
            newConfig.addressField.setText("127.0.0.1");
            // With a valid address, Next moves to page 6 and stores the chosen discover answer
            // under APPLIANCE.
            assertEquals(6, newConfig.onNext());
            assertSame(found[0], wizard.getValue(JPanelAddWizardEnterNewConfig.APPLIANCE));

            // page 6 configures over AIDP under hidden names; on success it shows page 7, filled in
            show(wizard, 7);
            // Page 7 comes back filled with the address and name entered on page 5.
            assertEquals("127.0.0.1", first.addressField.getText());
            assertEquals("rack7-new", first.nameField.getText());
            // Next now returns 13 after addAppliance has run; the asserts below read the
            // ApplianceInfo the wizard passed to it.
            assertEquals(13, first.onNext());
            assertNotNull(added);
            assertEquals("rack7-new", added.getName());
            assertEquals("127.0.0.1", added.getAddress());
            assertEquals(4, added.getProductID());
            assertEquals(2, added.getNmmID());
            assertEquals("AVR 7", added.getType());
            wizard.dispose();
        }
        finally
        {
            // Removes the entry put above so later tests see the UIManager as before.
            UIManager.put("", null);
        }
    }

    @Test
    void backOnAPageThatStaysGivesTheButtonsBack() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        UIManager.put("", new JLabel().getFont());
        try
        {
            JDialogWizard wizard = sizedWizard();
            try
            {
                CountDownLatch backAsked = new CountDownLatch(1);
                // onNext and onBack both return -1, and onBack also counts the latch down to show
                // that Back reached the page.
                class StayingPage extends JPanel implements InterfaceWizardPanel
                {
                    public int getID() { return 1; }
                    public String getTitle() { return "page"; }
                    public void onInit() { }
                    public void onSetActive() { wizard.setWizardButtons(11); }
                    public int onNext() { return -1; }
                    public int onBack() { backAsked.countDown(); return -1; }
                    public boolean onFinish() { return true; }
                    public void onDestroy() { }
                }
                wizard.addInteriorPage("page", "stays", null, new StayingPage());
                show(wizard, 1);
                // The first JButton in the dialog's tree is taken as Back; its siblings are
                // checked at the end.
                JButton back = find(wizard, JButton.class);
                assertTrue(back.isEnabled());

                // doClick(0) presses and releases without holding the button down, and does so on
                // the event thread.
                SwingUtilities.invokeAndWait(() -> back.doClick(0));
                assertTrue(backAsked.await(30, TimeUnit.SECONDS));
                // An empty invokeAndWait returns only after the events already queued on the event
                // thread have run.
                SwingUtilities.invokeAndWait(() -> { });
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
                // Back may be re-enabled some time after onBack returns, so this waits up to 30
                // seconds in 100 ms steps.
                while (!back.isEnabled() && System.nanoTime() < end)
                {
                    Thread.sleep(100);
                }
                SwingUtilities.invokeAndWait(() -> { });
                // Every button beside Back in the same parent must be enabled again, not Back
                // alone.
                for (Component button : back.getParent().getComponents())
                {
                    assertTrue(button.isEnabled(), "Back, Next and Cancel usable again");
                }
            }
            finally
            {
                wizard.dispose();
            }
        }
        finally
        {
            UIManager.put("", null);
        }
    }

    @Test
    void anInteriorPageShowsTheBannerItIsGiven() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        UIManager.put("", new JLabel().getFont());
        try
        {
            JDialogWizard wizard = sizedWizard();
            try
            {
                // A new icon, so shows can find it by identity without hitting any other label's
                // icon.
                ImageIcon banner = new ImageIcon(new BufferedImage(49, 49, BufferedImage.TYPE_INT_RGB));
                wizard.addInteriorPage("page", "with a banner", banner, new JPanelWizardTemplate(wizard, 1, "page"));
                assertTrue(shows(wizard, banner));
            }
            finally
            {
                wizard.dispose();
            }
        }
        finally
        {
            UIManager.put("", null);
        }
    }

    @Test
    void aCompletedConnectionIsReportedWithoutDelay()
    {
        JPanelAddWizardConfiguringNew$ConnectionCompletion completion =
            new JPanelAddWizardConfiguringNew$ConnectionCompletion(null);
        // Completing before the wait leaves the wait nothing to block on, so it must return true
        // well inside the 9-second check.
        completion.connectionComplete();
        long start = System.nanoTime();
        assertTrue(completion.waitUntilConnectionComplete(1000));
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(9), "returned within the step bound");
    }

    @Test
    void deletingFromTheSortedSwitchListDeletesTheSwitchTheUserSelected() throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        UIManager.put("", new JLabel().getFont());
        JDialogWizard wizard = null;
        try
        {
            wizard = sizedWizard();
            JPanelAddWizardEnterSwitchConfig page = new JPanelAddWizardEnterSwitchConfig(wizard, 12, "");
            // the rips the page reads back after a delete sit under a hidden name
            wizard.putValue("", new AvrRipInfo[0]);
            // Added in the order gamma, alpha, beta; sorting changes only the view, while the
            // model keeps this insertion order.
            for (String name : new String[] { "1:gamma", "1:alpha", "1:beta" })
            {
                page.existingSwitchesModel.addSwitch(new AvrSwitchInfo(name, "", 0, 0, new String[0]));
            }
            SwingUtilities.invokeAndWait(() -> {
                // Sorted by column 0, alpha comes first in the view, and it is selected while it
                // sits in the model's second position.
                page.existingTable.sortTableData(0);
                page.existingTable.setRowSelectionInterval(0, 0);
            });
            assertEquals("alpha", page.existingTable.getValueAt(0, 0));

            // the user confirms the delete
            CompletableFuture<Void> deleted = new CompletableFuture<>();
            // invokeLater, not invokeAndWait: the confirmation box blocks this event-thread call
            // until it is answered, and the test thread must answer it.
            SwingUtilities.invokeLater(() -> {
                page.jButtonDelete_actionPerformed(null);
                deleted.complete(null);
            });
            // Every 100 ms for up to 300 rounds, each showing dialog that holds a JOptionPane is
            // answered YES.
            for (int i = 0; i < 300 && !deleted.isDone(); i++)
            {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows())
                    {
                        JOptionPane pane = window instanceof JDialog && window.isShowing()
                            ? find((JDialog) window, JOptionPane.class) : null;
                        if (pane != null)
                        {
                            pane.setValue(JOptionPane.YES_OPTION);
                        }
                    }
                });
            }
            // Throws if the delete has not finished within 5 more seconds.
            deleted.get(5, TimeUnit.SECONDS);

            StringBuilder left = new StringBuilder();
            for (Object switchInfo : page.existingSwitchesModel.getTableData())
            {
                left.append(((AvrSwitchInfo) switchInfo).getSwitchName()).append(' ');
            }
            // Only alpha is gone and gamma, beta keep their model order, so the selected sorted
            // row was mapped back to the right model entry.
            assertEquals("1:gamma 1:beta ", left.toString());
        }
        finally
        {
            UIManager.put("", null);
            if (wizard != null)
            {
                wizard.dispose();
            }
        }
    }

    /** A wizard of fixed size: JDialogCentered sizes itself by a hidden font key. */
    static JDialogWizard sizedWizard() throws Exception
    {
        return new JDialogWizard(null)
        {
            public Dimension getPreferredSize()
            {
                return new Dimension(600, 400);
            }
        };
    }

    static void show(JDialogWizard wizard, int page) throws Exception
    {
        wizard.showPage(page);
        // An empty invokeAndWait waits until the events queued by showPage have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Runs a step off the event thread, as the wizard's Next thread or the window's Apply runs it,
     * closing on the event thread the message boxes that open meanwhile; windows that were showing
     * before are left alone.
     */
    static <T> T dismissingMessage(Supplier<T> step) throws Exception
    {
        List<Window> before = Arrays.asList(Window.getWindows());
        // supplyAsync runs the step on the common pool, so a message box it opens does not block
        // the test thread.
        CompletableFuture<T> result = CompletableFuture.supplyAsync(step);
        while (!result.isDone())
        {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
            {
                if (!before.contains(window) && window instanceof JDialog && window.isShowing()
                    && find((JDialog) window, JOptionPane.class) != null)
                {
                    // dispose is queued on the event thread; the loop goes on until the step
                    // returns.
                    SwingUtilities.invokeLater(window::dispose);
                }
            }
        }
        // A failure of the step comes out of get wrapped in ExecutionException.
        return result.get();
    }

    static boolean shows(Container container, Icon icon)
    {
        for (Component c : container.getComponents())
        {
            // Icons are compared by identity. Any component that is a Container is searched in
            // turn, so nested labels are found too.
            if (c instanceof JLabel && ((JLabel) c).getIcon() == icon
                || c instanceof Container && shows((Container) c, icon))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search; returns the first component of the type in tree order, or null if there
     * is none.
     */
    static <T> T find(Container container, Class<T> type)
    {
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c))
            {
                return type.cast(c);
            }
            if (c instanceof Container)
            {
                T inner = find((Container) c, type);
                if (inner != null)
                {
                    return inner;
                }
            }
        }
        return null;
    }
}
