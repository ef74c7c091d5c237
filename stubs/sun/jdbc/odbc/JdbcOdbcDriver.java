// Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver), which left the JDK in Java 8.
// It accepts jdbc:odbc:NAME and hands the connection to the JDBC URL in the system property
// odbc.NAME, by default jdbc:h2:./NAME (an H2 database file in the working directory).
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {
    private static final String PREFIX = "jdbc:odbc:";

    // Registers itself when DatabaseManager loads it with Class.forName.
    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException err) {
            throw new ExceptionInInitializerError(err);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String name = url.substring(PREFIX.length());
        return DriverManager.getConnection(System.getProperty("odbc." + name, "jdbc:h2:./" + name), info);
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
