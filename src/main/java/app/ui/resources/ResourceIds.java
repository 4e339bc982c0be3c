/*
 * Holds fixed tables of int values grouped into named arrays, plus int constants that give
 * positions within such arrays. Nothing is computed here. A reader takes one array and picks an
 * element with an index constant, so each constant means something only together with the array
 * whose layout it was counted against, and the two must change together. Every member is public,
 * static and final and there are no methods, so everything is read through the class name. The
 * arrays are built once, when the class is loaded.
 */
package app.ui.resources;

/**
 * Attribute id arrays for styled views and the indices of single attributes within them.
 */
public abstract class ResourceIds {
    /**
     * Twenty-nine values at positions 0 to 28, so an index used with this array must lie in that
     * range. 2130968920 sits at position 12 and 2130969006 at position 13. The values run in
     * ascending order. Adding a value anywhere but the end shifts every later position by one, and
     * an index constant counted against the old layout would then pick a neighbouring value.
     */
    public static final int[] styleableSetA = {
            2130968639, 2130968646, 2130968647, 2130968833, 2130968834, 2130968835,
            2130968836, 2130968837, 2130968838, 2130968878, 2130968895, 2130968896,
            2130968920, 2130969006, 2130969013, 2130969021, 2130969022, 2130969025,
            2130969038, 2130969056, 2130969178, 2130969257, 2130969305, 2130969312,
            2130969313, 2130969407, 2130969410, 2130969501, 2130969511
    };

    /**
     * A single element, so 0 is its only valid position. Of the index constants below, only those
     * equal to 0, such as indexA2, can address it; indexA4 (8) would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableSetB = {
            16842931
    };

    /**
     * One element, 16843071. The same value recurs at a different position in other arrays:
     * position 0 in styleableSetRR, 3 in styleableSetW5, 9 in styleableSetD1 and 11 in
     * styleableSetC1.
     */
    public static final int[] styleableSetC = {
            16843071
    };

    /**
     * Empty array of length 0. A for-each loop over it runs no iterations, and any index, even 0,
     * throws ArrayIndexOutOfBoundsException. It is still a non-null array object, so it can be
     * passed where an array is required without a null check.
     */
    public static final int[] styleableSetD = {};

    /**
     * Six values, several shared with styleableSetA but at other positions. 2130968639 is at 0 in
     * both, while 2130969006 is at 3 here and at 13 in styleableSetA. An index constant therefore
     * cannot be carried from one array to another even when the wanted value exists in both.
     */
    public static final int[] styleableSetE = {
            2130968639, 2130968646, 2130968793, 2130969006, 2130969410, 2130969511
    };

    public static final int[] styleableSetF = {
            2130968939, 2130969044
    };

    /**
     * Eight values. The one below 17,000,000 comes first and the seven above 2,130,000,000 follow,
     * in the same ascending order as the other arrays. A new small value would go near the front
     * and move every later position.
     */
    public static final int[] styleableSetG = {
            16842994, 2130968695, 2130968696, 2130969166, 2130969167, 2130969253, 2130969367, 2130969373
    };

    /**
     * Exactly the same six values, in the same order, as styleableSetK3B, but they are separate
     * array objects. Arrays.equals on the two returns true while == returns false, and writing
     * into one leaves the other unchanged.
     */
    public static final int[] styleableSetH = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161 is at position 1 here, at position 0 in styleableSetJ, and is the only value of
     * styleableSetL3B.
     */
    public static final int[] styleableSetI = {
            16842960, 16843161
    };

    public static final int[] styleableSetJ = {
            16843161, 16843849, 16843850, 16843851
    };

    /**
     * 2130968920 is at position 3 here, after three smaller values, but at position 12 in
     * styleableSetA. Reading this array with an index counted for styleableSetA, such as 12, would
     * throw, because it only has positions 0 to 7.
     */
    public static final int[] styleableSetK = {
            16842964, 16843919, 16844096, 2130968920, 2130968940, 2130969156, 2130969157, 2130969401
    };

    public static final int[] styleableSetL = {
            2130969395, 2130969396, 2130969398, 2130969399
    };

    public static final int[] styleableSetM = {
            2130969154, 2130969155
    };

    public static final int[] styleableSetN = {
            16843033, 2130969386, 2130969499, 2130969500
    };

    public static final int[] styleableSetO = {
            16843074, 2130969495, 2130969496, 2130969497
    };

    public static final int[] styleableSetP = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Twenty-one values at positions 0 to 20. An index constant such as indexA5 (44) needs at
     * least 45 elements, so styleableSetQ[indexA5] would throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableSetQ = {
            16842804, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636,
            2130968904, 2130968905, 2130968906, 2130968907, 2130968909, 2130968910,
            2130968911, 2130968912, 2130968965, 2130968987, 2130968996, 2130969079,
            2130969159, 2130969451, 2130969479
    };

    /**
     * One of the few arrays with more than a hundred values, so only arrays of this length have
     * room for the largest index constants below, which reach 62. Its first two values are the
     * only ones below 17,000,000, and the rest follow in ascending order.
     */
    public static final int[] styleableSetR = {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968610, 2130968613, 2130968614, 2130968615,
            2130968616, 2130968631, 2130968670, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968698, 2130968699, 2130968748, 2130968757,
            2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968814, 2130968815, 2130968822, 2130968848, 2130968892,
            2130968893, 2130968894, 2130968897, 2130968899, 2130968914, 2130968915,
            2130968917, 2130968918, 2130968919, 2130969021, 2130969036, 2130969162,
            2130969163, 2130969164, 2130969165, 2130969168, 2130969169, 2130969170,
            2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
            2130969280, 2130969281, 2130969282, 2130969304, 2130969306, 2130969317,
            2130969319, 2130969320, 2130969321, 2130969348, 2130969349, 2130969350,
            2130969351, 2130969383, 2130969384, 2130969418, 2130969462, 2130969464,
            2130969465, 2130969466, 2130969468, 2130969469, 2130969470, 2130969471,
            2130969474, 2130969475, 2130969513, 2130969514, 2130969515, 2130969516,
            2130969558, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571,
            2130969572, 2130969573, 2130969574, 2130969575, 2130969576
    };

    /**
     * Seven values at positions 0 to 6. Constants with the values 0 to 6, such as indexT to indexZ
     * or indext to indexz, cover every position exactly once.
     */
    public static final int[] styleableSetS = {
            2130968640, 2130968650, 2130968652, 2130969023, 2130969212, 2130969262,
            2130969557
    };

    public static final int[] styleableSetAA = {
            16843065, 2130969011, 2130969039, 2130969234, 2130969360, 2130969362,
            2130969524, 2130969527, 2130969529
    };

    public static final int[] styleableSetBB = {
            2130968648, 2130968920, 2130968952, 2130968953, 2130968954, 2130968955,
            2130968956, 2130969014, 2130969274, 2130969276, 2130969277
    };

    /**
     * Shares its first two values, 2130968648 and 2130968920, with styleableSetBB, so indexes 0
     * and 1 give equal results in both. From position 2 the arrays diverge: 2130969048 here
     * against 2130968952 there.
     */
    public static final int[] styleableSetCC = {
            2130968648, 2130968920, 2130969048, 2130969051, 2130969053, 2130969054,
            2130969057, 2130969069, 2130969070, 2130969071, 2130969078, 2130969232
    };

    /**
     * Thirteen values. The pair 2130969354 and 2130969357 sits at positions 11 and 12 here; the
     * same pair also occurs in styleableSetZ2 at 0 and 1 and in several other arrays at other
     * offsets.
     */
    public static final int[] styleableSetDD = {
            16843840, 2130968648, 2130968660, 2130968661, 2130968662, 2130968663,
            2130968664, 2130968666, 2130968667, 2130968668, 2130969001, 2130969354,
            2130969357
    };

    public static final int[] styleableSetQQ = {
            2130968618
    };

    /**
     * 16843071 and 16843072 occupy positions 0 and 1 here but positions 11 and 12 in
     * styleableSetC1, so the same two values need different indexes in each.
     */
    public static final int[] styleableSetRR = {
            16843071, 16843072, 2130968709, 2130968710, 2130968711, 2130968713,
            2130968714, 2130968715, 2130968839, 2130968840, 2130968842, 2130968843,
            2130968845
    };

    /**
     * The first seven values, 16842804 through 16843237, are the smaller ones; the first large
     * value, 2130968751, is at position 7. Forty-two values in all, so an index must stay below
     * 42.
     */
    public static final int[] styleableSetSS = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968751, 2130968752, 2130968755, 2130968756, 2130968758, 2130968759,
            2130968760, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766,
            2130968767, 2130968768, 2130968773, 2130968774, 2130968775, 2130968777,
            2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
            2130968792, 2130968931, 2130969012, 2130969026, 2130969030, 2130969331,
            2130969354, 2130969357, 2130969364, 2130969476, 2130969480
    };

    public static final int[] styleableSetI0 = {
            2130968750, 2130968769, 2130968770, 2130968771, 2130969352, 2130969374,
            2130969375
    };

    public static final int[] styleableSetQ0 = {
            2130969040, 2130969042, 2130969043
    };

    public static final int[] styleableSetR0 = {
            2130968782, 2130968785
    };

    public static final int[] styleableSetU0 = {
            2130968783, 2130969204, 2130969353
    };

    /**
     * 2130969501 is at position 14 here and at position 27 in styleableSetA, another case of one
     * value needing a different index per array.
     */
    public static final int[] styleableSetY0 = {
            2130968797, 2130968798, 2130968846, 2130968942, 2130968943, 2130968944,
            2130968945, 2130968946, 2130968947, 2130968948, 2130969215, 2130969338,
            2130969340, 2130969402, 2130969501, 2130969502, 2130969512
    };

    public static final int[] styleableSetZ0 = {
            2130969091, 2130969092
    };

    public static final int[] styleableSetA1 = {
            16843173, 16843551, 2130968619
    };

    public static final int[] styleableSetB1 = {
            16843015, 2130968693, 2130968700, 2130968701
    };

    /**
     * A long array whose tail, from 2130969096 onward, is a run of nearly consecutive values also
     * found in styleableSetD1, styleableSetF1 and styleableSetJ1B. The leading values differ
     * between those arrays, so each shared value sits at a different position in each one.
     */
    public static final int[] styleableSetC1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623,
            2130968655, 2130968656, 2130968657, 2130968747, 2130968829, 2130968903,
            2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
            2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978,
            2130968979, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
            2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969247, 2130969248, 2130969288, 2130969295,
            2130969533, 2130969535, 2130969559
    };

    /**
     * Shares its first value, 16842948, with styleableSetC1, but continues with 16842965 to
     * 16842969, so its layout differs from position 1 on. For example, 16843071 is at position 9
     * here against 11 in styleableSetC1.
     */
    public static final int[] styleableSetD1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
            16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840,
            2130968655, 2130968656, 2130968657, 2130968747, 2130968826, 2130968829,
            2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
            2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978,
            2130968979, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130969085, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
            2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
            2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
            2130969144, 2130969145, 2130969146, 2130969150
    };

    public static final int[] styleableSetE1 = {
            2130968831, 2130969299
    };

    /**
     * Matches styleableSetC1 through position 12 (16843072), then inserts 16843189 and 16843190 at
     * positions 13 and 14. As a result, 16843551, at 13 in styleableSetC1, sits at 15 here, and
     * every later shared value is two places further on: the shift an insertion causes.
     */
    public static final int[] styleableSetF1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189,
            16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968623, 2130968655, 2130968656, 2130968657, 2130968747,
            2130968829, 2130968891, 2130968903, 2130968967, 2130968968, 2130968969,
            2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975,
            2130968976, 2130968977, 2130968978, 2130968979, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968985, 2130969096, 2130969097, 2130969098,
            2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104,
            2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128,
            2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969247,
            2130969248, 2130969288, 2130969295, 2130969533, 2130969535
    };

    public static final int[] styleableSetG1 = {
            2130969075, 2130969400
    };

    public static final int[] styleableSetH1 = {
            16842931, 2130969088, 2130969089, 2130969090, 2130969138, 2130969148,
            2130969149
    };

    public static final int[] styleableSetI1 = {
            2130968630, 2130968871, 2130968873, 2130968874, 2130968875, 2130968876,
            2130968877, 2130968879, 2130968880
    };

    public static final int[] styleableSetJ1 = {
            2130968628, 2130968629, 2130968653, 2130968800, 2130968908, 2130969000,
            2130969382, 2130969483
    };

    public static final int[] styleableSetK1 = {
            2130968796, 2130968920, 2130968949, 2130969012, 2130969364, 2130969371
    };

    public static final int[] styleableSetL1 = {
            2130968658, 2130968659
    };

    /**
     * Seventeen values. 16842766 is first here, in styleableSetN2, styleableSetX3 and
     * styleableSetH4, but second in styleableSetO2, behind 16842754.
     */
    public static final int[] styleableSetO1 = {
            16842766, 2130968648, 2130968649, 2130968669, 2130968920, 2130968931,
            2130968957, 2130968958, 2130969012, 2130969024, 2130969214, 2130969311,
            2130969331, 2130969354, 2130969357, 2130969364, 2130969550
    };

    public static final int[] styleableSetP1 = {
            2130968658
    };

    public static final int[] styleableSetR1 = {
            2130969065, 2130969160
    };

    public static final int[] styleableSetU1 = {
            2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
            2130968994
    };

    public static final int[] styleableSetV1 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968986, 2130968995,
            2130968996, 2130968997, 2130969540
    };

    public static final int[] styleableSetW1 = {
            16843017, 16843264, 2130968998
    };

    public static final int[] styleableSetA1B = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] styleableSetB1B = {
            16843173, 16844052
    };

    public static final int[] styleableSetC1B = {
            2130968621, 2130968686, 2130968847, 2130968868, 2130969272, 2130969332,
            2130969333, 2130969336, 2130969561
    };

    public static final int[] styleableSetD1B = {
            2130969274, 2130969276, 2130969277
    };

    /**
     * Eighteen values whose positions 1 to 11 hold exactly the eleven values of styleableSetX5. So
     * styleableSetX5[i] equals styleableSetE1B[i + 1] for i from 0 to 10, and an index counted for
     * one array is off by one for the other.
     */
    public static final int[] styleableSetE1B = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968870, 2130968999,
            2130969247, 2130969249, 2130969533, 2130969535
    };

    /**
     * Twenty values, identical to styleableSetH1B at positions 0 to 15 and different at 16 to 19:
     * 2130969563 to 2130969566 here against 2130969562 to 2130969565 there. Index values 0 to 15
     * pick equal values in both arrays, and 16 to 19 do not.
     */
    public static final int[] styleableSetF1B = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968870, 2130968999, 2130969247,
            2130969249, 2130969533, 2130969535, 2130969563, 2130969564, 2130969565,
            2130969566
    };

    public static final int[] styleableSetG1B = {
            2130968870, 2130968903, 2130968999, 2130969073, 2130969249, 2130969288,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969376, 2130969533
    };

    public static final int[] styleableSetH1B = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968870, 2130968999, 2130969247,
            2130969249, 2130969533, 2130969535, 2130969562, 2130969563, 2130969564,
            2130969565
    };

    public static final int[] styleableSetI1B = {
            2130968999, 2130969249, 2130969250, 2130969251, 2130969264, 2130969266,
            2130969267, 2130969537, 2130969538, 2130969539
    };

    /**
     * Starts with 16842948 and then goes straight to 16842996, without the 16842960 and 16842972
     * that styleableSetC1 has in between. Positions therefore differ from styleableSetC1 from
     * position 1 onward, even though much of the tail is shared.
     */
    public static final int[] styleableSetJ1B = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968655, 2130968656, 2130968657, 2130968747,
            2130968829, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
            2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969126, 2130969128, 2130969129, 2130969130, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969146, 2130969213, 2130969217, 2130969233, 2130969237
    };

    public static final int[] styleableSetK1B = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968896, 2130968898,
            2130969218, 2130969363
    };

    public static final int[] styleableSetL1B = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] styleableSetM1 = {
            2130969037, 2130969041
    };

    public static final int[] styleableSetN1 = {
            16843436, 16843437
    };

    public static final int[] styleableSetO1B = {
            2130968641, 2130968642, 2130968643, 2130968644
    };

    public static final int[] styleableSetP1B = {
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185
    };

    public static final int[] styleableSetQ1 = {
            16843296
    };

    public static final int[] styleableSetS1 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648,
            2130968649, 2130968856, 2130968920, 2130969025, 2130969027, 2130969028,
            2130969029, 2130969031, 2130969032, 2130969331, 2130969354, 2130969357,
            2130969403, 2130969404
    };

    public static final int[] styleableSetM2 = {
            2130968749, 2130969352, 2130969375
    };

    public static final int[] styleableSetQ2 = {
            16843277, 2130968881, 2130968882, 2130968883, 2130968884, 2130969261,
            2130969318, 2130969577, 2130969578, 2130969579
    };

    /**
     * The four values 16843191 to 16843194 are at positions 0 to 3 here and at 1 to 4 in
     * styleableSetS1, where 16842964 comes first.
     */
    public static final int[] styleableSetR2 = {
            16843191, 16843192, 16843193, 16843194, 2130969049, 2130969058, 2130969059,
            2130969066, 2130969067, 2130969071
    };

    public static final int[] styleableSetS2 = {
            16843237, 2130968712, 2130968751, 2130968753, 2130968754, 2130968755,
            2130969331, 2130969354, 2130969357, 2130969397, 2130969403, 2130969404
    };

    public static final int[] styleableSetT2 = {
            2130968700, 2130969552
    };

    /**
     * Holds the same two values as styleableSetT2 in the same order. They remain two objects, so
     * an identity check tells them apart while Arrays.equals does not.
     */
    public static final int[] styleableSetW2 = {
            2130968700, 2130969552
    };

    public static final int[] styleableSetZ2 = {
            2130969354, 2130969357
    };

    public static final int[] styleableSetC2 = {
            16843958, 16844159, 2130969159
    };

    /**
     * Differs from styleableSetC2 only at position 0 (16842804 against 16843958). Positions 1 and
     * 2 hold the same 16844159 and 2130969159 in both arrays.
     */
    public static final int[] styleableSetG2 = {
            16842804, 16844159, 2130969159
    };

    public static final int[] styleableSetK2 = {
            2130968784, 2130969074
    };

    public static final int[] styleableSetL2 = {
            2130969256
    };

    public static final int[] styleableSetN2 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] styleableSetO2 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589,
            2130968607, 2130968609, 2130968620, 2130968832, 2130969031, 2130969032,
            2130969263, 2130969361, 2130969518
    };

    public static final int[] styleableSetP2 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969310, 2130969405
    };

    public static final int[] styleableSetQ2B = {
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243
    };

    public static final int[] styleableSetR2B = {
            2130968623, 2130968903, 2130969246, 2130969248, 2130969288, 2130969533
    };

    public static final int[] styleableSetS2B = {
            2130969265, 2130969268
    };

    public static final int[] styleableSetT2B = {
            2130968626, 2130968869, 2130969085, 2130969244, 2130969247, 2130969365
    };

    public static final int[] styleableSetU2 = {
            2130968885, 2130969086
    };

    public static final int[] styleableSetV2 = {
            2130969448, 2130969449, 2130969450
    };

    public static final int[] styleableSetW2B = {
            16842964, 16842973, 16843039, 2130968920, 2130969005, 2130969048,
            2130969050, 2130969052, 2130969053, 2130969054, 2130969055, 2130969058,
            2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064,
            2130969068, 2130969071, 2130969232, 2130969354, 2130969357
    };

    public static final int[] styleableSetX2 = {
            2130968781, 2130969447
    };

    public static final int[] styleableSetY2 = {
            2130968900, 2130968901, 2130968902, 2130969158, 2130969209, 2130969216,
            2130969252, 2130969259, 2130969269, 2130969519, 2130969520, 2130969521
    };

    public static final int[] styleableSetZ2B = {
            16843126, 16843465, 2130969271
    };

    public static final int[] styleableSetA3 = {
            2130969394
    };

    public static final int[] styleableSetB3 = {
            16842972, 16843551, 2130969127, 2130969247, 2130969559
    };

    public static final int[] styleableSetC3 = {
            2130969204
    };

    public static final int[] styleableSetE3 = {
            2130969235, 2130969556
    };

    public static final int[] styleableSetF3 = {
            2130969273, 2130969279
    };

    public static final int[] styleableSetG3 = {
            16842948, 16842987, 16842993, 2130968959, 2130968960, 2130968961,
            2130968962, 2130968963, 2130969087, 2130969329, 2130969381, 2130969387
    };

    public static final int[] styleableSetH3 = {
            2130969045
    };

    public static final int[] styleableSetI3 = {
            2130968665
    };

    public static final int[] styleableSetK3 = {
            16842970, 16843039, 16843296, 16843364, 2130968786, 2130968825, 2130968886,
            2130969002, 2130969033, 2130969084, 2130969314, 2130969315, 2130969346,
            2130969347, 2130969406, 2130969414, 2130969560
    };

    public static final int[] styleableSetL3 = {
            2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857,
            2130968858, 2130968859, 2130968860, 2130968861
    };

    public static final int[] styleableSetW3 = {
            2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844,
            2130968845, 2130969354, 2130969357, 2130969403, 2130969404
    };

    public static final int[] styleableSetX3 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969003, 2130969004,
            2130969076, 2130969077, 2130969484, 2130969485, 2130969486, 2130969487,
            2130969488, 2130969492, 2130969493, 2130969494, 2130969498, 2130969524,
            2130969525, 2130969526, 2130969528
    };

    public static final int[] styleableSetY3 = {
            2130969378, 2130969379, 2130969380
    };

    public static final int[] styleableSetZ3 = {
            16843039, 2130968608, 2130968624, 2130968645, 2130968648, 2130968649,
            2130968920, 2130969210
    };

    public static final int[] styleableSetI3B = {
            16842930, 16843126, 16843131, 16843362, 2130969305
    };

    public static final int[] styleableSetJ3 = {
            16842960, 2130968830
    };

    /**
     * Same six values as styleableSetH, in a separate array object, so the two compare equal by
     * content but not by reference.
     */
    public static final int[] styleableSetK3B = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] styleableSetL3B = {
            16843161
    };

    public static final int[] styleableSetM3 = {
            2130968887
    };

    public static final int[] styleableSetN3 = {
            16843044, 16843045, 16843074, 2130969366, 2130969385, 2130969416,
            2130969417, 2130969419, 2130969489, 2130969490, 2130969491, 2130969523,
            2130969530, 2130969531
    };

    public static final int[] styleableSetO3 = {
            2130969552
    };

    public static final int[] styleableSetP3 = {
            16842754, 16842994, 16843087
    };

    /**
     * Twenty-six values that climb by one from 2130969420, except that 2130969443 is absent.
     * Position equals value minus 2130969420 only up to position 22 (2130969442); after that the
     * position is one less, so 2130969446 is at 25, not 26.
     */
    public static final int[] styleableSetQ3 = {
            2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425,
            2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
            2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437,
            2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969444,
            2130969445, 2130969446
    };

    public static final int[] styleableSetR4 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130968987, 2130968996,
            2130969451, 2130969479
    };

    public static final int[] styleableSetF4 = {
            2130969477
    };

    /**
     * A long array that starts with three values below 17,000,000. Its later values include the
     * pair 2130969354 and 2130969357, which styleableSetZ2, styleableSetDD, styleableSetO1 and
     * styleableSetSS also hold, each at its own offset.
     */
    public static final int[] styleableSetH4 = {
            16842766, 16842906, 16843088, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
            2130968684, 2130968685, 2130968862, 2130968863, 2130968864, 2130968865,
            2130968866, 2130968867, 2130968923, 2130968924, 2130968925, 2130968926,
            2130968927, 2130968928, 2130968932, 2130968933, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968938, 2130968941, 2130969007, 2130969008,
            2130969009, 2130969010, 2130969017, 2130969018, 2130969019, 2130969020,
            2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969296,
            2130969297, 2130969298, 2130969307, 2130969308, 2130969309, 2130969354,
            2130969357, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393,
            2130969411, 2130969412, 2130969413
    };

    public static final int[] styleableSetR5 = {
            16842804, 2130968929, 2130968930
    };

    public static final int[] styleableSetV5 = {
            16842927, 16843072, 2130968694, 2130968794, 2130968795, 2130968833,
            2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130969178,
            2130969179, 2130969211, 2130969232, 2130969254, 2130969255, 2130969305,
            2130969407, 2130969408, 2130969409, 2130969501, 2130969503, 2130969504,
            2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510
    };

    public static final int[] styleableSetW5 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648
    };

    public static final int[] styleableSetX5 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840
    };

    public static final int[] styleableSetY5 = {
            16842960, 2130968637, 2130968827, 2130968828, 2130968916, 2130969086,
            2130969245, 2130969288, 2130969388, 2130969532, 2130969534
    };

    public static final int[] styleableSetZ5 = {
            2130968830, 2130969323, 2130969324, 2130969325, 2130969326
    };

    public static final int[] styleableSetA6 = {
            16842752, 16842970, 2130969275, 2130969278, 2130969481
    };

    public static final int[] styleableSetB6 = {
            16842964, 2130968648, 2130968649
    };

    /**
     * Its single value, 16842948, is also the first value of styleableSetC1, styleableSetD1,
     * styleableSetF1, styleableSetJ1B and styleableSetG3, and is at position 1 of styleableSetK1B.
     * Index 0 thus reads the same value here as in those first five arrays, but not in
     * styleableSetK1B.
     */
    public static final int[] styleableSetC6 = {
            16842948
    };

    /**
     * Three values, so the valid positions are 0 to 2 and no index constant above 2 fits this
     * array.
     */
    public static final int[] styleableSetD6 = {
            16842960, 16842994, 16842995
    };

    /**
     * Index constants start here. Each one is a compile-time constant, so javac copies its value
     * into every class that reads it, and a change here reaches those classes only after they are
     * recompiled. The values are positions, not entries of the arrays above, and none records
     * which array it belongs to. indexA0 (33) fits only arrays of at least 34 elements, which
     * rules out styleableSetA with its 29.
     */
    public static final int indexA0 = 33;

    public static final int indexA2 = 0;

    public static final int indexA3 = 0;

    public static final int indexA4 = 8;

    public static final int indexA5 = 44;

    public static final int indexB0 = 34;

    public static final int indexB2 = 1;

    public static final int indexB3 = 1;

    public static final int indexB4 = 9;

    public static final int indexB5 = 45;

    public static final int indexC0 = 35;

    public static final int indexC3 = 2;

    public static final int indexC4 = 10;

    public static final int indexC5 = 46;

    public static final int indexD0 = 36;

    public static final int indexD2 = 0;

    public static final int indexD3 = 3;

    public static final int indexD4 = 12;

    public static final int indexD5 = 47;

    /**
     * indexE through indexP take the consecutive values 0 to 11. Applied to styleableSetA, for
     * instance, indexM (8) would read 2130968838 and indexP (11) would read 2130968896.
     */
    public static final int indexE = 0;

    public static final int indexE0 = 37;

    public static final int indexE2 = 1;

    public static final int indexE3 = 4;

    public static final int indexE4 = 14;

    public static final int indexE5 = 48;

    public static final int indexF = 1;

    public static final int indexF0 = 39;

    public static final int indexF2 = 2;

    public static final int indexF3 = 5;

    public static final int indexF5 = 49;

    public static final int indexG = 2;

    public static final int indexG0 = 40;

    public static final int indexG3 = 6;

    /**
     * Many constants share a value: indexG4, indexI4, indexA2 and others are all 0. Equal index
     * values do not mean the same entry, since each reads position 0 of whatever array it is used
     * with.
     */
    public static final int indexG4 = 0;

    public static final int indexG5 = 50;

    public static final int indexH = 3;

    public static final int indexH0 = 41;

    public static final int indexH2 = 0;

    public static final int indexH3 = 7;

    public static final int indexH5 = 51;

    public static final int indexI = 4;

    public static final int indexI2 = 1;

    public static final int indexI4 = 0;

    public static final int indexI5 = 52;

    public static final int indexJ = 5;

    public static final int indexJ0 = 0;

    public static final int indexJ2 = 2;

    public static final int indexJ4 = 1;

    public static final int indexJ5 = 55;

    public static final int indexK = 6;

    public static final int indexK0 = 1;

    public static final int indexK4 = 2;

    public static final int indexK5 = 56;

    public static final int indexL = 7;

    public static final int indexL0 = 2;

    public static final int indexL4 = 3;

    public static final int indexL5 = 57;

    public static final int indexM = 8;

    public static final int indexM0 = 3;

    public static final int indexM2 = 0;

    public static final int indexM4 = 4;

    public static final int indexM5 = 58;

    public static final int indexN = 9;

    public static final int indexN0 = 4;

    public static final int indexN4 = 5;

    public static final int indexN5 = 59;

    public static final int indexO = 10;

    public static final int indexO0 = 5;

    public static final int indexO4 = 6;

    public static final int indexO5 = 60;

    public static final int indexP = 11;

    public static final int indexP0 = 6;

    public static final int indexP4 = 7;

    public static final int indexP5 = 61;

    public static final int indexQ4 = 8;

    /**
     * The largest index value in the class. An array must hold at least 63 values for it to be in
     * range.
     */
    public static final int indexQ5 = 62;

    public static final int indexR1 = 0;

    public static final int indexR3 = 0;

    public static final int indexR4 = 9;

    public static final int indexS0 = 0;

    public static final int indexS3 = 1;

    public static final int indexS4 = 10;

    public static final int indexS5 = 0;

    public static final int indexT = 0;

    public static final int indexT0 = 1;

    public static final int indexT1 = 0;

    public static final int indexT3 = 2;

    public static final int indexT4 = 11;

    public static final int indexT5 = 1;

    public static final int indexU = 1;

    public static final int indexU1 = 1;

    public static final int indexU3 = 3;

    public static final int indexU4 = 12;

    public static final int indexU5 = 2;

    public static final int indexV = 2;

    public static final int indexV0 = 0;

    public static final int indexV1 = 2;

    public static final int indexV3 = 4;

    public static final int indexV4 = 13;

    public static final int indexW = 3;

    public static final int indexW0 = 1;

    public static final int indexW1 = 3;

    public static final int indexW3 = 5;

    public static final int indexW4 = 14;

    public static final int indexX = 4;

    public static final int indexX0 = 2;

    public static final int indexX1 = 4;

    public static final int indexX3 = 6;

    public static final int indexX4 = 15;

    public static final int indexY = 5;

    public static final int indexY1 = 5;

    public static final int indexY3 = 7;

    public static final int indexY4 = 16;

    public static final int indexZ = 6;

    public static final int indexZ1 = 6;

    public static final int indexZ3 = 8;

    public static final int indexZ4 = 17;

    /**
     * indexa0 and indexa2 are both 7, while indexa4 is 9 and indexa5 is 18. Similar names say
     * nothing about neighbouring positions, so each value must be checked against the array it is
     * used with.
     */
    public static final int indexa0 = 7;

    public static final int indexa2 = 7;

    public static final int indexa4 = 9;

    public static final int indexa5 = 18;

    public static final int indexb0 = 8;

    public static final int indexb2 = 8;

    public static final int indexb4 = 10;

    public static final int indexb5 = 19;

    public static final int indexc0 = 9;

    public static final int indexc2 = 9;

    public static final int indexc4 = 11;

    public static final int indexc5 = 20;

    public static final int indexd0 = 10;

    public static final int indexd2 = 10;

    public static final int indexd3 = 0;

    public static final int indexd4 = 12;

    public static final int indexd5 = 21;

    public static final int indexe0 = 11;

    public static final int indexe2 = 11;

    public static final int indexe4 = 13;

    public static final int indexe5 = 22;

    public static final int indexf0 = 12;

    public static final int indexf2 = 12;

    public static final int indexf4 = 14;

    public static final int indexf5 = 23;

    public static final int indexg0 = 13;

    public static final int indexg2 = 13;

    public static final int indexg4 = 15;

    public static final int indexg5 = 24;

    public static final int indexh0 = 14;

    public static final int indexh2 = 14;

    public static final int indexh4 = 16;

    public static final int indexh5 = 25;

    public static final int indexi0 = 15;

    public static final int indexi2 = 15;

    public static final int indexi4 = 17;

    public static final int indexi5 = 26;

    public static final int indexj0 = 16;

    public static final int indexj2 = 16;

    public static final int indexj3 = 0;

    public static final int indexj4 = 18;

    public static final int indexj5 = 27;

    public static final int indexk0 = 17;

    /**
     * After indexj2 (16) the constants whose names end in 2 continue at 19, so none of them holds
     * 17 or 18, though indexk0 and indexl0 do. The value 19 is also that of indexk4.
     */
    public static final int indexk2 = 19;

    public static final int indexk4 = 19;

    public static final int indexk5 = 28;

    public static final int indexl0 = 18;

    public static final int indexl2 = 20;

    public static final int indexl4 = 20;

    public static final int indexl5 = 29;

    public static final int indexm0 = 19;

    public static final int indexm1 = 0;

    public static final int indexm3 = 0;

    public static final int indexm4 = 21;

    public static final int indexm5 = 30;

    public static final int indexn0 = 20;

    public static final int indexn1 = 1;

    public static final int indexn2 = 0;

    public static final int indexn3 = 1;

    public static final int indexn4 = 22;

    public static final int indexn5 = 31;

    public static final int indexo0 = 21;

    public static final int indexo2 = 1;

    public static final int indexo3 = 2;

    public static final int indexo4 = 23;

    public static final int indexo5 = 32;

    public static final int indexp0 = 22;

    public static final int indexp2 = 2;

    public static final int indexp3 = 3;

    public static final int indexp4 = 24;

    public static final int indexp5 = 33;

    public static final int indexq0 = 23;

    public static final int indexq1 = 0;

    public static final int indexq3 = 4;

    public static final int indexq4 = 25;

    public static final int indexq5 = 34;

    public static final int indexr0 = 24;

    public static final int indexr3 = 5;

    public static final int indexr5 = 35;

    public static final int indexs0 = 25;

    public static final int indexs1 = 0;

    public static final int indexs3 = 6;

    public static final int indexs4 = 0;

    public static final int indexs5 = 36;

    /**
     * indext through indexz take the values 0 to 6, the same as indexT through indexZ. With a
     * seven-element array such as styleableSetS they cover every position.
     */
    public static final int indext = 0;

    public static final int indext0 = 26;

    public static final int indext1 = 1;

    public static final int indext3 = 7;

    public static final int indext4 = 1;

    public static final int indext5 = 37;

    public static final int indexu = 1;

    public static final int indexu0 = 27;

    public static final int indexu2 = 0;

    public static final int indexu3 = 8;

    public static final int indexu4 = 2;

    public static final int indexu5 = 38;

    public static final int indexv = 2;

    public static final int indexv0 = 28;

    public static final int indexv2 = 1;

    public static final int indexv3 = 9;

    public static final int indexv4 = 3;

    public static final int indexv5 = 39;

    public static final int indexw = 3;

    public static final int indexw0 = 29;

    public static final int indexw4 = 4;

    public static final int indexw5 = 40;

    public static final int indexx = 4;

    public static final int indexx0 = 30;

    public static final int indexx1 = 0;

    public static final int indexx2 = 0;

    public static final int indexx4 = 5;

    public static final int indexx5 = 41;

    public static final int indexy = 5;

    public static final int indexy0 = 31;

    public static final int indexy1 = 1;

    public static final int indexy2 = 1;

    public static final int indexy4 = 6;

    public static final int indexy5 = 42;

    public static final int indexz = 6;

    public static final int indexz0 = 32;

    public static final int indexz1 = 2;

    public static final int indexz4 = 7;

    /**
     * The last constant, 43, needs at least 44 values. It can only be used with the long arrays,
     * such as styleableSetR, styleableSetC1, styleableSetD1, styleableSetF1, styleableSetJ1B or
     * styleableSetH4; styleableSetSS, at 42 values, is already too short.
     */
    public static final int indexz5 = 43;
}
