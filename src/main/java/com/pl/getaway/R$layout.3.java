package com.pl.getaway;

/**
 * Holds int IDs for layout resources, one constant per layout; the class is final and has only
 * static members.
 */
public final class R$layout {

    /**
     * Each value follows the standard Android resource ID layout 0xPPTTEEEE: package 0x7f, type
     * 0x0c, then the entry index, so 0x7f0c072a is entry 0x072a of type 0x0c in package 0x7f.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_uyxlrqc68_activity_lbsgsc2 = 0x7f0c072a;
    /**
     * Values rise by exactly one per line in name order, so inserting or renaming a constant by
     * hand would break the match with the built resource table that these IDs index.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vbstfie112_activity_jfumob1 = 0x7f0c072b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vbstfie112_activity_mcrdoc2 = 0x7f0c072c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vbstfie112_activity_mqlxda0 = 0x7f0c072d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vcdzuhl293_activity_asjaba0 = 0x7f0c072e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vcdzuhl293_activity_jpielc2 = 0x7f0c072f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vcdzuhl293_activity_zelygb1 = 0x7f0c0730;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_veuchhj241_activity_aurxsb1 = 0x7f0c0731;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_veuchhj241_activity_pwjczc2 = 0x7f0c0732;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_veuchhj241_activity_ugwoia0 = 0x7f0c0733;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfhuamf142_activity_ltngfa0 = 0x7f0c0734;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfhuamf142_activity_mcpmjb1 = 0x7f0c0735;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfhuamf142_activity_nywgsc2 = 0x7f0c0736;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfmcmxj257_activity_hpsyac2 = 0x7f0c0737;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfmcmxj257_activity_jbialb1 = 0x7f0c0738;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vfmcmxj257_activity_niauaa0 = 0x7f0c0739;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_viidqvj255_activity_dfrgfb1 = 0x7f0c073a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_viidqvj255_activity_dovepa0 = 0x7f0c073b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_viidqvj255_activity_lyavvc2 = 0x7f0c073c;
    /**
     * Entries are sorted by name, not by suffix, so this group falls between the viidqvj255 and
     * vjlqfrc69 groups.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjhtaa0_activity_gaqefa0 = 0x7f0c073d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjhtaa0_activity_pkkwzc2 = 0x7f0c073e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjhtaa0_activity_waluyb1 = 0x7f0c073f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjlqfrc69_activity_dmkctc2 = 0x7f0c0740;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjlqfrc69_activity_iqhwla0 = 0x7f0c0741;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vjlqfrc69_activity_rzskhb1 = 0x7f0c0742;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vmlogck262_activity_bbirkb1 = 0x7f0c0743;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vmlogck262_activity_kxxeva0 = 0x7f0c0744;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vmlogck262_activity_lurpgc2 = 0x7f0c0745;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vntpzoj248_activity_fnleqc2 = 0x7f0c0746;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vntpzoj248_activity_spupfb1 = 0x7f0c0747;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vntpzoj248_activity_utotha0 = 0x7f0c0748;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vscxlde107_activity_kbgblb1 = 0x7f0c0749;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vscxlde107_activity_neawda0 = 0x7f0c074a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vscxlde107_activity_qqczgc2 = 0x7f0c074b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vtvftne117_activity_dmjrkb1 = 0x7f0c074c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vtvftne117_activity_tipjia0 = 0x7f0c074d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vtvftne117_activity_worltc2 = 0x7f0c074e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwnswjk269_activity_euzurc2 = 0x7f0c074f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwnswjk269_activity_onevva0 = 0x7f0c0750;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwnswjk269_activity_zhrjeb1 = 0x7f0c0751;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwujdtk279_activity_qgebwc2 = 0x7f0c0752;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwujdtk279_activity_xawqdb1 = 0x7f0c0753;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vwujdtk279_activity_yavpda0 = 0x7f0c0754;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vxohtml298_activity_kasgkc2 = 0x7f0c0755;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vxohtml298_activity_mvnwma0 = 0x7f0c0756;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vxohtml298_activity_sqjlrb1 = 0x7f0c0757;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vziksel290_activity_elmjib1 = 0x7f0c0758;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vziksel290_activity_redwxc2 = 0x7f0c0759;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vziksel290_activity_skapxa0 = 0x7f0c075a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vzlatwb48_activity_chqotc2 = 0x7f0c075b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vzlatwb48_activity_rvjgma0 = 0x7f0c075c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_vzlatwb48_activity_sqmkyb1 = 0x7f0c075d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wanzlmd90_activity_blbmkc2 = 0x7f0c075e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wanzlmd90_activity_cyotqb1 = 0x7f0c075f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wanzlmd90_activity_tjedna0 = 0x7f0c0760;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wblfmnk273_activity_apkldb1 = 0x7f0c0761;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wblfmnk273_activity_jhahmc2 = 0x7f0c0762;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wblfmnk273_activity_qkydna0 = 0x7f0c0763;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wburusj252_activity_ophfxb1 = 0x7f0c0764;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wburusj252_activity_qekvta0 = 0x7f0c0765;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wburusj252_activity_szurfc2 = 0x7f0c0766;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wflbfbb27_activity_kkzhia0 = 0x7f0c0767;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wflbfbb27_activity_orgwzb1 = 0x7f0c0768;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wflbfbb27_activity_oybeqc2 = 0x7f0c0769;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wfvlych184_activity_ahnsya0 = 0x7f0c076a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wfvlych184_activity_tsfdib1 = 0x7f0c076b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wfvlych184_activity_yddacc2 = 0x7f0c076c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_withtog170_activity_dstpza0 = 0x7f0c076d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_withtog170_activity_jmespb1 = 0x7f0c076e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_withtog170_activity_myryic2 = 0x7f0c076f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wowyazj259_activity_eyrjaa0 = 0x7f0c0770;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wowyazj259_activity_jnxasb1 = 0x7f0c0771;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wowyazj259_activity_xkxupc2 = 0x7f0c0772;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtcbbkj244_activity_brwnjc2 = 0x7f0c0773;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtcbbkj244_activity_fzrzba0 = 0x7f0c0774;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtcbbkj244_activity_zzorub1 = 0x7f0c0775;
    /**
     * Each name group has three entries whose suffixes end in a0, b1 and c2, but their order
     * follows the names, so the ID offsets within a group differ from group to group.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtciyb1_activity_areehc2 = 0x7f0c0776;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtciyb1_activity_lmqkgb1 = 0x7f0c0777;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wtciyb1_activity_zcjqea0 = 0x7f0c0778;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wwctyri225_activity_gnlrhc2 = 0x7f0c0779;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wwctyri225_activity_jcnjma0 = 0x7f0c077a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_wwctyri225_activity_yvcaob1 = 0x7f0c077b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xafqzdl289_activity_kkqxcc2 = 0x7f0c077c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xafqzdl289_activity_kswzfb1 = 0x7f0c077d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xafqzdl289_activity_mugvoa0 = 0x7f0c077e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xooirbj235_activity_lgozsc2 = 0x7f0c077f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xooirbj235_activity_oatgda0 = 0x7f0c0780;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xooirbj235_activity_qbsweb1 = 0x7f0c0781;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xphrtvk281_activity_beptmb1 = 0x7f0c0782;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xphrtvk281_activity_copzuc2 = 0x7f0c0783;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xphrtvk281_activity_mcadea0 = 0x7f0c0784;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xqlphgl292_activity_xslaec2 = 0x7f0c0785;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xqlphgl292_activity_zfcyrb1 = 0x7f0c0786;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xqlphgl292_activity_zpddja0 = 0x7f0c0787;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xreyzkh192_activity_hbfuvb1 = 0x7f0c0788;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xreyzkh192_activity_qzukyc2 = 0x7f0c0789;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xreyzkh192_activity_wqdqra0 = 0x7f0c078a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xuudndf133_activity_kjkyva0 = 0x7f0c078b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xuudndf133_activity_nahdxc2 = 0x7f0c078c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_xuudndf133_activity_zgpqnb1 = 0x7f0c078d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yefnylb37_activity_ptdmha0 = 0x7f0c078e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yefnylb37_activity_rprfbc2 = 0x7f0c078f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yefnylb37_activity_urrdib1 = 0x7f0c0790;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yigvqxk283_activity_aoqnfb1 = 0x7f0c0791;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yigvqxk283_activity_ihafvc2 = 0x7f0c0792;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yigvqxk283_activity_mhezfa0 = 0x7f0c0793;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yjselpi223_activity_cojxob1 = 0x7f0c0794;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yjselpi223_activity_pkcmvc2 = 0x7f0c0795;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yjselpi223_activity_vrapja0 = 0x7f0c0796;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ypaveue124_activity_dicecb1 = 0x7f0c0797;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ypaveue124_activity_eyfmvc2 = 0x7f0c0798;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ypaveue124_activity_xlzvha0 = 0x7f0c0799;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yvouubg157_activity_jpjcdb1 = 0x7f0c079a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yvouubg157_activity_kvfrac2 = 0x7f0c079b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yvouubg157_activity_neqdna0 = 0x7f0c079c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ywuhjgi214_activity_aevlkc2 = 0x7f0c079d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ywuhjgi214_activity_ddklia0 = 0x7f0c079e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ywuhjgi214_activity_vpdjab1 = 0x7f0c079f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yyzruk10_activity_fmioob1 = 0x7f0c07a0;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yyzruk10_activity_fwdwgc2 = 0x7f0c07a1;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yyzruk10_activity_ysjqoa0 = 0x7f0c07a2;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yzxpnvb47_activity_aytaxc2 = 0x7f0c07a3;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yzxpnvb47_activity_bhrmja0 = 0x7f0c07a4;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_yzxpnvb47_activity_dubomb1 = 0x7f0c07a5;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zafqryd102_activity_gvdtpb1 = 0x7f0c07a6;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zafqryd102_activity_jyguwc2 = 0x7f0c07a7;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zafqryd102_activity_sqadla0 = 0x7f0c07a8;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zbbbreb30_activity_hpxoqb1 = 0x7f0c07a9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zbbbreb30_activity_qrtdwa0 = 0x7f0c07aa;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zbbbreb30_activity_qsydnc2 = 0x7f0c07ab;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zkrnhgf136_activity_meixda0 = 0x7f0c07ac;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zkrnhgf136_activity_rynvmb1 = 0x7f0c07ad;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zkrnhgf136_activity_sgjjrc2 = 0x7f0c07ae;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zqixicc54_activity_agwrpb1 = 0x7f0c07af;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zqixicc54_activity_svmraa0 = 0x7f0c07b0;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zqixicc54_activity_zyuiec2 = 0x7f0c07b1;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_mfxanb1 = 0x7f0c07b2;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_pytwhc2 = 0x7f0c07b3;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_qhlmva0 = 0x7f0c07b4;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_lnassc2 = 0x7f0c07b5;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_rvybka0 = 0x7f0c07b6;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_tuxgwb1 = 0x7f0c07b7;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_jusqxa0 = 0x7f0c07b8;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_kzlzeb1 = 0x7f0c07b9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_pmflrc2 = 0x7f0c07ba;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_aaasjb1 = 0x7f0c07bb;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_frtlyc2 = 0x7f0c07bc;
    /**
     * Last constant shown; 0x7f0c07bd is entry 0x07bd of type 0x0c, which is 147 entries after
     * 0x7f0c072a.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_hnjpja0 = 0x7f0c07bd;

    /**
     * The private constructor stops anyone from creating an instance, because the class exists
     * only to hold its constants.
     */
    private R$layout() {
    }
}
