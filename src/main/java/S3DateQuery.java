/*
 * Looks up a neighbouring date in the s3date table over a JDBC-ODBC connection. queryDate builds a
 * query for dates strictly after (positive offset) or strictly before (negative offset) the given
 * one, steps through the ordered rows, and formats the last date read as yyyy/mm/dd. Failures come
 * back as marker strings rather than as exceptions.
 */
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

class S3DateQuery {

    // moves the date by offset entries of the s3date table
    static String queryDate(String date, int offset) {
        try {
            String sql = null;
            if (offset > 0)
                sql = new StringBuffer(
                        "SELECT sdate FROM s3date WHERE sdate > #")
                        .append(DateUtil.swapDateParts(date)).append(
                                "# ORDER BY sdate").toString();
            if (offset < 0) {
                sql = new StringBuffer(
                        "SELECT sdate FROM s3date WHERE sdate < #")
                        .append(DateUtil.swapDateParts(date)).append(
                                "# ORDER BY sdate DESC").toString();
                // The sign only picks the query; from here offset counts rows to step over.
                offset *= -1;
            }
            // A zero offset returns the input unchanged and never opens a connection, since sql is
            // still null.
            if (offset == 0)
                return date;
            String url = "jdbc:odbc:s3database";
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            try (Connection conn = DriverManager.getConnection(url);
                    Statement statement = conn.createStatement();
                    ResultSet rs = statement.executeQuery(sql)) {
                Date d = null;
                // With offset 3, the third row's date is kept; if the result holds fewer rows,
                // "nondate" is returned.
                for (int i = 0; i < offset; i++) {
                    if (rs.next())
                        d = rs.getDate(1);
                    else
                        return "nondate";
                }
                // java.sql.Date.toString gives yyyy-mm-dd, so the substrings turn the dashes into
                // slashes.
                String c = d.toString();
                return (new StringBuffer(String.valueOf(c.substring(0, 4))))
                        .append("/").append(c.substring(5, 7)).append("/").append(
                                c.substring(8, 10)).toString();
            }
        } catch (SQLException e) {
            // Driver and SQL failures both yield the same "error" string.
            return "error";
        } catch (ClassNotFoundException e) {
            return "error";
        }
    }
}
