package com.valtarex.avworks.nmm.common;

/**
 * Settings of an outside client program (VNC or RDP viewer): the program's path, its command line
 * (macros are replaced when it is launched) and the launcher's option check box.
 */
public class ThirdPartyInfo
{
    public final String executablePath;
    public final String commandLine;
    public final boolean optionSelected;

    public ThirdPartyInfo(String executablePath, String commandLine, boolean optionSelected)
    {
        this.executablePath = executablePath;
        this.commandLine = commandLine;
        this.optionSelected = optionSelected;
    }
}
