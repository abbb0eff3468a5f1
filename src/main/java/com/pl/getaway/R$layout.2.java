package com.pl.getaway;

/**
 * Holds int resource IDs for layouts, one per field. The fields are static final ints set to
 * constants, so javac copies each value into any class that reads it. Renumbering here without
 * recompiling those callers leaves them holding the old numbers.
 */
public final class R$layout {
    /**
     * Each ID follows the Android resource layout 0xPPTTEEEE. For 0x7f0c0601 the package byte is
     * 0x7f, the type byte is 0x0c and the entry index is 0x0601, which is 1537. Every field in
     * this class shares the 0x7f0c prefix, so only the low 16 bits differ between them.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_nnmjujc61_activity_wwiqub1 = 0x7f0c0601;
    /**
     * Entry indexes go up by exactly one per field with no gaps or repeats. The field order is
     * alphabetical by name, so an ID depends on where its name sorts. Inserting or removing one
     * name shifts the number of every field that sorts after it.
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
     * Fields that share a plugin segment in their names come in groups of three. Within a group
     * the suffixes a0, b1 and c2 still appear in alphabetical order of the full name, not in
     * suffix order. For example, 0x7f0c0614 ends in b1 and comes before 0x7f0c0615, which ends in
     * a0.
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
     * Sorting is by character, not by numeric value. The segment ending in 4 comes after the one
     * ending in 230 because "on" sorts after "ok". Any digits inside a name never reorder entries
     * by their size.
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
     * This is the highest ID here, 0x7f0c0695, which is entry 1685. The range runs from 0x0601 to
     * 0x0695, which is 149 consecutive entries, one for each field in the class. A new field that
     * sorts last would get 0x7f0c0696.
     */
    public static final int zzzzz_junk_getaway_com_pl_getaway_getaway_plugin_rgfxbrg173_activity_felwnb1 = 0x7f0c0695;
}
