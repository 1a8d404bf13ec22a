/*
 * A Swing file filter that accepts every directory and every file whose lower-cased name ends with
 * the lower-cased extension given at construction. It also keeps the description shown in the
 * chooser's filter list and the dialog that created it.
 */
package com.valtarex.lib.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class JFileChooserDialog$FileFilterInfo extends FileFilter
{

final JFileChooserDialog owner;

private String description = null;
private String extension  = null;

public JFileChooserDialog$FileFilterInfo( JFileChooserDialog owner, String extension,
                                      String description )
{
	super();
	this.owner = owner;
	
	this.description = description;
	// The extension is lower-cased once here so that accept can compare it directly with the
	// lower-cased file name; a null extension throws NullPointerException at this call.
	this.extension = extension.toLowerCase();
}

public String getDescription()
{
	return description;
}

public String getExtension()
{
	return extension;
}

public boolean accept( File f)
{
	if ( f == null)
	{
		return false;
	}
	
	if ( f.isDirectory())
	{
		return true;
	}
	
	String myExt = f.getName().toLowerCase();
	
	return myExt.endsWith( this.extension);
}

}
