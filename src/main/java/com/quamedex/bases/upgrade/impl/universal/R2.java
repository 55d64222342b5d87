/*
 * Holds int constants, grouped by resource kind into nested holder classes, that the package
 * passes to Android APIs expecting resource ids. The loading_dialog layout and style build the
 * loading dialog, and the download_failed and package_check_failed strings feed the download
 * toasts. Every field is static final with a constant initializer, so the compiler copies the
 * value into each call site, and a changed value only reaches callers that are recompiled. The
 * values must equal the ids of the resources packaged with the app, or lookups fail or resolve to
 * a different resource.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R2 {
    /**
     * The private constructor stops this holder from being instantiated; each nested class repeats
     * the same pattern.
     */
    private R2() {
    }

    /**
     * Animation resource ids.
     */
    public static final class anim {
        public static final int anim_7f05003e = 2131034174;

        private anim() {
        }
    }

    /**
     * Drawable resource ids, one constant per resource.
     */
    public static final class drawable {
        public static final int drawable_7f080078 = 2131230840;
        public static final int drawable_7f080095 = 2131230869;
        public static final int drawable_7f0800e2 = 2131230946;
        public static final int drawable_7f080101 = 2131230977;
        public static final int drawable_7f080102 = 2131230978;
        public static final int drawable_7f080103 = 2131230979;
        public static final int drawable_7f080104 = 2131230980;
        public static final int drawable_7f080105 = 2131230981;
        public static final int drawable_7f08016c = 2131231084;
        public static final int drawable_7f08016f = 2131231087;
        public static final int drawable_7f08018e = 2131231118;
        public static final int drawable_7f080192 = 2131231122;
        public static final int drawable_7f0801df = 2131231199;
        public static final int drawable_7f0801e0 = 2131231200;
        public static final int drawable_7f0801e1 = 2131231201;
        public static final int drawable_7f0801e2 = 2131231202;
        public static final int drawable_7f0801e3 = 2131231203;
        public static final int drawable_7f0801e4 = 2131231204;
        public static final int drawable_7f0801e5 = 2131231205;
        public static final int drawable_7f08020f = 2131231247;
        public static final int drawable_7f080210 = 2131231248;
        public static final int drawable_7f080211 = 2131231249;
        public static final int drawable_7f080212 = 2131231250;

        private drawable() {
        }
    }

    /**
     * View id constants.
     */
    public static final class id {
        public static final int id_7f06034b = 2131100491;
        public static final int id_7f06034c = 2131100492;
        public static final int id_7f06034d = 2131100493;
        public static final int id_7f06034e = 2131100494;
        public static final int id_7f06034f = 2131100495;
        public static final int id_7f060350 = 2131100496;
        public static final int id_7f060351 = 2131100497;
        public static final int id_7f060352 = 2131100498;
        public static final int id_7f060353 = 2131100499;
        public static final int id_7f060354 = 2131100500;
        public static final int id_7f060355 = 2131100501;
        public static final int id_7f060356 = 2131100502;
        public static final int id_7f060357 = 2131100503;
        public static final int id_7f060358 = 2131100504;
        public static final int id_7f060359 = 2131100505;
        public static final int id_7f06035a = 2131100506;
        public static final int id_7f06035b = 2131100507;
        public static final int id_7f06035c = 2131100508;
        public static final int id_7f06035d = 2131100509;
        public static final int id_7f06035e = 2131100510;
        public static final int id_7f06035f = 2131100511;
        public static final int id_7f060360 = 2131100512;
        public static final int id_7f060361 = 2131100513;
        public static final int id_7f060362 = 2131100514;
        public static final int id_7f060363 = 2131100515;
        public static final int id_7f060364 = 2131100516;
        public static final int id_7f060365 = 2131100517;
        public static final int id_7f060366 = 2131100518;

        private id() {
        }
    }

    /**
     * Dimension resource ids.
     */
    public static final class dimen {
        public static final int dimen_7f070098 = 2131165336;
        public static final int dimen_7f0700da = 2131165402;
        public static final int dimen_7f0700db = 2131165403;
        public static final int dimen_7f0700dc = 2131165404;
        public static final int dimen_7f0700dd = 2131165405;
        public static final int dimen_7f0700de = 2131165406;
        public static final int dimen_7f0700e0 = 2131165408;
        public static final int dimen_7f0700e1 = 2131165409;
        public static final int dimen_7f0700e2 = 2131165410;
        public static final int dimen_7f0700e3 = 2131165411;
        public static final int dimen_7f0700e4 = 2131165412;

        private dimen() {
        }
    }

    /**
     * Layout ids. loading_dialog here is the layout LoadingDialogController inflates. It does not
     * clash with style.loading_dialog because each sits in its own nested class.
     */
    public static final class layout {
        public static final int layout_7f0b0064 = 2131427428;
        public static final int layout_7f0b0065 = 2131427429;
        public static final int loading_dialog = 2131427430;

        private layout() {
        }
    }

    /**
     * Raw resource ids.
     */
    public static final class raw {
        public static final int raw_7f110001 = 2131820545;

        private raw() {
        }

    }

    /**
     * String ids. download_failed and package_check_failed are shown through ToastUtil.show when a
     * download errors, or when a downloaded package fails verification or install.
     */
    public static final class string {
        public static final int string_7f0e0055 = 2131624021;
        public static final int string_7f0e00e5 = 2131624165;
        public static final int string_7f0e00e6 = 2131624166;
        public static final int string_7f0e00e7 = 2131624167;
        public static final int download_failed = 2131624168;
        public static final int string_7f0e00e9 = 2131624169;
        public static final int string_7f0e00ea = 2131624170;
        public static final int package_check_failed = 2131624171;
        public static final int string_7f0e00ec = 2131624172;
        public static final int string_7f0e00ed = 2131624173;
        public static final int string_7f0e00ee = 2131624174;
        public static final int string_7f0e00ef = 2131624175;
        public static final int string_7f0e00f0 = 2131624176;
        public static final int string_7f0e00f1 = 2131624177;
        public static final int string_7f0e00f2 = 2131624178;
        public static final int string_7f0e00f3 = 2131624179;
        public static final int string_7f0e00f4 = 2131624180;
        public static final int string_7f0e00f5 = 2131624181;
        public static final int string_7f0e00f6 = 2131624182;
        public static final int string_7f0e00f7 = 2131624183;
        public static final int string_7f0e00f8 = 2131624184;

        private string() {
        }
    }

    /**
     * Style ids; loading_dialog is passed to the Dialog constructor as the loading dialog's theme.
     */
    public static final class style {
        public static final int loading_dialog = 2131689760;

        private style() {
        }
    }
}
