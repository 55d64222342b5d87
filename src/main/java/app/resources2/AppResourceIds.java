/*
 * Holds compile-time int constants for resource IDs, grouped into nested holder classes by kind:
 * attributes, strings, colors, dimensions, drawables, view IDs, layouts, raw files, styles and
 * styleable arrays. The outer class and every nested class has only a private constructor, so the
 * constants are read statically and never through an instance. In each nested class except
 * StyleableIds, every value shares the same top 16 bits. StyleableIds pairs attribute arrays with
 * index constants that name positions in those arrays.
 */
package app.resources2;

/**
 * 应用资源ID常量类
 * 包含资源的引用ID
 */
public final class AppResourceIds {
    /**
     * Private and empty, so the holder cannot be instantiated; each nested class repeats this
     * pattern.
     */
    private AppResourceIds() {
    }

    // 应用相关属性ID
    public static final class AttrIds {
        // 属性标识符
        public static final int attrId1 = 0x7f030029;
        /**
         * attrId2 also appears as a literal at position 5 of StyleableIds.styleableAttrsO, so
         * changing it here does not change that array.
         */
        public static final int attrId2 = 0x7f0300e5;
        /**
         * attrId3 to attrId8 are the six consecutive values 0x7f0300e7 to 0x7f0300ec, the same six
         * that fill positions 0 to 5 of StyleableIds.styleableAttrsG.
         */
        public static final int attrId3 = 0x7f0300e7;
        public static final int attrId4 = 0x7f0300e8;
        public static final int attrId5 = 0x7f0300e9;
        public static final int attrId6 = 0x7f0300ea;
        public static final int attrId7 = 0x7f0300eb;
        public static final int attrId8 = 0x7f0300ec;
        /**
         * The run skips 0x7f0300ed, which still appears at position 6 of styleableAttrsG; attrId9
         * to attrId12 equal positions 6 to 9 of styleableAttrsO.
         */
        public static final int attrId9 = 0x7f0300ee;
        public static final int attrId10 = 0x7f0300ef;
        public static final int attrId11 = 0x7f0300f0;
        public static final int attrId12 = 0x7f030267;

        private AttrIds() {
        } // 私有构造函数
    }

    /**
     * String IDs share the top bits 0x7f05, and their low values are not consecutive.
     */
    public static final class StringIds {
        public static final int stringId1 = 0x7f05004d;
        public static final int stringId2 = 0x7f05004e;
        public static final int stringId3 = 0x7f050058;
        public static final int stringId4 = 0x7f05005a;

        private StringIds() {
        } // 私有构造函数
    }

    /**
     * Color IDs share 0x7f06 and form two consecutive runs: colorId1 to colorId7 cover 0x7f0600a6
     * to 0x7f0600ac, and colorId8 to colorId22 cover 0x7f06031e to 0x7f06032c (15 values).
     */
    public static final class ColorIds {
        public static final int colorId1 = 0x7f0600a6;
        public static final int colorId2 = 0x7f0600a7;
        public static final int colorId3 = 0x7f0600a8;
        public static final int colorId4 = 0x7f0600a9;
        public static final int colorId5 = 0x7f0600aa;
        public static final int colorId6 = 0x7f0600ab;
        public static final int colorId7 = 0x7f0600ac;
        public static final int colorId8 = 0x7f06031e;
        public static final int colorId9 = 0x7f06031f;
        public static final int colorId10 = 0x7f060320;
        public static final int colorId11 = 0x7f060321;
        public static final int colorId12 = 0x7f060322;
        public static final int colorId13 = 0x7f060323;
        public static final int colorId14 = 0x7f060324;
        public static final int colorId15 = 0x7f060325;
        public static final int colorId16 = 0x7f060326;
        public static final int colorId17 = 0x7f060327;
        public static final int colorId18 = 0x7f060328;
        public static final int colorId19 = 0x7f060329;
        public static final int colorId20 = 0x7f06032a;
        public static final int colorId21 = 0x7f06032b;
        public static final int colorId22 = 0x7f06032c;

        private ColorIds() {
        } // 私有构造函数
    }

    /**
     * Dimension IDs share 0x7f07 and run consecutively from 0x7f0700ad (dimenId1) to 0x7f0700b8
     * (dimenId12).
     */
    public static final class DimenIds {
        public static final int dimenId1 = 0x7f0700ad;
        public static final int dimenId2 = 0x7f0700ae;
        public static final int dimenId3 = 0x7f0700af;
        public static final int dimenId4 = 0x7f0700b0;
        public static final int dimenId5 = 0x7f0700b1;
        public static final int dimenId6 = 0x7f0700b2;
        public static final int dimenId7 = 0x7f0700b3;
        public static final int dimenId8 = 0x7f0700b4;
        public static final int dimenId9 = 0x7f0700b5;
        public static final int dimenId10 = 0x7f0700b6;
        public static final int dimenId11 = 0x7f0700b7;
        public static final int dimenId12 = 0x7f0700b8;

        private DimenIds() {
        } // 私有构造函数
    }

    /**
     * Drawable IDs share 0x7f08; the numbered constants ascend, while drawableIdA and drawableIdB
     * hold 0x7f0801eb and 0x7f0801f1, above drawableId26, despite being listed first.
     */
    public static final class DrawableIds {
        public static final int drawableIdA = 0x7f0801eb;
        public static final int drawableIdB = 0x7f0801f1;
        public static final int drawableId1 = 0x7f080056;
        public static final int drawableId2 = 0x7f080058;
        public static final int drawableId3 = 0x7f080059;
        public static final int drawableId4 = 0x7f08005f;
        public static final int drawableId5 = 0x7f080060;
        public static final int drawableId6 = 0x7f080073;
        public static final int drawableId7 = 0x7f080083;
        public static final int drawableId8 = 0x7f0800a3;
        public static final int drawableId9 = 0x7f0800e7;
        public static final int drawableId10 = 0x7f0800fb;
        public static final int drawableId11 = 0x7f0800fc;
        public static final int drawableId12 = 0x7f08010e;
        public static final int drawableId13 = 0x7f080113;
        public static final int drawableId14 = 0x7f080136;
        public static final int drawableId15 = 0x7f080137;
        public static final int drawableId16 = 0x7f080156;
        public static final int drawableId17 = 0x7f080158;
        public static final int drawableId18 = 0x7f080159;
        public static final int drawableId19 = 0x7f08015a;
        public static final int drawableId20 = 0x7f080186;
        public static final int drawableId21 = 0x7f08018a;
        public static final int drawableId22 = 0x7f0801d6;
        public static final int drawableId23 = 0x7f0801d7;
        public static final int drawableId24 = 0x7f0801d8;
        public static final int drawableId25 = 0x7f0801db;
        public static final int drawableId26 = 0x7f0801dc;

        private DrawableIds() {
        } // 私有构造函数
    }

    /**
     * A single view ID with top bits 0x7f09.
     */
    public static final class IdIds {
        public static final int idId1 = 0x7f090006;

        private IdIds() {
        } // 私有构造函数
    }

    // 布局资源相关ID
    public static final class LayoutIds {
        // 布局资源标识符
        public static final int layoutId1 = 0x7f0b0045;
        /**
         * Together with layoutId1, these give six consecutive values, 0x7f0b0045 to 0x7f0b004a.
         */
        public static final int layoutId2 = 0x7f0b0046;
        public static final int layoutId3 = 0x7f0b0047;
        public static final int layoutId4 = 0x7f0b0048;
        public static final int layoutId5 = 0x7f0b0049;
        public static final int layoutId6 = 0x7f0b004a;

        private LayoutIds() {
        } // 私有构造函数
    }

    /**
     * A single raw resource ID with top bits 0x7f0e.
     */
    public static final class RawIds {
        public static final int rawId1 = 0x7f0e00a6;

        private RawIds() {
        } // 私有构造函数
    }

    // 样式相关ID
    public static final class StyleIds {
        // 样式标识符
        public static final int styleId1 = 0x7f0f00f7;
        /**
         * Style IDs share 0x7f0f and form two runs: styleId1 to styleId5 cover 0x7f0f00f7 to
         * 0x7f0f00fb, and styleId6 and styleId7 cover 0x7f0f016b to 0x7f0f016c.
         */
        public static final int styleId2 = 0x7f0f00f8;
        public static final int styleId3 = 0x7f0f00f9;
        public static final int styleId4 = 0x7f0f00fa;
        public static final int styleId5 = 0x7f0f00fb;
        public static final int styleId6 = 0x7f0f016b;
        public static final int styleId7 = 0x7f0f016c;

        private StyleIds() {
        } // 私有构造函数
    }

    // 可样式化资源相关ID
    public static final class StyleableIds {
        // 可样式化属性数组的索引
        public static final int styleableAttrsZIndex0 = 0;
        /**
         * Each index constant names a position in the array with the same letter; the Z indices 0
         * to 11 match the 12 entries of styleableAttrsZ. Inserting or reordering entries shifts
         * every later position, so the matching constants must change with the array.
         */
        public static final int styleableAttrsZIndex1 = 1;
        public static final int styleableAttrsZIndex2 = 2;
        public static final int styleableAttrsZIndex3 = 3;
        public static final int styleableAttrsZIndex4 = 4;
        public static final int styleableAttrsZIndex5 = 5;
        public static final int styleableAttrsZIndex6 = 6;
        public static final int styleableAttrsZIndex7 = 7;
        public static final int styleableAttrsZIndex8 = 8;
        public static final int styleableAttrsZIndex9 = 9;
        public static final int styleableAttrsZIndex10 = 10;
        public static final int styleableAttrsZIndex11 = 11;
        /**
         * The M indices 0 and 1 cover the two entries of styleableAttrsM.
         */
        public static final int styleableAttrsMIndex0 = 0;
        public static final int styleableAttrsMIndex1 = 1;
        /**
         * The A indices 0 to 4 cover the five entries of styleableAttrsA; index 3 holds
         * 0x7f030029, the value of AttrIds.attrId1.
         */
        public static final int styleableAttrsAIndex0 = 0;
        public static final int styleableAttrsAIndex1 = 1;
        public static final int styleableAttrsAIndex2 = 2;
        public static final int styleableAttrsAIndex3 = 3;
        public static final int styleableAttrsAIndex4 = 4;
        /**
         * The G indices 0 to 6 cover the seven entries of styleableAttrsG; index 6 holds
         * 0x7f0300ed, which no AttrIds constant names.
         */
        public static final int styleableAttrsGIndex0 = 0;
        public static final int styleableAttrsGIndex1 = 1;
        public static final int styleableAttrsGIndex2 = 2;
        public static final int styleableAttrsGIndex3 = 3;
        public static final int styleableAttrsGIndex4 = 4;
        public static final int styleableAttrsGIndex5 = 5;
        public static final int styleableAttrsGIndex6 = 6;
        /**
         * The O indices 0 to 9 cover the ten entries of styleableAttrsO; indices 5 to 9 hold the
         * values of attrId2 and attrId9 to attrId12.
         */
        public static final int styleableAttrsOIndex0 = 0;
        public static final int styleableAttrsOIndex1 = 1;
        public static final int styleableAttrsOIndex2 = 2;
        public static final int styleableAttrsOIndex3 = 3;
        public static final int styleableAttrsOIndex4 = 4;
        public static final int styleableAttrsOIndex5 = 5;
        public static final int styleableAttrsOIndex6 = 6;
        public static final int styleableAttrsOIndex7 = 7;
        public static final int styleableAttrsOIndex8 = 8;
        public static final int styleableAttrsOIndex9 = 9;
        /**
         * Every styleable array is in ascending numeric order, so decimal entries, all below
         * 0x7f000000, come before the 0x7f03 hex entries. The hex entries repeat AttrIds values as
         * literals instead of referencing them, so both places must be edited together.
         */
        public static final int[] styleableAttrsA = {16843173, 16843551, 16844359, 0x7f030029,
                0x7f03010f};
        public static final int[] styleableAttrsG = {0x7f0300e7, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea,
                0x7f0300eb, 0x7f0300ec, 0x7f0300ed};
        public static final int[] styleableAttrsO = {16844082, 16844083, 16844095, 16844143,
                16844144, 0x7f0300e5, 0x7f0300ee, 0x7f0300ef, 0x7f0300f0, 0x7f030267};
        public static final int[] styleableAttrsZ = {16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * styleableAttrsM shares its first value, 16843173, with the first entry of
         * styleableAttrsA.
         */
        public static final int[] styleableAttrsM = {16843173, 16844052};

        private StyleableIds() {
        } // 私有构造函数
    }
}
