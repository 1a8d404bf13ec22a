/*
 * Holds the column layout of the PRODUCTS table and reads its rows into ProductInfo objects,
 * either one row by ID or all rows at once. Both readers take the connection from AVWorksService
 * and map each row the same way. Each closes its statement in a finally block, and logs any
 * SQLException under logTag before turning it into ExceptionRequestFailed.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ProductsDb class manages the database table of the products (appliance models) known to
 * the program and the NMM that handles each.
 */
public class ProductsDb
{
    private static final String logTag = "ProductsDb";

    /** Table definition */
    protected static DefaultTableDefinition tableDefinition;

    static
    {
        // Built once, when the class loads. These column names are the ones both readers fetch by
        // name.
        tableDefinition = new DefaultTableDefinition("PRODUCTS");
        tableDefinition.addColumn("ID", "INTEGER", null, true);
        tableDefinition.addColumn("VENDOR", "VARCHAR", null);
        tableDefinition.addColumn("NAME", "VARCHAR", null);
        tableDefinition.addColumn("INTERNAL_NAME", "VARCHAR", null);
        tableDefinition.addColumn("NMM_ID", "INTEGER", null);
        // ADD_ALLOWED and ENABLED are stored as integers and read back as booleans by a non-zero
        // test, so a stored 2 reads as true.
        tableDefinition.addColumn("ADD_ALLOWED", "INTEGER", new Integer(0));
        tableDefinition.addColumn("ENABLED", "INTEGER", new Integer(0));
        tableDefinition.addColumn("HASH", "VARCHAR", "");
    }

    /**
     *  Get the table definition.
     *  @return     table definition.
     */
    public static TableDefinition getTableDefinition()
    {
        return tableDefinition;
    }

    /**
     * @param productID the product's ID
     * @return the product, or null if there is no product with this ID
     * @throws ExceptionRequestFailed if the database cannot be read
     */
    public static ProductInfo getProductInfo(int productID) throws ExceptionRequestFailed
    {
        try
        {
            // Only the statement is closed, in the finally block, and by JDBC rules that also
            // closes its result set. The connection is not closed here.
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
                "SELECT * FROM PRODUCTS WHERE ID=?");
            try
            {
            statement.setInt(1, productID);
            ResultSet resultSet = statement.executeQuery();
            ProductInfo productInfo = null;
            // Only the first matching row is used. With no match the method returns null rather
            // than throwing.
            if (resultSet.next())
            {
                productInfo = new ProductInfo(resultSet.getInt("ID"),
                                              resultSet.getString("VENDOR"),
                                              resultSet.getString("NAME"),
                                              resultSet.getString("INTERNAL_NAME"),
                                              resultSet.getInt("NMM_ID"),
                                              resultSet.getInt("ADD_ALLOWED") != 0,
                                              resultSet.getInt("ENABLED") != 0,
                                              resultSet.getString("HASH"));
            }
            return productInfo;
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            // The SQLException is logged with its stack and passed on as the cause, so callers
            // only ever see ExceptionRequestFailed.
            Trace.logError(logTag, "getProductInfo: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }

    /**
     * @return all products of the table, ordered by name (the new-appliance wizard lists them)
     * @throws ExceptionRequestFailed if the database cannot be read
     */
    public static ProductInfo[] getProducts() throws ExceptionRequestFailed
    {
        try
        {
            // INTERNAL_NAME decides the order among products that share a NAME.
            PreparedStatement statement = AVWorksService.getConnection().prepareStatement(
                "SELECT * FROM PRODUCTS ORDER BY NAME, INTERNAL_NAME");
            try
            {
            ResultSet resultSet = statement.executeQuery();
            // Rows go into a Vector because their count is not known until the result set runs
            // out.
            java.util.Vector products = new java.util.Vector();
            while (resultSet.next())
            {
                products.add(new ProductInfo(resultSet.getInt("ID"),
                                             resultSet.getString("VENDOR"),
                                             resultSet.getString("NAME"),
                                             resultSet.getString("INTERNAL_NAME"),
                                             resultSet.getInt("NMM_ID"),
                                             resultSet.getInt("ADD_ALLOWED") != 0,
                                             resultSet.getInt("ENABLED") != 0,
                                             resultSet.getString("HASH")));
            }
            // An empty table gives a zero-length array, never null.
            return (ProductInfo[]) products.toArray(new ProductInfo[products.size()]);
            }
            finally
            {
                statement.close();
            }
        }
        catch (SQLException e)
        {
            Trace.logError(logTag, "getProducts: " + e.getMessage(), e);
            throw new ExceptionRequestFailed(e);
        }
    }
}
