/*
 * Builds a read-only two-column table model of name and version pairs read from the manifests of
 * jar files in the process's working directory. The constructor scans that directory once, opens
 * each regular file as a jar and collects the rows in versionRows, and the table-model methods
 * only read that list. The attribute names and the headers come from a five-entry strings table
 * that the static block fills before any instance exists.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.renderers.NameValue;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.table.AbstractTableModel;

class JDialogAbout$AbstractTableModelVersion extends AbstractTableModel {

    public JDialogAbout$AbstractTableModelVersion(JDialogAbout dialog)
    {
            super();
            this.dialog = dialog;
            // new File("") resolved with getAbsoluteFile() names the working directory, so the
            // result depends on where the JVM was started. Only the directory's direct entries are
            // examined; there is no recursion.
            File files[] = (new File("")).getAbsoluteFile().listFiles();
            for(int i = 0; i < files.length; i++)
            {
                    // Directories and other non-regular entries are skipped before any attempt to
                    // open them.
                    if(!files[i].isFile())
                            continue;
                    try
                    {
                            // A file that is not a readable jar, or whose getManifest() returns
                            // null because it has no manifest, throws inside this block. The catch
                            // skips that file, so one bad file does not stop the scan.
                            Manifest manifest = (new JarFile(files[i])).getManifest();
                            Attributes attributes = manifest.getMainAttributes();
                            // The version is first looked up under strings[3] in the main section.
                            // The per-entry sections are searched under strings[2] only when that
                            // lookup returns null.
                            String version = attributes.getValue(strings[3]);
                            if(version == null)
                            {
                                    // The first entry section that holds a version wins and is
                                    // kept in attributes; sections without one reset attributes to
                                    // null, so if none matches, no row is added. If the manifest
                                    // has no entry sections at all, the loop never runs,
                                    // attributes stays the main section, and a row can be added
                                    // with a null version.
                                    Iterator iterator = manifest.getEntries().values().iterator();
                                    while(iterator.hasNext())
                                    {
                                            attributes = (Attributes)iterator.next();
                                            version = attributes.getValue(strings[2]);
                                            if(version != null)
                                                    break;
                                            attributes = null;
                                    }
                            }
                            if(attributes != null)
                            {
                                    // The name is read from the same section that supplied the
                                    // version, and a section without a name adds no row. For
                                    // example, a main section with a version but no name yields
                                    // nothing, even if an entry section has both.
                                    String name = attributes.getValue(strings[4]);
                                    if(name != null)
                                            versionRows.addElement(new NameValue(name, version));
                            }
                    }
                    catch(Exception ignored) { }
            }
    }

    public int getRowCount()
    {
            return versionRows.size();
    }

    public int getColumnCount()
    {
            return columnNames.length;
    }

    public String getColumnName(int col)
    {
            return columnNames[col];
    }

    /**
     * Column 0 is the name and any other index returns the version.
     */
    public Object getValueAt(int row, int col)
    {
            NameValue entry = (NameValue)versionRows.elementAt(row);
            if(col == 0)
                    return entry.getName();
            else
                    return (String)entry.getValue();
    }

    String columnNames[] = {
            strings[1], strings[0]
    };
    Vector versionRows = new Vector();
    final JDialogAbout dialog;
    private static final String strings[];

    // Decodes the obfuscated string table
    static
    {
            String decoded[] = new String[5];
            String target[] = decoded;
            int index = 0;
            String encoded = "";
            int state = -1;
            // The default branch (state -1) fills slot 0, states 0, 1 and 2 fill slots 1 to 3 and
            // advance, and state 3 fills slot 4 and ends the loop, so each slot of the five-entry
            // table is written once. Characters are XORed with a key picked by position modulo 5,
            // and the result is interned.
            while(true)
            {
                    char chars[] = encoded.toCharArray();
                    for(int pos = 0; pos < chars.length; pos++)
                    {
                            int key;
                            switch(pos % 5)
                            {
                            case 0: key = 79; break;
                            case 1: key = 33; break;
                            case 2: key = 8; break;
                            case 3: key = 95; break;
                            default: key = 91; break;
                            }
                            chars[pos] = (char)(chars[pos] ^ key);
                    }
                    String value = new String(chars).intern();
                    switch(state)
                    {
                    case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue;

                    case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue;

                    case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue;

                    case 3:
                            target[index] = value;
                            break;

                    default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue;
                    }
                    break;
            }
            strings = decoded;
    }

}
