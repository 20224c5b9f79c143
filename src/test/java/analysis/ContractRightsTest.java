/*
 * Checks which sales contracts each user sees in getSalecontractStatForDATA. Each case calls seen,
 * which passes optional SQL to StandInRows.reset and builds a fresh bean. It then runs both the
 * positional and the map form for the whole of 2026 and requires the same sorted contract numbers
 * from each.
 */
package analysis;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Which contracts each user sees, in the sales contract data (both forms) and customer counts. */
public class ContractRightsTest {

  List seen(String usr, String... sql) throws Exception {
    StandInRows.reset(sql);
    AnalysisEJBBean bean = new AnalysisEJBBean();
    bean.ejbCreate();
    ArrayList nums = SalecontractStatTest.contracts(bean.getSalecontractStatForDATA("DBA", "",
        usr, 20, 1, "", "", "2026-01-01", "2026-12-31", "", "", "", "", "", "", ""));
    // Sorted because the tests check visibility, not order; both forms are compared after sorting.
    Collections.sort(nums);
    ArrayList fromMap = SalecontractStatTest.contracts(
        bean.getSalecontractStatForDATA(SalecontractStatTest.request("usr_id", usr)));
    Collections.sort(fromMap);
    assertEquals(nums, fromMap);
    return nums;
  }

  @Test
  public void everyoneForWatalltrk() throws Exception {
    // With no extra rows, u1 sees all five contracts.
    assertEquals(Arrays.asList("SC1", "SC2", "SC3", "SC4", "SC5"), seen("u1"));
  }

  @Test
  public void ownFollowedAndSoleCustomers() throws Exception {
    // By default u2 sees SC2, SC3 and SC4.
    assertEquals(Arrays.asList("SC2", "SC3", "SC4"), seen("u2"));
  }

  @Test
  public void ownFollowedAndManagedCustomers() throws Exception {
    // With GESTRKORDBYSALEFLG set to N, u2 also sees SC5.
    assertEquals(Arrays.asList("SC2", "SC3", "SC4", "SC5"),
        seen("u2", "update ta_optset set c_optval = 'N' where c_optnum = 'GESTRKORDBYSALEFLG'"));
  }

  @Test
  public void departmentRightAddsOwnDepartment() throws Exception {
    // The inserted T0105 permission row for u2 adds SC1 to u2's default three.
    assertEquals(Arrays.asList("SC1", "SC2", "SC3", "SC4"),
        seen("u2", "insert into ta_usrmodprm values ('u2', 'T0105', 'FFTFFFFFF')"));
  }

  @Test
  public void managerSeesDepartmentsManaged() throws Exception {
    // With PURADMINMODE set to M, u3 sees SC3, SC4 and SC5.
    assertEquals(Arrays.asList("SC3", "SC4", "SC5"),
        seen("u3", "update ta_optset set c_optval = 'M' where c_optnum = 'PURADMINMODE'"));
  }
}
