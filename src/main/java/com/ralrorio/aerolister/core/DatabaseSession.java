/*
 * Sets up Hibernate database access over an H2 JDBC connection, using credentials and a URL
 * decoded once when the class loads. The static fields are declared before the static block, so
 * they are ready when that block runs. The block opens its own JDBC connection and adds a
 * RELISTTYPE column to an existing SETTINGS table that lacks one. buildSessionFactory must run
 * before openSession, because openSession dereferences the factory it stores, which is null until
 * then.
 */
package com.ralrorio.aerolister.core;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import com.ralrorio.aerolister.license.LicenseStatus;

public class DatabaseSession {
  /**
   * Decoded once at class initialisation; the migration block and buildSessionFactory share this
   * and the two values below.
   */
  private static final String dbUser = LicenseStatus
      .decode("bdsnbcnho");//$NON-NLS-1$

  private static final String dbPassword = LicenseStatus.decode("jmj`fqp03IP");

  private static final String dbUrl = LicenseStatus
      .decode("kccb;g39bdsnmhtsfq<gtpmcc-edg`vku^u`ckf^uxqd>bbbide");

  /**
   * Stays null until buildSessionFactory runs; each call replaces the stored factory.
   */
  private static SessionFactory sessionFactory;
  
  // Adds the RELISTTYPE column to an existing SETTINGS table if it is missing.
  static {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      Class.forName("org.h2.Driver");
      try {
        conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
        DatabaseMetaData md = conn.getMetaData();
        // Null catalog and schema patterns match a SETTINGS table in any schema; column 4 of each
        // metadata row is the column name.
        rs = md.getColumns(null, null, "SETTINGS", null);
        
        boolean hasRelistTypeColumn = false;
        int colCount = 0;
        // The loop stops at the first match, so colCount only matters when the column is absent.
        while (rs.next()) {
          colCount ++;
          if (rs.getString(4).toUpperCase().equals("RELISTTYPE")) {
            hasRelistTypeColumn = true;
            break;
          }
        }
        // A table that does not exist yet yields no metadata rows (colCount 0), so nothing is
        // altered.
        if (hasRelistTypeColumn || colCount <= 2) {
          BackgroundTask.logInfo("Uj olszop bevezetesere nincs szukseg");
        } else {
          // The metadata cursor is closed before the statement is created; closing it again in
          // finally is a no-op in JDBC.
          rs.close();
          stmt = conn.createStatement();
          stmt
              .executeUpdate("ALTER TABLE SETTINGS ADD COLUMN RELISTTYPE INT DEFAULT 2");
          BackgroundTask.logInfo("Uj olszop (settings/relistType) sikeresn bevezetve");
        }
      } catch (SQLException e) {
        // Failures are reported, not rethrown, so class loading, and with it the class, stays
        // usable.
        BackgroundTask.reportError(e, "Erron az uj olszop (settings/relistType) bevezetesekor", "");
      } finally {
        // Each resource is closed in its own try, so a failure closing one still lets the others
        // close.
        try {
          if (rs != null) {
            rs.close();
          }
        } catch (SQLException e) {
          BackgroundTask.reportError(e, "Erron az uj olszop (settings/relistType) bevezetesekor rs closenal", "");
        }
        try {
          if (stmt != null) {
            stmt.close();
          }
        } catch (SQLException e) {
          BackgroundTask.reportError(e, "Erron az uj (settings/relistType) olszop bevezetesekor stmt closenal", "");
        }
        try {
          if (conn != null) {
            conn.close();
          }
        } catch (SQLException e) {
          BackgroundTask.reportError(e, "Erron az uj (settings/relistType) olszop bevezetesekor con closenal", "");
        }
      }
    } catch (ClassNotFoundException e) {
      BackgroundTask.reportError(e, "JDBC error:Erron az uj (settings/relistType) olszop bevezetesekor con closenal", "");
    }
  }
  
  /**
   * Passes "update" when update is true and "create" otherwise, under a decoded key, together with
   * the shared credentials and the URL. After adding these, configure() reads the usual Hibernate
   * configuration file before the factory is built.
   */
  public static void buildSessionFactory(boolean update) {
    Properties props = new Properties();
    props.put(LicenseStatus.decode("ihcdsmbsf-ian1ecm-btun"), update ? "update" : "create");
    props.put(LicenseStatus.decode("ihcdsmbsf-dnomfbuhpm/ttdsmblf"), dbUser);
    props.put(LicenseStatus.decode("ihcdsmbsf-dnomfbuhpm/obrtvpqe"), dbPassword);
    props.put("hibernate.connection.url", dbUrl);
   
    sessionFactory = new AnnotationConfiguration().addProperties(props).configure().buildSessionFactory();
  }
  
  public static Session openSession() {
    // Every session shares the AuditInterceptor singleton; FlushMode.COMMIT flushes pending
    // changes only when a transaction commits, not before queries.
    Session session = sessionFactory.openSession(AuditInterceptor.getInstance());
    session.setFlushMode(FlushMode.COMMIT);
    return session;
  }
}
