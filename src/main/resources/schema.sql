-- 租户 usr 库中各查询读取的表（SQL Anywhere），列为查询所用的列

-- 销售合同主表
create table tbt_salecontracth (
  c_contractnum varchar(40) not null primary key,
  c_subdate date,
  c_createdate timestamp,
  c_shipdate date,
  c_stfnum varchar(40),
  c_stfnam varchar(60),
  c_followman varchar(40),
  c_gesnum varchar(40),
  c_gesnam varchar(200),
  c_status varchar(1),
  c_cursys varchar(10),
  c_compnum varchar(40),
  c_amt numeric(18,4),
  c_overrate numeric(8,4),
  c_commisionrate numeric(8,4),
  c_prepayrate numeric(8,4),
  c_mark varchar(400),
  c_sidemark varchar(400)
);

-- 销售合同明细
create table tbt_salecontractd (
  c_contractnum varchar(40) not null,
  c_seqno int not null,
  c_goonum varchar(40),
  c_gooname varchar(200),
  c_gooengname varchar(200),
  c_clsnum varchar(40),
  c_clsnam varchar(100),
  c_otherprice numeric(18,4),
  c_otherqty numeric(18,4),
  c_onqty numeric(18,4),
  c_shipdate date,
  c_remark varchar(400),
  c_pic varchar(400),
  c_filename varchar(400),
  primary key (c_contractnum, c_seqno)
);

-- 成本核算（c_type C：销售合同）
create table tbt_costcalculator (
  c_billno varchar(40) not null,
  c_type varchar(1) not null,
  c_agiorate numeric(8,4),
  primary key (c_billno, c_type)
);

-- 地区
create table ta_regset (
  c_regnum varchar(40) not null primary key,
  c_regnam varchar(100)
);

-- 客户
create table tba_gescod (
  c_gesnum varchar(40) not null primary key,
  c_gesnam varchar(200),
  c_reg varchar(40)
);

-- 公司（开票抬头）
create table tbt_exportincinfo (
  c_compnum varchar(40) not null primary key,
  c_compnam varchar(200)
);

-- 出库单主表
create table tbs_selloutdepoth (
  c_selloutdnum varchar(40) not null primary key,
  c_status varchar(1),
  c_operatdate timestamp,
  c_contractnum varchar(40),
  c_gesnum varchar(40),
  c_wahnum varchar(40)
);

-- 出库单明细
create table tbs_selloutdepotd (
  c_selloutdnum varchar(40) not null,
  c_goonum varchar(40),
  c_goonam varchar(200),
  c_standard varchar(200),
  c_clsnam varchar(100),
  c_packsize numeric(18,4),
  c_packunit varchar(20),
  c_otherprice numeric(18,4),
  c_otherqty numeric(18,4),
  c_unit varchar(20),
  c_amt numeric(18,4),
  c_remark varchar(400)
);

-- 仓库
create table tba_wahset (
  c_wahnum varchar(40) not null primary key,
  c_wahnam varchar(100)
);

-- 用户
create table ta_usrset (
  c_usrid varchar(40) not null primary key,
  c_usrnam varchar(60),
  c_stfnum varchar(40),
  c_dptnum varchar(40),
  c_activeflg varchar(1)
);

-- 部门（c_manager：经理姓名）
create table ta_dptset (
  c_dptnum varchar(40) not null primary key,
  c_dptnam varchar(100),
  c_manager varchar(60)
);

-- 权限组成员（c_type U：用户）
create table ta_prmgrpdtl (
  c_grpnum varchar(40) not null,
  c_type varchar(1) not null,
  c_member varchar(40) not null,
  primary key (c_grpnum, c_type, c_member)
);

-- 用户模块权限（c_prm 每位一项权限，T 为有）
create table ta_usrmodprm (
  c_usrid varchar(40) not null,
  c_modnum varchar(40) not null,
  c_prm varchar(40),
  primary key (c_usrid, c_modnum)
);

-- 系统选项
create table ta_optset (
  c_optnum varchar(40) not null primary key,
  c_optval varchar(400)
);

-- 用户个人设置
create table ta_optusrset (
  c_usrid varchar(40) not null,
  c_optnum varchar(40) not null,
  c_optval varchar(400),
  primary key (c_usrid, c_optnum)
);

-- 模块列属性
create table ta_modcolprp (
  c_modnum varchar(40) not null,
  c_colnum varchar(40) not null,
  c_tblnum varchar(40) not null,
  c_coldftnam varchar(100),
  c_colcurnam varchar(100),
  c_colenam varchar(100),
  c_dsplbl varchar(1),
  c_datatyp varchar(1),
  c_length int,
  c_qryord int,
  c_qryflg varchar(1),
  c_openflg varchar(1),
  primary key (c_modnum, c_tblnum, c_colnum)
);

-- 定制列小数位
create table ta_customformula (
  c_modnum varchar(40) not null,
  c_colnum varchar(40) not null,
  c_decimal int,
  primary key (c_modnum, c_colnum)
);

-- 货币
create table tba_cursys (
  c_cursys varchar(10) not null primary key
);

-- 商品编码图片（c_img 以 ; 分隔，c_imgpathsign D：在档案系统中）
create table tba_goocod (
  c_goonum varchar(40) not null primary key,
  c_img varchar(400),
  c_imgpathsign varchar(1)
);

-- 打印模板
create table ta_doctemplet (
  c_docnum varchar(40) not null primary key,
  c_docnam varchar(100),
  c_creator varchar(60),
  c_createdate date,
  c_editflg varchar(1),
  c_datasource varchar(40),
  c_url varchar(400),
  c_doctype varchar(20)
);

-- 客户负责人（c_aloneflg Y：单独负责）
create table tba_gesman (
  c_gesnum varchar(40) not null,
  c_usrid varchar(40) not null,
  c_aloneflg varchar(1),
  primary key (c_gesnum, c_usrid)
);
