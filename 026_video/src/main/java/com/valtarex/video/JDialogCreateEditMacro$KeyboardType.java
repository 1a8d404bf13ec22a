/*
 * Holds one keyboard layout choice: language code, display language and file name, all fixed at
 * construction. toString returns the language, so a list or combo box holding these objects shows
 * the language name. The dialog reads the code and file name through the static accessors.
 */
package com.valtarex.video;

class JDialogCreateEditMacro$KeyboardType {
    private String languageCode;
    private String filename;
    private String language;
    private final JDialogCreateEditMacro dialog;
    
    private JDialogCreateEditMacro$KeyboardType(final JDialogCreateEditMacro dialog, final String languageCode, final String language, final String filename) {
        super();
        this.dialog = dialog;
        this.languageCode = languageCode;
        this.language = language;
        this.filename = filename;
    }
    
    private String getLanguageCode() {
        return this.languageCode;
    }
    
    private String getFilename() {
        return this.filename;
    }
    
    private String getLanguage() {
        return this.language;
    }
    
    @Override
    public String toString() {
        return this.language;
    }
    
    // Give the enclosing dialog access to the private getters
    static String _access$000(final JDialogCreateEditMacro$KeyboardType type) {
        return type.getLanguageCode();
    }
    
    static String _access$100(final JDialogCreateEditMacro$KeyboardType type) {
        return type.getFilename();
    }
    
    /**
     * The extra argument is ignored and only distinguishes this package-visible constructor from
     * the private one.
     */
    JDialogCreateEditMacro$KeyboardType(final JDialogCreateEditMacro dialog, final String languageCode, final String language, final String filename, final JDialogCreateEditMacro$1 accessMarker) {
        this(dialog, languageCode, language, filename);
    }
}
