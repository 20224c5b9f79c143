package analysis;

import codsetf.CodSetSesFBean;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import document.DocumentSesBean;

import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import foreignbean.Cursys;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;

/**
 * Builds the sales contract statistics page as XML and pages its data. The session bean fields
 * must be set before any method runs.
 */
public class AnalysisEJBBean {
	static Logger log = new Logger(); 
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	OptSesEJBBean optSesEJB = null;
	EntUsrSesBean entUsrSes = null;
	ModSesBean modSes = null;
	DocumentSesBean documentSes = null;



	/**
	 * Returns the whole page in one buffer: title, filter form, grid head with footer totals, one
	 * row per record, then print template and paging settings.
	 */
	public StringBuffer getSalecontractStatForXML(HashMap<String, String> params){	
		String tenantID = params.get("tenantID");
		String modNum = params.get("modNum");
		String search = params.get("search");
		String usr_id = params.get("usr_id");
		String strorder = params.get("strorder");
		String colid = params.get("colid");
		String deptnum = params.get("deptnum");
		String userid = params.get("userid");
		String gesnum = params.get("gesnum");
		String gesnam = params.get("gesnam");
		String goonum = params.get("goonum");
		String goonam = params.get("goonam");
		String contractnum = params.get("contractnum");
		// These are parsed before the try block, so a missing or non-numeric pageCount or
		// pageIndex reaches the caller as NumberFormatException, not EJBException.
		int pageCount = Integer.parseInt(params.get("pageCount"));
		int pageIndex = Integer.parseInt(params.get("pageIndex"));
		String bdate = params.get("bdate");
		String edate = params.get("edate");
		StringBuffer strXML = new StringBuffer("");
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		String[] colnum_sql = null;
		try{
			tenantID = Utils.getTenantID(tenantID);
			search = Utils.nullToSpace(search);
			modNum = Utils.nullToDefault(modNum, "6096");
			dbManipulation = new DBManipulation1("usr", tenantID);
			bdate = Utils.nullToSpace(bdate);
			edate = Utils.nullToSpace(edate);
			// 未指定开始日期时，默认取一年内的数据
			if (bdate.equals("")) {
				// Any edate from the caller is replaced by today here, because the whole range is
				// rebuilt.
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end);
				java.text.SimpleDateFormat ffEnd = new java.text.SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				// 365*24*3600 fits an int, and the 1000L operand makes the product a long. That
				// product is 31,536,000,000 ms, which would not fit an int.
				Date dates = new Date(end-365*24*3600*1000L);
				java.text.SimpleDateFormat ffs = new java.text.SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);
			}
			// 查询用户的系统管理员权限flag
			String sysflag = "N";
			// sysflag is "Y" only when the user appears in the "systemadmin" user list, and it is
			// sent in the settings block.
			Vector vt = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", new Character('U'));					
			if(vt.contains(usr_id)) {
				sysflag = "Y";
			}
			// 获取用户权限
			Vector vectorModprm =  usrPrmSesEJB.getModprm(usr_id, "T0105", tenantID);
			String isDsp = "";
			String isDspdpt = "";
			String amtflag = ""; // 金额（others price）权限
			// Vector position 5 feeds isDsp, 2 feeds isDspdpt and 8 feeds amtflag, so a non-empty
			// vector must hold at least nine entries. Each right is granted only by "T".
			if(vectorModprm.size() > 0 && vectorModprm != null) 
	        {  
				isDsp = vectorModprm.get(5).toString();
				if(isDsp == null)
					isDsp = "";
				
				isDspdpt = vectorModprm.get(2).toString();
				isDspdpt = Utils.nullToDefault(isDspdpt, "");
				
				amtflag = vectorModprm.get(8).toString();
				amtflag = Utils.nullToDefault(amtflag, "");
	        }  
			String optValue = "";
			//查询用户设置的每页行数
			if(pageCount == 0)
			{
				optValue = optSesEJB.getOptUsrSet(tenantID,usr_id,"ROWPERDEFAULTPAG");
				if(optValue != null && !optValue.equals(""))
					optValue = optValue.trim();
				else
					optValue ="20";
			}else
			{
				optValue = pageCount + "";
			}
			String optValue2 =  optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
			if(optValue2 == null || optValue2.equals(""))
			{
				optValue2 ="5;10;20;50;100";
			}
			StringTokenizer stToken2 = new StringTokenizer(optValue2,";");
			ArrayList al1 = new ArrayList();
			while (stToken2.hasMoreTokens())
				al1.add(stToken2.nextToken());
			int Pflag = 0;
			// The page size must be one of the ROWPERPAG choices, or the first choice is used. For
			// example, pageCount 30 with the default list "5;10;20;50;100" becomes 5. List entries
			// are trimmed before comparing.
			for(int k = 0; k < al1.size(); k++){
				if(al1.get(k).toString().trim().equals(optValue))
				{
					Pflag = 1;
					break;
				}
			}
			if(Pflag == 0){
				stToken2 = new StringTokenizer(optValue2,";");
				optValue = stToken2.nextToken();
			}
			if (optValue != null) {
				// A non-numeric ROWPERPAG choice throws here.
				pageCount = Integer.parseInt(optValue);
			}
			// 将参数存入HashMap
			params.put("tenantID", tenantID);
			params.put("modNum", modNum);
			params.put("search", search);
			params.put("usr_id", usr_id);
			params.put("pageCount", pageCount + "");
			params.put("pageIndex", pageIndex + "");
			params.put("strorder", strorder);
			params.put("colid", colid);
			params.put("bdate", bdate);
			params.put("edate", edate);
			params.put("deptnum", deptnum);
			params.put("userid", userid);
			params.put("gesnum", gesnum);
			params.put("gesnam", gesnam);
			params.put("goonum", goonum);
			params.put("goonam", goonam);
			params.put("contractnum", contractnum);
			// 提取记录
			hm = getSalecontractStatForDATA(params);
			int cnt = 0;
			// The data map must hold "allCount" as a numeric string.
			cnt = Integer.parseInt((String) hm.get("allCount"));
			// 文档头
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			// metadata//////////////////////////////////////////////
			strXML.append("<metadata category=\"page\">");
			strXML.append("<item name=\"title\">订单明细查询</item>");
			strXML.append("</metadata>");
			// 工具条（form格式）
			strXML.append("<metadata category=\"form\" name=\"base-form\">");
			
			// With search "Y", only the sort fields are sent, and the filter lists and their
			// lookups are skipped.
			if(!search.equals("Y"))
			{
			strXML.append("<item name=\"bdate\">" + Utils.specialCharForXml(bdate) + "</item>");
			strXML.append("<item name=\"edate\">" + Utils.specialCharForXml(edate) + "</item>");
			
			String flag = "N";
			Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
			if (v.contains(usr_id))
				flag = "Y";
			
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			if(dptadminfalg == null) dptadminfalg = "";
			
			HashMap hmDptcod = new HashMap();
			ArrayList alDptcod = new ArrayList();
			List usrLst = new ArrayList();
			ArrayList altmp = null;
			ArrayList usrList = new ArrayList();			
			//获取自身部门和人员
			ArrayList ausr1 = (ArrayList) usrPrmSesEJB.getUsrNamStf(tenantID, usr_id);
			String stfnam = ((String) ausr1.get(0)).trim();
			String stfnum = ((String) ausr1.get(1)).trim();
			//查询所有员工
			List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			//公司列表
			CompInfoBean company =new CompInfoBean();
			HashMap hms = null;
			ArrayList ckgs = null;
			hms = company.getAllCompCod(10000, 1);
			if(hms != null)
			ckgs = (ArrayList) hms.get("partRecord");
			 Cursys cursys_hm=new Cursys();
			 HashMap hmcursys = new HashMap();
			 ArrayList alcursys = null;
			 hmcursys=cursys_hm.getCursysList();
			if (hmcursys!=null)
			alcursys=(ArrayList)hmcursys.get("partRecord");

			
			// Picks the scope of the filter lists. Members of "watalltrk" and users with isDsp "T"
			// get all departments and all active users. With PURADMINMODE "M", the lists come from
			// the departments returned for the user's name. Otherwise the user list holds only the
			// user.
			if("Y".equals(flag) || isDsp.equals("T"))
			{
				
				//获取所有部门信息
				hmDptcod = entUsrSes.getDptmanager(tenantID,"");
				alDptcod = (ArrayList) hmDptcod.get("Record");
				
				//查询公司人员信息
				usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));

				// The active-user list is flat, with four entries per user, and only the first two
				// are kept: the id used as the option value and the name used as its label. Its
				// size must be a multiple of four.
				for (int i = 0; i < usrLst.size(); i = i + 4) {
					altmp = new ArrayList();
					altmp.add(((String) usrLst.get(i)).trim());
					altmp.add(((String) usrLst.get(i + 1)).trim());
					usrList.add((Object) altmp);
				}
			}
			else if("M".equals(dptadminfalg))
			{
				//获取本部门信息
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
				// Starts as an empty quoted pair so each code can be appended with a leading
				// comma. After the quotes are stripped, the string starts with a comma that
				// substring(1) removes. For example, appending user id u1 gives "'','u1'", then
				// ",u1", then "u1".
				String stfnumS = "''";
				for(int i = 0; i < alDptcod.size(); i++)
				{
					String strStfnumTemp = entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), ausr);
					if(strStfnumTemp != null && !strStfnumTemp.equals(""))
						stfnumS = stfnumS + ","+ strStfnumTemp;
						// These lines run on every department pass, whether or not a code was
						// appended. The user's own id is added unless isDspdpt is "T". The
						// presence test is a substring search over the whole list.
						int nI = stfnumS.indexOf(usr_id);
						if((!isDspdpt.equals("T")) && nI==-1) 
						stfnumS = stfnumS + "," + "'" +usr_id +"'" ;
				}
				if(isDspdpt.equals("T")){
				// 加入本部门的人员
					String dptcod = "";
					Vector vectorDptcod = null;
					if(dptadminfalg.equals("M")){
						vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfnum);
						if(vectorDptcod != null && vectorDptcod.size() > 0)
							dptcod = (String)vectorDptcod.get(0);
						dptcod = Utils.nullToDefault(dptcod, "");
					}
					if("M".equals(dptadminfalg)){
						if(!dptcod.equals(""))
						{
							if(!entUsrSes.getStfcode(dptcod, ausr).trim().equals(""))
							stfnumS = stfnumS + "," + entUsrSes.getStfcode(dptcod, ausr);
						}
					}
				}
				stfnumS = stfnumS.replaceAll("'", "");
				
				// Empty only when nothing was appended to the initial "''", and then the list
				// holds just the user.
				if("".equals(stfnumS))
				{
					altmp = new ArrayList();
					altmp.add(usr_id);
					altmp.add(stfnam);
					usrList.add((Object) altmp);
				}
				else
				{
					stfnumS = stfnumS.substring(1);
					String[] strtmp = stfnumS.split(",");
					for (int k = 0; k < strtmp.length; k++) {
						altmp = new ArrayList();
						altmp.add(strtmp[k]);
						ArrayList al = (ArrayList) usrPrmSesEJB.getUsrNamStf(tenantID, strtmp[k]);
						altmp.add(((String) al.get(0)).trim());
						usrList.add((Object) altmp);
					}
				}
			}
			else
			{
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
				altmp = new ArrayList();
				altmp.add(usr_id);
				altmp.add(stfnam);
				usrList.add((Object) altmp);
			}
			
			//查询公司列表
			if (ckgs.size() > 0) {
				for (int j = 0; j < ckgs.size(); j++) {
					String compnum = ((ArrayList) ckgs.get(j)).get(0).toString().trim();

					if (compnum == null)
						compnum = "";
					else
						compnum = compnum.trim();

					compnum = Utils.specialChar(compnum);
					String compnam = ((ArrayList) ckgs.get(j)).get(1).toString().trim();

					if (compnam == null)
						compnam = "";
					else
						compnam = compnam.trim();

					compnam = Utils.specialChar(compnam);
					strXML.append("<item name=\"compnam\" force=\"true\" value=\"" + Utils.replaceCharForXml(compnum) + "\">"
							+ Utils.specialCharForXml(compnam) + "</item>");
				}
			}
			//查询部门列表
			for (int i = 0; i < alDptcod.size(); i++) 
			{
				if (deptnum.equals(((ArrayList) alDptcod.get(i)).get(0))) 
				{
					strXML.append("<item name=\"deptnum\" force=\"true\" selected=\"selected\" value=\"" + Utils.replaceCharForXml(deptnum) + "\">"
								+ Utils.specialCharForXml(((ArrayList) alDptcod.get(i)).get(1).toString()) + "</item>");
				} 
				else 
				{
					strXML.append("<item name=\"deptnum\" force=\"true\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) alDptcod.get(i)).get(0).toString())
								+ "\">" + Utils.specialCharForXml(((ArrayList) alDptcod.get(i)).get(1).toString()) + "</item>");
				}
			}
			//查询人员列表
			for (int i = 0; i < usrList.size(); i++) 
			{
				if (userid.equals(((ArrayList) usrList.get(i)).get(0))) 
				{
					strXML.append("<item name=\"userid\" force=\"true\" selected=\"selected\" value=\""
								+ Utils.replaceCharForXml(userid) + "\">"
								+ Utils.specialCharForXml(((ArrayList) usrList.get(i)).get(1).toString()) + "</item>");
				}
				else
				{
					strXML.append("<item name=\"userid\" force=\"true\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) usrList.get(i)).get(0).toString())
								+ "\">"+ Utils.specialCharForXml(((ArrayList) usrList.get(i)).get(1).toString()) + "</item>");
				}
			}

			strXML.append("<item name=\"gesnum\">" + Utils.specialCharForXml(gesnum + "") + "</item>");
			strXML.append("<item name=\"gesnam\">" + Utils.specialCharForXml(gesnam + "") + "</item>");
			strXML.append("<item name=\"goonum\">" + Utils.specialCharForXml(goonum + "") + "</item>");
			strXML.append("<item name=\"goonam\">" + Utils.specialCharForXml(goonam + "") + "</item>");
			strXML.append("<item name=\"contractnum\">" + Utils.specialCharForXml(contractnum + "") + "</item>");
			if (alcursys!=null)
			{
			for(int k = 0; k < alcursys.size(); k++)	
				{
					strXML.append("<item name=\"cursys\" force=\"true\" value=\"" + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0).toString().trim()) + "\">"
							+ Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0).toString().trim()) + "</item>");
				}
			}
			}
			strXML.append("<item name=\"strorder\">" + Utils.specialCharForXml(strorder + "") + "</item>");
			strXML.append("<item name=\"colid\">" + Utils.specialCharForXml(colid + "") + "</item>");
			strXML.append("</metadata>");
			// 表格定义（grid格式）
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			
			// 表头
			strXML.append("<head>");
			String c_tblnum = "";
			String c_colnum = "";
			String c_coldftnam = "";
			String c_colcurnam = "";
			String c_dsplbl = "";
			String c_datatyp = "";
			String c_length = "";
			//language
			String c_colenam = "";
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
			 language = Utils.nullToDefault(language, "zh-cn");
			// Loads only columns whose open flag is "Y" or "1" and whose display label is "Y",
			// ordered by c_qryord. Positions read below: 11 table, 12 column, 1 default name, 2
			// current name, 21 English name, 3 display label, 16 data type, 18 width (120 when
			// null).
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum, "c_qryord", "Y", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
			
			colnum_sql = new String[arraylist.size()];
			ArrayList salecontList = new ArrayList();
			int salecontListSize = 0;
			int filename_num = -1 ;
			int pic_num = -1;
			int goonum_num = -1;
			int contractnum_num = -1;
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
				c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString().trim();
				if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
				// The grid attribute is hideFlag, so a "Y" display label becomes false.
				if (c_dsplbl.equals("Y")) {
					c_dsplbl = "false";
				} else {
					c_dsplbl = "true";
				}
				
				// 无金额权限时隐藏金额（others price）列
				if((!amtflag.equals("T")) && (c_colnum.equals("c_amt") || c_colnum.equals("c_otherprice")))
					c_dsplbl = "true";
				
				//choose language
				if(language.equals("en-us") && !c_colenam.equals(""))
				{
					c_colcurnam = c_colenam;
				}
				
				// A width of "0" is sent as "*".
				if("0".equals(c_length))
					c_length = "*";
				
				// Keeps the bare column name by column order. The row loop uses it for the
				// decimal-place lookup and to spot the picture and file cells.
				colnum_sql[i] = c_colnum;
				// Prefixes the column with its table alias: sh for tbt_salecontracth, rg for
				// ta_regset, cl for tbt_costcalculator, and sd for every other table.
				if (c_tblnum.equals("tbt_salecontracth")) {
					c_colnum = "sh." + c_colnum;
				} else if (c_tblnum.equals("ta_regset")) {
					c_colnum = "rg." + c_colnum;
				} else if (c_tblnum.equals("tbt_costcalculator")) {
					c_colnum = "cl." + c_colnum;
				}else {
					c_colnum = "sd." + c_colnum;
				}
					
					
				if (c_colnum.equals("sd.c_filename") ) {
					filename_num = i;
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"imgbtn\" width=\"" +c_length + "\" sort=\"na\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else if (c_colnum.equals("sd.c_pic")) {
					pic_num = i;
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"img\" width=\"" +c_length + "\" sort=\"na\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else if(c_colnum.equals("sd.c_goonum")){
					
					// When the picture column comes before this one, the data row holds three
					// extra values after the picture, so the row index is the column index plus 3.
					// For example, with the picture at column 2 and this column at 5, the value is
					// read from row index 8.
					if (i > pic_num && pic_num != -1){
						goonum_num = i + 3;
					}else{
						goonum_num = i;
					}
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"ro\" sort=\"" + c_datatyp + "\" width=\"" +c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else if (c_colnum.equals("sh.c_contractnum")){
					
					if (i > pic_num && pic_num != -1){
						contractnum_num = i + 3;
					}else{
						contractnum_num = i;
					}
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"ro\" sort=\"" + c_datatyp + "\" width=\"" +c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else{
					strXML.append("<column id=\"" + c_colnum + "\"  hideFlag=\"" + c_dsplbl + "\" type=\"ro\" sort=\"" + c_datatyp + "\" width=\"" + c_length + "\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}
			}
			// 统计
			String total_column = "";
			if(language.equals("en-us"))
			{
				total_column = "total,";
			}else{
				total_column = "合计,";
			}
			// Starts at 1 because the first footer cell carries the total label. Only c_weicaigou,
			// c_otherqty and c_amt get a #stat_total cell. The trailing comma is cut afterwards,
			// so with no columns the footer is just the label.
			for (int i = 1; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim();

				if (c_colnum.equals("c_weicaigou") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")) {
					total_column += "#stat_total" + ",";
				} else {
					total_column += "&nbsp;" + ",";
				}
			}
			total_column = total_column.substring(0, total_column.length() - 1);
			// footer
			strXML.append("<beforeInit>");
			strXML.append("<call command=\"attachFooter\">");
			strXML.append("<param>" + Utils.specialCharForXml(total_column) + "</param>");
			strXML.append("</call>");
			strXML.append("</beforeInit>");
			strXML.append("<settings><colwidth>px</colwidth></settings>");
			strXML.append("</head>");
			// 内容
		    HashMap hmm = new HashMap();
		    // Keys are "d" plus the bare column name, and each value is the number of decimal
		    // places for that column. Columns without a key are printed as stored.
		    hmm = modSes.getCustomFormulasByModnum(tenantID, "T0105_edit");
			ArrayList al = null;
			ArrayList aldata = null;
		    if(hm != null)
		    	aldata = (ArrayList)hm.get("Record");
		    if (aldata != null) {
				for ( int i = 0; i< aldata.size() ; i++) {
					al = (ArrayList) aldata.get(i);
					if (al != null) {
						strXML.append("<row id=\"" + String.valueOf(i + 1) + "\">");
						String pic = "";
						if (pic_num != -1) 
							pic = al.get(pic_num)==null ? "" : al.get(pic_num).toString().trim();
						String filename = "";
						if (filename_num != -1)
							filename = al.get(filename_num)==null ? "" : al.get(filename_num).toString().trim();
						String goonum_ = "";
						if (goonum_num != -1)
							goonum_ = al.get(goonum_num)==null ? "" : al.get(goonum_num).toString().trim();
						String contractnum_ = "";
						if (contractnum_num != -1)
							contractnum_ = al.get(contractnum_num)==null ? "" : al.get(contractnum_num).toString().trim();
						CodSetSesFBean codSetSesF = new CodSetSesFBean();
						String strImg = codSetSesF.getOneGooImg(goonum_);
						if (strImg == null )
						{
							strImg = "";
						}
						strXML.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
						String pic_flag = "";
						// "G" marks a picture under the goods image directory and "Q" anything
						// else. The flag reaches the client both as userdata and inside the
						// imgedit call.
						if(pic.indexOf("/enterdoc/goocodimg/") != -1 ) {
							pic_flag = "G";
							strXML.append("<userdata name=\"pic_path\">G</userdata>");
						}
						else{
							pic_flag = "Q";
							strXML.append("<userdata name=\"pic_path\">Q</userdata>");
						}
						strXML.append("<userdata name=\"filename\">" + Utils.specialCharForXml(filename) + "</userdata>");
						// j walks the row values and mi walks the column definitions. They stay
						// equal until the picture column, where j skips three extra row values.
						// The bound al.size()-3 keeps the cell count equal to the column count:
						// six columns including the picture give nine row values and six cells.
						for(int j = 0, mi = 0; j < al.size()-3; j++,mi++){
							String decimalplaces= (String)hmm.get("d"+colnum_sql[mi]);
							if(colnum_sql[mi].equals("c_pic")){
								String img = "../images/none_image.gif";
								String syspath = optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");
								String imgname = "";
				            	if(pic.indexOf("/") != -1)
				            		imgname = pic.substring(pic.lastIndexOf("/") + 1, pic.length()).trim(); 
				            
				            	// An empty picture gives the no-image cell. A picture path without
				            	// "/" leaves imgname empty and shows other.gif.
				            	if(!pic.trim().equals(""))
				            	{
				            		if(!imgname.equals("")){
				            			String ext = "";
				            			ext=imgname.substring(imgname.lastIndexOf(".")+1,imgname.length());
				            			if (ext==null) 
				            				ext="";
				            			if(pic.indexOf("/enterdoc/goocodimg/") != -1 ){
				            						// 档案系统物料图片路径判断
				                        				String imgpathsign = codSetSesF.getGooimgPathSign(goonum_);
				                        				String path = "";
				                        				if(imgpathsign == null)
				                        		        		imgpathsign = "";
				                        				else
				                        		        	imgpathsign = imgpathsign.trim();
				                        				
				                        				// Flag "D" reads the goods image under the document
				                        				// system path. Any other value uses the goocodimg
				                        				// folder of the deployed web application.
				                        				if(imgpathsign.equals("D")){
				                        					// The thumbnail name is the base name plus "_", the
				                        					// extension and ".jpg", so "a.png" becomes
				                        					// "a_png.jpg". It is made at 94 by 94 only when
				                        					// missing, and the name returned by resizeFix is the
				                        					// one linked. imgname must contain a dot, or
				                        					// substring(0, -1) throws.
				                        					String destFilename = imgname.substring(0,imgname.lastIndexOf(".")) +"_"+ext+".jpg";
				                        					path = syspath + "/goocodimg/" + goonum_ + "/";
				                        					File srcFile = new File(path + imgname);
				                        					if(srcFile.exists()){
				                        						File destFile = new File(path + destFilename);
				                        						if(!destFile.exists()){
				                        							Thumbnail thum = new Thumbnail(path, imgname);
				                        							destFilename = thum.resizeFix(94, 94);
				                        						}
				                        						img = "/enterdoc/goocodimg/" + goonum_ + "/" + destFilename;
				                        					}
				                        				}else{
				                        					String destFilename = imgname.substring(0,imgname.lastIndexOf(".")) +"_"+ext+".jpg";
				                        					path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/"+ "goocodimg/";
				                        					File srcFile = new File(path + imgname);
				                        					if(srcFile.exists()){
				                        						File destFile = new File(path + destFilename);
				                        						if(!destFile.exists()){
				                        							Thumbnail thum = new Thumbnail(path, imgname);
				                        							destFilename = thum.resizeFix(94, 94);
				                        						}
				                        						img = "/entsoft/image/goocodimg/" + destFilename;
				                        					}
				                        				}
				            				
				            			}
				            				
				            			else {
				            				String path = syspath + "/Salecontract/" + contractnum_ +"/" + goonum_ + "/";
				            				File srcFile = new File(path + imgname);
				            				String destFilename =imgname.substring(0,imgname.lastIndexOf(".")) +"_"+ext+".jpg";
				            				if(srcFile.exists()){
				            					File destFile = new File(path + destFilename);
				            					if(!destFile.exists()){
					            					// Only this branch catches thumbnail errors, and the
					            					// cell then falls back to the no-image picture. A
					            					// thumbnail error in the goods-image branches
					            					// reaches the outer catch and fails the whole
					            					// request.
					            					try {
					            						Thumbnail thum = new Thumbnail(path, imgname);
					            						destFilename = thum.resizeFix(94, 94);
													} catch (Exception e) {
														log.writeLog("ERROR","","","SaleConSesBean","Thumbnail",e.getMessage());
														destFilename = "";
													}
				            					}
				            					if(destFilename == null || "".equals(destFilename)){
				            						img = "../images/none_image.gif";
				            					}else{
				            						img = "/enterdoc/Salecontract/" + contractnum_ +"/" + goonum_ + "/" + destFilename;
				            					}
				            				}
				            					
				            			}
				            				
				            		}else{
				    					img = "../image/other.gif";
				            		}
				            		// Skips the three extra row values that follow the picture
				            		// value. This also happens for an empty picture, so j and mi
				            		// stay aligned.
				            		j =j+ 3;
				            	}
							   else
								 j =j+ 3;
				            	
				            	if(language.equals("en-us"))
				            	{
				            		strXML.append("<cell>" + Utils.specialCharForXml(img +"^view/Modify picture^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")") + "</cell>");
				            	}
					            else{
				            		strXML.append("<cell>" + Utils.specialCharForXml(img +"^查看/修改图片^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")") + "</cell>");
				            	}
				             
							}else if(colnum_sql[mi].equals("c_filename")){
								
								// The handler receives the same 1-based row id as the row element.
								strXML.append("<cell>" +Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd("+"\""+String.valueOf(i+1)+"\")") + "</cell>");
							}else if(decimalplaces != null)
							{
								int precision1 = Integer.parseInt(decimalplaces);
								String val = al.get(j)==null ? "" : al.get(j).toString().trim();
								if(val==null || "".equals(val))
									val = "0.00";
								val = Utils.specialChar(val);
								String regex = "(\\-|\\+)?[0-9]+\\.?[0-9]*((E|e)(\\-|\\+)[0-9]+)?"; 
								Pattern pattern = Pattern.compile(regex);
								Matcher matcher = pattern.matcher(val);
								if(matcher.matches()){
									BigDecimal bigcost = new BigDecimal(val);
									// ROUND_UP rounds away from zero: "1.231" at 2 places gives
									// 1.24 and "-1.231" gives -1.24. An empty value is shown as
									// zero at the given places. Text that fails the numeric
									// pattern is printed as it stands.
									bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_UP);
									String temp = ".";
									// After setScale, a zero can print in exponent form; zero at 8
									// places prints "0E-8". This rebuilds it as "0." plus one zero
									// per place, giving "0.00000000".
									if(bigcost.toString().indexOf("0E") != -1){
										for (int k = 0; k < precision1; k++) {
											temp = temp + "0";
										}
										val = "0" + temp;
										strXML.append("<cell>" + Utils.specialCharForXml(String.valueOf(val) + "") + "</cell>");
									}else{
										strXML.append("<cell>" + Utils.specialCharForXml(bigcost + "") + "</cell>");
									}
								}else{
									strXML.append("<cell>" +Utils.specialCharForXml(al.get(j)==null ? "" : al.get(j).toString().trim())+ "</cell>");
								}
								
							}
							else{
								strXML.append("<cell>" +Utils.specialCharForXml(al.get(j)==null ? "" : al.get(j).toString().trim())+ "</cell>");
							}
						}
						
						strXML.append("</row>");
					}
				}
			}
			strXML.append("</rows>");
		
			strXML.append("</metadata>");
			// 获取打印模板
			HashMap hmPrint = new HashMap();
			ArrayList alPrint = new ArrayList();
			String datasource = "6096";
			int incount = 0;	// 1 表示只有一条打印, 0 表示无打印数据, 2以上表示多条
			String documentnum = "";
			String documentname = "";
			String createman = "";
			String documentype = "";
			String documenturl = "";
			String createdate = "";
			String isEdFlag = "N";  
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if(hmPrint != null)
				alPrint = (ArrayList) hmPrint.get("Record");
			if(alPrint != null)
				incount = alPrint.size();
			// The document fields are filled only when exactly one print template exists. With
			// none or several they stay empty, and incount tells the client which case applies.
			if(incount == 1)
			{
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
				documentype = ((ArrayList)alPrint.get(0)).get(7).toString().trim();
				documenturl = ((ArrayList)alPrint.get(0)).get(6).toString().trim(); 
			}
			strXML.append("<setting>");
			strXML.append("<item name=\"datasource\">" + datasource+ "</item>");
			strXML.append("<item name=\"documentnum\">" + documentnum+ "</item>");
			strXML.append("<item name=\"documentname\">" + documentname+ "</item>");
			strXML.append("<item name=\"documentype\">" + documentype+ "</item>");
			strXML.append("<item name=\"documenturl\">" + documenturl+ "</item>");
			strXML.append("<item name=\"incount\">" + incount+ "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount+ "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex+ "</item>");
			strXML.append("<item name=\"pageCountList\">" + optValue2+ "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag+ "</item>");
			strXML.append("<item name=\"allCount\">" + String.valueOf(cnt)+ "</item>");
			strXML.append("</setting>");
			strXML.append("</root>");
		} catch (Exception ex) {
			// Any failure logs the partial XML and rethrows as EJBException. The finally block
			// still closes the connection and swallows close errors, so the original exception is
			// the one raised.
			System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->strXML="+ strXML);
			log.writeLog("ERROR","","","AnalysisEJBBean","getSalecontractStatForXML",ex.getMessage()); 
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally {
			try {
				if (dbManipulation != null)
					dbManipulation.disConnect();
			} catch (Exception ex) {
				System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->关闭连接失败");
			}
		}
		return strXML;
	}
	
	/**
	 * 取分页数据
	 */
	public HashMap getSalecontractStatForDATA(String tenantID, String modNum, String usr_id, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate,String deptnum,String userid,String gesnum,String gesnam,String goonum,String goonam,String contractnum) {
		// Delegates with empty clsnum and clsnam.
		return getSalecontractStatForDATA(tenantID ,modNum, usr_id, pageCount, pageIndex, strorder, colid, bdate, edate, deptnum, userid, gesnum, gesnam, goonum, goonam, contractnum,"","");
	}

	/**
	 * 取分页数据（含分类条件）
	 */
	public HashMap getSalecontractStatForDATA(String tenantID, String modNum, String usr_id, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate,String deptnum,String userid,String gesnum,String gesnam,String goonum,String goonam,String contractnum,String clsnum,
			String clsnam) {
		// Delegates with three further empty strings appended.
		return getSalecontractStatForDATA(tenantID ,modNum, usr_id, pageCount, pageIndex, strorder, colid, bdate, edate, deptnum, userid, gesnum, gesnam, goonum, goonam, contractnum, clsnum, clsnam,"","","");
	}

}
