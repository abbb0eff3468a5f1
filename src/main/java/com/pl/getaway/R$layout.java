/*
 * Holds integer ids for layout resources as public static final int fields, which other code reads
 * by field name and passes to whatever takes a layout id; nothing is computed or cached at run
 * time. Every value has the same 0x7f0c upper half, so only the low 16 bits differ. Within each
 * unbroken run of lines the ids rise by exactly one per field, in the same order as the field
 * names sort alphabetically. The class holds only these constants and a private constructor, so
 * callers need no setup and no call order: a field can be read as soon as the class is reachable.
 */
package com.pl.getaway;

/**
 * Layout resource identifiers.
 */
public final class R$layout {
    /**
     * In Android's standard packing of a resource id, the top byte 0x7f is the package, the next
     * byte 0x0c is the resource type, and the low 16 bits are the entry within that type. Here the
     * entry is 0x04d8, which is 4 × 256 + 216 = 1240. As a Java int the whole value is 127 ×
     * 16777216 + 12 × 65536 + 1240 = 2131494104. It stays positive because the top byte, 0x7f, is
     * below 0x80.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eycpts18_activity_zwspva0 = 0x7f0c04d8;
    /**
     * Because the field is static final and set from a literal, it is a compile-time constant.
     * javac copies the value 2131494105 into every class that names the field instead of reading
     * it here at run time. A changed value therefore reaches only the callers that are recompiled
     * along with this class; classes compiled earlier keep the old number.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_cizqsc2 = 0x7f0c04d9;
    /**
     * As a constant int, any of these fields can serve as a case label in a switch on a layout id.
     * Two fields with the same value in one switch would not compile. Within the runs shown the
     * values are distinct, since each line adds one to the line before, so any set of these names
     * can share a switch.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_efzwib1 = 0x7f0c04da;
    /**
     * Fields are ordered by the full name, not by the final digit. In this run of three the
     * endings come as c2, b1, a0 because cizqsc2 < efzwib1 < qoilga0 alphabetically. The id still
     * grows by one per line: this is the fourth field of the run, so its entry is 1240 + 3 = 1243
     * = 0x04db.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_eyuspeg160_activity_qoilga0 = 0x7f0c04db;
    /**
     * The order compares characters one at a time, and digits inside a segment carry no numeric
     * weight. eycpts18 comes before eyuspeg160 because 'c' < 'u' at the third character.
     * eyuspeg160 comes before ezytkgk266 because 'y' < 'z' at the second character. The numbers
     * 18, 160 and 266 only follow each other here by chance, so sorting by those numbers would not
     * reproduce the id order.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_cgrcwc2 = 0x7f0c04dc;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_oxqmca0 = 0x7f0c04dd;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ezytkgk266_activity_vyzvkb1 = 0x7f0c04de;
    /**
     * Android finds a layout by looking up this id in the app's resource table, so each value has
     * to equal the id that the table gives the same layout. Renumbering by hand breaks that link.
     * For example, changing this field from 0x7f0c04df to 0x7f0c04e0 would make it name the layout
     * that the next line names, and both names would then load the same layout.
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
    /**
     * The entry half is written as four lowercase hex digits with a leading zero, so values line
     * up and compare as text in the same order as numbers. This entry is 0x04e8 = 1024 + 232 =
     * 1256, which is 1240 + 16 for the seventeenth field of the run. The same rule gives the entry
     * of any field in this run: 1240 plus its position counted from zero.
     */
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
    /**
     * fniamr17 sits after the flkkqkl296 run because 'n' > 'l' at the second character, and before
     * fophxod92 because 'n' < 'o' at the first. Its trailing 17 plays no part in that. Its entry
     * 0x04f4 = 1024 + 244 = 1268 is the twenty-ninth value of the run, 1240 + 28, matching its
     * place in name order.
     */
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
    /**
     * fxvcpt19 precedes fzhviib34 on the second character alone, 'x' < 'z', even though fxvcpt19
     * is the shorter segment. Length never decides the order unless one name is a prefix of the
     * other. The entry here is 0x050c = 1280 + 12 = 1292, which is 1240 + 52 for the fifty-third
     * field of the run.
     */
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
    /**
     * All values here are positive ints, so signed comparison, sorting and subtraction behave as
     * on plain numbers. Subtracting any two ids in this run gives how many lines apart they are:
     * 0x0527 − 0x04d8 = 1319 − 1240 = 79, and this field is 79 lines below the first one. That
     * holds only inside an unbroken run.
     */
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
     * houwcf5 sorts between hluswzk285 and hoxwdbi209 on its second and third characters, 'o' >
     * 'l' and then 'u' < 'x'. The entry 0x0539 = 1280 + 57 = 1337 is 1240 + 97, the ninety-eighth
     * field. Because each field takes the next integer, an id in this run fits exactly one name,
     * so a value read back from a view or a log can be matched to a single field.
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
     * iwdooc2 comes before iwltkrd95 because 'd' < 'l' at the third character, even though 2 is
     * smaller than 95 only by coincidence. Its entry 0x0566 = 1280 + 102 = 1382 is 1240 + 142. Its
     * three fields take 1382, 1383 and 1384, and the iwltkrd95 run after it takes 1385 to 1387.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_mdynfb1 = 0x7f0c0566;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_mxsguc2 = 0x7f0c0567;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwdooc2_activity_rjgqda0 = 0x7f0c0568;
    /**
     * Final three-field run of the first block. Its names end c2, a0, b1 in line order because
     * ewljrc2 < ljzjka0 < qrcyqb1. So a name's ending digit does not give its offset within the
     * run; only its position among the three sorted names does.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_ewljrc2 = 0x7f0c0569;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_ljzjka0 = 0x7f0c056a;
    /**
     * Last field of the first run, entry 0x056b = 1280 + 107 = 1387, whole value 2131494251. The
     * run spans 1240 to 1387, which is 148 ids for 148 fields with none skipped. The next value
     * declared jumps to 0x0601, so adding one to this id does not give the next field below.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_iwltkrd95_activity_qrcyqb1 = 0x7f0c056b;

    /**
     * New run starting at entry 0x0601 = 1536 + 1 = 1537, whole value 2131494401. The 149 integers
     * from 1388 to 1536 belong to no field in this text. This segment, nnmjujc61, has one field,
     * unlike the three-field segments around it, so nothing can assume every segment has exactly
     * three layouts.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nnmjujc61_activity_wwiqub1 = 0x7f0c0601;
    /**
     * nouenac52 fills three consecutive ids, 1538, 1539 and 1540, in the order iodshb1, mkijcc2,
     * pqmtha0. That is alphabetical by final name, which puts the endings b1, c2, a0. A field's id
     * in this block is 1537 plus the number of lines it sits below the block's first field; here
     * that is 1537 + 1.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nouenac52_activity_iodshb1 = 0x7f0c0602;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nouenac52_activity_mkijcc2 = 0x7f0c0603;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nouenac52_activity_pqmtha0 = 0x7f0c0604;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nqnylad78_activity_olmfpc2 = 0x7f0c0605;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nqnylad78_activity_zqspea0 = 0x7f0c0606;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nqnylad78_activity_zxrtjb1 = 0x7f0c0607;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrbwkyf154_activity_inqvxb1 = 0x7f0c0608;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrbwkyf154_activity_kngkva0 = 0x7f0c0609;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrbwkyf154_activity_zpcajc2 = 0x7f0c060a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrryule115_activity_obtsaa0 = 0x7f0c060b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrryule115_activity_phpmnb1 = 0x7f0c060c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nrryule115_activity_zudfvc2 = 0x7f0c060d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nruwxkk270_activity_jxpdtb1 = 0x7f0c060e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nruwxkk270_activity_kvvkxa0 = 0x7f0c060f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nruwxkk270_activity_qukwjc2 = 0x7f0c0610;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nyvndfh187_activity_eoolib1 = 0x7f0c0611;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nyvndfh187_activity_ixdika0 = 0x7f0c0612;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nyvndfh187_activity_pamksc2 = 0x7f0c0613;
    /**
     * The second block holds 149 fields, from 1537 up to 1685, one id each. This field's entry
     * 0x0614 = 1536 + 20 = 1556 is 1537 + 19, the twentieth field of the block. nzuqtlg167 sorts
     * after nyvndfh187 because 'z' > 'y' at the second character, regardless of 167 versus 187.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nzuqtlg167_activity_tyvbqb1 = 0x7f0c0614;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nzuqtlg167_activity_ybcola0 = 0x7f0c0615;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nzuqtlg167_activity_ywbcbc2 = 0x7f0c0616;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_objvvmc64_activity_fhtsgb1 = 0x7f0c0617;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_objvvmc64_activity_nyrvmc2 = 0x7f0c0618;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_objvvmc64_activity_yuahma0 = 0x7f0c0619;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_odzkaje113_activity_asnnpa0 = 0x7f0c061a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_odzkaje113_activity_gfqevc2 = 0x7f0c061b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_odzkaje113_activity_vrvtzb1 = 0x7f0c061c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oeuzbmk272_activity_ataita0 = 0x7f0c061d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oeuzbmk272_activity_lvotrc2 = 0x7f0c061e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oeuzbmk272_activity_xhactb1 = 0x7f0c061f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oihkngg162_activity_afjqqb1 = 0x7f0c0620;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oihkngg162_activity_dgejla0 = 0x7f0c0621;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oihkngg162_activity_mqbmtc2 = 0x7f0c0622;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ojfjykg166_activity_enahha0 = 0x7f0c0623;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ojfjykg166_activity_sekyoc2 = 0x7f0c0624;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ojfjykg166_activity_ybelpb1 = 0x7f0c0625;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okhyghc59_activity_bkrqya0 = 0x7f0c0626;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okhyghc59_activity_utqbxb1 = 0x7f0c0627;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okhyghc59_activity_yufkhc2 = 0x7f0c0628;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okrhxwi230_activity_khfswb1 = 0x7f0c0629;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okrhxwi230_activity_rzieic2 = 0x7f0c062a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_okrhxwi230_activity_yycgra0 = 0x7f0c062b;
    /**
     * Referring to a layout by one of these field names is checked when compiling. A misspelled
     * name fails the build, whereas an id looked up from a string would only fail at run time.
     * onzpje4 has entry 0x062c = 1536 + 44 = 1580, which is 1537 + 43, the forty-fourth field of
     * the block.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_onzpje4_activity_nmupua0 = 0x7f0c062c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_onzpje4_activity_ohdewb1 = 0x7f0c062d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_onzpje4_activity_xjgbvc2 = 0x7f0c062e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oopxied82_activity_qggdvb1 = 0x7f0c062f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oopxied82_activity_rboktc2 = 0x7f0c0630;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oopxied82_activity_tyctya0 = 0x7f0c0631;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oqsryal286_activity_axbvja0 = 0x7f0c0632;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oqsryal286_activity_qddbyc2 = 0x7f0c0633;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_oqsryal286_activity_wvgxxb1 = 0x7f0c0634;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ornhwvi229_activity_ajiaia0 = 0x7f0c0635;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ornhwvi229_activity_cwakmc2 = 0x7f0c0636;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ornhwvi229_activity_okybrb1 = 0x7f0c0637;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_osoqtjh191_activity_betgqa0 = 0x7f0c0638;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_osoqtjh191_activity_umukac2 = 0x7f0c0639;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_osoqtjh191_activity_uttjib1 = 0x7f0c063a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ozecaqb42_activity_dklqkb1 = 0x7f0c063b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ozecaqb42_activity_upfpfc2 = 0x7f0c063c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ozecaqb42_activity_vcosda0 = 0x7f0c063d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pbtmadh185_activity_ibgyvb1 = 0x7f0c063e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pbtmadh185_activity_tcftuc2 = 0x7f0c063f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pbtmadh185_activity_zwwpka0 = 0x7f0c0640;
    /**
     * The entry half has 16 bits, so ids with this 0x7f0c upper half can go no higher than
     * 0x7f0cffff. One more would carry into the type byte: 0x7f0cffff + 1 = 0x7f0d0000. The
     * highest entry declared in this text is 1981, which leaves 65535 − 1981 = 63554 values before
     * that limit. This field's entry is 0x0641 = 1536 + 65 = 1601.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdfygyb50_activity_jtcrfa0 = 0x7f0c0641;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdfygyb50_activity_mgyneb1 = 0x7f0c0642;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdfygyb50_activity_tfwrwc2 = 0x7f0c0643;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdjpzlh193_activity_jnwtca0 = 0x7f0c0644;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdjpzlh193_activity_vuszlc2 = 0x7f0c0645;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pdjpzlh193_activity_yenzfb1 = 0x7f0c0646;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pffszif138_activity_fkjbeb1 = 0x7f0c0647;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pffszif138_activity_hwuwja0 = 0x7f0c0648;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pffszif138_activity_ymnzfc2 = 0x7f0c0649;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pfnqgfj239_activity_mhxina0 = 0x7f0c064a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pfnqgfj239_activity_seaihc2 = 0x7f0c064b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pfnqgfj239_activity_tcwmrb1 = 0x7f0c064c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pghhufc57_activity_alluoc2 = 0x7f0c064d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pghhufc57_activity_uzpjzb1 = 0x7f0c064e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pghhufc57_activity_vdhtna0 = 0x7f0c064f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pgrkuab26_activity_ropzrc2 = 0x7f0c0650;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pgrkuab26_activity_rrboqb1 = 0x7f0c0651;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pgrkuab26_activity_tjneta0 = 0x7f0c0652;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pjsjzcj236_activity_aildva0 = 0x7f0c0653;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pjsjzcj236_activity_buvdlc2 = 0x7f0c0654;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pjsjzcj236_activity_rvcudb1 = 0x7f0c0655;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_plhshak260_activity_auvqrb1 = 0x7f0c0656;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_plhshak260_activity_cxfdkc2 = 0x7f0c0657;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_plhshak260_activity_dtjcoa0 = 0x7f0c0658;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pmcpyki218_activity_eadqic2 = 0x7f0c0659;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pmcpyki218_activity_efjuob1 = 0x7f0c065a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pmcpyki218_activity_porkva0 = 0x7f0c065b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ppobhef134_activity_jizylc2 = 0x7f0c065c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ppobhef134_activity_tzirja0 = 0x7f0c065d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_ppobhef134_activity_xaewdb1 = 0x7f0c065e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqjjowk282_activity_byaawa0 = 0x7f0c065f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqjjowk282_activity_ihaisc2 = 0x7f0c0660;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqjjowk282_activity_zzelkb1 = 0x7f0c0661;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqpnawf152_activity_knzpwb1 = 0x7f0c0662;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqpnawf152_activity_nouiba0 = 0x7f0c0663;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pqpnawf152_activity_xvybcc2 = 0x7f0c0664;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pybtxte123_activity_euvwsb1 = 0x7f0c0665;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pybtxte123_activity_vvywmc2 = 0x7f0c0666;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pybtxte123_activity_zaivda0 = 0x7f0c0667;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pydabpg171_activity_jwhayc2 = 0x7f0c0668;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pydabpg171_activity_kiocja0 = 0x7f0c0669;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_pydabpg171_activity_vrheib1 = 0x7f0c066a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qbajwpc67_activity_dqszba0 = 0x7f0c066b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qbajwpc67_activity_eaufzc2 = 0x7f0c066c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qbajwpc67_activity_gttmgb1 = 0x7f0c066d;
    /**
     * Worked lookup inside the second block. The entry 0x066e = 1536 + 110 = 1646 minus the block
     * start 1537 gives 109, so this is the 110th field. qctgrh7 comes after qbajwpc67 because 'c'
     * > 'b' at the second character, and before qgfdzii216 because 'c' < 'g'.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qctgrh7_activity_chlvec2 = 0x7f0c066e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qctgrh7_activity_etabqa0 = 0x7f0c066f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qctgrh7_activity_hvhmbb1 = 0x7f0c0670;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qgfdzii216_activity_ibozub1 = 0x7f0c0671;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qgfdzii216_activity_pbvjua0 = 0x7f0c0672;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qgfdzii216_activity_zyecbc2 = 0x7f0c0673;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qlmuwhe111_activity_blbzrc2 = 0x7f0c0674;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qlmuwhe111_activity_ekukdb1 = 0x7f0c0675;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qlmuwhe111_activity_xssvea0 = 0x7f0c0676;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qmzifd3_activity_cbosfc2 = 0x7f0c0677;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qmzifd3_activity_hvjpja0 = 0x7f0c0678;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qmzifd3_activity_yeygrb1 = 0x7f0c0679;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qouydmg168_activity_dsccta0 = 0x7f0c067a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qouydmg168_activity_wmknzc2 = 0x7f0c067b;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qouydmg168_activity_wvjoab1 = 0x7f0c067c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qowrlfi213_activity_qodmea0 = 0x7f0c067d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qowrlfi213_activity_wdozwb1 = 0x7f0c067e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qowrlfi213_activity_wxzquc2 = 0x7f0c067f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qoxqkid86_activity_deohha0 = 0x7f0c0680;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qoxqkid86_activity_edwsbb1 = 0x7f0c0681;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qoxqkid86_activity_lelnlc2 = 0x7f0c0682;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qriobjb35_activity_frwrfa0 = 0x7f0c0683;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qriobjb35_activity_ktfmgb1 = 0x7f0c0684;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qriobjb35_activity_ukordc2 = 0x7f0c0685;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qtctlbl287_activity_boacma0 = 0x7f0c0686;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qtctlbl287_activity_srrxkb1 = 0x7f0c0687;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qtctlbl287_activity_tpbinc2 = 0x7f0c0688;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qxtvjgj240_activity_fexric2 = 0x7f0c0689;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qxtvjgj240_activity_gslihb1 = 0x7f0c068a;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_qxtvjgj240_activity_slbmva0 = 0x7f0c068b;
    /**
     * rbdimq16 begins the 'r' names and follows qxtvjgj240 because 'r' > 'q' at the first
     * character. The first letter decides before anything else. Its entry 0x068c = 1536 + 140 =
     * 1676 is 1537 + 139, and its three fields take 1676, 1677 and 1678.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbdimq16_activity_dnzbfa0 = 0x7f0c068c;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbdimq16_activity_fchocb1 = 0x7f0c068d;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbdimq16_activity_znsyzc2 = 0x7f0c068e;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbhlloh196_activity_dmvhsa0 = 0x7f0c068f;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbhlloh196_activity_hvemfc2 = 0x7f0c0690;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rbhlloh196_activity_yhwehb1 = 0x7f0c0691;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rfluvqk276_activity_dbcama0 = 0x7f0c0692;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rfluvqk276_activity_ewvlsb1 = 0x7f0c0693;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rfluvqk276_activity_oevbkc2 = 0x7f0c0694;
    /**
     * Last field of the second block, entry 0x0695 = 1536 + 149 = 1685, whole value 2131494549.
     * rgfxbrg173 has a single field here. The next value declared is 0x072a, so this block's ids
     * cannot be extended or located by counting on from those of the block below.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rgfxbrg173_activity_felwnb1 = 0x7f0c0695;

    /**
     * Third run, starting at entry 0x072a = 1792 + 42 = 1834, whole value 2131494698. The 148
     * integers from 1686 to 1833 name no field here. uyxlrqc68 appears once, with the ending c2.
     * For any field in this run, its entry minus 1834 gives the number of lines it sits below this
     * one.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_uyxlrqc68_activity_lbsgsc2 = 0x7f0c072a;
    /**
     * vbstfie112 takes ids 1835, 1836 and 1837 for jfumob1, mcrdoc2 and mqlxda0. mcrdoc2 comes
     * before mqlxda0 because 'c' < 'q' at the second character. The run therefore stays in
     * alphabetical order even when two final names share a first letter.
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
     * vjhtaa0 has a final name, gaqefa0, with the same a0 ending as the segment itself. The
     * ordering ignores this, since only the full name is compared. The entry is 0x073d = 1792 + 61
     * = 1853, which is 1834 + 19, the twentieth field of the third run.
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
    /**
     * vzlatwb48 is the last 'v' segment, ahead of wanzlmd90 because 'v' < 'w'. Its entry 0x075b =
     * 1792 + 91 = 1883 is 1834 + 49. The ids stay one per line across the change of first letter,
     * so a new first letter in the names causes no jump in values.
     */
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
     * wtcbbkj244 comes before wtciyb1 because 'b' < 'i' at the fourth character. The shorter
     * segment gains nothing from its length. This field's entry is 0x0776 = 1792 + 118 = 1910,
     * which is 1834 + 76, and wtciyb1 fills 1910 to 1912.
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
    /**
     * yyzruk10 comes after ywuhjgi214 because 'y' > 'w' at the second character, and before
     * yzxpnvb47 because 'y' < 'z'. Its entry 0x07a0 = 1792 + 160 = 1952 is 1834 + 118. The hex
     * form rolls from 0x079f to 0x07a0 here while the decimal value simply goes up by one.
     */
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
    /**
     * zuyzjg6 has entry 0x07b2 = 1792 + 178 = 1970, which is 1834 + 136. Like every whole value in
     * this text, 0x7f0c07b2 sits far below Integer.MAX_VALUE, 0x7fffffff. Storing it in an int, or
     * comparing it with other ids, cannot overflow.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_mfxanb1 = 0x7f0c07b2;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_pytwhc2 = 0x7f0c07b3;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zuyzjg6_activity_qhlmva0 = 0x7f0c07b4;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_lnassc2 = 0x7f0c07b5;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_rvybka0 = 0x7f0c07b6;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwsagdi211_activity_tuxgwb1 = 0x7f0c07b7;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_jusqxa0 = 0x7f0c07b8;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_kzlzeb1 = 0x7f0c07b9;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zwwduwd100_activity_pmflrc2 = 0x7f0c07ba;
    /**
     * Start of the final three-field run, zxcsylc63, which takes 1979, 1980 and 1981. Its names
     * sort as aaasjb1, frtlyc2, hnjpja0, so the endings come in the order b1, c2, a0. Its entry is
     * 0x07bb = 1792 + 187 = 1979.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_aaasjb1 = 0x7f0c07bb;
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_frtlyc2 = 0x7f0c07bc;
    /**
     * Highest field in this text: entry 0x07bd = 1792 + 189 = 1981, whole value 2131494845. The
     * third run spans 1834 to 1981, which is 148 fields. Together with the 148 and 149 fields of
     * the earlier runs, 445 constants are declared here.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_zxcsylc63_activity_hnjpja0 = 0x7f0c07bd;

    /**
     * The private constructor stops other code from creating an instance. There is nothing to hold
     * per instance, since every member is a static constant reached through the class name.
     */
    private R$layout() {
    }
}
