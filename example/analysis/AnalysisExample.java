/*
 * Runs the analysis bean's queries once from the command line and prints each result, treating the
 * key=value arguments as one request. A map is filled with every known parameter set to empty,
 * paging defaults are applied, and then the arguments override them. The same map feeds both the
 * positional and the map-taking forms of the queries, so their output can be compared side by
 * side. ejbCreate is called once before any query, as the tests also do.
 */
package analysis;

import java.util.HashMap;

/**
 * 示例：代替 Web 层，把 key=value 参数当作一次请求，依次打印各查询的结果。
 * 例：tenantID=DBA usr_id=u1 bdate=2026-01-01 edate=2026-12-31
 */
public class AnalysisExample {

  /**
   * Every parameter the queries read; each starts as an empty string so that no lookup below
   * returns null.
   */
  static final String[] KEYS = {"tenantID", "usr_id", "modNum", "search", "pageCount",
      "pageIndex", "strorder", "colid", "bdate", "edate", "deptnum", "userid", "gesnum", "gesnam",
      "goonum", "goonam", "contractnum", "clsnum", "clsnam", "cursys", "compnam", "searchCust",
      "priceRangeStart", "priceRangeEnd", "selloutdnum"};

  public static void main(String[] args) {
    HashMap<String, String> req = new HashMap<String, String>();
    for (int i = 0; i < KEYS.length; i++) {
      req.put(KEYS[i], "");
    }
    // These defaults are parsed below, so both must stay numeric or parseInt throws before any
    // query runs.
    req.put("pageCount", "0");
    req.put("pageIndex", "1");
    for (int i = 0; i < args.length; i++) {
      // Splits at the first '=', so a value may contain '=' (search=a=b gives key search and value
      // a=b). Arguments with no '=' or starting with '=' are ignored, and unknown keys are still
      // added.
      int eq = args[i].indexOf('=');
      if (eq > 0) {
        req.put(args[i].substring(0, eq), args[i].substring(eq + 1));
      }
    }
    int pageCount = Integer.parseInt(req.get("pageCount"));
    int pageIndex = Integer.parseInt(req.get("pageIndex"));

    AnalysisEJBBean bean = new AnalysisEJBBean();
    bean.ejbCreate();

    System.out.println("== getSalecontractStatForXML");
    System.out.println(bean.getSalecontractStatForXML(req.get("tenantID"), req.get("modNum"),
        req.get("search"), req.get("usr_id"), pageCount, pageIndex, req.get("strorder"),
        req.get("colid"), req.get("bdate"), req.get("edate"), req.get("deptnum"),
        req.get("userid"), req.get("gesnum"), req.get("gesnam"), req.get("goonum"),
        req.get("goonam"), req.get("contractnum"), req.get("clsnum"), req.get("clsnam"),
        req.get("cursys"), req.get("compnam"), req.get("searchCust")));

    System.out.println("== getSalecontractStatForXML (map)");
    // Each map call gets its own copy, so nothing one call puts into or removes from its map
    // reaches later calls.
    System.out.println(bean.getSalecontractStatForXML(new HashMap<String, String>(req)));

    System.out.println("== getSalecontractStatForDATA");
    System.out.println(bean.getSalecontractStatForDATA(req.get("tenantID"), req.get("modNum"),
        req.get("usr_id"), pageCount, pageIndex, req.get("strorder"), req.get("colid"),
        req.get("bdate"), req.get("edate"), req.get("deptnum"), req.get("userid"),
        req.get("gesnum"), req.get("gesnam"), req.get("goonum"), req.get("goonam"),
        req.get("contractnum")));

    System.out.println("== getSalecontractCustomerOf");
    System.out.println(bean.getSalecontractCustomerOf(new HashMap<String, String>(req)));

    // The stockout query takes selloutdnum but not search, deptnum or userid.
    System.out.println("== getStockoutqryForXML");
    System.out.println(bean.getStockoutqryForXML(req.get("tenantID"), req.get("modNum"),
        req.get("usr_id"), pageCount, pageIndex, req.get("strorder"), req.get("colid"),
        req.get("bdate"), req.get("edate"), req.get("gesnum"), req.get("gesnam"),
        req.get("goonum"), req.get("goonam"), req.get("contractnum"), req.get("selloutdnum")));
  }
}
