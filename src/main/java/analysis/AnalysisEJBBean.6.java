package analysis;
import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AnalysisEJBBean {
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	OptSesEJBBean optSesEJB = null;
	ModSesBean modSes = null;

	public HashMap getStockoutqryForDATA(String tenantID, String modNum, String usr_id, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate, String gesnum, String gesnam, String goonum,
			String goonam, String contractnum, String selloutdnum) {
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList al_Tmp3 = new ArrayList();
		DBManipulation1 dbManipulation = null;
		String[] colnum_sql = null;
		String[] strcolnums = null;
		int count = 0;
		int countAll = 0;
		String strwhere = "";
		String strSql = new StringBuilder("select top ").append(pageCount).append(" start at ")
				.append(pageCount * (pageIndex - 1) + 1).append(" ").toString();
		String strSql2 = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			modNum = Utils.nullToDefault(modNum, "Stockoutqry");
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));
			String flag = "N";
			Vector v = (Vector)this.usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			if (v.contains(usr_id)) {
				flag = "Y";
			}
			String dptadminfalg = this.optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
			String precision = this.optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
			precision = Utils.nullToDefault(precision, "2");
			String qtyision = this.optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
			qtyision = Utils.nullToDefault(qtyision, "2");
			String c_tblnum = "";
			String c_colnum = "";

			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "Y",
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");

			colnum_sql = new String[arraylist.size()];
			strcolnums = new String[arraylist.size()];
			ArrayList arrayList = new ArrayList();
			for (int i = 0; i < arraylist.size(); i++) {
				c_tblnum = ((ArrayList)arraylist.get(i)).get(11) == null ? "" : ((ArrayList)arraylist.get(i)).get(11).toString()
						.trim();

				c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ? "" : ((ArrayList)arraylist.get(i)).get(12).toString()
						.trim();

				if (c_colnum.equals("c_gesnam")) {
					colnum_sql[i] = "(select c_gesnam from tba_gescod where th.c_gesnum=c_gesnum) as c_gesnam";
				} else if (c_colnum.equals("c_goonum")) {
					colnum_sql[i] = "td.c_goonum";
				} else if (c_colnum.equals("c_price")) {
					colnum_sql[i] = "td.c_otherprice";
				} else if (c_colnum.equals("c_qty")) {
					colnum_sql[i] = "td.c_otherqty";
				} else if (c_colnum.equals("c_wahnum")) {
					colnum_sql[i] = "isnull((select c_wahnam from tba_wahset where c_wahnum=th.c_wahnum),'') as c_wahnam";
				} else if (c_tblnum.equals("tbs_selloutdepoth")) {

					colnum_sql[i] = new StringBuilder("th.").append(c_colnum).toString();
				} else {
					colnum_sql[i] = new StringBuilder("td.").append(c_colnum).toString();
				}

				strcolnums[i] = c_colnum.substring(2);
			}

			colid = Utils.nullToSpace(colid);
			if (("".equals(colid)) || ("c_selloutdnum".equals(colid))) {
				colid = " th.c_selloutdnum ";
			} else if (colid.equals("c_contractnum")) {
				colid = " th.c_contractnum";
			} else if (colid.equals("c_gesnam")) {
				colid = " c_gesnam";
			} else if (colid.equals("c_goonum")) {
				colid = " td.c_goonum";
			} else if (colid.equals("c_goonam")) {
				colid = " td.c_goonam";
			} else if (colid.equals("c_standard")) {
				colid = " td.c_standard";
			} else if (colid.equals("c_packsize")) {
				colid = " td.c_packsize";
			} else if (colid.equals("c_clsnam")) {
				colid = " td.c_clsnam";
			} else if (colid.equals("c_price")) {
				colid = " td.c_otherprice";
			} else if (colid.equals("c_packunit")) {
				colid = " td.c_packunit";
			} else if (colid.equals("c_qty")) {
				colid = " td.c_otherqty";
			} else if (colid.equals("c_unit")) {
				colid = " td.c_unit";
			} else if (colid.equals("c_amt")) {
				colid = " td.c_amt";
			} else if (colid.equals("c_operatdate")) {
				colid = " th.c_operatdate";
			} else if (colid.equals("c_wahnum")) {
				colid = " th.c_wahnum";
			} else if (colid.equals("c_remark")) {
				colid = " td.c_remark";
			} else {
				colid = " th.c_selloutdnum";
			}

			strorder = Utils.nullToSpace(strorder);
			if ("".equals(strorder)) {
				strorder = " asc";
			} else if ((strorder.equals("des")) || (strorder.equals("dsc"))) {
				strorder = " desc";
			} else {
				strorder = " asc";
			}

			String colnums = "";
			if (colnum_sql.length > 0) {
				colnums = new StringBuilder(String.valueOf(Arrays.toString(colnum_sql).substring(1, Arrays.toString(colnum_sql).length() - 1)))
						.append(",").toString();
			}

			// single quotes are doubled so that user input cannot end the SQL string literal
			strwhere = new StringBuilder(String.valueOf(strwhere)).append(" and th.c_operatdate between '")
					.append(String.valueOf(bdate).replace("'", "''"))
					.append("' and '").append(String.valueOf(edate).replace("'", "''")).append("'").toString();

			if (!selloutdnum.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere)).append(" and th.c_selloutdnum like '%")
						.append(selloutdnum.replace("'", "''"))
						.append("%' ").toString();
			}

			if (!goonum.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere)).append(" and td.c_goonum='").append(goonum.replace("'", "''")).append("' ").toString();
			} else if (!goonam.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere)).append(" and td.c_goonam like '%").append(Utils.replaceFuzzy(goonam))
						.append("%' ").toString();
			}

			if (!contractnum.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere)).append(" and th.c_contractnum like '%")
						.append(contractnum.replace("'", "''"))
						.append("%' ").toString();
			}

			if (!gesnum.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere))
						.append(" and (select c_gesnum from tba_gescod where th.c_gesnum=c_gesnum) = '").append(Utils.pasteStr(gesnum))
						.append("'").toString();
			} else if (!gesnam.equals("")) {
				strwhere = new StringBuilder(String.valueOf(strwhere))
						.append(" and (select c_gesnam from tba_gescod where th.c_gesnum=c_gesnum) like '%")
						.append(Utils.replaceFuzzy(gesnam)).append("%'").toString();
			}

			strSql = new StringBuilder(String.valueOf(strSql)).append(colnums.substring(0, colnums.length() - 1)).append(" from tbs_selloutdepoth as th,tbs_selloutdepotd as td ")
					.append("where th.c_selloutdnum=td.c_selloutdnum and isnull(th.c_status,'')='3' ").append(strwhere).append(" order by")
					.append(colid).append(strorder).toString();
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			Iterator it = al_Tmp.iterator();
			String styring = "";
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList)it.next();
				for (int i = 0; i < al_Tmp2.size(); i++) {
					if ((strcolnums[i].equals("packsize")) || (strcolnums[i].equals("qty"))) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();

						strTmp = Utils.setScale(strTmp, Integer.parseInt(precision), "R");
						al.add(strTmp);
					} else if ((strcolnums[i].equals("price")) || (strcolnums[i].equals("amt"))) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();

						strTmp = Utils.setScale(strTmp, Integer.parseInt(qtyision), "R");
						al.add(strTmp);
					} else if (strcolnums[i].equals("operatdate")) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
						al.add(strTmp.substring(0, 10));
					} else {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
						al.add(strTmp);
					}
				}
				al_Tmp3.add(al);
				count++;
			}
			strSql = new StringBuilder("select count(*) from tbs_selloutdepoth as th,tbs_selloutdepotd as td where th.c_selloutdnum=td.c_selloutdnum  and isnull(th.c_status,'')='3' ")
					.append(strwhere).toString();
			al_Tmp = dbManipulation.execSQL(strSql, 1);
			it = al_Tmp.iterator();
			if (it.hasNext()) {
				al_Tmp2 = (ArrayList)it.next();
				String strTmp = al_Tmp2.get(0).toString().trim();
				strTmp = Utils.nullToDefault(strTmp, "0");
				if (strTmp.equals("")) {
					strTmp = "0";
				}
				countAll = Integer.parseInt(strTmp);
			}
		} catch (Exception e) {
			System.out.println(new StringBuilder("AnalysisEJBBean-->getStockoutqryForDATA-->strSql:").append(strSql).toString());
			System.out.println(new StringBuilder("AnalysisEJBBean-->getStockoutqryForDATA-->strSql2:").append(strSql2).toString());
			e.printStackTrace();

		} finally {

			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("Record", al_Tmp3);
		hm.put("allCount", Integer.valueOf(countAll));
		hm.put("columns", Arrays.toString(strcolnums).substring(1, Arrays.toString(strcolnums).length() - 1));
		return hm;
	}

}
