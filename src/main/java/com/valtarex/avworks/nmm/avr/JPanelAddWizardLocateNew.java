/*
 * Wizard page that shows a formatted message, a description and a progress bar. The static
 * initializer fills the strings table and the resource manager before any instance exists. The
 * constructor reads its message arguments from the wizard and then lays out the components. When
 * the page becomes active, it queues a search-start runnable on the Swing event thread.
 * setProgress lets another thread, such as ThreadProgress, move the bar by routing every update
 * through the event queue.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelAddWizardLocateNew extends JPanel implements InterfaceWizardPanel
{
	////////////////////////////////////////////////////////////////////////////

	static ResourceManager resources;

	private JDialogWizard wizard = null;
	private int pageId = -1;
	private String title = "";
	/**
	 * This reads strings[3] safely because the static initializer finishes before any instance
	 * field is set. The constructor then replaces this default.
	 */
	private Object[] messageArgs = new Object[] {strings[3]};

	////////////////////////////////////////////////////////////////////////////

	JWrappingLabel messageLabel = new JWrappingLabel();
	JWrappingLabel descriptionLabel = new JWrappingLabel();
	GridBagLayout layout = new GridBagLayout();
	JProgressBar progressBar = new JProgressBar();

	////////////////////////////////////////////////////////////////////////////

	public JPanelAddWizardLocateNew( JDialogWizard wizard, int pageId, String title ) throws ExceptionConstructorFailed
	{
		this.wizard = wizard;
		this.pageId = pageId;
		this.title = title;
		// The wizard's stored value replaces the default arguments. It must be an Object[] for the
		// cast to work.
		messageArgs = (Object[]) this.wizard.getValue( strings[0] );

		try
		{
			// A failure here is logged and reported as ExceptionConstructorFailed, so no
			// half-built page is returned.
			jbInit();
		}
		catch( Exception e )
		{
			Trace.logError( strings[2], strings[1] );
			throw new ExceptionConstructorFailed();
		}

		onInit();
	}

	void jbInit() throws Exception
	{
		// MessageFormat puts messageArgs into the numbered placeholders of the resource text, so
		// {0} takes messageArgs[0].
		messageLabel.setText( MessageFormat.format( resources.getString( strings[5] ), messageArgs ) );
		setLayout( layout );
		descriptionLabel.setText( resources.getString( strings[4] ) );

		add( messageLabel, new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		add( descriptionLabel, new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 12, 0, 0, 0 ), 0, 0 ) );
		// The three components stack in column 0, rows 0 to 2, with 12-pixel top gaps. An ipadx of
		// 150 widens the bar. A weighty of 0.5 gives this row the spare height, and NORTH keeps
		// the bar pinned under the description.
		add( progressBar, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 0, 0, 0 ), 150, 0 ) );
	}

	////////////////////////////////////////////////////////////////////////////

	public String getTitle()
	{
		return title;
	}

	////////////////////////////////////////////////////////////////////////////

	public int getID()
	{
		return pageId;
	}

	////////////////////////////////////////////////////////////////////////////

	public void onInit()
	{
	}

	////////////////////////////////////////////////////////////////////////////

	public void setProgress( final int value )
	{
		// Swing components must change only on the event thread, and this method may be called
		// from a background thread.
		SwingUtilities.invokeLater( new JPanelAddWizardLocateNew$ProgressBarUpdateRunnable( this, value ) );
	}

	////////////////////////////////////////////////////////////////////////////

	public void onSetActive()
	{
		SwingUtilities.invokeLater( new JPanelAddWizardLocateNew$StartSearchRunnable( this ) );
	}

	////////////////////////////////////////////////////////////////////////////

	public int onNext()
	{
		// Returns -1 rather than a page ID.
		return -1;
	}

	////////////////////////////////////////////////////////////////////////////

	public int onBack()
	{
		// Going back is left to the wizard's record of the previous page.
		return wizard.getPreviousPageID();
	}

	////////////////////////////////////////////////////////////////////////////

	public boolean onFinish()
	{
		return true;
	}

	////////////////////////////////////////////////////////////////////////////

	public void onDestroy()
	{
	}

	////////////////////////////////////////////////////////////////////////////

	// Gives the helper runnables access to the wizard.
	static JDialogWizard getWizard( JPanelAddWizardLocateNew panel )
	{
		return panel.wizard;
	}

	////////////////////////////////////////////////////////////////////////////

	private static final String strings[];

	// Decodes the string table and loads the resource bundle.
	static
	{
		// There are six slots. Each pass of the loop fills one slot, in order 0 through 5.
		String tmp[] = new String[6];
		String arrayName[] = tmp;
		int separator = 0;
		String s = "";
		// Phase -1 sends the first pass to the default case, which fills slot 0. Phases 0 to 4
		// then fill slots 1 to 5.
		int phase = -1;
		while (true)
		{
			int current = phase;
			char deciphered[] = s.toCharArray();
			int ofs = 0;
			int len = deciphered.length;
			for(; len > ofs; ofs++)
			{
				char enc = deciphered[ofs];
				// The key cycles by position mod 5. For example, offset 7 gives 7 % 5 = 2, so key
				// 50. XOR with the same key reverses itself.
				deciphered[ofs] = (char) (enc ^ (ofs % 5 == 0 ? 49 : ofs % 5 == 1 ? 85 : ofs % 5 == 2 ? 50 : ofs % 5 == 3 ? 59 : 122));
			}

			s = new String(deciphered);
			s = s.intern();
			switch (current)
			{
			case 0:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 2;
				phase = 1;
				s = "";
				continue;

			case 1:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 3;
				phase = 2;
				s = "";
				continue;

			case 2:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 4;
				phase = 3;
				s = "";
				continue;

			case 3:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 5;
				phase = 4;
				s = "";
				continue;

			case 4:
			{
				arrayName[separator] = s;
				// The table is published only after slot 5 is filled.
				strings = tmp;
				char bundleName[] = "".toCharArray();
				int bundleOfs = 0;
				int bundleLen = bundleName.length;
				for(; bundleLen > bundleOfs; bundleOfs++)
				{
					char enc = bundleName[bundleOfs];
					bundleName[bundleOfs] = (char) (enc ^ (bundleOfs % 5 == 0 ? 49 : bundleOfs % 5 == 1 ? 85 : bundleOfs % 5 == 2 ? 50 : bundleOfs % 5 == 3 ? 59 : 122));
				}
				// The resource manager is set last, so jbInit can read resources from the first
				// instance on.
				resources = ResourceManager.getManager( new String(bundleName).intern() );
				break;
			}

			default:
				arrayName[separator] = s;
				arrayName = tmp;
				separator = 1;
				phase = 0;
				s = "";
				continue;
			}
			// This break leaves the while loop after case 4. The break in case 4 only leaves the
			// switch.
			break;
		}
	}
}
