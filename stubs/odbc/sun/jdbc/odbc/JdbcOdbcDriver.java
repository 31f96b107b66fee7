// Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver) that Java no longer has. OdbcStockLoader loads
// it by name and connects to jdbc:odbc:<DSN>. As an ODBC data source list does, a properties file names the
// database behind each DSN, a line "DSN=JDBC URL" (for an Access file, jdbc:ucanaccess://<path of the .accdb>);
// the connection is handed on to the JDBC driver of that URL, with the user and password given. The file is
// odbc.properties in the working directory, or the one that the system property odbc.datasources names.
package sun.jdbc.odbc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String dsn = url.substring(PREFIX.length());
        Properties sources = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("odbc.datasources", "odbc.properties"))) {
            sources.load(in);
        } catch (IOException e) {
            throw new SQLException("no ODBC data source list: " + e.getMessage(), "IM002", e);
        }
        String target = sources.getProperty(dsn);
        if (target == null) {
            throw new SQLException("Data source name not found: " + dsn, "IM002");
        }
        return DriverManager.getConnection(target.trim(), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
