/*
 * Holds integer identifiers as compile-time constants, grouped into nested classes by kind, plus
 * Styleable arrays and positions into them. Nothing here computes anything: callers only read the
 * fields. Each int field is a constant expression, so the compiler copies its value into every
 * class that uses it, and changing a value means recompiling those users. The int arrays are not
 * constants and are read at run time. Within most groups the values ascend in declaration order,
 * and many Attr values reappear inside the Styleable arrays.
 */
package app.resources;

/**
 * Serves only as a namespace; its private constructor keeps it from being instantiated, and each
 * nested class repeats that pattern.
 */
public final class R2 {
	private R2() {
	}

	/**
	 * Of the 21 values here, 20 also appear inside Styleable arrays, e.g. attr1 is the fourth
	 * entry of styleable1; attr2 appears in none.
	 */
	public static final class Attr {
		private Attr() {
		}

		public static final int attr1 = 2130903081;
		public static final int attr2 = 2130903187;
		public static final int attr3 = 2130903269;
		public static final int attr4 = 2130903271;
		public static final int attr5 = 2130903272;
		public static final int attr6 = 2130903273;
		public static final int attr7 = 2130903274;
		public static final int attr8 = 2130903275;
		public static final int attr9 = 2130903276;
		public static final int attr10 = 2130903278;
		public static final int attr11 = 2130903279;
		public static final int attr12 = 2130903280;
		public static final int attr13 = 2130903310;
		public static final int attr14 = 2130903317;
		public static final int attr15 = 2130903318;
		public static final int attr16 = 2130903319;
		public static final int attr17 = 2130903366;
		public static final int attr18 = 2130903376;
		public static final int attr19 = 2130903377;
		public static final int attr20 = 2130903567;
		public static final int attr21 = 2130903655;
	}

	public static final class Bool {
		private Bool() {
		}

		public static final int bool1 = 2131034189;
		public static final int bool2 = 2131034190;
		public static final int bool3 = 2131034200;
		public static final int bool4 = 2131034202;
	}

	/**
	 * Values run in two consecutive blocks, color1 to color7 and color8 to color22, with a gap
	 * between them.
	 */
	public static final class Color2 {
		private Color2() {
		}

		public static final int color1 = 2131099814;
		public static final int color2 = 2131099815;
		public static final int color3 = 2131099816;
		public static final int color4 = 2131099817;
		public static final int color5 = 2131099818;
		public static final int color6 = 2131099819;
		public static final int color7 = 2131099820;
		public static final int color8 = 2131100446;
		public static final int color9 = 2131100447;
		public static final int color10 = 2131100448;
		public static final int color11 = 2131100449;
		public static final int color12 = 2131100450;
		public static final int color13 = 2131100451;
		public static final int color14 = 2131100452;
		public static final int color15 = 2131100453;
		public static final int color16 = 2131100454;
		public static final int color17 = 2131100455;
		public static final int color18 = 2131100456;
		public static final int color19 = 2131100457;
		public static final int color20 = 2131100458;
		public static final int color21 = 2131100459;
		public static final int color22 = 2131100460;
	}

	public static final class Dimen {
		private Dimen() {
		}

		public static final int dimen1 = 2131165357;
		public static final int dimen2 = 2131165358;
		public static final int dimen3 = 2131165359;
		public static final int dimen4 = 2131165360;
		public static final int dimen5 = 2131165361;
		public static final int dimen6 = 2131165362;
		public static final int dimen7 = 2131165363;
		public static final int dimen8 = 2131165364;
		public static final int dimen9 = 2131165365;
		public static final int dimen10 = 2131165366;
		public static final int dimen11 = 2131165367;
		public static final int dimen12 = 2131165368;
	}

	/**
	 * Declaration order differs from value order: sorted by value, the names run drawable10 to
	 * drawable26, then drawable1 to drawable9, then drawable27 to drawable35. Since these are
	 * constants, reordering the lines changes nothing.
	 */
	public static final class Drawable2 {
		private Drawable2() {
		}

		public static final int drawable27 = 2131231166;
		public static final int drawable28 = 2131231190;
		public static final int drawable29 = 2131231191;
		public static final int drawable30 = 2131231192;
		public static final int drawable31 = 2131231195;
		public static final int drawable32 = 2131231196;
		public static final int drawable33 = 2131231211;
		public static final int drawable34 = 2131231217;
		public static final int drawable35 = 2131231221;
		public static final int drawable10 = 2131230806;
		public static final int drawable11 = 2131230808;
		public static final int drawable12 = 2131230809;
		public static final int drawable13 = 2131230815;
		public static final int drawable14 = 2131230816;
		public static final int drawable15 = 2131230835;
		public static final int drawable16 = 2131230851;
		public static final int drawable17 = 2131230852;
		public static final int drawable18 = 2131230883;
		public static final int drawable19 = 2131230932;
		public static final int drawable20 = 2131230951;
		public static final int drawable21 = 2131230971;
		public static final int drawable22 = 2131230972;
		public static final int drawable23 = 2131230990;
		public static final int drawable24 = 2131230995;
		public static final int drawable25 = 2131231014;
		public static final int drawable26 = 2131231030;
		public static final int drawable1 = 2131231031;
		public static final int drawable2 = 2131231061;
		public static final int drawable3 = 2131231062;
		public static final int drawable4 = 2131231064;
		public static final int drawable5 = 2131231065;
		public static final int drawable6 = 2131231066;
		public static final int drawable7 = 2131231101;
		public static final int drawable8 = 2131231110;
		public static final int drawable9 = 2131231114;
	}

	public static final class Id {
		private Id() {
		}

		public static final int id1 = 2131296262;
	}

	public static final class Layout2 {
		private Layout2() {
		}

		public static final int layout1 = 2131427397;
		public static final int layout2 = 2131427398;
		public static final int layout3 = 2131427399;
		public static final int layout4 = 2131427400;
		public static final int layout5 = 2131427401;
		public static final int layout6 = 2131427402;
	}

	public static final class Str {
		private Str() {
		}

		public static final int str1 = 2131624102;
	}

	public static final class Style {
		private Style() {
		}

		public static final int style1 = 2131689719;
		public static final int style2 = 2131689720;
		public static final int style3 = 2131689721;
		public static final int style4 = 2131689722;
		public static final int style5 = 2131689723;
		public static final int style6 = 2131689835;
		public static final int style7 = 2131689836;
		public static final int style8 = 2131689837;
	}

	/**
	 * Holds two kinds of member: idx constants, which are positions inside an array and restart at
	 * 0 for each array, and styleable arrays, each listing its values in ascending order.
	 */
	public static final class Styleable {
		private Styleable() {
		}

		/**
		 * idx1 to idx10 count 0 to 9, ten positions, and styleable5 is the only array with ten
		 * entries.
		 */
		public static final int idx1 = 0;
		public static final int idx2 = 1;
		public static final int idx3 = 2;
		public static final int idx4 = 3;
		public static final int idx5 = 4;
		public static final int idx6 = 5;
		public static final int idx7 = 6;
		public static final int idx8 = 7;
		public static final int idx9 = 8;
		public static final int idx10 = 9;
		/**
		 * idx11 to idx22 count 0 to 11, and styleable6 is the only twelve-entry array.
		 */
		public static final int idx11 = 0;
		public static final int idx12 = 1;
		public static final int idx13 = 2;
		public static final int idx14 = 3;
		public static final int idx15 = 4;
		public static final int idx16 = 5;
		public static final int idx17 = 6;
		public static final int idx18 = 7;
		public static final int idx19 = 8;
		public static final int idx20 = 9;
		public static final int idx21 = 10;
		public static final int idx22 = 11;
		/**
		 * idx23 and idx24, like idx30 and idx31, cover two positions, the length of both
		 * styleable2 and styleable7.
		 */
		public static final int idx23 = 0;
		public static final int idx24 = 1;
		/**
		 * idx25 to idx29 cover five positions, matching the five entries of styleable1.
		 */
		public static final int idx25 = 0;
		public static final int idx26 = 1;
		public static final int idx27 = 2;
		public static final int idx28 = 3;
		public static final int idx29 = 4;
		public static final int idx30 = 0;
		public static final int idx31 = 1;
		/**
		 * idx32 to idx38 and idx39 to idx45 each cover seven positions, the length of styleable3
		 * and of styleable4.
		 */
		public static final int idx32 = 0;
		public static final int idx33 = 1;
		public static final int idx34 = 2;
		public static final int idx35 = 3;
		public static final int idx36 = 4;
		public static final int idx37 = 5;
		public static final int idx38 = 6;
		public static final int idx39 = 0;
		public static final int idx40 = 1;
		public static final int idx41 = 2;
		public static final int idx42 = 3;
		public static final int idx43 = 4;
		public static final int idx44 = 5;
		public static final int idx45 = 6;
		/**
		 * The fourth entry equals Attr.attr1; the last one matches no Attr field.
		 */
		public static final int[] styleable1 = new int[] { 16843173,
				16843551, 16844359, 2130903081, 2130903311 };
		/**
		 * Both entries are Attr fields: attr13 then attr20.
		 */
		public static final int[] styleable2 = new int[] { 2130903310,
				2130903567 };
		/**
		 * After its first entry, this array holds attr14 to attr19 in order.
		 */
		public static final int[] styleable3 = new int[] { 16842931,
				2130903317, 2130903318, 2130903319, 2130903366, 2130903376,
				2130903377 };
		/**
		 * The first six entries are attr4 to attr9; the seventh falls between attr9 and attr10 and
		 * matches no Attr field.
		 */
		public static final int[] styleable4 = new int[] { 2130903271,
				2130903272, 2130903273, 2130903274, 2130903275, 2130903276,
				2130903277 };
		/**
		 * The last five entries are attr3, attr10, attr11, attr12 and attr21, so index 5 of this
		 * array holds the value of attr3.
		 */
		public static final int[] styleable5 = new int[] { 16844082,
				16844083, 16844095, 16844143, 16844144, 2130903269,
				2130903278, 2130903279, 2130903280, 2130903655 };
		public static final int[] styleable6 = new int[] { 16843165,
				16843166, 16843169, 16843170, 16843171, 16843172,
				16843265, 16843275, 16844048, 16844049, 16844050,
				16844051 };
		/**
		 * Its first entry is the same number that opens styleable1.
		 */
		public static final int[] styleable7 = new int[] { 16843173,
				16844052 };
	}
}
