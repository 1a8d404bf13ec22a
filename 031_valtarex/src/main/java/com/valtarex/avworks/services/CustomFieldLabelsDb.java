/*
 * Keeps a singular and a plural text for each integer label ID in one database table, using static
 * methods only. The setters first make sure a row exists, creating one with two empty texts
 * through add, and then update the one column they own. The getters read that column back and,
 * when the query does not return exactly one row, fall back to resource-bundle texts for IDs 1 to
 * 3 and throw for any other ID. Every SQL fragment, log message, resource key and the table name
 * comes from the shared strings array, which the static initializer fills before any method can
 * run.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

public class CustomFieldLabelsDb
{
  /**
   * Resource source for the fallback texts returned by getSingular and getPlural; it is set once
   * in the static initializer.
   */
  static ResourceManager resourceManager;
  /**
   * Shared table definition, built in the static initializer with three columns;
   * getTableDefinition and createCustomFieldLabelsTable both use this same instance.
   */
  protected static DefaultTableDefinition table;

  /**
   * Sixty text fragments read by index throughout the class; each index from 0 to 59 is filled
   * exactly once at class load, and the methods depend on these fixed positions.
   */
  private final static String[] strings;
  
  public static TableDefinition getTableDefinition()
  {
    return table;
  }

  /**
   * Writes a new row for labelID from table fragments, the ID and the two quoted texts, and
   * requires the database to report exactly one affected row.
   */
  public static void add(
    final int labelID,
    final String singular,
    final String plural)
          throws ExceptionRequestFailed
  {
    // Both texts are checked before any SQL is built, so a null never reaches SqlCmd.quote or the
    // database.
    if ((null == singular) || (null == plural)) {
      Trace.logError(strings[43], strings[44]);
      throw new ExceptionRequestFailed();
    }

    StringBuffer queryString = new StringBuffer();
    queryString.append(strings[40]);
    queryString.append(strings[33]);
    queryString.append(strings[38]);
    queryString.append(strings[41]);
    queryString.append(strings[34]);
    queryString.append(strings[32]);
    queryString.append(strings[42]);
    queryString.append(strings[39]);
    // The ID goes in through Integer.toString, so it cannot carry quote characters, while both
    // free-text values pass through SqlCmd.quote.
    queryString.append(Integer.toString(labelID) + strings[35]);
    queryString.append(SqlCmd.quote(singular) + strings[31]);
    queryString.append(SqlCmd.quote(plural) + " ");
    queryString.append(strings[30]);

    final int updateCount = DatabaseSession.executeUpdate(queryString.toString());
    // Both zero and more than one affected row count as failure; setSingular and setPlural rely on
    // this, because a failed row creation aborts them before their update runs.
    if (updateCount != 1) {
      Trace.logError(strings[37], strings[36]);
      throw new ExceptionRequestFailed();
    }
  }

  /**
   * Reports whether the query built around labelID returns at least one row.
   */
  public static boolean isLabelDefined(
    final int labelID)
          throws ExceptionRequestFailed
  {

    int querySessionId = DatabaseSession.executeQuery(strings[58] + Integer.toString(labelID) + strings[57]);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(querySessionId, 1);
    // The query is closed before the results object is read, so this code relies on the results
    // staying usable after closeQuery.
    DatabaseSession.closeQuery(querySessionId);

    return results.getRowCount() > 0;
  }

  /**
   * Stores a new singular text, first creating an empty row for an unknown ID so that the
   * following update has a row to change.
   */
  public static void setSingular(
    final int labelID,
    final String singular)
          throws ExceptionRequestFailed
  {
    // Null is refused here even though add also checks for null, because add is only reached for
    // new IDs and is always given empty strings.
    if (null == singular)
    {
      Trace.logError(strings[17], strings[16]);
      throw new ExceptionRequestFailed();
    }
    if ( !isLabelDefined(labelID))
    {
      Trace.logInfo(strings[15], strings[14]);
      // Empty strings pass add's null check, so a new row starts with both texts empty and the
      // plural stays empty until setPlural is called.
      add(labelID, "", "");
    }

    StringBuffer queryString = new StringBuffer();
    queryString.append(strings[13]);
    queryString.append(strings[18] + SqlCmd.quote(singular) + " ");
    queryString.append(strings[12] + Integer.toString(labelID) + strings[11]);

    final int rowsUpdated = DatabaseSession.executeUpdate(queryString.toString());
    if (0 < rowsUpdated)
    {
    }
  }

  /**
   * Returns the stored singular text for labelID, or a built-in default when the table has no
   * single matching row.
   */
  public static String getSingular(
    final int labelID)
          throws ExceptionRequestFailed
  {
    int querySessionId = DatabaseSession.executeQuery(strings[9] + Integer.toString(labelID) + strings[2]);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(querySessionId, 1);
    DatabaseSession.closeQuery(querySessionId);

    // Any count other than exactly one takes the fallback path, for example labelID 2 with no row
    // returns the resource text for strings[4], while labelID 7 with no row logs and throws.
    if (1 != results.getRowCount())
    {
      Trace.logInfo(strings[6], strings[1] + labelID + strings[0]);
      switch (labelID) {
      case 1:
        return resourceManager.getString(strings[10]);
      case 2:
        return resourceManager.getString(strings[4]);
      case 3:
        return resourceManager.getString(strings[5]);
      default:
        Trace.logInfo(strings[7], strings[8] + labelID);
        throw new ExceptionRequestFailed();
      }
    }

    // The cursor has to be advanced onto the single row before a column can be read.
    results.nextRow();
    return results.getString(strings[3]);
  }

  /**
   * Stores a new plural text in the same way as setSingular: it checks for null, creates an empty
   * row when the ID is unknown, then updates only the plural column.
   */
  public static void setPlural(
    final int labelID,
    final String plural)
          throws ExceptionRequestFailed
  {
    if (null == plural)
    {
      Trace.logError(strings[52], strings[47]);
      throw new ExceptionRequestFailed();
    }
    if ( !isLabelDefined(labelID))
    {
      Trace.logInfo(strings[49], strings[46]);
      add(labelID, "", "");
    }

    StringBuffer queryString = new StringBuffer();
    queryString.append(strings[50]);
    queryString.append(strings[48] + SqlCmd.quote(plural) + " ");
    queryString.append(strings[51] + Integer.toString(labelID) + strings[45]);

    final int rowsUpdated = DatabaseSession.executeUpdate(queryString.toString());
    if (0 < rowsUpdated)
    {
    }
  }

  /**
   * Returns the stored plural text for labelID, with the same fallback rule as getSingular: IDs 1
   * to 3 get resource texts, and every other ID without exactly one row throws.
   */
  public static String getPlural(
    final int labelID)
          throws ExceptionRequestFailed
  {
    int querySessionId = DatabaseSession.executeQuery(strings[25] + Integer.toString(labelID) + strings[29]);
    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(querySessionId, 1);
    DatabaseSession.closeQuery(querySessionId);

    if (1 != results.getRowCount())
    {
      Trace.logInfo(strings[23], strings[22] + labelID + strings[20]);
      switch (labelID) {
      case 1:
        return resourceManager.getString(strings[28]);
      case 2:
        return resourceManager.getString(strings[21]);
      case 3:
        return resourceManager.getString(strings[19]);
      default:
        Trace.logInfo(strings[24], strings[27] + labelID);
        throw new ExceptionRequestFailed();
      }
    }

    results.nextRow();
    return results.getString(strings[26]);
  }

  /**
   * Creates the table from the shared definition on the service connection, turning a failure into
   * false after logging it, so callers test the return value and receive no exception.
   */
  public static boolean createCustomFieldLabelsTable()
  {
    Trace.logInfo(strings[56], strings[54]);

    try
    {
      DatabaseUtilities.createTable(table, AVWorksService.getConnection());
      return true;
    }
    catch (ExceptionRequestFailed e)
    {
      Trace.logError(strings[53], strings[55]);
      return false;
    }
  }

  // strings are kept XOR-encoded and decoded once at class load
  private static char[] decodeChars(String s) {
    // An input of length zero or one is changed here before decodeString applies the positional
    // key, so short inputs are XORed with 'm' twice at index 0.
    char[] cs = s.toCharArray();
    if (cs.length < 2) cs[0] ^= 'm';
    return cs;
  }

  private static String decodeString(char[] cs) {
    // The key repeats every five positions as 23, 14, 31, 98 and 'm'; for example index 7 gives 7
    // % 5 = 2 and is XORed with 31, while index 5 starts the cycle again with 23.
    for (int i = 0, l = cs.length; i < l; i++)
      cs[i] ^= (i % 5) == 0 ? 23 : (i % 5) == 1 ? 14 : (i % 5) == 2 ? 31 : (i % 5) == 3 ? 98 : 'm';
    // Interning makes equal decoded texts share one String instance.
    return new String(cs).intern();
  }
  static {
    // The loop runs sixty times: decodeIx starts at -1 and takes the default branch, which fills
    // index 0, and each case k then fills index k + 1, until case 58 fills index 59 and leaves the
    // loop.
    final String[] strs = new String[60];
    int decodeIx = -1;
    mainLoop: for(int i = 0;;) {
      final String str = decodeString(decodeChars(""));
      switch(decodeIx) {
        default:
          strs[i] = str;
          i = 1; decodeIx = 0;
          continue mainLoop;
        case 0:
          strs[i] = str;
          i = 2; decodeIx = 1;
          continue mainLoop;
        case 1:
          strs[i] = str;
          i = 3; decodeIx = 2;
          continue mainLoop;
        case 2:
          strs[i] = str;
          i = 4; decodeIx = 3;
          continue mainLoop;
        case 3:
          strs[i] = str;
          i = 5; decodeIx = 4;
          continue mainLoop;
        case 4:
          strs[i] = str;
          i = 6; decodeIx = 5;
          continue mainLoop;
        case 5:
          strs[i] = str;
          i = 7; decodeIx = 6;
          continue mainLoop;
        case 6:
          strs[i] = str;
          i = 8; decodeIx = 7;
          continue mainLoop;
        case 7:
          strs[i] = str;
          i = 9; decodeIx = 8;
          continue mainLoop;
        case 8:
          strs[i] = str;
          i = 10; decodeIx = 9;
          continue mainLoop;
        case 9:
          strs[i] = str;
          i = 11; decodeIx = 10;
          continue mainLoop;
        case 10:
          strs[i] = str;
          i = 12; decodeIx = 11;
          continue mainLoop;
        case 11:
          strs[i] = str;
          i = 13; decodeIx = 12;
          continue mainLoop;
        case 12:
          strs[i] = str;
          i = 14; decodeIx = 13;
          continue mainLoop;
        case 13:
          strs[i] = str;
          i = 15; decodeIx = 14;
          continue mainLoop;
        case 14:
          strs[i] = str;
          i = 16; decodeIx = 15;
          continue mainLoop;
        case 15:
          strs[i] = str;
          i = 17; decodeIx = 16;
          continue mainLoop;
        case 16:
          strs[i] = str;
          i = 18; decodeIx = 17;
          continue mainLoop;
        case 17:
          strs[i] = str;
          i = 19; decodeIx = 18;
          continue mainLoop;
        case 18:
          strs[i] = str;
          i = 20; decodeIx = 19;
          continue mainLoop;
        case 19:
          strs[i] = str;
          i = 21; decodeIx = 20;
          continue mainLoop;
        case 20:
          strs[i] = str;
          i = 22; decodeIx = 21;
          continue mainLoop;
        case 21:
          strs[i] = str;
          i = 23; decodeIx = 22;
          continue mainLoop;
        case 22:
          strs[i] = str;
          i = 24; decodeIx = 23;
          continue mainLoop;
        case 23:
          strs[i] = str;
          i = 25; decodeIx = 24;
          continue mainLoop;
        case 24:
          strs[i] = str;
          i = 26; decodeIx = 25;
          continue mainLoop;
        case 25:
          strs[i] = str;
          i = 27; decodeIx = 26;
          continue mainLoop;
        case 26:
          strs[i] = str;
          i = 28; decodeIx = 27;
          continue mainLoop;
        case 27:
          strs[i] = str;
          i = 29; decodeIx = 28;
          continue mainLoop;
        case 28:
          strs[i] = str;
          i = 30; decodeIx = 29;
          continue mainLoop;
        case 29:
          strs[i] = str;
          i = 31; decodeIx = 30;
          continue mainLoop;
        case 30:
          strs[i] = str;
          i = 32; decodeIx = 31;
          continue mainLoop;
        case 31:
          strs[i] = str;
          i = 33; decodeIx = 32;
          continue mainLoop;
        case 32:
          strs[i] = str;
          i = 34; decodeIx = 33;
          continue mainLoop;
        case 33:
          strs[i] = str;
          i = 35; decodeIx = 34;
          continue mainLoop;
        case 34:
          strs[i] = str;
          i = 36; decodeIx = 35;
          continue mainLoop;
        case 35:
          strs[i] = str;
          i = 37; decodeIx = 36;
          continue mainLoop;
        case 36:
          strs[i] = str;
          i = 38; decodeIx = 37;
          continue mainLoop;
        case 37:
          strs[i] = str;
          i = 39; decodeIx = 38;
          continue mainLoop;
        case 38:
          strs[i] = str;
          i = 40; decodeIx = 39;
          continue mainLoop;
        case 39:
          strs[i] = str;
          i = 41; decodeIx = 40;
          continue mainLoop;
        case 40:
          strs[i] = str;
          i = 42; decodeIx = 41;
          continue mainLoop;
        case 41:
          strs[i] = str;
          i = 43; decodeIx = 42;
          continue mainLoop;
        case 42:
          strs[i] = str;
          i = 44; decodeIx = 43;
          continue mainLoop;
        case 43:
          strs[i] = str;
          i = 45; decodeIx = 44;
          continue mainLoop;
        case 44:
          strs[i] = str;
          i = 46; decodeIx = 45;
          continue mainLoop;
        case 45:
          strs[i] = str;
          i = 47; decodeIx = 46;
          continue mainLoop;
        case 46:
          strs[i] = str;
          i = 48; decodeIx = 47;
          continue mainLoop;
        case 47:
          strs[i] = str;
          i = 49; decodeIx = 48;
          continue mainLoop;
        case 48:
          strs[i] = str;
          i = 50; decodeIx = 49;
          continue mainLoop;
        case 49:
          strs[i] = str;
          i = 51; decodeIx = 50;
          continue mainLoop;
        case 50:
          strs[i] = str;
          i = 52; decodeIx = 51;
          continue mainLoop;
        case 51:
          strs[i] = str;
          i = 53; decodeIx = 52;
          continue mainLoop;
        case 52:
          strs[i] = str;
          i = 54; decodeIx = 53;
          continue mainLoop;
        case 53:
          strs[i] = str;
          i = 55; decodeIx = 54;
          continue mainLoop;
        case 54:
          strs[i] = str;
          i = 56; decodeIx = 55;
          continue mainLoop;
        case 55:
          strs[i] = str;
          i = 57; decodeIx = 56;
          continue mainLoop;
        case 56:
          strs[i] = str;
          i = 58; decodeIx = 57;
          continue mainLoop;
        case 57:
          strs[i] = str;
          i = 59; decodeIx = 58;
          continue mainLoop;
        case 58:
          strs[i] = str;
          break mainLoop;
      }
    }
    // The array is assigned to the final field only after all sixty entries are in place.
    strings = strs;
    
    resourceManager = ResourceManager.getManager(decodeString(decodeChars(""))); //$NON-NLS-1$

    // strings[59] is the last entry filled by the loop above, so the table can only be built after
    // that loop ends.
    table = new DefaultTableDefinition(strings[59]);

    String c, t;
    // fi moves from -1 to 0 to 1, adding three columns in order; only the first gets the extra
    // true argument.
    for(int fi = -1;;) {
      c = decodeString(decodeChars("")); t = decodeString(decodeChars(""));
      switch(fi) {
        default:
          table.addColumn(c, t, null, true);
          fi = 0; continue;
        case 0:
          table.addColumn(c, t, null);
          fi = 1; continue;
        case 1:
          table.addColumn(c, t, null);
          // This break leaves only the switch, so the break after the switch is what ends the for
          // loop.
          break;
      }
      break;
    }
  }
}
