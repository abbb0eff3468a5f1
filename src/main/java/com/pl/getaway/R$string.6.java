package com.pl.getaway;

/**
 * Each field is a compile-time constant int naming one string resource. Java inlines static final
 * int values into the code that reads them. Changing a value here therefore does not update
 * callers already compiled against the old one, so the values must stay in step with the packaged
 * resource table.
 */
public final class R$string {
    /**
     * Android resource ids use the 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry
     * index. Every id in this class shares the prefix 0x7f11, so they differ only in the entry
     * index, which here starts at 0x34df.
     */
    public static final int zzzzz_junk_getaway_orlggcob1042 = 0x7f1134df;
    /**
     * Entry indices rise by exactly one per field in declaration order: 0x34df, 0x34e0, 0x34e1 and
     * so on. A gap or repeat would mean two names share an entry or an entry has no name.
     */
    public static final int zzzzz_junk_getaway_orlridwc1927 = 0x7f1134e0;
    public static final int zzzzz_junk_getaway_oroxnlie2923 = 0x7f1134e1;
    public static final int zzzzz_junk_getaway_orrkdjec1465 = 0x7f1134e2;
    public static final int zzzzz_junk_getaway_orrtbygd2208 = 0x7f1134e3;
    public static final int zzzzz_junk_getaway_orusxyvd2598 = 0x7f1134e4;
    public static final int zzzzz_junk_getaway_orxhmtmb1007 = 0x7f1134e5;
    public static final int zzzzz_junk_getaway_orybpulb982 = 0x7f1134e6;
    public static final int zzzzz_junk_getaway_osaejay624 = 0x7f1134e7;
    public static final int zzzzz_junk_getaway_osjdcitc1854 = 0x7f1134e8;
    public static final int zzzzz_junk_getaway_osozdqo380 = 0x7f1134e9;
    public static final int zzzzz_junk_getaway_ospimigd2192 = 0x7f1134ea;
    public static final int zzzzz_junk_getaway_osygbwqd2466 = 0x7f1134eb;
    public static final int zzzzz_junk_getaway_otcdmkkc1622 = 0x7f1134ec;
    public static final int zzzzz_junk_getaway_otfnybtd2523 = 0x7f1134ed;
    public static final int zzzzz_junk_getaway_otoqcfke2969 = 0x7f1134ee;
    public static final int zzzzz_junk_getaway_otpjvsnd2384 = 0x7f1134ef;
    public static final int zzzzz_junk_getaway_ottlgpkb951 = 0x7f1134f0;
    public static final int zzzzz_junk_getaway_ouoyasob1058 = 0x7f1134f1;
    public static final int zzzzz_junk_getaway_ouvprdfe2837 = 0x7f1134f2;
    public static final int zzzzz_junk_getaway_ovckoxbc1401 = 0x7f1134f3;
    public static final int zzzzz_junk_getaway_ovfpwbdb755 = 0x7f1134f4;
    public static final int zzzzz_junk_getaway_ovhgdsid2254 = 0x7f1134f5;
    public static final int zzzzz_junk_getaway_ovhkzddd2109 = 0x7f1134f6;
    public static final int zzzzz_junk_getaway_ovixqood2406 = 0x7f1134f7;
    public static final int zzzzz_junk_getaway_ovmoiyqb1116 = 0x7f1134f8;
    public static final int zzzzz_junk_getaway_ovqglmh194 = 0x7f1134f9;
    public static final int zzzzz_junk_getaway_ovrruvl307 = 0x7f1134fa;
    public static final int zzzzz_junk_getaway_ovyiypbb717 = 0x7f1134fb;
    public static final int zzzzz_junk_getaway_owhccisd2504 = 0x7f1134fc;
    public static final int zzzzz_junk_getaway_owkqxbpd2419 = 0x7f1134fd;
    public static final int zzzzz_junk_getaway_owmixqw588 = 0x7f1134fe;
    public static final int zzzzz_junk_getaway_owtxecwb1250 = 0x7f1134ff;
    public static final int zzzzz_junk_getaway_owuqupae2719 = 0x7f113500;
    public static final int zzzzz_junk_getaway_owygzvlc1659 = 0x7f113501;
    public static final int zzzzz_junk_getaway_oxezeqjb926 = 0x7f113502;
    public static final int zzzzz_junk_getaway_oxmrjwed2154 = 0x7f113503;
    public static final int zzzzz_junk_getaway_oxrepaqc1768 = 0x7f113504;
    public static final int zzzzz_junk_getaway_oxwvyiee2816 = 0x7f113505;
    public static final int zzzzz_junk_getaway_oxyejuy644 = 0x7f113506;
    public static final int zzzzz_junk_getaway_oxyhrszc2020 = 0x7f113507;
    public static final int zzzzz_junk_getaway_oxzipdrd2473 = 0x7f113508;
    public static final int zzzzz_junk_getaway_oyfoddbb705 = 0x7f113509;
    public static final int zzzzz_junk_getaway_oyhwcgvb1228 = 0x7f11350a;
    public static final int zzzzz_junk_getaway_oyjxivjb931 = 0x7f11350b;
    public static final int zzzzz_junk_getaway_oykxkoib898 = 0x7f11350c;
    public static final int zzzzz_junk_getaway_oysnfzge2885 = 0x7f11350d;
    public static final int zzzzz_junk_getaway_oyvkbjs477 = 0x7f11350e;
    public static final int zzzzz_junk_getaway_ozeujoqb1106 = 0x7f11350f;
    public static final int zzzzz_junk_getaway_ozmxiyec1480 = 0x7f113510;
    public static final int zzzzz_junk_getaway_oztubzmd2365 = 0x7f113511;
    /**
     * The index carries across the hex digit boundary without a break: 0x3511 on the line above is
     * followed by 0x3512 here. Fields stay in name order, not value order, only because both
     * happen to match.
     */
    public static final int zzzzz_junk_getaway_paomsxce2779 = 0x7f113512;
    public static final int zzzzz_junk_getaway_pawlkdkc1615 = 0x7f113513;
    public static final int zzzzz_junk_getaway_pazvukid2246 = 0x7f113514;
    public static final int zzzzz_junk_getaway_pazzpfhb863 = 0x7f113515;
    public static final int zzzzz_junk_getaway_pbbqyggb838 = 0x7f113516;
    public static final int zzzzz_junk_getaway_pbfzyjdd2115 = 0x7f113517;
    public static final int zzzzz_junk_getaway_pbjcebub1197 = 0x7f113518;
    public static final int zzzzz_junk_getaway_pbjwekjd2272 = 0x7f113519;
    public static final int zzzzz_junk_getaway_pbqfcujb930 = 0x7f11351a;
    public static final int zzzzz_junk_getaway_pcmerpdd2121 = 0x7f11351b;
    public static final int zzzzz_junk_getaway_pcowieec1460 = 0x7f11351c;
    public static final int zzzzz_junk_getaway_pcqhksac1370 = 0x7f11351d;
    public static final int zzzzz_junk_getaway_pcthyqi224 = 0x7f11351e;
    public static final int zzzzz_junk_getaway_pcziogcb734 = 0x7f11351f;
    public static final int zzzzz_junk_getaway_pdcqvake2964 = 0x7f113520;
    public static final int zzzzz_junk_getaway_pdebepsb1159 = 0x7f113521;
    public static final int zzzzz_junk_getaway_pderwrde2799 = 0x7f113522;
    public static final int zzzzz_junk_getaway_pdisrwic1582 = 0x7f113523;
    public static final int zzzzz_junk_getaway_pdkhqvxb1295 = 0x7f113524;
    public static final int zzzzz_junk_getaway_pdkkydod2395 = 0x7f113525;
    public static final int zzzzz_junk_getaway_pduthjee2817 = 0x7f113526;
    public static final int zzzzz_junk_getaway_pdvdevo385 = 0x7f113527;
    public static final int zzzzz_junk_getaway_pdznruz670 = 0x7f113528;
    public static final int zzzzz_junk_getaway_pdzqsurb1138 = 0x7f113529;
    public static final int zzzzz_junk_getaway_pebhhcdd2108 = 0x7f11352a;
    public static final int zzzzz_junk_getaway_peecdeqc1772 = 0x7f11352b;
    public static final int zzzzz_junk_getaway_pefxxdfc1485 = 0x7f11352c;
    public static final int zzzzz_junk_getaway_pewjrjob1049 = 0x7f11352d;
    public static final int zzzzz_junk_getaway_pewwspj249 = 0x7f11352e;
    public static final int zzzzz_junk_getaway_pffimvoc1737 = 0x7f11352f;
    public static final int zzzzz_junk_getaway_pfjbojnb1023 = 0x7f113530;
    public static final int zzzzz_junk_getaway_pfsstsgd2202 = 0x7f113531;
    public static final int zzzzz_junk_getaway_pgplrxtb1193 = 0x7f113532;
    public static final int zzzzz_junk_getaway_pgzctwr464 = 0x7f113533;
    public static final int zzzzz_junk_getaway_phemotdb773 = 0x7f113534;
    public static final int zzzzz_junk_getaway_phgnfihc1542 = 0x7f113535;
    public static final int zzzzz_junk_getaway_phspjdgd2187 = 0x7f113536;
    public static final int zzzzz_junk_getaway_phugtxad2051 = 0x7f113537;
    public static final int zzzzz_junk_getaway_phvozysd2520 = 0x7f113538;
    public static final int zzzzz_junk_getaway_pidnjlrc1805 = 0x7f113539;
    public static final int zzzzz_junk_getaway_pjaiggzb1332 = 0x7f11353a;
    public static final int zzzzz_junk_getaway_pjwksny637 = 0x7f11353b;
    public static final int zzzzz_junk_getaway_pkadmhbc1385 = 0x7f11353c;
    public static final int zzzzz_junk_getaway_pkcmvvrb1139 = 0x7f11353d;
    public static final int zzzzz_junk_getaway_pksrknqb1105 = 0x7f11353e;
    public static final int zzzzz_junk_getaway_pkvmrrkd2305 = 0x7f11353f;
    public static final int zzzzz_junk_getaway_pldzjsec1474 = 0x7f113540;
    public static final int zzzzz_junk_getaway_pljbjvzb1347 = 0x7f113541;
    public static final int zzzzz_junk_getaway_pmidfuw592 = 0x7f113542;
    public static final int zzzzz_junk_getaway_pmihszid2261 = 0x7f113543;
    public static final int zzzzz_junk_getaway_pmkzlsqb1110 = 0x7f113544;
    public static final int zzzzz_junk_getaway_pmlzjwib906 = 0x7f113545;
    public static final int zzzzz_junk_getaway_pmnnzgw578 = 0x7f113546;
    public static final int zzzzz_junk_getaway_pmydystc1864 = 0x7f113547;
    public static final int zzzzz_junk_getaway_pnaupzgd2209 = 0x7f113548;
    public static final int zzzzz_junk_getaway_pndeoyib908 = 0x7f113549;
    public static final int zzzzz_junk_getaway_pnfpeap390 = 0x7f11354a;
    public static final int zzzzz_junk_getaway_pnjsfrwc1941 = 0x7f11354b;
    public static final int zzzzz_junk_getaway_pnkbjije2946 = 0x7f11354c;
    public static final int zzzzz_junk_getaway_pnpevdo367 = 0x7f11354d;
    public static final int zzzzz_junk_getaway_pnvoafod2397 = 0x7f11354e;
    public static final int zzzzz_junk_getaway_pnzuqyj258 = 0x7f11354f;
    public static final int zzzzz_junk_getaway_poefbdrc1797 = 0x7f113550;
    public static final int zzzzz_junk_getaway_pogpzige2868 = 0x7f113551;
    public static final int zzzzz_junk_getaway_posayale2990 = 0x7f113552;
    public static final int zzzzz_junk_getaway_pousgjrd2479 = 0x7f113553;
    public static final int zzzzz_junk_getaway_ppfqklnc1701 = 0x7f113554;
    public static final int zzzzz_junk_getaway_ppkmfkxd2636 = 0x7f113555;
    public static final int zzzzz_junk_getaway_ppuicrib901 = 0x7f113556;
    public static final int zzzzz_junk_getaway_pqergapc1742 = 0x7f113557;
    public static final int zzzzz_junk_getaway_pqsfcvw593 = 0x7f113558;
    public static final int zzzzz_junk_getaway_pqssrokb950 = 0x7f113559;
    public static final int zzzzz_junk_getaway_pquekjnc1699 = 0x7f11355a;
    public static final int zzzzz_junk_getaway_pqvhhnbb715 = 0x7f11355b;
    public static final int zzzzz_junk_getaway_prnanmt506 = 0x7f11355c;
    public static final int zzzzz_junk_getaway_prnmgtub1215 = 0x7f11355d;
    public static final int zzzzz_junk_getaway_prvexrwb1265 = 0x7f11355e;
    public static final int zzzzz_junk_getaway_psahljfb815 = 0x7f11355f;
    public static final int zzzzz_junk_getaway_psenqfkd2293 = 0x7f113560;
    public static final int zzzzz_junk_getaway_pshvauvb1242 = 0x7f113561;
    public static final int zzzzz_junk_getaway_psjsppoc1731 = 0x7f113562;
    public static final int zzzzz_junk_getaway_pswtqpr457 = 0x7f113563;
    public static final int zzzzz_junk_getaway_ptczzvcc1425 = 0x7f113564;
    public static final int zzzzz_junk_getaway_ptpyerk277 = 0x7f113565;
    public static final int zzzzz_junk_getaway_ptqhzzvd2599 = 0x7f113566;
    public static final int zzzzz_junk_getaway_puipanmc1677 = 0x7f113567;
    public static final int zzzzz_junk_getaway_putbhqpb1082 = 0x7f113568;
    /**
     * The digit suffix in a name does not follow the id order. This field ends in 71 and sits
     * between ones ending in 1082 and 2229, so nothing should be inferred from the suffix.
     */
    public static final int zzzzz_junk_getaway_pvdzdtc71 = 0x7f113569;
    public static final int zzzzz_junk_getaway_pvhokthd2229 = 0x7f11356a;
    public static final int zzzzz_junk_getaway_pvkhzbwb1249 = 0x7f11356b;
    public static final int zzzzz_junk_getaway_pvnhebb27 = 0x7f11356c;
    public static final int zzzzz_junk_getaway_pvuzpzob1065 = 0x7f11356d;
    public static final int zzzzz_junk_getaway_pvytuivc1906 = 0x7f11356e;
    public static final int zzzzz_junk_getaway_pwbjmlrb1129 = 0x7f11356f;
    public static final int zzzzz_junk_getaway_pwuyhcnb1016 = 0x7f113570;
    public static final int zzzzz_junk_getaway_pwwqxttd2541 = 0x7f113571;
    public static final int zzzzz_junk_getaway_pxelesnc1708 = 0x7f113572;
    public static final int zzzzz_junk_getaway_pxeqzgbc1384 = 0x7f113573;
    public static final int zzzzz_junk_getaway_pxkijchb860 = 0x7f113574;
    public static final int zzzzz_junk_getaway_pxnvakje2948 = 0x7f113575;
    public static final int zzzzz_junk_getaway_pxuxoebe2734 = 0x7f113576;
    public static final int zzzzz_junk_getaway_pxwagoxd2640 = 0x7f113577;
    public static final int zzzzz_junk_getaway_pxxokufd2178 = 0x7f113578;
    public static final int zzzzz_junk_getaway_pyaoeav546 = 0x7f113579;
    public static final int zzzzz_junk_getaway_pybgvajd2262 = 0x7f11357a;
    public static final int zzzzz_junk_getaway_pyintwzc2024 = 0x7f11357b;
    public static final int zzzzz_junk_getaway_pyrchoub1210 = 0x7f11357c;
    public static final int zzzzz_junk_getaway_pzeubsub1214 = 0x7f11357d;
    public static final int zzzzz_junk_getaway_pzewrcid2238 = 0x7f11357e;
    public static final int zzzzz_junk_getaway_pzfdfaxb1274 = 0x7f11357f;
    public static final int zzzzz_junk_getaway_pzifvmfe2846 = 0x7f113580;
    public static final int zzzzz_junk_getaway_pzluayeb804 = 0x7f113581;
    public static final int zzzzz_junk_getaway_pztmrwrc1816 = 0x7f113582;
    /**
     * The names move from the "p" group to the "q" group here while the index continues from
     * 0x3582 to 0x3583. Sorting is by the whole name, so a new name inserted alphabetically would
     * shift every later index by one.
     */
    public static final int zzzzz_junk_getaway_qaesyuj254 = 0x7f113583;
    public static final int zzzzz_junk_getaway_qamhwfde2787 = 0x7f113584;
    public static final int zzzzz_junk_getaway_qbkbeof144 = 0x7f113585;
    public static final int zzzzz_junk_getaway_qbpberfe2851 = 0x7f113586;
    public static final int zzzzz_junk_getaway_qcfccuqc1788 = 0x7f113587;
    public static final int zzzzz_junk_getaway_qcgpqwtd2544 = 0x7f113588;
    public static final int zzzzz_junk_getaway_qchvzrmc1681 = 0x7f113589;
    public static final int zzzzz_junk_getaway_qcpxhljc1597 = 0x7f11358a;
    public static final int zzzzz_junk_getaway_qctwtwld2336 = 0x7f11358b;
    public static final int zzzzz_junk_getaway_qcygoqge2876 = 0x7f11358c;
    public static final int zzzzz_junk_getaway_qdfjbuge2880 = 0x7f11358d;
    public static final int zzzzz_junk_getaway_qdkrafxc1955 = 0x7f11358e;
    public static final int zzzzz_junk_getaway_qejaxgle2996 = 0x7f11358f;
    public static final int zzzzz_junk_getaway_qeqbngyb1306 = 0x7f113590;
    public static final int zzzzz_junk_getaway_qexorroc1733 = 0x7f113591;
    public static final int zzzzz_junk_getaway_qfhgyird2478 = 0x7f113592;
    public static final int zzzzz_junk_getaway_qfiojwhb880 = 0x7f113593;
    public static final int zzzzz_junk_getaway_qfixses472 = 0x7f113594;
    public static final int zzzzz_junk_getaway_qfszidbd2057 = 0x7f113595;
    public static final int zzzzz_junk_getaway_qglkjawb1248 = 0x7f113596;
    public static final int zzzzz_junk_getaway_qgltwel290 = 0x7f113597;
    public static final int zzzzz_junk_getaway_qgnrpnb39 = 0x7f113598;
    public static final int zzzzz_junk_getaway_qgpiulab687 = 0x7f113599;
    public static final int zzzzz_junk_getaway_qgrhavfb827 = 0x7f11359a;
    public static final int zzzzz_junk_getaway_qgtsoexb1278 = 0x7f11359b;
    public static final int zzzzz_junk_getaway_qgywgelc1642 = 0x7f11359c;
    public static final int zzzzz_junk_getaway_qhanknub1209 = 0x7f11359d;
    public static final int zzzzz_junk_getaway_qhejjwmd2362 = 0x7f11359e;
    public static final int zzzzz_junk_getaway_qheqgdxc1953 = 0x7f11359f;
    public static final int zzzzz_junk_getaway_qhhdokh192 = 0x7f1135a0;
    public static final int zzzzz_junk_getaway_qhkhldd81 = 0x7f1135a1;
    public static final int zzzzz_junk_getaway_qhktynld2327 = 0x7f1135a2;
    public static final int zzzzz_junk_getaway_qhkxvwkc1634 = 0x7f1135a3;
    public static final int zzzzz_junk_getaway_qhlnccvd2576 = 0x7f1135a4;
    public static final int zzzzz_junk_getaway_qhqvtuud2568 = 0x7f1135a5;
    public static final int zzzzz_junk_getaway_qhylwgo370 = 0x7f1135a6;
    public static final int zzzzz_junk_getaway_qikhmvsc1841 = 0x7f1135a7;
    public static final int zzzzz_junk_getaway_qimymtpd2437 = 0x7f1135a8;
    public static final int zzzzz_junk_getaway_qinvmfbd2059 = 0x7f1135a9;
    public static final int zzzzz_junk_getaway_qiyechh189 = 0x7f1135aa;
    public static final int zzzzz_junk_getaway_qizwxnqd2457 = 0x7f1135ab;
    public static final int zzzzz_junk_getaway_qjboihzc2009 = 0x7f1135ac;
    public static final int zzzzz_junk_getaway_qjgywyge2884 = 0x7f1135ad;
    public static final int zzzzz_junk_getaway_qjkodmc64 = 0x7f1135ae;
    public static final int zzzzz_junk_getaway_qjobypsc1835 = 0x7f1135af;
    public static final int zzzzz_junk_getaway_qjrvkzm337 = 0x7f1135b0;
    public static final int zzzzz_junk_getaway_qjsoxkmd2350 = 0x7f1135b1;
    public static final int zzzzz_junk_getaway_qjxrewke2986 = 0x7f1135b2;
    public static final int zzzzz_junk_getaway_qjzmthdc1437 = 0x7f1135b3;
    public static final int zzzzz_junk_getaway_qkapjijc1594 = 0x7f1135b4;
    public static final int zzzzz_junk_getaway_qkdkiit502 = 0x7f1135b5;
    public static final int zzzzz_junk_getaway_qkfulkr452 = 0x7f1135b6;
    public static final int zzzzz_junk_getaway_qksegsje2956 = 0x7f1135b7;
    public static final int zzzzz_junk_getaway_qlgshaod2392 = 0x7f1135b8;
    public static final int zzzzz_junk_getaway_qljtobtb1171 = 0x7f1135b9;
    public static final int zzzzz_junk_getaway_qlkdnidb762 = 0x7f1135ba;
    public static final int zzzzz_junk_getaway_qlnwbtee2827 = 0x7f1135bb;
    public static final int zzzzz_junk_getaway_qlqibaed2132 = 0x7f1135bc;
    public static final int zzzzz_junk_getaway_qmdklprb1133 = 0x7f1135bd;
    public static final int zzzzz_junk_getaway_qmdlpic60 = 0x7f1135be;
    public static final int zzzzz_junk_getaway_qmgugcqb1094 = 0x7f1135bf;
    public static final int zzzzz_junk_getaway_qmrxngwc1930 = 0x7f1135c0;
    public static final int zzzzz_junk_getaway_qmspcyce2780 = 0x7f1135c1;
    public static final int zzzzz_junk_getaway_qncakil294 = 0x7f1135c2;
    public static final int zzzzz_junk_getaway_qnisefhc1539 = 0x7f1135c3;
    public static final int zzzzz_junk_getaway_qnjjzoge2874 = 0x7f1135c4;
    public static final int zzzzz_junk_getaway_qnpaumv558 = 0x7f1135c5;
    public static final int zzzzz_junk_getaway_qnpnluuc1892 = 0x7f1135c6;
    public static final int zzzzz_junk_getaway_qnwowol300 = 0x7f1135c7;
    public static final int zzzzz_junk_getaway_qofkfrbc1395 = 0x7f1135c8;
    public static final int zzzzz_junk_getaway_qoftmnm325 = 0x7f1135c9;
    public static final int zzzzz_junk_getaway_qogtalc63 = 0x7f1135ca;
    public static final int zzzzz_junk_getaway_qoigxbw573 = 0x7f1135cb;
    public static final int zzzzz_junk_getaway_qomzwnw585 = 0x7f1135cc;
    public static final int zzzzz_junk_getaway_qonbvcn340 = 0x7f1135cd;
    public static final int zzzzz_junk_getaway_qostcyxc1974 = 0x7f1135ce;
    public static final int zzzzz_junk_getaway_qotbtibb710 = 0x7f1135cf;
    public static final int zzzzz_junk_getaway_qoxcqadc1430 = 0x7f1135d0;
    public static final int zzzzz_junk_getaway_qpdbbmj246 = 0x7f1135d1;
    public static final int zzzzz_junk_getaway_qpedxixb1282 = 0x7f1135d2;
    public static final int zzzzz_junk_getaway_qpijltpb1085 = 0x7f1135d3;
    public static final int zzzzz_junk_getaway_qpjvuhq423 = 0x7f1135d4;
    public static final int zzzzz_junk_getaway_qpqzsgmd2346 = 0x7f1135d5;
    public static final int zzzzz_junk_getaway_qqaxqbke2965 = 0x7f1135d6;
    public static final int zzzzz_junk_getaway_qqpuqqtc1862 = 0x7f1135d7;
    public static final int zzzzz_junk_getaway_qqzyklxd2637 = 0x7f1135d8;
    public static final int zzzzz_junk_getaway_qsnhesfc1500 = 0x7f1135d9;
    public static final int zzzzz_junk_getaway_qszyqcmb990 = 0x7f1135da;
    public static final int zzzzz_junk_getaway_qtflsbid2237 = 0x7f1135db;
    public static final int zzzzz_junk_getaway_qtfscske2982 = 0x7f1135dc;
    public static final int zzzzz_junk_getaway_qtgjvtfc1501 = 0x7f1135dd;
    public static final int zzzzz_junk_getaway_qticods471 = 0x7f1135de;
    public static final int zzzzz_junk_getaway_qtnhjlfc1493 = 0x7f1135df;
    public static final int zzzzz_junk_getaway_qubchpub1211 = 0x7f1135e0;
    public static final int zzzzz_junk_getaway_quemwovb1236 = 0x7f1135e1;
    public static final int zzzzz_junk_getaway_quwwsorb1132 = 0x7f1135e2;
    public static final int zzzzz_junk_getaway_qvaaxiyd2660 = 0x7f1135e3;
    public static final int zzzzz_junk_getaway_qvgwxnfc1495 = 0x7f1135e4;
    public static final int zzzzz_junk_getaway_qvuavdfd2161 = 0x7f1135e5;
    public static final int zzzzz_junk_getaway_qwathqcc1420 = 0x7f1135e6;
    public static final int zzzzz_junk_getaway_qwkdcytb1194 = 0x7f1135e7;
    /**
     * This is the final entry, at index 0x35e8. From 0x34df to 0x35e8 inclusive there are 0x10a,
     * or 266, consecutive ids, which matches the 266 fields declared in this class.
     */
    public static final int zzzzz_junk_getaway_qwljhond2380 = 0x7f1135e8;
}
