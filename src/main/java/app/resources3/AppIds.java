/*
 * Groups named int constants for resources into one static nested class per kind: attributes,
 * integers, strings, dimensions, drawables, a layout, menus, a raw resource and colors. Styleable
 * adds five int arrays of attribute values and several runs of small position indices. Some array
 * entries repeat numbers that are also named in Attrs, so those two classes share values and must
 * be edited together. Every field is static final, and nothing here is built or changed at run
 * time.
 */
package app.resources3;

/**
 * The int fields are compile-time constants, so Java inlines their values into callers; code
 * compiled against an older value keeps that value until it is rebuilt.
 */
public final class AppIds {
    /**
     * Private constructors here and in each nested class leave the classes usable only for their
     * static fields.
     */
    private AppIds() {

    }

    /**
     * Several of these values appear again inside Styleable arrays: attrA in attrsGroupA, attrC
     * through attrH in attrsGroupG, and attrB plus attrI through attrL in attrsGroupO. A change
     * here has to be copied to those arrays, or the two will disagree.
     */
    public static final class Attrs {
        public static final int attrA = 2130903081;
        public static final int attrB = 2130903269;
        public static final int attrC = 2130903271;
        public static final int attrD = 2130903272;
        public static final int attrE = 2130903273;
        public static final int attrF = 2130903274;
        public static final int attrG = 2130903275;
        public static final int attrH = 2130903276;
        public static final int attrI = 2130903278;
        public static final int attrJ = 2130903279;
        public static final int attrK = 2130903280;
        public static final int attrL = 2130903655;
        private Attrs() {}
    }

    /**
     * Four ids that are not all adjacent: integerA and integerB differ by one, but integerC and
     * integerD are separated by gaps.
     */
    public static final class Integers {
        public static final int integerA = 2131034189;
        public static final int integerB = 2131034190;
        public static final int integerC = 2131034200;
        public static final int integerD = 2131034202;
        private Integers() {}
    }

    /**
     * stringA through stringG are consecutive, and so are stringH through stringV, with a large
     * gap between the two runs. Because of that gap, one id cannot be derived from another by
     * counting.
     */
    public static final class Strings {
        public static final int stringA = 2131099814;
        public static final int stringB = 2131099815;
        public static final int stringC = 2131099816;
        public static final int stringD = 2131099817;
        public static final int stringE = 2131099818;
        public static final int stringF = 2131099819;
        public static final int stringG = 2131099820;
        public static final int stringH = 2131100446;
        public static final int stringI = 2131100447;
        public static final int stringJ = 2131100448;
        public static final int stringK = 2131100449;
        public static final int stringL = 2131100450;
        public static final int stringM = 2131100451;
        public static final int stringN = 2131100452;
        public static final int stringO = 2131100453;
        public static final int stringP = 2131100454;
        public static final int stringQ = 2131100455;
        public static final int stringR = 2131100456;
        public static final int stringS = 2131100457;
        public static final int stringT = 2131100458;
        public static final int stringU = 2131100459;
        public static final int stringV = 2131100460;
        private Strings() {}
    }

    /**
     * Twelve consecutive ids, each one greater than the one before.
     */
    public static final class Dimens {
        public static final int dimenA = 2131165357;
        public static final int dimenB = 2131165358;
        public static final int dimenC = 2131165359;
        public static final int dimenD = 2131165360;
        public static final int dimenE = 2131165361;
        public static final int dimenF = 2131165362;
        public static final int dimenG = 2131165363;
        public static final int dimenH = 2131165364;
        public static final int dimenI = 2131165365;
        public static final int dimenJ = 2131165366;
        public static final int dimenK = 2131165367;
        public static final int dimenL = 2131165368;
        private Dimens() {}
    }

    /**
     * Declaration order does not follow value order: drawableUpperA and drawableUpperB come first
     * but hold the largest values, so sort by value, not by position.
     */
    public static final class Drawables {
        public static final int drawableUpperA = 2131231211;
        public static final int drawableUpperB = 2131231217;
        public static final int drawableA = 2131230806;
        public static final int drawableB = 2131230808;
        public static final int drawableC = 2131230809;
        public static final int drawableD = 2131230815;
        public static final int drawableE = 2131230816;
        public static final int drawableF = 2131230835;
        public static final int drawableG = 2131230851;
        public static final int drawableH = 2131230883;
        public static final int drawableI = 2131230951;
        public static final int drawableJ = 2131230971;
        public static final int drawableK = 2131230972;
        public static final int drawableL = 2131230990;
        public static final int drawableM = 2131230995;
        public static final int drawableN = 2131231030;
        public static final int drawableO = 2131231031;
        public static final int drawableP = 2131231062;
        public static final int drawableQ = 2131231064;
        public static final int drawableR = 2131231065;
        public static final int drawableS = 2131231066;
        public static final int drawableT = 2131231110;
        public static final int drawableU = 2131231114;
        public static final int drawableV = 2131231190;
        public static final int drawableW = 2131231191;
        public static final int drawableX = 2131231192;
        public static final int drawableY = 2131231195;
        public static final int drawableZ = 2131231196;
        private Drawables() {}
    }

    public static final class Layouts {
        public static final int layoutA = 2131296262;
        private Layouts() {}
    }

    /**
     * Six consecutive ids, menuA through menuF.
     */
    public static final class Menus {
        public static final int menuA = 2131427397;
        public static final int menuB = 2131427398;
        public static final int menuC = 2131427399;
        public static final int menuD = 2131427400;
        public static final int menuE = 2131427401;
        public static final int menuF = 2131427402;
        private Menus() {}
    }

    public static final class Raws {
        public static final int rawA = 2131624102;
        private Raws() {}
    }

    /**
     * colorA through colorE are consecutive; colorF and colorG form a second run after a gap.
     */
    public static final class Colors {
        public static final int colorA = 2131689719;
        public static final int colorB = 2131689720;
        public static final int colorC = 2131689721;
        public static final int colorD = 2131689722;
        public static final int colorE = 2131689723;
        public static final int colorF = 2131689835;
        public static final int colorG = 2131689836;
        private Colors() {}
    }

    /**
     * The index constants come in runs that restart at 0. Each run has the same length as one of
     * the arrays below, and that array's comment names the run that matches it.
     */
    public static final class Styleable {
        /**
         * Example: if styleableF = 5 is applied to attrsGroupZ, it selects the sixth entry,
         * 16843172.
         */
        public static final int styleableA = 0;
        public static final int styleableB = 1;
        public static final int styleableC = 2;
        public static final int styleableD = 3;
        public static final int styleableE = 4;
        public static final int styleableF = 5;
        public static final int styleableG = 6;
        public static final int styleableH = 7;
        public static final int styleableI = 8;
        public static final int styleableJ = 9;
        public static final int styleableK = 10;
        public static final int styleableL = 11;
        public static final int styleableN = 0;
        public static final int styleableO = 1;
        public static final int styleableLowerB = 0;
        public static final int styleableLowerC = 1;
        public static final int styleableLowerD = 2;
        public static final int styleableLowerE = 3;
        public static final int styleableLowerF = 4;
        public static final int styleableLowerH = 0;
        public static final int styleableLowerI = 1;
        public static final int styleableLowerJ = 2;
        public static final int styleableLowerK = 3;
        public static final int styleableLowerL = 4;
        public static final int styleableLowerM = 5;
        public static final int styleableLowerN = 6;
        public static final int styleableLowerP = 0;
        public static final int styleableLowerQ = 1;
        public static final int styleableLowerR = 2;
        public static final int styleableLowerS = 3;
        public static final int styleableLowerT = 4;
        public static final int styleableLowerU = 5;
        public static final int styleableLowerV = 6;
        public static final int styleableLowerW = 7;
        public static final int styleableLowerX = 8;
        public static final int styleableLowerY = 9;
        /**
         * Five entries, matched in count by styleableLowerB to styleableLowerF (0 to 4). attrA
         * sits at position 3, which is styleableLowerE. This array and every array below are in
         * ascending order, and inserting an entry would shift every later position.
         */
        public static final int[] attrsGroupA = {16843173, 16843551, 16844359,
            2130903081,
            2130903311};
        /**
         * Seven entries, matched by styleableLowerH to styleableLowerN (0 to 6). The first six
         * equal attrC through attrH, so attrC is at position 0, styleableLowerH; 2130903277
         * follows them in sequence.
         */
        public static final int[] attrsGroupG = {2130903271, 2130903272, 2130903273, 2130903274, 2130903275,
            2130903276, 2130903277};
        /**
         * Ten entries, matched by styleableLowerP to styleableLowerY (0 to 9). Five smaller values
         * come first, then attrB, attrI, attrJ, attrK and attrL, so attrB sits at position 5,
         * styleableLowerU.
         */
        public static final int[] attrsGroupO = {16844082, 16844083,
            16844095, 16844143,
            16844144, 2130903269, 2130903278, 2130903279, 2130903280, 2130903655};
        /**
         * Twelve entries, matched in count by styleableA to styleableL (0 to 11).
         */
        public static final int[] attrsGroupZ = {16843165, 16843166,
            16843169, 16843170, 16843171,
            16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
        /**
         * Two entries, matched by styleableN and styleableO; its first value, 16843173, is also
         * the first entry of attrsGroupA.
         */
        public static final int[] attrsGroupM = {16843173, 16844052};
        private Styleable() {}
    }
}
