package com.pl.getaway;

/**
 * Generated string resource identifier constants.
 */
public final class R$string {
    
    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private R$string() {}
    
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE: package byte, type byte, then
     * a 16-bit entry index. For 2131835146 = 0x7F11390A, the package is 0x7F, the type is 0x11 and
     * the entry is 0x390A. Every constant in this class shares the 0x7F11 prefix.
     */
    public static final int zzzzz_junk_getaway_xrjakqgd2200 = 2131835146;
    
    /**
     * The values rise by exactly one per declaration, in the same order as the names sort. Adding,
     * removing or reordering an entry by hand shifts this sequence, so change the resources and
     * regenerate instead.
     */
    public static final int zzzzz_junk_getaway_xrpehdh185 = 2131835147;
    
    public static final int zzzzz_junk_getaway_xrtohied2140 = 2131835148;
    
    public static final int zzzzz_junk_getaway_xsjksgcc1410 = 2131835149;
    
    public static final int zzzzz_junk_getaway_xtanirjd2279 = 2131835150;
    
    public static final int zzzzz_junk_getaway_xtmeekm322 = 2131835151;
    
    public static final int zzzzz_junk_getaway_xtuhqcrc1796 = 2131835152;
    
    public static final int zzzzz_junk_getaway_xtwowafb806 = 2131835153;
    
    public static final int zzzzz_junk_getaway_xvmwrind2374 = 2131835154;
    
    public static final int zzzzz_junk_getaway_xvpiyipb1074 = 2131835155;
    
    public static final int zzzzz_junk_getaway_xwhpiyrd2494 = 2131835156;
    
    public static final int zzzzz_junk_getaway_xwuapoke2978 = 2131835157;
    
    public static final int zzzzz_junk_getaway_xwzkwxlc1661 = 2131835158;
    
    public static final int zzzzz_junk_getaway_xxawmrxb1291 = 2131835159;
    
    public static final int zzzzz_junk_getaway_xxehwwzb1348 = 2131835160;
    
    public static final int zzzzz_junk_getaway_xxkbbkvc1908 = 2131835161;
    
    public static final int zzzzz_junk_getaway_xydwhxee2831 = 2131835162;
    
    public static final int zzzzz_junk_getaway_xydzslx609 = 2131835163;
    
    public static final int zzzzz_junk_getaway_xyflnwdc1452 = 2131835164;
    
    public static final int zzzzz_junk_getaway_xyftuaqd2444 = 2131835165;
    
    public static final int zzzzz_junk_getaway_xynbcfsb1149 = 2131835166;
    
    public static final int zzzzz_junk_getaway_xytkwjae2713 = 2131835167;
    
    public static final int zzzzz_junk_getaway_xyttqlid2247 = 2131835168;
    
    public static final int zzzzz_junk_getaway_xzaantvd2593 = 2131835169;
    
    public static final int zzzzz_junk_getaway_xzdqatb45 = 2131835170;
    
    public static final int zzzzz_junk_getaway_xzkddin346 = 2131835171;
    
    public static final int zzzzz_junk_getaway_xzqiejwd2609 = 2131835172;
    
    public static final int zzzzz_junk_getaway_xzwliiyb1308 = 2131835173;
    
    public static final int zzzzz_junk_getaway_yalsbwqb1114 = 2131835174;
    
    public static final int zzzzz_junk_getaway_ybcmbksb1154 = 2131835175;
    
    public static final int zzzzz_junk_getaway_ybjeryhe2910 = 2131835176;
    
    public static final int zzzzz_junk_getaway_ybssftwb1267 = 2131835177;
    
    public static final int zzzzz_junk_getaway_ybubmbk261 = 2131835178;
    
    public static final int zzzzz_junk_getaway_ybwxbsqc1786 = 2131835179;
    
    public static final int zzzzz_junk_getaway_ycnxsvlb983 = 2131835180;
    
    public static final int zzzzz_junk_getaway_ycswmsbb720 = 2131835181;
    
    public static final int zzzzz_junk_getaway_ycvqwdce2759 = 2131835182;
    
    public static final int zzzzz_junk_getaway_ycvsyoce2770 = 2131835183;
    
    public static final int zzzzz_junk_getaway_ydhyrhkb943 = 2131835184;
    
    public static final int zzzzz_junk_getaway_ydrkrbqd2445 = 2131835185;
    
    public static final int zzzzz_junk_getaway_yedadtbd2073 = 2131835186;
    
    public static final int zzzzz_junk_getaway_yeqjydr445 = 2131835187;
    
    public static final int zzzzz_junk_getaway_yeswynke2977 = 2131835188;
    
    public static final int zzzzz_junk_getaway_yfbwxgs474 = 2131835189;
    
    public static final int zzzzz_junk_getaway_yfcbmlfb817 = 2131835190;
    
    public static final int zzzzz_junk_getaway_yfczhqfd2174 = 2131835191;
    
    public static final int zzzzz_junk_getaway_yfhgbyp414 = 2131835192;
    
    public static final int zzzzz_junk_getaway_yfltehxc1957 = 2131835193;
    
    public static final int zzzzz_junk_getaway_yfwwdgab682 = 2131835194;
    
    public static final int zzzzz_junk_getaway_yfwyxhk267 = 2131835195;
    
    public static final int zzzzz_junk_getaway_yfxupyld2338 = 2131835196;
    
    public static final int zzzzz_junk_getaway_ygdthvrd2491 = 2131835197;
    
    public static final int zzzzz_junk_getaway_ygeucvgd2205 = 2131835198;
    
    public static final int zzzzz_junk_getaway_ygilprcc1421 = 2131835199;
    
    public static final int zzzzz_junk_getaway_ygpyeyt518 = 2131835200;
    
    public static final int zzzzz_junk_getaway_ygtgbiu528 = 2131835201;
    
    public static final int zzzzz_junk_getaway_ygtumoc66 = 2131835202;
    
    public static final int zzzzz_junk_getaway_ygtwsok274 = 2131835203;
    
    public static final int zzzzz_junk_getaway_ygxvzhpd2425 = 2131835204;
    
    public static final int zzzzz_junk_getaway_ygygiefe2838 = 2131835205;
    
    public static final int zzzzz_junk_getaway_yhapgwfc1504 = 2131835206;
    
    public static final int zzzzz_junk_getaway_yhkobjeb789 = 2131835207;
    
    public static final int zzzzz_junk_getaway_yhufudhb861 = 2131835208;
    
    public static final int zzzzz_junk_getaway_yhzlgdc55 = 2131835209;
    
    public static final int zzzzz_junk_getaway_yidjjtk279 = 2131835210;
    
    public static final int zzzzz_junk_getaway_yidrtjhd2219 = 2131835211;
    
    public static final int zzzzz_junk_getaway_yijvzclc1640 = 2131835212;
    
    public static final int zzzzz_junk_getaway_yikukcfd2160 = 2131835213;
    
    public static final int zzzzz_junk_getaway_yixnlkzb1336 = 2131835214;
    
    public static final int zzzzz_junk_getaway_yiynvtad2047 = 2131835215;
    
    public static final int zzzzz_junk_getaway_yjawemmd2352 = 2131835216;
    
    public static final int zzzzz_junk_getaway_yjeehqnc1706 = 2131835217;
    
    public static final int zzzzz_junk_getaway_yjfxkat494 = 2131835218;
    
    public static final int zzzzz_junk_getaway_yjjdowwc1946 = 2131835219;
    
    public static final int zzzzz_junk_getaway_yjjyiyfc1506 = 2131835220;
    
    public static final int zzzzz_junk_getaway_yjlvorae2721 = 2131835221;
    
    public static final int zzzzz_junk_getaway_yjydvahc1534 = 2131835222;
    
    public static final int zzzzz_junk_getaway_ykgtdzrc1819 = 2131835223;
    
    public static final int zzzzz_junk_getaway_ykjqkjyc1985 = 2131835224;
    
    public static final int zzzzz_junk_getaway_ykjxzxxc1973 = 2131835225;
    
    public static final int zzzzz_junk_getaway_ykqhioic1574 = 2131835226;
    
    public static final int zzzzz_junk_getaway_yldcget498 = 2131835227;
    
    public static final int zzzzz_junk_getaway_ylgheguc1878 = 2131835228;
    
    public static final int zzzzz_junk_getaway_ylhsufi213 = 2131835229;
    
    public static final int zzzzz_junk_getaway_ylmozaqb1092 = 2131835230;
    
    public static final int zzzzz_junk_getaway_ylwobcle2992 = 2131835231;
    
    public static final int zzzzz_junk_getaway_ymdhchvd2581 = 2131835232;
    
    public static final int zzzzz_junk_getaway_ymenahtd2529 = 2131835233;
    
    public static final int zzzzz_junk_getaway_ymkfpkdd2116 = 2131835234;
    
    public static final int zzzzz_junk_getaway_ymmwaheb787 = 2131835235;
    
    public static final int zzzzz_junk_getaway_ymqbwuyd2672 = 2131835236;
    
    public static final int zzzzz_junk_getaway_ymvamkob1050 = 2131835237;
    
    public static final int zzzzz_junk_getaway_ynclsstd2540 = 2131835238;
    
    public static final int zzzzz_junk_getaway_ynoxwnde2795 = 2131835239;
    
    public static final int zzzzz_junk_getaway_ynpkngrc1800 = 2131835240;
    
    public static final int zzzzz_junk_getaway_ynrfkqvb1238 = 2131835241;
    
    public static final int zzzzz_junk_getaway_ynsmebmc1665 = 2131835242;
    
    public static final int zzzzz_junk_getaway_yoltutie2931 = 2131835243;
    
    public static final int zzzzz_junk_getaway_yovxvjqd2453 = 2131835244;
    
    public static final int zzzzz_junk_getaway_ypwkqumd2360 = 2131835245;
    
    public static final int zzzzz_junk_getaway_ypxtcoab690 = 2131835246;
    
    public static final int zzzzz_junk_getaway_ypysqkwd2610 = 2131835247;
    
    public static final int zzzzz_junk_getaway_yqxtpykc1636 = 2131835248;
    
    public static final int zzzzz_junk_getaway_yqzawne117 = 2131835249;
    
    public static final int zzzzz_junk_getaway_yrkwbzbc1403 = 2131835250;
    
    public static final int zzzzz_junk_getaway_yrmvmchc1536 = 2131835251;
    
    public static final int zzzzz_junk_getaway_yrqnpxuc1895 = 2131835252;
    
    public static final int zzzzz_junk_getaway_yrqyghsc1827 = 2131835253;
    
    public static final int zzzzz_junk_getaway_yrwecowd2614 = 2131835254;
    
    public static final int zzzzz_junk_getaway_yrwlctsc1839 = 2131835255;
    
    public static final int zzzzz_junk_getaway_yscktszd2696 = 2131835256;
    
    public static final int zzzzz_junk_getaway_ysgxlnjc1599 = 2131835257;
    
    public static final int zzzzz_junk_getaway_ysojwog170 = 2131835258;
    
    public static final int zzzzz_junk_getaway_yssjqzod2417 = 2131835259;
    
    public static final int zzzzz_junk_getaway_ystzizwd2625 = 2131835260;
    
    public static final int zzzzz_junk_getaway_ysvyhzbd2079 = 2131835261;
    
    public static final int zzzzz_junk_getaway_ytemdkj244 = 2131835262;
    
    public static final int zzzzz_junk_getaway_ytpeoivb1230 = 2131835263;
    
    public static final int zzzzz_junk_getaway_ytpnwcld2316 = 2131835264;
    
    public static final int zzzzz_junk_getaway_yulswesb1148 = 2131835265;
    
    public static final int zzzzz_junk_getaway_yunvpyae2728 = 2131835266;
    
    public static final int zzzzz_junk_getaway_yutvmrrd2487 = 2131835267;
    
    public static final int zzzzz_junk_getaway_yuvaklmd2351 = 2131835268;
    
    public static final int zzzzz_junk_getaway_yvcdakrb1128 = 2131835269;
    
    public static final int zzzzz_junk_getaway_yvdimuh202 = 2131835270;
    
    public static final int zzzzz_junk_getaway_yvkuyanb1014 = 2131835271;
    
    public static final int zzzzz_junk_getaway_yvovaicb736 = 2131835272;
    
    public static final int zzzzz_junk_getaway_yvscieuc1876 = 2131835273;
    
    public static final int zzzzz_junk_getaway_ywgtxlke2975 = 2131835274;
    
    public static final int zzzzz_junk_getaway_ywhjnib34 = 2131835275;
    
    public static final int zzzzz_junk_getaway_ywlqnihb866 = 2131835276;
    
    public static final int zzzzz_junk_getaway_ywnnnaf130 = 2131835277;
    
    public static final int zzzzz_junk_getaway_ywyiaiwd2608 = 2131835278;
    
    public static final int zzzzz_junk_getaway_ywzjdrpc1759 = 2131835279;
    
    public static final int zzzzz_junk_getaway_yxdoyhkc1619 = 2131835280;
    
    public static final int zzzzz_junk_getaway_yxhncmdc1442 = 2131835281;
    
    public static final int zzzzz_junk_getaway_yxjvwvad2049 = 2131835282;
    
    public static final int zzzzz_junk_getaway_yxnqqhoc1723 = 2131835283;
    
    public static final int zzzzz_junk_getaway_yxoqwpcb743 = 2131835284;
    
    public static final int zzzzz_junk_getaway_yxossvg177 = 2131835285;
    
    public static final int zzzzz_junk_getaway_yxquvedd2110 = 2131835286;
    
    public static final int zzzzz_junk_getaway_yyafyhnb1021 = 2131835287;
    
    public static final int zzzzz_junk_getaway_yykncfab681 = 2131835288;
    
    public static final int zzzzz_junk_getaway_yymvbetd2526 = 2131835289;
    
    public static final int zzzzz_junk_getaway_yyutoxje2961 = 2131835290;
    
    public static final int zzzzz_junk_getaway_yywnvxid2259 = 2131835291;
    
    public static final int zzzzz_junk_getaway_yyxmreie2916 = 2131835292;
    
    public static final int zzzzz_junk_getaway_yzhinruc1889 = 2131835293;
    
    public static final int zzzzz_junk_getaway_yzivsqd94 = 2131835294;
    
    public static final int zzzzz_junk_getaway_yzojciub1204 = 2131835295;
    
    public static final int zzzzz_junk_getaway_yzybglld2325 = 2131835296;
    
    public static final int zzzzz_junk_getaway_zadoryrc1818 = 2131835297;
    
    public static final int zzzzz_junk_getaway_zalyspwd2615 = 2131835298;
    
    public static final int zzzzz_junk_getaway_zaqltxe127 = 2131835299;
    
    public static final int zzzzz_junk_getaway_zbaisbce2757 = 2131835300;
    
    public static final int zzzzz_junk_getaway_zbhpjhfb813 = 2131835301;
    
    public static final int zzzzz_junk_getaway_zbtbbbx599 = 2131835302;
    
    public static final int zzzzz_junk_getaway_zbvvnfhd2215 = 2131835303;
    
    public static final int zzzzz_junk_getaway_zcvpcoec1470 = 2131835304;
    
    public static final int zzzzz_junk_getaway_zcxoiayd2652 = 2131835305;
    
    public static final int zzzzz_junk_getaway_zddbbjqb1101 = 2131835306;
    
    public static final int zzzzz_junk_getaway_zdnctqbd2070 = 2131835307;
    
    public static final int zzzzz_junk_getaway_zdneflvc1909 = 2131835308;
    
    public static final int zzzzz_junk_getaway_zdnniyy648 = 2131835309;
    
    public static final int zzzzz_junk_getaway_zdobaqvc1914 = 2131835310;
    
    public static final int zzzzz_junk_getaway_zdvidkae2714 = 2131835311;
    
    public static final int zzzzz_junk_getaway_zeavpgfe2840 = 2131835312;
    
    public static final int zzzzz_junk_getaway_zehjshw579 = 2131835313;
    
    public static final int zzzzz_junk_getaway_zehwebkd2289 = 2131835314;
    
    public static final int zzzzz_junk_getaway_zejhwdz653 = 2131835315;
    
    public static final int zzzzz_junk_getaway_zetafyvb1246 = 2131835316;
    
    public static final int zzzzz_junk_getaway_zfchrnn351 = 2131835317;
    
    public static final int zzzzz_junk_getaway_zflaarce2773 = 2131835318;
    
    public static final int zzzzz_junk_getaway_zftgocad2030 = 2131835319;
    
    public static final int zzzzz_junk_getaway_zfumtbfd2159 = 2131835320;
    
    public static final int zzzzz_junk_getaway_zfxokgyd2658 = 2131835321;
    
    public static final int zzzzz_junk_getaway_zggbrokc1626 = 2131835322;
    
    public static final int zzzzz_junk_getaway_zgorekv556 = 2131835323;
    
    public static final int zzzzz_junk_getaway_zgwygeid2240 = 2131835324;
    
    public static final int zzzzz_junk_getaway_zgyissu538 = 2131835325;
    
    public static final int zzzzz_junk_getaway_zhacvuob1060 = 2131835326;
    
    public static final int zzzzz_junk_getaway_zhbkykp400 = 2131835327;
    
    public static final int zzzzz_junk_getaway_zhhytms480 = 2131835328;
    
    public static final int zzzzz_junk_getaway_zhlchldd2117 = 2131835329;
    
    public static final int zzzzz_junk_getaway_zhrrdzmb1013 = 2131835330;
    
    public static final int zzzzz_junk_getaway_zhsxzcoc1718 = 2131835331;
    
    public static final int zzzzz_junk_getaway_zhtujzyd2677 = 2131835332;
    
    public static final int zzzzz_junk_getaway_zhvnelt505 = 2131835333;
    
    public static final int zzzzz_junk_getaway_zhxeyeoc1720 = 2131835334;
    
    public static final int zzzzz_junk_getaway_zhyfcmn350 = 2131835335;
    
    public static final int zzzzz_junk_getaway_zickzjpb1075 = 2131835336;
    
    public static final int zzzzz_junk_getaway_zilrpuce2776 = 2131835337;
    
    public static final int zzzzz_junk_getaway_zineaife2842 = 2131835338;
    
    public static final int zzzzz_junk_getaway_zipofkcd2090 = 2131835339;
    
    public static final int zzzzz_junk_getaway_zitenmcb740 = 2131835340;
    
    public static final int zzzzz_junk_getaway_ziwpbtke2983 = 2131835341;
    
    public static final int zzzzz_junk_getaway_zjbhyhf137 = 2131835342;
    
    public static final int zzzzz_junk_getaway_zjixusz668 = 2131835343;
    
    public static final int zzzzz_junk_getaway_zjwejlyc1987 = 2131835344;
    
    public static final int zzzzz_junk_getaway_zjwgiwlc1660 = 2131835345;
    
    public static final int zzzzz_junk_getaway_zjxmghjc1593 = 2131835346;
    
    public static final int zzzzz_junk_getaway_zkqaizcc1429 = 2131835347;
    
    public static final int zzzzz_junk_getaway_zlenfqm328 = 2131835348;
    
    public static final int zzzzz_junk_getaway_zlksphbe2737 = 2131835349;
    
    public static final int zzzzz_junk_getaway_zlvxebd79 = 2131835350;
    
    public static final int zzzzz_junk_getaway_zmcbevx619 = 2131835351;
    
    public static final int zzzzz_junk_getaway_zmkxdixc1958 = 2131835352;
    
    public static final int zzzzz_junk_getaway_znjcgmoc1728 = 2131835353;
    
    public static final int zzzzz_junk_getaway_znvbkmw584 = 2131835354;
    
    public static final int zzzzz_junk_getaway_znydrcje2940 = 2131835355;
    
    public static final int zzzzz_junk_getaway_znyfqobc1392 = 2131835356;
    
    public static final int zzzzz_junk_getaway_zoexftf149 = 2131835357;
    
    public static final int zzzzz_junk_getaway_zojjksic1578 = 2131835358;
    
    public static final int zzzzz_junk_getaway_zomujzzb1351 = 2131835359;
    
    public static final int zzzzz_junk_getaway_zopeadmd2343 = 2131835360;
    
    public static final int zzzzz_junk_getaway_zosqyjnd2375 = 2131835361;
    
    public static final int zzzzz_junk_getaway_zpavzrq433 = 2131835362;
    
    public static final int zzzzz_junk_getaway_zpdgtgu526 = 2131835363;
    
    public static final int zzzzz_junk_getaway_zpofquhb878 = 2131835364;
    
    public static final int zzzzz_junk_getaway_zpohbifb814 = 2131835365;
    
    public static final int zzzzz_junk_getaway_zpouwcq418 = 2131835366;
    
    public static final int zzzzz_junk_getaway_zpravzcb753 = 2131835367;
    
    public static final int zzzzz_junk_getaway_zputmsfd2176 = 2131835368;
    
    public static final int zzzzz_junk_getaway_zpwpltzd2697 = 2131835369;
    
    public static final int zzzzz_junk_getaway_zpxjaude2802 = 2131835370;
    
    public static final int zzzzz_junk_getaway_zqbxbdjc1589 = 2131835371;
    
    public static final int zzzzz_junk_getaway_zqhkjlo375 = 2131835372;
    
    public static final int zzzzz_junk_getaway_zqktgvvc1919 = 2131835373;
    
    public static final int zzzzz_junk_getaway_zqobffw577 = 2131835374;
    
    public static final int zzzzz_junk_getaway_zqucwjr451 = 2131835375;
    
    public static final int zzzzz_junk_getaway_zracdxwd2623 = 2131835376;
    
    public static final int zzzzz_junk_getaway_zrdivioc1724 = 2131835377;
    
    public static final int zzzzz_junk_getaway_zrmywxod2415 = 2131835378;
    
    public static final int zzzzz_junk_getaway_zrprxtgc1527 = 2131835379;
    
    public static final int zzzzz_junk_getaway_zrweglnd2377 = 2131835380;
    
    public static final int zzzzz_junk_getaway_zsemmdpb1069 = 2131835381;
    
    public static final int zzzzz_junk_getaway_zshmtnyc1989 = 2131835382;
    
    public static final int zzzzz_junk_getaway_zskyqgi214 = 2131835383;
    
    public static final int zzzzz_junk_getaway_ztavyjvc1907 = 2131835384;
    
    public static final int zzzzz_junk_getaway_ztflgace2756 = 2131835385;
    
    public static final int zzzzz_junk_getaway_ztngablb963 = 2131835386;
    
    public static final int zzzzz_junk_getaway_ztvhxhrb1125 = 2131835387;
    
    public static final int zzzzz_junk_getaway_ztvrjtfe2853 = 2131835388;
    
    public static final int zzzzz_junk_getaway_ztxwdeqb1096 = 2131835389;
    
    public static final int zzzzz_junk_getaway_ztzjcuzb1346 = 2131835390;
    
    public static final int zzzzz_junk_getaway_zucmilhd2221 = 2131835391;
    
    public static final int zzzzz_junk_getaway_zucqvayc1976 = 2131835392;
    
    public static final int zzzzz_junk_getaway_zufqyqbc1394 = 2131835393;
    
    public static final int zzzzz_junk_getaway_zuguugv552 = 2131835394;
    
    public static final int zzzzz_junk_getaway_zuoxfefc1486 = 2131835395;
    
    public static final int zzzzz_junk_getaway_zushfddc1433 = 2131835396;
    
    public static final int zzzzz_junk_getaway_zuuvbnsc1833 = 2131835397;
    
    public static final int zzzzz_junk_getaway_zuwpdcf132 = 2131835398;
    
    public static final int zzzzz_junk_getaway_zvsslgd84 = 2131835399;
    
    public static final int zzzzz_junk_getaway_zvxzwno377 = 2131835400;
    
    public static final int zzzzz_junk_getaway_zwcewqxb1290 = 2131835401;
    
    public static final int zzzzz_junk_getaway_zwklamfc1494 = 2131835402;
    
    public static final int zzzzz_junk_getaway_zxaptwob1062 = 2131835403;
    
    public static final int zzzzz_junk_getaway_zxknhsde2800 = 2131835404;
    
    public static final int zzzzz_junk_getaway_zxrzxqrd2486 = 2131835405;
    
    public static final int zzzzz_junk_getaway_zxyjeptc1861 = 2131835406;
    
    public static final int zzzzz_junk_getaway_zybmkpmb1003 = 2131835407;
    
    public static final int zzzzz_junk_getaway_zyobclje2949 = 2131835408;
    
    /**
     * This is the last entry, 2131835409 = 0x7F113A11. With 2131835146 as the first, the class
     * covers 264 consecutive IDs, and the entry index stays well below the 16-bit limit of 0xFFFF.
     */
    public static final int zzzzz_junk_getaway_zztnmdw575 = 2131835409;
}
