/*
 * Exercises the sales contract queries of AnalysisEJBBean: XML pages, DATA maps with counts and
 * paging, and the customer count JSON. Every test starts from StandInRows.reset() and a fresh
 * bean, and some call reset again with SQL statements of their own. XML results are checked
 * through StandInRows.values with XPath expressions. Helpers build the positional XML call and a
 * full request map with defaults, and pull the contract numbers out of a result.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SalecontractStatTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  AnalysisEJBBean bean;

  /**
   * Calls reset with no statements and builds a new bean through ejbCreate before each test; tests
   * that need more rows call reset again with their statements.
   */
  @Before
  public void setUp() throws Exception {
    StandInRows.reset();
    bean = new AnalysisEJBBean();
    bean.ejbCreate();
  }

  /**
   * Positional XML call for tenant DBA, page 1 and the whole of 2026. Only the user, the search
   * flag, the page size and the contract number vary; all other filters are empty.
   */
  StringBuffer page(String usr, String search, int pageCount, String contractnum) {
    return bean.getSalecontractStatForXML("DBA", "", search, usr, pageCount, 1, "", "",
        "2026-01-01", "2026-12-31", "", "", "", "", "", "", contractnum, "", "", "", "", "");
  }

  /**
   * Map form of a request. Every key the map methods read starts empty, then user u1, 20 rows on
   * page 1 and the 2026 date range are set. pageCount and pageIndex are strings here, as they
   * would be in a web request.
   */
  static HashMap<String, String> request(String... keyValues) {
    HashMap<String, String> req = new HashMap<String, String>();
    String[] keys = {"tenantID", "modNum", "search", "usr_id", "strorder", "colid", "deptnum",
        "userid", "gesnum", "gesnam", "goonum", "goonam", "contractnum", "clsnum", "clsnam",
        "cursys", "compnam", "priceRangeStart", "priceRangeEnd", "searchCust"};
    for (int i = 0; i < keys.length; i++) {
      req.put(keys[i], "");
    }
    req.put("usr_id", "u1");
    req.put("pageCount", "20");
    req.put("pageIndex", "1");
    req.put("bdate", "2026-01-01");
    req.put("edate", "2026-12-31");
    // Arguments are key, value pairs applied last, so request("deptnum", "D2") overrides one
    // default. An odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keyValues.length; i += 2) {
      req.put(keyValues[i], keyValues[i + 1]);
    }
    return req;
  }

  /**
   * Collects the first cell of every row under "Record", in result order, so tests can compare
   * ordering as well as membership.
   */
  static ArrayList contracts(HashMap data) {
    ArrayList rows = (ArrayList) data.get("Record");
    ArrayList nums = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      nums.add(((ArrayList) rows.get(i)).get(0));
    }
    return nums;
  }

  @Test
  public void pageShowsLayoutRowOptionsAndSettings() throws Exception {
    StringBuffer xml = page("u1", "", 20, "SC1");
    // The default layout is nine columns in this order, each id qualified by a table alias.
    assertEquals(Arrays.asList("sh.c_contractnum", "sh.c_subdate", "sh.c_gesnam", "sd.c_goonum",
        "sd.c_otherprice", "sd.c_otherqty", "sd.c_weicaigou", "sh.c_amt", "sh.c_status"),
        StandInRows.values(xml, "//head/column/@id"));
    assertEquals(Arrays.asList("合同编号", "签约日期", "客户", "货号", "单价", "数量", "未采购", "金额", "状态"),
        StandInRows.values(xml, "//head/column"));
    // Only the first three widths are checked; * is kept as a width value.
    assertEquals(Arrays.asList("120", "*", "120"), StandInRows.values(xml, "//head/column[position()<4]/@width"));
    // Filtering contract SC1 makes it row 1. The price keeps two decimal places and the computed
    // amounts keep four.
    assertEquals(Arrays.asList("SC1", "2026-03-01", "ACME", "GOO-1", "12.50", "100", "60.0000",
        "1250.0000", "确认"), StandInRows.values(xml, "//row[@id='1']/cell"));
    // Company options carry the company code as their value and the name as their text.
    assertEquals(Arrays.asList("C01"), StandInRows.values(xml, "//item[@name='compnam']/@value"));
    // The name's &, < and > come back as plain text, so the XML must have escaped them to stay
    // parseable.
    assertEquals(Arrays.asList("A&B <Trading>"), StandInRows.values(xml, "//item[@name='compnam']"));
    assertEquals(Arrays.asList("CNY", "USD"), StandInRows.values(xml, "//item[@name='cursys']"));
    assertEquals(Arrays.asList("D1", "D2"), StandInRows.values(xml, "//item[@name='deptnum']/@value"));
    assertEquals(Arrays.asList("u1", "u2", "u3", "u4"), StandInRows.values(xml, "//item[@name='userid']/@value"));
    // The whole settings list is compared in document order, so adding or reordering a setting
    // item fails here.
    assertEquals(Arrays.asList("6096", "P1", "销售合同", "PDF", "/print/sale.jsp", "1", "20", "1",
        "5;10;20;50;100", "N", "1"), StandInRows.values(xml, "//setting/item"));
  }

  @Test
  public void mapPageRoundsCustomColumnAndLinksThumbnails() throws Exception {
    // Images go under the temp root in the two layouts this test expects:
    // Salecontract/contract/goods and goocodimg/goods.
    File dir = new File(folder.getRoot(), "Salecontract/SC1/GOO-1");
    File gooDir = new File(folder.getRoot(), "goocodimg/GOO-2");
    dir.mkdirs();
    gooDir.mkdirs();
    // A 200×100 and a 50×100 PNG, so the thumbnail sizes below show the aspect ratio is kept.
    ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "photo.png"));
    ImageIO.write(new BufferedImage(50, 100, BufferedImage.TYPE_INT_RGB), "png", new File(gooDir, "tea.png"));
    // Points DOCINFFILSYSDFTPTH at the temp root and defines module PIC with five columns. It also
    // gives c_onqty three decimal places, marks GOO-2's image with path sign D, and fills picture,
    // quantity and file name for SC1 and SC2.
    StandInRows.reset(
        "insert into ta_optset values ('DOCINFFILSYSDFTPTH', '" + folder.getRoot().getPath() + "')",
        "insert into ta_modcolprp (c_modnum, c_qryord, c_tblnum, c_colnum, c_coldftnam, c_dsplbl, c_qryflg, c_openflg) values"
            + " ('PIC', 1, 'tbt_salecontracth', 'c_contractnum', '合同号', 'Y', 'Y', 'Y'),"
            + " ('PIC', 2, 'tbt_salecontractd', 'c_pic', '图片', 'Y', 'Y', 'Y'),"
            + " ('PIC', 3, 'tbt_salecontractd', 'c_goonum', '货号', 'Y', 'Y', 'Y'),"
            + " ('PIC', 4, 'tbt_salecontractd', 'c_onqty', '已采购', 'Y', 'Y', 'Y'),"
            + " ('PIC', 5, 'tbt_salecontractd', 'c_filename', '文档', 'Y', 'Y', 'Y')",
        "insert into ta_customformula values ('T0105_edit', 'c_onqty', 3)",
        "insert into tba_goocod values ('GOO-2', 'tea.png', 'D')",
        "update tbt_salecontractd set c_pic = 'photo.png', c_onqty = 40.1231, c_filename = 'spec.doc' where c_contractnum = 'SC1'",
        "update tbt_salecontractd set c_pic = '1' where c_contractnum = 'SC2'");
    // Filtering goonum to GOO-1,GOO-2 leaves SC1 and SC2, with SC2 listed first.
    StringBuffer xml = bean.getSalecontractStatForXML(request("modNum", "PIC", "goonum", "GOO-1,GOO-2"));
    // SC2's picture cell links to the goods-code thumbnail with marker G, and its empty c_onqty
    // shows as 0.000.
    assertEquals(Arrays.asList("SC2", "/enterdoc/goocodimg/GOO-2/tea_png.jpg^查看/修改图片^^^imgedit(\"tea.png\",\"G\",\"GOO-2\",\"SC2\")",
        "GOO-2", "0.000", "../image/edit.gif^相关文档^^^openFilenameUpd(\"1\")"), StandInRows.values(xml, "//row[@id='1']/cell"));
    // SC1's picture comes from the contract directory with marker Q, and 40.1231 shows as 40.124
    // under the three-place setting. The number in openFilenameUpd follows the row number.
    assertEquals(Arrays.asList("SC1", "/enterdoc/Salecontract/SC1/GOO-1/photo_png.jpg^查看/修改图片^^^imgedit(\"photo.png\",\"Q\",\"GOO-1\",\"SC1\")",
        "GOO-1", "40.124", "../image/edit.gif^相关文档^^^openFilenameUpd(\"2\")"), StandInRows.values(xml, "//row[@id='2']/cell"));
    // The file name travels as row userdata rather than as a cell.
    assertEquals(Arrays.asList("spec.doc"), StandInRows.values(xml, "//row[@id='2']/userdata[@name='filename']"));
    BufferedImage thumb = ImageIO.read(new File(dir, "photo_png.jpg"));
    // 200×100 became 94×47 and the 50×100 goods image became 47 wide, both consistent with a
    // 94-pixel box in Thumbnail.resizeFix.
    assertEquals(94, thumb.getWidth());
    assertEquals(47, thumb.getHeight());
    assertEquals(47, ImageIO.read(new File(gooDir, "tea_png.jpg")).getWidth());
  }

  @Test
  public void dataPagesCountsAndKeepsPriceRange() throws Exception {
    // Department D2 has three contracts. With two per page, page 2 holds only SC4, while allCount
    // still reports all three.
    HashMap data = bean.getSalecontractStatForDATA("DBA", "", "u1", 2, 2, "", "",
        "2026-01-01", "2026-12-31", "D2", "", "", "", "", "", "");
    assertEquals(Arrays.asList("SC4"), contracts(data));
    assertEquals("3", data.get("allCount"));
    // columns names the fields of each Record row, in order.
    assertEquals("contractnum,subdate,gesnam,goonum,otherprice,otherqty,weicaigou,amtAll,status,stfnam,mark,sidemark",
        data.get("columns"));
    // A price range of 4 to 9 keeps SC5, SC3 and SC4, in that order.
    data = bean.getSalecontractStatForDATA(request("priceRangeStart", "4", "priceRangeEnd", "9"));
    assertEquals(Arrays.asList("SC5", "SC3", "SC4"), contracts(data));
    // Deleting SC5's tbt_costcalculator row drops it from D2, so both forms now count 2.
    StandInRows.reset("delete from tbt_costcalculator where c_billno = 'SC5'");
    data = bean.getSalecontractStatForDATA("DBA", "", "u1", 2, 1, "", "",
        "2026-01-01", "2026-12-31", "D2", "", "", "", "", "", "");
    assertEquals(Arrays.asList("SC3", "SC4"), contracts(data));
    assertEquals("2", data.get("allCount"));
    assertEquals("2", bean.getSalecontractStatForDATA(request("deptnum", "D2")).get("allCount"));
    // D3 has no users, so both forms count 0 and the customer JSON holds an empty array.
    StandInRows.reset("insert into ta_dptset values ('D3', '销售三部', null)");
    assertEquals("0", bean.getSalecontractStatForDATA(request("deptnum", "D3")).get("allCount"));
    assertEquals("0", bean.getSalecontractStatForDATA("DBA", "", "u1", 2, 1, "", "",
        "2026-01-01", "2026-12-31", "D3", "", "", "", "", "", "").get("allCount"));
    assertEquals("{\"allData\":{\"customerData\":[]}}", bean.getSalecontractCustomerOf(request("deptnum", "D3")).toString());
  }

  @Test
  public void requestsWithoutPagingCurrencyCompanyOrPrices() throws Exception {
    HashMap<String, String> req = request();
    // Keys a web form may leave out. The map forms must cope without them, and the positional XML
    // form must cope with null cursys and compnam.
    String[] omitted = {"pageCount", "pageIndex", "cursys", "compnam", "priceRangeStart", "priceRangeEnd"};
    for (int i = 0; i < omitted.length; i++) {
      req.remove(omitted[i]);
    }
    // Without paging keys, all five contracts come back in the default order.
    assertEquals(Arrays.asList("SC5", "SC3", "SC2", "SC1", "SC4"),
        contracts(bean.getSalecontractStatForDATA(new HashMap<String, String>(req))));
    assertEquals(Arrays.asList("5"),
        StandInRows.values(bean.getSalecontractStatForXML(new HashMap<String, String>(req)), "//item[@name='allCount']"));
    // The five contracts belong to four customers.
    assertEquals(4, new JSONObject(bean.getSalecontractCustomerOf(req).toString())
        .getJSONObject("allData").getJSONArray("customerData").length());
    StringBuffer xml = bean.getSalecontractStatForXML("DBA", "", "", "u1", 20, 1, "", "",
        "2026-01-01", "2026-12-31", "", "", "", "", "", "", "", "", "", null, null, "");
    assertEquals(Arrays.asList("5"), StandInRows.values(xml, "//item[@name='allCount']"));
  }

  @Test
  public void customerCountsMostFirst() throws Exception {
    JSONArray customers = new JSONObject(bean.getSalecontractCustomerOf(request()).toString())
        .getJSONObject("allData").getJSONArray("customerData");
    // Counts are strings and customers are sorted by count, most first, so Globex with two
    // contracts leads.
    assertEquals("[\"Globex\",\"2\"]", customers.get(0).toString());
    assertEquals(4, customers.length());
    assertTrue(customers.toString().contains("[\"Umbrella\",\"1\"]"));
    // A double quote in a customer name is escaped in the JSON output, so the text still parses.
    StandInRows.reset("update tbt_salecontracth set c_gesnam = 'Umbrella \"Asia\"' where c_gesnam = 'Umbrella'");
    customers = new JSONObject(bean.getSalecontractCustomerOf(request()).toString())
        .getJSONObject("allData").getJSONArray("customerData");
    assertTrue(customers.toString().contains("[\"Umbrella \\\"Asia\\\"\",\"1\"]"));
  }

  @Test
  public void pageSizeFromUserSettings() throws Exception {
    StandInRows.reset("insert into ta_optusrset values ('u1', 'ROWPERDEFAULTPAG', '10')");
    // With pageCount 0, the page size comes from the user's ROWPERDEFAULTPAG setting, here 10.
    assertEquals(Arrays.asList("10"), StandInRows.values(page("u1", "", 0, ""), "//item[@name='pageCount']"));
    // An explicit page size of 30 is used as given, so all five rows show, numbered from 1.
    ArrayList<String> rows = StandInRows.values(page("u1", "", 30, ""), "//row/@id");
    assertEquals(Arrays.asList("1", "2", "3", "4", "5"), rows);
  }

  @Test
  public void searchLanguageAndAmountRight() throws Exception {
    StandInRows.reset("insert into ta_optusrset values ('u2', 'LANGUAGEFLG', 'en-us')");
    // Search flag Y, for u2, whose LANGUAGEFLG is en-us.
    StringBuffer xml = page("u2", "Y", 20, "");
    // With search on, the base-form metadata carries strorder and colid.
    assertEquals(Arrays.asList("strorder", "colid"), StandInRows.values(xml, "//metadata[@name='base-form']/item/@name"));
    // Column titles switch to English.
    assertEquals("Contract", StandInRows.values(xml, "//head/column").get(0));
    assertTrue(StandInRows.values(xml, "//param").get(0).toString().startsWith("total,"));
    // For u2 the amount column is hidden while status stays visible.
    assertEquals(Arrays.asList("true"), StandInRows.values(xml, "//column[@id='sh.c_amt']/@hideFlag"));
    assertEquals(Arrays.asList("false"), StandInRows.values(xml, "//column[@id='sh.c_status']/@hideFlag"));
  }

  @Test
  public void sortColumnMapsOrFallsBack() {
    // des on sd.c_weicaigou puts SC2 first.
    HashMap data = bean.getSalecontractStatForDATA("DBA", "", "u1", 20, 1, "des", "sd.c_weicaigou",
        "2026-01-01", "2026-12-31", "", "", "", "", "", "", "");
    assertEquals(Arrays.asList("SC2", "SC1", "SC3", "SC4", "SC5"), contracts(data));
    // A colid with extra text after the column name is not used as given. The result equals the
    // default order seen without sorting, in both forms.
    data = bean.getSalecontractStatForDATA("DBA", "", "u1", 20, 1, "asc", "sh.c_gesnam desc--",
        "2026-01-01", "2026-12-31", "", "", "", "", "", "", "");
    assertEquals(Arrays.asList("SC5", "SC3", "SC2", "SC1", "SC4"), contracts(data));
    data = bean.getSalecontractStatForDATA(request("strorder", "asc", "colid", "sh.c_gesnam desc"));
    assertEquals(Arrays.asList("SC5", "SC3", "SC2", "SC1", "SC4"), contracts(data));
  }

  /**
   * Positional DATA call where only the goods number, class name and customer search vary.
   */
  HashMap filtered(String goonum, String clsnam, String searchCust) {
    return bean.getSalecontractStatForDATA("DBA", "", "u1", 20, 1, "", "", "2026-01-01",
        "2026-12-31", "", "", "", "", goonum, "", "", "", clsnam, "", "", searchCust);
  }

  @Test
  public void filtersStatusTextAndEmptyDate() {
    // A comma list of goods numbers matches contracts with any of them.
    assertEquals(Arrays.asList("SC3", "SC1"), contracts(filtered("GOO-1,GOO-3", "", "")));
    // The class name 茶 gives the same two contracts.
    assertEquals(Arrays.asList("SC3", "SC1"), contracts(filtered("", "茶", "")));
    // searchCust is a JSON object mapping columns to text. The c_remark entry gives SC3 and SC1,
    // and the second key leaves the result unchanged.
    assertEquals(Arrays.asList("SC3", "SC1"), contracts(filtered("", "", "{\"c_remark\":\"re\",\"c_remark)--\":\"x\"}")));
    ArrayList rows = (ArrayList) filtered("", "", "").get("Record");
    // Index 8 is the status shown as text: 待审批 for the second row and 部分出运 for the first.
    assertEquals("待审批", ((ArrayList) rows.get(1)).get(8));
    assertEquals("部分出运", ((ArrayList) rows.get(0)).get(8));
    // A missing date comes back as "" in the fifth row.
    assertEquals("", ((ArrayList) rows.get(4)).get(1));
  }

  @Test
  public void pageFailsAsEJBException() throws Exception {
    // A non-numeric ROWPERPAG for u1 makes the page fail.
    StandInRows.reset("insert into ta_optusrset values ('u1', 'ROWPERPAG', 'many;more')");
    try {
      page("u1", "", 20, "");
      // Reached only if no exception was thrown, and then it always fails the test.
      assertFalse("no exception", true);
    } catch (EJBException e) {
      // The message carries the prefix ExceptionHandle adds for type 3.
      assertTrue(e.getMessage(), e.getMessage().startsWith("查询失败"));
    }
  }
}
