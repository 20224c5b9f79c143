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

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AnalysisEJBBean {
	DBConnectionManager manager = DBConnectionManager.getInstance();
    UsrPrmSesEJBBean usrPrmSesEJB = null;
	OptSesEJBBean optSesEJB = null;/*参数设置类*/
	EntUsrSesBean entUsrSes = null;
	ModSesBean modSes = null;
	GesManSesBean gesManSes= null;
	
	String strCommonIP = "";
	String strCommonUser = "";
	String strCommondbURL="";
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
			GesManSesBean gesManSes =null;
			gesManSes= new GesManSesBean();
			CodSetSesFBean codSetSesF = new CodSetSesFBean();
			gesManSes.setService(strCommondbURL, strCommonIP, strCommonUser);
			tenantID = Utils.getTenantID( tenantID  );
			modNum = Utils.nullToDefault( modNum , "6096" );				
			usr_id = Utils.nullToSpace( usr_id );
			bdate = Utils.nullToSpace( bdate );
			edate = Utils.nullToSpace( edate );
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
			pageCount = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageCount), "20"));//每页多少行
			pageIndex = Integer.parseInt(Utils.nullToDefault(String.valueOf(pageIndex), "1"));//当前页
			contractnum = Utils.nullToSpace(contractnum);
			//排序
			strorder = Utils.nullToSpace(strorder);//排序方式
			searchCust = Utils.nullToSpace(searchCust);
			colid = Utils.nullToSpace(colid);	 //获取到Colid的值
			if("".equals(colid)){//排序列名
				colid = " sh.c_subdate desc,sh.c_contractnum";
			}else{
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
				if(strorder.equals("des") || strorder.equals("dsc")){
					strorder = " desc";
				}else{
					strorder = " asc";
				}
			}

			StringBuffer strWhere = new StringBuffer();
			//取得模块功能权限名单
			v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk" , new Character('U'));
			if(v.contains(usr_id)){
				flag="Y";
			}
			//查看是否按部门经理各自查看本部门跟单流水管理
			dptadminfalg=optSesEJB.getOptVal(tenantID, "PURADMINMODE"); 
			dptadminfalg=Utils.nullToDefault(dptadminfalg, "");
			precision=optSesEJB.getOptVal(tenantID, "ITEMPRICEDECDIGITS");
			precision=Utils.nullToDefault(precision, "2");
			qtyision=optSesEJB.getOptVal(tenantID, "ITEMQTYDECDIGITS");
			qtyision=Utils.nullToDefault(qtyision, "2");
			isolate = optSesEJB.getOptVal(tenantID, "GESTRKORDBYSALEFLG");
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
			for (int i = 0; i < ausr.size(); i+=4) {
				if(((String)ausr.get(i)).equals(usr_id)){
					stfnam = ((String)ausr.get(i + 1)).trim();	//跟单人姓名					
					stfnum = ((String)ausr.get(i + 2)).trim();	//跟单人代码
					break;
				}
			}
			//通过跟单人代码来获取一个部门编号
			Vector vectorDptcod = (Vector)entUsrSes.getDptNumAndNamViaStfNum("",stfnum);
			if(vectorDptcod!=null&&vectorDptcod.size()>0){
				dptcod = (String)vectorDptcod.get(0);
			}
			dptcod =Utils.nullToDefault(dptcod, "");
			//按部门经理能够查看本部门所有跟单员流水
			if(dptadminfalg.equals("M")){
				//有跟单权限的人员
				hmDptcod = (HashMap)entUsrSes.getDptmanager(tenantID,stfnam);
				alDptcod = (ArrayList)hmDptcod.get("Record");
			}
			
			if(!bdate.equals("")){
				//日期为1900-01-01的单据也一并查出
				strWhere.append(" and (sh.c_subdate between '").append(Utils.pasteStr(bdate)).append("' and '").append(Utils.pasteStr(edate)).append("' or sh.c_subdate = '1900-01-01')");
			}
			if(!deptnum.equals("")){
				strStfnumTemp = entUsrSes.getStfcode(deptnum,ausr);//部门下的人员的代码
				strWhere.append(" and sh.c_stfnum in (").append(strStfnumTemp).append(")");
			}    
			if(!userid.equals("")){
				strWhere.append(" and sh.c_stfnum = '").append(Utils.pasteStr(userid)).append("'");
			}
			if(!gesnum.equals("")){
				strWhere.append(" and sh.c_gesnum = '").append(Utils.pasteStr(gesnum)).append("'");
			}else{
				if(!gesnam.equals("")){
					strWhere.append(" and sh.c_gesnam like '%").append(Utils.replaceFuzzy(gesnam)).append("%'");
				}
			}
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
			if(!cursys.equals("")){
				strWhere.append(" and sh.c_cursys = '").append(Utils.pasteStr(cursys)).append("'");
			}	
			if(!compnam.equals("")){
				strWhere.append(" and sh.c_compnum = '").append(Utils.pasteStr(compnam)).append("'");
			}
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

			ArrayList arraylist =  (ArrayList) modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord" ,"Y",								
					" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')" +
					" and isnull(c_dsplbl,'')='Y' ");		
			String c_tblnum = "";
			String c_colnum = "";
			String[] colnum_sql = new String[arraylist.size()];
			int mi=0;
			 
			 strCols = new String[arraylist.size()+6];
			for(int i=0;i<arraylist.size();i++){
				c_tblnum = ((ArrayList)arraylist.get(i)).get(11)==null?"":((ArrayList)arraylist.get(i)).get(11).toString().trim();//业务表
				c_colnum = ((ArrayList)arraylist.get(i)).get(12)==null?"":((ArrayList)arraylist.get(i)).get(12).toString().trim();//列号
				
				if(c_colnum.equals("c_subdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_subdate,'YYYY-MM-DD') as subdate";
				}else if (c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontractd")){
					colnum_sql[i] = "DATEFORMAT(sd.c_shipdate,'YYYY-MM-DD') as c_shipdate";
				}else if(c_colnum.equals("c_regnam")){
					colnum_sql[i] = "(select rg.c_regnam from ta_regset as rg where rg.c_regnum = (select gs.c_reg from tba_gescod as gs where gs.c_gesnum = sh.c_gesnum)) as c_regnam";
				}else if(c_colnum.equals("c_weicaigou")){
					colnum_sql[i] = "isnull(sd.c_otherqty,0)-isnull(sd.c_onqty,0) as c_weicaigou";
				}else if(c_colnum.equals("c_overrate")){
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_overrate,2))*100 as c_overrate";
				}else if(c_colnum.equals("c_commisionrate")){
					colnum_sql[i] = "round(sh.c_commisionrate*100,2) as c_commisionrate";
				}else if(c_colnum.equals("c_prepayrate")){
					colnum_sql[i] = "convert(numeric(8,2),round(sh.c_prepayrate,2))*100 as c_prepayrate";
				}else if(c_colnum.equals("c_createdate")){
					colnum_sql[i] = "DATEFORMAT(sh.c_createdate,'YYYY-MM-DD') as c_createdate";
				}else if(c_colnum.equals("c_amt")&&c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "sh.c_amt";
					c_colnum = "c_amtAll";
				}else if (c_colnum.equals("c_shipdate")&&c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "DATEFORMAT(sh.c_shipdate,'YYYY-MM-DD') as shipdateAll";
					c_colnum = "c_shipdateAll";
				}else if (c_colnum.equals("c_agiorate")&&c_tblnum.equals("tbt_costcalculator")){
					colnum_sql[i] = "convert(numeric(8,2),round(cl.c_agiorate,2))*100 as c_agiorate";
				}else if (c_colnum.equals("c_remark") && c_tblnum.equals("tbt_salecontractd")) {
					colnum_sql[i] = "sd.c_remark ";
					c_colnum = "c_remarkDetail";
				}else if (c_colnum.equals("c_compnam") && c_tblnum.equals("tbt_salecontracth")) {
					colnum_sql[i] = "(select tb.c_compnam from tbt_exportincinfo as tb where tb.c_compnum=sh.c_compnum)as c_compnam ";
				}else if(c_tblnum.equals("tbt_salecontracth")){
					colnum_sql[i] = "sh."+c_colnum;
				}else{
					colnum_sql[i] = "sd."+c_colnum;
				}				
				if(c_colnum.equals("c_pic")){//图片占pic、pic2、pic3、pic4四列
					strCols[i+mi] = c_colnum.substring(2).trim();
					strCols[i+mi+1] = "pic2";
					strCols[i+mi+2] = "pic3";
					strCols[i+mi+3] = "pic4";
					mi=3;
				}else{
					strCols[i+mi] = c_colnum.substring(2);
				}
			}	
			strCols[arraylist.size()+mi] = "stfnam";
			strCols[arraylist.size()+mi+1] = "mark";
			strCols[arraylist.size()+mi+2] = "sidemark";
		
			connUsr = manager.getConnection("usr", tenantID);			
			String colnums = "";
			if( colnum_sql.length > 0 ){
				colnums = Arrays.toString(colnum_sql).substring( 1 , Arrays.toString(colnum_sql).length() - 1 )+",";
			}
			//如果是查看所有人员流水(部门经理不管理所有跟单流水者查看所有跟单流水，部门经理能管理则查看本部门流水)
			if("Y".equals(flag) || "T".equals(isDsp)){
				strWhereAcc ="";
			//部门经理管理查看本部门跟单流水
			}else if("T".equals(dptadminfalg)){
				if("".equals(isDspdpt)){//没有查看本部门的权限
					if("Y".equals(isolate)){//查找业务员所对应的客户号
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
						 strWhereAcc += " and (sh.c_stfnum in ("+stfnumS+") or sh.c_followman='"+stfnum+"' "+strIn+")";
					}
				}
			    
			//部门经理管理查看本部门跟单流水
			}else if("M".equals(dptadminfalg)){				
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
			Statement st = connUsr.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );
			rs = st.executeQuery(String.valueOf(strSql));
			while(rs.next()){
				al_Tmp2 = new ArrayList();
				int j = 0;//跳过pic，排版时专用。
				for(int i = 0;i<arraylist.size()+3+mi;i++){				
					String strTmp = rs.getString(j+1);
					strTmp = strTmp==null?"":strTmp.trim();
					String goonum_ = rs.getString("c_goonum")==null?"":rs.getString("c_goonum").trim();
					 strImg = codSetSesF.getOneGooImg(goonum_);
					if(strImg==null){
						strImg="";
					}
					String contractnum_ = rs.getString("c_contractnum")==null?"":rs.getString("c_contractnum").trim();
					//配置opt参数的精度
					if(strCols[i].equals("otherprice")){
						al_Tmp2.add(Utils.setScale(strTmp, Integer.parseInt(precision),"R"));//价格
					}else if(strCols[i].equals("otherqty")){
						al_Tmp2.add(Utils.setScale(strTmp,Integer.parseInt(qtyision),"R"));//数量
					}else if(strCols[i].equals("shipdate")||strCols[i].equals("shipdateAll")){
						al_Tmp2.add(strTmp.equals("1900-01-01")?"":strTmp);
					}else if(strCols[i].equals("subdate")){
						al_Tmp2.add(strTmp.equals("1900-01-01")?"":strTmp);
					}else if(strCols[i].equals("status")){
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
						i +=mi;						
					
					}else{
						al_Tmp2.add(strTmp);
					}
					if("pic".equals(strCols[i]) || "pic2".equals(strCols[i]) || "pic3".equals(strCols[i])){
						//不增加
					}else{
						j++;
					}
				}
				al_Tmp.add(al_Tmp2);
				count++;
			}
			rs.last();
			count = rs.getRow();
			
			strSql2= strSql2.append("select count(sh.c_contractnum) ").
					 append("from ").append("tbt_salecontracth as sh,tbt_salecontractd as sd ").
					 append("where sd.c_contractnum = sh.c_contractnum ").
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
		}finally{
			try {
				if (connUsr != null) {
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
	
}
