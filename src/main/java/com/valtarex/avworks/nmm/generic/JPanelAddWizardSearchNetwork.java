package com.valtarex.avworks.nmm.generic;

import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardSearchNetwork extends JPanel implements InterfaceWizardPanel, InterfaceSnmpConstants
	{
	//  --------------------------------------------------------------- 
	//  CLASS VARIABLES 
	//  --------------------------------------------------------------- 
	static ResourceManager resourceManager = ResourceManager.getManager( decode("") );
	static boolean k;

	//  --------------------------------------------------------------- 
	//  INSTANCE VARIABLES 
	//  --------------------------------------------------------------- 
	JWrappingLabel messageLabel = new JWrappingLabel();
	JWrappingLabel waitLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();
	JProgressBar progressBar = new JProgressBar();

	private JDialogWizard wizard = null;
	private int id = -1;
	private String title = "";
	private GenericNmmInterface nmmInterface = null;
	private Object [] messageArgs = { decode("") };


	//=================================================================
	// METHOD:	JPanelAddWizardSearchNetwork
	/**
	*		Constructs the Appliance Search Page for the 
	*		Add Appliance Wizard.
	*		
	*	@param	wizard		The wizard that is displaying this page.
	*	@param	id				The integer identifier for this page.
	*	@param	title				The label to use for this page.
	*	@param	nmmInterface	The Nmm interface to be used for all
	*								communications with the Nmm.
	*	@exception	ExceptionConstructorFailed    Thrown when there was an error
	*	                                          creating the instance
	*/
	//=================================================================
	public JPanelAddWizardSearchNetwork( JDialogWizard wizard, int id, String title, GenericNmmInterface nmmInterface ) throws ExceptionConstructorFailed
		{
		this.wizard = wizard;
		this.id = id;
		this.title = title;
		this.nmmInterface = nmmInterface;

		this.messageArgs = (Object [])this.wizard.getValue( decode("") );

		// Create the Gui Components.

		try
			{
			jbInit();
			}
		catch ( Exception exception )
			{
			Trace.logError
				(
				decode(""),
				decode("")
				);

			throw new ExceptionConstructorFailed();
			}

		// Allow subclass to complete initialization.

		this.onInit();

		this.wizard.pack();
		}


	//=================================================================
	// METHOD:	jbInit()
	/**
	*	Builds the GUI for the Page.
	*/
	//=================================================================
	void jbInit() throws Exception
		{
		messageLabel.setText( MessageFormat.format( resourceManager.getString(decode("")), this.messageArgs ) );
		this.setLayout( this.layout );
		waitLabel.setText( resourceManager.getString(decode("")) );
		this.add( messageLabel, new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		this.add( waitLabel, new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 0, 0 ), 0, 0 ) );
		this.add( progressBar, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 0, 0, 0 ), 150, 0 ) );
		}


	//=================================================================
	// METHOD:	getTitle()
	/**
	*	Retrieves the label to use for this page.
	*/
	//=================================================================
	public String getTitle()
		{
		return this.title;
		}


	//=================================================================
	// METHOD:	getID()
	/**
	*	Retrieves the integer identifier for this page.
	*/
	//=================================================================
	public int getID()
		{
		return this.id;
		}


	//=================================================================
	// METHOD:	onInit()
	/**
	*	Performs any initialization steps necessary for this page.  This
	*	method is called by the constructor.
	*	
	*/
	//=================================================================
	public void onInit()
	   {
	   // Nothing to do here (See onSetActive method.)
	   }

	//=================================================================
	// METHOD:	onSetActive()
	/**
	*	Called when this page is set as the active page in the wizard.
	*/
	//=================================================================
	public void onSetActive()
		{
		Trace.logInfo
			(
			decode(""),
			decode("")
			);

		// Perform all the Gui actions on the AWT event dispatcher thread.
		SwingUtilities.invokeLater
			(
			new Runnable()
				{
				public void run()
					{
					// Set the wizard buttons for the search.
					wizard.setWizardButtons( 8 );
					wizard.setDefaultButton( 8 );

					// Tell the user what is happening.
					setStatusMessage( MessageFormat.format( resourceManager.getString(decode("")), messageArgs ) );

					// Initialize the progress bar and start it animating
					progressBar.setMinimum(0);
					progressBar.setMaximum(15);
					progressBar.setValue(0);

					// Get the address and community string from the wizard.
					IpAddress ipAddress = (IpAddress)wizard.getValue( decode("") );
					String community = (String)wizard.getValue( decode("") );

					// Start the SNMP interrogation
					Thread threadSearch = new JPanelAddWizardSearchNetwork$ThreadSearch( JPanelAddWizardSearchNetwork.this, ipAddress.getString(), community );
					Trace.logInfo
						(
						decode(""),
						decode("")
						);
					threadSearch.start();
					}
				}
			);
		}

	//=================================================================
	// METHOD:	onNext()
	/**
	*	Called when the user clicks the 'Next' button.
	*/
	//=================================================================
	public int onNext()
		{
		// Return -1 to accept the default.
		return -1;
		}


	//=================================================================
	// METHOD:	onBack()
	/**
	*	Called when the user clicks the 'Back' button.
	*/
	//=================================================================
	public int onBack()
		{
		// Return -1 to accept the default.
		return -1;
		}


	//=================================================================
	// METHOD:	onFinish()
	/**
	*	Called when the user clicks the 'Finish' button.
	*/
	//=================================================================
	public boolean onFinish()
		{
		return true;
		}


	//=================================================================
	// METHOD:	onDestroy()
	/**
	*	Called when this page is about to be removed.
	*/
	//=================================================================
	public void onDestroy()
		{
		Trace.logInfo
			(
			decode(""),
			decode("")
			);

		//### NOTE: If a thread was started to perform the searching
		//### this thread must be stopped.
		}


	//=================================================================
	// METHOD:	setStatusMessage()
	/**
	*	Displays the given message in the message label.
	*/
	//=================================================================
	public void setStatusMessage( final String message )
		{
		// Perform all the Gui actions on the AWT event dispatcher thread.

		SwingUtilities.invokeLater
			(
			new Runnable()
				{
				public void run()
					{
					messageLabel.setText( message );
					}
				}
			);
		}


	//=================================================================
	// METHOD:	setProgress()
	/**
	*	Sets the progress bar to the value assigned.  Values
	*	above the maximum are shown as the maximum.
	*	@param	percentComplete	The new percent complete to display
	*/
	//=================================================================
	public void setProgress( final int percentComplete )
		{
		// Perform all the Gui actions on the AWT event dispatcher thread.

		SwingUtilities.invokeLater
			(
			new Runnable()
				{
				public void run()
					{
					int maximum = progressBar.getMaximum();

					if( percentComplete <= maximum )
						{
						Trace.logInfo
							(
							decode(""),
							decode("") + percentComplete
							);

						progressBar.setValue( percentComplete );

						return;
						}

					Trace.logInfo
						(
						decode(""),
						decode("") + percentComplete
						);

					progressBar.setValue( maximum );
					}
				}
			);
		}


	//=================================================================
	// METHOD:	getWizard()
	/**
	*	Retrieves the wizard that is displaying this page.
	*/
	//=================================================================
	JDialogWizard getWizard()
		{
		return this.wizard;
		}


	//=================================================================
	// METHOD:	getMessageArgs()
	/**
	*	Retrieves the arguments used to format the page messages.
	*/
	//=================================================================
	Object [] getMessageArgs()
		{
		return this.messageArgs;
		}


	//=================================================================
	// METHOD:	getNmmInterface()
	/**
	*	Retrieves the Nmm interface used by this page.
	*/
	//=================================================================
	GenericNmmInterface getNmmInterface()
		{
		return this.nmmInterface;
		}


	//=================================================================
	// METHOD:	decode()
	/**
	*	Reverses the XOR scrambling applied to a string constant.
	*/
	//=================================================================
	private static String decode( String text )
		{
		char [] chars = text.toCharArray();
		for ( int index = 0; index < chars.length; index++ )
			{
			int key;
			switch ( index % 5 )
				{
				case 0:
					key = 96;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 89;
					break;
				}
			chars[index] = (char)( chars[index] ^ key );
			}
		return new String( chars );
		}
	}
