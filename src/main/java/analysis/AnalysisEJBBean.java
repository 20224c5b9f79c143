/*
 * Builds grid pages as XML for a sales contract detail query and a stock-out detail query, and
 * returns per-customer row counts for contracts as JSON, all for one tenant. Each XML builder
 * settles the page size from user options. It then writes the filter form and the grid header from
 * the module's column configuration and asks its data method for one page of rows. The data
 * methods build SQL from the filters and add an access clause chosen from permission groups,
 * module permissions and tenant options. They run a paged select and a count, and return a map
 * with Record, allCount and columns. In sales contract rows a c_pic column fills four slots and
 * every row ends with staff name, mark and side mark, so the XML builders shift later column
 * indexes by three and stop three slots before the end.
 */
package analysis;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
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

import gesman.GesManSesBean;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;

/**
 * <p>Title: AnalysisEJBBean</p>
 * Builds the sales contract statistics page as XML and pages its data, the per-customer contract
 * counts as JSON, and the stock-out detail page. The session bean fields are set by ejbCreate,
 * which the container calls after it creates the bean and before any method runs.
 */

public class AnalysisEJBBean  {

  // 日志记录
  static Logger log = new Logger();
  /**
   * Pool shared by the data methods for the tenant's usr database. Connections come from
   * getConnection("usr", tenantID) and go back in finally blocks through freeConnection, keyed by
   * "usr" followed by the tenant ID.
   */
  DBConnectionManager manager = DBConnectionManager.getInstance();  //连接池管理
  // 定义操作用户权限(集团权限)的会话EJB
  UsrPrmSesEJBBean usrPrmSesEJB = null;  //用户权限
  // 个人设置EJB
  OptSesEJBBean optSesEJB = null;/*参数设置类*/
  /**
   * Supplies the departments a person manages (getDptmanager), the staff codes of a department
   * (getStfcode) and the department of a staff number (getDptNumAndNamViaStfNum). These answers
   * fill the dropdowns and the access clauses.
   */
  EntUsrSesBean entUsrSes = null; 
  // 模块(公共)会话EJB
  ModSesBean modSes = null;
  /**
   * Source of print templates. Only the XML builders read it, to fill the setting block when
   * exactly one template matches.
   */
  DocumentSesBean documentSes = null;
  GesManSesBean gesManSes= null;
  
  /**
   * Passed with strCommonUser and strCommondbURL to setService on the GesManSesBean that each data
   * method creates, in the order URL, IP, user, before that bean looks up a user's customers.
   */
  String strCommonIP = "";
  String strCommonUser = "";
  String strCommondbURL="";

  /**
   * 容器创建会话Bean后调用：建立各会话EJB
   */
  public void ejbCreate() {
    // Every query method uses these beans without a null check, so a bean built outside the
    // container must have ejbCreate called first, or its first query fails with
    // NullPointerException.
    usrPrmSesEJB = new UsrPrmSesEJBBean();
    optSesEJB = new OptSesEJBBean();
    entUsrSes = new EntUsrSesBean();
    modSes = new ModSesBean();
    documentSes = new DocumentSesBean();
  }
  
  /*****************************************************************************************************************/
  //**************销售合同查询     
 /******************************************************************************************************************/ 
   /**
     * 销售合同查询列表
     */
  public StringBuffer getSalecontractStatForXML(String tenantID, String modNum, String search,
      String usr_id, int pageCount, int pageIndex, String strorder, String colid, String bdate,
      String edate,
      String deptnum, String userid, String gesnum, String gesnam, String goonum, String goonam,String contractnum,
      String clsnum, String clsnam,String cursys,String compnam1,String searchCust)
  {
    // Filled in one pass: page title, filter form, grid head with footer, data rows, then print
    // and paging settings. If anything fails, the catch block prints the part built so far and
    // then throws.
    StringBuffer    strXML          = new StringBuffer("");
    DBManipulation1 dbManipulation = null;
    // Receives the data method's result: Record holds one list per row, allCount the total as a
    // String, and columns the comma-joined list names.
    HashMap         hm              = new HashMap();
	
    // Holds the bare configured column names, such as c_pic, in header order. The row loop reads
    // them by header index to find the picture cell and the document cell.
    String[] colnum_sql;
   try	     	
   {
            tenantID = Utils.getTenantID(tenantID);
            search = Utils.nullToSpace(search);
            // The module number picks the column configuration that getColPrpViaModNum returns. It
            // therefore fixes both this grid header and the select list of the data method, which
            // keeps the two aligned.
            modNum = Utils.nullToDefault(modNum, "6096");
            // Opened so the finally block can release it, whether the build succeeds or throws.
            dbManipulation = new DBManipulation1("usr",tenantID);
            
          //日期参数为空判断 
    	    bdate = Utils.nullToSpace(bdate);
    	    edate = Utils.nullToSpace(edate);
    	    
            // Only an empty start date triggers the one-year window, and then any end date
            // supplied is replaced with today. A start date with an empty end date is passed on
            // unchanged.
            if(bdate.equals(""))
            { 
                Date date = new Date(); 
                long end = date.getTime(); 
                Date dateEnd = new Date(end); 
                SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
                edate = ffEnd.format(dateEnd); 
                
            	// 365*24*3600 is 31,536,000, which fits an int. Multiplying by the long 1000L
            	// gives 31,536,000,000 ms without overflow, so bdate lands exactly 365 days before
            	// today.
            	Date dates = new Date(end-365*24*3600*1000L);
                SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
                bdate = ffs.format(dates);
        
            }
            

	        String sysflag = "N";
	        // Membership in the systemadmin user group only sets sysflag, which is echoed in the
	        // setting block. It does not change which rows are read.
	        Vector vt = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", Character.valueOf('U'));

	        if (vt.contains(usr_id)){
	            sysflag = "Y";
	        }
            
            Vector vectorModprm;
            
            // Positions read from the T0105 module permission vector: position 5 set to 'T' fills
            // the dropdowns with everyone, position 2 set to 'T' adds the user's own department,
            // and position 8 must be 'T' for amount and price columns to be shown.
            vectorModprm  = usrPrmSesEJB.getModprm(usr_id,"T0105",tenantID);
             
            String isDsp="";
            String isDspdpt = "";
            String amtflag = "";
            
            if(vectorModprm.size()>0 && vectorModprm!=null)
            {
               isDsp = vectorModprm.get(5).toString();  // 控制权限查询判断
               if(isDsp==null) isDsp = "";
               
               isDspdpt = vectorModprm.get(2).toString();
               isDspdpt = Utils.nullToDefault(isDspdpt, "");
               
               amtflag = vectorModprm.get(8).toString();
               amtflag = Utils.nullToDefault(amtflag, "");
            }
            
            String optValue="", optValue2="";
                   
            // Page size order: an explicit pageCount wins, then the user's ROWPERDEFAULTPAG
            // option, then 20. The result is then checked against the allowed sizes below.
            if (pageCount == 0) {
                optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
                if (optValue == null || optValue.equals(""))
                  optValue = "20";
                else
                    optValue = optValue.trim();
            }else{
                optValue = String.valueOf(pageCount);
            }
                  // Allowed page sizes as a semicolon list. The same text is echoed as
                  // pageCountList, so the page offers exactly these choices.
                  optValue2 = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERPAG");
                  if (optValue2 == null || optValue2.equals(""))
                    optValue2 = "5;10;20;50;100";
                
                    StringTokenizer stToken2 = new StringTokenizer(optValue2, ";");
                    ArrayList al1 = new ArrayList();
                    	  while (stToken2.hasMoreTokens())
                    		  al1.add(stToken2.nextToken());
                     //分页大小合法性判定：不在可选分页列表中时，取列表中的第一个值
                     int Pflag = 0;
                     for(int k=0;k<al1.size();k++)
                     {
                     	if(al1.get(k).toString().trim().equals(optValue) ){
                     		Pflag = 1;
                     		break;
                     	}
                     }
                     // Falls back to the first allowed size. Example: pageCount 0, default option
                     // "30" and list "5;10;20" — 30 is not listed, so pageCount becomes 5.
                     if(Pflag == 0){
                     	stToken2 = new StringTokenizer(optValue2, ";");
                     	optValue = stToken2.nextToken();
                     }
          
            // A page-size option that is not a number makes parseInt throw here, and the catch
            // turns that into an EJBException.
            if (optValue != null) 
              pageCount = Integer.parseInt(optValue);
           
            // Rows are fetched before any XML is written so that allCount is known. The data
            // method adds its own access clause, so these filters can only narrow what the user is
            // already allowed to see.
            hm = getSalecontractStatForDATA(tenantID, modNum, usr_id, pageCount, pageIndex, strorder, colid,bdate,edate,
                                      deptnum,userid,gesnum,gesnam,goonum,goonam,contractnum,clsnum,clsnam,cursys,compnam1,searchCust);
          
           int cnt=0;
           // The data method stores allCount as a String, hence the cast and the parse.
           cnt = Integer.parseInt((String)hm.get("allCount"));
           
           strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
           strXML.append("<root>");
           strXML.append("<metadata category=\"page\">");
           strXML.append("<item name=\"title\">订单明细查询</item>");
           strXML.append("</metadata>");
           
          
           strXML.append("<metadata category=\"form\" name=\"base-form\">");  
           // With search set to "Y" the form carries only strorder and colid. The dates,
           // department, user, company, goods, customer, contract and currency items are all
           // skipped.
           if (!search.equals("Y")) {  
              
	          strXML.append("<item name=\"bdate\">"+Utils.specialCharForXml(bdate)+"</item>");	            
	          strXML.append("<item name=\"edate\">"+Utils.specialCharForXml(edate)+"</item>");
	        
	          String flag = "N";
	          // Members of the watalltrk user group get every department and every active user in
	          // the dropdowns, the same as users whose isDsp is 'T'.
	          Vector v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(
	              tenantID, "watalltrk", Character.valueOf('U'));
	          if (v.contains(usr_id)) {
	            flag = "Y";
	          }
	          // A PURADMINMODE value of 'M' selects the manager branch below. Any other value
	          // falls to the single-user branch unless full access applies.
	          String dptadminfalg = optSesEJB.getOptVal(tenantID,
	              "PURADMINMODE");
	          if (dptadminfalg ==null) {
	                  dptadminfalg = "";
	              }
	          HashMap hmDptcod = new HashMap();
	          ArrayList alDptcod = new ArrayList();
	          List usrLst = new ArrayList();
	          ArrayList altmp = null;
	          ArrayList usrList = new ArrayList();
	
	          // getUsrNamStf returns the user's name at position 0 and the staff number at
	          // position 1.
	          ArrayList ausr1 = usrPrmSesEJB.getUsrNamStf(
	              tenantID, usr_id);
	          String stfnam = ((String) ausr1.get(0)).trim();
	          String stfnum = ((String) ausr1.get(1)).trim();
	          // getUsrLstActive returns a flat list with four entries per user. Positions 0, 1 and
	          // 2 of each group are user ID, name and staff number, as the data methods read them.
	          List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
	
	          CompInfoBean company = new CompInfoBean();
	
	          // 获取所有公司的信息
	          HashMap hms = null;

	          ArrayList ckgs = null;
	          // Reads all company codes as a single page of up to 10000 rows. Each row in
	          // partRecord has the code at 0 and the name at 1, which become the value and text of
	          // a compnam option.
	          hms = company.getAllCompCod(10000, 1);
	          if (hms!=null) {
	          ckgs = (ArrayList) hms.get("partRecord");
	          }
	          
		      Cursys cursys_hm = new Cursys();
				HashMap hmcursys = new HashMap();

				ArrayList alcursys = null;
				// Currency rows come back in partRecord. Only the code at position 0 is used, as
				// both the option value and its text.
				hmcursys = cursys_hm.getCursysList();
				if (hmcursys!=null) {
				  alcursys = (ArrayList) hmcursys.get("partRecord");
				}
	          
	          
	          if ("Y".equals(flag) || isDsp.equals("T")) { // 控制查询判断
	              hmDptcod = entUsrSes.getDptmanager(tenantID, "");
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	
	              usrLst = new ArrayList(usrPrmSesEJB
	                  .getUsrLstActive(tenantID));
	              // Walks the flat list in groups of four. Example: [u1, Ann, S1, x, u2, Bob, S2,
	              // y] gives the dropdown pairs [u1, Ann] and [u2, Bob].
	              for (int i = 0; i < usrLst.size(); i = i + 4) {
	                  altmp = new ArrayList();
	                  altmp.add(((String) usrLst.get(i)).trim());
	                  altmp.add(((String) usrLst.get(i + 1)).trim());
	                  usrList.add(altmp);
	              }
	
	          }
	          else if ("M".equals(dptadminfalg)) { // 经理
	              // Departments this user manages, looked up by the user's name. Their staff
	              // become the selectable users.
	              hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	              // Starts as two quotes so that every later piece can be added with a leading
	              // comma and the list is never empty.
	              String stfnumS = "''";
	              for (int i = 0; i < alDptcod.size(); i++) {
	                  // Staff codes of one managed department, appended after a comma. Their
	                  // quotes are stripped further down.
	                  String strStfnumTemp = entUsrSes.getStfcode(
	                      ((ArrayList) alDptcod.get(i)).get(0).toString()
	                          .trim(), ausr);
	
	                  if (strStfnumTemp != null
	                      && !strStfnumTemp.equals("")) {
	                      stfnumS += "," + strStfnumTemp;
	                  }
	                  // indexOf is a substring test on the whole list, so the user's own quoted ID
	                  // is added at most once, and only when isDspdpt is not 'T'.
	                  int nI = stfnumS.indexOf(usr_id);
	                  if (!isDspdpt.equals("T") && nI ==-1) 
	                  {
	                    stfnumS += "," + "'" + usr_id + "'";
	                  }
	              }
	
	              // With isDspdpt 'T' the staff of the user's own department are added too, even
	              // when the user does not manage that department.
	              if (isDspdpt.equals("T")) 
	              {
	                  String dptcod = "";
	
	                  Vector vectorDptcod = null;
	                  if (dptadminfalg.equals("M")) {
	                      vectorDptcod = entUsrSes
	                          .getDptNumAndNamViaStfNum(tenantID,
	                              stfnum);
	
	                      if (vectorDptcod != null
	                          && vectorDptcod.size() > 0) {
	                          dptcod = (String) vectorDptcod.get(0);
	                      }
	                      dptcod = Utils.nullToDefault(dptcod, "");
	                  }
	
	                  if ("M".equals(dptadminfalg)
	                      && !dptcod.equals("")
	                      && !entUsrSes.getStfcode(dptcod, ausr)
	                          .trim().equals("")) {
	
	                      stfnumS += ","
	                          + entUsrSes.getStfcode(dptcod, ausr);
	                  }
	              }
	              // Trace: "'','S1','S2'" becomes ",S1,S2" here and "S1,S2" after the substring
	              // below. If nothing was appended, "''" becomes empty and the user is listed
	              // alone.
	              stfnumS = stfnumS.replaceAll("'", "");
	              if ("".equals(stfnumS)) {
	                  altmp = new ArrayList();
	                  altmp.add(usr_id);
	                  altmp.add(stfnam);
	                  usrList.add(altmp);
	              }
	              else {
	                  stfnumS = stfnumS.substring(1);
	
	                  String[] strtmp = stfnumS.split(",");
	                  for (int k = 0; k < strtmp.length; k++) {
	                      altmp = new ArrayList();
	                      altmp.add(strtmp[k]);
	                      ArrayList al = usrPrmSesEJB
	                          .getUsrNamStf(tenantID, strtmp[k]);
	                      altmp.add(((String) al.get(0)).trim());
	                      usrList.add(altmp);
	                  }
	              }
	          }
	          else {// 员工
	              // Plain staff: the department list still comes from getDptmanager by the user's
	              // name, but the user dropdown holds only the user.
	              hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	              
	              altmp = new ArrayList();
	              altmp.add(usr_id);
	              altmp.add(stfnam);
	              usrList.add(altmp);
	          }
	          
	          	// Each company becomes one option. replaceCharForXml escapes the attribute value
	          	// and specialCharForXml escapes the element text.
	          	if(ckgs.size()>0){
					for(int j=0;j<ckgs.size();j++){
						
						String compnum = ((ArrayList) ckgs.get(j)).get(0).toString().trim();
						if(compnum==null){
							compnum = "";
						}else{
							compnum = compnum.trim();
						}
						compnum = Utils.specialChar(compnum);
						
						String compnam = ((ArrayList) ckgs.get(j)).get(1).toString().trim();
						if(compnam==null){
							compnam = "";
						}else{
							compnam = compnam.trim();
						}
						compnam = Utils.specialChar(compnam);
						strXML.append("<item name=\"compnam\" force=\"true\" value=\""
									+ Utils.replaceCharForXml(compnum) + "\">"+Utils.specialCharForXml(compnam)+"</item>");
					}
				}
	          

	          // deptnum is compared with equals, so it must not be null when the form is built.
	          // The department that matches is written as selected.
	          for (int i = 0; i < alDptcod.size(); i++) 
	          {
	              if (deptnum.equals(((ArrayList) alDptcod.get(i)).get(0))) 
	              {
	                  strXML
	                      .append("<item name=\"deptnum\" force=\"true\" selected=\"selected\" value=\""
	                          + Utils.replaceCharForXml(deptnum)+ "\">"
	                      + Utils.specialCharForXml(((ArrayList) alDptcod.get(i)).get(1).toString())+"</item>");
	              }
	              else
	              {
	                  strXML
	                      .append("<item name=\"deptnum\" force=\"true\" value=\""
	                          + Utils.replaceCharForXml(((ArrayList) alDptcod.get(i)).get(0)
	                                  .toString())+ "\">"
	                      + Utils.specialCharForXml(((ArrayList) alDptcod.get(i)).get(1)
	                              .toString())+"</item>");
	              }
	          }
	          // Same selection rule for users: userid must not be null here, and the matching user
	          // is marked selected.
	          for (int i = 0; i < usrList.size(); i++) 
	          {
	
	              if (userid.equals(((ArrayList) usrList.get(i)).get(0))) 
	              {
	                  strXML
	                      .append("<item name=\"userid\" force=\"true\" selected=\"selected\" value=\""
	                          + Utils.replaceCharForXml(userid) +"\">"
	                      + Utils.specialCharForXml(((ArrayList) usrList.get(i)).get(1).toString())+"</item>");
	              }
	              else 
	              {
	
	                  strXML
	                      .append("<item name=\"userid\" force=\"true\" value=\""
	                              + Utils.replaceCharForXml(((ArrayList) usrList.get(i)).get(0)
	                                      .toString())+"\">"
	                      + Utils.specialCharForXml(((ArrayList) usrList.get(i)).get(1)
	                              .toString())+"</item>");
	              }
	
	          }
	
	          // Text filters are echoed back with null written as empty text, so the form keeps
	          // what was typed.
	          strXML
	              .append("<item name=\"gesnum\">"
	                  + Utils.specialCharForXml(Utils.nullToSpace(gesnum)) + "</item>");
	          strXML
              .append("<item name=\"gesnam\">"
	                  + Utils.specialCharForXml(Utils.nullToSpace(gesnam)) + "</item>");
	          strXML
	              .append("<item name=\"goonum\">"
	                  + Utils.specialCharForXml(Utils.nullToSpace(goonum)) + "</item>");
	          strXML
	              .append("<item name=\"goonam\">"
	                  + Utils.specialCharForXml(Utils.nullToSpace(goonam)) + "</item>");
	          strXML
	          	 .append("<item name=\"contractnum\">"
	          		   + Utils.specialCharForXml(Utils.nullToSpace(contractnum)) + "</item>");
	        
	          // Currency options are written without a selected mark, so the chosen currency is
	          // not echoed back.
	          if(alcursys!=null){
					for(int k=0;k<alcursys.size();k++){
						strXML.append("<item name=\"cursys\" force=\"true\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0)
								.toString().trim())+"\">"
						        + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0)
								.toString().trim())+"</item>");
					}
				}
	          
	          
            }
           
	        // Sort column and direction are echoed in every case, search mode included, so the
	        // grid keeps its sort across requests.
	        strXML.append("<item name=\"strorder\">"+Utils.specialCharForXml(Utils.nullToSpace(strorder))+"</item>");
	        strXML.append("<item name=\"colid\">"+Utils.specialCharForXml(Utils.nullToSpace(colid))+"</item>");

           
            strXML.append("</metadata>");
            
            strXML.append("<metadata category=\"grid\">");
            strXML.append("<rows name=\"grid1\">");
            strXML.append("<head>");
            String c_tblnum = "";
            String c_colnum = "";
            String c_coldftnam = "";
            String c_colcurnam = "";
            String c_dsplbl    = "";
            String c_datatyp   ="";
            String c_length = "";
            String c_colenam = "";
            // Only "en-us" changes the output: English column names where they are set, and the
            // English footer label and picture tooltip.
            String language    = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");

	            // Column configuration in c_qryord order. Positions read below: 1 default name, 2
	            // current name, 3 display flag, 11 table, 12 column, 16 data type, 18 width, 21
	            // English name.
	            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum, "c_qryord","Y"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
	            colnum_sql = new String[arraylist.size()];	         
	            ArrayList colnum_sql_al = new ArrayList();
	            int salecontListSize = 0;
 
		     // These hold indexes into the data row, not into the header. A value of -1 means the
		     // column is not configured and the matching value stays empty.
		     int filename_num = -1;
		     int pic_num = -1;
		     int goonum_num = -1;
		     int contractnum_num = -1;
		     for(int i=0;i<arraylist.size();i++){
		     	  
	          c_tblnum   = (((ArrayList)arraylist.get(i)).get(11)==null)?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();
              c_colnum  = (((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
              c_coldftnam = (((ArrayList)arraylist.get(i)).get(1)==null)?"":((ArrayList)arraylist.get(i)).get(1).toString().trim();
              c_colcurnam  = (((ArrayList)arraylist.get(i)).get(2)==null)?"":((ArrayList)arraylist.get(i)).get(2).toString().trim();
              c_colenam = (((ArrayList)arraylist.get(i)).get(21)==null)?"":((ArrayList)arraylist.get(i)).get(21).toString().trim();
              c_dsplbl  = (((ArrayList)arraylist.get(i)).get(3)==null)?"":((ArrayList)arraylist.get(i)).get(3).toString().trim();
              c_datatyp  = (((ArrayList)arraylist.get(i)).get(16)==null)?"":((ArrayList)arraylist.get(i)).get(16).toString().trim();
	          // A missing width defaults to 120.
	          c_length = (((ArrayList)arraylist.get(i)).get(18)==null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
	        
              // Only data type "N" sorts numerically. Every other type sorts as text.
              if(c_datatyp.equals("N"))
 	         	{
	         		c_datatyp="int";
	         	}else{
	         		c_datatyp="str";
	         	}
	          
	          // Display flag "Y" means visible, so hideFlag is written as its opposite.
	          if(c_dsplbl.equals("Y")){
		         c_dsplbl="false";
		      }else{
		         c_dsplbl="true";
		      }
	          
	          // 隐藏金额和单价
	          if(!amtflag.equals("T"))
	          {
	  	        	// Without amount permission the c_amt and c_otherprice columns stay in the
	  	        	// grid but are hidden, so the row cells still line up with the header.
	  	        	if(c_colnum.equals("c_amt") || c_colnum.equals("c_otherprice")){
	  		         c_dsplbl="true";
	  		        }
	  	        }
	          
	          // The English name replaces the current name only when it is set. Otherwise the
	          // current name, or failing that the default name, is shown.
	          if(language.equals("en-us"))
		         {
		        	 if(!c_colenam.equals(""))
		        	 {
		        		 c_colcurnam=c_colenam;
		        	 }
		         }
	          // A configured width of 0 is written as "*" instead.
	          if("0".equals(c_length)) c_length = "*";
	          
	          // The bare name is saved before the table prefix is added, because the row loop
	          // compares it with c_pic and c_filename.
	          colnum_sql[i] = c_colnum;
		         // The table alias prefix makes the column id match the aliases in the data query.
		         // The data method accepts these ids as colid and maps the expression-based ones
		         // to their select aliases.
		         if(c_tblnum.equals("tbt_salecontracth") ){	//主表
		         	c_colnum = "sh."+c_colnum;
		         }else if(c_tblnum.equals("ta_regset")){
		        	 c_colnum = "rg."+c_colnum;
		         }else if(c_tblnum.equals("tbt_costcalculator")){
		        	 c_colnum ="cl."+c_colnum;
	             }else{
		         	c_colnum = "sd."+c_colnum;
		         }
		        
		        // Columns after the picture sit three places further on in the data row, because
		        // the picture fills four slots. Example: with c_contractnum, c_pic, c_goonum,
		        // c_filename, the filename is at data index 6.
		        if(c_colnum.equals("sd.c_filename") ){ //显示文件电子档标识
		        	if(i>pic_num && pic_num!=-1){
		        		filename_num=(i+3);
		        	}else{
		        		filename_num=i;
		        	}
		        	strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"imgbtn\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>");
		        }else if(c_colnum.equals("sd.c_pic")){
		        	// The picture's header index is also its first data slot, since nothing before
		        	// it has been shifted.
		        	pic_num=i; 
		        	strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"img\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>");
		        }else if (c_colnum.equals("sd.c_goonum")) {
		        	// The same shift applies to the goods number, which the row loop needs to
		        	// build image paths.
		        	if(i>pic_num && pic_num!=-1){
		        		goonum_num=(i+3);
		        	}else{
		        		goonum_num=i;
		        	}
		          	strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ro\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>"); 	
		        } else if (c_colnum.equals("sh.c_contractnum")) {
		        	// The same shift applies to the contract number, which also goes into image
		        	// paths and into the imgedit call.
		        	if(i>pic_num && pic_num!=-1){
		        		contractnum_num=(i+3);
		        	}else{
		        		contractnum_num=i;
		        	}
		          	strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ro\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>"); 	
		        } else { //其他普通列
		          	strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ro\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>"); 	
		        }
		        
	       }
        
		// The first footer cell carries the label in place of the first column's total.
		String total_column = "";
		if(language.equals("en-us")){
			total_column = "total,";
		}else{
			total_column = "合计,";
		}

        // Footer cells start at index 1 because the first cell is the label. For example, four
        // columns with c_amt third give "total,&nbsp;,#stat_total,&nbsp;".
        for (int i = 1; i < arraylist.size(); i++) {	        
	            c_colnum  = (((ArrayList)arraylist.get(i)).get(12)==null)?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();
	            if("c_weicaigou".equals(c_colnum) || "c_otherqty".equals(c_colnum) || "c_amt".equals(c_colnum)){
	            	total_column += "#stat_total"+",";
	            }else{
	            	total_column += "&nbsp;"+",";
	            }
	           
        }
        // Drops the trailing comma left by the loop.
        total_column = total_column.substring(0,total_column.length()-1);
        
           // The footer definition is sent as an attachFooter call inside beforeInit, so it is set
           // up before the rows load.
           strXML.append("<beforeInit>");
           strXML.append("<call command=\"attachFooter\">");
           strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
           strXML.append("</call>");
           strXML.append("</beforeInit>");
          
           strXML.append("<settings>");
           strXML.append("<colwidth>px</colwidth>");
           strXML.append("</settings>"); 

           strXML.append("</head>");
           
           // Record may be missing, in which case the grid is written with no rows.
           ArrayList aldata = null;  
           if (hm != null) aldata = (ArrayList)hm.get("Record");
            
           if (aldata != null) {
                
                for (int i = 0; i < aldata.size(); i++) 
                {                         
                  ArrayList al = (ArrayList) aldata.get(i);
                  if(al!=null)
                  {
                	  
                    // Row IDs count from 1. They are also passed to openFilenameUpd in the
                    // document cell, so that cell can refer back to its row.
                    strXML.append("<row id=\"" + String.valueOf(i + 1) +"\">");
                    String pic = "";
                    // First of the four picture slots. Its value is echoed as userdata and decides
                    // the picture source flag.
                    if(pic_num!=-1){ //查询列中存在图片列 c_pic
                    	pic = (al.get(pic_num)==null)?"":((al.get(pic_num)).toString().trim());
                    }
                    String filename = "";
                    if(filename_num!=-1){
                    	filename = (al.get(filename_num)==null)?"":((al.get(filename_num)).toString().trim());
                    }
                    String goonum_ = "";
                    if(goonum_num!=-1){
                    	goonum_ = (al.get(goonum_num)==null)?"":((al.get(goonum_num)).toString().trim());
                    }
                    String contractnum_ = "";
                    if(contractnum_num!=-1){
                    	contractnum_ = (al.get(contractnum_num)==null)?"":((al.get(contractnum_num)).toString().trim());
                    }

                		CodSetSesFBean codSetSesF = new CodSetSesFBean();
                    	String strImg = codSetSesF.getOneGooImg(goonum_); //获取商品编码图片
                    	if(strImg == null){
                    		strImg = "";
                    	}
                    
		                strXML.append("<userdata name=\"pic\">"+Utils.specialCharForXml(pic)+"</userdata>");
		                String pic_flag = "";
		                // G marks a picture stored with the goods code and Q any other path. The
		                // flag is sent as userdata and passed to imgedit.
		                if(pic.indexOf("/enterdoc/goocodimg/")!=-1){
		                	pic_flag = "G"; //来自商品编码
		                	strXML.append("<userdata name=\"pic_path\">G</userdata>");
		                }else{
		                	pic_flag = "Q";
		                	strXML.append("<userdata name=\"pic_path\">Q</userdata>");
		                }
		                strXML.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
                    	
                    	
                    	// 图片列占用数据中的 4 列，取值后跳过其后的 3 列
                    	int mi=0;
		                // Each data row ends with staff name, mark and side mark, hence the size
		                // minus 3. j walks data slots while mi walks header columns, and the two
		                // differ by three once the picture has been passed.
		                for (int j = 0; j < al.size()-3; j++) {
		                	if (colnum_sql[mi].equals("c_pic")) {	
	                		  	// Placeholder image shown when no source file is found.
	                		  	String img = "../images/none_image.gif";
	                		    String tmpstr_sysfilepath;	                		    
	                		    // Root folder of the document file system, read from the DBA
	                		    // option set.
	                		    tmpstr_sysfilepath = optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");
	                		    String imgname="";
	                		    
		                		// The image name is the text after the last '/'. A value without
		                		// any '/' leaves it empty and gives the other.gif cell.
		                		if(pic.indexOf("/")!=-1){
		                			imgname = pic.substring(pic.lastIndexOf("/")+1,pic.length()).trim();
		                		}
		                		
		                		if(!pic.trim().equals("")){
			                		if(!imgname.equals("")){
			                			String ext="";
			                			ext = imgname.substring(imgname.lastIndexOf(".")+1,imgname.length());
			                            if(ext==null) ext = "";
			                            
			                			// A goods-code picture is looked up in the goods image
			                			// folders. Any other picture is looked up in the
			                			// contract's folder, under contract number and then goods
			                			// number.
			                			if(pic.indexOf("/enterdoc/goocodimg/")!=-1){
			                				String imgpathsign = codSetSesF.getGooimgPathSign(goonum_); //获取商品编码图片存放路径标记
				                			String path = "";
				                      	    if(imgpathsign == null)
				                      			 imgpathsign = "";
				                      	     else 
				                      	    	 imgpathsign = imgpathsign.trim();
				                      	    // Path sign "D" selects the goods folder under the
				                      	    // document file system. Any other sign selects the
				                      	    // image folder under the path from
				                      	    // EntSys.getJbossPath.
				                      	    if(imgpathsign.equals("D")){
				                      	    	// Thumbnail name derived from the source name.
				                      	    	// Example: shoe.png gives shoe_png.jpg.
				                      	    	String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                      	    	path = tmpstr_sysfilepath+ "/goocodimg/"+goonum_+"/";	                      	    	
					                      	    
					                            File srcFile = new File(path + imgname);
					                            // A thumbnail is made only when the source exists
					                            // and no thumbnail with that name is there yet.
					                            // resizeFix(94, 94) returns the name to use, and a
					                            // missing source leaves the placeholder in place.
					                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum = new Thumbnail(path, imgname);
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/enterdoc/goocodimg/"+goonum_+"/"+destFilename;	                              
					                            }
				                      	    }else{
			
				                      	    	String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                      	    	// Images kept with the deployed application. The URL
				                      	    	// set below is the web path that matches this
				                      	    	// folder.
				                      	    	path = EntSys.getJbossPath() +"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
					                      	    
					                            File srcFile = new File(path + imgname);
					                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum = new Thumbnail(path, imgname);
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/entsoft/image/goocodimg/"+destFilename;	                              
					                            }                      	    	
				                      	    }
			                			}else{
			                				// Contract pictures sit under the contract number,
			                				// then the goods number.
			                				String path = tmpstr_sysfilepath+ "/Salecontract/"+contractnum_+"/"+goonum_+"/";
			                				File srcFile = new File(path + imgname);
				                      	    String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum = new Thumbnail(path, imgname);
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+destFilename;	                              
					                            }			                				
			                			}
			                		}else{
			                			// A picture value with no file name after its last '/'
			                			// shows the other.gif icon.
			                			img = "../image/other.gif";
			                		}                		  
		                		// Skips pic2 to pic4, so the next header column reads the slot
		                		// after the picture group.
		                		j+=3;
		                		}else{
		                			j+=3;
		                		}   

		                		
		                		if(language.equals("en-us"))
		       		         	{     
            	  
				                // The cell text is image^tooltip^^^handler. imgedit receives the
				                // image name, the source flag, the goods number and the contract
				                // number.
				                strXML.append("<cell>"+Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")")+ "</cell>");
		       		         	}else{
		       		        
		       		          strXML.append("<cell>"+Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")")+ "</cell>");
		       		         	}
		       
		                	}else if(colnum_sql[mi].equals("c_filename")){	       
	                			// The document cell ignores the data value and opens the documents
	                			// dialog for this row.
	                			strXML.append("<cell>"+Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd(\""+String.valueOf(i+1)+"\")") + "</cell>");
		                	}else{
		                		strXML.append("<cell>" + Utils.specialCharForXml((al.get(j)==null)?"":(al.get(j)).toString().trim()) + "</cell>");
		                	}
		                	mi++;          	            	         
		                	    
		                }
		                strXML.append("</row>"); 
                  }
                }
              }
          
           strXML.append("</rows>");
           strXML.append("</metadata>");

           
       	 HashMap hmPrint = new HashMap();
     	 	 ArrayList alPrint = new ArrayList();
     	 	 
           String datasource = "6096" ;
           int incount = 0;
           String documentnum = "" ;
           String documentname = "";
           String createman = "";
           String documentype = "";
           String documenturl = "";
           String createdate = "";
           String isEdFlag = "N";
           
      	 	// Templates are looked up by data source "6096". When exactly one is found, its fields
      	 	// fill the setting block and the data source becomes the template's own.
      	 	hmPrint = documentSes.getDocumentTempletList(datasource);
     	      	if (hmPrint!=null) {
     	        alPrint = (ArrayList)hmPrint.get("Record");
     	      	}
     	 	if(alPrint!=null){
     	 		incount = alPrint.size(); 
     	 	}
     	 	if(incount == 1){
     	 		// Template row positions used: 0 number, 1 name, 5 data source, 6 URL, 7 type.
     	 		datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
     	 		documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
     	 		documentname =((ArrayList)alPrint.get(0)).get(1).toString().trim();
     	 		documentype = ((ArrayList)alPrint.get(0)).get(7).toString().trim(); 
     	 		documenturl = ((ArrayList)alPrint.get(0)).get(6).toString().trim();
     	 	}
            strXML.append("<setting>");
            strXML.append("<item name=\"datasource\">"+Utils.specialCharForXml(datasource)+"</item>");
            strXML.append("<item name=\"documentnum\">"+Utils.specialCharForXml(documentnum)+"</item>");
            strXML.append("<item name=\"documentname\">"+Utils.specialCharForXml(documentname)+"</item>");
            strXML.append("<item name=\"documentype\">"+Utils.specialCharForXml(documentype)+"</item>");
            strXML.append("<item name=\"documenturl\">"+Utils.specialCharForXml(documenturl)+"</item>");
            strXML.append("<item name=\"incount\">"+incount+"</item>");
            strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
            strXML.append("<item name=\"pageIndex\">"+pageIndex+"</item>");
            strXML.append("<item name=\"pageCountList\">"+Utils.specialCharForXml(optValue2)+"</item>");
            strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
            strXML.append("<item name=\"allCount\">"+String.valueOf(cnt)+"</item>");
            strXML.append("</setting>");
            
            strXML.append("</root>");
           
        }
	    catch (Exception ex)
	    {
	      // Prints the partial XML, logs the message and throws an EJBException that carries the
	      // text returned by ExceptionHandle.exceptionHandle(3, ...).
	      System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->strXML="+strXML);      
	      log.writeLog("ERROR", "", "", "AnalysisEJBBean", "getSalecontractStatForXML", ex.getMessage());
	      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	      throw new EJBException(error);
	    }
	    finally 
	    {
	          try 
	          {
	              // The helper is released in every case. A failure to release is only printed, so
	              // it does not hide the main result or exception.
	              if (dbManipulation != null) 
	                  dbManipulation.disConnect();
	          } 
	          catch (Exception ex) 
	          {
	              System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->关闭连接失败");
	          }
	      }

	return strXML;
	
  }//销售合同查询 end

	/**
	 * Map-based variant of the page builder. It reads the filters from params, normalises them,
	 * writes them back into the same map and passes that map to the map-based data method, then
	 * rounds columns that have custom decimal places.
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
		// A missing pageCount is 0 (the user's default size) and a missing pageIndex is 1. These
		// are parsed before the try block, so a non-numeric one reaches the caller as
		// NumberFormatException, not EJBException.
		int pageCount = Integer.parseInt(Utils.nullToDefault(params.get("pageCount"), "0"));
		int pageIndex = Integer.parseInt(Utils.nullToDefault(params.get("pageIndex"), "1"));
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
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				// Same one-year window as the positional builder: edate is replaced only when
				// bdate was empty.
				Date dates = new Date(end-365*24*3600*1000L);
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);
			}
			// 查询用户的系统管理员权限flag
			String sysflag = "N";
			Vector vt = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", Character.valueOf('U'));					
			if(vt.contains(usr_id)) {
				sysflag = "Y";
			}
			// 获取用户权限
			Vector vectorModprm =  usrPrmSesEJB.getModprm(usr_id, "T0105", tenantID);
			String isDsp = "";
			String isDspdpt = "";
			String amtflag = ""; // 金额（others price）权限
			// Same permission positions as in the positional builder: 5 and 2 widen the dropdowns,
			// and 8 controls whether amount and price columns are visible.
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
			// Allowed page sizes. The first one is used whenever the size resolved above is not in
			// the list.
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
			
			if(!search.equals("Y"))
			{
			strXML.append("<item name=\"bdate\">" + Utils.specialCharForXml(bdate) + "</item>");
			strXML.append("<item name=\"edate\">" + Utils.specialCharForXml(edate) + "</item>");
			
			String flag = "N";
			// Membership in watalltrk, or isDsp 'T', gives the full department and user dropdowns.
			Vector v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", Character.valueOf('U'));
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
			ArrayList ausr1 = usrPrmSesEJB.getUsrNamStf(tenantID, usr_id);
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

			
			if("Y".equals(flag) || isDsp.equals("T"))
			{
				
				//获取所有部门信息
				hmDptcod = entUsrSes.getDptmanager(tenantID,"");
				alDptcod = (ArrayList) hmDptcod.get("Record");
				
				//查询公司人员信息
				usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));

				for (int i = 0; i < usrLst.size(); i = i + 4) {
					altmp = new ArrayList();
					altmp.add(((String) usrLst.get(i)).trim());
					altmp.add(((String) usrLst.get(i + 1)).trim());
					usrList.add(altmp);
				}
			}
			else if("M".equals(dptadminfalg))
			{
				//获取本部门信息
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
				// Two quotes so that every append starts with a comma. The quotes are stripped
				// below to build the user list.
				String stfnumS = "''";
				for(int i = 0; i < alDptcod.size(); i++)
				{
					String strStfnumTemp = entUsrSes.getStfcode(((ArrayList) alDptcod.get(i)).get(0).toString().trim(), ausr);
					if(strStfnumTemp != null && !strStfnumTemp.equals(""))
						stfnumS = stfnumS + ","+ strStfnumTemp;
						// Without braces the if above covers only the append, so this substring
						// check and the append of the user's own ID run on every iteration.
						int nI = stfnumS.indexOf(usr_id);
						if((!isDspdpt.equals("T")) && nI==-1) 
						stfnumS = stfnumS + "," + "'" +usr_id +"'" ;
				}
				if(isDspdpt.equals("T")){
				// 加入本部门的人员
					String dptcod = "";
					Vector vectorDptcod = null;
					if(dptadminfalg.equals("M")){
						vectorDptcod = entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfnum);
						if(vectorDptcod != null && vectorDptcod.size() > 0)
							dptcod = (String)vectorDptcod.get(0);
						dptcod = Utils.nullToDefault(dptcod, "");
					}
					// Own-department staff are added only in manager mode with a known department,
					// and dptadminfalg is always 'M' inside this branch.
					if("M".equals(dptadminfalg)){
						if(!dptcod.equals(""))
						{
							if(!entUsrSes.getStfcode(dptcod, ausr).trim().equals(""))
							stfnumS = stfnumS + "," + entUsrSes.getStfcode(dptcod, ausr);
						}
					}
				}
				// Trace: "'','S1'" becomes ",S1" and then "S1". If nothing was appended, the
				// result is empty and the user is listed alone.
				stfnumS = stfnumS.replaceAll("'", "");
				
				if("".equals(stfnumS))
				{
					altmp = new ArrayList();
					altmp.add(usr_id);
					altmp.add(stfnam);
					usrList.add(altmp);
				}
				else
				{
					stfnumS = stfnumS.substring(1);
					String[] strtmp = stfnumS.split(",");
					for (int k = 0; k < strtmp.length; k++) {
						altmp = new ArrayList();
						altmp.add(strtmp[k]);
						ArrayList al = usrPrmSesEJB.getUsrNamStf(tenantID, strtmp[k]);
						altmp.add(((String) al.get(0)).trim());
						usrList.add(altmp);
					}
				}
			}
			else
			{
				// Plain staff see only themselves in the user dropdown, though departments still
				// come from getDptmanager.
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList) hmDptcod.get("Record");
				altmp = new ArrayList();
				altmp.add(usr_id);
				altmp.add(stfnam);
				usrList.add(altmp);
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
				// deptnum must be non-null here. The matching department is marked selected.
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
				// Same rule for userid: non-null, and the matching user is marked selected.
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

			// Concatenating with "" writes the text "null" for a filter that is missing from the
			// map.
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
			// Sort column and direction are echoed even in search mode.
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
			// Same column configuration the data method reads, so header columns and row slots
			// line up.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum, "c_qryord", "Y", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
			
			colnum_sql = new String[arraylist.size()];
			ArrayList salecontList = new ArrayList();
			int salecontListSize = 0;
			// Data-row indexes, -1 while the column is not configured.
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
				
				if("0".equals(c_length))
					c_length = "*";
				
				// The bare name is kept for the c_pic and c_filename tests and as the key for
				// custom decimal places.
				colnum_sql[i] = c_colnum;
				if (c_tblnum.equals("tbt_salecontracth")) {
					c_colnum = "sh." + c_colnum;
				} else if (c_tblnum.equals("ta_regset")) {
					c_colnum = "rg." + c_colnum;
				} else if (c_tblnum.equals("tbt_costcalculator")) {
					c_colnum = "cl." + c_colnum;
				}else {
					c_colnum = "sd." + c_colnum;
				}
					
					
				// Shift by three after the picture, because the picture fills four data slots.
				if (c_colnum.equals("sd.c_filename") ) {
					if (i > pic_num && pic_num != -1){
						filename_num = i + 3;
					}else{
						filename_num = i;
					}
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"imgbtn\" width=\"" +c_length + "\" sort=\"na\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else if (c_colnum.equals("sd.c_pic")) {
					pic_num = i;
					strXML.append("<column id=\"" + c_colnum + "\" hideFlag=\"" + c_dsplbl + "\" type=\"img\" width=\"" +c_length + "\" sort=\"na\">" + Utils.specialCharForXml(c_colcurnam.equals("") ? c_coldftnam : c_colcurnam)
							+ "</column>");
				}else if(c_colnum.equals("sd.c_goonum")){
					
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
			// The footer is the label plus one cell for each column after the first. Only
			// c_weicaigou, c_otherqty and c_amt get a total.
			for (int i = 1; i < arraylist.size(); i++) {
				c_colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString().trim();

				if (c_colnum.equals("c_weicaigou") || c_colnum.equals("c_otherqty") || c_colnum.equals("c_amt")) {
					total_column += "#stat_total" + ",";
				} else {
					total_column += "&nbsp;" + ",";
				}
			}
			// Drops the trailing comma.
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
		    // Custom formulas for T0105_edit. Keys are "d" plus the bare column name, for example
		    // "dc_amt", and each value is a number of decimal places.
		    hmm = modSes.getCustomFormulasByModnum(tenantID, "T0105_edit");
			ArrayList al = null;
			ArrayList aldata = null;
		    // Record may be absent, in which case no rows are written.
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
						// Picture path, source flag and document name travel as userdata alongside
						// the cells.
						strXML.append("<userdata name=\"pic\">" + Utils.specialCharForXml(pic) + "</userdata>");
						String pic_flag = "";
						if(pic.indexOf("/enterdoc/goocodimg/") != -1 ) {
							pic_flag = "G";
							strXML.append("<userdata name=\"pic_path\">G</userdata>");
						}
						else{
							pic_flag = "Q";
							strXML.append("<userdata name=\"pic_path\">Q</userdata>");
						}
						strXML.append("<userdata name=\"filename\">" + Utils.specialCharForXml(filename) + "</userdata>");
						// j and mi advance together. At the picture j also jumps three, so mi
						// stays on the header column that matches j.
						for(int j = 0, mi = 0; j < al.size()-3; j++,mi++){
							// Example: for column c_amt the key is "dc_amt". Without an entry the
							// value is written unchanged.
							String decimalplaces= (String)hmm.get("d"+colnum_sql[mi]);
							if(colnum_sql[mi].equals("c_pic")){
								String img = "../images/none_image.gif";
								// Root folder of the document file system, read from the DBA
								// option set.
								String syspath = optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");
								String imgname = "";
				            	if(pic.indexOf("/") != -1)
				            		imgname = pic.substring(pic.lastIndexOf("/") + 1, pic.length()).trim(); 
				            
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
				                        				
				                        				if(imgpathsign.equals("D")){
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
					            					// Unlike the positional builder, a failed thumbnail
					            					// is logged here and the cell falls back to the
					            					// placeholder instead of failing the whole page.
					            					try {
					            						Thumbnail thum = new Thumbnail(path, imgname);
					            						destFilename = thum.resizeFix(94, 94);
													} catch (Exception e) {
														log.writeLog("ERROR","","","SaleConSesBean","Thumbnail",e.getMessage());
														destFilename = "";
													}
				            					}
				            					// An empty thumbnail name means the placeholder
				            					// image is shown.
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
				            		// Skips pic2 to pic4 in both the picture and the no-picture
				            		// case.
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
								
								// The document cell opens the documents dialog for this row's ID.
								strXML.append("<cell>" +Utils.specialCharForXml("../image/edit.gif^相关文档^^^openFilenameUpd("+"\""+String.valueOf(i+1)+"\")") + "</cell>");
							}else if(decimalplaces != null)
							{
								// Decimal places must be an integer string, or parseInt throws and
								// the whole page fails.
								int precision1 = Integer.parseInt(decimalplaces);
								String val = al.get(j)==null ? "" : al.get(j).toString().trim();
								// An empty value is treated as zero, so with 3 decimal places it
								// prints as 0.000.
								if(val==null || "".equals(val))
									val = "0.00";
								val = Utils.specialChar(val);
								// Accepts an optional sign, digits, an optional point with more
								// digits, and an optional signed exponent, for example "-12.5" or
								// "3e+2". Anything else is shown unchanged.
								String regex = "(\\-|\\+)?[0-9]+\\.?[0-9]*((E|e)(\\-|\\+)[0-9]+)?"; 
								Pattern pattern = Pattern.compile(regex);
								Matcher matcher = pattern.matcher(val);
								if(matcher.matches()){
									BigDecimal bigcost = new BigDecimal(val);
									// ROUND_UP rounds away from zero: 1.231 at two places gives
									// 1.24, and -1.231 gives -1.24.
									bigcost = bigcost.setScale(precision1,BigDecimal.ROUND_UP);
									String temp = ".";
									// BigDecimal.toString writes a zero with seven or more decimal
									// places in exponent form. At 8 places a zero prints as
									// "0E-8", so this branch writes "0.00000000" instead.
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
									// Text that is not a number is written unchanged, escaped for
									// XML.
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
			// Print templates for data source "6096". The count tells the page whether to use the
			// single template.
			hmPrint = documentSes.getDocumentTempletList(datasource);
			if(hmPrint != null)
				alPrint = (ArrayList) hmPrint.get("Record");
			if(alPrint != null)
				incount = alPrint.size();
			if(incount == 1)
			{
				// Template row positions used: 0 number, 1 name, 5 data source, 6 URL, 7 type.
				datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
				documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
				documentname = ((ArrayList)alPrint.get(0)).get(1).toString().trim();
				documentype = ((ArrayList)alPrint.get(0)).get(7).toString().trim();
				documenturl = ((ArrayList)alPrint.get(0)).get(6).toString().trim(); 
			}
			strXML.append("<setting>");
			strXML.append("<item name=\"datasource\">" + Utils.specialCharForXml(datasource)+ "</item>");
			strXML.append("<item name=\"documentnum\">" + Utils.specialCharForXml(documentnum)+ "</item>");
			strXML.append("<item name=\"documentname\">" + Utils.specialCharForXml(documentname)+ "</item>");
			strXML.append("<item name=\"documentype\">" + Utils.specialCharForXml(documentype)+ "</item>");
			strXML.append("<item name=\"documenturl\">" + Utils.specialCharForXml(documenturl)+ "</item>");
			strXML.append("<item name=\"incount\">" + incount+ "</item>");
			strXML.append("<item name=\"pageCount\">" + pageCount+ "</item>");
			strXML.append("<item name=\"pageIndex\">" + pageIndex+ "</item>");
			strXML.append("<item name=\"pageCountList\">" + Utils.specialCharForXml(optValue2)+ "</item>");
			strXML.append("<item name=\"sysflag\">" + sysflag+ "</item>");
			strXML.append("<item name=\"allCount\">" + String.valueOf(cnt)+ "</item>");
			strXML.append("</setting>");
			strXML.append("</root>");
		} catch (Exception ex) {
			// Prints the partial XML, logs the message and rethrows it as an EJBException.
			System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->strXML="+ strXML);
			log.writeLog("ERROR","","","AnalysisEJBBean","getSalecontractStatForXML",ex.getMessage()); 
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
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
		// Passes empty class code and class name, so neither category filter applies.
		return getSalecontractStatForDATA(tenantID ,modNum, usr_id, pageCount, pageIndex, strorder, colid, bdate, edate, deptnum, userid, gesnum, gesnam, goonum, goonam, contractnum,"","");
	}

	/**
	 * 取分页数据（含分类条件）
	 */
	public HashMap getSalecontractStatForDATA(String tenantID, String modNum, String usr_id, int pageCount, int pageIndex,
			String strorder, String colid, String bdate, String edate,String deptnum,String userid,String gesnum,String gesnam,String goonum,String goonam,String contractnum,String clsnum,
			String clsnam) {
		// Passes empty cursys, compnam and searchCust, so no currency, company or custom-column
		// filter applies.
		return getSalecontractStatForDATA(tenantID ,modNum, usr_id, pageCount, pageIndex, strorder, colid, bdate, edate, deptnum, userid, gesnum, gesnam, goonum, goonam, contractnum, clsnum, clsnam,"","","");
	}

	/**
	 * 销售合同统计分析，根据（合同编号，客户，交货日期，发货日期，流水号，跟单人，操作人）查询的数据
	 * @param tenantID 租商代码
	 * @param modNum 模块代码
	 * @param usr_id 操作人
	 * @param pageCount 每页记录数
	 * @param pageIndex 页号
	 * @param strorder 排序方式
	 * @param colid 排序列名
	 * @param bdate 开始日期
	 * @param edate 结束日期
	 * @param deptnum 部门
	 * @param userid 跟单人
	 * @param clsnum 分类
	 * @param cursys 货币
	 * @param compnam 公司
	 * @param searchCust 自定义查询条件(JSON，键为明细列名)
	 * @return Record：记录；allCount：总数；columns：列名
	 */
	public HashMap getSalecontractStatForDATA(String tenantID, String modNum, String usr_id ,int pageCount,int pageIndex,String strorder,String colid,
			String bdate, String edate,String deptnum,String userid,String gesnum,String gesnam,String goonum,String goonam,String contractnum,
			String clsnum,String clsnam,String cursys,String compnam,String searchCust){
		// Result map. It is filled only after the finally block, so callers receive it only when
		// both queries succeeded.
		HashMap hm = new HashMap();
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2;
		Connection connUsr = null;
		ResultSet rs = null; 
		StringBuffer strSql = new StringBuffer("");
		StringBuffer strSql2 = new StringBuffer("");
		String strImg="";
		String imgpathsign="";
		int count = 0;
		String columns ="";
		String strCols[] = null;
		Vector v = null;//当前模块功能权限
		String flag="N";//显示所有人流水。Y：能看所有人流水；N:不能看所有人流水；
		String isDsp = "";//参数
		String isDspdpt="";//参数
		String stfnum="";
		String stfnam="";
		// Staff code list for the access clause. It starts with two quotes so every append begins
		// with a comma and IN (...) is never empty.
		String stfnumS = "''";
		//按部门经理能够查看本部门所有跟单员流水
		String dptadminfalg = "";
		//有跟单权限的人员
		ArrayList alDptcod=new ArrayList();
		HashMap hmDptcod = new HashMap(); 
		//查看其它跟单员
		String strStfnumTemp = "";
		//查看本部门所有跟单员流水
		String dptcod="";
		String strWhereAcc="";
		//参数GESTRKORDBYSALEFLG 客户按业务员分配 Y：有客户按业务员自动分配的业务员查看到的跟单流水只有本人；N：仍可以查看所有流水。
		String isolate = "";
		String amtflag="";
		String precision = "";
		String qtyision = "";
		try {
			// A bean local to this call, given this class's three connection fields before its
			// customer lookups.
			GesManSesBean gesManSes = new GesManSesBean();
			CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(strCommondbURL, strCommonIP, strCommonUser);
			tenantID = Utils.getTenantID( tenantID  );
			modNum = Utils.nullToDefault( modNum , "6096" );				
			usr_id = Utils.nullToSpace( usr_id );
			bdate = Utils.nullToSpace( bdate );
			edate = Utils.nullToSpace( edate );
			// With no start date the window is the last 365 days, and any end date supplied is
			// replaced with today.
			if(bdate.equals("")){
				Date date = new Date();
				long end = date.getTime();
				Date dateEnd = new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
		        Date dates = new Date(end-365*24*60*60*1000l);
		        SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
		        bdate = ffs.format(dates);
			}
			deptnum = Utils.nullToSpace(deptnum);
			userid = Utils.nullToSpace(userid);
			gesnum = Utils.nullToSpace(gesnum);
			gesnam = Utils.nullToSpace(gesnam);
			goonum = Utils.nullToSpace(goonum);
			goonam = Utils.nullToSpace(goonam);
			clsnum = Utils.nullToSpace(clsnum);
			clsnam = Utils.nullToSpace(clsnam);
			cursys = Utils.nullToSpace(cursys);
			compnam = Utils.nullToSpace(compnam);
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));//每页多少行
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));//当前页
			contractnum = Utils.nullToSpace(contractnum);
			//排序
			strorder = Utils.nullToSpace(strorder);//排序方式
			searchCust = Utils.nullToSpace(searchCust);
			colid = Utils.nullToSpace(colid);	 //获取到Colid的值
			// An empty colid sorts by submit date descending, then contract number. strorder is
			// appended after the whole phrase, so it applies only to the contract number.
			if("".equals(colid)){//排序列名
				colid = " sh.c_subdate desc,sh.c_contractnum";
			}else{
				// These columns are selected as expressions, so they sort by the alias given in
				// the select list below. For example, sh.c_subdate sorts by subdate, the formatted
				// date.
				if(colid.equals("rg.c_regnam")){
				colid = " c_regnam";
				}else if(colid.equals("sh.c_subdate")){
					colid = " subdate";
				}else if(colid.equals("sd.c_shipdate")){
					colid = " c_shipdate";
				}else if(colid.equals("sd.c_weicaigou")){
					colid = " c_weicaigou";
				}else if(colid.equals("sh.c_overrate")){
					colid = " c_overrate";
				}else if(colid.equals("sh.c_commisionrate")){
					colid = " c_commisionrate";
				}else if(colid.equals("sh.c_prepayrate")){
					colid = " c_prepayrate";
				}else if(colid.equals("sh.c_createdate")){
					colid = " c_createdate";
				}else if(colid.equals("sh.c_shipdate")){
					colid = " shipdateAll";
				}else if(colid.equals("cl.c_agiorate")){
					colid = " c_agiorate";
				}else if(!colid.matches("[\\w.]+")){//排序列名只允许字母、数字、下划线和点
					colid = " sh.c_subdate desc,sh.c_contractnum";
				}
			}
			strorder = Utils.nullToSpace(strorder);		//排序方式是升序还是降序
			if("".equals(strorder)){
				strorder = " asc";
			}else{
				// Only "des" or "dsc" give descending order. Any other text gives ascending.
				if(strorder.equals("des") || strorder.equals("dsc")){
					strorder = " desc";
				}else{
					strorder = " asc";
				}
			}

			StringBuffer strWhere = new StringBuffer();
			//取得模块功能权限名单
			v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk" , Character.valueOf('U'));
			// Membership in watalltrk removes every access restriction below.
			if(v.contains(usr_id)){
				flag="Y";
			}
			//查看是否按部门经理各自查看本部门跟单流水管理
			dptadminfalg=optSesEJB.getOptVal(tenantID, "PURADMINMODE"); 
			dptadminfalg=Utils.nullToDefault(dptadminfalg, "");
			// Price and quantity decimal places default to 2 when the tenant has no option set.
			precision=optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
			precision=Utils.nullToDefault(precision, "2");
			qtyision=optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
			qtyision=Utils.nullToDefault(qtyision, "2");
			// GESTRKORDBYSALEFLG picks the customer lookup: 'Y' uses getUsrAloneGesById and 'N'
			// uses getGesnumByUsrid. Any other value means the restricted branches add no clause
			// at all.
			isolate = optSesEJB.getOptVal(tenantID, "GESTRKORDBYSALEFLG");
			// Same permission positions as the builders: 5 is isDsp, 2 is isDspdpt and 8 is
			// amtflag.
			Vector vectorModprm=usrPrmSesEJB.getModprm(usr_id, "T0105", tenantID);
			if(vectorModprm.size()>0 && vectorModprm!=null){
				isDsp = vectorModprm.get(5).toString();//该功能权限-是否可见第三方，isDsp：参数返回值
				if(isDsp==null){
					isDsp="";
				}
				isDspdpt=vectorModprm.get(2).toString();//该功能权限-是否可见本部门
				isDspdpt=Utils.nullToDefault(isDspdpt, "");
				amtflag=vectorModprm.get(8).toString();//该功能权限
				amtflag=Utils.nullToDefault(amtflag, "");
			}

			List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			// Finds the user's name and staff number in the flat active-user list. If the user is
			// absent both stay empty, and the follow-man test below compares with empty text.
			for (int i = 0; i < ausr.size(); i+=4) {
				if(((String)ausr.get(i)).equals(usr_id)){
					stfnam = ((String)ausr.get(i + 1)).trim();	//跟单人姓名					
					stfnum = ((String)ausr.get(i + 2)).trim();	//跟单人代码
					break;
				}
			}
			//通过跟单人代码来获取一个部门编号
			Vector vectorDptcod = entUsrSes.getDptNumAndNamViaStfNum("",stfnum);
			if(vectorDptcod!=null&&vectorDptcod.size()>0){
				dptcod = (String)vectorDptcod.get(0);
			}
			dptcod =Utils.nullToDefault(dptcod, "");
			//按部门经理能够查看本部门所有跟单员流水
			if(dptadminfalg.equals("M")){
				//有跟单权限的人员
				hmDptcod = entUsrSes.getDptmanager(tenantID,stfnam);
				// Departments this user manages. An empty list makes manager mode treat the user
				// as ordinary staff.
				alDptcod = (ArrayList)hmDptcod.get("Record");
			}
			
			// Dates are quoted through pasteStr. bdate is never empty at this point because of the
			// default window.
			if(!bdate.equals("")){
				//日期为1900-01-01的单据也一并查出
				strWhere.append(" and (sh.c_subdate between '").append(Utils.pasteStr(bdate)).append("' and '").append(Utils.pasteStr(edate)).append("' or sh.c_subdate = '1900-01-01')");
			}
			if(!deptnum.equals("")){
				// The department's staff list goes straight into IN (...), so only contracts
				// entered by those staff pass.
				strStfnumTemp = entUsrSes.getStfcode(deptnum,ausr);//部门下的人员的代码
				if(strStfnumTemp.equals("")) strStfnumTemp = "''";//部门下没有人员
				strWhere.append(" and sh.c_stfnum in (").append(strStfnumTemp).append(")");
			}    
			if(!userid.equals("")){
				strWhere.append(" and sh.c_stfnum = '").append(Utils.pasteStr(userid)).append("'");
			}
			// An exact customer number takes precedence. The name search runs only when gesnum is
			// empty.
			if(!gesnum.equals("")){
				strWhere.append(" and sh.c_gesnum = '").append(Utils.pasteStr(gesnum)).append("'");
			}else{
				if(!gesnam.equals("")){
					strWhere.append(" and sh.c_gesnam like '%").append(Utils.replaceFuzzy(gesnam)).append("%'");
				}
			}
			// Example: "G1,G2" gives " and (  sd.c_goonum = 'G1' or  sd.c_goonum = 'G2' ) ". An
			// exact goods code takes precedence over the name search.
			if(!goonum.equals("")){
				String goonums[]=null;
				if(goonum.contains(",")){
					goonums= goonum.split(",");
					strWhere.append(" and ( ");
					for(int i=0;i<goonums.length;i++){	
						if(i!=0){
							strWhere.append(" or ");
						}			
						strWhere.append(" sd.c_goonum = '").append(Utils.pasteStr(goonums[i])).append("'");
					}
					strWhere.append(" ) ");
				}else{
					strWhere.append(" and sd.c_goonum = '").append(Utils.pasteStr(goonum)).append("'");
				}	
				
			}else{
				// Each name matches either goods name column with like; several names joined by
				// commas are combined with or.
				if(!goonam.equals("")){
					String goonams[]=null;
					if(goonam.contains(",")){
						goonams= goonam.split(",");
						strWhere.append(" and ( ");
						for(int i=0;i<goonams.length;i++){	
							if(i!=0){
								strWhere.append(" or ");
							}			
							strWhere.append(" (sd.c_gooname like '%").append(Utils.replaceFuzzy(goonams[i])).append("%'");
							strWhere.append(" or sd.c_gooengname like '%").append(Utils.replaceFuzzy(goonams[i])).append("%') ");
						}
						strWhere.append(" ) ");
					}else{
						strWhere.append(" and (sd.c_gooname like '%").append(Utils.replaceFuzzy(goonam)).append("%'");
						strWhere.append(" or sd.c_gooengname like '%").append(Utils.replaceFuzzy(goonam)).append("%')");
					}
					
				}
			}
						
			if(!contractnum.equals("")){
				strWhere.append(" and sh.c_contractnum = '").append(Utils.pasteStr(contractnum)).append("'");
			}
			// Category codes follow the same comma rule and take precedence over category names.
			if(!clsnum.equals("")){
				String clsnums[]=null;
				if(clsnum.contains(",")){
					clsnums= clsnum.split(",");
					strWhere.append(" and ( ");
					for(int i=0;i<clsnums.length;i++){	
						if(i!=0){
							strWhere.append(" or ");
						}			
						strWhere.append(" sd.c_clsnum = '").append(Utils.pasteStr(clsnums[i])).append("'");
					}
					strWhere.append(" ) ");
				}else{
					strWhere.append(" and sd.c_clsnum = '").append(Utils.pasteStr(clsnum)).append("'");
				}	
			}else{
				if(!clsnam.equals("")){
						String clsnams[]=null;
						if(clsnam.contains(",")){
							clsnams= clsnam.split(",");
							strWhere.append(" and ( ");
							for(int i=0;i<clsnams.length;i++){	
								if(i!=0){
									strWhere.append(" or ");
								}			
								strWhere.append(" sd.c_clsnam like '%").append(Utils.replaceFuzzy(clsnams[i])).append("%' ");
							}
							strWhere.append(" ) ");
						}else{
							strWhere.append(" and sd.c_clsnam like '%").append(Utils.replaceFuzzy(clsnam)).append("%' ");
						}
				}
			}        		
			// Currency is matched exactly on the header row.
			if(!cursys.equals("")){
				strWhere.append(" and sh.c_cursys = '").append(Utils.pasteStr(cursys)).append("'");
			}	
			// compnam carries a company code, compared with c_compnum, since the builder's
			// dropdown uses the company number as its value.
			if(!compnam.equals("")){
				strWhere.append(" and sh.c_compnum = '").append(Utils.pasteStr(compnam)).append("'");
			}
			// Example: {"c_color":"red"} adds " and isnull(sd.c_color,'') like '%red%'". Keys are
			// taken as detail-table column names.
			if(StringUtils.isNotBlank(searchCust)){
				JSONObject jsonObject =new JSONObject(searchCust);
				Iterator iterator = jsonObject.keys();
				while(iterator.hasNext()){
					String key = (String) iterator.next();
					if(!key.matches("\\w+")){//列名只允许字母、数字和下划线
						continue;
					}
					String value = jsonObject.getString(key);
					strWhere.append(" and isnull(sd.").append(key).append(",'') like '%").append(Utils.replaceFuzzy(value)).append("%'");
				}
			}

			// The same column configuration the XML builder reads, so select list and header share
			// one order.
			ArrayList arraylist =  modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord" ,"Y",								
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')" +
					" and isnull(c_dsplbl,'')='Y' ");		
			String c_tblnum = "";
			String c_colnum = "";
			String[] colnum_sql = new String[arraylist.size()];
			int mi=0;
			 
			 // Six spare slots: three for the trailing staff name, mark and side mark, and three
			 // for the extra picture slots.
			 strCols = new String[arraylist.size()+6];
			for(int i=0;i<arraylist.size();i++){
				c_tblnum = ((ArrayList)arraylist.get(i)).get(11)==null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();//业务表
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//列号
				
				// Columns that need formatting or a lookup are selected as expressions with
				// aliases. The colid mapping above sorts by these same aliases.
				if(c_colnum.equals("c_subdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
				}else if (c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontractd")){
					colnum_sql[i] = "DATEFORMAT(sd.c_shipdate,'YYYY-MM-DD') as c_shipdate";
				}else if(c_colnum.equals("c_regnam")){
					// The region name comes from two nested lookups: the customer's region code,
					// then that region's name.
					colnum_sql[i] = "(select rg.c_regnam from ta_regset as rg where rg.c_regnum = (select gs.c_reg from tba_gescod as gs where gs.c_gesnum = sh.c_gesnum)) as c_regnam";
				}else if(c_colnum.equals("c_weicaigou")){
					// Quantity still open, with nulls read as 0. Example: other quantity 100 and
					// on quantity 30 give 70.
					colnum_sql[i] = "isnull(sd.c_otherqty,0)-isnull(sd.c_onqty,0) as c_weicaigou";
				}else if(c_colnum.equals("c_overrate")){
					// Stored fractions are shown as percentages, so a stored 0.15 shows as 15.
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_overrate,2))*100 as c_overrate";
				}else if(c_colnum.equals("c_commisionrate")){
					// The commission is scaled to a percentage before rounding, so 0.1234 shows as
					// 12.34.
					colnum_sql[i] = "round(sh.c_commisionrate*100,2) as c_commisionrate";
				}else if(c_colnum.equals("c_prepayrate")){
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_prepayrate,2))*100 as c_prepayrate";
				}else if(c_colnum.equals("c_createdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_createdate,'YYYY-MM-DD') as c_createdate";
				}else if(c_colnum.equals("c_amt")&&c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "sh.c_amt";
					c_colnum = "c_amtAll";
				}else if (c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontracth")){
					// The header ship date gets the list name shipdateAll, kept apart from the
					// detail shipdate.
					colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdateAll";
					c_colnum = "c_shipdateAll";
				}else if (c_colnum.equals("c_agiorate")&&c_tblnum.equals("tbt_costcalculator")){
					colnum_sql[i] = "convert(numeric(8,2),round(cl.c_agiorate,2))*100 as c_agiorate";
				}else if (c_colnum.equals("c_remark") && c_tblnum.equals("tbt_salecontractd")) {
					colnum_sql[i] = "sd.c_remark ";
					// The detail remark gets the list name remarkDetail.
					c_colnum = "c_remarkDetail";
				}else if (c_colnum.equals("c_compnam") && c_tblnum.equals("tbt_salecontracth")) {
					colnum_sql[i] = "(select tb.c_compnam from tbt_exportincinfo as tb where tb.c_compnum=sh.c_compnum)as c_compnam ";
				}else if(c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "sh."+c_colnum;
				}else{
					colnum_sql[i] = "sd."+c_colnum;
				}				
				// mi becomes 3, so every later column's list name sits three places further on.
				if(c_colnum.equals("c_pic")){//图片占pic、pic2、pic3、pic4四列
					strCols[i+mi] = c_colnum.substring(2).trim();
					strCols[i+mi+1] = "pic2";
					strCols[i+mi+2] = "pic3";
					strCols[i+mi+3] = "pic4";
					mi=3;
				}else{
					// substring(2) drops the leading "c_". For example, c_otherprice becomes
					// otherprice, which the row loop matches to apply price decimals.
					strCols[i+mi] = c_colnum.substring(2);
				}
			}	
			// Trailing names follow the shifted index, matching sh.c_stfnam, sh.c_mark and
			// sh.c_sidemark at the end of the select.
			strCols[arraylist.size()+mi] = "stfnam";
			strCols[arraylist.size()+mi+1] = "mark";
			strCols[arraylist.size()+mi+2] = "sidemark";
		
			connUsr = manager.getConnection("usr", tenantID);			
			String colnums = "";
			if( colnum_sql.length > 0 ){
				// Example: ["sh.c_a", "sd.c_b"] gives "sh.c_a, sd.c_b,", and the trailing comma
				// joins the fixed staff name, mark and side mark columns.
				colnums = Arrays.toString(colnum_sql).substring( 1 , Arrays.toString(colnum_sql).length() - 1 )+",";
			}
			//如果是查看所有人员流水(部门经理不管理所有跟单流水者查看所有跟单流水，部门经理能管理则查看本部门流水)
			if("Y".equals(flag) || "T".equals(isDsp)){
				strWhereAcc ="";
			//部门经理管理查看本部门跟单流水
			}else if("T".equals(dptadminfalg)){
				if("".equals(isDspdpt)){//没有查看本部门的权限
					if("Y".equals(isolate)){//查找业务员所对应的客户号
						 // The customer lookup takes a JSON array holding one object. For user u1
						 // it is [{"usrid":"u1"}].
						 String strJosn = "";
						 HashSet gesmanNameTmp = new HashSet();
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanNameTmp =gesManSes.getUsrAloneGesById("",strJosn);
						 String aloneGes = "";
						 if(!gesmanNameTmp.isEmpty())
						 {
							 Iterator itA = gesmanNameTmp.iterator();
								while(itA.hasNext()){
									String gesnumTmp = itA.next().toString().trim();//客户号														
									// Collects quoted customer numbers: {G1, G2} gives 'G1','G2'
									// once the trailing comma is dropped. Set iteration order is
									// unspecified.
									aloneGes += "'"+gesnumTmp+"',";	
								}
	   							if(aloneGes.length()>0)
	   							{ 
	   								aloneGes=aloneGes.substring(0,aloneGes.length()-1);
	   							}
						 }
						 if(!"".equals(aloneGes.trim())){
							 aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						 }
						 // Example result: " and (sh.c_stfnum='u1' or sh.c_followman='S1'  or
						 // sh.c_gesnum in ('G1'))".
						 strWhereAcc = " and (sh.c_stfnum='"+usr_id +"' or sh.c_followman='"+stfnum+"' "+aloneGes+")";
					}else if("N".equals(isolate)){//如果不分配业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanName = new HashSet();						
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanName =gesManSes.getGesnumByUsrid("",strJosn);
						 String strIn = "";
						 if(!gesmanName.isEmpty())
						 {
							 Iterator it = gesmanName.iterator();
								while(it.hasNext()){
									String gesnumTmp = it.next().toString().trim();//客户号															
									strIn += "'"+gesnumTmp+"',";	
								}
	   							if(strIn.length()>0)
	   							{ 
	   								strIn=strIn.substring(0,strIn.length()-1);
	   							}
						 }
						 if(!"".equals(strIn.trim())){
							 strIn=" or sh.c_gesnum in ("+strIn+")";
						 }
						 strWhereAcc = " and (sh.c_stfnum='"+usr_id +"' or sh.c_followman='"+stfnum+"' "+strIn+")";						
					}
				//有查看本部门的权限	
				}else if("T".equals(isDspdpt)){	
					if("Y".equals(isolate)){//查找业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanNameA = new HashSet();
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanNameA =gesManSes.getUsrAloneGesById("",strJosn);
						 String aloneGes = "";
						 if(!gesmanNameA.isEmpty())
						 {
							 Iterator itA = gesmanNameA.iterator();
								while(itA.hasNext()){
									String gesnumA = itA.next().toString().trim();//客户号														
									aloneGes += "'"+gesnumA+"',";	
								}
	   							if(aloneGes.length()>0)
	   							{ 
	   								aloneGes=aloneGes.substring(0,aloneGes.length()-1);
	   							}
						 }
						 if(!"".equals(aloneGes.trim())){
							 aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						 }	
						 if(!dptcod.equals("")){
							 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
							//获得当前查看权限所属部门的人员的代码用于流水查看用
							 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
							 }
						}
						 // Example with department staff 'S1' and 'S2': "sh.c_stfnum in
						 // ('','S1','S2')".
						 strWhereAcc = " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+aloneGes+")";
					}else if("N".equals(isolate)){//如果不分配业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanName = new HashSet();						 
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanName =gesManSes.getGesnumByUsrid("",strJosn);
						 String strIn = "";
						 if(!gesmanName.isEmpty())
						 {
							 Iterator it = gesmanName.iterator();
								while(it.hasNext()){
									String gesnumTmp = it.next().toString().trim();//客户号														
									strIn += "'"+gesnumTmp+"',";	
								}
	   							if(strIn.length()>0)
	   							{ 
	   								strIn=strIn.substring(0,strIn.length()-1);
	   							}
						 }
						 if(!"".equals(strIn.trim())){
							 strIn=" or sh.c_gesnum in ("+strIn+")";
						 }
						 dptcod=Utils.nullToDefault(dptcod, "");
						 //获得当前查看权限所属部门的人员的代码用于流水查看用
						 if(!dptcod.equals("")){
							 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
							//获得当前查看权限所属部门的人员的代码用于流水查看用
							 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
							 }
						}
						 // Appends to the empty clause, so the result equals a plain assignment.
						 strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+strIn+")";
					}
				}
			    
			//部门经理管理查看本部门跟单流水
			}else if("M".equals(dptadminfalg)){				
				// Without managed departments or department permission, the manager mode behaves
				// like ordinary staff.
				if(alDptcod.size()==0 && !"T".equals(isDspdpt)){//如果没有管理部门或是未设置本部门权限,作为普通跟单员
					if("Y".equals(isolate)){//查找业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanNameA = new HashSet();
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanNameA =gesManSes.getUsrAloneGesById("",strJosn);
						 String aloneGes = "";
						 if(!gesmanNameA.isEmpty())
						 {
							 Iterator itA = gesmanNameA.iterator();
								while(itA.hasNext()){
									String gesnumA = itA.next().toString().trim();//客户号														
									aloneGes += "'"+gesnumA+"',";	
								}
	   							if(aloneGes.length()>0)
	   							{ 
	   								aloneGes=aloneGes.substring(0,aloneGes.length()-1);
	   							}
						 }
						 if(!"".equals(aloneGes.trim())){
							 aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						 }						 
						 strWhereAcc += " and (sh.c_stfnum='"+usr_id +"' or sh.c_followman='"+stfnum+"' "+aloneGes+")";
					}else if("N".equals(isolate)){//如果不分配业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanName = new HashSet();						 
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanName =gesManSes.getGesnumByUsrid("",strJosn);
						 String strIn = "";
						 if(!gesmanName.isEmpty())
						 {
							 Iterator it = gesmanName.iterator();
								while(it.hasNext()){
									String gesnumTmp = it.next().toString().trim();//客户号														
									strIn += "'"+gesnumTmp+"',";	
								}
	   							if(strIn.length()>0)
	   							{ 
	   								strIn=strIn.substring(0,strIn.length()-1);
	   							}
						 }
						 if(!"".equals(strIn.trim())){
							 strIn=" or sh.c_gesnum in ("+strIn+")";
						 }
						 strWhereAcc += " and (sh.c_stfnum='"+usr_id +"' or sh.c_followman='"+stfnum+"' "+strIn+")";
					}
				}else if(alDptcod.size()>0){//有管理部门
					if("Y".equals(isolate)){//查找业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanNameA = new HashSet();
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanNameA =gesManSes.getUsrAloneGesById("",strJosn);
						 String aloneGes = "";
						 if(!gesmanNameA.isEmpty())
						 {
							 Iterator itA = gesmanNameA.iterator();
								while(itA.hasNext()){
									String gesnumA = itA.next().toString().trim();//客户号														
									aloneGes += "'"+gesnumA+"',";	
								}
	   							if(aloneGes.length()>0)
	   							{ 
	   								aloneGes=aloneGes.substring(0,aloneGes.length()-1);
	   							}
						 }
						 if(!"".equals(aloneGes.trim())){
							 aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						 }						 
						//查看其它跟单员
						 boolean conDpt = false;
						// Adds each managed department's staff. The user's own quoted ID is
						// appended when no substring match is found, and conDpt records that it
						// had to be added.
						for (int i = 0; i < alDptcod.size(); i++) 
						{
							String pdCode = ((ArrayList)alDptcod.get(i)).get(0).toString().trim();
							strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);//部门下的人员的代码
							if(strStfnumTemp !=null && !strStfnumTemp.equals("")){
								 stfnumS = stfnumS +","+strStfnumTemp;
							 }
	 						//判断当前人是否在按部门管理跟单流水授权的部门里（考虑设置了本部门又加上其它部门情况，此时应该能看所有跟单流水）
							 int nI = stfnumS.indexOf(usr_id);
							 if(nI == -1){
								 stfnumS = stfnumS+","+"'"+usr_id+"'";
								 conDpt = true;
							 }							 
						}
						// Own-department staff are added only when the user has the department
						// permission and was not already among the managed staff.
						if("T".equals(isDspdpt) && conDpt){
							dptcod=Utils.nullToDefault(dptcod, "");
							//获得当前查看权限所属部门的人员的代码用于流水查看用
							 if(!dptcod.equals("")){
								 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
									//获得当前查看权限所属部门的人员的代码用于流水查看用
									 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
								 }
							}
						}
						 strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+")"+" or sh.c_followman='"+stfnum+"'  "+aloneGes+")";
					}
					// Here conDpt starts true and turns false when a department's whole staff list
					// equals usr_id. In this branch the managed staff are only checked and never
					// added to stfnumS.
					if("N".equals(isolate)){//如果不分配业务员所对应的客户号
						//有管理部门,默认设置本部门权限
						 boolean conDpt = true;
						for (int i = 0; i < alDptcod.size(); i++) 
						{
							String pdCode = ((ArrayList)alDptcod.get(i)).get(0).toString().trim();
							//部门人员的代码
							strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);
							
							//判断当前人是否在按部门管理跟单流水授权的部门里
							if(strStfnumTemp !=null && !strStfnumTemp.equals("")){							 
								if(usr_id.equals(strStfnumTemp)){
								//人员在部门里面
								 conDpt=false;
								}
							}
						}
						 String strJosn = "";
						 HashSet gesmanName = new HashSet();						 
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanName =gesManSes.getGesnumByUsrid("",strJosn);
						 String strIn = "";
						 if(!gesmanName.isEmpty())
						 {
							 Iterator it = gesmanName.iterator();
								while(it.hasNext()){
									String gesnumTmp = it.next().toString().trim();//客户号														
									strIn += "'"+gesnumTmp+"',";	
								}
	   							if(strIn.length()>0)
	   							{ 
	   								strIn=strIn.substring(0,strIn.length()-1);
	   							}
						 }
						 if(!"".equals(strIn.trim())){
							 strIn=" or sh.c_gesnum in ("+strIn+")";
						 }
						 if("T".equals(isDspdpt) && conDpt){
								dptcod=Utils.nullToDefault(dptcod, "");
								//获得当前查看权限所属部门的人员的代码用于流水查看用
								 if(!dptcod.equals("")){
									 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
										//获得当前查看权限所属部门的人员的代码用于流水查看用
										 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
									 }
								}
								 strWhereAcc=" and (sh.c_stfnum in ("+stfnumS+")"+" or sh.c_followman='"+stfnum+"' "+strIn+")";
						}else{
							 // Single-user clause when the user already heads the list, or when
							 // the department permission is missing.
							 strWhereAcc = " and (sh.c_stfnum='"+usr_id +"' or sh.c_followman='"+stfnum+"' "+strIn+")";	
						}					
					}
				}else if("T".equals(isDspdpt)){//没有管理部门但有查看本部门的权限
					if("Y".equals(isolate)){//查找业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanNameA = new HashSet();
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanNameA =gesManSes.getUsrAloneGesById("",strJosn);
						 String aloneGes = "";
						 if(!gesmanNameA.isEmpty())
						 {
							 Iterator itA = gesmanNameA.iterator();
								while(itA.hasNext()){
									String gesnumA = itA.next().toString().trim();//客户号														
									aloneGes += "'"+gesnumA+"',";	
								}
	   							if(aloneGes.length()>0)
	   							{ 
	   								aloneGes=aloneGes.substring(0,aloneGes.length()-1);
	   							}
						 }
						 if(!"".equals(aloneGes.trim())){
							 aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						 }
						 if(!dptcod.equals("")){
							 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
							//获得当前查看权限所属部门的人员的代码用于流水查看用
							 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
							 }
						}
						 strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+aloneGes+")";
					}else if("N".equals(isolate)){//如果不分配业务员所对应的客户号
						 String strJosn = "";
						 HashSet gesmanName = new HashSet();						 
						 strJosn = "["+"{\"usrid\":\""+usr_id+"\""+"}"+"]";
						 gesmanName =gesManSes.getGesnumByUsrid("",strJosn);
						 String strIn = "";
						 if(!gesmanName.isEmpty())
						 {
							 Iterator it = gesmanName.iterator();
								while(it.hasNext()){
									String gesnumTmp = it.next().toString().trim();//客户号														
									strIn += "'"+gesnumTmp+"',";	
								}
	   							if(strIn.length()>0)
	   							{ 
	   								strIn=strIn.substring(0,strIn.length()-1);
	   							}
						 }
						 if(!"".equals(strIn.trim())){
							 strIn=" or sh.c_gesnum in ("+strIn+")";
						 }
						 if(!dptcod.equals("")){
							 if(!entUsrSes.getStfcode(dptcod,ausr).trim().equals("")){
							//获得当前查看权限所属部门的人员的代码用于流水查看用
							 stfnumS =stfnumS+","+ entUsrSes.getStfcode(dptcod,ausr)+"";
							 }
						}
						 strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+strIn+")";
					}
				}
			}
			//获取语句
			strSql= strSql.append("select top "+pageCount+" start at "+(pageCount*(pageIndex-1)+1)).append(colnums).append("sh.c_stfnam,sh.c_mark,sh.c_sidemark ").
					 append("from ").append("tbt_salecontracth as sh,tbt_salecontractd as sd ").
					 append(",tbt_costcalculator as cl ").
					 append("where sd.c_contractnum = sh.c_contractnum and cl.c_type='C' and cl.c_billno=sh.c_contractnum ").
					 append(strWhere).append(strWhereAcc).append(" and sh.c_status not in('0','1','3','4') ").
					 append("order by ").append(colid).append(strorder).append(",sd.c_seqno");
			// The scrollable result set lets rs.last() report a row count. The page comes from top
			// N start at (N*(index-1)+1): for 20 rows on page 3 that is start at 41.
			Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );
			rs = st.executeQuery(String.valueOf(strSql));
			while(rs.next()){
				al_Tmp2 = new ArrayList();
				int j = 0;//跳过pic，排版时专用。
				// Slots per row: configured columns, three trailing fields, and three more when a
				// picture column exists.
				for(int i = 0;i<arraylist.size()+3+mi;i++){				
					// j is the result column index (read 1-based) while i is the list slot; they
					// part ways at the picture.
					String strTmp = rs.getString(j+1);
					strTmp = strTmp==null?"":strTmp.trim();
					// Read by label on every cell, so the select must include c_goonum and
					// c_contractnum or the read throws.
					String goonum_ = rs.getString("c_goonum")==null?"":rs.getString("c_goonum").trim();
					 strImg = codSetSesF.getOneGooImg(goonum_);
					if(strImg==null){
						strImg="";
					}
					String contractnum_ = rs.getString("c_contractnum")==null?"":rs.getString("c_contractnum").trim();
					//配置opt参数的精度
					if(strCols[i].equals("otherprice")){
						// Rounded with the "R" mode of Utils.setScale, using the tenant's price or
						// quantity decimal places.
						al_Tmp2.add(Utils.setScale(strTmp, Integer.parseInt(precision),"R"));//价格
					}else if(strCols[i].equals("otherqty")){
						al_Tmp2.add(Utils.setScale(strTmp,Integer.parseInt(qtyision),"R"));//数量
					}else if(strCols[i].equals("shipdate")||strCols[i].equals("shipdateAll")){
						// The 1900-01-01 date that the filter lets through is shown as empty.
						al_Tmp2.add(strTmp.equals("1900-01-01")?"":strTmp);
					}else if(strCols[i].equals("subdate")){
						al_Tmp2.add(strTmp.equals("1900-01-01")?"":strTmp);
					}else if(strCols[i].equals("status")){
						 // Letters map to numbers first: A to 3, B to 4, C to 9. A value of 'C'
						 // therefore shows the label for 9, unknown numbers get the label for 1,
						 // and other non-numeric text makes parseInt throw.
						 if("A".equals(strTmp)){
							 strTmp="3";
						 }else if("B".equals(strTmp)){
							 strTmp="4";
						 }else if("C".equals(strTmp)){
							 strTmp="9";
						 }
						switch (Integer.parseInt(strTmp)) {
						case 0:
							strTmp="作废";
							break;
						case 1:
							strTmp="录入";
							break;
						case 2:
							strTmp="确认";
							break;
						case 3:
							strTmp="待审批";
							break;
						case 4:
							strTmp="审批退回";
							break;
						case 5:
							strTmp="出运完成";
							break;
						case 6:
							strTmp="审批通过";
							break;
						case 7:
							strTmp="未执行";
							break;
						case 8:
							strTmp="部分出运";
							break;
						case 9:
							strTmp="修改中";
							break;
						default:
							strTmp="录入";
							break;
						}
						al_Tmp2.add(strTmp);
					}else if(strCols[i].equals("pic")){
						String img1="";
						String img2="";
						String img3="";
						String img4="";
						optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");//获取硬盘路径
						if(!(strTmp.trim()).equals("")){
							// "1" means use the goods-code pictures. Other text is a semicolon
							// list of contract picture names, for example "f1.jpg;f2.jpg" under
							// contract C1, goods G1 gives /enterdoc/Salecontract/C1/G1/f1.jpg and
							// f2.jpg. Names beyond the fourth are dropped.
							if(!strTmp.equals("1")){
								String[] strA = strTmp.split(";");
								for (int ii = 0; ii	< strA.length; ii++) {
									if (ii == 0) {
										img1 = "/enterdoc/Salecontract/"
												+ contractnum_ + "/" + goonum_ + "/" +strA[ii];
									} else if (ii == 1) {
										img2 = "/enterdoc/Salecontract/"
												+ contractnum_ + "/" + goonum_ + "/" +strA[ii];
									} else if (ii == 2) {
										img3 = "/enterdoc/Salecontract/"
												+ contractnum_ + "/" + goonum_ + "/" +strA[ii];
									} else if (ii == 3) {
										img4 = "/enterdoc/Salecontract/"
												+ contractnum_ + "/" + goonum_ + "/" +strA[ii];
									}
								}
							}else{
								if(!strImg.equals("")){
									imgpathsign = codSetSesF.getGooimgPathSign(goonum_);
									if(imgpathsign==null){
										imgpathsign="";
									}else{
										imgpathsign=imgpathsign.trim();
									}//D表示数据库中再读取
									String path="";
									String ext="";
									String[] strA = strImg.split(";");
									// Only the first name's extension is checked, and it must be
									// jpg, gif, png or bmp in any letter case.
									ext = strA[0].substring(strA[0].lastIndexOf(".") + 1, strA[0].length());
									if(ext==null){
										ext = "";
									}else{
										ext=ext.trim();
									}
									ext = ext.toLowerCase();
									//为了图片做一个判断 1:格式判断 2:文件是否存在
									if((ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("gif")||ext.equalsIgnoreCase("png")||
											ext.equalsIgnoreCase("bmp"))){
										// With path sign D every listed name is used without
										// checking the disk.
										if(imgpathsign.equals("D")){
											for (int ii = 0; ii	< strA.length; ii++) {
												if (ii == 0) {
													img1 = "/enterdoc/goocodimg/"
															+ goonum_ + "/" +strA[0];
												}if(ii == 1){
													img2 = "/enterdoc/goocodimg/"
															+ goonum_ + "/" +strA[1];
												}if(ii == 2){
													img3 = "/enterdoc/goocodimg/"
															+ goonum_ + "/" +strA[2];
												}if(ii == 3){
													img4 = "/enterdoc/goocodimg/"
															+ goonum_ + "/" +strA[3];
												}
											}
										}else{
											// Otherwise a name is kept only if it exists in the
											// deployed image folder, though the URL still points
											// under /enterdoc/goocodimg/ and the goods number.
											path=EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
											for (int ii = 0; ii	< strA.length; ii++) {
												File srcFile = new File(path+strA[ii]);
												if(srcFile.exists()){
													if(ii == 0){
														img1 = "/enterdoc/goocodimg/"
																+ goonum_ + "/" +strA[0];
													}if(ii == 1){
														img2 = "/enterdoc/goocodimg/"
																+ goonum_ + "/" +strA[1];
													}if(ii == 2){
														img3 = "/enterdoc/goocodimg/"
																+ goonum_ + "/" +strA[2];
													}if(ii == 3){
														img4 = "/enterdoc/goocodimg/"
																+ goonum_ + "/" +strA[3];
													}
												}
											}
										}
									}else{
										img1 = "";
									}
								}
							}
						}
						al_Tmp2.add(img1);
						al_Tmp2.add(img2);
						al_Tmp2.add(img3);
						al_Tmp2.add(img4);
						// Moves i past pic2 to pic4, since all four slots were filled above.
						i +=mi;						
					
					}else{
						al_Tmp2.add(strTmp);
					}
					// j stays put for pic, pic2 and pic3 and moves on at pic4, so the four slots
					// use up exactly one result column.
					if("pic".equals(strCols[i]) || "pic2".equals(strCols[i]) || "pic3".equals(strCols[i])){
						//不增加
					}else{
						j++;
					}
				}
				al_Tmp.add(al_Tmp2);
				count++;
			}
			// Row count of the page, replaced below by the count query's total whenever it returns
			// a row.
			rs.last();
			count = rs.getRow();
			
			// Counts joined detail rows with the same filters and access clause, so allCount
			// matches the total number of pages of rows.
			strSql2= strSql2.append("select count(sh.c_contractnum) ").
					 append("from ").append("tbt_salecontracth as sh,tbt_salecontractd as sd ").
					 append(",tbt_costcalculator as cl ").
					 append("where sd.c_contractnum = sh.c_contractnum and cl.c_type='C' and cl.c_billno=sh.c_contractnum ").
					 append(strWhere).append(strWhereAcc).append(" and sh.c_status not in('0','1','3','4')");
			rs = st.executeQuery(String.valueOf(strSql2));
			if(rs.next()){
				String strTmp = "";
				strTmp = rs.getString(1);
				strTmp = Utils.nullToDefault(strTmp, "0");
				if(strTmp.equals(""))
				{
					strTmp = "0";
				}		
				count = Integer.parseInt(strTmp);
			}
			rs.close();
			st.close();
			// Joins the list names and skips unused null slots, for example
			// "contractnum,pic,pic2,pic3,pic4,goonum,stfnam,mark,sidemark".
			for(int i = 0;i<strCols.length;i++){
				if(!"".equals(strCols[i])&&strCols[i]!=null){
					columns = columns +","+ strCols[i];
				}
			}
			if(columns.indexOf(",")!=-1){
				columns = columns.substring(1,columns.length());
			}
		} catch (Exception e) {
			System.out.println("AnalysisEJBBean-->getSalecontractStatForDATA-->strSql:"+strSql);
			System.out.println("AnalysisEJBBean-->getSalecontractStatForDATA-->strSql2:"+strSql2);
			e.printStackTrace();			
			throw new EJBException(e);
		}finally{
			try {
				if (connUsr != null) {
					// The key "usr" plus the tenant ID pairs with getConnection("usr", tenantID).
					manager.freeConnection("usr"+tenantID, connUsr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hm.put("Record", al_Tmp);
		hm.put("allCount",String.valueOf(count));
		hm.put("columns", columns);		
		return hm;
	}

	/**
	 * 销售合同 客户统计
	 * @param params
	 */
    public StringBuffer getSalecontractCustomerOf (HashMap<String, String> params){
    	// Counts joined contract detail rows per customer name, using the detail query's filters
    	// and access rules plus an optional price range, and returns them as JSON ordered by
    	// count.
    	String tenantID = params.get("tenantID");  //租户id
        String modNum = params.get("modNum");
        String usr_id = params.get("usr_id");
        String bdate = params.get("bdate");  //录单开始日期
        String edate = params.get("edate");  //录单结束日期
        String deptnum = params.get("deptnum"); // 部门
        String userid = params.get("userid");   // 跟进人
        String gesnum = params.get("gesnum");
        String gesnam = params.get("gesnam");
        String goonum = params.get("goonum");
        String goonam = params.get("goonam");
        String contractnum = params.get("contractnum"); // 合同号
        String clsnum = params.get("clsnum"); // 产品类型
        String clsnam = params.get("clsnam"); // 产品类型名称
        String cursys = params.get("cursys"); // 货币
        String compnam = params.get("compnam"); // 开票抬头
        String priceRangeStart = params.get("priceRangeStart"); // 价格范围（价格）-开始
        String priceRangeEnd = params.get("priceRangeEnd");   // 价格范围（价格）-结束
        String searchCust = params.get("searchCust");   // 客户区域查询
        // Receives the JSON text built after the query.
        StringBuffer result=new StringBuffer();
		Connection connUsr = null;
		// Taken before the try block, using the tenant ID as passed and before getTenantID
		// normalises it, so a failure here is not wrapped in EJBException.
		connUsr = manager.getConnection("usr", tenantID);
        int count = 0;
        StringBuffer strSql = new StringBuffer("");
        String flag = "N";//是否超级权限
        String isDsp = "";//是否有下属权限
        String dptadminfalg = "";//选项部门经理 管理模式
        String isDspdpt = "";//是否有同部门权限
        String strWhereAcc="";//拼接sql条件
        ArrayList alDptcod = new ArrayList();//部门
        String stfnum = "";
        String stfnam = "";
        String stfnumS = "''";//存储该用户下所有人的stfnum
        String dptcod = "";//部门code

        try {
        	GesManSesBean gesManSes = new GesManSesBean();
    		CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(strCommondbURL, strCommonIP, strCommonUser);
            tenantID = Utils.getTenantID(tenantID);
            modNum = Utils.nullToDefault(modNum, "6096");
            usr_id = Utils.nullToSpace(usr_id);
            bdate = Utils.nullToSpace(bdate);
            edate = Utils.nullToSpace(edate);
            if (bdate.equals("")) {
                Date date = new Date();
                long end = date.getTime();
                Date dateEnd = new Date(end);
                SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
                edate = ffEnd.format(dateEnd);

                // The default window is the last 365 days, and edate becomes today.
                Date dates = new Date(end - 1000L * 60 * 60 * 24 * 365);
                SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
                bdate = ffs.format(dates);
            }
            deptnum = Utils.nullToSpace(deptnum);
            userid = Utils.nullToSpace(userid);
            gesnum = Utils.nullToSpace(gesnum);
            gesnam = Utils.nullToSpace(gesnam);
            goonum = Utils.nullToSpace(goonum);
            goonam = Utils.nullToSpace(goonam);
            clsnum = Utils.nullToSpace(clsnum);
            clsnam = Utils.nullToSpace(clsnam);
            cursys = Utils.nullToSpace(cursys);
            compnam = Utils.nullToSpace(compnam);
            priceRangeStart = Utils.nullToSpace(priceRangeStart);
            priceRangeEnd = Utils.nullToSpace(priceRangeEnd);
            contractnum = Utils.nullToSpace(contractnum); // 合同号
            StringBuffer strWhere = new StringBuffer("");

            // 跟单人
            Vector v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", Character.valueOf('U'));
            if (v.contains(usr_id)) {
                flag = "Y";
            }
            //选项判断 部门经理 还是普通管理员
            dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
            dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
            // 金额和单价的运算精度
            String precision = optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
            precision = Utils.nullToDefault(precision, "2");
            // 数量精度
            String qtyision = optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
            qtyision = Utils.nullToDefault(qtyision, "2");
            // 是否根据客户负责人控制客户的显示
            String isolate = optSesEJB.getOptVal(tenantID, "GESTRKORDBYSALEFLG");
             //是否有同部门属权限 和部门
            Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "T0105", tenantID);
            String amtflag = "";
            if(vectorModprm.size()>0&& vectorModprm!=null){
                 isDsp = vectorModprm.get(5).toString();
                 if(isDsp==null)
                     isDsp="";
                 isDspdpt = vectorModprm.get(2).toString();
                 isDspdpt =Utils.nullToDefault(isDspdpt, "");
                 amtflag = vectorModprm.get(8).toString();
                 amtflag = Utils.nullToDefault(amtflag, "");
            }
            //根据跟进人找出所在部门 部门负责人可以看到下属部门
            HashMap hmDptcod = new HashMap();
            ArrayList arrayUAct = new ArrayList();
            List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
            // Finds the user's name and staff number in the flat active-user list, four entries
            // per user.
            for (int i=0;i<ausr.size();i=i+4){
            	if (((String) ausr.get(i)).equals(usr_id)){
            		stfnam =((String)ausr.get(i+1)).trim();//员工名字
            		stfnum =((String)ausr.get(i+2)).trim();//员工编号
                    break;
                }
            }
            Vector vectorDptcod = entUsrSes.getDptNumAndNamViaStfNum("", stfnum);
            if (vectorDptcod!=null && vectorDptcod.size()>0) {
     		   dptcod = (String) vectorDptcod.get(0);
     		  
            }
            dptcod = Utils.nullToDefault(dptcod, "");
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
				
			}
			// Dates are quoted through pasteStr, and rows dated 1900-01-01 pass as well.
			if (!bdate.equals("")) 
				strWhere.append(" and (sh.c_subdate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) + "' or sh.c_subdate = '1900-01-01')");
            if (!deptnum.equals("")) {
                String strStfnumTemp = entUsrSes.getStfcode(deptnum, ausr);
                if (strStfnumTemp.equals("")) strStfnumTemp = "''"; // 部门下没有人员
    			strWhere.append(" and sh.c_stfnum in (" + strStfnumTemp + ")");
            }
            if (!userid.equals(""))
                strWhere.append(" and sh.c_stfnum = '" + Utils.pasteStr(userid) + "'");
            if (!gesnum.equals(""))
                strWhere.append(" and sh.c_gesnum = '" + Utils.pasteStr(gesnum) + "'");
            else if (!gesnam.equals(""))
                strWhere.append(" and sh.c_gesnam like '%" + Utils.replaceFuzzy(gesnam) + "%'");
            if (!goonum.equals("")) {
            	String[] goonums = null;
            	if (goonum.contains(",")) {
            		goonums = goonum.split(",");
            		strWhere.append(" and ( ");
            		for (int i = 0;i < goonums.length;i++) {
            			if (i != 0) strWhere.append(" or ");
            			strWhere.append(" sd." + "c_goonum = '" + Utils.pasteStr(goonums[i]) + "'");
            		}
            		strWhere.append(" ) ");
            	} else {
            		strWhere.append(" and sd." + "c_goonum = '" + Utils.pasteStr(goonum) + "'");
            	}
            }
            else if (!goonam.equals("")) {
            	String[] goonams = null;
            	if (goonam.contains(",")) {
            		goonams = goonam.split(",");
            		strWhere.append(" and ( ");
            		for (int i = 0;i < goonams.length;i++) {
            			if (i != 0) strWhere.append(" or ");
            			strWhere.append(" (sd." + "c_gooname like '%" + Utils.replaceFuzzy(goonams[i]) + "%'" + " or sd." + "c_gooengname like '%" + Utils.replaceFuzzy(goonams[i]) + "%') ");
            		}
            		strWhere.append(" ) ");
            	} else {
            		strWhere.append(" and (sd." + "c_gooname like '%" + Utils.replaceFuzzy(goonam) + "%'" + " or sd." + "c_gooengname like '%" + Utils.replaceFuzzy(goonam) + "%')");
            	}
            }
            if (!contractnum.equals("")) { // 合同号非空 精确查询
                strWhere.append(" and sh.c_contractnum = '" + Utils.pasteStr(contractnum) + "'");
            }
            if (!clsnum.equals("")) {
            	String[] clsnums = null;
            	if (clsnum.contains(",")) {
            		clsnums = clsnum.split(",");
            		strWhere.append(" and ( ");
            		for (int i = 0;i < clsnums.length;i++) {
            			if (i != 0) strWhere.append(" or ");
            			strWhere.append(" sd." + "c_clsnum = '" + Utils.pasteStr(clsnums[i]) + "'");
            		}
            		strWhere.append(" ) ");
            	} else {
            		strWhere.append(" and sd." + "c_clsnum = '" + Utils.pasteStr(clsnum) + "'");
            	}
            } else if (!clsnam.equals("")) {
            	String[] clsnams = null;
            	if (clsnam.contains(",")) {
            		clsnams = clsnam.split(",");
            		strWhere.append(" and ( ");
            		for (int i = 0;i < clsnams.length;i++) {
            			if (i != 0) strWhere.append(" or ");
            			strWhere.append(" sd." + "c_clsnam like '%" + Utils.replaceFuzzy(clsnams[i]) + "%' ");
            		}
            		strWhere.append(" ) ");
            	} else {
            		strWhere.append(" and sd." + "c_clsnam like '%" + Utils.replaceFuzzy(clsnam) + "%' ");
            	}
            }
            if (!cursys.equals("")) {
                strWhere.append(" and sh.c_cursys = '" + Utils.pasteStr(cursys) + "'");
            }
            if (!compnam.equals("")) {
                strWhere.append(" and sh.c_compnum = '" + Utils.pasteStr(compnam) + "'");
            }
            // Bounds are quoted like text in the comparison. Each bound applies only when it is
            // non-empty.
            if (!"".equals(priceRangeStart)) {// 判断开始价格是否为空
            	strWhere.append(" and sd.c_otherprice >= '" + Utils.pasteStr(priceRangeStart) + "'");
            }
            if (!"".equals(priceRangeEnd)) {// 判断结束价格是否为空
            	strWhere.append(" and sd.c_otherprice <= '" + Utils.pasteStr(priceRangeEnd) + "'");
            }
            // Keys containing anything other than letters, digits and underscore are skipped
            // before they are used as column names.
            if(StringUtils.isNotBlank(searchCust)){
            	JSONObject jsonObject = new JSONObject(searchCust);
            	for(Iterator iterator = jsonObject.keys();iterator.hasNext();){
            		String key  = (String)iterator.next();
            		String value= jsonObject.getString(key);
            		// 列名只允许字母、数字和下划线
            		if (!key.matches("[A-Za-z0-9_]+")) {
            			continue;
            		}
            		strWhere.append(" and isnull(sd."+key+",'') like '%"+Utils.replaceFuzzy(value)+"%'");
            	}
            }
            // The restriction is skipped for watalltrk members and for isDsp 'T', as in the detail
            // query.
            if(!"Y".equals(flag) && !"T".equals(isDsp)) {
            	if ("T".equals(dptadminfalg)) {
            		if ("".equals(isDspdpt)) {
            			 if ("Y".equals(isolate)) {
                     		//单独客户负责人
                     		String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";//根据客户负责人找出他负责的客户
                     		HashSet gesmanNameTmp = gesManSes.getUsrAloneGesById("", strJosn);
                     		String aloneGes = "";
                     		if (!gesmanNameTmp.isEmpty()) {
                 				Iterator itA = gesmanNameTmp.iterator();
                 				while (itA.hasNext()) {
                 					String gesnumTmp = itA.next().toString().trim();
                 					aloneGes += "'" + gesnumTmp + "',";
                 				}
                 				if (aloneGes.length() > 0) {
                 					aloneGes = aloneGes.substring(0,aloneGes.length() - 1);
                 				}
                     		}
                     		if (!"".equals(aloneGes.trim())) {
                     			aloneGes = " or sh.c_gesnum in (" + aloneGes + ")";
                     		}
                     		strWhereAcc = " and (sh.c_stfnum='" + Utils.pasteStr(usr_id) + "' or sh.c_followman='" + stfnum + "' " + aloneGes + ")"; //参数控制后显示本人和单独客户负责人的客户
                         }else if ("N".equals(isolate)) {
                      		String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";//根据客户负责人找出他负责的客户ID-gesnum
                      		HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
                      		String strIn = "";
                      		if (!gesmanName.isEmpty()) {
                  				Iterator it = gesmanName.iterator();
                  				while (it.hasNext()) {
                  					String gesnumTmp = it.next().toString().trim();
                  					strIn += "'" + gesnumTmp + "',";
                  				}
                  				if (strIn.length() > 0) {
                  					strIn = strIn.substring(0,strIn.length() - 1);
                  				}
                      		}
                      		if (!"".equals(strIn.trim())) {
                      			strIn = " or sh.c_gesnum in (" + strIn + ")";
                      		}
                      		strWhereAcc = " and (sh.c_stfnum='" + Utils.pasteStr(usr_id) + "' or sh.c_followman='" + stfnum + "' " + strIn + ")"; // 参数控制后显示本人和单独客户负责人的客户
                          }
            		}else if ("T".equals(isDspdpt)) {
            			if ("Y".equals(isolate)) {
                     		String strJosn1 = "[{\"usrid\":\""+usr_id+"\"}]";
                     		HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn1);
                     		String aloneGes = "";
                     		if (!gesmanNameA.isEmpty()) {
                     			Iterator itA = gesmanNameA.iterator();
                     			while (itA.hasNext()) {
                 					String gesnumA = itA.next().toString().trim();
                 					aloneGes += "'" + gesnumA + "',";
                 				}
                 				if (aloneGes.length() > 0) {
                 					aloneGes = aloneGes.substring(0,aloneGes.length() - 1);
                 				}
                     		}
                     		if (!"".equals(aloneGes.trim())) {
                     			aloneGes = " or sh.c_gesnum in (" + aloneGes + ")";
                     		}
                     		//同部门单独客户负责人显示
                     		if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
                			    stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
                 			}
                     		strWhereAcc=" and (sh.c_stfnum in (" +stfnumS+")"+" or sh.c_followman='" + stfnum + "' " + aloneGes + ")";
                     	}else if ("N".equals(isolate)) {
                                String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";//根据客户负责人找出他负责的客户ID-gesnum
                                HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
                                String strIn = "";
                                if (!gesmanName.isEmpty()) {
                            Iterator it = gesmanName.iterator();
                            while (it.hasNext()) {
                                String gesnumTmp = it.next().toString().trim();
                                strIn += "'" + gesnumTmp + "',";
                            }
                            if (strIn.length() > 0) {
                                strIn = strIn.substring(0,strIn.length() - 1);
                            }
                                }
                                if (!"".equals(strIn.trim())) {
                                    strIn = " or sh.c_gesnum in (" + strIn + ")";
                                }
                                dptcod = Utils.nullToDefault(dptcod, "");
            	            	if (!dptcod.equals("")  && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
            	        			stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
            	    			}
                                strWhereAcc += " and (sh.c_stfnum in (" + stfnumS + ")" +" or sh.c_followman='" + stfnum + "' " + strIn + ")";//本人和同部门及下属客户
                            }
            		}
            	}else if ("M".equals(dptadminfalg)) {
            		if (alDptcod.size() == 0 && !"T".equals(isDspdpt)) {
            			if ("Y".equals(isolate)) {
                     		//单独客户负责人
                     		String strJosn1 = "[{\"usrid\":\""+usr_id+"\"}]";
                     		HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn1);
                     		String aloneGes = "";
                     		if (!gesmanNameA.isEmpty()) {
                     			Iterator itA = gesmanNameA.iterator();
                     			while (itA.hasNext()) {
                 					String gesnumA = itA.next().toString().trim();
                 					aloneGes += "'" + gesnumA + "',";
                 				}
                 				if (aloneGes.length() > 0) {
                 					aloneGes = aloneGes.substring(0,aloneGes.length() - 1);
                 				}
                     		}
                     		if (!"".equals(aloneGes.trim())) {
                     			aloneGes = " or sh.c_gesnum in (" + aloneGes + ")";
                     		}
                     		strWhereAcc += " and (sh.c_stfnum='" + Utils.pasteStr(usr_id) + "' or sh.c_followman='" + stfnum + "' " + aloneGes + ")";
                     	}else if ("N".equals(isolate)) {
            				String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";//根据客户负责人找出他负责的客户ID-gesnum
            				HashSet gesmanName = gesManSes.getGesnumByUsrid("",strJosn);
            				String strIn = "";
            				if (!gesmanName.isEmpty()) {
            					Iterator it = gesmanName.iterator();
            					while (it.hasNext()) {
                 					String gesnumTmp = it.next().toString().trim();
                 					strIn += "'" + gesnumTmp + "',";
                 				}
                 				if (strIn.length() > 0) {
                 					strIn = strIn.substring(0,strIn.length() - 1);
                 				}
            				}
            				if (!"".equals(strIn.trim())) {
            					strIn = " or sh.c_gesnum in (" + strIn + ")";
            				}
            				strWhereAcc = " and (sh.c_stfnum='" + Utils.pasteStr(usr_id)+ "' or sh.c_followman='" + stfnum + "' " + strIn + ")";
            			}
            		}else if (alDptcod.size() > 0) {
            			if ("Y".equals(isolate)) {
            				String strJosn1 = "["+ "{\"usrid\":\"" + usr_id + "\"}" + "]";
            				HashSet gesmanNameA = gesManSes.getUsrAloneGesById("",strJosn1);
            				String aloneGes = "";
            				if (!gesmanNameA.isEmpty()) {
            					Iterator itA = gesmanNameA.iterator();
            					while (itA.hasNext()) {
            						String gesnumA = itA.next().toString().trim();
            						aloneGes += "'" + gesnumA + "',";
            					}
            					if (aloneGes.length() > 0) {
            						aloneGes = aloneGes.substring(0,aloneGes.length() - 1);
            					}
            				}
            				if (!"".equals(aloneGes.trim())) {
            					aloneGes = " or sh.c_gesnum in (" + aloneGes + ")";
            				}
            				boolean conDpt = false;
            				for (int i = 0; i < alDptcod.size(); i++) {
            					String pdCode = ((ArrayList) alDptcod.get(i)).get(0).toString().trim();
            					String strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);
            					if (null != strStfnumTemp&& !strStfnumTemp.equals("")) {
            						stfnumS += ","+ strStfnumTemp;
            					}
            					//判断部门领导有没有他，有的话  就不重复增加
    							int nI = stfnumS.indexOf(usr_id);
    							if (nI == -1) {
    								stfnumS += ","+"'"+Utils.pasteStr(usr_id)+"'";
    								conDpt = true;
    							}
            					
            				}
            				if ("T".equals(isDspdpt) && conDpt) {
            					dptcod = Utils.nullToDefault(dptcod, "");
            	            	if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
            	        			stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
            	    			}
            				}
            				strWhereAcc = " and (sh.c_stfnum in (" + stfnumS + ")"+ " or sh.c_followman='" + stfnum + "'  " + aloneGes + ")";
            			}
            			if ("N".equals(isolate)) {
            				boolean conDpt = true;
            				for (int i = 0; i < alDptcod.size(); i++) {
        						String pdCode = ((ArrayList) alDptcod.get(i)).get(0).toString().trim();
        						String strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);
        						if (null != strStfnumTemp&& !strStfnumTemp.equals("")) {
        							//判断部门领导有没有他，有的话  就不重复增加
        							if (usr_id.equals(strStfnumTemp)) {
        								conDpt = false;
        							}
        						}
            				}
             				String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";//根据客户负责人找出他负责的客户
             				HashSet gesmanName = gesManSes.getGesnumByUsrid("",strJosn);
             				String strIn = "";
             				if (!gesmanName.isEmpty()) {
             					Iterator it = gesmanName.iterator();
             					while (it.hasNext()) {
                     				String gesnumTmp = it.next().toString().trim();
                     				strIn += "'" + gesnumTmp + "',";
             					}
             					if (strIn.length() > 0) {
             						strIn = strIn.substring(0,strIn.length() - 1);
             					}
             				}
             				if (!"".equals(strIn.trim())) {
             					strIn = " or sh.c_gesnum in (" + strIn + ")";
             				}
             				if ("T".equals(isDspdpt) && conDpt) {
             					dptcod = Utils.nullToDefault(dptcod, "");
                				if (!dptcod.equals("")  && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
                					stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
                				}
                				strWhereAcc = " and (sh.c_stfnum in (" + stfnumS + ")" + " or "+ "sh.c_followman='" + stfnum + "' " + strIn + ")";
            				}else{
            					strWhereAcc = " and (sh.c_stfnum='" + Utils.pasteStr(usr_id)+ "' or sh.c_followman='" + stfnum + "' " + strIn + ")";
            				}
     			
            			}
            		}else if ("T".equals(isDspdpt)) {
            			if ("Y".equals(isolate)) {
            				String strJosn1 = "[{\"usrid\":\"" + usr_id + "\"}]";
            				HashSet gesmanNameA = gesManSes.getUsrAloneGesById("",strJosn1);
            				String aloneGes = "";
            				if (!gesmanNameA.isEmpty()) {
            					Iterator itA = gesmanNameA.iterator();
            					while (itA.hasNext()) {
            						String gesnumA = itA.next().toString().trim();
            						aloneGes += "'" + gesnumA + "',";
            					}
            					if (aloneGes.length() > 0) {
            						aloneGes = aloneGes.substring(0,aloneGes.length() - 1);
            					}
            				}
            				if (!"".equals(aloneGes.trim())) {
            					aloneGes = " or sh.c_gesnum in (" + aloneGes + ")";
            				}
            				//同部门单独客户负责人显示
            				if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
            					stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
            				}
            				strWhereAcc += " and (sh.c_stfnum in (" + stfnumS + ")" + " or sh.c_followman='" + stfnum + "' " + aloneGes + ")";
            			}else if ("N".equals(isolate)) {
            				String strJosn = "[{\"usrid\":\"" + usr_id + "\"}]";//根据客户负责人找出他负责的客户ID-gesnum
            				HashSet gesmanName = gesManSes.getGesnumByUsrid("",strJosn);
            				String strIn = "";
            				if (!gesmanName.isEmpty()) {
            					Iterator it = gesmanName.iterator();
            					while (it.hasNext()) {
            						String gesnumTmp = it.next().toString().trim();
            						strIn += "'" + gesnumTmp + "',";
            					}
            					if (strIn.length() > 0) {
            						strIn = strIn.substring(0,strIn.length() - 1);
            					}
            				}
            				if (!"".equals(strIn.trim())) {
            					strIn = " or sh.c_gesnum in (" + strIn + ")";
            				}
            				if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
            					stfnumS += ","+entUsrSes.getStfcode(dptcod, ausr);
            				}
            				strWhereAcc += " and (sh.c_stfnum in (" + stfnumS + ")" + " or sh.c_followman='" + stfnum + "' " + strIn + ")";//本人和同部门客户
            			}
            		}
            	}
            }else {
            	strWhereAcc = "";
            }  
           //状态为“0”、“1”、“3”、“4”的合同不统计
            strSql = strSql.append("select sh.c_gesnam as gesnam,count(1) AS count ")
            	.append("from tbt_salecontracth as sh,tbt_salecontractd as sd ")
            	.append("where sd.c_contractnum = sh.c_contractnum ")
            	.append(strWhere).append(strWhereAcc)
            	.append(" and sh.c_status not in('0','1','3','4') group by sh.c_gesnam order by count desc");
            // The query groups by customer name, so customers with the same name are counted
            // together. There is no cost-calculator join here.
            Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(strSql.toString());
            // Output shape: {"allData":{"customerData":[["Cust A","12"],["Cust B","3"]]}}.
            result.append("{\"allData\":{\"customerData\":[");
            while (rs.next()) {
            	String gesnam_ = rs.getString("gesnam") == null ? "" : rs.getString("gesnam").trim();
                String count_ = rs.getString("count") == null ? "" : rs.getString("count").trim();
               
                // JSONObject.quote escapes the name. The count is written as a quoted string.
                result.append("[" + JSONObject.quote(gesnam_) + ",\"" + count_ + "\"],");
            }
            // 去掉最后一行后面的逗号
            if (result.charAt(result.length() - 1) == ','){
           	 	 result.deleteCharAt(result.length() - 1);
           }
            result.append("]}}");
            rs.close();
            st.close();

        } catch (Exception e) {
        	System.out.println("AnalysisEJBBean-->getSalecontractCustomerOf-->strSql:" + strSql);
            e.printStackTrace();
            throw new EJBException(e);
        }finally{
			try {
				if(connUsr != null)
					manager.freeConnection("usr" + tenantID, connUsr);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		return result;
    }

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
		// Builds the stock-out detail page. The header is written first, then rows are fetched and
		// the cell in the stock-out number column becomes a link.
		StringBuffer strXML = new StringBuffer("");
		DBManipulation1 dbManipulation = null;
		HashMap hm = new HashMap();
		try {
			tenantID = Utils.getTenantID(tenantID);
			// The module number selects the Stockoutqry column configuration when none is given.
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
				Date dates = new Date(end - 365 * 24 * 3600 * 1000l); // 转换为标准时间对象
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);

			}
			// 是否系统管理员标识
			String sysflag = "N";
			// 系统管理员
			Vector vt = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"systemadmin", Character.valueOf('U'));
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
			// Page size comes from pageCount, then the user's default option, then 20.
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
			// Form values are echoed through String.valueOf, so a null filter shows as the text
			// "null".
			strXML.append("<item name=\"bdate\">" + Utils.specialCharForXml(bdate) + "</item>");
			strXML.append("<item name=\"edate\">" + Utils.specialCharForXml(edate) + "</item>");
			strXML.append("<item name=\"selloutdnum\">" + Utils.specialCharForXml(String.valueOf(selloutdnum)) + "</item>");
			strXML.append("<item name=\"contractnum\">" + Utils.specialCharForXml(String.valueOf(contractnum)) + "</item>");
			strXML.append("<item name=\"gesnam\">" + Utils.specialCharForXml(String.valueOf(gesnam)) + "</item>");
			strXML.append("<item name=\"gesnum\">" + Utils.specialCharForXml(String.valueOf(gesnum)) + "</item>");
			strXML.append("<item name=\"goonam\">" + Utils.specialCharForXml(String.valueOf(goonam)) + "</item>");
			strXML.append("<item name=\"goonum\">" + Utils.specialCharForXml(String.valueOf(goonum)) + "</item>");
			String flag = "N";
			Vector v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,
					"watalltrk", Character.valueOf('U'));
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
			ArrayList ausr1 = usrPrmSesEJB.getUsrNamStf(tenantID,
					usr_id);
			String stfnam = ((String) ausr1.get(0)).trim();

			String stfnum = ((String) ausr1.get(1)).trim();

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

			// Column configuration for the stock-out grid. The data method reads the same list, so
			// rows follow the header order.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum,
					"c_qryord", "Y",
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
			ArrayList al = new ArrayList();
			
			// Index of the outbound number column in the header list. Data rows must use the same
			// column order, because the cell at this index becomes the link. If no such column
			// exists it stays -1, so no cell becomes the link.
			int selloutdnumSize = -1;// 出库单号所在列序号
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
				c_length = ((ArrayList) arraylist.get(i)).get(18) == null ? "120"
						: ((ArrayList) arraylist.get(i)).get(18).toString().trim();

				// Only the column named c_selloutdnum becomes the link column.
				if("c_selloutdnum".equals(c_colnum)) {
					selloutdnumSize = i;
				}
				if (c_datatyp.equals("N")) {
					c_datatyp = "int";
				} else {
					c_datatyp = "str";
				}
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
				if (language.equals("en-us")) {
					if (!c_colenam.equals("")) {
						c_colcurnam = c_colenam;
					}
				}
				if ("0".equals(c_length)) {
					c_length = "*";
				}
				// Every column is read-only. The id is the bare configured name, which the data
				// method maps back to a table column when sorting.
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
				// Pack size, price, quantity and amount get totals; the other footer cells stay
				// blank.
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
			// The data is fetched after the header is written, with the resolved page size.
			hm = getStockoutqryForDATA(tenantID, modNum, usr_id, pageCount,
					pageIndex, strorder, colid, bdate, edate,gesnum,gesnam,goonum,goonam,contractnum,selloutdnum);
			if (hm != null) {
				aldata = (ArrayList) hm.get("Record");
			}
			// allCount is an Integer in this data method, not a String as in the sales contract
			// methods.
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
								// The number is escaped before it goes into the anchor, and the
								// whole anchor is escaped again so the markup travels as cell
								// text.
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
			strXML.append("<item name=\"pageCountList\">" + Utils.specialCharForXml(optValue2)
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

			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception ex) {
				System.out.println("AnalysisEJBBean-->getStockoutqryForXML-->关闭连接失败");
			}
		}
	}

	/**
	 * Reads one page of stock-out detail rows whose header status is '3', with configured columns,
	 * filters and sorting. Values are formatted by column and a total count is returned.
	 */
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
		// The paging prefix uses pageCount and pageIndex as passed. For 20 rows on page 2 it reads
		// "select top 20 start at 21 ".
		String strSql = "select top " + pageCount + " start at " + (pageCount * (pageIndex - 1) + 1) + " ";
		String strSql2 = "";
		try {
			dbManipulation = new DBManipulation1("usr", tenantID);
			// Falls back to the Stockoutqry column configuration when no module number is given.
			modNum = Utils.nullToDefault(modNum, "Stockoutqry");
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));
			String flag = "N";
			Vector v = usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", Character.valueOf('U'));
			if (v.contains(usr_id)) {
				flag = "Y";
			}
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
			String precision = optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
			precision = Utils.nullToDefault(precision, "2");
			String qtyision = optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
			qtyision = Utils.nullToDefault(qtyision, "2");
			String c_tblnum = "";
			String c_colnum = "";

			// The same column configuration the XML builder reads.
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "Y",
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");

			colnum_sql = new String[arraylist.size()];
			strcolnums = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {
				c_tblnum = ((ArrayList)arraylist.get(i)).get(11) == null ? "" : ((ArrayList)arraylist.get(i)).get(11).toString()
						.trim();

				c_colnum = ((ArrayList)arraylist.get(i)).get(12) == null ? "" : ((ArrayList)arraylist.get(i)).get(12).toString()
						.trim();

				// Some names map to other columns or lookups: price and quantity read the
				// other-price and other-quantity columns, and the warehouse shows its name.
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

					colnum_sql[i] = "th." + c_colnum;
				} else {
					colnum_sql[i] = "td." + c_colnum;
				}

				// List names drop the "c_" prefix. They choose the formatting below, so a c_price
				// column is formatted as a price.
				strcolnums[i] = c_colnum.substring(2);
			}

			colid = Utils.nullToSpace(colid);
			// Sorting accepts only the listed configured names. Anything else, including an empty
			// colid, sorts by the stock-out number.
			if ("".equals(colid) || "c_selloutdnum".equals(colid)) {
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

			// Only "des" or "dsc" give descending order.
			strorder = Utils.nullToSpace(strorder);
			if ("".equals(strorder)) {
				strorder = " asc";
			} else if (strorder.equals("des") || strorder.equals("dsc")) {
				strorder = " desc";
			} else {
				strorder = " asc";
			}

			String colnums = "";
			// Arrays.toString gives "[a, b]". Dropping the brackets yields "a, b", and a comma is
			// added that the select trims off again below.
			if (colnum_sql.length > 0) {
				colnums = Arrays.toString(colnum_sql).substring(1, Arrays.toString(colnum_sql).length() - 1) + ",";
			}

			// single quotes are doubled so that user input cannot end the SQL string literal
			strwhere += " and th.c_operatdate between '" + String.valueOf(bdate).replace("'", "''")
					+ "' and '" + String.valueOf(edate).replace("'", "''") + "'";

			// selloutdnum must not be null. It matches any stock-out number that contains the
			// text.
			if (!selloutdnum.equals("")) {
				strwhere += " and th.c_selloutdnum like '%" + selloutdnum.replace("'", "''") + "%' ";
			}

			// An exact goods code takes precedence over the goods name search.
			if (!goonum.equals("")) {
				strwhere += " and td.c_goonum='" + goonum.replace("'", "''") + "' ";
			} else if (!goonam.equals("")) {
				strwhere += " and td.c_goonam like '%" + Utils.replaceFuzzy(goonam) + "%' ";
			}

			// The contract number also matches as a substring.
			if (!contractnum.equals("")) {
				strwhere += " and th.c_contractnum like '%" + contractnum.replace("'", "''") + "%' ";
			}

			// The customer number is compared through a subquery on the customer table. The name
			// is used only when the number is empty.
			if (!gesnum.equals("")) {
				strwhere += " and (select c_gesnum from tba_gescod where th.c_gesnum=c_gesnum) = '" + Utils.pasteStr(gesnum) + "'";
			} else if (!gesnam.equals("")) {
				strwhere += " and (select c_gesnam from tba_gescod where th.c_gesnum=c_gesnum) like '%"
						+ Utils.replaceFuzzy(gesnam) + "%'";
			}

			// Drops the final comma from the column list. Rows need a header status of '3' and the
			// order follows the mapped sort column.
			strSql += colnums.substring(0, colnums.length() - 1) + " from tbs_selloutdepoth as th,tbs_selloutdepotd as td "
					+ "where th.c_selloutdnum=td.c_selloutdnum and isnull(th.c_status,'')='3' " + strwhere + " order by"
					+ colid + strorder;
			// Each returned row holds one value per configured column, in select order.
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				ArrayList al = new ArrayList();
				al_Tmp2 = (ArrayList)it.next();
				for (int i = 0; i < al_Tmp2.size(); i++) {
					// Quantity and pack size use the quantity decimals, price and amount use the
					// price decimals, each rounded with the "R" mode.
					if (strcolnums[i].equals("packsize") || strcolnums[i].equals("qty")) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();

						strTmp = Utils.setScale(strTmp, Integer.parseInt(qtyision), "R");
						al.add(strTmp);
					} else if (strcolnums[i].equals("price") || strcolnums[i].equals("amt")) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();

						strTmp = Utils.setScale(strTmp, Integer.parseInt(precision), "R");
						al.add(strTmp);
					} else if (strcolnums[i].equals("operatdate")) {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
						// Keeps the first ten characters, the date part. A value shorter than ten
						// characters makes substring throw, which surfaces as EJBException.
						al.add(strTmp.substring(0, 10));
					} else {
						String strTmp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
						al.add(strTmp);
					}
				}
				al_Tmp3.add(al);
				count++;
			}
			// Counts joined detail rows with the same filters to produce allCount.
			strSql = "select count(*) from tbs_selloutdepoth as th,tbs_selloutdepotd as td where th.c_selloutdnum=td.c_selloutdnum  and isnull(th.c_status,'')='3' "
					+ strwhere;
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
			System.out.println("AnalysisEJBBean-->getStockoutqryForDATA-->strSql:" + strSql);
			System.out.println("AnalysisEJBBean-->getStockoutqryForDATA-->strSql2:" + strSql2);
			e.printStackTrace();
			throw new EJBException(e);
		} finally {

			try {
				// Any exception from closing is ignored, including the case where the helper was
				// never created.
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("Record", al_Tmp3);
		// Stored as an Integer, which the XML builder casts back.
		hm.put("allCount", countAll);
		// List names joined with ", ", for example "selloutdnum, qty".
		hm.put("columns", Arrays.toString(strcolnums).substring(1, Arrays.toString(strcolnums).length() - 1));
		return hm;
	}

	/**
	 * 销售合同统计表
	 */
	public HashMap getSalecontractStatForDATA(HashMap<String, String> hashMap) {
		
		// Map-based data method for the sales contract detail query. It has the same filters and
		// access clause as the positional version, plus a price range. Dates are bound as
		// parameters and custom decimal places are applied.
		String tenantID = hashMap.get("tenantID");
		String modNum = hashMap.get("modNum");//模块号
		String usr_id = hashMap.get("usr_id");
		// A missing pageCount becomes 20 and a missing pageIndex becomes 1. These are parsed
		// outside the try, so a non-numeric value reaches the caller as NumberFormatException.
		int pageCount = Integer.parseInt(Utils.nullToDefault(hashMap.get("pageCount"), "20"));
		int pageIndex = Integer.parseInt(Utils.nullToDefault(hashMap.get("pageIndex"), "1"));
		String strorder = hashMap.get("strorder");
		String colid = hashMap.get("colid");					//排序列名
		String bdate = hashMap.get("bdate");						//开始日期
		String edate = hashMap.get("edate");					//结束日期
		String deptnum = hashMap.get("deptnum");
		String userid = hashMap.get("userid");
		String gesnum = hashMap.get("gesnum");
		String gesnam = hashMap.get("gesnam");
		String goonum = hashMap.get("goonum");
		String goonam = hashMap.get("goonam");
		String contractnum = hashMap.get("contractnum");
		String clsnum = hashMap.get("clsnum");
		String clsnam = hashMap.get("clsnam");
		String cursys = hashMap.get("cursys");
		String compnam = hashMap.get("compnam");
		String priceRangeStart =  hashMap.get("priceRangeStart");
		String priceRangeEnd= hashMap.get("priceRangeEnd");
		String searchCust =  hashMap.get("searchCust");
		HashMap hm = new HashMap();
		ArrayList al_Tmp= new ArrayList();
		Connection connUsr = null;
		String strcolnums []  = null;
		String columns = "";
		int count = 0;
    	StringBuffer strSql = new StringBuffer();
    	StringBuffer strSql2 = new StringBuffer();
    	String flag = "N";
    	String isDsp = "";//验证网页一般参数是否可以查看除业务员以外人员的数据   F-不显示 T-显示
    	String dptadminfalg = "";//部门经理配置
    	String isDspdpt  = "";//判断模块azlmis是否显示部门数据  F-不显示 T-显示
    	String strWhereAcc  = "";//工单跟踪工单权限参数
    	ArrayList alDptcod  = new ArrayList();//保存用户所属部门的数组List
    	String stfnum = "";//保存操作员的工号
    	String stfnam = "";//保存操作员的名称
		String stfnumS = "''";//工单跟踪工单权限参数
		String dptcod = "";//用户部门编码
		try {  
			GesManSesBean gesManSes = new GesManSesBean();
			CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(strCommondbURL, strCommonIP, strCommonUser);
			
			tenantID = Utils.getTenantID(tenantID);
			modNum = Utils.nullToDefault(modNum,"6096");			//模块号  默认 6096
			usr_id = Utils.nullToSpace(usr_id);
			bdate = Utils.nullToSpace(bdate);		 				//开始日期 
			edate = Utils.nullToSpace(edate);						//结束日期
			// With no start date the window is the last 365 days, and edate becomes today.
			if(bdate.equals("")){
				Date date=new Date();
				long end = date.getTime();
				Date dateEnd=new Date(end);
				SimpleDateFormat ffEnd =new SimpleDateFormat("yyyy-MM-dd");
				edate = ffEnd.format(dateEnd);
				Date dates=new Date(end-1000L*60*60*24*365);
				SimpleDateFormat ffs =new SimpleDateFormat("yyyy-MM-dd");
				bdate = ffs.format(dates);
			}
			deptnum = Utils.nullToSpace(deptnum);					// 部门编号
			userid = Utils.nullToSpace(userid);						// 业务员编号
			
			gesnum = Utils.nullToSpace(gesnum);
			gesnam = Utils.nullToSpace(gesnam);
			goonum = Utils.nullToSpace(goonum);	
			goonam = Utils.nullToSpace(goonam);
			clsnum = Utils.nullToSpace(clsnum);
			clsnam = Utils.nullToSpace(clsnam);
			cursys = Utils.nullToSpace(cursys);
			compnam = Utils.nullToSpace(compnam);
			priceRangeStart = Utils.nullToSpace(priceRangeStart);
			priceRangeEnd = Utils.nullToSpace(priceRangeEnd);
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));	//每页条目数  默认20
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));		//页号  默认 1
			contractnum = Utils.nullToSpace(contractnum);			// 合同号
			strorder = Utils.nullToSpace(strorder);	
			searchCust = Utils.nullToSpace(searchCust);
			// 定义默认排序 升降顺序
			colid = Utils.nullToSpace(colid);
			// The sort mapping matches the positional data method: expression columns sort by
			// their alias.
			if("".equals(colid)){
				colid = " sh.c_subdate desc,sh.c_contractnum";
			}else{
				if(colid.equals("rg.c_regnam")){
					colid= " c_regnam";
				}else if(colid.equals("sh.c_subdate")){
					colid= " subdate";
				}else if(colid.equals("sd.c_shipdate")){
					colid= " c_shipdate";
				}else if(colid.equals("sd.c_weicaigou")){
					colid= " c_weicaigou";
				}else if(colid.equals("sh.c_overrate")){
					colid= " c_overrate";
				}else if(colid.equals("sh.c_commisionrate")){
					colid= " c_commisionrate";
				}else if(colid.equals("sh.c_prepayrate")){
					colid= " c_prepayrate";
				}else if(colid.equals("sh.c_createdate")){
					colid= " c_createdate";
				}else if(colid.equals("sh.c_shipdate")){
					colid= " shipdateAll";
				}else if(colid.equals("cl.c_agiorate")){
					colid= " c_agiorate";
				}else if(!colid.matches("[\\w.]+")){//排序列名只允许字母、数字、下划线和点
					colid= " sh.c_subdate desc,sh.c_contractnum";
				}
			}
			strorder = Utils.nullToSpace(strorder);	
			if("".equals(strorder)){
				strorder = " asc";
			}else{
				if(strorder.equals("des")||strorder.equals("dsc")){
					strorder = " desc";
				}else{
					strorder = " asc";
				}
			}
			
			StringBuffer strWhere = new StringBuffer();
			
			//查询全部权限
			Vector v =usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",Character.valueOf('U'));//从权限明细表   //验证是否拥有查看全部数据权限
			// Membership in watalltrk removes every access restriction.
			if(v.contains(usr_id)){
				flag = "Y";
			}
			
			//部门管理员
			dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");//验证是部门管理员还是销售模式Ｔ－部门管理员
			dptadminfalg = Utils.nullToDefault(dptadminfalg, "");
			//小数点位数设置读取
			String precision = optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
			precision = Utils.nullToDefault(precision, "2");
			
			String qtyision = optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
			qtyision = Utils.nullToDefault(qtyision, "2");
			
			String isolate = optSesEJB.getOptVal(tenantID, "GESTRKORDBYSALEFLG");
			
			Vector vectorModprm = usrPrmSesEJB.getModprm(usr_id, "T0105", tenantID);
			String amtflag = "";
			if(0 < vectorModprm.size() && null != vectorModprm){
				isDsp = vectorModprm.get(5).toString();//是否显示数据权限
				if (isDsp == null) {
					isDsp = "";
				}
				isDspdpt = vectorModprm.get(2).toString();//是否显示部门权限数据权限
				isDspdpt = Utils.nullToDefault(isDspdpt, "");
				amtflag = vectorModprm.get(8).toString();
				amtflag = Utils.nullToDefault(amtflag, "");
			}
			
			
			HashMap hmDptcod = new HashMap();//保存部门经理信息的HashMap
			
			//取出用户对应的相关信息
			List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
			// Finds the user's name and staff number in the flat active-user list. If the user is
			// absent both stay empty.
			for(int m=0;m<ausr.size();m+=4){
				if(((String)ausr.get(m)).equals(usr_id)){
					//根据用户名获得该用户名称
					stfnam = ((String)ausr.get(m+1)).trim();//保存操作员的名称
					//根据用户名获得该用户工号
					stfnum = ((String)ausr.get(m+2)).trim();//保存操作员的工号
					break;
				}
			}
			//根据用户名得到部门编码
			Vector vectorDptcod = entUsrSes.getDptNumAndNamViaStfNum("", stfnum);
			if (null != vectorDptcod && 0 < vectorDptcod.size()) {
				dptcod = (String) vectorDptcod.get(0);//根据用户名得到部门编码
			}
			dptcod = Utils.nullToDefault(dptcod, "");
			//部门管理员
			if(dptadminfalg.equals("M")){
				//如果制定操作员属于部门经理,返回经理字符串,如果不属于，返回非部门经理
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
				
			}
			if(!bdate.equals("")){//开始日期不能为空
				// bdate is never empty here, so this clause and its two placeholders are always
				// present. Both queries below bind exactly two parameters.
				strWhere.append(" and (sh.c_subdate between ? and ? or sh.c_subdate = '1900-01-01')");//日期作为参数传入	
			}
			//业务员通过部门找
			if(!deptnum.equals("")){
				String strStfnumTemp =  entUsrSes.getStfcode(deptnum, ausr);
				if(strStfnumTemp.equals("")) strStfnumTemp = "''";//部门下没有人员
				
				// The department's staff list goes straight into IN (...).
				strWhere.append(" and sh.c_stfnum in ("+strStfnumTemp+")");
			}
			if(!userid.equals("")){
				// Filter values are passed through pasteStr before being quoted.
				userid = Utils.pasteStr(userid);
				strWhere.append(" and sh.c_stfnum = '" + userid+"'");
			}
			if(!gesnum.equals("")){
				gesnum = Utils.pasteStr(gesnum);
				strWhere.append(" and sh.c_gesnum = '" + gesnum+"'");
			}else{ 
				if(!gesnam.equals("")){
					strWhere.append(" and sh.c_gesnam like '%" + Utils.replaceFuzzy(gesnam) + "%'");
				}
			}
			
			if(!goonum.equals("")){	
				String goonums[] = null;
				if(goonum.contains(",")){
					goonums = goonum.split(",");
					strWhere.append(" and ( ");
					for(int i=0;i<goonums.length;i++){
						if(i!=0){
							strWhere.append(" or ");
						}
						strWhere.append(" sd.c_goonum = '" + Utils.pasteStr(goonums[i]) + "'");
					}
					strWhere.append(" ) ");
				}else{
					goonum = Utils.pasteStr(goonum);
					strWhere.append(" and sd.c_goonum = '" + goonum+"'");
				}
			}else{
				if(!goonam.equals("")){
					String goonams[] = null;
					if(goonam.contains(",")){
						goonams = goonam.split(",");
						strWhere.append(" and ( ");
						for(int i=0;i<goonams.length;i++){
							if(i!=0){
								strWhere.append(" or ");
							}
							strWhere.append(" (sd.c_gooname like '%" + Utils.replaceFuzzy(goonams[i]) + "%' or sd.c_gooengname like '%" + Utils.replaceFuzzy(goonams[i]) + "%') ");
						}
						strWhere.append(" ) ");
					}else{
						strWhere.append(" and (sd.c_gooname like '%" + Utils.replaceFuzzy(goonam) + "%' or sd.c_gooengname like '%" + Utils.replaceFuzzy(goonam) + "%')");
					}
				}
			}
			
			if(!contractnum.equals("")){//订单号
				contractnum = Utils.pasteStr(contractnum);
				strWhere.append(" and sh.c_contractnum = '" + contractnum+"'");
			}
			if(!clsnum.equals("")){  //货类编码
				String clsnums[] = null;
				if(clsnum.contains(",")){
					clsnums = clsnum.split(",");
					strWhere.append(" and ( ");
					for(int i=0;i<clsnums.length;i++){
						if(i!=0){
							strWhere.append(" or ");
						}
						strWhere.append(" sd.c_clsnum = '"  + Utils.pasteStr(clsnums[i]) + "'");
					}
					strWhere.append(" ) ");
				}else{
					clsnum = Utils.pasteStr(clsnum);
					strWhere.append(" and sd.c_clsnum = '" + clsnum+"'");
				}
			}else{
				if(!clsnam.equals("")){ //货类名称
					String clsnams[] = null;
					if(clsnam.contains(",")){
						clsnams = clsnam.split(",");
						strWhere.append(" and ( ");
						for(int i=0;i<clsnams.length;i++){
							if(i!=0){
								strWhere.append(" or ");
							}
							strWhere.append(" sd.c_clsnam like '%" + Utils.replaceFuzzy(clsnams[i]) + "%' ");
						}
						strWhere.append(" ) ");
					}else{
						strWhere.append(" and sd.c_clsnam like '%"+ Utils.replaceFuzzy(clsnam) + "%' ");
					}
				}
			}
			
			if(!cursys.equals("")){
				cursys = Utils.pasteStr(cursys);
				strWhere.append(" and sh.c_cursys = '" + cursys+"'");
			} 
			
			if(!compnam.equals("")){//公司编号
				compnam = Utils.pasteStr(compnam);
				strWhere.append(" and sh.c_compnum = '" + compnam+"'");
			}
			// Price bounds are quoted and compared with sd.c_otherprice. Each applies only when
			// non-empty.
			if(!"".equals(priceRangeStart)){//价格范围 低
				priceRangeStart = Utils.pasteStr(priceRangeStart);
				strWhere.append(" and sd.c_otherprice >= '" + priceRangeStart+"'");
			}
			if(!"".equals(priceRangeEnd)){//价格范围 高
				priceRangeEnd = Utils.pasteStr(priceRangeEnd);
				strWhere.append(" and sd.c_otherprice <= '" + priceRangeEnd+"'");
			}

			
			
			//自定义字段模糊查询
			if (StringUtils.isNotBlank(searchCust)) {
				JSONObject j = new JSONObject(searchCust);
				Iterator iterator = j.keys();

				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					//列名只允许字母、数字和下划线
					if (!key.matches("\\w+")) {
						continue;
					}
					// Values go through pasteStr here, whereas the other like filters use
					// replaceFuzzy.
					String value = Utils.pasteStr(j.getString(key));
					strWhere.append(" and isnull(sd." + key + ",'') like '%" + value + "%'");
				}
			}
			
			//模块自定义显示属性
			ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_qryord","Y"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
			
			String c_tblnum = "";//表编号
			String c_colnum = "";//列编号
			String colnum_sql[] = new String[arraylist.size()];
			int mi = 0;
			// Three spare slots for the trailing fields and three for the extra picture slots.
			strcolnums = new String[arraylist.size()+6];
			
			for(int i = 0;i < arraylist.size();i++){
				c_tblnum = ((ArrayList)arraylist.get(i)).get(11)==null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim(); //获取表编号
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim(); //获取列编号
				
				if(c_colnum.equals("c_subdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
				}else if(c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontractd")){
					colnum_sql[i] = "DATEFORMAT(sd.c_shipdate,'YYYY-MM-DD') as c_shipdate";
				}else if(c_colnum.equals("c_regnam")){
					colnum_sql[i] = "(select rg.c_regnam from ta_regset as rg where rg.c_regnum = (select gs.c_reg from tba_gescod as gs where gs.c_gesnum = sh.c_gesnum)) as c_regnam";
				}else if(c_colnum.equals("c_weicaigou")){
					colnum_sql[i] = "isnull(sd.c_otherqty,0)-isnull(sd.c_onqty,0) as c_weicaigou";
				}else if(c_colnum.equals("c_overrate")){  // 货值比例
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_overrate,2))*100 as c_overrate";
				}else if(c_colnum.equals("c_commisionrate")){
					colnum_sql[i] = "round(sh.c_commisionrate*100,2) as c_commisionrate";
				}else if(c_colnum.equals("c_prepayrate")){  // 订金比例
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_prepayrate,2))*100 as c_prepayrate";
				}else if(c_colnum.equals("c_createdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_createdate,'YYYY-MM-DD') as c_createdate";
				}else if(c_colnum.equals("c_amt")&&c_tblnum.equals("tbt_salecontracth")){ //合计金额
					colnum_sql[i] = "sh.c_amt";
					c_colnum = "c_amtAll";
				}else if(c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdateAll";
					c_colnum = "c_shipdateAll";
				}else if(c_colnum.equals("c_agiorate")&&c_tblnum.equals("tbt_costcalculator")){
					colnum_sql[i] =  "convert(numeric(8,2),round(cl.c_agiorate,2))*100 as c_agiorate";
				}else if(c_colnum.equals("c_remark")&&c_tblnum.equals("tbt_salecontractd")){
					c_colnum = "c_remarkDetail";
					colnum_sql[i] =  "sd.c_remark ";
				}else if(c_colnum.equals("c_compnam")&&c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] =  "(select tb.c_compnam from tbt_exportincinfo as tb where tb.c_compnum=sh.c_compnum)as c_compnam ";
				}else if(c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "sh."+c_colnum;
				}else{
					colnum_sql[i] = "sd."+c_colnum;
				}
				if(c_colnum.equals("c_pic")){
					strcolnums[i+mi] = c_colnum.substring(2).trim();
					strcolnums[i+mi+1] = "pic2";
					strcolnums[i+mi+2] = "pic3";
					strcolnums[i+mi+3] = "pic4";
					mi = 3;
				}else{
					strcolnums[i+mi] = c_colnum.substring(2);
				}
			}
			strcolnums[arraylist.size()+mi] = "stfnam";
			strcolnums[arraylist.size()+mi+1] = "mark";
			strcolnums[arraylist.size()+mi+2] = "sidemark";
		
			connUsr = manager.getConnection("usr", tenantID);  //打开USR数据库
			String colnums = ""; 
			if(colnum_sql.length > 0){
				colnums = Arrays.toString(colnum_sql).substring(1,Arrays.toString(colnum_sql).length()-1)+",";
			}

			// Same access rules as the positional data method: full access, 'T' mode and 'M' mode.
			// Any other mode adds no clause.
			if ("Y".equals(flag) || "T".equals(isDsp)) {
				strWhereAcc    = "";
			} else if ("T".equals(dptadminfalg)) {// 部门管理员配置 
				if ("".equals(isDspdpt)) { //先判断模块azlmis是否显示部门数据  F-不显示 T-显示 
					//显示个人数据
					if ("Y".equals(isolate)) {
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanNameTmp = gesManSes.getUsrAloneGesById("", strJosn);
						String aloneGes = "";
						if(!gesmanNameTmp.isEmpty()){
							Iterator itA = gesmanNameTmp.iterator();
							while (itA.hasNext()) {
								String gesnumTmp = itA.next().toString().trim();
								aloneGes += "'"+gesnumTmp+"',";
							}
							
							if(aloneGes.length()>0){
								aloneGes= aloneGes.substring(0, aloneGes.length()-1);
							}
						}
						if(!"".equals(aloneGes.trim())){
							aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						}
						
						strWhereAcc = " and (sh.c_stfnum='"+usr_id+"' or sh.c_followman='"+stfnum+"' " + aloneGes + ")";
					} else if ("N".equals(isolate)) {
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
						String strIn = "";
						if(!gesmanName.isEmpty()){
							Iterator it = gesmanName.iterator();
							while (it.hasNext()) {
								String gesnumTmp = it.next().toString().trim();
								strIn += "'"+gesnumTmp+"',";
							}
							
							if(strIn.length()>0){
								strIn= strIn.substring(0, strIn.length()-1);
							}
						}
						if(!"".equals(strIn.trim())){
							strIn=" or sh.c_gesnum in ("+strIn+")";
						}
						
						strWhereAcc = " and (sh.c_stfnum='"+usr_id+"' or sh.c_followman='"+stfnum+"' " + strIn + ")";
					}
				} else {
					if ("T".equals( isDspdpt)) {
						//显示个人权限和部门权限数据
						if ("Y".equals(isolate)) {
							String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
							HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn);
							String aloneGes = "";
							if(!gesmanNameA.isEmpty()){
								Iterator itA = gesmanNameA.iterator();
								while (itA.hasNext()) {
									String gesnumA = itA.next().toString().trim();
									aloneGes += "'"+gesnumA+"',";
								}
								
								if(aloneGes.length()>0){
									aloneGes= aloneGes.substring(0, aloneGes.length()-1);
								}
							}
							if(!"".equals(aloneGes.trim())){
								aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
							}
							if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
								stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
							}
							
							strWhereAcc = " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' " + aloneGes + ")";
						} else if ("N".equals(isolate)) {
							String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
							HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
							String strIn = "";
							if(!gesmanName.isEmpty()){
								Iterator it = gesmanName.iterator();
								while (it.hasNext()) {
									String gesnumTmp = it.next().toString().trim();
									strIn += "'"+gesnumTmp+"',";
								}
								
								if(strIn.length()>0){
									strIn= strIn.substring(0, strIn.length()-1);
								}
							}
							if(!"".equals(strIn.trim())){
								strIn=" or sh.c_gesnum in ("+strIn+")";
							}
							
							dptcod = Utils.nullToDefault(dptcod, "");
							if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
								stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
							}
							
							strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' " + strIn + ")";
						}
					} 
				}
			} else if ("M".equals(dptadminfalg)) {//部门管理员配置;获得部门并且得到所有属于该部门的业务员
				if (alDptcod.size() == 0 && !"T".equals(isDspdpt)) {
					if ("Y".equals(isolate)) {
						
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn);
						String aloneGes = "";
						if(!gesmanNameA.isEmpty()){
							Iterator itA = gesmanNameA.iterator();
							while (itA.hasNext()) {
								String gesnumA = itA.next().toString().trim();
								aloneGes += "'"+gesnumA+"',";
							}
							
							if(aloneGes.length()>0){
								aloneGes= aloneGes.substring(0, aloneGes.length()-1);
							}
						}
						if(!"".equals(aloneGes.trim())){
							aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						}
						
						strWhereAcc += " and (sh.c_stfnum='"+usr_id+"' or sh.c_followman='"+stfnum+"' " + aloneGes + ")";
					} else if ("N".equals(isolate)) {
						
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
						String strIn = "";
						if(!gesmanName.isEmpty()){
							Iterator it = gesmanName.iterator();
							while (it.hasNext()) {
								String gesnumTmp = it.next().toString().trim();
								strIn += "'"+gesnumTmp+"',";
							}
							
							if(strIn.length()>0){
								strIn= strIn.substring(0, strIn.length()-1);
							}
						}
						if(!"".equals(strIn.trim())){
							strIn=" or sh.c_gesnum in ("+strIn+")";
						}
						
						strWhereAcc += " and (sh.c_stfnum='"+usr_id+"' or sh.c_followman='"+stfnum+"' " + strIn + ")";
					}
				} else if (alDptcod.size() > 0) {
					if ("Y".equals(isolate)) {
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn);
						String aloneGes = "";
						if(!gesmanNameA.isEmpty()){
							Iterator itA = gesmanNameA.iterator();
							while (itA.hasNext()) {
								String gesnumA = itA.next().toString().trim();
								aloneGes += "'"+gesnumA+"',";
							}
							
							if(aloneGes.length()>0){
								aloneGes= aloneGes.substring(0, aloneGes.length()-1);
							}
						}
						if(!"".equals(aloneGes.trim())){
							aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						}
						boolean conDpt = false;
						for (int i = 0; i < alDptcod.size(); i++) {
							String pdCode = ((ArrayList) alDptcod.get(i)).get(0).toString().trim();
							String strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);
							if (strStfnumTemp != null && !strStfnumTemp.equals("")) {
								stfnumS += ("," + strStfnumTemp);
							}
							int nI = stfnumS.indexOf(usr_id);
							if (nI == -1) {
								stfnumS += ("," + "'" + usr_id + "'");//获取所属部门经理的集合包括自己
								conDpt = true;
							}
						}
						if ("T".equals(isDspdpt) && conDpt) {
							dptcod = Utils.nullToDefault(dptcod, "");
							if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
								stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
							}
						}
						strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+ " " + aloneGes + ")";
					} 
					if ("N".equals(isolate)) {
						boolean conDpt = true;
						for (int i = 0; i < alDptcod.size(); i++) {
							String pdCode = ((ArrayList) alDptcod.get(i)).get(0).toString().trim();
							String strStfnumTemp = entUsrSes.getStfcode(pdCode,ausr);
							if (strStfnumTemp != null && !strStfnumTemp.equals("")) {
								if (usr_id.equals(strStfnumTemp)) {
									conDpt = false;
								}
							}
						}
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
						String strIn = "";
						if(!gesmanName.isEmpty()){
							Iterator it = gesmanName.iterator();
							while (it.hasNext()) {
								String gesnumTmp = it.next().toString().trim();
								strIn += "'"+gesnumTmp+"',";
							}
							
							if(strIn.length()>0){
								strIn= strIn.substring(0, strIn.length()-1);
							}
						}
						if(!"".equals(strIn.trim())){
							strIn=" or sh.c_gesnum in ("+strIn+")";
						}
						
						if ("T".equals(isDspdpt) && conDpt) {
							dptcod = Utils.nullToDefault(dptcod, "");
							if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
								stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
							}
							
							strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' " + strIn + ")";
						} else {
							strWhereAcc += " and (sh.c_stfnum='"+usr_id+"' or sh.c_followman='"+stfnum+"' " + strIn + ")";
						}
					}
				} else if ("T".equals(isDspdpt)) {
					// 用户部门不存在或者用户不是部门经理，都需要显示当前用户的数据
					// 显示个人权限和部门权限数据
					if ("Y".equals(isolate)) {
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanNameA = gesManSes.getUsrAloneGesById("", strJosn);
						String aloneGes = "";
						if(!gesmanNameA.isEmpty()){
							Iterator itA = gesmanNameA.iterator();
							while (itA.hasNext()) {
								String gesnumA = itA.next().toString().trim();
								aloneGes += "'"+gesnumA+"',";
							}
							
							if(aloneGes.length()>0){
								aloneGes= aloneGes.substring(0, aloneGes.length()-1);
							}
						}
						if(!"".equals(aloneGes.trim())){
							aloneGes=" or sh.c_gesnum in ("+aloneGes+")";
						}
						
						if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
							stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
						}
						
						strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' " + aloneGes + ")";
					} else if ("N".equals(isolate)) {
						String strJosn = "[{\"usrid\":\""+usr_id+"\"}]";
						HashSet gesmanName = gesManSes.getGesnumByUsrid("", strJosn);
						String strIn = "";
						if(!gesmanName.isEmpty()){
							Iterator it = gesmanName.iterator();
							while (it.hasNext()) {
								String gesnumTmp = it.next().toString().trim();
								strIn += "'"+gesnumTmp+"',";
							}
							
							if(strIn.length()>0){
								strIn= strIn.substring(0, strIn.length()-1);
							}
						}
						if(!"".equals(strIn.trim())){
							strIn=" or sh.c_gesnum in ("+strIn+")";
						}
						
						if (!dptcod.equals("") && !entUsrSes.getStfcode(dptcod, ausr).trim().equals("")) {
							stfnumS += ("," + entUsrSes.getStfcode(dptcod, ausr));
						}
						
						strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+strIn+")";
					}
				} 
			}
			
			strSql= strSql.append("select top "+pageCount+" start at "+(pageCount*(pageIndex-1)+1))
						.append(colnums+"sh.c_stfnam,sh.c_mark,sh.c_sidemark from ")
						.append("tbt_salecontracth as sh,tbt_salecontractd as sd ")
						.append(",tbt_costcalculator as cl ")
						.append("where sd.c_contractnum = sh.c_contractnum and cl.c_type='C' and cl.c_billno=sh.c_contractnum ")
						.append(strWhere+strWhereAcc)
						.append(" and sh.c_status not in('0','1','3','4') order by ")
						.append(colid+strorder+",sd.c_seqno");
			// The scrollable result set lets rs.last() report the page's row count.
			PreparedStatement st = connUsr.prepareStatement(strSql.toString(), ResultSet.TYPE_SCROLL_SENSITIVE,   
		            ResultSet.CONCUR_READ_ONLY);
			// Binds the start and end dates to the two placeholders in the date clause.
			st.setString(1, bdate);
			st.setString(2, edate);
			ResultSet rs = st.executeQuery();
			String strTmp = "";
			ArrayList al_Tmp2 = null;
			int j=0;
			HashMap hmm =new HashMap();
			// Custom formulas for T0105_edit. Values are decimal places keyed by "dc_" plus the
			// list name.
			hmm = modSes.getCustomFormulasByModnum(tenantID ,"T0105_edit");//自动取出的定制化数据
			
			while(rs.next()){
				al_Tmp2 = new ArrayList();
				j=0;
				for(int i = 0;i < (arraylist.size()+3+mi);i++){
					strTmp = rs.getString(j+1);
					strTmp = (strTmp==null?"":strTmp.trim());
					String goonum_ = rs.getString("c_goonum")==null?"":rs.getString("c_goonum").trim();
					//检查公共图地址中货号是否有相同图片
					String strImg = codSetSesF.getOneGooImg(goonum_);
					strImg = (strImg==null?"":strImg);
					
					String contractnum_ = rs.getString("c_contractnum")==null?"":rs.getString("c_contractnum").trim();
					// For example, otherqty looks up "dc_otherqty". Renamed columns use their new
					// name, so the header amount looks up "dc_amtAll".
					String decimalplaces = (String)hmm.get("dc_"+strcolnums[i]);
					if(strcolnums[i].equals("otherprice")){	
						al_Tmp2.add(Utils.setScale(strTmp,Integer.parseInt(precision),"R"));
					}else if(strcolnums[i].equals("otherqty")){	// 数量小数点位数控制
						al_Tmp2.add(Utils.setScale(strTmp,Integer.parseInt(qtyision),"R"));
					}else if(strcolnums[i].equals("shipdate")||strcolnums[i].equals("shipdateAll")){
						strTmp = strTmp.equals("1900-01-01") ? "" : strTmp;
						al_Tmp2.add(strTmp);
					}else if(strcolnums[i].equals("subdate")){
						strTmp = strTmp.equals("1900-01-01") ? "" : strTmp;
						al_Tmp2.add(strTmp);
					}else if(strcolnums[i].equals("status")){  
						if("A".equals(strTmp)) strTmp = "3";
						else if("B".equals(strTmp)) strTmp = "4";
						else if("C".equals(strTmp)) strTmp = "9";
						switch (Integer.parseInt(strTmp)) {						//合同状态
							case 0: strTmp = "作废";break; 
							case 1: strTmp =  "录入";break;
							case 2: strTmp =  "确认";break;
							case 3: strTmp =  "待审批";break;
							case 4: strTmp =  "审批退回";break;
							case 5: strTmp =  "出运完成";break;
							case 6: strTmp =  "审批通过";break;
							case 7: strTmp =  "未执行";break;
							case 8: strTmp =  "部分出运";break;
							case 9: strTmp =  "修改中";break;
							default: strTmp = "录入";
						}
						al_Tmp2.add(strTmp);
					}else if(strcolnums[i].equals("pic")){
						String img1="";
						String img2="";
						String img3="";
						String img4="";
						String imgpathsign="";//图片存在方式:D-表示图片存在DB
						optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");
						if(!strTmp.trim().equals("")){ //c_pic 图片col 
							if(!strTmp.equals("1")){ //打印的是合同号_货号下的图片,强制显示得是合同号_货号下面的
								String[] strA=strTmp.split(";");
								for(int ii=0;ii<strA.length;ii++){
									if(ii==0){
										img1 = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+strA[ii];
									}else if(ii==1){
 
										img2 = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+strA[ii];
									}else if(ii==2){
										img3 = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+strA[ii];
									}else if(ii==3){
										img4 = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+strA[ii];
									}
								} 
							}else{
								if(!strImg.equals("")){
									imgpathsign = codSetSesF.getGooimgPathSign(goonum_);
									imgpathsign = (imgpathsign==null?"":imgpathsign.trim());
									String srcPath = "";
									String path = "";
									String ext = "";
									
									String[] strA=strImg.split(";");
									ext = (strA[0].substring(strA[0].lastIndexOf(".")+1,strA[0].length()));
									ext = (ext==null?"":ext.trim());
									ext = ext.toLowerCase();
									if(ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("gif")||ext.equalsIgnoreCase("png")||ext.equalsIgnoreCase("bmp")){
										if(imgpathsign.equals("D")){//图片存在DB
											for(int jj = 0;jj < strA.length;jj++){
												if(jj==0){
													img1="/enterdoc/goocodimg/"+goonum_+"/"+strA[0];
												}
												if(jj==1){
													img2="/enterdoc/goocodimg/"+goonum_+"/"+strA[1];
												}
												if(jj==2){
													img3="/enterdoc/goocodimg/"+goonum_+"/"+strA[2];
												}
												if(jj==3){
													img4="/enterdoc/goocodimg/"+goonum_+"/"+strA[3];
												}
											}
										}else{ //图片存在服务器
											path = EntSys.getJbossPath()+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
							 				for(int jj = 0;jj < strA.length;jj++){
								 				srcPath = path+strA[jj];
								 				File srcFile = new File(srcPath);
												if(srcFile.exists()){
													if(jj==0){
														img1="/enterdoc/goocodimg/"+goonum_+"/"+strA[0];
													}
													if(jj==1){
														img2="/enterdoc/goocodimg/"+goonum_+"/"+strA[1];
													}
													if(jj==2){
														img3="/enterdoc/goocodimg/"+goonum_+"/"+strA[2];
													}
													if(jj==3){
														img4="/enterdoc/goocodimg/"+goonum_+"/"+strA[3];
													}
												}
							 				}
										}
									}else{
										img1 = "";
									}
								}else{
									img1 = "";
								}
							}
						}
						al_Tmp2.add(img1);
						al_Tmp2.add(img2);
						al_Tmp2.add(img3);
						al_Tmp2.add(img4);
						i+=mi; 
						//不属于系统字段的，为自定义列，需要后台进行小数位数控制，以列命名规则dc_数据库列名为定义小数位，取得不同替换规则
						//例如：自定义字段 one  则采用dc_one 取出值
					}else if(decimalplaces != null){
						//进行转换
						int precision1 = Integer.parseInt(decimalplaces);
						// An empty value is treated as zero and printed with the configured
						// decimals.
						String val = strTmp;
						if(val==null||"".equals(val)){
							val = "0.00";
						}
						val = Utils.specialChar(val);
						String regex = "(\\-|\\+)?[0-9]+\\.?[0-9]*((E|e)(\\-|\\+)[0-9]+)?";
						Pattern pattern = Pattern.compile(regex);
						Matcher matcher = pattern.matcher(val);
						if(matcher.matches()){
						 	BigDecimal bigcost = new BigDecimal(val);
							// ROUND_UP rounds away from zero: 2.001 at two places gives 2.01.
							bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_UP);
							String temp = ".";
							// A zero with seven or more decimal places prints in exponent form,
							// such as "0E-7", so it is replaced by "0." followed by that many
							// zeros.
							if(bigcost.toString().indexOf("0E")!=-1){
								for(int k = 0;k<precision1;k++){
									temp += "0";
								}
								val = "0" + temp;
								al_Tmp2.add(val);
							}else{								
								// The BigDecimal itself is stored. The XML builder writes it
								// through toString.
								al_Tmp2.add(bigcost);
							}
						}else{
							al_Tmp2.add(strTmp);
						}
					}else{
						al_Tmp2.add(strTmp);
					}
					if("pic".equals(strcolnums[i])||"pic2".equals(strcolnums[i])||"pic3".equals(strcolnums[i])){
					}else{
						j++;
					}
				}
				al_Tmp.add(al_Tmp2);
				count++;
			}

			rs.last();
			// The page's row count, replaced by the total from the count query.
			count=rs.getRow();
			
			strSql2 = strSql2.append("select count(sh.c_contractnum) ")
						.append("from tbt_salecontracth as sh,tbt_salecontractd as sd ")
						.append(",tbt_costcalculator as cl ")
						.append("where sd.c_contractnum = sh.c_contractnum and cl.c_type='C' and cl.c_billno=sh.c_contractnum ")
						.append(strWhere+strWhereAcc)
						.append(" and sh.c_status not in('0','1','3','4')");
			
			// The count query carries the same date placeholders, so it binds the same two values.
			PreparedStatement st2 = connUsr.prepareStatement(strSql2.toString());
			st2.setString(1, bdate);
			st2.setString(2, edate);
			ResultSet rs2 = st2.executeQuery();
			if(rs2.next()){
				String strTmp2="";
				strTmp2=rs2.getString(1);
				strTmp2 = Utils.nullToDefault(strTmp2, "0");
				if(strTmp2.equals("")){
					strTmp2 = "0";
				}
				count=Integer.parseInt(strTmp2);
			}
			rs2.close();
			st2.close();
			rs.close();
			st.close();
			for(int idx = 0; idx < strcolnums.length; idx++){
				if(!"".equals(strcolnums[idx]) && strcolnums[idx]!=null){
					columns += ","+strcolnums[idx];
				}
			}
			if(columns.indexOf(",")!=-1){
				columns = columns.substring(1,columns.length());
			}
		} catch (Exception e) {
			System.out.println("AnalysisEJBBean-->getSalecontractStatForDATA-->strSql:"+strSql);
			System.out.println("AnalysisEJBBean-->getSalecontractStatForDATA-->strSql2:"+strSql2);
			e.printStackTrace();
			throw new EJBException(e);
		} finally {
			try {
				// The connection goes back to the pool under "usr" plus the tenant ID.
				if(null != connUsr)manager.freeConnection("usr"+tenantID,connUsr);//运行完之后，释放链接
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		hm.put("Record",al_Tmp);
		hm.put("allCount", String.valueOf(count));
		hm.put("columns",columns);
		return hm;
	}

}
