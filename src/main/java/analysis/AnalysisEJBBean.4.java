package analysis;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.utils.Utils;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AnalysisEJBBean{     

    DBConnectionManager manager = DBConnectionManager.getInstance();  //连接池管理
    UsrPrmSesEJBBean usrPrmSesEJB = null;  //用户权限
    OptSesEJBBean optSesEJB = null; // 选项管理
    EntUsrSesBean entUsrSes = null;
    GesManSesBean gesManSes=null; 
    String strCommonIP = "";
    String strCommonUser = "";
    String strCommondbURL = "";
	/**
	 * 销售合同 客户统计
	 * @param params
	 */
    public StringBuffer getSalecontractCustomerOf (HashMap<String, String> params){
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
        StringBuffer result=new StringBuffer();
		Connection connUsr = null;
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
        	GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
    		CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(this.strCommondbURL, this.strCommonIP, this.strCommonUser);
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
            contractnum = Utils.nullToSpace(contractnum); // 合同号
            StringBuffer strWhere = new StringBuffer("");

            // 跟单人
            Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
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
            for (int i=0;i<ausr.size();i=i+4){
            	if (((String) ausr.get(i)).equals(usr_id)){
            		stfnam =((String)ausr.get(i+1)).trim();//员工名字
            		stfnum =((String)ausr.get(i+2)).trim();//员工编号
                    break;
                }
            }
            Vector vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", stfnum);
            if (vectorDptcod!=null && vectorDptcod.size()>0) {
     		   dptcod = (String) vectorDptcod.get(0);
     		  
            }
            dptcod = Utils.nullToDefault(dptcod, "");
			if (dptadminfalg.equals("M")) {
				hmDptcod = entUsrSes.getDptmanager(tenantID, stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
				
			}
			if (!bdate.equals("")) 
				strWhere.append(" and (sh.c_subdate between '" + Utils.pasteStr(bdate) + "' and '" + Utils.pasteStr(edate) + "' or sh.c_subdate = '1900-01-01')");
            if (!deptnum.equals("")) {
                String strStfnumTemp = entUsrSes.getStfcode(deptnum, ausr);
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
            if (!"".equals(priceRangeStart)) {// 判断开始价格是否为空
            	strWhere.append(" and sd.c_otherprice >= '" + Utils.pasteStr(priceRangeStart) + "'");
            }
            if (!"".equals(priceRangeEnd)) {// 判断结束价格是否为空
            	strWhere.append(" and sd.c_otherprice <= '" + Utils.pasteStr(priceRangeEnd) + "'");
            }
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
                 					String temp = itA.next().toString();
                 					String gesnumTmp = temp.trim();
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
                  					String temp = it.next().toString();
                  					String gesnumTmp = temp.trim();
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
                     				String temp = itA.next().toString();
                 					String gesnumA = temp.trim();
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
                                String temp = it.next().toString();
                                String gesnumTmp = temp.trim();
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
                     				String temp = itA.next().toString();
                 					String gesnumA = temp.trim();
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
            						String temp = it.next().toString();
                 					String gesnumTmp = temp.trim();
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
            						String temp = itA.next().toString();
            						String gesnumA = temp.trim();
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
            					String pdCode = ((ArrayList)(alDptcod.get(i))).get(0).toString().trim();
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
        						String pdCode = ((ArrayList)(alDptcod.get(i))).get(0).toString().trim();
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
             						String temp = it.next().toString();
                     				String gesnumTmp = temp.trim();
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
            						String temp = itA.next().toString();
            						String gesnumA = temp.trim();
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
            						String temp = it.next().toString();
            						String gesnumTmp = temp.trim();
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
            Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(strSql.toString());
            result.append("{\"allData\":{\"customerData\":[");
            while (rs.next()) {
            	String gesnam_ = rs.getString("gesnam") == null ? "" : rs.getString("gesnam").trim();
                String conut_ = rs.getString("count") == null ? "" : rs.getString("count").trim();
               
                result.append("[\"" + gesnam_+"\",\"" + conut_ + "\"],");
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
}
