package com.pl.getaway;

/**
 * Layout resource identifiers.
 */
public final class R$layout {
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE: package byte, type byte, then
     * a 16-bit entry index. Here 0x7f0c04d8 splits into package 0x7f, type 0x0c and entry 0x04d8,
     * which is 1240. Every constant in this class shares the 0x7f0c prefix, so only the low 16
     * bits differ between them.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eycpts18_activity_zwspva0 = 0x7f0c04d8;
    /**
     * Names sharing the same middle segment come in groups of three, with consecutive IDs. Their
     * suffixes end in 0, 1 and 2, but the order inside a group does not follow those digits. In
     * this group, the ...c2 entry comes first at 0x04d9, before ...b1 and ...a0. Entry order
     * follows the sorted full name, not the trailing digit.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_cizqsc2 = 0x7f0c04d9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_efzwib1 = 0x7f0c04da;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_qoilga0 = 0x7f0c04db;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_cgrcwc2 = 0x7f0c04dc;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_oxqmca0 = 0x7f0c04dd;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_vyzvkb1 = 0x7f0c04de;
    /**
     * Entry numbers increase with the alphabetical order of the full field name. For example,
     * ...ffltkzd103... at 0x04df comes right after ...ezytkgk266... at 0x04de. Adding a new name
     * that sorts earlier would shift every later index by one. Any stored or serialized numeric ID
     * that relies on these values would then point at a different layout.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffltkzd103_activity_axuxaa0 = 0x7f0c04df;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffltkzd103_activity_oxxspc2 = 0x7f0c04e0;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffltkzd103_activity_rxucgb1 = 0x7f0c04e1;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffujzuk280_activity_mlarac2 = 0x7f0c04e2;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffujzuk280_activity_ofuypa0 = 0x7f0c04e3;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ffujzuk280_activity_xfatwb1 = 0x7f0c04e4;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdfbkf140_activity_ajavrb1 = 0x7f0c04e5;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdfbkf140_activity_mdadea0 = 0x7f0c04e6;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdfbkf140_activity_tjycwc2 = 0x7f0c04e7;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdkbpd93_activity_diqvta0 = 0x7f0c04e8;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdkbpd93_activity_lfobjb1 = 0x7f0c04e9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fgdkbpd93_activity_nxjasc2 = 0x7f0c04ea;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fggbvub46_activity_aflegc2 = 0x7f0c04eb;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fggbvub46_activity_dblhfb1 = 0x7f0c04ec;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fggbvub46_activity_ucxgka0 = 0x7f0c04ed;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fiesoll297_activity_wrvnga0 = 0x7f0c04ee;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fiesoll297_activity_zxnanc2 = 0x7f0c04ef;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fiesoll297_activity_zzavbb1 = 0x7f0c04f0;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_flkkqkl296_activity_btwktc2 = 0x7f0c04f1;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_flkkqkl296_activity_dxsxaa0 = 0x7f0c04f2;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_flkkqkl296_activity_ydjcub1 = 0x7f0c04f3;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fniamr17_activity_amgddb1 = 0x7f0c04f4;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fniamr17_activity_dnjgxc2 = 0x7f0c04f5;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fniamr17_activity_pkrioa0 = 0x7f0c04f6;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fophxod92_activity_dfgqhc2 = 0x7f0c04f7;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fophxod92_activity_mwltda0 = 0x7f0c04f8;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fophxod92_activity_xwafrb1 = 0x7f0c04f9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fpgpezi233_activity_mphgcb1 = 0x7f0c04fa;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fpgpezi233_activity_pfdaea0 = 0x7f0c04fb;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fpgpezi233_activity_vbpkmc2 = 0x7f0c04fc;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fqnimsc70_activity_abejmb1 = 0x7f0c04fd;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fqnimsc70_activity_cmmyca0 = 0x7f0c04fe;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fqnimsc70_activity_soalsc2 = 0x7f0c04ff;
    /**
     * This is where the entry index crosses a byte boundary, going from 0x04ff to 0x0500. It shows
     * that the entry field is a full 16 bits, not 8. Only the low 16 bits change; the type byte
     * stays at 0x0c.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fsnwzpj249_activity_iprwzc2 = 0x7f0c0500;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fsnwzpj249_activity_khrhnb1 = 0x7f0c0501;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fsnwzpj249_activity_qbsbja0 = 0x7f0c0502;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fuosebd79_activity_guouma0 = 0x7f0c0503;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fuosebd79_activity_lpcsnb1 = 0x7f0c0504;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fuosebd79_activity_snugpc2 = 0x7f0c0505;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fvimwud98_activity_fpfpec2 = 0x7f0c0506;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fvimwud98_activity_hkotfa0 = 0x7f0c0507;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fvimwud98_activity_igkgkb1 = 0x7f0c0508;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fviuxob40_activity_ascqfa0 = 0x7f0c0509;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fviuxob40_activity_axzmcc2 = 0x7f0c050a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fviuxob40_activity_olynzb1 = 0x7f0c050b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fxvcpt19_activity_npoxqa0 = 0x7f0c050c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fxvcpt19_activity_tbdykc2 = 0x7f0c050d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fxvcpt19_activity_vzxxnb1 = 0x7f0c050e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fzhviib34_activity_hiuuac2 = 0x7f0c050f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fzhviib34_activity_tpdkab1 = 0x7f0c0510;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_fzhviib34_activity_zonuaa0 = 0x7f0c0511;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gbxskxf153_activity_clgiqc2 = 0x7f0c0512;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gbxskxf153_activity_whoolb1 = 0x7f0c0513;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gbxskxf153_activity_yhulxa0 = 0x7f0c0514;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gipznfe109_activity_gwxkha0 = 0x7f0c0515;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gipznfe109_activity_yyufeb1 = 0x7f0c0516;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gipznfe109_activity_zxnptc2 = 0x7f0c0517;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_glsmwlj245_activity_gkirqa0 = 0x7f0c0518;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_glsmwlj245_activity_kncajc2 = 0x7f0c0519;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_glsmwlj245_activity_sihblb1 = 0x7f0c051a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gnnlzxh205_activity_akzmkc2 = 0x7f0c051b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gnnlzxh205_activity_mdgqyb1 = 0x7f0c051c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gnnlzxh205_activity_vcqlda0 = 0x7f0c051d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gosxjlf141_activity_cieyta0 = 0x7f0c051e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gosxjlf141_activity_fbzrwb1 = 0x7f0c051f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gosxjlf141_activity_vgxjgc2 = 0x7f0c0520;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gsapcve125_activity_lqzxta0 = 0x7f0c0521;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gsapcve125_activity_qckhzb1 = 0x7f0c0522;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gsapcve125_activity_ymkbdc2 = 0x7f0c0523;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gxlvcxd101_activity_cmrktb1 = 0x7f0c0524;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gxlvcxd101_activity_dzqoza0 = 0x7f0c0525;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gxlvcxd101_activity_xmcsgc2 = 0x7f0c0526;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gyawlpf145_activity_dvmbub1 = 0x7f0c0527;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gyawlpf145_activity_niijec2 = 0x7f0c0528;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gyawlpf145_activity_zkkeja0 = 0x7f0c0529;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gzhbqcd80_activity_fynvrc2 = 0x7f0c052a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gzhbqcd80_activity_hrzxnb1 = 0x7f0c052b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_gzhbqcd80_activity_kfqpca0 = 0x7f0c052c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hgkvqec56_activity_lhbbka0 = 0x7f0c052d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hgkvqec56_activity_makfub1 = 0x7f0c052e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hgkvqec56_activity_tdjrxc2 = 0x7f0c052f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_higyfci210_activity_nxxoac2 = 0x7f0c0530;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_higyfci210_activity_nyxzca0 = 0x7f0c0531;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_higyfci210_activity_wnbteb1 = 0x7f0c0532;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hipafvh203_activity_ltrcjb1 = 0x7f0c0533;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hipafvh203_activity_wvqyzc2 = 0x7f0c0534;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hipafvh203_activity_zanbja0 = 0x7f0c0535;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hluswzk285_activity_dkdrva0 = 0x7f0c0536;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hluswzk285_activity_mcwimb1 = 0x7f0c0537;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hluswzk285_activity_ykltjc2 = 0x7f0c0538;
    /**
     * The digit embedded in a name segment is not a fixed width, as houwcf5 shows. Sorting is by
     * characters, not by that number, so houwcf5 falls between hluswzk285 and hoxwdbi209.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_houwcf5_activity_fryelb1 = 0x7f0c0539;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_houwcf5_activity_lhghha0 = 0x7f0c053a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_houwcf5_activity_rsteac2 = 0x7f0c053b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hoxwdbi209_activity_eokcaa0 = 0x7f0c053c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hoxwdbi209_activity_ljjdhb1 = 0x7f0c053d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hoxwdbi209_activity_zgcdnc2 = 0x7f0c053e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hqkvhhi215_activity_ammakb1 = 0x7f0c053f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hqkvhhi215_activity_twuufc2 = 0x7f0c0540;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hqkvhhi215_activity_zaikxa0 = 0x7f0c0541;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hwlgbgb32_activity_hvogoa0 = 0x7f0c0542;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hwlgbgb32_activity_ptenrb1 = 0x7f0c0543;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hwlgbgb32_activity_xmqghc2 = 0x7f0c0544;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxlgpge110_activity_coniqc2 = 0x7f0c0545;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxlgpge110_activity_pskxbb1 = 0x7f0c0546;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxlgpge110_activity_wcupza0 = 0x7f0c0547;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxrfojj243_activity_ermwtc2 = 0x7f0c0548;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxrfojj243_activity_hiitob1 = 0x7f0c0549;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hxrfojj243_activity_xuwrma0 = 0x7f0c054a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hykrxrj251_activity_pypuoa0 = 0x7f0c054b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hykrxrj251_activity_rmkveb1 = 0x7f0c054c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_hykrxrj251_activity_veanjc2 = 0x7f0c054d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_icgqvsk278_activity_jbidxa0 = 0x7f0c054e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_icgqvsk278_activity_uxfrgc2 = 0x7f0c054f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_icgqvsk278_activity_ztjrnb1 = 0x7f0c0550;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_idchznh195_activity_eaguzb1 = 0x7f0c0551;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_idchznh195_activity_rvwzac2 = 0x7f0c0552;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_idchznh195_activity_zoqlya0 = 0x7f0c0553;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ifbkkaj234_activity_izqnzb1 = 0x7f0c0554;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ifbkkaj234_activity_plqczc2 = 0x7f0c0555;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ifbkkaj234_activity_yyndba0 = 0x7f0c0556;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_igydfxi231_activity_dppuxb1 = 0x7f0c0557;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_igydfxi231_activity_qvvlvc2 = 0x7f0c0558;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_igydfxi231_activity_svlmqa0 = 0x7f0c0559;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iljnpce106_activity_axvpec2 = 0x7f0c055a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iljnpce106_activity_hgbujb1 = 0x7f0c055b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iljnpce106_activity_qzymha0 = 0x7f0c055c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iosmqnl299_activity_eposhb1 = 0x7f0c055d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iosmqnl299_activity_fcitpc2 = 0x7f0c055e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iosmqnl299_activity_tyuxta0 = 0x7f0c055f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iqpwptf149_activity_sgcesb1 = 0x7f0c0560;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iqpwptf149_activity_siymyc2 = 0x7f0c0561;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iqpwptf149_activity_ugneoa0 = 0x7f0c0562;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_isylhbc53_activity_omechb1 = 0x7f0c0563;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_isylhbc53_activity_qdfsfc2 = 0x7f0c0564;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_isylhbc53_activity_qfovka0 = 0x7f0c0565;
    /**
     * The segment iwdooc2 ends in the digit 2, which is the same as some suffix digits. It is
     * still only part of the group name, and the three entries of this group are the ...b1, ...c2
     * and ...a0 fields that follow.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_mdynfb1 = 0x7f0c0566;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_mxsguc2 = 0x7f0c0567;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_rjgqda0 = 0x7f0c0568;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_ewljrc2 = 0x7f0c0569;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_ljzjka0 = 0x7f0c056a;
    /**
     * The last identifier, 0x7f0c056b, is entry 1387 in type 0x0c. Any layout added after it in
     * sort order would take 0x7f0c056c. An ID must stay inside the 16-bit entry range, which ends
     * at 0xffff.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_qrcyqb1 = 0x7f0c056b;
}
