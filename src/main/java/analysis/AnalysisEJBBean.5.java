package analysis;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class AnalysisEJBBean {
	// 日志记录
	static Logger log = new Logger();
	// 定义操作用户权限(集团权限)的会话EJB
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	// 个人设置EJB
	OptSesEJBBean optSesEJB = null;
	// 模块(公共)会话EJB
	ModSesBean modSes = null;

	/**
	 * 出库明细查询
	 * 
	 * @param tenantID
	 *            租户ID
	 * @param modNum
	 *            模块号
	 * @param usr_id
	 *            用户ID
	 * @param pageCount
	 *            当前页显示记录数
	 * @param pageIndex
	 *            当前页
	 * @param strorder
	 *            排序SQL语句
	 * @param colid
	 *            排序列名
	 * @param bdate
	 *            起始日期
	 * @param edate 结束日期
	 * @return strXML,返回xml
	 */
	public StringBuffer getStockoutqryForXML(String tenantID, String modNum,
			String usr_id, int pageCount, int pageIndex, String strorder,
			String colid, String bdate, String edate,String gesnum,
			String gesnam,String goonum, String goonam,String contractnum,String selloutdnum) {
		// Declared outside the try so the catch can print whatever XML was built before the
		// failure.
		StringBuffer strXML = new StringBuffer("");
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		try {
			tenantID = Utils.getTenantID(tenantID);
			modNum = Utils.nullToDefault(modNum, "Stockoutqry");
			dbManipulation = new DBManipulation1("usr", tenantID);
			bdate = Utils.nullToSpace(bdate);
			edate = Utils.nullToSpace(edate);
			// 开始日期为空，设默认开始日期
			if (bdate.equals("")) {
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end); // 转换为标准时间对象
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				// The trailing l makes the product a long: 365*24*3600 is 31,536,000 and fits in
				// an int, but times 1000 it is 31,536,000,000, which is past the int maximum of
				// 2,147,483,647. The range is then today minus 365 days to today.
				Date dates = new Date(end - 365 * 24 * 3600 * 1000l); // 转换为标准时间对象
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);

			}
			// 是否系统管理员标识
			String sysflag = "N";
			// 系统管理员
			Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"systemadmin", new Character('U'));
			// Users in the systemadmin group get sysflag Y, which is echoed in the settings block.
			if (vt.contains(usr_id)) {
				sysflag = "Y";
			}
			// 取T0105权限内容
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "T0105",
					tenantID);
			// 是否只查询用户所在科室的选项
			String isDsp = "";
			// 取出库单模块科室权限
			String isDspdpt = "";
			// 金额列显示权限
			String amtflag = "";
			// T0105 permissions are read by position: 5 limits the query to the user's department,
			// 2 is the department permission, and 8 is the amount-column permission.
			if (vectorModprm.size() > 0 && vectorModprm != null) {// 出库单模块权限
				// 是否只查询用户所在科室的选项
				isDsp = vectorModprm.get(5).toString();
				if (isDsp == null) {
					isDsp = "";
				}
				// 取出库单模块科室权限
				isDspdpt = vectorModprm.get(2).toString();
				isDspdpt = Utils.nullToDefault(isDspdpt, "");
				// 金额列显示权限
				amtflag = vectorModprm.get(8).toString();
				amtflag = Utils.nullToDefault(amtflag, "");
			}

			// 当前页显示记录数为空，取个人设置默认值
			String optValue;
			// Zero means the caller gave no page size: use the personal default, else 20.
			if (pageCount == 0) {
				// 个人默认值
				optValue = optSesEJB.getOptUsrSet(tenantID, usr_id,
						"ROWPERDEFAULTPAG");
				if (optValue == null || optValue.equals("")) {
					// 默认值 20
					optValue = "20";
				} else {
					optValue = optValue.trim();
				}
			} else {
				optValue = String.valueOf(pageCount);
			}

			// 个人每页显示记录个数
			String optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"ROWPERPAG");
			if (optValue2 == null || optValue2.equals("")) {
				optValue2 = "5;10;20;50;100";
			}
			// 定义一个StringTokenizer 类标记每页显示条数
			StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens()) {
				al1.add(stToken2.nextToken());
			}
			// 判断当前是否存在每页显示记录个数
			int Pflag = 0;
			for (int k = 0; k < al1.size(); k++) {
				if (al1.get(k).toString().trim().equals(optValue)) {
					Pflag = 1;
					break;
				}
			}
			// 不存在个人默认值，取个人每页显示记录个数第一个值
			if (Pflag == 0) {
				stToken2 = new StringTokenizer(optValue2, ";");
				optValue = stToken2.nextToken();
			}
			// 存储每页显示记录个数
			if (optValue != null) {
				// A non-numeric setting throws NumberFormatException, which the catch below turns
				// into an EJBException.
				pageCount = Integer.parseInt(optValue);
			}
			// 总共记录条数
			int cnt = 0;
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">出库明细查询</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"form\" name=\"base-form\">");
			strXML.append("<item name=\"bdate\">" + Utils.specialCharForXml(bdate) + "</item>");
			strXML.append("<item name=\"edate\">" + Utils.specialCharForXml(edate) + "</item>");
			strXML.append("<item name=\"selloutdnum\">" + Utils.specialCharForXml(String.valueOf(selloutdnum)) + "</item>");
			strXML.append("<item name=\"contractnum\">" + Utils.specialCharForXml(String.valueOf(contractnum)) + "</item>");
			strXML.append("<item name=\"gesnam\">" + Utils.specialCharForXml(String.valueOf(gesnam)) + "</item>");
			strXML.append("<item name=\"gesnum\">" + Utils.specialCharForXml(String.valueOf(gesnum)) + "</item>");
			strXML.append("<item name=\"goonam\">" + Utils.specialCharForXml(String.valueOf(goonam)) + "</item>");
			strXML.append("<item name=\"goonum\">" + Utils.specialCharForXml(String.valueOf(goonum)) + "</item>");
			String flag = "N";
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"watalltrk", new Character('U'));
			if (v.contains(usr_id)) {
				flag = "Y";
			}
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			if (dptadminfalg == null) {
				dptadminfalg = "";
			}
			HashMap<String, String> h_dictmp = new HashMap();
			// 定义业务伙伴ID和名称
			ArrayList<String> al_outbizpid = new ArrayList();
			// 定义业务伙伴名称
			ArrayList<String> al_outbizpnm = new ArrayList();
			ArrayList altmp = null;
			// 耗材中心输出业务伙伴
			ArrayList al_dpt2 = new ArrayList();
			ArrayList ausr1 = (ArrayList) usrPrmSesEJB.getUsrNamStf(tenantID,
					usr_id);
			String usercname = ((String) ausr1.get(0)).trim();

			String userename = ((String) ausr1.get(1)).trim();

			strXML.append("<item name=\"strorder\">" + Utils.specialCharForXml(String.valueOf(strorder)) + "</item>");
			strXML.append("<item name=\"colid\">" + Utils.specialCharForXml(String.valueOf(colid)) + "</item>");
			strXML.append("</metadata>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			strXML.append("<head>");

			String c_tblnum = "";
			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_datatyp = "";
			String c_length = "";
			String c_colenam = "";

			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			language = Utils.nullToDefault(language, "zh-cn");

			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "Y",
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
			ArrayList al = new ArrayList();
			
			// Index of the outbound number column in the header list. Data rows must use the same
			// column order, because the cell at this index becomes the link. If no such column
			// exists it stays 0, so the first cell becomes the link.
			int selloutdnumSize = 0;// 出库单号所在列序号
			int filename_num = 0;
			for (int i = 0; i < arraylist.size(); i++) {
				c_tblnum = ((ArrayList) arraylist.get(i)).get(11) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(11).toString().trim();
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				c_coldftnam = ((ArrayList) arraylist.get(i)).get(1) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(1).toString().trim();
				c_colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(2).toString().trim();
				c_colenam = ((ArrayList) arraylist.get(i)).get(21) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(21).toString().trim();
				c_dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(3).toString().trim();
				c_datatyp = ((ArrayList) arraylist.get(i)).get(16) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(16).toString().trim();
				// A missing width defaults to 120; a width of "0" becomes "*" below.
				c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString().trim();

				if("c_selloutdnum".equals(c_colnum)) {
					selloutdnumSize = i;
				}
				if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
				// A stored "Y" means visible, so hideFlag is the inverse.
				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}
				// 无金额权限时隐藏金额列
				if (!amtflag.equals("T")) {
					if (c_colnum.equals("c_amt")
							|| c_colnum.equals("c_otherprice")) {
						c_dsplbl = "true";
					}
				}
				// English users get the English column name when one is set; otherwise the current
				// name or, if that is empty, the default name.
				if (language.equals("en-us")) {
					if (c_colenam != "") {
						c_colcurnam = c_colenam;
					}
				}
				if ("0".equals(c_length)) {
					c_length = "*";
				}
				strXML.append("<column id=\""
						+ c_colnum
						+ "\"  hideFlag=\""
						+ c_dsplbl
						+ "\" type=\"ro\" sort=\""
						+ c_datatyp
						+ "\" width=\""
						+ c_length
						+ "\">"
						+ Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam) + "</column>");
			}
			// 设置统计显示文本
			String total_column = "";
			if (language.equals("en-us")) {
				total_column = "total,";
			} else {
				total_column = "合计,";
			}
			// Starts at 1 because the first footer cell holds the total label, which keeps one
			// footer cell per column. With columns c_goonam, c_qty, c_note the footer is
			// "合计,#stat_total,&nbsp;".
			for (int i = 1; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim();
				if (c_colnum.equals("c_packsize") || c_colnum.equals("c_price")
						|| c_colnum.equals("c_qty") || c_colnum.equals("c_amt")) {
					total_column += "#stat_total" + ",";
				} else {
					total_column += "&nbsp;" + ",";
				}
			}
			// 去除末尾","号
			total_column = total_column.substring(0, total_column.length() - 1);
			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			ArrayList aldata = null;
			hm = getStockoutqryForDATA(tenantID, modNum, usr_id, pageCount,
					pageIndex, strorder, colid, bdate, edate,gesnum,gesnam,goonum,goonam,contractnum,selloutdnum);
			if (hm != null) {
				aldata = (ArrayList) hm.get("Record");
			}
			cnt = (Integer) hm.get("allCount");
			if (aldata != null) {
				for (int i = 0; i < aldata.size(); i++) {
					al = (ArrayList) aldata.get(i);
					if (al != null) {
						strXML.append("<row id=\"" + (i + 1) + "\">");
						for(int j = 0; j < al.size(); j++) {
							if(selloutdnumSize == j) {
								String strselloutdnum = Utils.specialCharForXml(al.get(j) == null ? ""
										: al.get(j).toString().trim());
								// The whole anchor is escaped so it travels as cell text, not as
								// XML elements.
								strXML.append("<cell>" + Utils.specialCharForXml("<a href=\"#\" onClick=\"openDoUpd('"+strselloutdnum+"')\" >" 
										+strselloutdnum+ "</a>") + "</cell>");
							} else {
								strXML.append("<cell>" + Utils.specialCharForXml(al.get(j) == null ? ""
										: al.get(j).toString().trim()) + "</cell>");
							}
						}
						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("<setting>");
			strXML.append("<item name=\"pageCount\">" + pageCount + "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex + "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2
					+ "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag + "</item>");
			strXML.append("<item name=\"allCount\">" + String.valueOf(cnt)
					+ "</item>");
			strXML.append("</setting>");
			strXML.append("</root>");
			return strXML;
		} catch (Exception ex) {
			System.out.println("AnalysisEJBBean-->getStockoutqryForXML-->strXML=" + strXML);
			log.writeLog("ERROR", "", "", "AnalysisEJBBean",
					"getStockoutqryForXML", ex.getMessage());

			// Every failure is rethrown as an EJBException carrying the message that
			// ExceptionHandle builds for code 3.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			// The connection is closed on both success and failure. A close error is only printed,
			// so it cannot replace the result or the original exception.
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception ex) {
				System.out.println("AnalysisEJBBean-->getStockoutqryForXML-->关闭连接失败");
			}
		}
	}
}
