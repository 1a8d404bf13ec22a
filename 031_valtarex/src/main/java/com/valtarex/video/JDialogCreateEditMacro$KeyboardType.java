/*
 * Holds three strings given at construction (a language code, a display language and a filename)
 * for the owning dialog. The dialog reads the code and filename through the static _access
 * bridges. The language text is what toString returns.
 */
package com.valtarex.video;

class JDialogCreateEditMacro$KeyboardType  {

	private String getFilename()
	{
		return filename;
	}

	private String getLanguageCode()
	{
		return languageCode;
	}

	private String getLanguage()
	{
		return language;
	}

	/**
	 * Any component that shows this object through toString displays the language text.
	 */
	@Override
	public String toString()
	{
		return language;
	}

	static String _access$000(JDialogCreateEditMacro$KeyboardType type)
	{
		return type.getLanguageCode();
	}

	static String _access$100(JDialogCreateEditMacro$KeyboardType type)
	{
		return type.getFilename();
	}

	final JDialogCreateEditMacro dialog;
	private String languageCode;
	private String language;
	private String filename;

	private JDialogCreateEditMacro$KeyboardType(JDialogCreateEditMacro jdialogcreateeditmacro, String s, String s1, String s2)
	{
		dialog = jdialogcreateeditmacro;
		this.languageCode = s;
		this.language = s1;
		this.filename = s2;
	}

	/**
	 * The listener argument is ignored; this constructor only opens the private one to package
	 * code.
	 */
	JDialogCreateEditMacro$KeyboardType(JDialogCreateEditMacro jdialogcreateeditmacro, String s, String s1, String s2, JDialogCreateEditMacroSelectionListener listener)
	{
		this(jdialogcreateeditmacro, s, s1, s2);
	}
}
