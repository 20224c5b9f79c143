-- Rows every test starts from, in usrDBA (the system tenant the tests use).
insert into ta_dptset values ('D1', '销售一部', '张三'), ('D2', '销售二部', '王五');
insert into ta_usrset values ('u1', '张三', 'S001', 'D1', 'Y'), ('u2', '李四', 'S002', 'D1', 'Y'),
 ('u3', '王五', 'S003', 'D2', 'Y'), ('u4', '赵六', 'S004', 'D2', 'Y'), ('u9', '离职', 'S009', 'D1', 'N');
insert into ta_prmgrpdtl values ('watalltrk', 'U', 'u1');
insert into ta_usrmodprm values ('u1', 'T0105', 'FF FFFFFT');
insert into ta_optset values ('PURADMINMODE', 'T'), ('GESTRKORDBYSALEFLG', 'Y'),
 ('ITEMPRICEDECDIGITS', '2'), ('ITEMQTYDECDIGITS', '0');
insert into tba_cursys values ('CNY'), ('USD');
insert into tbt_exportincinfo values ('C01', 'A&B <Trading>');
insert into ta_doctemplet values ('P1', '销售合同', 'u1', '2026-01-05', 'Y', '6096', '/print/sale.jsp', 'PDF');
insert into tba_gesman values ('G3', 'u2', 'Y'), ('G4', 'u2', 'N');

insert into ta_modcolprp (c_modnum, c_qryord, c_tblnum, c_colnum, c_coldftnam, c_colcurnam, c_colenam, c_datatyp, c_length, c_dsplbl, c_qryflg, c_openflg) values
 ('6096', 1, 'tbt_salecontracth', 'c_contractnum', '合同号', '合同编号', 'Contract', 'C', 120, 'Y', 'Y', 'Y'),
 ('6096', 2, 'tbt_salecontracth', 'c_subdate', '签约日期', null, 'Date', 'C', 0, 'Y', 'Y', 'Y'),
 ('6096', 3, 'tbt_salecontracth', 'c_gesnam', '客户', null, 'Customer', 'C', null, 'Y', 'Y', 'Y'),
 ('6096', 4, 'tbt_salecontractd', 'c_goonum', '货号', null, 'Goods', 'C', 90, 'Y', 'Y', 'Y'),
 ('6096', 5, 'tbt_salecontractd', 'c_otherprice', '单价', null, 'Price', 'N', 80, 'Y', 'Y', 'Y'),
 ('6096', 6, 'tbt_salecontractd', 'c_otherqty', '数量', null, 'Qty', 'N', 80, 'Y', 'Y', 'Y'),
 ('6096', 7, 'tbt_salecontractd', 'c_weicaigou', '未采购', null, 'Unbought', 'N', 80, 'Y', 'Y', 'Y'),
 ('6096', 8, 'tbt_salecontracth', 'c_amt', '金额', null, 'Amount', 'N', 90, 'Y', 'Y', '1'),
 ('6096', 9, 'tbt_salecontracth', 'c_status', '状态', null, 'Status', 'C', 70, 'Y', 'Y', 'Y'),
 ('6096', 10, 'tbt_salecontracth', 'c_mark', '唛头', null, 'Mark', 'C', 70, 'Y', 'Y', 'N'),
 ('Stockoutqry', 1, 'tbs_selloutdepoth', 'c_gesnam', '客户', null, 'Customer', 'C', 120, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 2, 'tbs_selloutdepoth', 'c_selloutdnum', '出库单号', null, 'Outbound No.', 'C', 110, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 3, 'tbs_selloutdepotd', 'c_goonum', '货号', '商品编号', '', 'C', 90, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 4, 'tbs_selloutdepotd', 'c_price', '单价', null, 'Price', 'N', 80, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 5, 'tbs_selloutdepotd', 'c_qty', '数量', null, 'Qty', 'N', 80, 'Y', 'Y', 'Y'),
 ('Stockoutqry', 6, 'tbs_selloutdepoth', 'c_operatdate', '出库日期', null, 'Date', 'C', 90, 'Y', 'Y', 'Y');

insert into tbt_salecontracth (c_contractnum, c_subdate, c_stfnum, c_stfnam, c_followman, c_gesnum, c_gesnam, c_status, c_cursys, c_compnum, c_amt) values
 ('SC1', '2026-03-01', 'u1', '张三', null, 'G1', 'ACME', '2', 'USD', 'C01', 1250),
 ('SC2', '2026-04-01', 'u2', '李四', null, 'G2', 'Globex', '6', 'USD', 'C01', 300),
 ('SC3', '2026-05-01', 'u3', '王五', 'S002', 'G2', 'Globex', 'A', 'USD', 'C01', 100),
 ('SC4', '1900-01-01', 'u4', '赵六', null, 'G3', 'Initech', '5', 'USD', 'C01', 70),
 ('SC5', '2026-06-01', 'u4', '赵六', null, 'G4', 'Umbrella', '8', 'USD', 'C01', 45),
 ('SC6', '2026-07-01', 'u1', '张三', null, 'G1', 'ACME', '1', 'USD', 'C01', 10);
insert into tbt_salecontractd (c_contractnum, c_seqno, c_goonum, c_gooname, c_clsnum, c_clsnam, c_otherprice, c_otherqty, c_onqty, c_remark) values
 ('SC1', 1, 'GOO-1', 'Teapot', 'K1', '茶具', 12.5, 100, 40, 'red'),
 ('SC2', 1, 'GOO-2', 'Cup', 'K2', '杯子', 3, 100, null, 'blue'),
 ('SC3', 1, 'GOO-3', 'Saucer', 'K3', '茶碟', 5, 20, 0, 'red'),
 ('SC4', 1, 'GOO-4', 'Plate', 'K4', '盘子', 7, 10, 0, null),
 ('SC5', 1, 'GOO-5', 'Bowl', 'K5', '碗', 9, 5, 0, null),
 ('SC6', 1, 'GOO-1', 'Teapot', 'K1', '茶具', 1, 10, 0, null);
insert into tbt_costcalculator values ('SC1', 'C', 0.1), ('SC2', 'C', 0), ('SC3', 'C', 0),
 ('SC4', 'C', 0), ('SC5', 'C', 0), ('SC6', 'C', 0);

insert into tba_gescod values ('G1', 'ACME', null), ('G2', 'Globex', null);
insert into tbs_selloutdepoth values ('SO1', '3', '2026-03-10 09:30:00', 'SC1', 'G1', 'W1'),
 ('SO2', '1', '2026-04-20 10:00:00', 'SC2', 'G2', 'W1'), ('SO3', '3', '2025-01-01 08:00:00', 'SC2', 'G2', 'W1');
insert into tbs_selloutdepotd (c_selloutdnum, c_goonum, c_goonam, c_otherprice, c_otherqty, c_amt) values
 ('SO1', 'GOO-1', 'Teapot', 12.5, 60, 750), ('SO2', 'GOO-2', 'Cup', 3, 100, 300), ('SO3', 'GOO-2', 'Cup', 3, 1, 3);
