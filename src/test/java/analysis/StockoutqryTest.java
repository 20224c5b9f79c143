package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.ejb.EJBException;

import org.junit.Test;

public class StockoutqryTest {

  StringBuffer page(String... sql) throws Exception {
    StandInRows.reset(sql);
    AnalysisEJBBean bean = new AnalysisEJBBean();
    bean.ejbCreate();
    // Every test passes the same arguments, so the only difference between pages comes from the
    // SQL given to reset.
    return bean.getStockoutqryForXML("DBA", "", "u1", 20, 1, "", "", "2026-01-01", "2026-12-31",
        "", "", "", "", "", "");
  }

  @Test
  public void confirmedInRangeLinkedAtOwnPlaces() throws Exception {
    // Price digits of 3 and quantity digits of 1 match the expected cells 12.500 and 60.0, which
    // carry three and one decimals.
    StringBuffer xml = page("update ta_optset set c_optval = '3' where c_optnum = 'ITEMPRICEDECDIGITS'",
        "update ta_optset set c_optval = '1' where c_optnum = 'ITEMQTYDECDIGITS'");
    assertEquals(Arrays.asList("1"), StandInRows.values(xml, "//row/@id"));
    assertEquals(Arrays.asList("ACME", "<a href=\"#\" onClick=\"openDoUpd('SO1')\" >SO1</a>", "GOO-1",
        "12.500", "60.0", "2026-03-10"), StandInRows.values(xml, "//row/cell"));
    assertEquals(Arrays.asList("1"), StandInRows.values(xml, "//item[@name='allCount']"));
  }

  @Test
  public void noLinkWithoutOutboundNumberColumn() throws Exception {
    // Without the c_selloutdnum column property row, no openDoUpd link may appear, yet the first
    // cell is still the customer.
    StringBuffer xml = page("delete from ta_modcolprp where c_colnum = 'c_selloutdnum'");
    assertFalse(xml.toString(), xml.toString().contains("openDoUpd"));
    assertEquals("ACME", StandInRows.values(xml, "//row/cell").get(0));
  }

  @Test
  public void englishLabelsKeepCurrentNameWhenEnglishIsEmpty() throws Exception {
    // The per-user en-us flag switches the labels, and the third column keeps its current Chinese
    // name because its English label is empty.
    StringBuffer xml = page("insert into ta_optusrset values ('u1', 'LANGUAGEFLG', 'en-us')");
    assertEquals(Arrays.asList("Customer", "Outbound No.", "商品编号", "Price", "Qty", "Date"),
        StandInRows.values(xml, "//head/column"));
  }

  @Test
  public void failingOptionThrowsEJBException() throws Exception {
    try {
      page("insert into ta_optusrset values ('u1', 'ROWPERPAG', 'many')");
      // This line is reached only if page returned, and assertFalse on true always fails.
      assertFalse("no exception", true);
    } catch (EJBException e) {
      // A non-numeric ROWPERPAG must surface as an EJBException whose message starts with this
      // fixed prefix.
      assertTrue(e.getMessage(), e.getMessage().startsWith("查询失败"));
    }
  }
}
