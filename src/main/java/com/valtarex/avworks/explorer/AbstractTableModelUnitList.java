package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.SortArrowIcon;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;
import com.valtarex.lib.util.ReverseComparator;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * This class can be used to create a <code>JTable</code> to display a list of
 * Appliances and Servers
 * </p>
 * 
 * <p>
 * <b>IMPORTANT</b> All multi-threaded support is implemented around the
 * <code>m_objectTableDataAccessLock</code> member variable.
 * <code>m_objectTableDataAccessLock</code> is used in a synchronization block
 * to guarantee the completion of certain operations without race conditions.
 * </p>
 * 
 * <p>
 * When a mouse click event occurs inside the column heading, a new thread is
 * created to sort ascending/descending the data in the table based on the
 * selected column. The comparison algorithm used is based on the class
 * <code>CollationKey</code>.
 * </p>
 * 
 * <p>
 * note: Only one column can be sorted at a time.
 * </p>
 */
public class AbstractTableModelUnitList extends AbstractTableModel {
  // The name of this class
  public static final String CNAME = "AbstractTableModelUnitList";
  
  /**
   * The AbstractButtonHeader mode : None
   */
  public static final int COLUMN_HEADERS_NONE = 0;

  /**
   * The AbstractButtonHeader mode : Name, Type, CF1, CF2 and CF3
   */
  public static final int COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3 = 1;

  /**
   * The AbstractButtonHeader mode : Name, CF1, CF2 and CF3
   */
  public static final int COLUMN_HEADERS_NAME_CF1_CF2_CF3 = 2;

  /**
   * The AbstractButtonHeader mode : Name, Type, CF2 and CF3
   */
  public static final int COLUMN_HEADERS_NAME_TYPE_CF2_CF3 = 3;

  /**
   * The AbstractButtonHeader mode : Name, Type and CF3
   */
  public static final int COLUMN_HEADERS_NAME_TYPE_CF3 = 4;

  /**
   * The column header mode.
   */
  private int m_nColumnHeaderMode = COLUMN_HEADERS_NONE;

  /**
   * The cached strings for the Name, Type, CF1, CF2 and CF3 column headers
   */
  private String m_aszColumnHeadersCache[] = { "", "", "", "", "" };

  /**
   * Constant for the index of the name column header cache
   */
  private static final int COL_HDR_CACHE_NAME = 0;

  /**
   * Constant for the index of the type column header cache
   */
  private static final int COL_HDR_CACHE_TYPE = 1;

  /**
   * Constant for the index of the first custom field column header cache
   */
  private static final int COL_HDR_CACHE_CF1 = 2;

  /**
   * Constant for the index of the second custom field column header cache
   */
  private static final int COL_HDR_CACHE_CF2 = 3;

  /**
   * Constant for the index of the third custom field column header cache
   */
  private static final int COL_HDR_CACHE_CF3 = 4;

  /**
   * The Column Headers
   */
  private String[] m_aszCurrentColumnHeaders = new String[] {};

  /**
   * The List of UnitInfo objects
   */
  private List m_alTableData = new ArrayList();

  /**
   * The List of all the indexes into m_alTableData that point to rows that will
   * be shown in the Table. The elements of this list are Integer objects
   */
  private List m_alViewIndex = new ArrayList();

  /**
   * Contains the mapping between the raw table data index into m_alTableData
   * and the index of that element in the currently display table based on the
   * filters set on the model.
   * 
   * Position: index into m_alTableData. Value: Integer (the index that this
   * row has in the displayed table, or -1 if it is not displayed)
   */
  private List m_alModelIndex = new ArrayList();

  /**
   * A <code>UnitListFilter</code> object which implements a filter that
   * restricts the rows to either appliances only, servers only or both
   * appliances and servers ALL {@link UnitListFilter} for details
   */
  private UnitListFilter m_viewFilter = UnitListFilter.DEFAULT;

  /**
   * A group filter for the row
   */
  private UnitListFilter m_groupFilter = UnitListFilter.DEFAULT;

  /**
   * A search filter for the row
   */
  private UnitListFilter m_searchFilter = UnitListFilter.DEFAULT;

  /**
   * The index of the column which is currently sorted. Keep in mind that the
   * columns can change structure and order depending on the type of headers
   * being displayed. This value starts at column 0 with an Ascending sort.
   * Examine variable m_bAscending to see if this column is sorted Ascending or
   * Descending
   */
  int m_nSortColumn = 0;

  /**
   * The status of the sort in the column being sorted. A value of true means
   * Ascending. Descending otherwise
   */
  boolean m_bAscending = true;

  /**
   * A <code>Collator</code> instance to deal with localization
   */
  private Collator m_collator;

  // obfuscator flags read by the main window pieces; 0 = normal flow
  static int controlFlag = 0;
  static int flowControl = 0;
  static int flowFlag = 0;
  static int flowState = 0;
  static int modeFlag = 0;

  /**
   * The Icon name cell for the first column. Each cell are pointing to the same
   * TableCellIconName instance. We mean here that it will be not possible to
   * update only one cell.
   */
  private TableCellIconName m_tcinIconName = new TableCellIconName();

  /**
   * Object on which a synchronized block is exclusively used for all methods
   * which modify or retrieve table data from the model. Do not hold this or any
   * other lock for any extended period of time
   */
  Object m_objectTableDataAccessLock = new Object();

  /**
   * The <code>JTable</code> for which this model will be applied
   */
  private JTable m_jTable;

  /**
   * Comparator object used to sort the list of Integers in m_alViewIndex (list
   * must be sorted in ascending order).
   * 
   * This comparator assumes the values passed in are Integer objects
   */
  private UnitComparator m_comp = new UnitComparator();

  /**
   * Comparator object used to sort the list of Integers in m_alViewIndex (list
   * must be sorted in descending order)
   * 
   * This comparator assumes the values passed in are Integer objects
   */
  private Comparator m_rvscomp = new ReverseComparator(m_comp);

  /**
   * <code>InternalComparator</code> object used to compare <code>UnitInfo</code>
   * objects.
   */
  private Comparator m_internalComp = new InternalComparator();

  // Cached class objects for the column classes
  static Class tableCellIconNameClass;
  /**
   * Both fields are loaded through loadClass on first use and then reused.
   */
  static Class stringClass;

  public AbstractTableModelUnitList(JTable jTable) throws ExceptionConstructorFailed {
    if (null == jTable) {
      Trace.logError("AbstractTableModelUnitList", "The JTable argument was null");
      throw new ExceptionConstructorFailed();
    }

    m_jTable = jTable;

    m_jTable.setDefaultRenderer(tableCellIconNameClass == null ? tableCellIconNameClass = loadClass(
        "com.valtarex.lib.gui.renderers.TableCellIconName") : tableCellIconNameClass,
        new DefaultTableCellRendererIconName());
    // The header renderer must be installed before the mouse listener is created, because the
    // listener casts the header's default renderer to JButtonHeaderRenderer.
    jTable.getTableHeader().setDefaultRenderer(new JButtonHeaderRenderer());
    // The listener uses the clicked view column directly as m_nSortColumn. This matches the model
    // column only because column reordering is disabled just below.
    createColumnHeaderMouseListener(jTable);

    // disallow columns from getting re-arranged
    jTable.getTableHeader().setReorderingAllowed(false);

    // SECONDARY strength makes sorting ignore case differences while keeping accents significant.
    // Canonical decomposition makes precomposed and decomposed accented characters compare equal.
    // The keys built with this collator are stored on each UnitInfo.
    m_collator = Collator.getInstance();
    m_collator.setStrength(Collator.SECONDARY);
    m_collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

  }

  /**
   * This method sets the table data to the <code>UnitInfo</code> elements
   * passed in. The old table data is discarded. This method uses the current
   * AbstractButtonHeader mode in order to create the column headings and extract
   * information from the <code>UnitInfo</code> elements passed in
   * 
   * If this method is invoked from a thread other than the AWT Event Dispatch
   * thread, it will block until all processing is complete in the AWT event
   * thread
   * 
   * Filters are not changed by this method - this method preserves the current
   * filters
   * 
   * @param aui
   *          The <code>UnitInfo</code> array to which the existing table data
   *          will be changed to. A null value is ignored
   * 
   */
  public void setTableData(final UnitInfo aui[]) {
    if (null == aui) {
      return;
    }

    // Use the AWT Event Dispatch thread to update our GUI
    // do this using invokeAndWait in order to prevent indeterminate
    // results when accessing the lists
    if (!SwingUtilities.isEventDispatchThread()) {
      // invokeAndWait cannot be called from the event thread itself, hence the check above. The
      // recursive call then runs the locked body on the event thread. Exceptions, including
      // interruption, are only logged, so the caller is not told whether the data was set.
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            setTableData(aui);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while setting table data", e);
      }
      return;
    }

    // sortTableData must run before rebuildIndices. It builds the collation keys that the view
    // sort reads and restores the id order that binarySearch relies on.
    synchronized (m_objectTableDataAccessLock) {
      // Use the utility routines to set the appropriate table data
      m_alTableData = new ArrayList();
      // The elements are copied into a new list, so later changes to the caller's array do not
      // reach the model.
      m_alTableData.addAll(Arrays.asList(aui));

      // Sort the new table data and rebuild the indices
      sortTableData();

      // build up the view and model index lists
      rebuildIndices();

      // @warning We are firing an event from within a sychronized block so
      // make sure our listeners do not attempt to modify this object from
      // a different thread
      fireTableDataChanged();
    }
  }

  /**
   * This method is called by external code to initialize the table data to the
   * <code>UnitInfo</code> elements passed in. The old table data is discarded.
   * This method uses the column header mode passed in to create the column
   * headings and extract information from the <code>UnitInfo</code>
   * elements passed in. Filters are not changed by this method.
   * 
   * This method must be invoked in the AWT Event Thread in order to guarantee
   * that the data is displayed correctly
   * 
   * @param aui
   *          The <code>UnitInfo</code> array to which the existing table data
   *          will be set to. Do not pass in null
   * @param columnHeaderMode
   *          The new table column header mode
   */
  public void initializeTableData(UnitInfo aui[], int columnHeaderMode) throws ExceptionInvalidArgument {
    // A null array is rejected with an exception here. Unlike setTableData, this method neither
    // moves to the event thread nor takes the lock.
    if (null == aui) {
      Trace.logError(CNAME + ":setTableData", "The UnitInfo[] argument was null");
      throw new ExceptionInvalidArgument();
    }

    // Use the utility routines to set the appropriate table data
    m_alTableData = new ArrayList();
    m_alTableData.addAll(Arrays.asList(aui));

    // The header mode must be set before rebuildIndices, because the view sort reads the mode and
    // the sort column that updateColumnHeaders may reset.
    setColumnHeaderMode(columnHeaderMode);

    // Sort the new table data and rebuild the indices
    sortTableData();

    // build up the view and model index lists
    rebuildIndices();

    // Force the header to change
    fireTableStructureChanged();
  }

  /**
   * Method to set column headers
   * 
   * @param headerMode
   *          One of the possible AbstractButtonHeader modes
   * 
   */
  public void setColumnHeaderMode(int headerMode) {
    // updateColumnHeaders may move or reset the sort column, so the change is made under the same
    // lock as the view sort.
    synchronized (m_objectTableDataAccessLock) {
      m_nColumnHeaderMode = headerMode;

      // Now set up for the new column headers
      updateColumnHeaders();
    }
  }

  /**
   * Sets the value of each AbstractButtonHeader string cache
   *
   * @param aszColumnHeaders
   *          The new column headers. Must be a string array of length 5
   *          containing the strings for the Name, Type, CF1, CF2, and CF3
   *          columns respectively
   * 
   */
  public void setColumnHeaders(final String aszColumnHeaders[]) {
    // Invalid argument
    if ((null == aszColumnHeaders) || (aszColumnHeaders.length != 5)) {
      // Any array without exactly five entries is ignored, and nothing is logged.
      return;
    }

    // Use the AWT Event Dispatch thread to update the controls
    // Use invokeAndWait in order to come back after the processing is
    // complete
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            setColumnHeaders(aszColumnHeaders);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while setting column headers", e);
      }
      return;
    }

    synchronized (m_objectTableDataAccessLock) {
      // Entries are copied by position into the Name, Type, CF1, CF2 and CF3 cache slots. The
      // visible headers are then rebuilt from the cache for the current mode.
      System.arraycopy(aszColumnHeaders, 0, m_aszColumnHeadersCache, 0,
          aszColumnHeaders.length);

      // Now set up for the new column headers
      updateColumnHeaders();
    }

    // Now fire the table structure change so that column headers get changed
    fireTableStructureChanged();
  }

  /**
   * This method adds units to the unit list. If any unit being added matches an
   * existing unit, it is skipped and the existing unit is kept.
   * 
   * The class based on only part of the <code>UnitInfo</code> elements to know
   * where the <code>UnitInfo</code> object should be inserted or can be removed
   * in the list.
   * 
   * If called from another thread, the work is done on the AWT Event Dispatch
   * thread and this method waits for it.
   * 
   * @param auiUnits
   *          The array of units that will be added to the table model
   */
  public void addUnits(final UnitInfo[] auiUnits) {
    if (null == auiUnits || 0 == auiUnits.length) {
      return;
    }

    // Use the AWT Event Dispatch thread to update the controls
    // Use invokeAndWait in order to prevent any outside object from changing
    // the data model in the meantime
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            addUnits(auiUnits);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while adding units", e);
      }
      return;
    }

    synchronized (m_objectTableDataAccessLock) {
      int nIndex;
      // Selection is captured as unit objects before the data changes, because view row numbers
      // shift after the rebuild. selectUnits then finds the units again by id and kind.
      List selectedUnits = getSelectedUnits();

      for (int nUnit = 0; nUnit < auiUnits.length; ++nUnit) {
        // Keys are built before insertion so the view sort in rebuildIndices can read them for the
        // new unit.
        auiUnits[nUnit].createCollationKeys(m_collator);
        // The search uses only id and kind, so a unit with the same id and kind counts as a
        // duplicate and the existing one is kept. For a missing unit the result encodes the
        // insertion point: -3 means insert at position 2, which keeps the list ordered.
        nIndex = Collections.binarySearch(m_alTableData, auiUnits[nUnit],
            m_internalComp);

        // if nIndex >= 0, the item passed in already exists inside the table
        if (nIndex >= 0) {
          Trace.logInfo(CNAME, "Attempting to add duplicate unit "
              + auiUnits[nUnit] + " -- Continuing to next unit");
        }
        else {
          // Make the new index point to where the element can be inserted
          nIndex = -nIndex - 1;

          // Add the new item to the list at position nIndex
          m_alTableData.add(nIndex, auiUnits[nUnit]);
        }
      }

      // build up the view and model index lists
      rebuildIndices();

      // @warning We are firing an event from within a sychronized block so
      // make sure our listeners do not attempt to modify this object from
      // a different thread
      fireTableDataChanged();
      // This runs on the event thread, so the selection is restored right after the data change
      // event.
      selectUnits(selectedUnits);
    }
  }

  /**
   * This method replaces the existing unit with the unit with the same id to
   * the contents of the <code>UnitInfo</code> object(s) passed in.
   * 
   * The old <code>UnitInfo</code> objects is completely erased from the table
   * data model.
   * 
   * If called from another thread, the work is done on the AWT Event Dispatch
   * thread and this method waits for it.
   * 
   * @param aui
   *          The array of <code>UnitInfo</code> that are being modified. The
   *          object <code>UnitInfo</code> that already exists is erased.
   */
  public void updateUnits(final UnitInfo aui[]) {
    // Invalid argument
    if (null == aui || 0 == aui.length) {
      // Unlike in addUnits, a null or empty array is logged as an error.
      Trace.logError("AbstractTableModelUnitList:updateUnits",
          "The UnitInfo[] argument was invalid");
      return;
    }

    // Use the AWT Event Dispatch thread to update the controls
    // Use invokeAndWait in order to prevent any outside object from changing
    // the data model in the meantime
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            updateUnits(aui);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while updating units", e);
      }
      return;
    }

    synchronized (m_objectTableDataAccessLock) {
      int nIndex;
      List selectedUnits = getSelectedUnits();

      // Units with no match are ignored. A match is replaced in place; the comparator looks only
      // at id and kind, so the replacement sorts to the same position.
      for (int nUnit = 0; nUnit < aui.length; ++nUnit) {
        UnitInfo newUI = aui[nUnit];
        // Keys are built for the replacement, because the view sort reads them from the stored
        // object.
        newUI.createCollationKeys(m_collator);

        // Look for the unit in the table
        nIndex = Collections.binarySearch(m_alTableData, newUI, m_internalComp);

        // if nIndex >= 0, the item already exists inside the table
        // and thus we should replace it
        if ((nIndex >= 0) && (newUI != (UnitInfo) m_alTableData.get(nIndex))) {
          // Replace the element - no need to re-sort since the position
          // hasn't changed
          m_alTableData.set(nIndex, newUI);
        }
      }

      // build up the view and model index lists
      rebuildIndices();

      // @warning We are firing an event from within a sychronized block so
      // make sure our listeners do not attempt to modify this object from
      // a different thread
      fireTableDataChanged();
      selectUnits(selectedUnits);
    }
  }

  /**
   * Renames all of the server types in the model named <code>oldName</code> to
   * <code>newName</code>
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param oldName
   *          The name of the old server type
   * @param newName
   *          The name of the new server type
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had
   *         their type changed
   */
  public UnitInfo[] renameServerType(String oldName, String newName) {
    // Only the unit objects are changed here; indices are not rebuilt and no event is fired. The
    // returned array lists the changed units.
    UnitInfo[] auiSet;
    ServerInfo si;

    ArrayList listAltered = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      // Appliances are skipped. Every other unit is cast to ServerInfo, which holds the type.
      if (ui.isAppliance()) {
        continue;
      }

      si = (ServerInfo) ui;

      if (StringUtilities.stringsEqual(si.getType(), oldName)) {
        si.setType(newName);
        listAltered.add(si);
      }
    }

    auiSet = (UnitInfo[]) listAltered.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /**
   * Renames all of the units in the model with a custom field 1 value named
   * <code>oldname</code> to <code>newName</code>
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param oldName
   *          The name of the old custom field 1
   * @param newName
   *          The name of the new custom field 1
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had
   *         their custom field 1 changed
   */
  public UnitInfo[] renameCustomField1(String oldName, String newName) {
    // This follows the same pattern for custom field 1 and includes appliances.
    UnitInfo[] auiSet;

    ArrayList listAltered = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      if (!StringUtilities.stringsEqual(ui.getCustomField1(), oldName)) {
        continue;
      }

      ui.setCustomField1(newName);
      listAltered.add(ui);
    }

    auiSet = (UnitInfo[]) listAltered.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /**
   * Renames all of the units in the model with a custom field 2 value named
   * <code>oldname</code> to <code>newName</code>
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param field1Value
   *          The custom field 1 value the units must have
   * @param oldName
   *          The name of the old custom field 2
   * @param newName
   *          The name of the new custom field 2
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had
   *         their custom field 2 changed
   */
  public UnitInfo[] renameCustomField2(String field1Value, String oldName,
      String newName) {
    UnitInfo[] auiSet;

    ArrayList listAltered = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      // Only units whose custom field 1 equals field1Value are considered, so the same CF2 name
      // under another CF1 value is left alone.
      if (!StringUtilities.stringsEqual(ui.getCustomField1(), field1Value)) {
        continue;
      }

      if (!StringUtilities.stringsEqual(ui.getCustomField2(), oldName)) {
        continue;
      }

      ui.setCustomField2(newName);
      listAltered.add(ui);
    }

    auiSet = (UnitInfo[]) listAltered.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /**
   * This method removes the given <code>UnitInfo</code> objects from the
   * table data. Units which are not found are skipped.
   * 
   * @param auiUnits
   *          The units to remove. A null or empty array is ignored
   */
  public void deleteUnits(final UnitInfo[] auiUnits) {
    // Invalid argument
    if (null == auiUnits || 0 == auiUnits.length) {
      return;
    }

    // Use the AWT Event Dispatch thread to update the controls
    // Use invokeAndWait in order to prevent any outside object from changing
    // the data model in the meantime
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            deleteUnits(auiUnits);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while adding units", e);
      }
      return;
    }

    // Removal needs only id and kind for the search, so no collation keys are built here. A unit
    // not in the table is logged and skipped.
    synchronized (m_objectTableDataAccessLock) {
      int nIndex;
      List selectedUnits = getSelectedUnits();

      // Loop through the list and remove the items
      for (int nUnit = 0; nUnit < auiUnits.length; ++nUnit) {
        // Make sure that the specified item exists
        nIndex = Collections.binarySearch(m_alTableData, auiUnits[nUnit],
            m_internalComp);

        if (nIndex < 0) {
          Trace.logInfo(CNAME, "Attempting to delete unit " + auiUnits[nUnit]
              + " -- unit not found.  Continuing to next unit");
        }
        else {
          // Remove the element from the list at position nIndex
          m_alTableData.remove(nIndex);
        }
      }

      // build up the view and model index lists
      rebuildIndices();

      // @warning We are firing an event from within a sychronized block so
      // make sure our listeners do not attempt to modify this object from
      // a different thread
      fireTableDataChanged();
      selectUnits(selectedUnits);
    }
  }

  /**
   * Deletes the server type named <code>name</code> and returns all of the
   * <code>UnitInfo</code> which previously had this type set
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param name
   *          The name of the server type to delete
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had this
   *         type set
   */
  public UnitInfo[] deleteServerType(String name) {
    UnitInfo[] auiSet;
    ServerInfo si;
    ArrayList listDeleted = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      if (ui.isAppliance()) {
        continue;
      }

      si = (ServerInfo) ui;

      if (StringUtilities.stringsEqual(si.getType(), name)) {
        si.setType("");
        listDeleted.add(si);
      }
    }

    // Setting the group filter removes any group filter in force, rebuilds the view and fires a
    // data change.
    setGroupFilter(UnitListFilter.DEFAULT);
    auiSet = (UnitInfo[]) listDeleted.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /**
   * Deletes the custom field 1 value named <code>name</code> and returns all of
   * the <code>UnitInfo</code> which previously had this type set
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param name
   *          The name of the custom field 1 value to delete
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had this
   *         type set
   */
  public UnitInfo[] deleteCustomField1Value(String name) {
    UnitInfo[] auiSet;

    ArrayList listDeleted = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      if (StringUtilities.stringsEqual(ui.getCustomField1(), name)) {
        ui.setCustomField1("");
        listDeleted.add(ui);
      }
    }

    setGroupFilter(UnitListFilter.DEFAULT);
    auiSet = (UnitInfo[]) listDeleted.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /**
   * Deletes the custom field 2 value named <code>name</code> and returns all of
   * the <code>UnitInfo</code> which previously had this type set. Both custom
   * field 1 and custom field 2 of the matching units are cleared.
   * 
   * Method must be invoked on AWT Event Thread
   * 
   * @param field1Value
   *          The custom field 1 value the units must have
   * @param name
   *          The name of the custom field 2 value to delete
   * 
   * @return An array of all of the <code>UnitInfo</code> objects which had this
   *         type set
   */
  public UnitInfo[] deleteCustomField2Value(String field1Value, String name) {
    UnitInfo[] auiSet;

    ArrayList listDeleted = new ArrayList();

    for (UnitInfo ui : (List<UnitInfo>) m_alTableData) {
      if (!StringUtilities.stringsEqual(ui.getCustomField1(), field1Value)) {
        continue;
      }

      // A match clears both custom fields, not just custom field 2.
      if (StringUtilities.stringsEqual(ui.getCustomField2(), name)) {
        ui.setCustomField1("");
        ui.setCustomField2("");
        listDeleted.add(ui);
      }
    }

    setGroupFilter(UnitListFilter.DEFAULT);
    auiSet = (UnitInfo[]) listDeleted.toArray(new UnitInfo[0]);

    return auiSet;
  }

  /** 
   *  Returns the <code>UnitInfo</code> representation of the row at index
   *  <code>nRow</code>.
   *  <br>
   *  The row value is based on the identifier shown in <code>JTable</code>.
   * 
   *  This method is thread safe --
   *     it will use <code>m_objectTableDataAccessLock</code> to protect
   *     the state of our table data structures from changes as well as
   *     any corruption caused by accesses to the structures from 
   *     different threads
   *     
   *  @param nRow   The row from JTable to get.
   *           
   *  @return  Returns the <code>UnitInfo</code> representation of the row at 
   *           index <code>nRow</code>.
   */
  public UnitInfo getRow(int nRow) {
    // nRow must be a valid view row. viewToModel gives -1 otherwise, and the list lookup then
    // throws.
    synchronized (m_objectTableDataAccessLock) {

      int nTableIndex = viewToModel(nRow);

      return ((UnitInfo) m_alTableData.get(nTableIndex));
    }
  }

  /**
   * This method returns the text for the column at index specified by
   * <code>nColumn</code>
   * 
   * @param nColumn
   *          The column to retrieve
   */
  public String getColumnName(int nColumn) {
    synchronized (m_objectTableDataAccessLock) {
      // Invalid column
      if ((nColumn < 0) || nColumn >= m_aszCurrentColumnHeaders.length) {
        Trace.logInfo("AbstractTableModelUnitList:getColumnName",
            "Invalid column requested");
        return "";
      }

      return m_aszCurrentColumnHeaders[nColumn];
    }
  }

  /**
   * Returns the number of columns in the view
   */
  public int getColumnCount() {
    synchronized (m_objectTableDataAccessLock) {
      return m_aszCurrentColumnHeaders.length;
    }
  }

  /**
   * Returns the number of rows in the view
   *
   * @return Returns the number of rows being viewed
   */
  public int getRowCount() {
    synchronized (m_objectTableDataAccessLock) {
      return m_alViewIndex.size();
    }
  }

  /**
   * Returns the value for the cell located at row <code>nRow</code> and
   * Column <code>nColumn</code>
   *
   * @param nRow
   *          The row index which iterates over all view objects in the model
   *
   * @param nColumn
   *          The column index which iterates over all columns depending on the
   *          <code>AbstractButtonHeader</code> mode shown (e.g. <code>COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3</code>)
   *          shows 5 columns [Name, Type, CF1, CF2, and CF3]
   */
  public Object getValueAt(int nRow, int nColumn) {
    synchronized (m_objectTableDataAccessLock) {
      UnitInfo ui;

      // Invalid row
      if ((nRow < 0) || (nRow >= m_alViewIndex.size())) {
        Trace.logInfo("AbstractTableModelUnitList:getValueAt",
            "Invalid row requested");
        return "";
      }

      // Invalid column
      if ((nColumn < 0) || (nColumn >= m_aszCurrentColumnHeaders.length)) {
        Trace.logInfo("AbstractTableModelUnitList:getValueAt",
            "Invalid column requested");
        return "";
      }

      // Both indices are checked first, so getRow always receives a valid view row. The lock is
      // reentrant, so the nested lock in getRow does not block.
      ui = getRow(nRow);

      return getColumnValue(nColumn, ui);
    }
  }

  /**
   * Because we're creating a table with a custom renderer for the column
   * objects, we need to indicate this within this routine.
   *
   * @param col
   *          The column in question (0-indexed)
   *
   * @return a <code>Class</code> representing the objects in the column
   */
  public Class getColumnClass(int col) {
    // This must agree with the renderer registered in the constructor: column 0 holds
    // TableCellIconName values, and all other columns hold String values.
    if (col == 0) {
      return tableCellIconNameClass == null ? tableCellIconNameClass = loadClass("com.valtarex.lib.gui.renderers.TableCellIconName") : tableCellIconNameClass;
    }

    return stringClass == null ? stringClass = loadClass("java.lang.String")
        : stringClass;
  }

  /**
   * Returns the value for the column at index <code>column</code> for the unit
   * <code>info</code> taking into account the current AbstractButtonHeader mode
   * 
   * @param column
   *          The column index which iterates over all columns depending on the
   *          column header mode shown (e.g.
   *          <code>COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3</code>) shows 5
   *          columns [Name, Type, CF1, CF2, and CF3]
   * 
   * @param info
   *          The <code>UnitInfo</code> for which you wish to get the column
   *          value
   */
  private Object getColumnValue(int column, UnitInfo info) {
    // Column positions depend on the header mode: CF3 is column 4 in NAME_TYPE_CF1_CF2_CF3 but
    // column 2 in NAME_TYPE_CF3. This mapping must stay in step with updateColumnHeaders and
    // getColumnValueAsCollationKey.
    Object value = null;

    if (null == info) {
      Trace.logInfo("AbstractTableModelUnitList:getColumnValue",
          "Invalid UnitInfo argument");
      return "";
    }

    switch (m_nColumnHeaderMode) {
      case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
        switch (column) {
          // Column 0 returns the shared m_tcinIconName, and every call overwrites it. A caller
          // must use the value before asking for another cell.
          case 0:
            // We're always using the same object to avoid allocations during
            // Redrawing
            m_tcinIconName.setName(info.getName());
            m_tcinIconName.setIcon(info.getIcon());
            value = m_tcinIconName;
            break;

          case 1:
            value = info.getType();
            break;

          case 2:
            value = info.getCustomField1();
            break;

          case 3:
            value = info.getCustomField2();
            break;

          case 4:
            value = info.getCustomField3();
            break;

          default:
            value = "";
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
        switch (column) {
          case 0:
            // We're always using the same object to avoid allocations during
            // Redrawing
            m_tcinIconName.setName(info.getName());
            m_tcinIconName.setIcon(info.getIcon());
            value = m_tcinIconName;
            break;

          case 1:
            value = info.getCustomField1();
            break;

          case 2:
            value = info.getCustomField2();
            break;

          case 3:
            value = info.getCustomField3();
            break;

          default:
            value = "";
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
        switch (column) {
          case 0:
            // We're always using the same object to avoid allocations during
            // Redrawing
            m_tcinIconName.setName(info.getName());
            m_tcinIconName.setIcon(info.getIcon());
            value = m_tcinIconName;
            break;

          case 1:
            value = info.getType();
            break;

          case 2:
            value = info.getCustomField2();
            break;

          case 3:
            value = info.getCustomField3();
            break;

          default:
            value = "";
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF3:
        switch (column) {
          case 0:
            // We're always using the same object to avoid allocations during
            // Redrawing
            m_tcinIconName.setName(info.getName());
            m_tcinIconName.setIcon(info.getIcon());
            value = m_tcinIconName;
            break;

          case 1:
            value = info.getType();
            break;

          case 2:
            value = info.getCustomField3();
            break;

          default:
            value = "";
            break;
        }
        break;

      case COLUMN_HEADERS_NONE:
      default:
        value = "";
        break;
    }

    return value;
  }

  /**
   * This method updates the column headers based on the current header mode and
   * keeps the current sort column if it still exists
   */
  private void updateColumnHeaders() {
    // The old sort column is remembered by its header text, not its position, so it can be found
    // again after the columns change.
    String szSortColumn = "";

    // If the column headers were previously set to something
    if (0 != m_aszCurrentColumnHeaders.length) {
      // Here m_nSortColumn still indexes the previous header array, before that array is replaced.
      szSortColumn = m_aszCurrentColumnHeaders[m_nSortColumn];
    }

    // Store the new column headers
    switch (m_nColumnHeaderMode) {
      case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
        m_aszCurrentColumnHeaders = new String[] {
            m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
            m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF1],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
        break;

      case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
        m_aszCurrentColumnHeaders = new String[] {
            m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF1],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
        m_aszCurrentColumnHeaders = new String[] {
            m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
            m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF2],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF3:
        m_aszCurrentColumnHeaders = new String[] {
            m_aszColumnHeadersCache[COL_HDR_CACHE_NAME],
            m_aszColumnHeadersCache[COL_HDR_CACHE_TYPE],
            m_aszColumnHeadersCache[COL_HDR_CACHE_CF3] };
        break;

      case COLUMN_HEADERS_NONE:
      default:
        m_aszCurrentColumnHeaders = new String[] {};
        break;
    }

    // Make sure the sorted column is the same as before
    m_nSortColumn = -1;
    // Example: sorted on CF2 (column 3) in NAME_TYPE_CF1_CF2_CF3, switching to NAME_TYPE_CF2_CF3
    // keeps CF2, now column 2. If two headers share the same text, the first match wins.
    for (int nIndex = 0; nIndex < m_aszCurrentColumnHeaders.length; nIndex++) {
      if (szSortColumn.equals(m_aszCurrentColumnHeaders[nIndex])) {
        m_nSortColumn = nIndex;
        break;
      }
    }

    // If the column to sort on does not exist in the table data...
    // switch back to sorting by the first column in ascending order
    if (-1 == m_nSortColumn) {
      // The sort direction is kept when the column survives the change and is reset to ascending
      // only here.
      m_nSortColumn = 0;
      m_bAscending = true;
    }
  }

  /**
   * This method return the selected object in the <code>JTable</code>.
   * [Thread-safe]
   * 
   * @return a <code>UnitInfo</code> list.
   */
  public List getSelectedUnits() {
    synchronized (m_objectTableDataAccessLock) {
      // Table rows are view rows. Each one is mapped to its data index, and results out of range
      // are dropped.
      int aSelectedRows[] = m_jTable.getSelectedRows();
      List listSelectedUnitInfo = new ArrayList(aSelectedRows.length);

      // Now for each selected unit, add the object to the list
      // Convert from view index to table index
      for (int nIndex = 0; nIndex < aSelectedRows.length; nIndex++) {
        int nRowAdjusted = viewToModel(aSelectedRows[nIndex]);

        if ((nRowAdjusted >= 0) && (nRowAdjusted < m_alTableData.size())) {
          listSelectedUnitInfo.add(m_alTableData.get(nRowAdjusted));
        }
      }

      return listSelectedUnitInfo;
    }
  }

  /**
   * Allows to select units based on the <code>UnitInfo</code> object instances
   * 
   * @param selections
   *          a list of <code>UnitInfo</code> objects.
   */
  public void selectUnits(final List selections) {
    // Use the AWT Event Dispatch thread to update the controls
    // Use invokeLater so the calling thread does not wait
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        // invokeLater is used so callers off the event thread do not wait. The list is read later,
        // so it must not be changed in the meantime.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            selectUnits(selections);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, "Exception while adding units", e);
      }
      return;
    }

    synchronized (m_objectTableDataAccessLock) {
      int nIndex;
      ListSelectionModel lsm = m_jTable.getSelectionModel();
      // The previous selection is replaced, not extended.
      lsm.clearSelection();

      for (Iterator it = selections.iterator(); it.hasNext();) {
        UnitInfo selectionInfo = (UnitInfo) it.next();
        // Units are matched by id and kind, so objects replaced by updateUnits are still found.
        // Units no longer in the table are skipped.
        nIndex = Collections.binarySearch(m_alTableData, selectionInfo,
            m_internalComp);

        if (nIndex >= 0) {
          int nRowAdjusted = modelToView(nIndex);
          // Each addition is flagged as adjusting while more items remain, so listeners that
          // ignore adjusting events react once at the end.
          lsm.setValueIsAdjusting(it.hasNext());
          lsm.addSelectionInterval(nRowAdjusted, nRowAdjusted);
        }
      }
      lsm.setValueIsAdjusting(false);
    }
  }

  /**
   * This method overrides the default method for firing events. Although this
   * method does pass the request on to the parent class, it first checks what
   * thread we're in. This method guarantees the event fires from the AWT event
   * dispatch thread, preventing many annoying race conditions between the model
   * and it's visual representation.
   * 
   * @param tme
   *          The TableModelEvent containing the information to be posted to
   *          listeners
   */
  public void fireTableChanged(final TableModelEvent tme) {
    // Tell all registered listeners, from the GUI thread of course
    if (SwingUtilities.isEventDispatchThread()) {
      // On the event thread, listeners are notified directly. From any other thread, the caller
      // blocks until listeners have been notified. Exceptions are logged, not rethrown.
      super.fireTableChanged(tme);
    }
    else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            fireTableChanged(tme);
          }
        });
      }
      catch (Exception e) {
        Trace.logError(CNAME, ("Exception while firing table event" + tme), e);
      }
    }
  }

  /**
   * This method returns the column value as a collation key. The current
   * AbstractButtonHeader mode is taken into account to determine the column order.
   *
   * @param col
   *          The column index
   * @param info
   *          A <code>UnitInfo</code> object
   */
  private CollationKey getColumnValueAsCollationKey(int col, UnitInfo info) {
    // The key for each column position must match getColumnValue, so the sort follows the
    // displayed text. Keys are read from UnitInfo and exist only after createCollationKeys has
    // been called on it.
    CollationKey key = null;

    switch (m_nColumnHeaderMode) {
      case COLUMN_HEADERS_NAME_TYPE_CF1_CF2_CF3:
        switch (col) {
          case 0:
            key = info.getNameKey();
            break;

          case 1:
            key = info.getTypeKey();
            break;

          case 2:
            key = info.getCustomFieldKey1();
            break;

          case 3:
            key = info.getCustomFieldKey2();
            break;

          case 4:
            key = info.getCustomFieldKey3();
            break;

          default:
            // Any column outside the current mode yields the same key for every unit, so the
            // stable sort leaves the order unchanged.
            key = m_collator.getCollationKey("");
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_CF1_CF2_CF3:
        switch (col) {
          case 0:
            key = info.getNameKey();
            break;

          case 1:
            key = info.getCustomFieldKey1();
            break;

          case 2:
            key = info.getCustomFieldKey2();
            break;

          case 3:
            key = info.getCustomFieldKey3();
            break;

          default:
            key = m_collator.getCollationKey("");
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF2_CF3:
        switch (col) {
          case 0:
            key = info.getNameKey();
            break;

          case 1:
            key = info.getTypeKey();
            break;

          case 2:
            key = info.getCustomFieldKey2();
            break;

          case 3:
            key = info.getCustomFieldKey3();
            break;

          default:
            key = m_collator.getCollationKey("");
            break;
        }
        break;

      case COLUMN_HEADERS_NAME_TYPE_CF3:
        switch (col) {
          case 0:
            key = info.getNameKey();
            break;

          case 1:
            key = info.getTypeKey();
            break;

          case 2:
            key = info.getCustomFieldKey3();
            break;

          default:
            key = m_collator.getCollationKey("");
            break;
        }
        break;

      case COLUMN_HEADERS_NONE:
      default:
        key = m_collator.getCollationKey("");
        break;
    }

    return key;
  }

  /**
   * Adds a mouse listener for the ColumnHeader to handle sorting of the header
   * values
   */
  private void createColumnHeaderMouseListener(JTable table) {
    // Add a mouse listener to listen for clicks on column headers
    final JTable tableView = table;
    final JTableHeader header = tableView.getTableHeader();
    final JButtonHeaderRenderer defaultRenderer =
        (JButtonHeaderRenderer) header.getDefaultRenderer();

    header.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent event) {
        // A disabled header never triggers a sort.
        if (!header.isEnabled()) {
          return;
        }

        // A press that starts a column resize must not change the sort.
        if (null != header.getResizingColumn()) {
          return;
        }

        int col = header.columnAtPoint(event.getPoint());

        // The pressed column is drawn as a pressed button until mouseReleased clears it.
        defaultRenderer.setPressedColumn(col);
        header.repaint();

        // Clicking the sorted column again flips the direction; clicking a different column starts
        // it ascending. Both fields are set on the event thread before the worker thread starts.
        synchronized (m_objectTableDataAccessLock) {
          if (m_nSortColumn == col) {
            m_bAscending = !m_bAscending;
          }
          else {
            m_nSortColumn = col;
            m_bAscending = true;
          }
        }

        // Sort in another thread, then refresh the view on the AWT
        // Event Dispatch thread
        Thread th = new Thread(new Runnable() {
          public void run() {
            // Selection is read before sorting, while view rows still match what the user
            // selected.
            final List lSelected = getSelectedUnits();

            // Only the sort and rebuild needs to be synchronized
            synchronized (m_objectTableDataAccessLock) {
              // Sort the view index list and rebuild the model list
              sortViewIndex();
              // buildModelIndex must follow the sort, because it records each data row's position
              // in the sorted view.
              buildModelIndex();
            }

            // The table is refreshed and the selection restored back on the event thread, after
            // the lock has been released.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                fireTableDataChanged();
                selectUnits(lSelected);
              }
            });
          }
        });

        th.start();
      }

      public void mouseReleased(MouseEvent event) {
        defaultRenderer.setPressedColumn(-1);
        header.repaint();
      }
    });
  }

  /**
   * This method sorts the view index list based on the current selected column
   * and whether we are sorting ascending or descending
   */
  final void sortViewIndex() {
    // Collections.sort is stable, so rows with equal keys keep their current relative order, in
    // either direction. Right after buildViewIndex that is the id order of m_alTableData.
    Collections.sort(m_alViewIndex, m_bAscending ? m_comp : m_rvscomp);
  }

  /**
   * This method creates the list of collation keys for all of the table data
   * objects and then sorts them
   */
  private void sortTableData() {
    {
      for (int nIndex = 0; nIndex < m_alTableData.size(); ++nIndex) {
        ((UnitInfo) m_alTableData.get(nIndex)).createCollationKeys(m_collator);
      }

      // Data rows are kept sorted by id, then appliance before server. Every binarySearch in
      // addUnits, updateUnits, deleteUnits and selectUnits depends on this order.
      Collections.sort(m_alTableData, m_internalComp);
    }
  }

  /**
   * This method converts a row index given by the view (taking into account any
   * applied filters and a selected sort column) into a row index into the
   * actual table data
   * 
   * If nRow is out of bounds, -1 is returned
   * 
   * @param nRow
   *          The row in table view
   */
  private int viewToModel(int nRow) {
    // Rows outside the view map to -1.
    if ((nRow < 0) || (nRow >= m_alViewIndex.size())) {
      return -1;
    }

    return ((Integer) m_alViewIndex.get(nRow)).intValue();
  }

  /**
   * This method converts a row index given by the model into an index for the
   * view (taking into account any applied filters and a selected sort column)
   * 
   * @param nRow
   *          The row from the model (an index into m_alTableData)
   */
  private int modelToView(int nRow) {
    // Returns -1 for a data row hidden by the filters. nRow must be within the bounds of
    // m_alTableData.
    return ((Integer) m_alModelIndex.get(nRow)).intValue();
  }

  /**
   * This method sets the current view and group filters to the filters passed in
   * This method sets the search filter to <code>UnitListFilter.DEFAULT</code>.
   * 
   * @param viewFilter
   *          The new view filter. null will be treated as if
   *          <code>UnitListFilter.DEFAULT</code> was set
   * @param groupFilter
   *          The new group filter. null will be treated as if
   *          <code>UnitListFilter.DEFAULT</code> was set
   * @param columnHeaderMode
   *          The new table column header mode
   */
  public void setFiltersAndHeaders(UnitListFilter viewFilter,
      UnitListFilter groupFilter, int columnHeaderMode) {
    if (null == viewFilter) {
      viewFilter = UnitListFilter.DEFAULT;
    }

    if (null == groupFilter) {
      groupFilter = UnitListFilter.DEFAULT;
    }

    m_viewFilter = viewFilter;
    m_groupFilter = groupFilter;
    m_searchFilter = UnitListFilter.DEFAULT;

    // switching column headers changes the table structure, so fire a
    // structure change in that case
    int oldHeader = m_nColumnHeaderMode;
    // The old mode is saved first, so a structure change is fired only when the column set may
    // differ.
    setColumnHeaderMode(columnHeaderMode);
    rebuildIndices();

    Trace.logInfo(CNAME, "settingFiltersAndHeaders: oldHeader:" + oldHeader
        + "; newNeader:" + columnHeaderMode);

    if (oldHeader != columnHeaderMode) {
      fireTableStructureChanged();
    }
    else {
      fireTableDataChanged();
    }
  }

  /**
   * This method sets the current view filter and resets the search filter
   * 
   * @param viewFilter
   *          The new view filter. A value of null will be treated as if
   *          <code>UnitListFilter.DEFAULT</code> was set
   */
  public void setViewFilter(UnitListFilter viewFilter) {
    if (null == viewFilter) {
      viewFilter = UnitListFilter.DEFAULT;
    }

    m_viewFilter = viewFilter;
    // Changing the view filter also clears the search filter; the group filter is kept.
    m_searchFilter = UnitListFilter.DEFAULT;
    rebuildIndices();
    fireTableDataChanged();
  }

  /**
   * This method sets the current group filter
   * 
   * @param groupFilter
   *          The new group filter. A value of null will be treated as if
   *          <code>UnitListFilter.DEFAULT</code> was set
   */
  public void setGroupFilter(UnitListFilter groupFilter) {
    if (null == groupFilter) {
      groupFilter = UnitListFilter.DEFAULT;
    }

    m_groupFilter = groupFilter;
    rebuildIndices();
    fireTableDataChanged();
  }

  /**
   * This method sets the current search filter
   * 
   * @param searchFilter
   *          The new search filter. A value of null will be treated as if
   *          <code>UnitListFilter.DEFAULT</code> was set
   */
  public void setSearchFilter(UnitListFilter searchFilter) {
    if (null == searchFilter) {
      searchFilter = UnitListFilter.DEFAULT;
    }

    m_searchFilter = searchFilter;
    rebuildIndices();
    fireTableDataChanged();
  }

  /**
   * This method applies the all the filters again <code>UnitInfo</code> objects
   * in the group and rebuilds the indices
   */
  private void rebuildIndices() {
    synchronized (m_objectTableDataAccessLock) {
      // Rebuild the list of visible indexes
      buildViewIndex();

      // Sort the list
      sortViewIndex();

      // Build up the model index list
      buildModelIndex();
    }
  }

  /**
   * This method re-builds the view index array. All filters are taken into
   * account.
   */
  private void buildViewIndex() {
    // Indices are added in ascending data order, and only rows that pass all three filters are
    // included.
    m_alViewIndex = new ArrayList();

    for (int nIndex = 0; nIndex < m_alTableData.size(); ++nIndex) {
      if (applyFilters((UnitInfo) m_alTableData.get(nIndex))) {
        m_alViewIndex.add(new Integer(nIndex));
      }
    }
  }

  /**
   * This method re-builds the model index list. This list relates each table
   * data index to a view index. This method assumes that the view index has
   * already been sorted.
   * 
   * Since not all table model data is shown, we use a guard value of -1 to
   * indicate that the table data index is not shown
   */
  final void buildModelIndex() {
    int nIndex;
    // One guard object is shared by all hidden rows. Example: with five data rows and a view index
    // of [4, 1], the model index becomes [-1, 1, -1, -1, 0].
    Integer iguardvalue = new Integer(-1);

    // Clear out the current list of indexes
    m_alModelIndex = new ArrayList(m_alTableData.size());

    // Initialize all indices to have a guard value
    for (nIndex = 0; nIndex < m_alTableData.size(); ++nIndex) {
      m_alModelIndex.add(iguardvalue);
    }

    // Now map each table index to a view index
    for (nIndex = 0; nIndex < m_alViewIndex.size(); ++nIndex) {
      int nRowAdjusted = ((Integer) m_alViewIndex.get(nIndex)).intValue();
      m_alModelIndex.set(nRowAdjusted, new Integer(nIndex));
    }
  }

  /**
   * This method determines if a <code>UnitInfo</code> object passes all
   * currently set filters.
   * 
   * @param ui
   *          The <code>UnitInfo</code> object to try
   *
   * @return true if the object passes all filters (all filters return true when
   *         applied)
   */
  private boolean applyFilters(UnitInfo ui) {
    // A DEFAULT filter is recognised by identity and never asked to include a unit. Every other
    // filter must accept the unit for it to be shown.
    return ((m_viewFilter == UnitListFilter.DEFAULT) || m_viewFilter.include(ui))
        && ((m_groupFilter == UnitListFilter.DEFAULT) || m_groupFilter.include(ui))
        && ((m_searchFilter == UnitListFilter.DEFAULT) || m_searchFilter.include(ui));
  }

  /**
   * Orders units by id, then puts an appliance before a server with the same id. Two units of the
   * same kind and id compare equal. addUnits treats that as a duplicate, and update, delete and
   * select use it to find a unit again.
   */
  public static class InternalComparator implements Comparator {
    public int compare(Object obj1, Object obj2) {
      UnitInfo ui1, ui2;

      ui1 = (UnitInfo) obj1;
      ui2 = (UnitInfo) obj2;

      if (ui1.getID() < ui2.getID()) {
        return -1;
      }
      else if (ui1.getID() > ui2.getID()) {
        return 1;
      }
      else if (ui1.isAppliance()) {
        // with equal ids, an appliance sorts before a server
        if (ui2.isAppliance()) {
          return 0;
        }
        else {
          return -1;
        }
      }
      // with equal ids, a server sorts after an appliance
      else if (ui2.isAppliance()) {
        return 1;
      }

      // Both are servers with the same id
      return 0;
    }
  }

  /**
   * This class implements a fast custom comparator to sort integers in the view
   * index list. These integer indices are in relation to the list of unit info
   * objects in m_alTableData
   */
  private class UnitComparator implements Comparator {
    /**
     * This method determines what the relationship is between the two objects.
     * It uses the column indicated by m_nSortColumn to base the decision.
     * 
     * The objects are expected to be Integers
     * 
     * @param objInt1
     *          An integer object which should correspond to an index into
     *          m_alTableData
     * @param objInt2
     *          An integer object which should correspond to an index into
     *          m_alTableData
     */
    public int compare(Object objInt1, Object objInt2) {
      // The arguments are indices into m_alTableData. The sort column and header mode are read on
      // every call, so both comparators follow the current settings.
      int nInt1 = ((Integer) objInt1).intValue();
      int nInt2 = ((Integer) objInt2).intValue();

      CollationKey ck1 =
          getColumnValueAsCollationKey(m_nSortColumn,
              (UnitInfo) m_alTableData.get(nInt1));

      CollationKey ck2 =
          getColumnValueAsCollationKey(m_nSortColumn,
              (UnitInfo) m_alTableData.get(nInt2));

      // Return <0 means (obj1 < obj2). 0 means equivalent. >0 means obj1 > obj2
      return (ck1.compareTo(ck2));
    }
  }

  /**
   * One button instance paints every header cell. Its icon, text and pressed state are set again
   * on each call.
   */
  class JButtonHeaderRenderer extends JButton implements TableCellRenderer {
    private SortArrowIcon m_iiAscending;
    private SortArrowIcon m_iiDescending;
    private int m_nPressedColumn = -1;

    public JButtonHeaderRenderer() {
      super();
      setMargin(new Insets(0, 0, 0, 0));
      setHorizontalTextPosition(SwingConstants.LEFT);
      setHorizontalAlignment(SwingConstants.LEFT);

      // If icon creation fails, the fields stay null and the sorted column shows no arrow.
      try {
        // Set the icons. Put them in a try-catch so a problem anywhere won't
        // cause
        // a problem here
        m_iiAscending = new SortArrowIcon(2);
        m_iiDescending = new SortArrowIcon(1);
      }
      catch (Exception e) {
        Trace.logError("AbstractTableModelUnitList:JButtonHeaderRenderer",
            "failed to load sort order icons");
      }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int col) {
      // Only the sorted column shows an arrow. Every other cell clears the icon, because the same
      // button is reused.
      if (col == m_nSortColumn) {
        if (m_bAscending) {
          this.setIcon(m_iiAscending);
        }
        else {
          this.setIcon(m_iiDescending);
        }
      }
      else {
        this.setIcon(null);
      }
      if (value != null) {
        setText(value.toString());
      }
      else {
        setText("");
      }

      // m_nPressedColumn is -1 when nothing is pressed, so no column matches.
      boolean isPressed = (col == m_nPressedColumn);
      getModel().setPressed(isPressed);
      getModel().setArmed(isPressed);
      return this;
    }

    public void setPressedColumn(int col) {
      m_nPressedColumn = col;
    }
  }

  /**
   * A missing class becomes a NoClassDefFoundError with the original exception as cause. That lets
   * it be thrown from methods that cannot declare ClassNotFoundException, such as getColumnClass.
   */
  static private Class loadClass(String str) {
    try {
      return Class.forName(str);
    }
    catch (ClassNotFoundException e) {
      // If we are here, we either passed an invalid name
      // or the class is not existing
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
