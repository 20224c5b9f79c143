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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

import trade.baseinfo.CompInfoBean;

/**
 * <p>Title: AnalysisEJBBean</p>
 */

public class AnalysisEJBBean  {

  static Logger log = new Logger();
  UsrPrmSesEJBBean usrPrmSesEJB = null;
  OptSesEJBBean optSesEJB = null;
  EntUsrSesBean entUsrSes = null; 
  ModSesBean modSes = null;
  DocumentSesBean documentSes = null;
  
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
    // This is declared outside the try so the catch can print whatever XML was built before the
    // failure.
    StringBuffer    strXML          = new StringBuffer("");
    DBManipulation1 dbManipulation = null;
    HashMap         hm              = new HashMap();
	
    String[] colnum_sql;
   try	     	
   {
            tenantID = Utils.getTenantID(tenantID);
            search = Utils.nullToSpace(search);
            modNum = Utils.nullToDefault(modNum, "6096");
            dbManipulation = new DBManipulation1("usr",tenantID);
            
          //日期参数为空判断 
    	    bdate = Utils.nullToSpace(bdate);
    	    edate = Utils.nullToSpace(edate);
    	    
            // An empty start date resets both ends of the range, so a supplied end date is
            // replaced by today whenever bdate is empty.
            if(bdate.equals(""))
            { 
                Date date = new Date(); 
                long end = date.getTime(); 
                Date dateEnd = new Date(end); 
                SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
                edate = ffEnd.format(dateEnd); 
                
            	// The default range covers one year back from today. The L on the last factor
            	// makes the product long: 365*24*3600 = 31,536,000 still fits an int, and *1000L
            	// gives 31,536,000,000 ms. Without the L that value would overflow an int.
            	Date dates = new Date(end-365*24*3600*1000L);
                SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
                bdate = ffs.format(dates);
        
            }
            

	        String sysflag = "N";
	        // sysflag marks members of the systemadmin group and is returned in the settings
	        // block.
	        Vector vt = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "systemadmin", Character.valueOf('U'));

	        if (vt.contains(usr_id)){
	            sysflag = "Y";
	        }
            
            Vector vectorModprm;
            
            vectorModprm  = usrPrmSesEJB.getModprm(usr_id,"T0105",tenantID);
             
            String isDsp="";
            String isDspdpt = "";
            String amtflag = "";
            
            // Indexes 2, 5 and 8 of the T0105 permission must exist. With no permission row, all
            // three flags stay empty: the staff branch applies unless the user is in watalltrk,
            // and amount columns are hidden.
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
                   
            // A page size of 0 means the user's default size, falling back to 20.
            if (pageCount == 0) {
                optValue = optSesEJB.getOptUsrSet(tenantID, usr_id, "ROWPERDEFAULTPAG");
                if (optValue == null || optValue.equals(""))
                  optValue = "20";
                else
                    optValue = optValue.trim();
            }else{
                optValue = String.valueOf(pageCount);
            }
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
                     if(Pflag == 0){
                     	stToken2 = new StringTokenizer(optValue2, ";");
                     	optValue = stToken2.nextToken();
                     }
          
            // A non-numeric option value makes parseInt throw. That error is reported through the
            // catch below as an EJBException.
            if (optValue != null) 
              pageCount = Integer.parseInt(optValue);
           
            // Data is fetched with the page size already checked against the allowed list, and
            // that same size is echoed in the settings.
            hm = getSalecontractStatForDATA(tenantID, modNum, usr_id, pageCount, pageIndex, strorder, colid,bdate,edate,
                                      deptnum,userid,gesnum,gesnam,goonum,goonam,contractnum,clsnum,clsnam,cursys,compnam1,searchCust);
          
           int cnt=0;
           // allCount must be present in the result as a numeric String, or the whole call fails
           // through the catch.
           cnt = Integer.parseInt((String)hm.get("allCount"));
           
           strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
           strXML.append("<root>");
           strXML.append("<metadata category=\"page\">");
           strXML.append("<item name=\"title\">订单明细查询</item>");
           strXML.append("</metadata>");
           
          
           strXML.append("<metadata category=\"form\" name=\"base-form\">");  
           // Filter option items are only sent when search is not "Y". Sort order and column id
           // are always sent.
           if (!search.equals("Y")) {  
              
	          strXML.append("<item name=\"bdate\">"+Utils.specialCharForXml(bdate)+"</item>");	            
	          strXML.append("<item name=\"edate\">"+Utils.specialCharForXml(edate)+"</item>");
	        
	          String flag = "N";
	          Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(
	              tenantID, "watalltrk", Character.valueOf('U'));
	          if (v.contains(usr_id)) {
	            flag = "Y";
	          }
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
	
	          ArrayList ausr1 = (ArrayList) usrPrmSesEJB.getUsrNamStf(
	              tenantID, usr_id);
	          String stfnam = ((String) ausr1.get(0)).trim();
	          String stfnum = ((String) ausr1.get(1)).trim();
	          List ausr = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
	
	          CompInfoBean company = new CompInfoBean();
	
	          // 获取所有公司的信息
	          HashMap hms = null;

	          ArrayList ckgs = null;
	          // Each company becomes one compnam option below.
	          hms = company.getAllCompCod(10000, 1);
	          if (hms!=null) {
	          ckgs = (ArrayList) hms.get("partRecord");
	          }
	          
		      Cursys cursys_hm = new Cursys();
				HashMap hmcursys = new HashMap();

				ArrayList alcursys = null;
				hmcursys = cursys_hm.getCursysList();
				if (hmcursys!=null) {
				  alcursys = (ArrayList) hmcursys.get("partRecord");
				}
	          
	          
	          // Members of watalltrk, or users whose T0105 flag at index 5 is "T", get every
	          // department and every active user as filter options.
	          if ("Y".equals(flag) || isDsp.equals("T")) { // 控制查询判断
	              hmDptcod = entUsrSes.getDptmanager(tenantID, "");
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	
	              usrLst = new ArrayList(usrPrmSesEJB
	                  .getUsrLstActive(tenantID));
	              // The active user list is flat, with four entries per user. Only the first two,
	              // id and name, are used here.
	              for (int i = 0; i < usrLst.size(); i = i + 4) {
	                  altmp = new ArrayList();
	                  altmp.add(((String) usrLst.get(i)).trim());
	                  altmp.add(((String) usrLst.get(i + 1)).trim());
	                  usrList.add(altmp);
	              }
	
	          }
	          else if ("M".equals(dptadminfalg)) { // 经理
	              hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	              // The list starts with an empty quoted entry so that each appended entry can
	              // begin with a comma. For example, "''" plus ",'u1'" becomes ",u1" once quotes
	              // are removed at the end, then "u1" after the leading comma is cut.
	              String stfnumS = "''";
	              for (int i = 0; i < alDptcod.size(); i++) {
	                  String strStfnumTemp = entUsrSes.getStfcode(
	                      ((ArrayList) alDptcod.get(i)).get(0).toString()
	                          .trim(), ausr);
	
	                  if (strStfnumTemp != null
	                      && !strStfnumTemp.equals("")) {
	                      stfnumS += "," + strStfnumTemp;
	                  }
	                  int nI = stfnumS.indexOf(usr_id);
	                  // The current user is added at most once, and only when isDspdpt is not "T".
	                  // This check runs only inside the loop, so with no departments the user is
	                  // added through the empty-list fallback below.
	                  if (!isDspdpt.equals("T") && nI ==-1) 
	                  {
	                    stfnumS += "," + "'" + usr_id + "'";
	                  }
	              }
	
	              if (isDspdpt.equals("T")) 
	              {
	                  String dptcod = "";
	
	                  Vector vectorDptcod = null;
	                  if (dptadminfalg.equals("M")) {
	                      vectorDptcod = (Vector) entUsrSes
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
	              stfnumS = stfnumS.replaceAll("'", "");
	              // Nothing was collected (only the starting "''" remained), so the manager sees
	              // just themselves.
	              if ("".equals(stfnumS)) {
	                  altmp = new ArrayList();
	                  altmp.add(usr_id);
	                  altmp.add(stfnam);
	                  usrList.add(altmp);
	              }
	              else {
	                  // Drop the leading comma left by the first appended entry.
	                  stfnumS = stfnumS.substring(1);
	
	                  String[] strtmp = stfnumS.split(",");
	                  for (int k = 0; k < strtmp.length; k++) {
	                      altmp = new ArrayList();
	                      altmp.add(strtmp[k]);
	                      ArrayList al = (ArrayList) usrPrmSesEJB
	                          .getUsrNamStf(tenantID, strtmp[k]);
	                      altmp.add(((String) al.get(0)).trim());
	                      usrList.add(altmp);
	                  }
	              }
	          }
	          else {// 员工
	              hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
	              alDptcod = (ArrayList) hmDptcod.get("Record");
	              
	              altmp = new ArrayList();
	              altmp.add(usr_id);
	              altmp.add(stfnam);
	              usrList.add(altmp);
	          }
	          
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
	          

	          for (int i = 0; i < alDptcod.size(); i++) 
	          {
	              // The department matching deptnum is marked selected so the form keeps the
	              // current filter.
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
	        
	          if(alcursys!=null){
					for(int k=0;k<alcursys.size();k++){
						// Both the value and the label of a currency option are the currency code.
						strXML.append("<item name=\"cursys\" force=\"true\" value=\""
								+ Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0)
								.toString().trim())+"\">"
						        + Utils.replaceCharForXml(((ArrayList) alcursys.get(k)).get(0)
								.toString().trim())+"</item>");
					}
				}
	          
	          
            }
           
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
            String language    = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
            language = Utils.nullToDefault(language, "zh-cn");

	            // Columns come in c_qryord order, limited to open and displayed ones. This order
	            // fixes both the header and the cell order of each row.
	            ArrayList arraylist = modSes.getColPrpViaModNum(tenantID,modNum, "c_qryord","Y"," and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and isnull(c_dsplbl,'')='Y' ");
	            colnum_sql = new String[arraylist.size()];	         
	            ArrayList colnum_sql_al = new ArrayList();
	            int salecontListSize = 0;
 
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
	          // A missing width defaults to 120. A width of "0" becomes "*" just below.
	          c_length = (((ArrayList)arraylist.get(i)).get(18)==null)?"120":((ArrayList)arraylist.get(i)).get(18).toString().trim();
	        
              if(c_datatyp.equals("N"))
 	         	{
	         		c_datatyp="int";
	         	}else{
	         		c_datatyp="str";
	         	}
	          
	          // hideFlag is the inverse of the display flag: "Y" produces hideFlag="false".
	          if(c_dsplbl.equals("Y")){
		         c_dsplbl="false";
		      }else{
		         c_dsplbl="true";
		      }
	          
	          // 隐藏金额和单价
	          if(!amtflag.equals("T"))
	          {
	  	        	if(c_colnum.equals("c_amt") || c_colnum.equals("c_otherprice")){
	  		         c_dsplbl="true";
	  		        }
	  	        }
	          
	          if(language.equals("en-us"))
		         {
		        	 if(!c_colenam.equals(""))
		        	 {
		        		 c_colcurnam=c_colenam;
		        	 }
		         }
	          if("0".equals(c_length)) c_length = "*";
	          
	          // Keep the bare column name by column position. The row loop matches these names
	          // without the table prefix added below.
	          colnum_sql[i] = c_colnum;
		         // The prefixed name becomes the grid column id. The special cases below only
		         // match these exact prefixed forms: the file and picture columns only from the
		         // detail branch, the contract number only from tbt_salecontracth.
		         if(c_tblnum.equals("tbt_salecontracth") ){	//主表
		         	c_colnum = "sh."+c_colnum;
		         }else if(c_tblnum.equals("ta_regset")){
		        	 c_colnum = "rg."+c_colnum;
		         }else if(c_tblnum.equals("tbt_costcalculator")){
		        	 c_colnum ="cl."+c_colnum;
	             }else{
		         	c_colnum = "sd."+c_colnum;
		         }
		        
		        if(c_colnum.equals("sd.c_filename") ){ //显示文件电子档标识
		        	filename_num= i;
		        	strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"imgbtn\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>");
		        }else if(c_colnum.equals("sd.c_pic")){
		        	pic_num=i; 
		        	strXML.append("<column id=\""+c_colnum+"\" hideFlag=\""+c_dsplbl+"\" type=\"img\" width=\""+c_length+"\" sort=\"na\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>");
		        }else if (c_colnum.equals("sd.c_goonum")) {
		        	// The picture column takes four cells in the data row, so any column after it
		        	// sits three positions further along. For example, with the picture at column
		        	// 2 and the goods code at column 5, the goods code is read from data index 8.
		        	// If the picture column comes later or is absent, the column index is used as
		        	// is.
		        	if(i>pic_num && pic_num!=-1){
		        		goonum_num=(i+3);
		        	}else{
		        		goonum_num=i;
		        	}
		          	strXML.append("<column id=\""+c_colnum+"\"  hideFlag=\""+c_dsplbl+"\" type=\"ro\" sort=\""+c_datatyp+"\" width=\""+c_length+"\">"+Utils.specialCharForXml((c_colcurnam.equals(""))?c_coldftnam:c_colcurnam)+"</column>"); 	
		        } else if (c_colnum.equals("sh.c_contractnum")) {
		        	// This uses the same three-cell shift as the goods code above. The contract
		        	// number and goods code read here build the image paths and the imgedit
		        	// arguments for each row.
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
        // There is always at least one comma (from the label), so cutting the last character is in
        // range. With no columns the footer is just the label.
        total_column = total_column.substring(0,total_column.length()-1);
        
           strXML.append("<beforeInit>");
           strXML.append("<call command=\"attachFooter\">");
           strXML.append("<param>"+Utils.specialCharForXml(total_column)+"</param>");
           strXML.append("</call>");
           strXML.append("</beforeInit>");
          
           strXML.append("<settings>");
           strXML.append("<colwidth>px</colwidth>");
           strXML.append("</settings>"); 

           strXML.append("</head>");
           
           ArrayList aldata = null;  
           if (hm != null) aldata = (ArrayList)hm.get("Record");
            
           if (aldata != null) {
                
                for (int i = 0; i < aldata.size(); i++) 
                {                         
                  ArrayList al = (ArrayList) aldata.get(i);
                  if(al!=null)
                  {
                	  
                    // Row ids start at 1.
                    strXML.append("<row id=\"" + String.valueOf(i + 1) +"\">");
                    String pic = "";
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
		                // Pictures stored under the goods-code image folder are flagged "G", all
		                // others "Q". The flag is sent with the row and passed to imgedit.
		                if(((String)pic).indexOf("/enterdoc/goocodimg/")!=-1){
		                	pic_flag = "G"; //来自商品编码
		                	strXML.append("<userdata name=\"pic_path\">G</userdata>");
		                }else{
		                	pic_flag = "Q";
		                	strXML.append("<userdata name=\"pic_path\">Q</userdata>");
		                }
		                strXML.append("<userdata name=\"filename\">"+Utils.specialCharForXml(filename)+"</userdata>");
                    	
                    	
                    	// 图片列占用数据中的 4 列，取值后跳过其后的 3 列
                    	int mi=0;
		                // The picture column fills four cells of the data row, while colnum_sql
		                // has one entry per column. So j indexes the data row and mi indexes the
		                // column list, and mi must advance exactly once per cell written. The
		                // bound leaves out the last three cells of the row.
		                for (int j = 0; j < al.size()-3; j++) {
		                	if (colnum_sql[mi].equals("c_pic")) {	
	                		  	String img = "../images/none_image.gif";
	                		    String tmpstr_sysfilepath;	                		    
	                		    // The file system root is read with the fixed tenant "DBA", not
	                		    // the request tenant.
	                		    tmpstr_sysfilepath = optSesEJB.getOptVal("DBA", "DOCINFFILSYSDFTPTH");
	                		    String imgname="";
	                		    
		                		if(pic.indexOf("/")!=-1){
		                			// The image name is the text after the last slash. A picture
		                			// value without a slash leaves it empty, which shows the
		                			// other.gif placeholder.
		                			imgname = pic.substring(pic.lastIndexOf("/")+1,pic.length()).trim();
		                		}
		                		
		                		if(!pic.trim().equals("")){
			                		if(!imgname.equals("")){
			                			String ext="";
			                			ext = imgname.substring(imgname.lastIndexOf(".")+1,imgname.length());
			                            if(ext==null) ext = "";
			                            
			                			if(pic.indexOf("/enterdoc/goocodimg/")!=-1){
			                				String imgpathsign = codSetSesF.getGooimgPathSign(goonum_); //获取商品编码图片存放路径标记
				                			String path = "";
				                      	    if(imgpathsign == null)
				                      			 imgpathsign = "";
				                      	     else 
				                      	    	 imgpathsign = imgpathsign.trim();
				                      	    // Path sign "D" means the goods image lives in the
				                      	    // document file system under the goods code. Any other
				                      	    // sign means it lives in the application server's
				                      	    // deployment folder.
				                      	    if(imgpathsign.equals("D")){
				                      	    	// The thumbnail name replaces the dot with an
				                      	    	// underscore and adds ".jpg", for example
				                      	    	// "photo.png" becomes "photo_png.jpg".
				                      	    	String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                      	    	path = tmpstr_sysfilepath+ "/goocodimg/"+goonum_+"/";	                      	    	
					                      	    
					                            File srcFile = new File(path + imgname);
					                            // If the source file is missing, the cell keeps the
					                            // none_image placeholder.
					                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum;
					                                thum = new Thumbnail(path, imgname);
					                                // The name returned by resizeFix is used for the
					                                // link, not the name computed above.
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/enterdoc/goocodimg/"+goonum_+"/"+destFilename;	                              
					                            }
				                      	    }else{
			
				                      	    	String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                      	    	path = EntSys.getJbossPath() +"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
					                      	    
					                            File srcFile = new File(path + imgname);
					                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum;
					                                thum = new Thumbnail(path, imgname);
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/entsoft/image/goocodimg/"+destFilename;	                              
					                            }                      	    	
				                      	    }
			                			}else{
			                				// Contract pictures are stored per contract number and
			                				// then per goods code.
			                				String path = tmpstr_sysfilepath+ "/Salecontract/"+contractnum_+"/"+goonum_+"/";
			                				File srcFile = new File(path + imgname);
				                      	    String destFilename = imgname.substring(0, imgname.lastIndexOf("."))+"_"+ext+".jpg";
				                            if (srcFile.exists()) {
					                              File destFile = new File(path + destFilename);
					                              if (!destFile.exists()) // 如果当前目标缩略图已经存在，则不再重新生成
					                              {
					                                Thumbnail thum;
					                                thum = new Thumbnail(path, imgname);
					                                destFilename = thum.resizeFix(94, 94);
					                              }	                              
					                              img = "/enterdoc/Salecontract/"+contractnum_+"/"+goonum_+"/"+destFilename;	                              
					                            }			                				
			                			}
			                		}else{
			                			img = "../image/other.gif";
			                		}                		  
		                		j+=3;
		                		}else{
		                			j+=3;
		                		}   

		                		
		                		if(language.equals("en-us"))
		       		         	{     
            	  
				                // The cell value joins the image path, a label and an imgedit call
				                // with "^" separators. The call carries the image name, origin
				                // flag, goods code and contract number.
				                strXML.append("<cell>"+Utils.specialCharForXml(img+"^view/Modify picture^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")")+ "</cell>");
		       		         	}else{
		       		        
		       		          strXML.append("<cell>"+Utils.specialCharForXml(img+"^查看/修改图片^^^imgedit(\""+imgname+"\",\""+pic_flag+"\",\""+goonum_+"\",\""+contractnum_+"\")")+ "</cell>");
		       		         	}
		       
		                	}else if(colnum_sql[mi].equals("c_filename")){	       
	                			// This cell ignores the row's data value and passes the 1-based
	                			// row id, matching the row id attribute.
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
           
      	 	hmPrint = (HashMap)documentSes.getDocumentTempletList(datasource);
     	      	if (hmPrint!=null) {
     	        alPrint = (ArrayList)hmPrint.get("Record");
     	      	}
     	 	if(alPrint!=null){
     	 		incount = alPrint.size(); 
     	 	}
     	 	// Template details are only filled in when exactly one print template exists.
     	 	// Otherwise they stay empty and incount tells the client how many templates there are.
     	 	if(incount == 1){
     	 		datasource = ((ArrayList)alPrint.get(0)).get(5).toString().trim();
     	 		documentnum = ((ArrayList)alPrint.get(0)).get(0).toString().trim();
     	 		documentname =((ArrayList)alPrint.get(0)).get(1).toString().trim();
     	 		documentype = ((ArrayList)alPrint.get(0)).get(7).toString().trim(); 
     	 		documenturl = ((ArrayList)alPrint.get(0)).get(6).toString().trim();
     	 	}
            strXML.append("<setting>");
            strXML.append("<item name=\"datasource\">"+datasource+"</item>");
            strXML.append("<item name=\"documentnum\">"+documentnum+"</item>");
            strXML.append("<item name=\"documentname\">"+documentname+"</item>");
            strXML.append("<item name=\"documentype\">"+documentype+"</item>");
            strXML.append("<item name=\"documenturl\">"+documenturl+"</item>");
            strXML.append("<item name=\"incount\">"+incount+"</item>");
            strXML.append("<item name=\"pageCount\">"+pageCount+"</item>");
            strXML.append("<item name=\"pageIndex\">"+pageIndex+"</item>");
            strXML.append("<item name=\"pageCountList\">"+optValue2+"</item>");
            strXML.append("<item name=\"sysflag\">"+sysflag+"</item>");
            strXML.append("<item name=\"allCount\">"+String.valueOf(cnt)+"</item>");
            strXML.append("</setting>");
            
            strXML.append("</root>");
           
        }
	    catch (Exception ex)
	    {
	      // Any failure is logged and rethrown as an EJBException, so callers never get a partial
	      // document.
	      System.out.println("AnalysisEJBBean-->getSalecontractStatForXML-->strXML="+strXML);      
	      log.writeLog("ERROR", "", "", "AnalysisEJBBean", "getSalecontractStatForXML", ex.getMessage());
	      String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
	      throw new EJBException(error);
	    }
	    finally 
	    {
	          // The connection opened at the start is released on both success and failure. A
	          // failure to close is only printed, so it does not replace an exception already
	          // thrown.
	          try 
	          {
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
 

}
