/*
 * Holds one macro's code, display label and command for the macro dialog, with static accessors
 * codeOf and commandOf that read the private getters.
 */
package com.valtarex.video;

// Referenced classes of package com.valtarex.video:
//            JDialogCreateEditMacro, MacroListSelectionListener

class MacroEntry
{

    private MacroEntry(JDialogCreateEditMacro macroDialog, String code, String label, String command)
    {
        dialog = macroDialog;
        this.code = code;
        this.label = label;
        this.command = command;
    }

    private String getCode()
    {
        return code;
    }

    private String getCommand()
    {
        return command;
    }

    /**
     * Returning the label makes Swing lists and combo boxes that render entries by toString show
     * the label rather than the code.
     */
    @Override
    public String toString()
    {
        return label;
    }

    static String codeOf(MacroEntry entry)
    {
        return entry.getCode();
    }

    static String commandOf(MacroEntry entry)
    {
        return entry.getCommand();
    }

    /**
     * Package-visible way to build an entry, delegating to the private constructor.
     */
    MacroEntry(JDialogCreateEditMacro macroDialog, String code, String label, String command, 
            MacroListSelectionListener listener)
    {
        this(macroDialog, code, label, command);
    }

    private String code;
    private String label;
    private String command;
    final JDialogCreateEditMacro dialog;
}
