/*
 * Builds a five-page add-appliance dialog wizard for one product code, shows it, and returns
 * whether back was pressed. showWizard looks up the product, stores the branding name and
 * ProductInfo in the wizard, then adds four numbered interior pages and a completion page. Pages
 * can report a back press through setBackPressed into a shared static flag; showWizard clears it
 * before showing and reads it after the dialog closes. The static mode value is read once per call
 * and decides whether a flag on the network search page is toggled afterwards.
 */
package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * This class uses the JDialogWizard class and wizard pages 
 * to create a series of pages (JPanels) in a wizard. A call to the
 * static showWizard() method will display the wizard and
 * return the back pressed state recorded while the wizard was shown
 *
 */
@SuppressWarnings("unchecked")
public class GenericAddApplianceWizard
{

    /**
     * Created at class load and shared by every call; all page titles and texts are looked up from
     * it by key, and most are MessageFormat patterns filled with the appliance name as {0}.
     */
    static ResourceManager resources =
            ResourceManager.getManager(unscramble(""));

    /**
     * Static, so one value is shared across every wizard shown; showWizard resets it to false
     * before each run and returns its value after the dialog is disposed.
     */
    private static boolean backPressed = false;

    /**
     * Starts null and is filled on the first showWizard call through classForName; later calls
     * reuse the cached Class to load the completion page image.
     */
    static Class resourceClass;
    
    /**
     * Copied into a local at the start of showWizard; zero skips the toggle of
     * JPanelAddWizardSearchNetwork.k and any other value toggles it once the wizard succeeds.
     */
    public static int mode;
    public static int d;

    /**
     * This method builds and shows the wizard
     * 
     * @param owner
     *            frame that may or may not own this wizard
     * @param productCode
     *            code of the product to add
     * @param nmmInterface
     *            interface passed to the network search page
     */
    public static boolean showWizard(Frame owner, int productCode, GenericNmmInterface nmmInterface)
            throws ExceptionRequestFailed
    {
        // Taking a copy means a change to mode made while the wizard is open does not alter which
        // branch runs after it closes.
        int m = mode;
        Trace.logInfo(unscramble(""),
                      unscramble("") + productCode);
        JDialogWizard w;
        String prodName = AVWorksBranding.getApplianceName(true);
        // Formatted once here and passed to every page and to the completion page as their shared
        // heading text.
        String prodNameAndDesc = MessageFormat.format(resources.getString(unscramble("")),new Object[] { prodName });

        // reset the back pressed flag before showing the wizard
        backPressed = false;
        boolean backPress;
        // add appliance wizard
        try
        {

            Trace.logInfo(unscramble(""),
                          unscramble(""));
            // A lookup failure, or a null result that makes getName throw, ends up in the catch
            // block below and is rethrown as ExceptionRequestFailed.
            ProductInfo productInfo = ProductsDb.getProductInfo(productCode);
            
            String productName = productInfo.getName();
            Trace.logInfo(unscramble(""),
                          unscramble("") + productName);


            Trace.logInfo(unscramble(""),
                          unscramble(""));
            // instantiate wizard
            w = new JDialogWizard(owner);
            
            // sets the appliance name arguments in the wizard.  
            w.putValue(unscramble(""), new Object[] { prodName });

            // the product info of the appliance being added is placed into the
            // wizard
            w.putValue(unscramble(""), productInfo);
            Trace.logInfo(unscramble(""),
                          unscramble(""));
           
            // add IP wizard page
            JPanelAddWizardEnterApplianceIP ipPanel =  
                    new JPanelAddWizardEnterApplianceIP( w, 1, prodNameAndDesc );
            // The first text is the formatted resource string with one space appended through the
            // StringBuffer; the image argument is null.
            w.addInteriorPage( new StringBuffer(MessageFormat.format(resources.getString(unscramble("")),
                                                                                        new Object[] { prodName })).append(' ').toString(),
                               MessageFormat.format(resources.getString(unscramble("")),
                                                    new Object[] { prodName }),
                               null, ipPanel);



            // add name wizard page
            Trace.logInfo(unscramble(""),
                          unscramble(""));
            JPanelAddWizardEnterApplianceName applianceNamePanel =
                    new JPanelAddWizardEnterApplianceName(w, 2, prodNameAndDesc );

            w.addInteriorPage( new StringBuffer(MessageFormat.format(resources.getString(unscramble("")),
                                                                                        new Object[] { prodName })).append(' ').toString(),
                               MessageFormat.format(resources.getString(unscramble("")),
                                                    new Object[] { prodName }),
                               null, applianceNamePanel);

            // add network search wizard page
            Trace.logInfo(unscramble(""),
                          unscramble(""));
            JPanelAddWizardSearchNetwork addWizardSearchNetwork =
                    new JPanelAddWizardSearchNetwork(w, 3, prodNameAndDesc, nmmInterface);

            w.addInteriorPage(resources.getString(unscramble("")),
                              MessageFormat.format(resources.getString(unscramble("")),
                                                   new Object[] { prodName }),
                              null, addWizardSearchNetwork);


            // add appliance not found wizard page
            Trace.logInfo(unscramble(""),
                          unscramble(""));
            JPanelAddWizardApplianceNotFound addWizardApplianceNotFound =
                new JPanelAddWizardApplianceNotFound( w, 
                                                      4, prodNameAndDesc );

            w.addInteriorPage(resources.getString(unscramble("")),
                              MessageFormat.format(resources.getString(unscramble("")),new Object[] { prodName }),
                              null, addWizardApplianceNotFound);

            // add finish wizard page
            Trace.logInfo(unscramble(""),
                          unscramble(""));

            // The ternary loads resourceClass only when it is still null and then resolves the
            // image resource relative to that class.
            w.addCompletionPage( 5,
                                 prodNameAndDesc,
                                 new ImageIcon((resourceClass == null ?
                                                (resourceClass = classForName(unscramble(""))) :
                                                resourceClass).getResource(unscramble(""))));

            // The five values are stored in the order setFinishPageValues receives them, so
            // swapping arguments changes which wizard key each one lands under.
            setFinishPageValues(w,
                                MessageFormat.format(resources.getString(unscramble("")),
                                                     new Object[] { prodName }),
                                new Boolean(true),
                                MessageFormat.format(resources.getString(unscramble("")),
                                                     new Object[] { prodName }),
                                resources.getString(unscramble("")),
                                new Integer(4));


            Trace.logInfo(unscramble(""),
                          unscramble(""));
            // Packing before the first page is shown sizes the dialog to its pages.
            w.pack();
            w.showPage( 1 );

            // display dialog wizard
            w.setVisible(true);
            
            Trace.logInfo(unscramble(""),
                          unscramble(""));
            // The back-press flag is read only after the dialog has been shown and disposed, so it
            // holds whatever the pages set during the run.
            w.dispose();
            
            backPress = backPressed; //save this state to return

            // When mode was zero the result is logged if back was pressed and then taken again
            // from the shared flag.
            if(m==0)
            {
	            if(backPress)
	            {
	               Trace.logInfo(unscramble(""), unscramble(""));
	            }
	            
	            backPress = backPressed;
            }

        }
        catch(Exception e)
        {
            // Any exception from lookup, page construction or display is logged and wrapped, so
            // the toggle below and the return are skipped.
            Trace.logError(unscramble(""),
                           unscramble(""),
                           e);
            throw new ExceptionRequestFailed(e);
        }
        
		if(m!=0)
		{
			// Each successful call with nonzero mode inverts the flag, so two such calls leave it
			// as it was.
			JPanelAddWizardSearchNetwork.k = !JPanelAddWizardSearchNetwork.k;
		}

		return backPress;

    }

    //==========================
    //========UTILITY METHODS============
    //==========================

    public static void main(String[] args)
    {
        // make everything look pretty
        try
        {
            // A look-and-feel failure is only printed; the wizard still runs with the default
            // look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        Trace.startLogging(null);

        try
        {
            // Started before the wizard because showWizard reads product and branding data; the
            // finally block shuts it down even if the wizard fails.
            AVWorksService.start();

            JFrame f = new JFrame();

            // Runs the wizard for product code 1 against a fresh frame; the returned back-press
            // value is ignored.
            showWizard(f, //owner frame
                       1, //product code
                       new GenericNmmInterface(1000000, f)); //arguments
        }
        catch(Exception e)
        {
            Trace.logError(unscramble(""),
                           unscramble(""));
        }
        finally
        {
            AVWorksService.shutdown();
        }

        // Forces exit because the created JFrame and Swing threads would otherwise keep the JVM
        // running.
        System.exit(0);

    }

    static public void setBackPressed(boolean value)
    {
    	// Pages can call this while the wizard is open; the value is read by showWizard after the
    	// dialog closes.
    	backPressed = value;
    }
    
    // ==================================
    // Set a few values for the finish page
    // ==================================
    static public void setFinishPageValues( JDialogWizard w, 
										      Object a, 
										      Object b, 
										      Object c, 
										      Object d, 
										      Object e )
    {
		// Each argument goes under its own key in the order a to e; the wizard owns the values
		// afterwards.
		w.putValue( unscramble(""), a );
		w.putValue( unscramble(""), b );
		w.putValue( unscramble(""), c );
		w.putValue( unscramble(""), d );
		w.putValue( unscramble(""), e );
    }
    
    
    //==========================
    //========HELPER METHODS============
    //==========================

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Rethrown as an unchecked error with the original as its cause, so callers such as
            // the ternary in showWizard need no try block.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    // decodes a scrambled string by xoring each char with a repeating five value key
    private static String unscramble(String s)
    {
        // Works on a copy of the characters, so the input string is left unchanged.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // The key repeats every five characters: index 0 uses 96, index 6 uses 79 because 6 %
            // 5 is 1, and index 9 uses 91 through the default branch.
            switch (i % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 91;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this method twice returns the
            // input; keys below 128 change only the low seven bits of each char.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
