/*
 * Holds only static data: 328 int index constants and 130 int arrays, with no methods, so the only
 * code that runs is the creation of the arrays during class initialization. A caller reads a value
 * by taking one of the arrays and indexing it with one of the index constants. The class itself
 * never pairs a constant with an array, so that pairing lives entirely in the calling code. The
 * index constants are compile-time constants that javac copies into the classes that use them. The
 * arrays are built once, when the class is first initialized, and every caller reads the same
 * array objects. Each position counts from an array's written order, so reordering or inserting
 * values moves the element that an index constant lands on.
 */
package app.ui.resources;

// Attribute id arrays (IDS_*) and index constants (ID_*) for positions within those arrays.
public final class ResourceIds {
    /**
     * Each ID_* field is a compile-time int constant, so javac copies its literal value into every
     * class that reads it. After a value changes here, those classes must be recompiled, or they
     * keep the old number. The values are positions counted from 0, and many names share one
     * value: ID_1, ID_17, ID_71 and ID_129 all equal 17. A constant's value alone therefore does
     * not show which array it is meant for.
     */
    public static final int ID_1 = 17;
    /**
     * Position 0 is the first element, so a value of 0 reads the first entry of any non-empty
     * array here. On IDS_4, which has no elements, it throws ArrayIndexOutOfBoundsException.
     */
    public static final int ID_2 = 0;
    public static final int ID_3 = 6;
    public static final int ID_4 = 15;
    public static final int ID_5 = 8;
    /**
     * ID_6, ID_12 and ID_20 (62, 63 and 64) are the three largest index values in this class.
     * Position 64 exists only in arrays of at least 65 elements, and here those are IDS_18,
     * IDS_35, IDS_36, IDS_38, IDS_60 and IDS_120.
     */
    public static final int ID_6 = 62;
    public static final int ID_7 = 18;
    public static final int ID_8 = 10;
    public static final int ID_9 = 16;
    public static final int ID_10 = 0;
    public static final int ID_11 = 9;
    public static final int ID_12 = 63;
    public static final int ID_13 = 19;
    public static final int ID_14 = 0;
    public static final int ID_15 = 0;
    public static final int ID_16 = 11;
    public static final int ID_17 = 17;
    public static final int ID_18 = 1;
    public static final int ID_19 = 10;
    /**
     * As a worked case, IDS_120 has 65 values, so index 64 reaches exactly its last element. A
     * value of 65 would run past the end and throw.
     */
    public static final int ID_20 = 64;
    public static final int ID_21 = 0;
    public static final int ID_22 = 20;
    public static final int ID_23 = 1;
    public static final int ID_24 = 1;
    public static final int ID_25 = 18;
    public static final int ID_26 = 2;
    public static final int ID_27 = 11;
    public static final int ID_28 = 1;
    public static final int ID_29 = 21;
    public static final int ID_30 = 2;
    public static final int ID_31 = 0;
    public static final int ID_32 = 19;
    public static final int ID_33 = 3;
    public static final int ID_34 = 12;
    public static final int ID_35 = 0;
    public static final int ID_36 = 2;
    public static final int ID_37 = 22;
    public static final int ID_38 = 0;
    public static final int ID_39 = 3;
    public static final int ID_40 = 1;
    public static final int ID_41 = 20;
    public static final int ID_42 = 4;
    public static final int ID_43 = 13;
    public static final int ID_44 = 1;
    public static final int ID_45 = 3;
    public static final int ID_46 = 23;
    public static final int ID_47 = 1;
    public static final int ID_48 = 4;
    public static final int ID_49 = 5;
    public static final int ID_50 = 14;
    public static final int ID_51 = 2;
    public static final int ID_52 = 4;
    public static final int ID_53 = 24;
    public static final int ID_54 = 2;
    public static final int ID_55 = 5;
    public static final int ID_56 = 0;
    public static final int ID_57 = 6;
    public static final int ID_58 = 15;
    public static final int ID_59 = 5;
    public static final int ID_60 = 25;
    public static final int ID_61 = 3;
    public static final int ID_62 = 6;
    public static final int ID_63 = 1;
    public static final int ID_64 = 7;
    public static final int ID_65 = 16;
    public static final int ID_66 = 6;
    public static final int ID_67 = 26;
    public static final int ID_68 = 4;
    public static final int ID_69 = 7;
    public static final int ID_70 = 8;
    public static final int ID_71 = 17;
    public static final int ID_72 = 27;
    public static final int ID_73 = 5;
    public static final int ID_74 = 8;
    public static final int ID_75 = 0;
    public static final int ID_76 = 9;
    public static final int ID_77 = 18;
    public static final int ID_78 = 28;
    public static final int ID_79 = 6;
    public static final int ID_80 = 9;
    public static final int ID_81 = 1;
    public static final int ID_82 = 10;
    public static final int ID_83 = 19;
    public static final int ID_84 = 29;
    public static final int ID_85 = 7;
    public static final int ID_86 = 10;
    public static final int ID_87 = 0;
    public static final int ID_88 = 11;
    public static final int ID_89 = 20;
    public static final int ID_90 = 30;
    public static final int ID_91 = 8;
    public static final int ID_92 = 11;
    public static final int ID_93 = 0;
    public static final int ID_94 = 12;
    public static final int ID_95 = 21;
    public static final int ID_96 = 0;
    public static final int ID_97 = 31;
    public static final int ID_98 = 9;
    public static final int ID_99 = 12;
    public static final int ID_100 = 1;
    public static final int ID_101 = 13;
    public static final int ID_102 = 22;
    public static final int ID_103 = 1;
    public static final int ID_104 = 32;
    public static final int ID_105 = 10;
    public static final int ID_106 = 13;
    public static final int ID_107 = 2;
    public static final int ID_108 = 14;
    public static final int ID_109 = 23;
    public static final int ID_110 = 2;
    public static final int ID_111 = 33;
    public static final int ID_112 = 11;
    public static final int ID_113 = 14;
    public static final int ID_114 = 15;
    public static final int ID_115 = 24;
    public static final int ID_116 = 3;
    public static final int ID_117 = 34;
    public static final int ID_118 = 12;
    public static final int ID_119 = 15;
    public static final int ID_120 = 0;
    public static final int ID_121 = 0;
    public static final int ID_122 = 16;
    public static final int ID_123 = 25;
    public static final int ID_124 = 4;
    public static final int ID_125 = 35;
    public static final int ID_126 = 15;
    public static final int ID_127 = 16;
    public static final int ID_128 = 1;
    public static final int ID_129 = 17;
    public static final int ID_130 = 26;
    public static final int ID_131 = 5;
    public static final int ID_132 = 36;
    public static final int ID_133 = 16;
    public static final int ID_134 = 19;
    public static final int ID_135 = 2;
    public static final int ID_136 = 0;
    public static final int ID_137 = 18;
    public static final int ID_138 = 27;
    public static final int ID_139 = 6;
    public static final int ID_140 = 37;
    public static final int ID_141 = 20;
    public static final int ID_142 = 19;
    public static final int ID_143 = 28;
    public static final int ID_144 = 7;
    public static final int ID_145 = 39;
    public static final int ID_146 = 0;
    public static final int ID_147 = 20;
    public static final int ID_148 = 29;
    public static final int ID_149 = 8;
    public static final int ID_150 = 40;
    public static final int ID_151 = 0;
    /**
     * ID_151, ID_152 and ID_153 all hold 0 as separate fields. Editing one leaves the others
     * unchanged, so each must be checked on its own against the array its callers index.
     */
    public static final int ID_152 = 0;
    public static final int ID_153 = 0;
    public static final int ID_154 = 21;
    public static final int ID_155 = 30;
    public static final int ID_156 = 9;
    public static final int ID_157 = 41;
    public static final int ID_158 = 0;
    public static final int ID_159 = 1;
    public static final int ID_160 = 1;
    public static final int ID_161 = 1;
    public static final int ID_162 = 22;
    public static final int ID_163 = 31;
    public static final int ID_164 = 10;
    public static final int ID_165 = 1;
    public static final int ID_166 = 2;
    public static final int ID_167 = 2;
    public static final int ID_168 = 2;
    public static final int ID_169 = 23;
    public static final int ID_170 = 32;
    public static final int ID_171 = 11;
    public static final int ID_172 = 0;
    public static final int ID_173 = 3;
    public static final int ID_174 = 24;
    public static final int ID_175 = 33;
    public static final int ID_176 = 12;
    public static final int ID_177 = 1;
    public static final int ID_178 = 1;
    public static final int ID_179 = 4;
    public static final int ID_180 = 25;
    public static final int ID_181 = 34;
    public static final int ID_182 = 13;
    public static final int ID_183 = 2;
    public static final int ID_184 = 2;
    public static final int ID_185 = 5;
    public static final int ID_186 = 35;
    public static final int ID_187 = 14;
    public static final int ID_188 = 3;
    public static final int ID_189 = 0;
    public static final int ID_190 = 3;
    public static final int ID_191 = 6;
    public static final int ID_192 = 0;
    public static final int ID_193 = 36;
    public static final int ID_194 = 15;
    public static final int ID_195 = 4;
    public static final int ID_196 = 1;
    public static final int ID_197 = 4;
    public static final int ID_198 = 7;
    public static final int ID_199 = 1;
    public static final int ID_200 = 37;
    public static final int ID_201 = 16;
    public static final int ID_202 = 5;
    public static final int ID_203 = 2;
    public static final int ID_204 = 6;
    public static final int ID_205 = 8;
    public static final int ID_206 = 2;
    public static final int ID_207 = 38;
    public static final int ID_208 = 6;
    public static final int ID_209 = 7;
    public static final int ID_210 = 9;
    public static final int ID_211 = 3;
    public static final int ID_212 = 39;
    public static final int ID_213 = 8;
    public static final int ID_214 = 4;
    public static final int ID_215 = 40;
    public static final int ID_216 = 3;
    public static final int ID_217 = 9;
    public static final int ID_218 = 5;
    public static final int ID_219 = 41;
    public static final int ID_220 = 0;
    public static final int ID_221 = 6;
    public static final int ID_222 = 42;
    public static final int ID_223 = 0;
    public static final int ID_224 = 1;
    public static final int ID_225 = 0;
    public static final int ID_226 = 7;
    public static final int ID_227 = 43;
    public static final int ID_228 = 1;
    public static final int ID_229 = 1;
    public static final int ID_230 = 0;
    public static final int ID_231 = 8;
    public static final int ID_232 = 44;
    public static final int ID_233 = 0;
    public static final int ID_234 = 2;
    public static final int ID_235 = 0;
    public static final int ID_236 = 2;
    public static final int ID_237 = 0;
    public static final int ID_238 = 1;
    public static final int ID_239 = 9;
    public static final int ID_240 = 45;
    public static final int ID_241 = 1;
    public static final int ID_242 = 3;
    public static final int ID_243 = 1;
    public static final int ID_244 = 3;
    public static final int ID_245 = 1;
    public static final int ID_246 = 2;
    public static final int ID_247 = 10;
    public static final int ID_248 = 46;
    public static final int ID_249 = 2;
    public static final int ID_250 = 4;
    public static final int ID_251 = 2;
    public static final int ID_252 = 4;
    public static final int ID_253 = 2;
    public static final int ID_254 = 3;
    public static final int ID_255 = 12;
    public static final int ID_256 = 47;
    public static final int ID_257 = 3;
    public static final int ID_258 = 5;
    public static final int ID_259 = 5;
    public static final int ID_260 = 3;
    public static final int ID_261 = 4;
    public static final int ID_262 = 14;
    public static final int ID_263 = 48;
    public static final int ID_264 = 4;
    public static final int ID_265 = 6;
    public static final int ID_266 = 6;
    public static final int ID_267 = 4;
    public static final int ID_268 = 5;
    public static final int ID_269 = 49;
    public static final int ID_270 = 5;
    public static final int ID_271 = 7;
    public static final int ID_272 = 7;
    public static final int ID_273 = 5;
    public static final int ID_274 = 6;
    public static final int ID_275 = 0;
    public static final int ID_276 = 50;
    public static final int ID_277 = 6;
    public static final int ID_278 = 8;
    public static final int ID_279 = 8;
    public static final int ID_280 = 6;
    public static final int ID_281 = 7;
    public static final int ID_282 = 51;
    public static final int ID_283 = 7;
    public static final int ID_284 = 9;
    public static final int ID_285 = 9;
    public static final int ID_286 = 7;
    public static final int ID_287 = 0;
    public static final int ID_288 = 52;
    public static final int ID_289 = 10;
    public static final int ID_290 = 8;
    public static final int ID_291 = 1;
    public static final int ID_292 = 53;
    public static final int ID_293 = 11;
    public static final int ID_294 = 0;
    public static final int ID_295 = 0;
    public static final int ID_296 = 9;
    public static final int ID_297 = 2;
    public static final int ID_298 = 54;
    public static final int ID_299 = 0;
    public static final int ID_300 = 12;
    public static final int ID_301 = 1;
    public static final int ID_302 = 1;
    public static final int ID_303 = 10;
    public static final int ID_304 = 3;
    public static final int ID_305 = 57;
    public static final int ID_306 = 1;
    public static final int ID_307 = 13;
    public static final int ID_308 = 2;
    public static final int ID_309 = 2;
    public static final int ID_310 = 11;
    public static final int ID_311 = 4;
    public static final int ID_312 = 58;
    public static final int ID_313 = 14;
    public static final int ID_314 = 3;
    public static final int ID_315 = 3;
    public static final int ID_316 = 12;
    public static final int ID_317 = 5;
    public static final int ID_318 = 59;
    public static final int ID_319 = 15;
    public static final int ID_320 = 4;
    public static final int ID_321 = 13;
    public static final int ID_322 = 6;
    public static final int ID_323 = 60;
    public static final int ID_324 = 16;
    public static final int ID_325 = 5;
    public static final int ID_326 = 14;
    public static final int ID_327 = 7;
    /**
     * Position 61 needs an array of at least 62 elements. For example, it falls inside IDS_18,
     * which has 127 values, but would throw on IDS_122, which has only 30.
     */
    public static final int ID_328 = 61;

    /**
     * Holds 29 values, so valid positions run from 0 to 28. The values are written in ascending
     * order. Inserting one shifts every later element up by one position, so any constant aimed at
     * those later positions must grow by one to keep reading the same value.
     */
    public static final int[] IDS_1 = new int[]{
        2130968652, 2130968659, 2130968660, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837,
        2130968838, 2130968877, 2130968899, 2130968900, 2130968925, 2130969018, 2130969025, 2130969039,
        2130969040, 2130969043, 2130969056, 2130969074, 2130969192, 2130969310, 2130969363, 2130969370,
        2130969371, 2130969466, 2130969470, 2130969571, 2130969583
    };
    /**
     * Holds a single value, so only position 0 is valid. The same value also opens IDS_40 and
     * IDS_62.
     */
    public static final int[] IDS_2 = new int[]{
        16842931
    };
    /**
     * Holds one value, which also appears in several longer arrays at different positions. For
     * example, it is at position 0 in IDS_25 and at position 3 in IDS_120.
     */
    public static final int[] IDS_3 = new int[]{
        16843071
    };
    /**
     * Empty, so its length is 0. Any index, even 0, throws ArrayIndexOutOfBoundsException, and a
     * loop over it runs zero times.
     */
    public static final int[] IDS_4 = new int[]{
    };
    /**
     * Holds six values, at positions 0 to 5. Five of them also occur in IDS_1, but at other
     * positions: 2130969018 is at position 3 here and at position 13 in IDS_1. A position that is
     * valid for one array therefore does not carry over to the other.
     */
    public static final int[] IDS_5 = new int[]{
        2130968652, 2130968659, 2130968789, 2130969018, 2130969470, 2130969583
    };
    public static final int[] IDS_6 = new int[]{
        2130968947, 2130969062
    };
    public static final int[] IDS_7 = new int[]{
        16842994, 2130968711, 2130968712, 2130969180, 2130969181, 2130969305, 2130969423, 2130969429
    };
    /**
     * Holds the same six values in the same order as IDS_111, yet the two fields refer to separate
     * array objects. So IDS_8 == IDS_111 is false, while Arrays.equals(IDS_8, IDS_111) is true.
     * The same holds for IDS_73 and IDS_74.
     */
    public static final int[] IDS_8 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Holds two values. The second, 16843161, is also the only value of IDS_112 and the first
     * value of IDS_10, so it sits at position 1 here but at position 0 in those two arrays.
     */
    public static final int[] IDS_9 = new int[]{
        16842960, 16843161
    };
    public static final int[] IDS_10 = new int[]{
        16843161, 16843849, 16843850, 16843851
    };
    public static final int[] IDS_11 = new int[]{
        16842964, 16843919, 16844096, 2130968925, 2130968948, 2130969170, 2130969171, 2130969459
    };
    public static final int[] IDS_12 = new int[]{
        2130969453, 2130969454, 2130969456, 2130969457
    };
    public static final int[] IDS_13 = new int[]{
        2130969168, 2130969169
    };
    public static final int[] IDS_14 = new int[]{
        16843033, 2130969443, 2130969569, 2130969570
    };
    public static final int[] IDS_15 = new int[]{
        16843074, 2130969556, 2130969557, 2130969558
    };
    public static final int[] IDS_16 = new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Holds 21 values, at positions 0 to 20. Its first value, 16842804, also opens IDS_26, IDS_77,
     * IDS_121 and IDS_123.
     */
    public static final int[] IDS_17 = new int[]{
        16842804, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968908, 2130968909,
        2130968910, 2130968911, 2130968913, 2130968914, 2130968915, 2130968916, 2130968974, 2130968996,
        2130969006, 2130969099, 2130969173, 2130969512, 2130969540
    };
    /**
     * Holds 127 values, at positions 0 to 126, which makes it the longest array here. Every index
     * constant in this class (0 to 64) falls inside it. Only its first two values are below
     * 2130968577, and the rest rise from there.
     */
    public static final int[] IDS_18 = new int[]{
        16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
        2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
        2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
        2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
        2130968608, 2130968609, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968635,
        2130968686, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968714, 2130968715,
        2130968734, 2130968743, 2130968797, 2130968798, 2130968799, 2130968801, 2130968802, 2130968803,
        2130968804, 2130968811, 2130968812, 2130968819, 2130968848, 2130968896, 2130968897, 2130968898,
        2130968901, 2130968903, 2130968919, 2130968920, 2130968922, 2130968923, 2130968924, 2130969039,
        2130969054, 2130969176, 2130969177, 2130969178, 2130969179, 2130969182, 2130969183, 2130969184,
        2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969334, 2130969335,
        2130969336, 2130969362, 2130969364, 2130969374, 2130969376, 2130969377, 2130969378, 2130969404,
        2130969405, 2130969406, 2130969407, 2130969439, 2130969440, 2130969478, 2130969523, 2130969525,
        2130969526, 2130969527, 2130969529, 2130969530, 2130969531, 2130969532, 2130969535, 2130969536,
        2130969585, 2130969586, 2130969587, 2130969588, 2130969631, 2130969640, 2130969641, 2130969642,
        2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649
    };
    public static final int[] IDS_19 = new int[]{
        2130968653, 2130968663, 2130968665, 2130969041, 2130969227, 2130969316, 2130969630
    };
    public static final int[] IDS_20 = new int[]{
        16843065, 2130969023, 2130969057, 2130969268, 2130969416, 2130969418, 2130969596, 2130969599,
        2130969601
    };
    /**
     * Holds 11 values. Its last three are the first three values of IDS_54, in the same order, at
     * positions 8 to 10 here.
     */
    public static final int[] IDS_21 = new int[]{
        2130968661, 2130968925, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969026,
        2130969327, 2130969329, 2130969330
    };
    public static final int[] IDS_22 = new int[]{
        2130969069
    };
    /**
     * Holds 18 values. Positions 12 to 15 hold the four values of IDS_54 in the same order, so
     * IDS_23[12 + k] equals IDS_54[k] for k from 0 to 3. Positions 16 and 17 hold the pair that
     * makes up IDS_75.
     */
    public static final int[] IDS_23 = new int[]{
        16843039, 16843840, 2130968661, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677,
        2130968679, 2130968680, 2130968681, 2130969012, 2130969327, 2130969329, 2130969330, 2130969333,
        2130969410, 2130969413
    };
    public static final int[] IDS_24 = new int[]{
        2130968620
    };
    /**
     * Holds 13 values. From the run 2130968839 to 2130968845 it lists five, skipping 2130968841
     * and 2130968844, while IDS_105 lists all seven. So 2130968842 is at position 10 here but at
     * position 3 in IDS_105.
     */
    public static final int[] IDS_25 = new int[]{
        16843071, 16843072, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731,
        2130968839, 2130968840, 2130968842, 2130968843, 2130968845
    };
    /**
     * Holds 42 values, at positions 0 to 41. The seven values below 2130968737 come first, so the
     * values from 2130968737 onward start at position 7.
     */
    public static final int[] IDS_26 = new int[]{
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738,
        2130968741, 2130968742, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750,
        2130968751, 2130968752, 2130968753, 2130968754, 2130968759, 2130968760, 2130968761, 2130968763,
        2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968937,
        2130969024, 2130969044, 2130969048, 2130969388, 2130969410, 2130969413, 2130969420, 2130969537,
        2130969541
    };
    /**
     * Holds seven values. It shares 2130969408 and 2130969431 with IDS_69, but 2130969408 sits at
     * position 4 here and at position 1 there.
     */
    public static final int[] IDS_27 = new int[]{
        2130968736, 2130968755, 2130968756, 2130968757, 2130969408, 2130969430, 2130969431
    };
    public static final int[] IDS_28 = new int[]{
        2130969058, 2130969060, 2130969061
    };
    public static final int[] IDS_29 = new int[]{
        2130968778, 2130968781
    };
    public static final int[] IDS_30 = new int[]{
        2130968779, 2130969219, 2130969409
    };
    public static final int[] IDS_31 = new int[]{
        2130968793, 2130968794, 2130968846, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954,
        2130968955, 2130968956, 2130968959, 2130969008, 2130969230, 2130969394, 2130969396, 2130969460,
        2130969571, 2130969573, 2130969574, 2130969584
    };
    public static final int[] IDS_32 = new int[]{
        2130969112, 2130969113
    };
    /**
     * Holds three values. Its first, 16843173, is also the first value of IDS_52.
     */
    public static final int[] IDS_33 = new int[]{
        16843173, 16843551, 2130968621
    };
    public static final int[] IDS_34 = new int[]{
        16843015, 2130968709, 2130968716, 2130968717
    };
    /**
     * Holds 110 values, at positions 0 to 109. It largely overlaps IDS_38, but IDS_38 has three
     * more entries early on, so shared values sit at different positions: 16843551 is at position
     * 13 here and at position 15 in IDS_38.
     */
    public static final int[] IDS_35 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968626, 2130968668,
        2130968669, 2130968670, 2130968733, 2130968828, 2130968829, 2130968907, 2130968976, 2130968977,
        2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
        2130968986, 2130968987, 2130968988, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994,
        2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
        2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
        2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
        2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
        2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
        2130969154, 2130969155, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
        2130969163, 2130969164, 2130969294, 2130969295, 2130969342, 2130969349, 2130969605, 2130969607,
        2130969632
    };
    /**
     * Holds 91 values, at positions 0 to 90. It shares a long ascending run starting at 2130969114
     * with IDS_35, IDS_38 and IDS_60. The earlier entries differ, so the run starts at a different
     * position in each array: 40 here, 53 in IDS_35, 56 in IDS_38 and 15 in IDS_60.
     */
    public static final int[] IDS_36 = new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968668, 2130968669, 2130968670, 2130968733,
        2130968825, 2130968828, 2130968829, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
        2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988,
        2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130969106, 2130969114, 2130969115,
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
        2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
        2130969167
    };
    public static final int[] IDS_37 = new int[]{
        2130968831, 2130969353
    };
    /**
     * Holds IDS_35's values plus 16843189, 16843190 and 2130968894, and lacks IDS_35's final
     * 2130969632. That gives 110 + 3 - 1 = 112 values, at positions 0 to 111. Up to position 12
     * the two arrays agree element for element; after that they diverge.
     */
    public static final int[] IDS_38 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968626, 2130968668, 2130968669, 2130968670, 2130968733, 2130968828, 2130968829, 2130968894,
        2130968907, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
        2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968990, 2130968991,
        2130968992, 2130968993, 2130968994, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
        2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
        2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
        2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
        2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157, 2130969158, 2130969159,
        2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969294, 2130969295, 2130969342,
        2130969349, 2130969605, 2130969607
    };
    public static final int[] IDS_39 = new int[]{
        2130969093, 2130969458
    };
    /**
     * Holds seven values. Its first matches the only value of IDS_2.
     */
    public static final int[] IDS_40 = new int[]{
        16842931, 2130969109, 2130969110, 2130969111, 2130969156, 2130969165, 2130969166
    };
    public static final int[] IDS_41 = new int[]{
        2130968634, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968878,
        2130968879
    };
    public static final int[] IDS_42 = new int[]{
        2130968632, 2130968633, 2130968666, 2130968796, 2130968912, 2130969011, 2130969438, 2130969544
    };
    public static final int[] IDS_43 = new int[]{
        2130968792, 2130968925, 2130968957, 2130969024, 2130969420, 2130969427
    };
    public static final int[] IDS_44 = new int[]{
        2130968671, 2130968672
    };
    /**
     * Holds 17 values, at positions 0 to 16. The pair that forms IDS_75 sits at positions 13 and
     * 14.
     */
    public static final int[] IDS_45 = new int[]{
        16842766, 2130968661, 2130968662, 2130968685, 2130968925, 2130968937, 2130968965, 2130968966,
        2130969024, 2130969042, 2130969229, 2130969369, 2130969388, 2130969410, 2130969413, 2130969420,
        2130969623
    };
    /**
     * Holds a single value, the same one that opens IDS_44, so it is at position 0 in both.
     */
    public static final int[] IDS_46 = new int[]{
        2130968671
    };
    public static final int[] IDS_47 = new int[]{
        2130969083, 2130969174
    };
    /**
     * Holds seven consecutive values, 2130968998 to 2130969004, so the value at position i is
     * 2130968998 + i. For example, position 6 gives 2130969004.
     */
    public static final int[] IDS_48 = new int[]{
        2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004
    };
    public static final int[] IDS_49 = new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130968995, 2130969005, 2130969006, 2130969007,
        2130969612
    };
    public static final int[] IDS_50 = new int[]{
        16843017, 16843264, 2130969009
    };
    public static final int[] IDS_51 = new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] IDS_52 = new int[]{
        16843173, 16844052
    };
    public static final int[] IDS_53 = new int[]{
        2130968623, 2130968702, 2130968847, 2130968868, 2130969325, 2130969389, 2130969390, 2130969392,
        2130969634
    };
    /**
     * Holds four values, also found at positions 12 to 15 of IDS_23. IDS_21 holds only the first
     * three.
     */
    public static final int[] IDS_54 = new int[]{
        2130969327, 2130969329, 2130969330, 2130969333
    };
    /**
     * Holds 18 values. Positions 1 to 11 hold exactly the 11 values of IDS_124, so IDS_55[k + 1]
     * equals IDS_124[k] for k from 0 to 10.
     */
    public static final int[] IDS_55 = new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968870, 2130969010, 2130969294, 2130969296, 2130969605, 2130969607
    };
    /**
     * Holds 20 values. It shares its first 16 values, in order, with IDS_58, and the two differ
     * only at the end: this array ends 2130969636 to 2130969639, while IDS_58 ends 2130969635 to
     * 2130969638. So 2130969636 is at position 16 here but at position 17 in IDS_58.
     */
    public static final int[] IDS_56 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968870, 2130969010, 2130969294, 2130969296, 2130969605, 2130969607, 2130969636,
        2130969637, 2130969638, 2130969639
    };
    public static final int[] IDS_57 = new int[]{
        2130968870, 2130968907, 2130969010, 2130969091, 2130969296, 2130969342, 2130969344, 2130969345,
        2130969346, 2130969347, 2130969432, 2130969605
    };
    public static final int[] IDS_58 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968870, 2130969010, 2130969294, 2130969296, 2130969605, 2130969607, 2130969635,
        2130969636, 2130969637, 2130969638
    };
    public static final int[] IDS_59 = new int[]{
        2130969010, 2130969296, 2130969297, 2130969298, 2130969318, 2130969320, 2130969321, 2130969609,
        2130969610, 2130969611
    };
    /**
     * Holds 68 values, at positions 0 to 67. Inside the run that starts at 2130969114 (position 15
     * here) it skips 2130969145, which IDS_35 and IDS_36 include. From that point on, positions
     * here fall one further behind theirs.
     */
    public static final int[] IDS_60 = new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968668, 2130968669, 2130968670, 2130968733, 2130968828, 2130968829, 2130969114, 2130969115,
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969146, 2130969147, 2130969148,
        2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969157,
        2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969228,
        2130969232, 2130969267, 2130969271
    };
    public static final int[] IDS_61 = new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968900, 2130968902, 2130969263, 2130969419
    };
    public static final int[] IDS_62 = new int[]{
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] IDS_63 = new int[]{
        2130969055, 2130969059
    };
    public static final int[] IDS_64 = new int[]{
        16843436, 16843437
    };
    /**
     * Holds four consecutive values, so position i holds 2130968654 + i. Position 3 gives
     * 2130968657.
     */
    public static final int[] IDS_65 = new int[]{
        2130968654, 2130968655, 2130968656, 2130968657
    };
    /**
     * Holds five consecutive values, so position i holds 2130969196 + i for i from 0 to 4.
     */
    public static final int[] IDS_66 = new int[]{
        2130969196, 2130969197, 2130969198, 2130969199, 2130969200
    };
    /**
     * Holds one value, which also appears at position 2 of IDS_103.
     */
    public static final int[] IDS_67 = new int[]{
        16843296
    };
    /**
     * Holds 21 values. Positions 1 to 4 hold the same four values, in the same order, as positions
     * 0 to 3 of IDS_71, so IDS_68[k + 1] equals IDS_71[k] for k from 0 to 3.
     */
    public static final int[] IDS_68 = new int[]{
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968661, 2130968662, 2130968856,
        2130968925, 2130969043, 2130969045, 2130969046, 2130969047, 2130969049, 2130969050, 2130969388,
        2130969410, 2130969413, 2130969461, 2130969462
    };
    public static final int[] IDS_69 = new int[]{
        2130968735, 2130969408, 2130969431
    };
    public static final int[] IDS_70 = new int[]{
        16843277, 2130968882, 2130968883, 2130968884, 2130968885, 2130969314, 2130969375, 2130969652,
        2130969653, 2130969654
    };
    public static final int[] IDS_71 = new int[]{
        16843191, 16843192, 16843193, 16843194, 2130969067, 2130969076, 2130969077, 2130969084,
        2130969085, 2130969089
    };
    public static final int[] IDS_72 = new int[]{
        16843237, 2130968728, 2130968737, 2130968739, 2130968740, 2130968741, 2130969388, 2130969410,
        2130969413, 2130969455, 2130969461, 2130969462
    };
    /**
     * Holds the same contents as IDS_74 but is a separate object. Its last value, at position 1,
     * is the only value of IDS_115.
     */
    public static final int[] IDS_73 = new int[]{
        2130968716, 2130969624
    };
    public static final int[] IDS_74 = new int[]{
        2130968716, 2130969624
    };
    /**
     * Holds the pair 2130969410 and 2130969413. The same adjacent pair, with 2130969410 first,
     * also appears in IDS_23, IDS_26, IDS_45, IDS_68, IDS_72, IDS_91, IDS_105 and IDS_120, at a
     * different position in most of them.
     */
    public static final int[] IDS_75 = new int[]{
        2130969410, 2130969413
    };
    /**
     * Shares its last two values with IDS_77 at the same positions, 1 and 2. The two arrays differ
     * only at position 0.
     */
    public static final int[] IDS_76 = new int[]{
        16843958, 16844159, 2130969173
    };
    public static final int[] IDS_77 = new int[]{
        16842804, 16844159, 2130969173
    };
    public static final int[] IDS_78 = new int[]{
        2130968780, 2130969092
    };
    public static final int[] IDS_79 = new int[]{
        2130969309, 2130969467, 2130969572
    };
    public static final int[] IDS_80 = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] IDS_81 = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968622, 2130968832,
        2130969049, 2130969050, 2130969317, 2130969417, 2130969590
    };
    public static final int[] IDS_82 = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969368, 2130969464
    };
    /**
     * Holds six consecutive values, so position i holds 2130969273 + i, up to 2130969278 at
     * position 5.
     */
    public static final int[] IDS_83 = new int[]{
        2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278
    };
    public static final int[] IDS_84 = new int[]{
        2130968626, 2130968907, 2130969293, 2130969295, 2130969342, 2130969605
    };
    public static final int[] IDS_85 = new int[]{
        2130969319, 2130969322
    };
    public static final int[] IDS_86 = new int[]{
        2130968629, 2130968869, 2130969106, 2130969279, 2130969294, 2130969421
    };
    public static final int[] IDS_87 = new int[]{
        2130968886, 2130969107
    };
    public static final int[] IDS_88 = new int[]{
        2130969509, 2130969510, 2130969511
    };
    public static final int[] IDS_89 = new int[]{
        2130968661, 2130968925, 2130969066, 2130969071, 2130969072, 2130969075, 2130969087, 2130969088,
        2130969089, 2130969096, 2130969264
    };
    public static final int[] IDS_90 = new int[]{
        2130969017, 2130969265
    };
    public static final int[] IDS_91 = new int[]{
        16842964, 16842973, 16843039, 2130968925, 2130969017, 2130969066, 2130969068, 2130969070,
        2130969071, 2130969072, 2130969073, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080,
        2130969081, 2130969082, 2130969086, 2130969089, 2130969264, 2130969410, 2130969413
    };
    public static final int[] IDS_92 = new int[]{
        2130968777, 2130969507
    };
    public static final int[] IDS_93 = new int[]{
        2130968904, 2130968905, 2130968906, 2130969172, 2130969224, 2130969231, 2130969299, 2130969313,
        2130969323, 2130969591, 2130969592, 2130969593
    };
    public static final int[] IDS_94 = new int[]{
        16843126, 16843465, 2130969324
    };
    public static final int[] IDS_95 = new int[]{
        2130969452
    };
    public static final int[] IDS_96 = new int[]{
        16842972, 16843551, 2130969145, 2130969294, 2130969632
    };
    /**
     * Holds one value, which also sits at position 1 of IDS_30.
     */
    public static final int[] IDS_97 = new int[]{
        2130969219
    };
    public static final int[] IDS_98 = new int[]{
        2130969269, 2130969629
    };
    public static final int[] IDS_99 = new int[]{
        2130969326, 2130969332
    };
    public static final int[] IDS_100 = new int[]{
        16842948, 16842987, 16842993, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971,
        2130969108, 2130969386, 2130969437, 2130969444
    };
    public static final int[] IDS_101 = new int[]{
        2130969063
    };
    public static final int[] IDS_102 = new int[]{
        2130968678
    };
    public static final int[] IDS_103 = new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968782, 2130968824, 2130968888, 2130969013,
        2130969051, 2130969105, 2130969372, 2130969373, 2130969402, 2130969403, 2130969465, 2130969474,
        2130969633
    };
    /**
     * Holds 10 values, covering 2130968851 to 2130968861 with 2130968856 absent. So position i
     * holds 2130968851 + i for i up to 4, and 2130968852 + i for i from 5 to 9; for example,
     * position 5 is 2130968857.
     */
    public static final int[] IDS_104 = new int[]{
        2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859,
        2130968860, 2130968861
    };
    /**
     * Holds 11 values. Positions 0 to 6 run consecutively, so position i holds 2130968839 + i
     * there. Positions 7 and 8 hold the IDS_75 pair.
     */
    public static final int[] IDS_105 = new int[]{
        2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130969410,
        2130969413, 2130969461, 2130969462
    };
    public static final int[] IDS_106 = new int[]{
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969015, 2130969016, 2130969094, 2130969095,
        2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969553, 2130969554, 2130969555,
        2130969559, 2130969596, 2130969597, 2130969598, 2130969600
    };
    public static final int[] IDS_107 = new int[]{
        2130969434, 2130969435, 2130969436
    };
    public static final int[] IDS_108 = new int[]{
        16843039, 2130968611, 2130968627, 2130968658, 2130968661, 2130968662, 2130968925, 2130969225
    };
    public static final int[] IDS_109 = new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969363
    };
    public static final int[] IDS_110 = new int[]{
        16842960, 2130968830
    };
    public static final int[] IDS_111 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] IDS_112 = new int[]{
        16843161
    };
    public static final int[] IDS_113 = new int[]{
        2130968889
    };
    public static final int[] IDS_114 = new int[]{
        16843044, 16843045, 16843074, 2130969422, 2130969441, 2130969476, 2130969477, 2130969479,
        2130969550, 2130969551, 2130969552, 2130969595, 2130969602, 2130969603
    };
    public static final int[] IDS_115 = new int[]{
        2130969624
    };
    public static final int[] IDS_116 = new int[]{
        16842754, 16842994, 16843087
    };
    /**
     * Holds 26 values, covering 2130969480 to 2130969506 with 2130969503 absent. So position i
     * holds 2130969480 + i up to i = 22, and 2130969481 + i from 23 to 25; for example, position
     * 23 is 2130969504.
     */
    public static final int[] IDS_117 = new int[]{
        2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487,
        2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495,
        2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969504,
        2130969505, 2130969506
    };
    public static final int[] IDS_118 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130968996, 2130969006, 2130969512, 2130969540
    };
    public static final int[] IDS_119 = new int[]{
        2130969538
    };
    /**
     * Holds 65 values, at positions 0 to 64, which matches exactly the range of the index
     * constants in this class. The IDS_75 pair sits at positions 55 and 56.
     */
    public static final int[] IDS_120 = new int[]{
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968691, 2130968692, 2130968693, 2130968694,
        2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968862,
        2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968929, 2130968930, 2130968931,
        2130968932, 2130968933, 2130968934, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943,
        2130968944, 2130968945, 2130968949, 2130969019, 2130969020, 2130969021, 2130969022, 2130969029,
        2130969030, 2130969031, 2130969032, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
        2130969350, 2130969351, 2130969352, 2130969365, 2130969366, 2130969367, 2130969410, 2130969413,
        2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969471, 2130969472, 2130969473
    };
    public static final int[] IDS_121 = new int[]{
        16842804, 2130968935, 2130968936
    };
    /**
     * Holds 30 values, at positions 0 to 29. The values 2130968833 to 2130968838 sit at positions
     * 5 to 10 here and at positions 3 to 8 in IDS_1, so IDS_122[k + 2] equals IDS_1[k] for k from
     * 3 to 8.
     */
    public static final int[] IDS_122 = new int[]{
        16842927, 16843072, 2130968710, 2130968790, 2130968791, 2130968833, 2130968834, 2130968835,
        2130968836, 2130968837, 2130968838, 2130969192, 2130969193, 2130969226, 2130969264, 2130969307,
        2130969308, 2130969363, 2130969466, 2130969468, 2130969469, 2130969571, 2130969575, 2130969576,
        2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582
    };
    public static final int[] IDS_123 = new int[]{
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968661
    };
    /**
     * Holds 11 values, which are the same as positions 1 to 11 of IDS_55. Reading both arrays at
     * one shared index gives different values.
     */
    public static final int[] IDS_124 = new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840
    };
    public static final int[] IDS_125 = new int[]{
        16842960, 2130968641, 2130968826, 2130968827, 2130968921, 2130969107, 2130969291, 2130969342,
        2130969445, 2130969604, 2130969606
    };
    /**
     * Holds five values. Its first is also the last value, at position 1, of IDS_110.
     */
    public static final int[] IDS_126 = new int[]{
        2130968830, 2130969380, 2130969381, 2130969382, 2130969383
    };
    public static final int[] IDS_127 = new int[]{
        16842752, 16842970, 2130969328, 2130969331, 2130969542
    };
    public static final int[] IDS_128 = new int[]{
        16842964, 2130968661, 2130968662
    };
    /**
     * Holds a single value. That value is at position 0 in IDS_35, IDS_36, IDS_38, IDS_60 and
     * IDS_100, and at position 1 in IDS_61.
     */
    public static final int[] IDS_129 = new int[]{
        16842948
    };
    /**
     * Holds three values. Its middle value is at position 0 in IDS_7 and at position 1 in IDS_116.
     */
    public static final int[] IDS_130 = new int[]{
        16842960, 16842994, 16842995
    };
}
