/*
 * Holds tables of integer attribute ids, each an int array followed by constants named after it
 * that give positions in it, so a caller reads one id as attrs7f030291[attrs7f030291Index2], which
 * yields 2130903699. There are no methods and no state beyond these static fields. The only values
 * not fixed by literals here are checkBox and its two indices, which come from the Material
 * library's R.styleable. Each literal IndexN constant equals N, and each falls inside its array.
 * The same id often sits at different positions in different arrays, so an index constant is
 * meaningful only with the array whose name it carries.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the index constants that point into them.
 */
public final class StyleableIds {

    /**
     * Three ids at positions 0 to 2. The field is final but its elements are not: the array is
     * public and static, so a write into it from any class changes the id that every later reader
     * gets.
     */
    public final static int[] attrs7f030291 = {
        2130903697, 2130903698, 2130903699
    };
    /**
     * Index constants are literal static final ints, so the compiler copies their values into each
     * class that uses them. After an array is reordered and a constant renumbered, other classes
     * see the new position only once they are recompiled.
     */
    public final static int attrs7f030291Index0 = 0;
    public final static int attrs7f030291Index1 = 1;
    public final static int attrs7f030291Index2 = 2;

    /**
     * Twelve ids, from 2130903109 up to 2130904198, in ascending order, with a constant for every
     * position; for example, attrs7f030045[attrs7f030045Index6] is 2130903554.
     */
    public final static int[] attrs7f030045 = {
        2130903109, 2130903119, 2130903120, 2130903122, 2130903123, 2130903124, 2130903554, 2130903555,
        2130903775, 2130903839, 2130904197, 2130904198
    };
    public final static int attrs7f030045Index0 = 0;
    public final static int attrs7f030045Index1 = 1;
    public final static int attrs7f030045Index2 = 2;
    public final static int attrs7f030045Index3 = 3;
    public final static int attrs7f030045Index4 = 4;
    public final static int attrs7f030045Index5 = 5;
    public final static int attrs7f030045Index6 = 6;
    public final static int attrs7f030045Index7 = 7;
    public final static int attrs7f030045Index8 = 8;
    public final static int attrs7f030045Index9 = 9;
    public final static int attrs7f030045Index10 = 10;
    public final static int attrs7f030045Index11 = 11;

    /**
     * Twelve ids. Positions 0 and 1 hold 2130903117 and 2130903433, which attrs0101000e7f03004d
     * keeps at positions 1 and 4. So attrs7f03004dIndex1 used on that other array gives 2130903117
     * rather than 2130903433.
     */
    public final static int[] attrs7f03004d = {
        2130903117, 2130903433, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903546,
        2130903832, 2130903851, 2130903853, 2130903854
    };
    public final static int attrs7f03004dIndex0 = 0;
    public final static int attrs7f03004dIndex1 = 1;
    public final static int attrs7f03004dIndex2 = 2;
    public final static int attrs7f03004dIndex3 = 3;
    public final static int attrs7f03004dIndex4 = 4;
    public final static int attrs7f03004dIndex5 = 5;
    public final static int attrs7f03004dIndex6 = 6;
    public final static int attrs7f03004dIndex7 = 7;
    public final static int attrs7f03004dIndex8 = 8;
    public final static int attrs7f03004dIndex9 = 9;
    public final static int attrs7f03004dIndex10 = 10;
    public final static int attrs7f03004dIndex11 = 11;

    /**
     * Twenty-two ids: three below 2130903117, then nineteen ascending. Positions 13 to 19 repeat,
     * in the same order, the seven ids of attrs7f0302b4, so attrs7f0302b4Index3 (2130903851)
     * corresponds to attrs0101011f01010120Index16 here.
     */
    public final static int[] attrs0101011f01010120 = {
        16843039, 16843040, 16843840, 2130903117, 2130903133, 2130903134, 2130903135, 2130903136,
        2130903137, 2130903139, 2130903140, 2130903141, 2130903533, 2130903732, 2130903733, 2130903734,
        2130903851, 2130903853, 2130903854, 2130903857, 2130903947, 2130903950
    };
    public final static int attrs0101011f01010120Index0 = 0;
    public final static int attrs0101011f01010120Index1 = 1;
    public final static int attrs0101011f01010120Index2 = 2;
    public final static int attrs0101011f01010120Index3 = 3;
    public final static int attrs0101011f01010120Index4 = 4;
    public final static int attrs0101011f01010120Index5 = 5;
    public final static int attrs0101011f01010120Index6 = 6;
    public final static int attrs0101011f01010120Index7 = 7;
    public final static int attrs0101011f01010120Index8 = 8;
    public final static int attrs0101011f01010120Index9 = 9;
    public final static int attrs0101011f01010120Index10 = 10;
    public final static int attrs0101011f01010120Index11 = 11;
    public final static int attrs0101011f01010120Index12 = 12;
    public final static int attrs0101011f01010120Index13 = 13;
    public final static int attrs0101011f01010120Index14 = 14;
    public final static int attrs0101011f01010120Index15 = 15;
    public final static int attrs0101011f01010120Index16 = 16;
    public final static int attrs0101011f01010120Index17 = 17;
    public final static int attrs0101011f01010120Index18 = 18;
    public final static int attrs0101011f01010120Index19 = 19;
    /**
     * Named positions stop at 20, which holds 2130903947; position 21 holds 2130903950.
     */
    public final static int attrs0101011f01010120Index20 = 20;

    /**
     * Forty-two ids: seven below 2130903211, followed by thirty-five at or above it, all
     * ascending. Constants name positions 0 to 41 except 38, which holds 2130903950; position 37
     * holds 2130903947, the id that pairs with it in many arrays here.
     */
    public final static int[] attrs0101003401010095 = {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903211, 2130903212,
        2130903216, 2130903217, 2130903219, 2130903220, 2130903221, 2130903223, 2130903224, 2130903225,
        2130903226, 2130903227, 2130903228, 2130903229, 2130903234, 2130903235, 2130903236, 2130903238,
        2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903447,
        2130903544, 2130903558, 2130903562, 2130903916, 2130903947, 2130903950, 2130903959, 2130904099,
        2130904114
    };
    public final static int attrs0101003401010095Index0 = 0;
    public final static int attrs0101003401010095Index1 = 1;
    public final static int attrs0101003401010095Index2 = 2;
    public final static int attrs0101003401010095Index3 = 3;
    public final static int attrs0101003401010095Index4 = 4;
    public final static int attrs0101003401010095Index5 = 5;
    public final static int attrs0101003401010095Index6 = 6;
    public final static int attrs0101003401010095Index7 = 7;
    public final static int attrs0101003401010095Index8 = 8;
    public final static int attrs0101003401010095Index9 = 9;
    public final static int attrs0101003401010095Index10 = 10;
    public final static int attrs0101003401010095Index11 = 11;
    public final static int attrs0101003401010095Index12 = 12;
    public final static int attrs0101003401010095Index13 = 13;
    public final static int attrs0101003401010095Index14 = 14;
    public final static int attrs0101003401010095Index15 = 15;
    public final static int attrs0101003401010095Index16 = 16;
    public final static int attrs0101003401010095Index17 = 17;
    public final static int attrs0101003401010095Index18 = 18;
    public final static int attrs0101003401010095Index19 = 19;
    public final static int attrs0101003401010095Index20 = 20;
    public final static int attrs0101003401010095Index21 = 21;
    public final static int attrs0101003401010095Index22 = 22;
    public final static int attrs0101003401010095Index23 = 23;
    public final static int attrs0101003401010095Index24 = 24;
    public final static int attrs0101003401010095Index25 = 25;
    public final static int attrs0101003401010095Index26 = 26;
    public final static int attrs0101003401010095Index27 = 27;
    public final static int attrs0101003401010095Index28 = 28;
    public final static int attrs0101003401010095Index29 = 29;
    public final static int attrs0101003401010095Index30 = 30;
    public final static int attrs0101003401010095Index31 = 31;
    public final static int attrs0101003401010095Index32 = 32;
    public final static int attrs0101003401010095Index33 = 33;
    public final static int attrs0101003401010095Index34 = 34;
    public final static int attrs0101003401010095Index35 = 35;
    public final static int attrs0101003401010095Index36 = 36;
    public final static int attrs0101003401010095Index37 = 37;
    public final static int attrs0101003401010095Index39 = 39;
    public final static int attrs0101003401010095Index40 = 40;
    public final static int attrs0101003401010095Index41 = 41;

    /**
     * Seven ids. Positions 4 and 6 hold 2130903944 and 2130903967, the same ids that attrs7f0300a9
     * keeps at positions 1 and 2, so attrs7f0300a9Index1 and attrs7f0300aaIndex4 reach one id by
     * two different numbers.
     */
    public final static int[] attrs7f0300aa = {
        2130903210, 2130903230, 2130903231, 2130903232, 2130903944, 2130903966, 2130903967
    };
    public final static int attrs7f0300aaIndex0 = 0;
    public final static int attrs7f0300aaIndex1 = 1;
    public final static int attrs7f0300aaIndex2 = 2;
    public final static int attrs7f0300aaIndex3 = 3;
    public final static int attrs7f0300aaIndex4 = 4;
    public final static int attrs7f0300aaIndex5 = 5;
    public final static int attrs7f0300aaIndex6 = 6;

    /**
     * Two ids, 2130903249 and 2130903252. The first id of attrs7f0300d2, 2130903250, falls between
     * them, so the two arrays do not share positions for any id.
     */
    public final static int[] attrs7f0300d1 = {
        2130903249, 2130903252
    };
    public final static int attrs7f0300d1Index0 = 0;
    public final static int attrs7f0300d1Index1 = 1;

    /**
     * Three ids. Position 1 holds 2130903763, the single id of attrs7f0302d3, so
     * attrs7f0302d3Index0 and attrs7f0300d2Index1 reach it through different arrays.
     */
    public final static int[] attrs7f0300d2 = {
        2130903250, 2130903763, 2130903945
    };
    public final static int attrs7f0300d2Index0 = 0;
    public final static int attrs7f0300d2Index1 = 1;
    public final static int attrs7f0300d2Index2 = 2;

    /**
     * Two ids. The first, 2130903131, is also the only id in attrs7f03005b and sits at position 0
     * in both arrays, so their Index0 constants agree; Index1 exists only here.
     */
    public final static int[] attrs7f03005b7f03005c = {
        2130903131, 2130903132
    };
    public final static int attrs7f03005b7f03005cIndex0 = 0;
    public final static int attrs7f03005b7f03005cIndex1 = 1;

    /**
     * Seventeen ids: one below 2130903117, then sixteen ascending. Constants name positions 0 to
     * 12, 15 and 16; positions 13 and 14 hold 2130903947 and 2130903950.
     */
    public final static int[] attrs0101000e7f03004d = {
        16842766, 2130903117, 2130903118, 2130903145, 2130903433, 2130903447, 2130903478, 2130903479,
        2130903544, 2130903556, 2130903777, 2130903888, 2130903916, 2130903947, 2130903950, 2130903959,
        2130904193
    };
    public final static int attrs0101000e7f03004dIndex0 = 0;
    public final static int attrs0101000e7f03004dIndex1 = 1;
    public final static int attrs0101000e7f03004dIndex2 = 2;
    public final static int attrs0101000e7f03004dIndex3 = 3;
    public final static int attrs0101000e7f03004dIndex4 = 4;
    public final static int attrs0101000e7f03004dIndex5 = 5;
    public final static int attrs0101000e7f03004dIndex6 = 6;
    public final static int attrs0101000e7f03004dIndex7 = 7;
    public final static int attrs0101000e7f03004dIndex8 = 8;
    public final static int attrs0101000e7f03004dIndex9 = 9;
    public final static int attrs0101000e7f03004dIndex10 = 10;
    public final static int attrs0101000e7f03004dIndex11 = 11;
    public final static int attrs0101000e7f03004dIndex12 = 12;
    public final static int attrs0101000e7f03004dIndex15 = 15;
    public final static int attrs0101000e7f03004dIndex16 = 16;

    /**
     * One id at position 0, so any index other than 0 throws ArrayIndexOutOfBoundsException; the
     * same holds for every other single-id array here.
     */
    public final static int[] attrs7f03005b = {
        2130903131
    };
    public final static int attrs7f03005bIndex0 = 0;

    public final static int[] attrs7f030238 = {
        2130903608, 2130903709
    };
    public final static int attrs7f030238Index0 = 0;
    public final static int attrs7f030238Index1 = 1;

    public final static int[] attrs01010109 = {
        16843017, 16843264, 2130903529
    };
    public final static int attrs01010109Index0 = 0;
    public final static int attrs01010109Index1 = 1;
    public final static int attrs01010109Index2 = 2;

    /**
     * Seven ids, in the order they take at positions 13 to 19 of attrs0101011f01010120. Only
     * positions 3, 4 and 5 have constants, holding 2130903851, 2130903853 and 2130903854.
     */
    public final static int[] attrs7f0302b4 = {
        2130903732, 2130903733, 2130903734, 2130903851, 2130903853, 2130903854, 2130903857
    };
    public final static int attrs7f0302b4Index3 = 3;
    public final static int attrs7f0302b4Index4 = 4;
    public final static int attrs7f0302b4Index5 = 5;

    public final static int[] attrs01010220 = {
        16843296
    };
    public final static int attrs01010220Index0 = 0;

    /**
     * Twenty-one ids. Positions 1 to 4 hold 16843191 to 16843194, which attrs010101b7 keeps at
     * positions 0 to 3, so each index here is one more than the matching index there. Constants
     * skip positions 17 and 18, which hold 2130903947 and 2130903950.
     */
    public final static int[] attrs010100d4 = {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903117, 2130903118, 2130903359,
        2130903433, 2130903557, 2130903559, 2130903560, 2130903561, 2130903563, 2130903564, 2130903916,
        2130903947, 2130903950, 2130904001, 2130904002
    };
    public final static int attrs010100d4Index0 = 0;
    public final static int attrs010100d4Index1 = 1;
    public final static int attrs010100d4Index2 = 2;
    public final static int attrs010100d4Index3 = 3;
    public final static int attrs010100d4Index4 = 4;
    public final static int attrs010100d4Index5 = 5;
    public final static int attrs010100d4Index6 = 6;
    public final static int attrs010100d4Index7 = 7;
    public final static int attrs010100d4Index8 = 8;
    public final static int attrs010100d4Index9 = 9;
    public final static int attrs010100d4Index10 = 10;
    public final static int attrs010100d4Index11 = 11;
    public final static int attrs010100d4Index12 = 12;
    public final static int attrs010100d4Index13 = 13;
    public final static int attrs010100d4Index14 = 14;
    public final static int attrs010100d4Index15 = 15;
    public final static int attrs010100d4Index16 = 16;
    public final static int attrs010100d4Index19 = 19;
    public final static int attrs010100d4Index20 = 20;

    public final static int[] attrs7f0300a9 = {
        2130903209, 2130903944, 2130903967
    };
    public final static int attrs7f0300a9Index0 = 0;
    public final static int attrs7f0300a9Index1 = 1;
    public final static int attrs7f0300a9Index2 = 2;

    /**
     * Ten ids: one below 2130903388, then nine ascending. Constants name positions 1 to 4 and 6 to
     * 9, so position 0 (16843277) and position 5 (2130903838) have none.
     */
    public final static int[] attrs0101020d = {
        16843277, 2130903388, 2130903389, 2130903390, 2130903391, 2130903838, 2130903898, 2130904223,
        2130904224, 2130904225
    };
    public final static int attrs0101020dIndex1 = 1;
    public final static int attrs0101020dIndex2 = 2;
    public final static int attrs0101020dIndex3 = 3;
    public final static int attrs0101020dIndex4 = 4;
    public final static int attrs0101020dIndex6 = 6;
    public final static int attrs0101020dIndex7 = 7;
    public final static int attrs0101020dIndex8 = 8;
    public final static int attrs0101020dIndex9 = 9;

    /**
     * Ten ids: four below 2130903589, then six above it. 2130903601, 2130903602 and 2130903614 sit
     * here at positions 5, 6 and 9, but in attrs010100b3 at 16, 17 and 24. For example,
     * attrs010101b7Index9 and attrs010100b3Index24 reach the same id.
     */
    public final static int[] attrs010101b7 = {
        16843191, 16843192, 16843193, 16843194, 2130903589, 2130903601, 2130903602, 2130903609,
        2130903610, 2130903614
    };
    public final static int attrs010101b7Index0 = 0;
    public final static int attrs010101b7Index1 = 1;
    public final static int attrs010101b7Index2 = 2;
    public final static int attrs010101b7Index3 = 3;
    public final static int attrs010101b7Index4 = 4;
    public final static int attrs010101b7Index5 = 5;
    public final static int attrs010101b7Index6 = 6;
    public final static int attrs010101b7Index7 = 7;
    public final static int attrs010101b7Index8 = 8;
    public final static int attrs010101b7Index9 = 9;

    /**
     * Two ids, 2130903177 then 2130904194, the same values in the same order as sameAttrs7f030089.
     */
    public final static int[] attrs7f030089 = {
        2130903177, 2130904194
    };
    public final static int attrs7f030089Index0 = 0;
    public final static int attrs7f030089Index1 = 1;

    /**
     * MaterialCheckBox's attributes, the two of attrs7f030089 (buttonTint, useMaterialThemeColors),
     * under the ids and order this build gives them: aapt puts every attr at 0x7f01xxxx.
     */
    public final static int[] checkBox = com.google.android.material.R.styleable.MaterialCheckBox;
    /**
     * Unlike the other constants here, these two indices and the checkBox array come from the
     * Material library's R.styleable, so this class does not fix their values. Use them only with
     * checkBox; attrs7f030089 and sameAttrs7f030089 get their order from the literals in this
     * class instead.
     */
    public final static int checkBoxButtonTint = com.google.android.material.R.styleable.MaterialCheckBox_buttonTint;
    public final static int checkBoxUseMaterialThemeColors = com.google.android.material.R.styleable.MaterialCheckBox_useMaterialThemeColors;

    /**
     * A separate array object holding the same two ids as attrs7f030089. Index 0 gives 2130903177
     * and index 1 gives 2130904194 in either array, but a write into one array's elements does not
     * show in the other.
     */
    public final static int[] sameAttrs7f030089 = {
        2130903177, 2130904194
    };
    public final static int sameAttrs7f030089Index0 = 0;
    public final static int sameAttrs7f030089Index1 = 1;

    /**
     * Two ids, 2130903947 and 2130903950, at positions 0 and 1. The same pair appears adjacent and
     * in this order in many larger arrays, for example at positions 20 and 21 of
     * attrs0101011f01010120, so the index that reaches it differs from array to array.
     */
    public final static int[] attrs7f03038b = {
        2130903947, 2130903950
    };
    public final static int attrs7f03038bIndex0 = 0;
    public final static int attrs7f03038bIndex1 = 1;

    /**
     * Three ids. Positions 1 and 2 hold the same ids as in attrs010100340101057f, so Index1 and
     * Index2 agree between the two arrays, but position 0 differs: 16843958 here and 16842804
     * there.
     */
    public final static int[] attrs010104b6 = {
        16843958, 16844159, 2130903708
    };
    public final static int attrs010104b6Index0 = 0;
    public final static int attrs010104b6Index1 = 1;
    public final static int attrs010104b6Index2 = 2;

    /**
     * Position 0, 16842804, is also position 0 of attrs0101003401010095 and attrs010100347f030195,
     * so Index0 of those three arrays gives the same id.
     */
    public final static int[] attrs010100340101057f = {
        16842804, 16844159, 2130903708
    };
    public final static int attrs010100340101057fIndex0 = 0;
    public final static int attrs010100340101057fIndex1 = 1;
    public final static int attrs010100340101057fIndex2 = 2;

    /**
     * Three ids. 2130903832, at position 0 here, sits at position 8 of attrs7f03004d.
     */
    public final static int[] attrs7f030318 = {
        2130903832, 2130904010, 2130904140
    };
    public final static int attrs7f030318Index0 = 0;
    public final static int attrs7f030318Index1 = 1;
    public final static int attrs7f030318Index2 = 2;

    /**
     * Thirty-four ids: four below 2130903148, then thirty ascending. Constants name positions 0 to
     * 26 and 29 to 33; positions 27 and 28 hold 2130903947 and 2130903950.
     */
    public final static int[] attrs010100b3 = {
        16842931, 16842964, 16842973, 16843039, 2130903148, 2130903405, 2130903406, 2130903424,
        2130903433, 2130903537, 2130903588, 2130903590, 2130903592, 2130903593, 2130903594, 2130903595,
        2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903611,
        2130903614, 2130903615, 2130903784, 2130903947, 2130903950, 2130904004, 2130904005, 2130904006,
        2130904007, 2130904161
    };
    public final static int attrs010100b3Index0 = 0;
    public final static int attrs010100b3Index1 = 1;
    public final static int attrs010100b3Index2 = 2;
    public final static int attrs010100b3Index3 = 3;
    public final static int attrs010100b3Index4 = 4;
    public final static int attrs010100b3Index5 = 5;
    public final static int attrs010100b3Index6 = 6;
    public final static int attrs010100b3Index7 = 7;
    public final static int attrs010100b3Index8 = 8;
    public final static int attrs010100b3Index9 = 9;
    public final static int attrs010100b3Index10 = 10;
    public final static int attrs010100b3Index11 = 11;
    public final static int attrs010100b3Index12 = 12;
    public final static int attrs010100b3Index13 = 13;
    public final static int attrs010100b3Index14 = 14;
    public final static int attrs010100b3Index15 = 15;
    public final static int attrs010100b3Index16 = 16;
    public final static int attrs010100b3Index17 = 17;
    public final static int attrs010100b3Index18 = 18;
    public final static int attrs010100b3Index19 = 19;
    public final static int attrs010100b3Index20 = 20;
    public final static int attrs010100b3Index21 = 21;
    public final static int attrs010100b3Index22 = 22;
    public final static int attrs010100b3Index23 = 23;
    public final static int attrs010100b3Index24 = 24;
    public final static int attrs010100b3Index25 = 25;
    public final static int attrs010100b3Index26 = 26;
    public final static int attrs010100b3Index29 = 29;
    public final static int attrs010100b3Index30 = 30;
    public final static int attrs010100b3Index31 = 31;
    public final static int attrs010100b3Index32 = 32;
    public final static int attrs010100b3Index33 = 33;

    public final static int[] attrs7f0302d3 = {
        2130903763
    };
    public final static int attrs7f0302d3Index0 = 0;

    public final static int[] attrs7f03021f = {
        2130903583
    };
    public final static int attrs7f03021fIndex0 = 0;

    public final static int[] attrs7f030062 = {
        2130903138
    };
    public final static int attrs7f030062Index0 = 0;

    /**
     * Ten ids from 2130903354 to 2130903364, with 2130903359 absent; that id is at position 8 of
     * attrs010100d4. Because of the gap, from position 5 onward a position no longer equals the id
     * minus 2130903354: position 5 holds 2130903360, not 2130903359.
     */
    public final static int[] attrs7f03013a = {
        2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903360, 2130903361, 2130903362,
        2130903363, 2130903364
    };
    public final static int attrs7f03013aIndex0 = 0;
    public final static int attrs7f03013aIndex1 = 1;
    public final static int attrs7f03013aIndex2 = 2;
    public final static int attrs7f03013aIndex3 = 3;
    public final static int attrs7f03013aIndex4 = 4;
    public final static int attrs7f03013aIndex5 = 5;
    public final static int attrs7f03013aIndex6 = 6;
    public final static int attrs7f03013aIndex7 = 7;
    public final static int attrs7f03013aIndex8 = 8;
    public final static int attrs7f03013aIndex9 = 9;

    /**
     * Eight ids: one below 2130903076, then seven ascending. Positions 4, 5 and 6 hold 2130903117,
     * 2130903118 and 2130903433, which attrs0101000e7f03004d keeps at positions 1, 2 and 4.
     */
    public final static int[] attrs0101011f7f030024 = {
        16843039, 2130903076, 2130903093, 2130903114, 2130903117, 2130903118, 2130903433, 2130903773
    };
    public final static int attrs0101011f7f030024Index0 = 0;
    public final static int attrs0101011f7f030024Index1 = 1;
    public final static int attrs0101011f7f030024Index2 = 2;
    public final static int attrs0101011f7f030024Index3 = 3;
    public final static int attrs0101011f7f030024Index4 = 4;
    public final static int attrs0101011f7f030024Index5 = 5;
    public final static int attrs0101011f7f030024Index6 = 6;
    public final static int attrs0101011f7f030024Index7 = 7;

    /**
     * Twenty-six ids. They count up by one from 2130904022 through 2130904043, then continue with
     * 2130904045, 2130904047, 2130904048 and 2130904049. Past position 21 a position can no longer
     * be found by subtracting 2130904022 from the id; for example, position 23 holds 2130904047,
     * not 2130904045.
     */
    public final static int[] attrs7f0303d6 = {
        2130904022, 2130904023, 2130904024, 2130904025, 2130904026, 2130904027, 2130904028, 2130904029,
        2130904030, 2130904031, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037,
        2130904038, 2130904039, 2130904040, 2130904041, 2130904042, 2130904043, 2130904045, 2130904047,
        2130904048, 2130904049
    };
    public final static int attrs7f0303d6Index0 = 0;
    public final static int attrs7f0303d6Index1 = 1;
    public final static int attrs7f0303d6Index2 = 2;
    public final static int attrs7f0303d6Index3 = 3;
    public final static int attrs7f0303d6Index4 = 4;
    public final static int attrs7f0303d6Index5 = 5;
    public final static int attrs7f0303d6Index6 = 6;
    public final static int attrs7f0303d6Index7 = 7;
    public final static int attrs7f0303d6Index8 = 8;
    public final static int attrs7f0303d6Index9 = 9;
    public final static int attrs7f0303d6Index10 = 10;
    public final static int attrs7f0303d6Index11 = 11;
    public final static int attrs7f0303d6Index12 = 12;
    public final static int attrs7f0303d6Index13 = 13;
    public final static int attrs7f0303d6Index14 = 14;
    public final static int attrs7f0303d6Index15 = 15;
    public final static int attrs7f0303d6Index16 = 16;
    public final static int attrs7f0303d6Index17 = 17;
    public final static int attrs7f0303d6Index18 = 18;
    public final static int attrs7f0303d6Index19 = 19;
    public final static int attrs7f0303d6Index20 = 20;
    public final static int attrs7f0303d6Index21 = 21;
    public final static int attrs7f0303d6Index22 = 22;
    public final static int attrs7f0303d6Index23 = 23;
    public final static int attrs7f0303d6Index24 = 24;
    public final static int attrs7f0303d6Index25 = 25;

    /**
     * Sixteen ids: twelve below 2130903517, then four ascending. Constants name positions 0 to 10,
     * 12 and 14, leaving position 11 (16844165), position 13 (2130903526) and position 15
     * (2130904109) without one.
     */
    public final static int[] attrs01010095 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130903517, 2130903526, 2130904054, 2130904109
    };
    public final static int attrs01010095Index0 = 0;
    public final static int attrs01010095Index1 = 1;
    public final static int attrs01010095Index2 = 2;
    public final static int attrs01010095Index3 = 3;
    public final static int attrs01010095Index4 = 4;
    public final static int attrs01010095Index5 = 5;
    public final static int attrs01010095Index6 = 6;
    public final static int attrs01010095Index7 = 7;
    public final static int attrs01010095Index8 = 8;
    public final static int attrs01010095Index9 = 9;
    public final static int attrs01010095Index10 = 10;
    public final static int attrs01010095Index12 = 12;
    public final static int attrs01010095Index14 = 14;

    public final static int[] attrs7f030428 = {
        2130904104
    };
    public final static int attrs7f030428Index0 = 0;

    /**
     * Sixty-five ids, the largest array here: five below 2130903152, then sixty ascending.
     * Constants name positions 0 to 54 and 57 to 64; positions 55 and 56 hold 2130903947 and
     * 2130903950.
     */
    public final static int[] attrs0101000e0101009a = {
        16842766, 16842906, 16843039, 16843071, 16843088, 2130903152, 2130903153, 2130903154, 2130903155,
        2130903156, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903366,
        2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903439, 2130903440, 2130903441,
        2130903442, 2130903443, 2130903444, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452,
        2130903453, 2130903454, 2130903457, 2130903539, 2130903540, 2130903541, 2130903542, 2130903548,
        2130903549, 2130903550, 2130903551, 2130903861, 2130903862, 2130903863, 2130903864, 2130903865,
        2130903874, 2130903875, 2130903876, 2130903884, 2130903885, 2130903886, 2130903947, 2130903950,
        2130903986, 2130903987, 2130903988, 2130903989, 2130903990, 2130904014, 2130904015, 2130904016
    };
    public final static int attrs0101000e0101009aIndex0 = 0;
    public final static int attrs0101000e0101009aIndex1 = 1;
    public final static int attrs0101000e0101009aIndex2 = 2;
    public final static int attrs0101000e0101009aIndex3 = 3;
    public final static int attrs0101000e0101009aIndex4 = 4;
    public final static int attrs0101000e0101009aIndex5 = 5;
    public final static int attrs0101000e0101009aIndex6 = 6;
    public final static int attrs0101000e0101009aIndex7 = 7;
    public final static int attrs0101000e0101009aIndex8 = 8;
    public final static int attrs0101000e0101009aIndex9 = 9;
    public final static int attrs0101000e0101009aIndex10 = 10;
    public final static int attrs0101000e0101009aIndex11 = 11;
    public final static int attrs0101000e0101009aIndex12 = 12;
    public final static int attrs0101000e0101009aIndex13 = 13;
    public final static int attrs0101000e0101009aIndex14 = 14;
    public final static int attrs0101000e0101009aIndex15 = 15;
    public final static int attrs0101000e0101009aIndex16 = 16;
    public final static int attrs0101000e0101009aIndex17 = 17;
    public final static int attrs0101000e0101009aIndex18 = 18;
    public final static int attrs0101000e0101009aIndex19 = 19;
    public final static int attrs0101000e0101009aIndex20 = 20;
    public final static int attrs0101000e0101009aIndex21 = 21;
    public final static int attrs0101000e0101009aIndex22 = 22;
    public final static int attrs0101000e0101009aIndex23 = 23;
    public final static int attrs0101000e0101009aIndex24 = 24;
    public final static int attrs0101000e0101009aIndex25 = 25;
    public final static int attrs0101000e0101009aIndex26 = 26;
    public final static int attrs0101000e0101009aIndex27 = 27;
    public final static int attrs0101000e0101009aIndex28 = 28;
    public final static int attrs0101000e0101009aIndex29 = 29;
    public final static int attrs0101000e0101009aIndex30 = 30;
    public final static int attrs0101000e0101009aIndex31 = 31;
    public final static int attrs0101000e0101009aIndex32 = 32;
    public final static int attrs0101000e0101009aIndex33 = 33;
    public final static int attrs0101000e0101009aIndex34 = 34;
    public final static int attrs0101000e0101009aIndex35 = 35;
    public final static int attrs0101000e0101009aIndex36 = 36;
    public final static int attrs0101000e0101009aIndex37 = 37;
    public final static int attrs0101000e0101009aIndex38 = 38;
    public final static int attrs0101000e0101009aIndex39 = 39;
    public final static int attrs0101000e0101009aIndex40 = 40;
    public final static int attrs0101000e0101009aIndex41 = 41;
    public final static int attrs0101000e0101009aIndex42 = 42;
    public final static int attrs0101000e0101009aIndex43 = 43;
    public final static int attrs0101000e0101009aIndex44 = 44;
    public final static int attrs0101000e0101009aIndex45 = 45;
    public final static int attrs0101000e0101009aIndex46 = 46;
    public final static int attrs0101000e0101009aIndex47 = 47;
    public final static int attrs0101000e0101009aIndex48 = 48;
    public final static int attrs0101000e0101009aIndex49 = 49;
    public final static int attrs0101000e0101009aIndex50 = 50;
    public final static int attrs0101000e0101009aIndex51 = 51;
    public final static int attrs0101000e0101009aIndex52 = 52;
    public final static int attrs0101000e0101009aIndex53 = 53;
    public final static int attrs0101000e0101009aIndex54 = 54;
    public final static int attrs0101000e0101009aIndex57 = 57;
    public final static int attrs0101000e0101009aIndex58 = 58;
    public final static int attrs0101000e0101009aIndex59 = 59;
    public final static int attrs0101000e0101009aIndex60 = 60;
    public final static int attrs0101000e0101009aIndex61 = 61;
    public final static int attrs0101000e0101009aIndex62 = 62;
    public final static int attrs0101000e0101009aIndex63 = 63;
    public final static int attrs0101000e0101009aIndex64 = 64;

    /**
     * Three ids. Position 0, 16842804, is shared with attrs010100340101057f, but positions 1 and 2
     * hold different ids, so only Index0 agrees between the two arrays.
     */
    public final static int[] attrs010100347f030195 = {
        16842804, 2130903445, 2130903446
    };
    public final static int attrs010100347f030195Index0 = 0;
    public final static int attrs010100347f030195Index1 = 1;
    public final static int attrs010100347f030195Index2 = 2;
}
