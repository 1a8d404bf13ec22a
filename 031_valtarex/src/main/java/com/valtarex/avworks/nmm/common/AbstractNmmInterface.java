package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;

import java.awt.Frame;

/**
 * Base of the appliance plug-ins (NMMs). NmmDb.loadNmms creates each plug-in through its
 * (int nmmID, Frame parentFrame) constructor.
 */
public abstract class AbstractNmmInterface implements InterfaceAVWorksNMM
{
    protected int nmmID;

    // parent frame for the plug-in's dialogs and wizards
    protected Frame d;

    public AbstractNmmInterface(int nmmID, Frame parentFrame)
    {
        this.nmmID = nmmID;
        this.d = parentFrame;
    }
}
