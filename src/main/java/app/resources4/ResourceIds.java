/*
 * Holds integer identifiers grouped by kind in nested holder classes: attributes, booleans,
 * colors, dimensions, views, one integer, layouts, one mipmap, strings, and styleable attribute
 * arrays with position indices. Nothing here runs, and callers only read the static final fields.
 * Each int field is a compile-time constant, so Java copies its value into calling code when that
 * code is compiled, and a changed value reaches callers only after they are recompiled. Within
 * each holder other than StyleableIds, every value shares the same upper 16 bits, and no two of
 * those holders share an upper half.
 */
package app.resources4;

public final class ResourceIds {
    /**
     * The outer class and every nested holder have only a private constructor, so they act only as
     * namespaces and are never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Each of these twelve values also appears inside one of the StyleableIds arrays, so changing
     * a value here without changing the matching array entry leaves the two out of step.
     */
    public static final class AttrIds {
        public static final int attrA = 0x7f030029;
        public static final int attrB = 0x7f0300e5;
        public static final int attrC = 0x7f0300e7;
        public static final int attrD = 0x7f0300e8;
        public static final int attrE = 0x7f0300e9;
        public static final int attrF = 0x7f0300ea;
        public static final int attrG = 0x7f0300eb;
        public static final int attrH = 0x7f0300ec;
        /**
         * Nothing here holds 0x7f0300ed, which falls between attrH and attrI, though attrsG lists
         * it.
         */
        public static final int attrI = 0x7f0300ee;
        public static final int attrJ = 0x7f0300ef;
        public static final int attrK = 0x7f0300f0;
        public static final int attrL = 0x7f030267;

        private AttrIds() {
        }
    }

    public static final class BoolIds {
        public static final int boolA = 0x7f05004d;
        public static final int boolB = 0x7f05004e;
        public static final int boolC = 0x7f050058;
        public static final int boolD = 0x7f05005a;

        private BoolIds() {
        }
    }

    /**
     * Two consecutive runs: colorA to colorG cover 0x7f0600a6 to 0x7f0600ac, and colorH to colorV
     * cover 0x7f06031e to 0x7f06032c.
     */
    public static final class ColorIds {
        public static final int colorA = 0x7f0600a6;
        public static final int colorB = 0x7f0600a7;
        public static final int colorC = 0x7f0600a8;
        public static final int colorD = 0x7f0600a9;
        public static final int colorE = 0x7f0600aa;
        public static final int colorF = 0x7f0600ab;
        public static final int colorG = 0x7f0600ac;
        public static final int colorH = 0x7f06031e;
        public static final int colorI = 0x7f06031f;
        public static final int colorJ = 0x7f060320;
        public static final int colorK = 0x7f060321;
        public static final int colorL = 0x7f060322;
        public static final int colorM = 0x7f060323;
        public static final int colorN = 0x7f060324;
        public static final int colorO = 0x7f060325;
        public static final int colorP = 0x7f060326;
        public static final int colorQ = 0x7f060327;
        public static final int colorR = 0x7f060328;
        public static final int colorS = 0x7f060329;
        public static final int colorT = 0x7f06032a;
        public static final int colorU = 0x7f06032b;
        public static final int colorV = 0x7f06032c;

        private ColorIds() {
        }
    }

    /**
     * dimenA to dimenL form one unbroken run from 0x7f0700ad to 0x7f0700b8.
     */
    public static final class DimenIds {
        public static final int dimenA = 0x7f0700ad;
        public static final int dimenB = 0x7f0700ae;
        public static final int dimenC = 0x7f0700af;
        public static final int dimenD = 0x7f0700b0;
        public static final int dimenE = 0x7f0700b1;
        public static final int dimenF = 0x7f0700b2;
        public static final int dimenG = 0x7f0700b3;
        public static final int dimenH = 0x7f0700b4;
        public static final int dimenI = 0x7f0700b5;
        public static final int dimenJ = 0x7f0700b6;
        public static final int dimenK = 0x7f0700b7;
        public static final int dimenL = 0x7f0700b8;

        private DimenIds() {
        }
    }

    public static final class ViewIds {
        public static final int viewA = 0x7f080056;
        public static final int viewB = 0x7f080058;
        public static final int viewC = 0x7f080059;
        public static final int viewD = 0x7f08005f;
        public static final int viewE = 0x7f080060;
        public static final int viewF = 0x7f080073;
        public static final int viewG = 0x7f080083;
        public static final int viewH = 0x7f0800a3;
        public static final int viewI = 0x7f0800e7;
        public static final int viewJ = 0x7f0800fb;
        public static final int viewK = 0x7f0800fc;
        public static final int viewL = 0x7f08010e;
        public static final int viewM = 0x7f080113;
        public static final int viewN = 0x7f080136;
        public static final int viewO = 0x7f080137;
        public static final int viewP = 0x7f080156;
        public static final int viewQ = 0x7f080158;
        public static final int viewR = 0x7f080159;
        public static final int viewS = 0x7f08015a;
        public static final int viewT = 0x7f080186;
        public static final int viewU = 0x7f08018a;
        /**
         * viewUpperA and viewUpperB are declared before viewV yet hold larger values, so
         * declaration order here does not follow numeric order.
         */
        public static final int viewUpperA = 0x7f0801eb;
        public static final int viewUpperB = 0x7f0801f1;
        public static final int viewV = 0x7f0801d6;
        public static final int viewW = 0x7f0801d7;
        public static final int viewX = 0x7f0801d8;
        public static final int viewY = 0x7f0801db;
        public static final int viewZ = 0x7f0801dc;

        private ViewIds() {
        }
    }

    public static final class IntegerIds {
        public static final int integerA = 0x7f090006;

        private IntegerIds() {
        }
    }

    public static final class LayoutIds {
        public static final int layoutA = 0x7f0b0045;
        public static final int layoutB = 0x7f0b0046;
        public static final int layoutC = 0x7f0b0047;
        public static final int layoutD = 0x7f0b0048;
        public static final int layoutE = 0x7f0b0049;
        public static final int layoutF = 0x7f0b004a;

        private LayoutIds() {
        }
    }

    public static final class MipmapIds {
        public static final int mipmapA = 0x7f0e00a6;

        private MipmapIds() {
        }
    }

    /**
     * stringA to stringE run from 0x7f0f00f7 to 0x7f0f00fb, while stringF and stringG sit apart at
     * 0x7f0f016b and 0x7f0f016c.
     */
    public static final class StringIds {
        public static final int stringA = 0x7f0f00f7;
        public static final int stringB = 0x7f0f00f8;
        public static final int stringC = 0x7f0f00f9;
        public static final int stringD = 0x7f0f00fa;
        public static final int stringE = 0x7f0f00fb;
        public static final int stringF = 0x7f0f016b;
        public static final int stringG = 0x7f0f016c;

        private StringIds() {
        }
    }

    /**
     * Five attribute arrays plus index constants. The index runs cover 0–1, 0–4, 0–6, 0–9 and
     * 0–11, the same counts that attrsM, attrsA, attrsG, attrsO and attrsZ hold, so each run fits
     * one array's slots, though nothing in the types ties an index to its array.
     */
    public static final class StyleableIds {
        /**
         * 0x7f030029 equals AttrIds.attrA, while 0x7f03010f has no AttrIds constant.
         */
        public static final int[] attrsA = {16843173, 16843551, 16844359, 0x7f030029, 0x7f03010f};
        /**
         * Seven consecutive values: the first six equal AttrIds.attrC to attrH, and the last is
         * the one value AttrIds skips.
         */
        public static final int[] attrsG = {0x7f0300e7, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea, 0x7f0300eb, 0x7f0300ec, 0x7f0300ed};
        /**
         * The five hex entries equal AttrIds.attrB, attrI, attrJ, attrK and attrL, in that order.
         */
        public static final int[] attrsO = {16844082, 16844083, 16844095, 16844143, 16844144, 0x7f0300e5, 0x7f0300ee, 0x7f0300ef, 0x7f0300f0, 0x7f030267};
        /**
         * Holds only decimal entries, so no AttrIds constant refers into it.
         */
        public static final int[] attrsZ = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * Its first entry, 16843173, is also the first entry of attrsA.
         */
        public static final int[] attrsM = {16843173, 16844052};
        /**
         * indexUpperN and indexUpperO are the only two-position run, sized like attrsM.
         */
        public static final int indexUpperN = 0;
        public static final int indexUpperO = 1;
        /**
         * indexLowerB to indexLowerF give positions 0 to 4, the five slots of attrsA.
         */
        public static final int indexLowerB = 0;
        public static final int indexLowerC = 1;
        public static final int indexLowerD = 2;
        public static final int indexLowerE = 3;
        public static final int indexLowerF = 4;
        /**
         * indexLowerH to indexLowerN give positions 0 to 6, the seven slots of attrsG.
         */
        public static final int indexLowerH = 0;
        public static final int indexLowerI = 1;
        public static final int indexLowerJ = 2;
        public static final int indexLowerK = 3;
        public static final int indexLowerL = 4;
        public static final int indexLowerM = 5;
        public static final int indexLowerN = 6;
        /**
         * indexLowerP to indexLowerY give positions 0 to 9, the ten slots of attrsO.
         */
        public static final int indexLowerP = 0;
        public static final int indexLowerQ = 1;
        public static final int indexLowerR = 2;
        public static final int indexLowerS = 3;
        public static final int indexLowerT = 4;
        public static final int indexLowerU = 5;
        public static final int indexLowerV = 6;
        public static final int indexLowerW = 7;
        public static final int indexLowerX = 8;
        public static final int indexLowerY = 9;
        /**
         * indexUpperA to indexUpperL give positions 0 to 11, the twelve slots of attrsZ.
         */
        public static final int indexUpperA = 0;
        public static final int indexUpperB = 1;
        public static final int indexUpperC = 2;
        public static final int indexUpperD = 3;
        public static final int indexUpperE = 4;
        public static final int indexUpperF = 5;
        public static final int indexUpperG = 6;
        public static final int indexUpperH = 7;
        public static final int indexUpperI = 8;
        public static final int indexUpperJ = 9;
        public static final int indexUpperK = 10;
        public static final int indexUpperL = 11;

        private StyleableIds() {
        }
    }
}
