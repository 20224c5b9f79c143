package analysis;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Puts the tests' rows into the stand-in database usrDBA and reads the pages the bean builds. */
class StandInRows {

  static final String URL = "jdbc:sqlanywhere:DatabaseName=usrDBA";

  static {
    delete(new File(System.getProperty("sqlanywhere.standin.dir", "target/test-db")));
  }

  /**
   * Children are removed before the folder itself, because File.delete fails on a folder that is
   * not empty. A missing path gives null from listFiles and is skipped, and a failed delete is
   * ignored.
   */
  private static void delete(File f) {
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      delete(children[i]);
    }
    f.delete();
  }

  /** Empties every table, loads rows.sql, then runs the given statements. */
  static void reset(String... sql) throws Exception {
    Connection con = DriverManager.getConnection(URL, "dba", "sql");
    try {
      Statement st = con.createStatement();
      ResultSet rs = st.executeQuery("select table_name from information_schema.tables"
          + " where table_schema = 'PUBLIC'");
      // The names are collected first because running a delete on the same Statement closes this
      // ResultSet.
      ArrayList tables = new ArrayList();
      while (rs.next()) {
        tables.add(rs.getString(1));
      }
      for (int i = 0; i < tables.size(); i++) {
        st.execute("delete from " + tables.get(i));
      }
      // rows.sql is loaded after the tables are emptied, and the caller's statements run after it,
      // so a test's updates act on the standard rows. A failing statement throws, and finally
      // still closes the connection.
      st.execute("runscript from 'classpath:/rows.sql' charset 'UTF-8'");
      for (int i = 0; i < sql.length; i++) {
        st.execute(sql[i]);
      }
      st.close();
    } finally {
      con.close();
    }
  }

  /** The text of each node that the XPath expression selects in the page. */
  static ArrayList values(StringBuffer xml, String xpath) throws Exception {
    // The buffer is encoded as UTF-8 bytes, so non-ASCII labels are read correctly whatever the
    // platform's default charset is. A page that is not well-formed XML throws.
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
    NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
        .evaluate(xpath, doc, XPathConstants.NODESET);
    ArrayList texts = new ArrayList();
    // An attribute node gives its value and an element gives all its descendant text, in document
    // order.
    for (int i = 0; i < nodes.getLength(); i++) {
      texts.add(nodes.item(i).getTextContent());
    }
    return texts;
  }
}
