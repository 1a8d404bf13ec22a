package com.valtarex.avworks.nmm.avr;

/**
 * Copies one file of the appliance (1 = configuration, 2 = user database) to or from a local
 * file through JDialogFileSelection (the AMP tools Read / Write Configuration and Read / Write
 * User Database).
 */
public class AvrApplianceFileIO
{
    protected AmpControllerAvr amp;

    protected int fileType;

    public AvrApplianceFileIO(AmpControllerAvr amp, int fileType)
    {
        this.amp = amp;
        this.fileType = fileType;
    }

    /**
     * Reads the appliance's file into a local file the user picks.
     */
    public void readFile() throws Exception
    {
        showDialog(false);
    }

    /**
     * Writes a local file the user picks to the appliance.
     */
    public void writeFile() throws Exception
    {
        showDialog(true);
    }

    private void showDialog(boolean writing)
    {
        JDialogFileSelection dialog = new JDialogFileSelection(amp, fileType, writing);
        dialog.setLocationRelativeTo(amp.getMainFrame());
        dialog.setVisible(true);
    }
}
