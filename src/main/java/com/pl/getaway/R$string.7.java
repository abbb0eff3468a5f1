package com.pl.getaway;

/**
String resource identifiers of the com.pl.getaway package.
*/
public final class R$string {
	
	
	/**
	 * Each value follows the Android resource ID layout 0xPPTTEEEE. 0x7f is the application
	 * package, 0x11 is the type index these string entries share, and the low 16 bits are the
	 * entry index. Here the entry is 0x35e9, which is 13801.
	 */
	public static final int zzzzz_junk_getaway_qwpxpfld2319=0x7f1135e9;
	/**
	 * The IDs rise by exactly one per line, in the same order as the names sort alphabetically.
	 * Adding, removing or renaming an entry shifts every later value, so edit the resources and
	 * regenerate the class instead of editing numbers by hand.
	 */
	public static final int zzzzz_junk_getaway_qxioch7=0x7f1135ea;
	public static final int zzzzz_junk_getaway_qxzomjad2037=0x7f1135eb;
	public static final int zzzzz_junk_getaway_qytjkoe118=0x7f1135ec;
	public static final int zzzzz_junk_getaway_qyubsss486=0x7f1135ed;
	public static final int zzzzz_junk_getaway_qywjjzpd2443=0x7f1135ee;
	public static final int zzzzz_junk_getaway_qyzowdld2317=0x7f1135ef;
	public static final int zzzzz_junk_getaway_qzzoixrd2493=0x7f1135f0;
	public static final int zzzzz_junk_getaway_raclalic1571=0x7f1135f1;
	public static final int zzzzz_junk_getaway_racrfdad2031=0x7f1135f2;
	public static final int zzzzz_junk_getaway_racuityc1995=0x7f1135f3;
	public static final int zzzzz_junk_getaway_raepghab683=0x7f1135f4;
	public static final int zzzzz_junk_getaway_ragcswn360=0x7f1135f5;
	public static final int zzzzz_junk_getaway_raghrqqd2460=0x7f1135f6;
	public static final int zzzzz_junk_getaway_rahdhxjb933=0x7f1135f7;
	public static final int zzzzz_junk_getaway_raoylah182=0x7f1135f8;
	public static final int zzzzz_junk_getaway_raqcqcic1562=0x7f1135f9;
	public static final int zzzzz_junk_getaway_rawprnce2769=0x7f1135fa;
	public static final int zzzzz_junk_getaway_rbcotjab685=0x7f1135fb;
	public static final int zzzzz_junk_getaway_rbicotje2957=0x7f1135fc;
	public static final int zzzzz_junk_getaway_rbkejntb1183=0x7f1135fd;
	public static final int zzzzz_junk_getaway_rbpsbgsc1826=0x7f1135fe;
	public static final int zzzzz_junk_getaway_rbvbebo365=0x7f1135ff;
	/**
	 * The low 16 bits carry over from 0x35ff to 0x3600 at this line. The type byte 0x11 stays the
	 * same, which shows the entry index is a plain counter across the whole type.
	 */
	public static final int zzzzz_junk_getaway_rcgenye128=0x7f113600;
	public static final int zzzzz_junk_getaway_rclmpuac1372=0x7f113601;
	public static final int zzzzz_junk_getaway_rcmonfgb837=0x7f113602;
	public static final int zzzzz_junk_getaway_rcnsuqoc1732=0x7f113603;
	public static final int zzzzz_junk_getaway_rdqgvlxb1285=0x7f113604;
	public static final int zzzzz_junk_getaway_rdvqutde2801=0x7f113605;
	public static final int zzzzz_junk_getaway_rdyrhqie2928=0x7f113606;
	public static final int zzzzz_junk_getaway_redbqplb977=0x7f113607;
	public static final int zzzzz_junk_getaway_reqvbnad2041=0x7f113608;
	public static final int zzzzz_junk_getaway_rfcghgkd2294=0x7f113609;
	public static final int zzzzz_junk_getaway_rfeaxmvc1910=0x7f11360a;
	public static final int zzzzz_junk_getaway_rffguaub1196=0x7f11360b;
	public static final int zzzzz_junk_getaway_rfjmoph197=0x7f11360c;
	public static final int zzzzz_junk_getaway_rgagqqob1056=0x7f11360d;
	public static final int zzzzz_junk_getaway_rgezzvid2257=0x7f11360e;
	public static final int zzzzz_junk_getaway_rgnmabj235=0x7f11360f;
	public static final int zzzzz_junk_getaway_rgunnofc1496=0x7f113610;
	public static final int zzzzz_junk_getaway_rguzbis476=0x7f113611;
	public static final int zzzzz_junk_getaway_rgvgonyb1313=0x7f113612;
	public static final int zzzzz_junk_getaway_rgvrvsyb1318=0x7f113613;
	public static final int zzzzz_junk_getaway_rgyfrche2888=0x7f113614;
	public static final int zzzzz_junk_getaway_rhdhzzfd2183=0x7f113615;
	public static final int zzzzz_junk_getaway_rhnhtlsb1155=0x7f113616;
	public static final int zzzzz_junk_getaway_riekagnd2372=0x7f113617;
	public static final int zzzzz_junk_getaway_rigvtxs491=0x7f113618;
	public static final int zzzzz_junk_getaway_ritjqlac1363=0x7f113619;
	public static final int zzzzz_junk_getaway_riuhotxc1969=0x7f11361a;
	public static final int zzzzz_junk_getaway_riunqgnc1696=0x7f11361b;
	public static final int zzzzz_junk_getaway_rivhdwd100=0x7f11361c;
	public static final int zzzzz_junk_getaway_riwnwtgd2203=0x7f11361d;
	public static final int zzzzz_junk_getaway_riwqmoee2822=0x7f11361e;
	public static final int zzzzz_junk_getaway_rixpqzg181=0x7f11361f;
	public static final int zzzzz_junk_getaway_rkaxigib890=0x7f113620;
	public static final int zzzzz_junk_getaway_rkgezazc2002=0x7f113621;
	public static final int zzzzz_junk_getaway_rkhwkxeb803=0x7f113622;
	public static final int zzzzz_junk_getaway_rkqvcafe2834=0x7f113623;
	public static final int zzzzz_junk_getaway_rlwhxfd83=0x7f113624;
	public static final int zzzzz_junk_getaway_rmbhyohb872=0x7f113625;
	public static final int zzzzz_junk_getaway_rmgvuabe2730=0x7f113626;
	public static final int zzzzz_junk_getaway_rmkwfax598=0x7f113627;
	public static final int zzzzz_junk_getaway_rmrbgptd2537=0x7f113628;
	public static final int zzzzz_junk_getaway_rmydwjfe2843=0x7f113629;
	public static final int zzzzz_junk_getaway_rnnsslbd2065=0x7f11362a;
	public static final int zzzzz_junk_getaway_rnorlrrc1811=0x7f11362b;
	public static final int zzzzz_junk_getaway_rnsmnfbb707=0x7f11362c;
	public static final int zzzzz_junk_getaway_rnuuvkqc1778=0x7f11362d;
	public static final int zzzzz_junk_getaway_rokfsweb802=0x7f11362e;
	public static final int zzzzz_junk_getaway_rootwtbb721=0x7f11362f;
	public static final int zzzzz_junk_getaway_ropablgb843=0x7f113630;
	public static final int zzzzz_junk_getaway_roqfbbf131=0x7f113631;
	public static final int zzzzz_junk_getaway_rpdvfyob1064=0x7f113632;
	/**
	 * The suffix digits in these names, including 0 here, are part of the identifier only. The
	 * resource ID comes from the sorted position, not from the digits, and ordering is by
	 * characters, so rpfoaa0 falls between rpdvfyob1064 and rpgfkrhc1551.
	 */
	public static final int zzzzz_junk_getaway_rpfoaa0=0x7f113633;
	public static final int zzzzz_junk_getaway_rpgfkrhc1551=0x7f113634;
	public static final int zzzzz_junk_getaway_rpiqrpob1055=0x7f113635;
	public static final int zzzzz_junk_getaway_rpkshpw587=0x7f113636;
	public static final int zzzzz_junk_getaway_rpvsfcs470=0x7f113637;
	public static final int zzzzz_junk_getaway_rqbjnlwb1259=0x7f113638;
	public static final int zzzzz_junk_getaway_rqfexpnc1705=0x7f113639;
	public static final int zzzzz_junk_getaway_rqfoavr463=0x7f11363a;
	public static final int zzzzz_junk_getaway_rqgtnpxd2641=0x7f11363b;
	public static final int zzzzz_junk_getaway_rqhkjksd2506=0x7f11363c;
	public static final int zzzzz_junk_getaway_rqsyxnnd2379=0x7f11363d;
	public static final int zzzzz_junk_getaway_rrccewb48=0x7f11363e;
	public static final int zzzzz_junk_getaway_rrdcqbjb911=0x7f11363f;
	public static final int zzzzz_junk_getaway_rrddujwc1933=0x7f113640;
	public static final int zzzzz_junk_getaway_rrezqdib887=0x7f113641;
	public static final int zzzzz_junk_getaway_rrwxwfec1461=0x7f113642;
	public static final int zzzzz_junk_getaway_rrycvztd2547=0x7f113643;
	public static final int zzzzz_junk_getaway_rsjjlxvd2597=0x7f113644;
	public static final int zzzzz_junk_getaway_rsnbzwsb1166=0x7f113645;
	public static final int zzzzz_junk_getaway_rspdkhfc1489=0x7f113646;
	public static final int zzzzz_junk_getaway_rsrppzxd2651=0x7f113647;
	/**
	 * rtauik10 sorts before rtbwjb1 even though 10 is larger than 1. The comparison reaches the
	 * differing letters a and b before it reaches any digit.
	 */
	public static final int zzzzz_junk_getaway_rtauik10=0x7f113648;
	public static final int zzzzz_junk_getaway_rtbwjb1=0x7f113649;
	public static final int zzzzz_junk_getaway_rtonghlc1645=0x7f11364a;
	public static final int zzzzz_junk_getaway_rtrkkwee2830=0x7f11364b;
	public static final int zzzzz_junk_getaway_rudgtudc1450=0x7f11364c;
	public static final int zzzzz_junk_getaway_rudilbyc1977=0x7f11364d;
	public static final int zzzzz_junk_getaway_ruquoobe2744=0x7f11364e;
	public static final int zzzzz_junk_getaway_ruvqotge2879=0x7f11364f;
	public static final int zzzzz_junk_getaway_ruxvxofb820=0x7f113650;
	public static final int zzzzz_junk_getaway_rvapuwq438=0x7f113651;
	public static final int zzzzz_junk_getaway_rvdkukbd2064=0x7f113652;
	public static final int zzzzz_junk_getaway_rvibtxm335=0x7f113653;
	public static final int zzzzz_junk_getaway_rvlgwinc1698=0x7f113654;
	public static final int zzzzz_junk_getaway_rvnnnile2998=0x7f113655;
	public static final int zzzzz_junk_getaway_rvtqiocc1418=0x7f113656;
	public static final int zzzzz_junk_getaway_rvylbyad2052=0x7f113657;
	public static final int zzzzz_junk_getaway_rwhjqjce2765=0x7f113658;
	public static final int zzzzz_junk_getaway_rwjbzmyb1312=0x7f113659;
	public static final int zzzzz_junk_getaway_rwjsvqrc1810=0x7f11365a;
	public static final int zzzzz_junk_getaway_rwvrrum332=0x7f11365b;
	public static final int zzzzz_junk_getaway_rxagflkc1623=0x7f11365c;
	public static final int zzzzz_junk_getaway_rxbohauc1872=0x7f11365d;
	public static final int zzzzz_junk_getaway_rxhpcehd2214=0x7f11365e;
	public static final int zzzzz_junk_getaway_rxiugwm334=0x7f11365f;
	public static final int zzzzz_junk_getaway_rxljdqod2408=0x7f113660;
	public static final int zzzzz_junk_getaway_rxowtieb788=0x7f113661;
	public static final int zzzzz_junk_getaway_rxqozqbe2746=0x7f113662;
	public static final int zzzzz_junk_getaway_rxtjwunc1710=0x7f113663;
	public static final int zzzzz_junk_getaway_rxxonxqb1115=0x7f113664;
	public static final int zzzzz_junk_getaway_rygzvoad2042=0x7f113665;
	public static final int zzzzz_junk_getaway_rypsvu20=0x7f113666;
	public static final int zzzzz_junk_getaway_ryqvzmf142=0x7f113667;
	public static final int zzzzz_junk_getaway_rzeguiqc1776=0x7f113668;
	public static final int zzzzz_junk_getaway_rzeytqs484=0x7f113669;
	public static final int zzzzz_junk_getaway_rzfoxgde2788=0x7f11366a;
	public static final int zzzzz_junk_getaway_rzxmlzv571=0x7f11366b;
	public static final int zzzzz_junk_getaway_rzyrixcd2103=0x7f11366c;
	/**
	 * The first letter of the names changes from r to s here, and the IDs keep counting without a
	 * gap. Nothing in the numbering separates the letter groups, so no code should assume one
	 * does.
	 */
	public static final int zzzzz_junk_getaway_safybrge2877=0x7f11366d;
	public static final int zzzzz_junk_getaway_sailxkfb816=0x7f11366e;
	public static final int zzzzz_junk_getaway_sajtdhac1359=0x7f11366f;
	public static final int zzzzz_junk_getaway_sakeyii216=0x7f113670;
	public static final int zzzzz_junk_getaway_sakwxpg171=0x7f113671;
	public static final int zzzzz_junk_getaway_samnig6=0x7f113672;
	public static final int zzzzz_junk_getaway_sayfvfib889=0x7f113673;
	public static final int zzzzz_junk_getaway_saytxibd2062=0x7f113674;
	public static final int zzzzz_junk_getaway_sbaxszld2339=0x7f113675;
	public static final int zzzzz_junk_getaway_sbhutqec1472=0x7f113676;
	public static final int zzzzz_junk_getaway_sbojmord2484=0x7f113677;
	public static final int zzzzz_junk_getaway_sbpthhpc1749=0x7f113678;
	public static final int zzzzz_junk_getaway_sbtkuwj256=0x7f113679;
	public static final int zzzzz_junk_getaway_sbtsueod2396=0x7f11367a;
	public static final int zzzzz_junk_getaway_sbwuqhnd2373=0x7f11367b;
	public static final int zzzzz_junk_getaway_scelxqce2772=0x7f11367c;
	public static final int zzzzz_junk_getaway_scvmspyb1315=0x7f11367d;
	public static final int zzzzz_junk_getaway_scwrqhcd2087=0x7f11367e;
	public static final int zzzzz_junk_getaway_scyxclyb1311=0x7f11367f;
	public static final int zzzzz_junk_getaway_sczhxqud2564=0x7f113680;
	public static final int zzzzz_junk_getaway_sdesgvac1373=0x7f113681;
	public static final int zzzzz_junk_getaway_sdfubrr459=0x7f113682;
	public static final int zzzzz_junk_getaway_sdpjuhgb839=0x7f113683;
	public static final int zzzzz_junk_getaway_sdunmjg165=0x7f113684;
	public static final int zzzzz_junk_getaway_sdziuikc1620=0x7f113685;
	public static final int zzzzz_junk_getaway_senlnkie2922=0x7f113686;
	public static final int zzzzz_junk_getaway_seomrsvb1240=0x7f113687;
	public static final int zzzzz_junk_getaway_sevrbmtc1858=0x7f113688;
	public static final int zzzzz_junk_getaway_sfaefoq430=0x7f113689;
	public static final int zzzzz_junk_getaway_sfblqdt497=0x7f11368a;
	public static final int zzzzz_junk_getaway_sfdrkkke2974=0x7f11368b;
	public static final int zzzzz_junk_getaway_sferafh187=0x7f11368c;
	public static final int zzzzz_junk_getaway_sfwpfhmc1671=0x7f11368d;
	public static final int zzzzz_junk_getaway_sgeodfgc1513=0x7f11368e;
	public static final int zzzzz_junk_getaway_sgkoykd88=0x7f11368f;
	public static final int zzzzz_junk_getaway_sgkvrald2314=0x7f113690;
	public static final int zzzzz_junk_getaway_sgqmrhy631=0x7f113691;
	public static final int zzzzz_junk_getaway_sheiuned2145=0x7f113692;
	public static final int zzzzz_junk_getaway_shltfku530=0x7f113693;
	public static final int zzzzz_junk_getaway_shuxcnx611=0x7f113694;
	public static final int zzzzz_junk_getaway_shwpboz664=0x7f113695;
	public static final int zzzzz_junk_getaway_siisxycb752=0x7f113696;
	public static final int zzzzz_junk_getaway_siopmicc1412=0x7f113697;
	public static final int zzzzz_junk_getaway_sipscdjd2265=0x7f113698;
	public static final int zzzzz_junk_getaway_sirwmuzd2698=0x7f113699;
	public static final int zzzzz_junk_getaway_sivszlqb1103=0x7f11369a;
	public static final int zzzzz_junk_getaway_sjguoje113=0x7f11369b;
	public static final int zzzzz_junk_getaway_sjqkywae2726=0x7f11369c;
	public static final int zzzzz_junk_getaway_sjwvvszb1344=0x7f11369d;
	public static final int zzzzz_junk_getaway_skairbyd2653=0x7f11369e;
	public static final int zzzzz_junk_getaway_skblchge2867=0x7f11369f;
	public static final int zzzzz_junk_getaway_skirnakb936=0x7f1136a0;
	public static final int zzzzz_junk_getaway_skrbzoeb794=0x7f1136a1;
	public static final int zzzzz_junk_getaway_slioynhb871=0x7f1136a2;
	public static final int zzzzz_junk_getaway_slivvch184=0x7f1136a3;
	public static final int zzzzz_junk_getaway_slngsffd2163=0x7f1136a4;
	public static final int zzzzz_junk_getaway_sloibljb921=0x7f1136a5;
	public static final int zzzzz_junk_getaway_sltcnkfc1492=0x7f1136a6;
	public static final int zzzzz_junk_getaway_slxkknd91=0x7f1136a7;
	public static final int zzzzz_junk_getaway_smkduvyc1997=0x7f1136a8;
	public static final int zzzzz_junk_getaway_smmcblbe2741=0x7f1136a9;
	public static final int zzzzz_junk_getaway_smtgovrc1815=0x7f1136aa;
	public static final int zzzzz_junk_getaway_sndzidnd2369=0x7f1136ab;
	public static final int zzzzz_junk_getaway_snkfpdke2967=0x7f1136ac;
	public static final int zzzzz_junk_getaway_snkizgz656=0x7f1136ad;
	public static final int zzzzz_junk_getaway_snvgjgsb1150=0x7f1136ae;
	public static final int zzzzz_junk_getaway_snvknfud2553=0x7f1136af;
	public static final int zzzzz_junk_getaway_sokjdaud2548=0x7f1136b0;
	public static final int zzzzz_junk_getaway_sonplvwd2621=0x7f1136b1;
	public static final int zzzzz_junk_getaway_sosinsd96=0x7f1136b2;
	public static final int zzzzz_junk_getaway_spbqcue124=0x7f1136b3;
	public static final int zzzzz_junk_getaway_spcbgybd2078=0x7f1136b4;
	public static final int zzzzz_junk_getaway_spdximwb1260=0x7f1136b5;
	public static final int zzzzz_junk_getaway_spjekqhb874=0x7f1136b6;
	public static final int zzzzz_junk_getaway_spkonbnd2367=0x7f1136b7;
	public static final int zzzzz_junk_getaway_spsyewud2570=0x7f1136b8;
	public static final int zzzzz_junk_getaway_sptvvxtd2545=0x7f1136b9;
	public static final int zzzzz_junk_getaway_sqawxued2152=0x7f1136ba;
	public static final int zzzzz_junk_getaway_sqgyfgfd2164=0x7f1136bb;
	public static final int zzzzz_junk_getaway_sqncrekb940=0x7f1136bc;
	public static final int zzzzz_junk_getaway_sqopkbv547=0x7f1136bd;
	public static final int zzzzz_junk_getaway_squlgjid2245=0x7f1136be;
	public static final int zzzzz_junk_getaway_sqzbfpjd2277=0x7f1136bf;
	public static final int zzzzz_junk_getaway_srlivnvb1235=0x7f1136c0;
	public static final int zzzzz_junk_getaway_srosslgc1519=0x7f1136c1;
	public static final int zzzzz_junk_getaway_srssemhb870=0x7f1136c2;
	public static final int zzzzz_junk_getaway_sscvlqc68=0x7f1136c3;
	public static final int zzzzz_junk_getaway_ssqxbegd2188=0x7f1136c4;
	public static final int zzzzz_junk_getaway_ssrgotmd2359=0x7f1136c5;
	public static final int zzzzz_junk_getaway_steppmrb1130=0x7f1136c6;
	public static final int zzzzz_junk_getaway_stkkrsce2774=0x7f1136c7;
	public static final int zzzzz_junk_getaway_stucrlr453=0x7f1136c8;
	public static final int zzzzz_junk_getaway_stwxvix606=0x7f1136c9;
	public static final int zzzzz_junk_getaway_sulpmun358=0x7f1136ca;
	public static final int zzzzz_junk_getaway_sundzhwc1931=0x7f1136cb;
	public static final int zzzzz_junk_getaway_suqxzemc1668=0x7f1136cc;
	public static final int zzzzz_junk_getaway_suxvgxbe2753=0x7f1136cd;
	public static final int zzzzz_junk_getaway_suyvucib886=0x7f1136ce;
	public static final int zzzzz_junk_getaway_svfmlydd2130=0x7f1136cf;
	public static final int zzzzz_junk_getaway_svjyubxd2627=0x7f1136d0;
	public static final int zzzzz_junk_getaway_svnzjjm321=0x7f1136d1;
	public static final int zzzzz_junk_getaway_svzfpupb1086=0x7f1136d2;
	public static final int zzzzz_junk_getaway_swhlrtzb1345=0x7f1136d3;
	public static final int zzzzz_junk_getaway_swpooxdb777=0x7f1136d4;
	public static final int zzzzz_junk_getaway_sxjofced2134=0x7f1136d5;
	public static final int zzzzz_junk_getaway_sxkbrmsd2508=0x7f1136d6;
	public static final int zzzzz_junk_getaway_sxkwhttc1865=0x7f1136d7;
	public static final int zzzzz_junk_getaway_sxvmrju529=0x7f1136d8;
	public static final int zzzzz_junk_getaway_sygzoeac1356=0x7f1136d9;
	public static final int zzzzz_junk_getaway_syhdcgke2970=0x7f1136da;
	public static final int zzzzz_junk_getaway_sysyjxnc1713=0x7f1136db;
	public static final int zzzzz_junk_getaway_syvtxxke2987=0x7f1136dc;
	public static final int zzzzz_junk_getaway_syyldzad2053=0x7f1136dd;
	public static final int zzzzz_junk_getaway_syyuvpqc1783=0x7f1136de;
	public static final int zzzzz_junk_getaway_szdzbqkd2304=0x7f1136df;
	public static final int zzzzz_junk_getaway_szfuvpjb925=0x7f1136e0;
	public static final int zzzzz_junk_getaway_taizxvn359=0x7f1136e1;
	public static final int zzzzz_junk_getaway_tartnvk281=0x7f1136e2;
	public static final int zzzzz_junk_getaway_tatnwfpc1747=0x7f1136e3;
	public static final int zzzzz_junk_getaway_tbmzxedb758=0x7f1136e4;
	public static final int zzzzz_junk_getaway_tbqvwneb793=0x7f1136e5;
	public static final int zzzzz_junk_getaway_tbwmdasd2496=0x7f1136e6;
	public static final int zzzzz_junk_getaway_tcjcdnfb819=0x7f1136e7;
	public static final int zzzzz_junk_getaway_tckqwvod2413=0x7f1136e8;
	public static final int zzzzz_junk_getaway_tcsjobde2783=0x7f1136e9;
	public static final int zzzzz_junk_getaway_tcywllyd2663=0x7f1136ea;
	public static final int zzzzz_junk_getaway_tdftjeob1044=0x7f1136eb;
	public static final int zzzzz_junk_getaway_tdgarw22=0x7f1136ec;
	public static final int zzzzz_junk_getaway_tdqrjusc1840=0x7f1136ed;
	public static final int zzzzz_junk_getaway_tducuy24=0x7f1136ee;
	public static final int zzzzz_junk_getaway_tdvogeab680=0x7f1136ef;
	public static final int zzzzz_junk_getaway_teirohcc1411=0x7f1136f0;
	public static final int zzzzz_junk_getaway_teqtcwv568=0x7f1136f1;
	public static final int zzzzz_junk_getaway_tfkzytz669=0x7f1136f2;
	public static final int zzzzz_junk_getaway_tgqyrqid2252=0x7f1136f3;
	/**
	 * This is the last entry shown, with ID 0x7f1136f4. Every field is a compile-time constant, so
	 * Java inlines the number into each class that reads it. Any class that uses these fields must
	 * be recompiled whenever the values are regenerated, or it keeps the old numbers.
	 */
	public static final int zzzzz_junk_getaway_tgsntwec1478=0x7f1136f4;
}
