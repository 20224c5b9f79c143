-- 示例数据：装入租户 DBA 的替身库（usrDBA），见 README
delete from ta_usrset; delete from ta_dptset; delete from ta_prmgrpdtl; delete from ta_usrmodprm;
delete from ta_optset; delete from ta_optusrset; delete from ta_modcolprp; delete from ta_customformula;
delete from tba_cursys; delete from tbt_exportincinfo; delete from ta_doctemplet; delete from tba_goocod;
delete from tbt_salecontracth; delete from tbt_salecontractd; delete from tbt_costcalculator;
delete from tbs_selloutdepoth; delete from tbs_selloutdepotd; delete from tba_gescod; delete from tba_wahset;

insert into ta_dptset values ('D1', '销售一部', '张三');
insert into ta_usrset values ('u1', '张三', 'S001', 'D1', 'Y'), ('u2', '李四', 'S002', 'D1', 'Y');
insert into ta_prmgrpdtl values ('watalltrk', 'U', 'u1');
insert into ta_usrmodprm values ('u1', 'T0105', 'TTTTTTTTT');
insert into ta_optset values ('ITEMPRICEDECDIGITS', '2'), ('ITEMQTYDECDIGITS', '0');
insert into ta_optusrset values ('u1', 'ROWPERDEFAULTPAG', '10');
insert into tba_cursys values ('CNY'), ('USD');
insert into tbt_exportincinfo values ('C01', '上海进出口公司');
insert into ta_doctemplet values ('P1', '销售合同', 'u1', '2026-01-05', 'Y', '6096', '/print/sale.jsp', 'PDF');
insert into tba_gescod values ('G1', 'ACME Ltd', null), ('G2', 'Globex', null);
insert into tba_wahset values ('W1', '一号仓');

insert into ta_modcolprp (c_modnum, c_qryord, c_tblnum, c_colnum, c_coldftnam, c_colenam, c_datatyp, c_length, c_dsplbl, c_qryflg, c_openflg) values
 ('6096', 1, 'tbt_salecontracth', 'c_contractnum', '合同号', 'Contract', 'C', 120, 'Y', 'Y', 'Y'),
 ('6096', 2, 'tbt_salecontracth', 'c_subdate', '签约日期', 'Date', 'C', 90, 'Y', 'Y', 'Y'),
 ('6096', 3, 'tbt_salecontracth', 'c_gesnam', '客户', 'Customer', 'C', 0, 'Y', 'Y', 'Y'),
 ('6096', 4, 'tbt_salecontractd', 'c_goonum', '货号', 'Goods', 'C', 90, 'Y', 'Y', 'Y'),
 ('6096', 5, 'tbt_salecontractd', 'c_otherprice', '单价', 'Price', 'N', 80, 'Y', 'Y', 'Y'),
 ('6096', 6, 'tbt_salecontractd', 'c_otherqty', '数量', 'Qty', 'N', 80, 'Y', 'Y', 'Y'),
 ('6096', 7, 'tbt_salecontracth', 'c_amt', '金额', 'Amount', 'N', 90, 'Y', 'Y', 'Y'),
 ('6096', 8, 'tbt_salecontracth', 'c_status', '状态', 'Status', 'C', 70, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 1, 'tbs_selloutdepoth', 'c_selloutdnum', '出库单号', 'Outbound No.', 'C', 110, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 2, 'tbs_selloutdepoth', 'c_gesnam', '客户', 'Customer', 'C', 120, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 3, 'tbs_selloutdepotd', 'c_goonum', '货号', 'Goods', 'C', 90, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 4, 'tbs_selloutdepotd', 'c_price', '单价', 'Price', 'N', 80, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 5, 'tbs_selloutdepotd', 'c_qty', '数量', 'Qty', 'N', 80, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 6, 'tbs_selloutdepoth', 'c_operatdate', '出库日期', 'Date', 'C', 90, 'Y', 'Y', 'Y');

insert into tbt_salecontracth (c_contractnum, c_subdate, c_stfnum, c_stfnam, c_gesnum, c_gesnam, c_status, c_cursys, c_compnum, c_amt) values
 ('SC001', '2026-03-01', 'u1', '张三', 'G1', 'ACME Ltd', '2', 'USD', 'C01', 1250),
 ('SC002', '2026-04-15', 'u2', '李四', 'G2', 'Globex', '6', 'USD', 'C01', 300),
 ('SC003', '2026-05-20', 'u1', '张三', 'G1', 'ACME Ltd', '1', 'USD', 'C01', 80);
insert into tbt_salecontractd (c_contractnum, c_seqno, c_goonum, c_gooname, c_otherprice, c_otherqty) values
 ('SC001', 1, 'GOO-1', 'Teapot', 12.5, 100), ('SC002', 1, 'GOO-2', 'Cup', 3, 100), ('SC003', 1, 'GOO-1', 'Teapot', 8, 10);
insert into tbt_costcalculator values ('SC001', 'C', 0.1), ('SC002', 'C', 0.05), ('SC003', 'C', 0);

insert into tbs_selloutdepoth values ('SO001', '3', '2026-03-10 09:30:00', 'SC001', 'G1', 'W1'), ('SO002', '1', '2026-04-20 10:00:00', 'SC002', 'G2', 'W1');
insert into tbs_selloutdepotd (c_selloutdnum, c_goonum, c_goonam, c_otherprice, c_otherqty, c_amt) values
 ('SO001', 'GOO-1', 'Teapot', 12.5, 60, 750), ('SO002', 'GOO-2', 'Cup', 3, 100, 300);
