/*
 * Holds integer resource identifiers as compile-time constants, grouped into one nested class per
 * kind, plus attribute sets in StyleableIds. In the id classes each constant's name ends with its
 * own value in hex, and within each of those classes all values share the same upper 16 bits, for
 * example 0x7f03 in AttrIds and 0x7f08 in IdIds. Each StyleableIds array lists attribute ids, and
 * each companion int gives the position of one id in that array. A TypedArray obtained from the
 * array is read with those positions. None of the classes can be instantiated; they serve only as
 * namespaces.
 */
package app.res;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated; only the nested
 * classes carry data.
 */
public final class ResourceIds {
    private ResourceIds() { }

    /**
     * Attribute ids, all starting 0x7f03; many reappear as elements of the StyleableIds arrays,
     * for instance attr7f030029 at index 3 of colorItem.
     */
    public static final class AttrIds {

        private AttrIds() { }

        /**
         * Static final int fields set from literals are constant variables, so javac copies their
         * values into the classes that read them; changing one needs every such class rebuilt.
         */
        public static final int attr7f030029 = 0x7f030029;

        public static final int attr7f0300cc = 0x7f0300cc;

        public static final int attr7f0300cd = 0x7f0300cd;

        public static final int attr7f0300ce = 0x7f0300ce;

        public static final int attr7f0300cf = 0x7f0300cf;

        public static final int attr7f0300d0 = 0x7f0300d0;

        public static final int attr7f0300e5 = 0x7f0300e5;

        public static final int attr7f0300e7 = 0x7f0300e7;

        public static final int attr7f0300e8 = 0x7f0300e8;

        public static final int attr7f0300e9 = 0x7f0300e9;

        public static final int attr7f0300ea = 0x7f0300ea;

        public static final int attr7f0300eb = 0x7f0300eb;

        public static final int attr7f0300ec = 0x7f0300ec;

        public static final int attr7f0300ee = 0x7f0300ee;

        public static final int attr7f0300ef = 0x7f0300ef;

        public static final int attr7f0300f0 = 0x7f0300f0;

        public static final int attr7f030114 = 0x7f030114;

        public static final int attr7f0301e1 = 0x7f0301e1;

        public static final int attr7f0301e6 = 0x7f0301e6;

        public static final int attr7f030201 = 0x7f030201;

        public static final int attr7f03020c = 0x7f03020c;

        /**
         * Also the last element of the font array, read there through font_attr7f030267 = 9.
         */
        public static final int attr7f030267 = 0x7f030267;
    }

    /**
     * Color ids sharing the prefix 0x7f05; the values are not contiguous, for example 0x7f05001d
     * is followed by 0x7f05004d.
     */
    public static final class ColorIds {

        private ColorIds() { }

        public static final int color7f05001c = 0x7f05001c;

        public static final int color7f05001d = 0x7f05001d;

        public static final int color7f05004d = 0x7f05004d;

        public static final int color7f05004e = 0x7f05004e;

        public static final int color7f050058 = 0x7f050058;

        public static final int color7f05005a = 0x7f05005a;
    }

    /**
     * Dimension ids in two runs, 0x7f0600a6 to 0x7f0600b4 and 0x7f060316 to 0x7f06032c, with
     * 0x7f0600ad to 0x7f0600b1 and 0x7f060319 to 0x7f06031d absent.
     */
    public static final class DimenIds {

        private DimenIds() { }

        public static final int dimen7f0600a6 = 0x7f0600a6;

        public static final int dimen7f0600a7 = 0x7f0600a7;

        public static final int dimen7f0600a8 = 0x7f0600a8;

        public static final int dimen7f0600a9 = 0x7f0600a9;

        public static final int dimen7f0600aa = 0x7f0600aa;

        public static final int dimen7f0600ab = 0x7f0600ab;

        public static final int dimen7f0600ac = 0x7f0600ac;

        public static final int dimen7f0600b2 = 0x7f0600b2;

        public static final int dimen7f0600b3 = 0x7f0600b3;

        public static final int dimen7f0600b4 = 0x7f0600b4;

        public static final int dimen7f060316 = 0x7f060316;

        public static final int dimen7f060317 = 0x7f060317;

        public static final int dimen7f060318 = 0x7f060318;

        public static final int dimen7f06031e = 0x7f06031e;

        public static final int dimen7f06031f = 0x7f06031f;

        public static final int dimen7f060320 = 0x7f060320;

        public static final int dimen7f060321 = 0x7f060321;

        public static final int dimen7f060322 = 0x7f060322;

        public static final int dimen7f060323 = 0x7f060323;

        public static final int dimen7f060324 = 0x7f060324;

        public static final int dimen7f060325 = 0x7f060325;

        public static final int dimen7f060326 = 0x7f060326;

        public static final int dimen7f060327 = 0x7f060327;

        public static final int dimen7f060328 = 0x7f060328;

        public static final int dimen7f060329 = 0x7f060329;

        public static final int dimen7f06032a = 0x7f06032a;

        public static final int dimen7f06032b = 0x7f06032b;

        public static final int dimen7f06032c = 0x7f06032c;
    }

    /**
     * Twelve consecutive drawable ids, 0x7f0700ad through 0x7f0700b8.
     */
    public static final class DrawableIds {

        private DrawableIds() { }

        public static final int drawable7f0700ad = 0x7f0700ad;

        public static final int drawable7f0700ae = 0x7f0700ae;

        public static final int drawable7f0700af = 0x7f0700af;

        public static final int drawable7f0700b0 = 0x7f0700b0;

        public static final int drawable7f0700b1 = 0x7f0700b1;

        public static final int drawable7f0700b2 = 0x7f0700b2;

        public static final int drawable7f0700b3 = 0x7f0700b3;

        public static final int drawable7f0700b4 = 0x7f0700b4;

        public static final int drawable7f0700b5 = 0x7f0700b5;

        public static final int drawable7f0700b6 = 0x7f0700b6;

        public static final int drawable7f0700b7 = 0x7f0700b7;

        public static final int drawable7f0700b8 = 0x7f0700b8;
    }

    /**
     * View ids, all starting 0x7f08; the first 33, from 0x7f08000b to 0x7f08002b, are consecutive
     * and the rest are scattered up to 0x7f0801f1.
     */
    public static final class IdIds {

        private IdIds() { }

        public static final int id7f08000b = 0x7f08000b;

        public static final int id7f08000c = 0x7f08000c;

        public static final int id7f08000d = 0x7f08000d;

        public static final int id7f08000e = 0x7f08000e;

        public static final int id7f08000f = 0x7f08000f;

        public static final int id7f080010 = 0x7f080010;

        public static final int id7f080011 = 0x7f080011;

        public static final int id7f080012 = 0x7f080012;

        public static final int id7f080013 = 0x7f080013;

        public static final int id7f080014 = 0x7f080014;

        public static final int id7f080015 = 0x7f080015;

        public static final int id7f080016 = 0x7f080016;

        public static final int id7f080017 = 0x7f080017;

        public static final int id7f080018 = 0x7f080018;

        public static final int id7f080019 = 0x7f080019;

        public static final int id7f08001a = 0x7f08001a;

        public static final int id7f08001b = 0x7f08001b;

        public static final int id7f08001c = 0x7f08001c;

        public static final int id7f08001d = 0x7f08001d;

        public static final int id7f08001e = 0x7f08001e;

        public static final int id7f08001f = 0x7f08001f;

        public static final int id7f080020 = 0x7f080020;

        public static final int id7f080021 = 0x7f080021;

        public static final int id7f080022 = 0x7f080022;

        public static final int id7f080023 = 0x7f080023;

        public static final int id7f080024 = 0x7f080024;

        public static final int id7f080025 = 0x7f080025;

        public static final int id7f080026 = 0x7f080026;

        public static final int id7f080027 = 0x7f080027;

        public static final int id7f080028 = 0x7f080028;

        public static final int id7f080029 = 0x7f080029;

        public static final int id7f08002a = 0x7f08002a;

        public static final int id7f08002b = 0x7f08002b;

        public static final int id7f080056 = 0x7f080056;

        public static final int id7f080058 = 0x7f080058;

        public static final int id7f080059 = 0x7f080059;

        public static final int id7f08005f = 0x7f08005f;

        public static final int id7f080060 = 0x7f080060;

        public static final int id7f080073 = 0x7f080073;

        public static final int id7f080083 = 0x7f080083;

        public static final int id7f0800a3 = 0x7f0800a3;

        public static final int id7f0800b9 = 0x7f0800b9;

        public static final int id7f0800e7 = 0x7f0800e7;

        public static final int id7f0800fb = 0x7f0800fb;

        public static final int id7f0800fc = 0x7f0800fc;

        public static final int id7f08010e = 0x7f08010e;

        public static final int id7f080113 = 0x7f080113;

        public static final int id7f080114 = 0x7f080114;

        public static final int id7f080136 = 0x7f080136;

        public static final int id7f080137 = 0x7f080137;

        public static final int id7f080156 = 0x7f080156;

        public static final int id7f080158 = 0x7f080158;

        public static final int id7f080159 = 0x7f080159;

        public static final int id7f08015a = 0x7f08015a;

        public static final int id7f080186 = 0x7f080186;

        public static final int id7f08018a = 0x7f08018a;

        public static final int id7f0801cd = 0x7f0801cd;

        public static final int id7f0801ce = 0x7f0801ce;

        public static final int id7f0801cf = 0x7f0801cf;

        public static final int id7f0801d0 = 0x7f0801d0;

        public static final int id7f0801d4 = 0x7f0801d4;

        public static final int id7f0801d6 = 0x7f0801d6;

        public static final int id7f0801d7 = 0x7f0801d7;

        public static final int id7f0801d8 = 0x7f0801d8;

        public static final int id7f0801db = 0x7f0801db;

        public static final int id7f0801dc = 0x7f0801dc;

        public static final int id7f0801eb = 0x7f0801eb;

        public static final int id7f0801f1 = 0x7f0801f1;
    }

    /**
     * Holds a single id, 0x7f090006.
     */
    public static final class IntegerIds {

        private IntegerIds() { }

        public static final int integer7f090006 = 0x7f090006;
    }

    /**
     * Layout ids; apart from 0x7f0b002d, the values run from 0x7f0b0045 to 0x7f0b004a without
     * gaps.
     */
    public static final class LayoutIds {

        private LayoutIds() { }

        public static final int layout7f0b002d = 0x7f0b002d;

        public static final int layout7f0b0045 = 0x7f0b0045;

        public static final int layout7f0b0046 = 0x7f0b0046;

        public static final int layout7f0b0047 = 0x7f0b0047;

        public static final int layout7f0b0048 = 0x7f0b0048;

        public static final int layout7f0b0049 = 0x7f0b0049;

        public static final int layout7f0b004a = 0x7f0b004a;
    }

    /**
     * Holds a single id, 0x7f0e00a6.
     */
    public static final class StringIds {

        private StringIds() { }

        public static final int string7f0e00a6 = 0x7f0e00a6;
    }

    /**
     * Style ids in two runs, 0x7f0f00f7 to 0x7f0f00fb and 0x7f0f016b to 0x7f0f016c.
     */
    public static final class StyleIds {

        private StyleIds() { }

        public static final int style7f0f00f7 = 0x7f0f00f7;

        public static final int style7f0f00f8 = 0x7f0f00f8;

        public static final int style7f0f00f9 = 0x7f0f00f9;

        public static final int style7f0f00fa = 0x7f0f00fa;

        public static final int style7f0f00fb = 0x7f0f00fb;

        public static final int style7f0f016b = 0x7f0f016b;

        public static final int style7f0f016c = 0x7f0f016c;
    }

    // Attribute sets and the position of each attribute within its set.
    public static final class StyleableIds {

        /**
         * Private like the other nested constructors, so StyleableIds is used only through its
         * static members.
         */
        private StyleableIds() { }

        /**
         * Five ids in ascending order, three android-prefixed followed by two attr ids, with the
         * five colorItem_ ints below as positions 0 to 4. Passing this array to
         * obtainStyledAttributes yields a TypedArray in the same order, so
         * getColor(colorItem_attr7f030029, ...) reads element 3.
         */
        public static final int[] colorItem = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f030029, 0x7f03010f, };

        /**
         * Positions are plain array indexes that must match the element order above; inserting an
         * id shifts every later index by one.
         */
        public static final int colorItem_android010101a5 = 0;

        public static final int colorItem_android0101031f = 1;

        public static final int colorItem_android01010647 = 2;

        public static final int colorItem_attr7f030029 = 3;

        public static final int colorItem_attr7f03010f = 4;

        /**
         * Seven consecutive ids 0x7f0300e7 to 0x7f0300ed, so each index equals the id minus
         * 0x7f0300e7; for example 0x7f0300ea - 0x7f0300e7 = 3 = fontFamily_attr7f0300ea.
         */
        public static final int[] fontFamily = { 0x7f0300e7, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea, 0x7f0300eb,
                0x7f0300ec, 0x7f0300ed, };

        public static final int fontFamily_attr7f0300e7 = 0;

        public static final int fontFamily_attr7f0300e8 = 1;

        public static final int fontFamily_attr7f0300e9 = 2;

        public static final int fontFamily_attr7f0300ea = 3;

        public static final int fontFamily_attr7f0300eb = 4;

        public static final int fontFamily_attr7f0300ec = 5;

        public static final int fontFamily_attr7f0300ed = 6;

        /**
         * Ten ids in ascending numeric order, five android-prefixed then five attr ids, so the
         * index constants run 0 to 4 for the first group and 5 to 9 for the second.
         */
        public static final int[] font = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f0300e5, 0x7f0300ee, 0x7f0300ef, 0x7f0300f0, 0x7f030267, };

        public static final int font_android01010532 = 0;

        public static final int font_android01010533 = 1;

        public static final int font_android0101053f = 2;

        public static final int font_android0101056f = 3;

        public static final int font_android01010570 = 4;

        /**
         * The first attr id comes after the five android ids, hence 5 rather than 0.
         */
        public static final int font_attr7f0300e5 = 5;

        public static final int font_attr7f0300ee = 6;

        public static final int font_attr7f0300ef = 7;

        public static final int font_attr7f0300f0 = 8;

        public static final int font_attr7f030267 = 9;

        /**
         * Twelve ids, all android-prefixed, so none matches an AttrIds constant; indexes 0 to 11
         * follow the listed order.
         */
        public static final int[] gradient = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
                0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513, };

        public static final int gradient_android0101019d = 0;

        public static final int gradient_android0101019e = 1;

        public static final int gradient_android010101a1 = 2;

        public static final int gradient_android010101a2 = 3;

        public static final int gradient_android010101a3 = 4;

        public static final int gradient_android010101a4 = 5;

        public static final int gradient_android01010201 = 6;

        public static final int gradient_android0101020b = 7;

        /**
         * 0x0101020b takes index 7, so the run starting at 0x01010510 begins at 8.
         */
        public static final int gradient_android01010510 = 8;

        public static final int gradient_android01010511 = 9;

        public static final int gradient_android01010512 = 10;

        public static final int gradient_android01010513 = 11;

        /**
         * Two ids, so only indexes 0 and 1 are valid in a TypedArray obtained with it; its first
         * id, 0x010101a5, is also the first element of colorItem.
         */
        public static final int[] gradientItem = { 0x010101a5, 0x01010514, };

        public static final int gradientItem_android010101a5 = 0;

        public static final int gradientItem_android01010514 = 1;

        /**
         * Twelve ids: three android-prefixed at 0 to 2, then nine attr ids at 3 to 11, each of
         * which has a constant in AttrIds.
         */
        public static final int[] list = { 0x010100c4, 0x010100eb, 0x010100f1, 0x7f0300cc, 0x7f0300cd,
                0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f030114, 0x7f0301e6, 0x7f030201, 0x7f03020c, };

        public static final int list_android010100c4 = 0;

        public static final int list_android010100eb = 1;

        public static final int list_android010100f1 = 2;

        public static final int list_attr7f0300cc = 3;

        public static final int list_attr7f0300cd = 4;

        public static final int list_attr7f0300ce = 5;

        public static final int list_attr7f0300cf = 6;

        public static final int list_attr7f0300d0 = 7;

        /**
         * The ids jump from 0x7f0300d0 to 0x7f030114 but the index only steps from 7 to 8, because
         * positions count elements, not the distance between ids.
         */
        public static final int list_attr7f030114 = 8;

        public static final int list_attr7f0301e6 = 9;

        public static final int list_attr7f030201 = 10;

        /**
         * Last slot of list; the array holds twelve elements, so 11 is the highest valid index.
         */
        public static final int list_attr7f03020c = 11;
    }
}
