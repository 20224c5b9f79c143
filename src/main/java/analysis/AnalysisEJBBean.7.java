package analysis;

import codsetf.CodSetSesFBean;

import common.db.DBConnectionManager;
import common.utils.Utils;

import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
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
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AnalysisEJBBean{
	
	DBConnectionManager manager = DBConnectionManager.getInstance();
	
	UsrPrmSesEJBBean usrPrmSesEJB = null;				//用户权限
	OptSesEJBBean optSesEJB = null;
	EntUsrSesBean entUsrSes = null;
	ModSesBean modSes = null;
	GesManSesBean gesManSes = null;
	
	String strCommonIP = "";
	String strCommonUser = "";
	String strCommondbURL = "";

	/**
	 * 销售合同统计表
	 */
	public HashMap getSalecontractStatForDATA(HashMap<String, String> hashMap) {
		
		String tenantID = hashMap.get("tenantID");
		String modNum = hashMap.get("modNum");//模块号
		String usr_id = hashMap.get("usr_id");
		int pageCount = Integer.parseInt(hashMap.get("pageCount"));
		int pageIndex = Integer.parseInt(hashMap.get("pageIndex"));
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
			GesManSesBean gesManSes = null;
			gesManSes = new GesManSesBean();
			CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(strCommondbURL, strCommonIP, strCommonUser);
			
			tenantID = Utils.getTenantID(tenantID);
			modNum = Utils.nullToDefault(modNum,"6096");			//模块号  默认 6096
			usr_id = Utils.nullToSpace(usr_id);
			bdate = Utils.nullToSpace(bdate);		 				//开始日期 
			edate = Utils.nullToSpace(edate);						//结束日期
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
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));	//每页条目数  默认20
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));		//页号  默认 1
			contractnum = Utils.nullToSpace(contractnum);			// 合同号
			strorder = Utils.nullToSpace(strorder);	
			searchCust = Utils.nullToSpace(searchCust);
			// 定义默认排序 升降顺序
			colid = Utils.nullToSpace(colid);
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
			Vector v =(Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",new Character('U'));//从权限明细表   //验证是否拥有查看全部数据权限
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
			Vector vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", stfnum);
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
				strWhere.append(" and (sh.c_subdate between '" + bdate + "' and '" +edate + "' or sh.c_subdate = '1900-01-01')");	
			}
			//业务员通过部门找
			if(!deptnum.equals("")){
				String strStfnumTemp =  entUsrSes.getStfcode(deptnum, ausr);
				
				strWhere.append(" and sh.c_stfnum in ("+strStfnumTemp+")");
			}
			if(!userid.equals("")){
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
			Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,   
		            ResultSet.CONCUR_READ_ONLY);
			
			ResultSet rs = st.executeQuery(strSql.toString());
			String strTmp = "";
			ArrayList al_Tmp2 = null;
			int j=0;
			HashMap hmm =new HashMap();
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
							bigcost = bigcost.setScale(precision1, BigDecimal.ROUND_UP);
							String temp = ".";
							if(bigcost.toString().indexOf("0E")!=-1){
								for(int k = 0;k<precision1;k++){
									temp += "0";
								}
								val = "0" + temp;
								al_Tmp2.add(val);
							}else{								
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
			count=rs.getRow();
			
			strSql2 = strSql2.append("select count(sh.c_contractnum) ")
						.append("from tbt_salecontracth as sh,tbt_salecontractd as sd ")
						.append("where sd.c_contractnum = sh.c_contractnum ")
						.append(strWhere+strWhereAcc)
						.append(" and sh.c_status not in('0','1','3','4')");
			
			ResultSet rs2 = st.executeQuery(strSql2.toString());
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
		} finally {
			try {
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
