/*
 * Stand-in for the JDBC driver of the old Hypersonic SQL engine (org.hsql.jdbcDriver, URLs
 * jdbc:HypersonicSQL:<database>), which is not served by Maven Central. It hands every
 * connection on to its successor HSQLDB 1.8 (hsqldb:hsqldb:1.8.0.10, jdbc:hsqldb:<database>,
 * same file layout <database>.script/.properties). The old engine had no schemas, so the
 * connection is opened with HSQLDB's default_schema=true: an empty or null schema in the
 * DatabaseMetaData calls then means the default schema, as it did before.
 */
package org.hsql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcDriver implements Driver
{
    private static final String OLD_PREFIX = "jdbc:HypersonicSQL:";
    private static final String NEW_PREFIX = "jdbc:hsqldb:";

    private final Driver target = new org.hsqldb.jdbcDriver();

    static
    {
        try
        {
            DriverManager.registerDriver(new jdbcDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        Properties properties = new Properties();
        if (info != null)
        {
            properties.putAll(info);
        }
        properties.setProperty("default_schema", "true");
        return target.connect(NEW_PREFIX + url.substring(OLD_PREFIX.length()), properties);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(OLD_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        return target.getPropertyInfo(NEW_PREFIX + url.substring(OLD_PREFIX.length()), info);
    }

    public int getMajorVersion()
    {
        return target.getMajorVersion();
    }

    public int getMinorVersion()
    {
        return target.getMinorVersion();
    }

    public boolean jdbcCompliant()
    {
        return target.jdbcCompliant();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
