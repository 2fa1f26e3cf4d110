/*
 * Holds two sets of fixed values: 302 int position constants and 140 int arrays of ids, with no
 * methods and no instance state. A caller reads an id by indexing one of the arrays with one of
 * the positions. Nothing here links a given position to a given array, so that pairing is left to
 * the caller, and a position is only usable below the length of the array it is applied to. Each
 * array lists its ids in ascending order, and the same id can sit at different positions in
 * different arrays.
 */
package app.resources;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public final class StyleableIds
{
    /**
     * Every ATTR_INDEX constant is a compile-time constant, so the Java compiler copies its value
     * into each class that reads it. A changed value here takes effect in other classes only after
     * they are recompiled as well.
     */
    public static final int ATTR_INDEX_1 = 3;
    /**
     * Values repeat freely across these constants: 12, for example, occurs six times and 0 and 1
     * many more. Each constant counts a position inside some array, and every array starts
     * counting at 0, so equal values are expected and are not conflicts.
     */
    public static final int ATTR_INDEX_2 = 12;
    public static final int ATTR_INDEX_3 = 13;
    /**
     * A position of 10 needs an array of at least 11 entries. Applied to STYLEABLE_1 it would read
     * 2130968943. Against an array of 10 or fewer entries, such as STYLEABLE_76, the read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_INDEX_4 = 10;
    public static final int ATTR_INDEX_5 = 17;
    /**
     * The constants interleave several counting-up runs: 26 here, 27 at ATTR_INDEX_13, 28 at
     * ATTR_INDEX_20, 29 at ATTR_INDEX_26, and so on up to 66 at ATTR_INDEX_228. Neighbouring
     * values of one run therefore sit six to eight constants apart rather than on adjacent lines.
     */
    public static final int ATTR_INDEX_6 = 26;
    public static final int ATTR_INDEX_7 = 4;
    public static final int ATTR_INDEX_8 = 13;
    /**
     * A position of 0 reads the first entry and works for any array with at least one entry. The
     * two empty arrays, STYLEABLE_4 and STYLEABLE_14, reject even this position.
     */
    public static final int ATTR_INDEX_9 = 0;
    public static final int ATTR_INDEX_10 = 14;
    public static final int ATTR_INDEX_11 = 0;
    /**
     * Position 18 fits STYLEABLE_1, where it reads 2130969139, but is past the end of any array of
     * 18 or fewer entries, such as STYLEABLE_22 with 16.
     */
    public static final int ATTR_INDEX_12 = 18;
    public static final int ATTR_INDEX_13 = 27;
    public static final int ATTR_INDEX_14 = 5;
    public static final int ATTR_INDEX_15 = 14;
    public static final int ATTR_INDEX_16 = 1;
    public static final int ATTR_INDEX_17 = 15;
    public static final int ATTR_INDEX_18 = 1;
    public static final int ATTR_INDEX_19 = 19;
    public static final int ATTR_INDEX_20 = 28;
    public static final int ATTR_INDEX_21 = 6;
    public static final int ATTR_INDEX_22 = 15;
    public static final int ATTR_INDEX_23 = 16;
    public static final int ATTR_INDEX_24 = 2;
    public static final int ATTR_INDEX_25 = 20;
    public static final int ATTR_INDEX_26 = 29;
    public static final int ATTR_INDEX_27 = 7;
    public static final int ATTR_INDEX_28 = 16;
    public static final int ATTR_INDEX_29 = 19;
    public static final int ATTR_INDEX_30 = 0;
    public static final int ATTR_INDEX_31 = 3;
    public static final int ATTR_INDEX_32 = 21;
    public static final int ATTR_INDEX_33 = 30;
    public static final int ATTR_INDEX_34 = 8;
    public static final int ATTR_INDEX_35 = 17;
    public static final int ATTR_INDEX_36 = 0;
    /**
     * Position 20 is past the last position of STYLEABLE_22, which holds 16 ids (positions 0 to
     * 15). It does fit STYLEABLE_18, which has 22 ids, and there it reads 2130969672.
     */
    public static final int ATTR_INDEX_37 = 20;
    public static final int ATTR_INDEX_38 = 1;
    public static final int ATTR_INDEX_39 = 4;
    public static final int ATTR_INDEX_40 = 22;
    public static final int ATTR_INDEX_41 = 31;
    public static final int ATTR_INDEX_42 = 9;
    public static final int ATTR_INDEX_43 = 18;
    public static final int ATTR_INDEX_44 = 21;
    public static final int ATTR_INDEX_45 = 5;
    public static final int ATTR_INDEX_46 = 23;
    public static final int ATTR_INDEX_47 = 32;
    public static final int ATTR_INDEX_48 = 10;
    public static final int ATTR_INDEX_49 = 19;
    public static final int ATTR_INDEX_50 = 0;
    public static final int ATTR_INDEX_51 = 6;
    /**
     * Position 24 reads 2130969492 from STYLEABLE_1, whose 29 entries run to position 28. The same
     * value throws when used on any array of 24 or fewer entries.
     */
    public static final int ATTR_INDEX_52 = 24;
    public static final int ATTR_INDEX_53 = 33;
    public static final int ATTR_INDEX_54 = 11;
    public static final int ATTR_INDEX_55 = 20;
    public static final int ATTR_INDEX_56 = 0;
    /**
     * Position 1 reads the second entry, so it is out of range for every single-entry array here,
     * such as STYLEABLE_2, STYLEABLE_3 or STYLEABLE_25, and for both empty ones.
     */
    public static final int ATTR_INDEX_57 = 1;
    public static final int ATTR_INDEX_58 = 7;
    public static final int ATTR_INDEX_59 = 25;
    public static final int ATTR_INDEX_60 = 34;
    public static final int ATTR_INDEX_61 = 21;
    public static final int ATTR_INDEX_62 = 1;
    public static final int ATTR_INDEX_63 = 8;
    public static final int ATTR_INDEX_64 = 35;
    public static final int ATTR_INDEX_65 = 22;
    public static final int ATTR_INDEX_66 = 0;
    public static final int ATTR_INDEX_67 = 2;
    public static final int ATTR_INDEX_68 = 9;
    public static final int ATTR_INDEX_69 = 0;
    public static final int ATTR_INDEX_70 = 36;
    public static final int ATTR_INDEX_71 = 23;
    public static final int ATTR_INDEX_72 = 1;
    public static final int ATTR_INDEX_73 = 0;
    public static final int ATTR_INDEX_74 = 1;
    public static final int ATTR_INDEX_75 = 37;
    public static final int ATTR_INDEX_76 = 24;
    public static final int ATTR_INDEX_77 = 2;
    public static final int ATTR_INDEX_78 = 1;
    public static final int ATTR_INDEX_79 = 1;
    public static final int ATTR_INDEX_80 = 2;
    public static final int ATTR_INDEX_81 = 38;
    public static final int ATTR_INDEX_82 = 0;
    public static final int ATTR_INDEX_83 = 25;
    public static final int ATTR_INDEX_84 = 2;
    public static final int ATTR_INDEX_85 = 2;
    public static final int ATTR_INDEX_86 = 3;
    public static final int ATTR_INDEX_87 = 39;
    public static final int ATTR_INDEX_88 = 1;
    public static final int ATTR_INDEX_89 = 26;
    public static final int ATTR_INDEX_90 = 3;
    public static final int ATTR_INDEX_91 = 4;
    public static final int ATTR_INDEX_92 = 40;
    public static final int ATTR_INDEX_93 = 2;
    public static final int ATTR_INDEX_94 = 27;
    public static final int ATTR_INDEX_95 = 4;
    public static final int ATTR_INDEX_96 = 0;
    public static final int ATTR_INDEX_97 = 0;
    public static final int ATTR_INDEX_98 = 5;
    /**
     * Position 41 reads the last id of STYLEABLE_29, which has exactly 42 entries, giving
     * 2130969732. It is far past the end of STYLEABLE_1, which has only 29.
     */
    public static final int ATTR_INDEX_99 = 41;
    public static final int ATTR_INDEX_100 = 3;
    public static final int ATTR_INDEX_101 = 28;
    public static final int ATTR_INDEX_102 = 6;
    public static final int ATTR_INDEX_103 = 1;
    public static final int ATTR_INDEX_104 = 1;
    public static final int ATTR_INDEX_105 = 6;
    public static final int ATTR_INDEX_106 = 42;
    public static final int ATTR_INDEX_107 = 4;
    public static final int ATTR_INDEX_108 = 29;
    public static final int ATTR_INDEX_109 = 7;
    public static final int ATTR_INDEX_110 = 2;
    public static final int ATTR_INDEX_111 = 2;
    public static final int ATTR_INDEX_112 = 7;
    public static final int ATTR_INDEX_113 = 43;
    public static final int ATTR_INDEX_114 = 5;
    public static final int ATTR_INDEX_115 = 30;
    public static final int ATTR_INDEX_116 = 8;
    public static final int ATTR_INDEX_117 = 3;
    public static final int ATTR_INDEX_118 = 8;
    public static final int ATTR_INDEX_119 = 44;
    public static final int ATTR_INDEX_120 = 6;
    public static final int ATTR_INDEX_121 = 31;
    public static final int ATTR_INDEX_122 = 9;
    public static final int ATTR_INDEX_123 = 4;
    public static final int ATTR_INDEX_124 = 9;
    public static final int ATTR_INDEX_125 = 45;
    public static final int ATTR_INDEX_126 = 7;
    public static final int ATTR_INDEX_127 = 32;
    public static final int ATTR_INDEX_128 = 0;
    public static final int ATTR_INDEX_129 = 5;
    public static final int ATTR_INDEX_130 = 10;
    public static final int ATTR_INDEX_131 = 46;
    /**
     * Position 8 is one past the end of an eight-entry array such as STYLEABLE_7 or STYLEABLE_11,
     * so it fails there. STYLEABLE_67, which has nine entries, accepts it and returns its last id,
     * 2130969558.
     */
    public static final int ATTR_INDEX_132 = 8;
    public static final int ATTR_INDEX_133 = 33;
    public static final int ATTR_INDEX_134 = 0;
    public static final int ATTR_INDEX_135 = 1;
    public static final int ATTR_INDEX_136 = 6;
    public static final int ATTR_INDEX_137 = 12;
    public static final int ATTR_INDEX_138 = 47;
    public static final int ATTR_INDEX_139 = 9;
    public static final int ATTR_INDEX_140 = 34;
    public static final int ATTR_INDEX_141 = 1;
    public static final int ATTR_INDEX_142 = 2;
    public static final int ATTR_INDEX_143 = 7;
    public static final int ATTR_INDEX_144 = 14;
    public static final int ATTR_INDEX_145 = 48;
    public static final int ATTR_INDEX_146 = 10;
    public static final int ATTR_INDEX_147 = 35;
    public static final int ATTR_INDEX_148 = 2;
    public static final int ATTR_INDEX_149 = 3;
    public static final int ATTR_INDEX_150 = 8;
    public static final int ATTR_INDEX_151 = 49;
    public static final int ATTR_INDEX_152 = 11;
    public static final int ATTR_INDEX_153 = 36;
    public static final int ATTR_INDEX_154 = 3;
    public static final int ATTR_INDEX_155 = 4;
    public static final int ATTR_INDEX_156 = 9;
    public static final int ATTR_INDEX_157 = 0;
    public static final int ATTR_INDEX_158 = 50;
    public static final int ATTR_INDEX_159 = 12;
    public static final int ATTR_INDEX_160 = 37;
    public static final int ATTR_INDEX_161 = 4;
    public static final int ATTR_INDEX_162 = 51;
    public static final int ATTR_INDEX_163 = 13;
    public static final int ATTR_INDEX_164 = 39;
    public static final int ATTR_INDEX_165 = 5;
    public static final int ATTR_INDEX_166 = 0;
    public static final int ATTR_INDEX_167 = 52;
    public static final int ATTR_INDEX_168 = 14;
    public static final int ATTR_INDEX_169 = 40;
    public static final int ATTR_INDEX_170 = 6;
    public static final int ATTR_INDEX_171 = 1;
    public static final int ATTR_INDEX_172 = 53;
    public static final int ATTR_INDEX_173 = 15;
    public static final int ATTR_INDEX_174 = 41;
    public static final int ATTR_INDEX_175 = 7;
    public static final int ATTR_INDEX_176 = 2;
    public static final int ATTR_INDEX_177 = 54;
    public static final int ATTR_INDEX_178 = 16;
    public static final int ATTR_INDEX_179 = 8;
    public static final int ATTR_INDEX_180 = 3;
    public static final int ATTR_INDEX_181 = 55;
    public static final int ATTR_INDEX_182 = 17;
    public static final int ATTR_INDEX_183 = 9;
    public static final int ATTR_INDEX_184 = 4;
    public static final int ATTR_INDEX_185 = 56;
    public static final int ATTR_INDEX_186 = 18;
    public static final int ATTR_INDEX_187 = 5;
    public static final int ATTR_INDEX_188 = 59;
    public static final int ATTR_INDEX_189 = 19;
    /**
     * Four consecutive constants, ATTR_INDEX_190 to ATTR_INDEX_193, all hold 0. They are separate
     * names with equal values, so the compiler treats them as independent constants, and changing
     * one leaves the others at 0.
     */
    public static final int ATTR_INDEX_190 = 0;
    public static final int ATTR_INDEX_191 = 0;
    public static final int ATTR_INDEX_192 = 0;
    public static final int ATTR_INDEX_193 = 0;
    public static final int ATTR_INDEX_194 = 6;
    public static final int ATTR_INDEX_195 = 60;
    public static final int ATTR_INDEX_196 = 20;
    public static final int ATTR_INDEX_197 = 1;
    public static final int ATTR_INDEX_198 = 1;
    public static final int ATTR_INDEX_199 = 1;
    public static final int ATTR_INDEX_200 = 7;
    public static final int ATTR_INDEX_201 = 61;
    public static final int ATTR_INDEX_202 = 2;
    public static final int ATTR_INDEX_203 = 2;
    public static final int ATTR_INDEX_204 = 8;
    public static final int ATTR_INDEX_205 = 62;
    public static final int ATTR_INDEX_206 = 0;
    public static final int ATTR_INDEX_207 = 3;
    public static final int ATTR_INDEX_208 = 3;
    public static final int ATTR_INDEX_209 = 0;
    public static final int ATTR_INDEX_210 = 9;
    public static final int ATTR_INDEX_211 = 63;
    public static final int ATTR_INDEX_212 = 1;
    public static final int ATTR_INDEX_213 = 4;
    public static final int ATTR_INDEX_214 = 4;
    public static final int ATTR_INDEX_215 = 1;
    public static final int ATTR_INDEX_216 = 10;
    public static final int ATTR_INDEX_217 = 64;
    public static final int ATTR_INDEX_218 = 3;
    public static final int ATTR_INDEX_219 = 2;
    public static final int ATTR_INDEX_220 = 5;
    public static final int ATTR_INDEX_221 = 5;
    public static final int ATTR_INDEX_222 = 2;
    public static final int ATTR_INDEX_223 = 11;
    public static final int ATTR_INDEX_224 = 65;
    public static final int ATTR_INDEX_225 = 6;
    public static final int ATTR_INDEX_226 = 3;
    public static final int ATTR_INDEX_227 = 12;
    /**
     * 66 is the largest value among the constants, so it needs an array of at least 67 entries.
     * STYLEABLE_130 has exactly 67, so 66 reads its last id, 2130969627. Shorter arrays, such as
     * STYLEABLE_29 with 42 entries, throw instead.
     */
    public static final int ATTR_INDEX_228 = 66;
    public static final int ATTR_INDEX_229 = 0;
    public static final int ATTR_INDEX_230 = 0;
    public static final int ATTR_INDEX_231 = 7;
    public static final int ATTR_INDEX_232 = 4;
    public static final int ATTR_INDEX_233 = 13;
    public static final int ATTR_INDEX_234 = 1;
    public static final int ATTR_INDEX_235 = 0;
    public static final int ATTR_INDEX_236 = 1;
    public static final int ATTR_INDEX_237 = 11;
    public static final int ATTR_INDEX_238 = 5;
    public static final int ATTR_INDEX_239 = 14;
    public static final int ATTR_INDEX_240 = 0;
    public static final int ATTR_INDEX_241 = 2;
    public static final int ATTR_INDEX_242 = 1;
    public static final int ATTR_INDEX_243 = 2;
    public static final int ATTR_INDEX_244 = 12;
    public static final int ATTR_INDEX_245 = 6;
    public static final int ATTR_INDEX_246 = 15;
    public static final int ATTR_INDEX_247 = 1;
    public static final int ATTR_INDEX_248 = 2;
    public static final int ATTR_INDEX_249 = 3;
    public static final int ATTR_INDEX_250 = 7;
    public static final int ATTR_INDEX_251 = 16;
    public static final int ATTR_INDEX_252 = 2;
    public static final int ATTR_INDEX_253 = 3;
    public static final int ATTR_INDEX_254 = 4;
    public static final int ATTR_INDEX_255 = 0;
    public static final int ATTR_INDEX_256 = 8;
    public static final int ATTR_INDEX_257 = 17;
    public static final int ATTR_INDEX_258 = 4;
    public static final int ATTR_INDEX_259 = 5;
    public static final int ATTR_INDEX_260 = 1;
    public static final int ATTR_INDEX_261 = 0;
    /**
     * Position 9 fits any array of ten or more entries. STYLEABLE_76 has exactly ten, so it reads
     * that array's last id, 2130969846.
     */
    public static final int ATTR_INDEX_262 = 9;
    public static final int ATTR_INDEX_263 = 18;
    public static final int ATTR_INDEX_264 = 5;
    public static final int ATTR_INDEX_265 = 6;
    public static final int ATTR_INDEX_266 = 2;
    public static final int ATTR_INDEX_267 = 10;
    public static final int ATTR_INDEX_268 = 19;
    public static final int ATTR_INDEX_269 = 6;
    public static final int ATTR_INDEX_270 = 7;
    public static final int ATTR_INDEX_271 = 3;
    public static final int ATTR_INDEX_272 = 11;
    public static final int ATTR_INDEX_273 = 20;
    public static final int ATTR_INDEX_274 = 7;
    public static final int ATTR_INDEX_275 = 8;
    public static final int ATTR_INDEX_276 = 4;
    public static final int ATTR_INDEX_277 = 12;
    public static final int ATTR_INDEX_278 = 21;
    public static final int ATTR_INDEX_279 = 8;
    public static final int ATTR_INDEX_280 = 9;
    public static final int ATTR_INDEX_281 = 6;
    public static final int ATTR_INDEX_282 = 13;
    public static final int ATTR_INDEX_283 = 22;
    public static final int ATTR_INDEX_284 = 0;
    public static final int ATTR_INDEX_285 = 9;
    public static final int ATTR_INDEX_286 = 10;
    public static final int ATTR_INDEX_287 = 7;
    public static final int ATTR_INDEX_288 = 14;
    public static final int ATTR_INDEX_289 = 23;
    public static final int ATTR_INDEX_290 = 1;
    public static final int ATTR_INDEX_291 = 10;
    public static final int ATTR_INDEX_292 = 11;
    public static final int ATTR_INDEX_293 = 8;
    public static final int ATTR_INDEX_294 = 0;
    public static final int ATTR_INDEX_295 = 15;
    public static final int ATTR_INDEX_296 = 24;
    public static final int ATTR_INDEX_297 = 2;
    public static final int ATTR_INDEX_298 = 11;
    public static final int ATTR_INDEX_299 = 12;
    public static final int ATTR_INDEX_300 = 9;
    public static final int ATTR_INDEX_301 = 16;
    /**
     * The final constant, 25, reads the last id of a 26-entry array such as STYLEABLE_127, giving
     * 2130969667. It also fits any longer array.
     */
    public static final int ATTR_INDEX_302 = 25;
    /**
     * Unlike the int constants, the arrays are not compile-time constants: each is created once
     * when the class initializes, and every reader shares that instance. This one holds 29 ids, so
     * its valid positions run 0 to 28, and position 3 reads 2130968870. Its six ids from
     * 2130968870 to 2130968875 also sit at positions 5 to 10 of STYLEABLE_132. An id's position
     * therefore depends on which array it is read from.
     */
    public static final int[] STYLEABLE_1 = new int[]{2130968651, 2130968658, 2130968659, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968917, 2130968943, 2130968944, 2130968977, 2130969100, 2130969107, 2130969114, 2130969115, 2130969119, 2130969139, 2130969164, 2130969287, 2130969415, 2130969470, 2130969491, 2130969492, 2130969620, 2130969624, 2130969761, 2130969775};
    /**
     * A single-entry array, so only position 0 is valid. Its id, 16842931, is also the first entry
     * of STYLEABLE_43, STYLEABLE_68 and STYLEABLE_101, so position 0 reads the same id from each
     * of them.
     */
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    /**
     * Also single-entry. Its id, 16843071, reappears at position 0 of STYLEABLE_27 and at position
     * 11 of STYLEABLE_38.
     */
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    /**
     * An empty array of length 0. Any position, 0 included, throws ArrayIndexOutOfBoundsException,
     * while a loop bounded by its length runs zero times.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    /**
     * Holds six ids. Five of them are also in STYLEABLE_1: 2130968651, 2130968658, 2130969100,
     * 2130969624 and 2130969775. There they sit at positions 0, 1, 13, 26 and 28, instead of 0, 1,
     * 3, 4 and 5 here.
     */
    public static final int[] STYLEABLE_5 = new int[]{2130968651, 2130968658, 2130968804, 2130969100, 2130969624, 2130969775};
    public static final int[] STYLEABLE_6 = new int[]{2130969005, 2130969146};
    /**
     * Holds eight ids at positions 0 to 7. Because each array is ascending, its smaller id
     * 16842994 comes first and the larger ids follow in order.
     */
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130968716, 2130968719, 2130969276, 2130969277, 2130969411, 2130969563, 2130969569};
    /**
     * Holds the same six ids, in the same order, as STYLEABLE_121, but as a different array
     * object. A position lookup returns the same id from either, while an identity check with ==
     * between the two is false.
     */
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 sits at position 1 here but at position 0 in STYLEABLE_10 and STYLEABLE_122. It is
     * another shared id whose position must be taken from the array actually being read.
     */
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130968977, 2130969006, 2130969266, 2130969267, 2130969610};
    public static final int[] STYLEABLE_12 = new int[]{2130969601, 2130969602, 2130969606, 2130969607};
    public static final int[] STYLEABLE_13 = new int[]{2130969262, 2130969263, 2130969264};
    /**
     * Empty like STYLEABLE_4 but a separate instance. The two compare unequal with ==, even though
     * Arrays.equals reports them equal.
     */
    public static final int[] STYLEABLE_14 = new int[0];
    public static final int[] STYLEABLE_15 = new int[]{16843033, 2130969592, 2130969759, 2130969760};
    public static final int[] STYLEABLE_16 = new int[]{16843074, 2130969755, 2130969756, 2130969757};
    public static final int[] STYLEABLE_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 22 ids at positions 0 to 21. Its first id, 16842804, also opens STYLEABLE_17,
     * STYLEABLE_29, STYLEABLE_86, STYLEABLE_131 and STYLEABLE_133, so position 0 reads the same id
     * from all six.
     */
    public static final int[] STYLEABLE_18 = new int[]{16842804, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968956, 2130968957, 2130968958, 2130968959, 2130968961, 2130968962, 2130968963, 2130968964, 2130968981, 2130969039, 2130969075, 2130969084, 2130969191, 2130969269, 2130969672, 2130969727};
    /**
     * Holds well over a hundred ids, ascending from 16842839 to 2130969843. Every position
     * constant in this class, 66 included, is in range for it.
     */
    public static final int[] STYLEABLE_19 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968621, 2130968622, 2130968623, 2130968624, 2130968644, 2130968689, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968721, 2130968722, 2130968750, 2130968761, 2130968817, 2130968818, 2130968819, 2130968821, 2130968822, 2130968823, 2130968824, 2130968842, 2130968844, 2130968855, 2130968885, 2130968933, 2130968938, 2130968939, 2130968946, 2130968951, 2130968968, 2130968969, 2130968973, 2130968974, 2130968976, 2130969114, 2130969133, 2130969272, 2130969273, 2130969274, 2130969275, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969445, 2130969446, 2130969447, 2130969469, 2130969471, 2130969501, 2130969503, 2130969504, 2130969505, 2130969530, 2130969535, 2130969537, 2130969538, 2130969580, 2130969581, 2130969636, 2130969695, 2130969697, 2130969698, 2130969699, 2130969701, 2130969702, 2130969703, 2130969704, 2130969715, 2130969716, 2130969778, 2130969779, 2130969781, 2130969782, 2130969819, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843};
    public static final int[] STYLEABLE_20 = new int[]{2130968652, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969116, 2130969117, 2130969340, 2130969424, 2130969817, 2130969818};
    public static final int[] STYLEABLE_21 = new int[]{16843065, 2130969105, 2130969140, 2130969355, 2130969555, 2130969557, 2130969790, 2130969793, 2130969798};
    /**
     * Holds 16 ids, so the valid positions are 0 to 15. Any constant of 16 or more, such as the 20
     * in ATTR_INDEX_37, throws when applied to it.
     */
    public static final int[] STYLEABLE_22 = new int[]{2130968660, 2130968977, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969108, 2130969350, 2130969414, 2130969438, 2130969440, 2130969441, 2130969515};
    public static final int[] STYLEABLE_23 = new int[]{16843072, 2130969158};
    /**
     * Holds 22 ids. Its positions 13 to 19 contain exactly the seven ids of STYLEABLE_60, so the
     * same id, 2130969292, is read with position 13 here and position 0 there.
     */
    public static final int[] STYLEABLE_24 = new int[]{16843039, 16843040, 16843840, 2130968660, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130969091, 2130969292, 2130969293, 2130969294, 2130969438, 2130969440, 2130969441, 2130969444, 2130969542, 2130969550};
    public static final int[] STYLEABLE_25 = new int[]{2130968628};
    public static final int[] STYLEABLE_26 = new int[]{2130969500, 2130969553};
    public static final int[] STYLEABLE_27 = new int[]{16843071, 16843072, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968876, 2130968877, 2130968879, 2130968880, 2130968882};
    public static final int[] STYLEABLE_28 = new int[]{16843016, 2130968747, 2130968748, 2130968749};
    /**
     * Holds 42 ids at positions 0 to 41. The pair 2130969542 and 2130969550, which alone make up
     * STYLEABLE_83, sits here at positions 37 and 38.
     */
    public static final int[] STYLEABLE_29 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968753, 2130968754, 2130968758, 2130968759, 2130968762, 2130968763, 2130968764, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968777, 2130968778, 2130968779, 2130968781, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968993, 2130969106, 2130969120, 2130969125, 2130969517, 2130969542, 2130969550, 2130969559, 2130969717, 2130969732};
    public static final int[] STYLEABLE_30 = new int[]{2130968752, 2130968773, 2130968774, 2130968775, 2130969539, 2130969570, 2130969572};
    public static final int[] STYLEABLE_31 = new int[]{2130969141, 2130969143, 2130969144};
    public static final int[] STYLEABLE_32 = new int[]{2130968793, 2130968796};
    public static final int[] STYLEABLE_33 = new int[]{2130968794, 2130969323, 2130969540};
    public static final int[] STYLEABLE_34 = new int[]{2130968808, 2130968809, 2130968810, 2130968883, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969022, 2130969086, 2130969343, 2130969525, 2130969527, 2130969611, 2130969761, 2130969763, 2130969764, 2130969771, 2130969774, 2130969777};
    public static final int[] STYLEABLE_35 = new int[]{2130969200, 2130969201};
    public static final int[] STYLEABLE_36 = new int[]{16843173, 16843551, 16844359, 2130968629, 2130969187};
    public static final int[] STYLEABLE_37 = new int[]{16843015, 2130968713, 2130968723, 2130968724};
    /**
     * Over a hundred ids, as in STYLEABLE_39 and STYLEABLE_41 below. The three share long runs of
     * ids, but an extra id in one shifts every later position. For example, position 13 reads
     * 16843551 here but 16843189 in STYLEABLE_41, so a position counted in one of them does not
     * carry over to the others.
     */
    public static final int[] STYLEABLE_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968634, 2130968669, 2130968670, 2130968671, 2130968745, 2130968865, 2130968866, 2130968955, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969096, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969260, 2130969265, 2130969405, 2130969406, 2130969453, 2130969461, 2130969467, 2130969495, 2130969496, 2130969497, 2130969801, 2130969803, 2130969805, 2130969824};
    /**
     * Starts with 16842948 like STYLEABLE_38, but its second id is 16842965 rather than 16842960.
     * The two arrays therefore already differ at position 1.
     */
    public static final int[] STYLEABLE_39 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968669, 2130968670, 2130968671, 2130968745, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968862, 2130968865, 2130968866, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969096, 2130969194, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969260, 2130969261, 2130969265};
    public static final int[] STYLEABLE_40 = new int[]{2130968868, 2130969466};
    public static final int[] STYLEABLE_41 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968633, 2130968634, 2130968669, 2130968670, 2130968671, 2130968745, 2130968861, 2130968865, 2130968866, 2130968932, 2130968955, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969096, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244, 2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969260, 2130969265, 2130969405, 2130969406, 2130969453, 2130969461, 2130969467, 2130969497, 2130969803, 2130969805};
    public static final int[] STYLEABLE_42 = new int[]{2130969186, 2130969609};
    public static final int[] STYLEABLE_43 = new int[]{16842931, 2130969197, 2130969198, 2130969199, 2130969248, 2130969258, 2130969259};
    public static final int[] STYLEABLE_44 = new int[]{2130968642, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968918, 2130968919, 2130968920, 2130969352};
    public static final int[] STYLEABLE_45 = new int[]{2130968640, 2130968641, 2130968668, 2130968816, 2130968960, 2130969090, 2130969579, 2130969739};
    /**
     * Its single id, 2130968977, also occurs at position 12 of STYLEABLE_1 and at position 1 of
     * STYLEABLE_22, STYLEABLE_47 and STYLEABLE_99.
     */
    public static final int[] STYLEABLE_46 = new int[]{2130968977};
    public static final int[] STYLEABLE_47 = new int[]{2130968807, 2130968977, 2130969016, 2130969106, 2130969559, 2130969564};
    /**
     * STYLEABLE_50 below repeats the first id of this array, so position 0 reads 2130968673 from
     * both. Only this two-entry array accepts position 1.
     */
    public static final int[] STYLEABLE_48 = new int[]{2130968673, 2130968674};
    public static final int[] STYLEABLE_49 = new int[]{16842766, 2130968660, 2130968661, 2130968688, 2130968977, 2130968993, 2130969030, 2130969031, 2130969106, 2130969118, 2130969342, 2130969487, 2130969517, 2130969542, 2130969550, 2130969559, 2130969813};
    public static final int[] STYLEABLE_50 = new int[]{2130968673};
    public static final int[] STYLEABLE_51 = new int[]{2130969175, 2130969270};
    public static final int[] STYLEABLE_52 = new int[]{2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082};
    public static final int[] STYLEABLE_53 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969074, 2130969083, 2130969084, 2130969085, 2130969810};
    public static final int[] STYLEABLE_54 = new int[]{16843017, 16843264, 2130969087};
    /**
     * Holds three ids. 16842961 is at position 2 here but at position 1 in STYLEABLE_56, which
     * lacks the middle id 16842960.
     */
    public static final int[] STYLEABLE_55 = new int[]{16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_56 = new int[]{16842755, 16842961};
    public static final int[] STYLEABLE_57 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_58 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_59 = new int[]{2130968631, 2130968685, 2130968707, 2130968884, 2130968904, 2130969134, 2130969135, 2130969136, 2130969137, 2130969436, 2130969519, 2130969521, 2130969522, 2130969826};
    public static final int[] STYLEABLE_60 = new int[]{2130969292, 2130969293, 2130969294, 2130969438, 2130969440, 2130969441, 2130969444};
    /**
     * Holds 19 ids. Positions 1 to 11 match positions 0 to 10 of STYLEABLE_134, but this array
     * places 2130969801 at position 16, while STYLEABLE_134 has it at 11.
     */
    public static final int[] STYLEABLE_61 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968906, 2130969089, 2130969405, 2130969407, 2130969801, 2130969803, 2130969805};
    /**
     * This array and STYLEABLE_64 both hold 21 ids and agree on positions 0 to 15. After that,
     * STYLEABLE_64 starts one id lower, so 2130969828 is at position 16 here and at 17 there.
     */
    public static final int[] STYLEABLE_62 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968906, 2130969089, 2130969405, 2130969407, 2130969803, 2130969805, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832};
    public static final int[] STYLEABLE_63 = new int[]{2130968906, 2130968955, 2130969089, 2130969184, 2130969407, 2130969453, 2130969455, 2130969456, 2130969457, 2130969458, 2130969573, 2130969803};
    public static final int[] STYLEABLE_64 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968906, 2130969089, 2130969405, 2130969407, 2130969803, 2130969805, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831};
    public static final int[] STYLEABLE_65 = new int[]{2130969089, 2130969407, 2130969408, 2130969409, 2130969426, 2130969428, 2130969429, 2130969807, 2130969808, 2130969809, 2130969821, 2130969822, 2130969823};
    /**
     * Holds more than 70 ids, starting with the same id, 16842948, as STYLEABLE_38. It is long
     * enough for every position constant in this class.
     */
    public static final int[] STYLEABLE_66 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968669, 2130968670, 2130968671, 2130968745, 2130968865, 2130968866, 2130969096, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969260, 2130969265, 2130969341, 2130969346, 2130969354, 2130969358};
    public static final int[] STYLEABLE_67 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968944, 2130968949, 2130969347, 2130969558};
    public static final int[] STYLEABLE_68 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_69 = new int[]{2130969138, 2130969142};
    public static final int[] STYLEABLE_70 = new int[]{16843436, 16843437};
    public static final int[] STYLEABLE_71 = new int[]{2130968653, 2130968654, 2130968655, 2130968656};
    public static final int[] STYLEABLE_72 = new int[]{2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300};
    public static final int[] STYLEABLE_73 = new int[]{16843296, 16843916, 2130969565, 2130969566, 2130969567, 2130969568};
    public static final int[] STYLEABLE_74 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968660, 2130968661, 2130968892, 2130968977, 2130969119, 2130969121, 2130969122, 2130969123, 2130969126, 2130969127, 2130969517, 2130969542, 2130969550, 2130969612, 2130969613, 2130969776};
    public static final int[] STYLEABLE_75 = new int[]{2130968751, 2130969539, 2130969572};
    public static final int[] STYLEABLE_76 = new int[]{16843277, 2130968921, 2130968922, 2130968923, 2130968924, 2130969421, 2130969502, 2130969844, 2130969845, 2130969846};
    public static final int[] STYLEABLE_77 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969156, 2130969168, 2130969169, 2130969176, 2130969177, 2130969181};
    public static final int[] STYLEABLE_78 = new int[]{16843237, 2130968729, 2130968753, 2130968755, 2130968756, 2130968757, 2130968758, 2130969517, 2130969542, 2130969550, 2130969603, 2130969612, 2130969613};
    public static final int[] STYLEABLE_79 = new int[]{16843015, 2130968713, 2130968715, 2130968717, 2130968718, 2130968723, 2130968744, 2130968760, 2130968996, 2130969002, 2130969814};
    public static final int[] STYLEABLE_80 = new int[]{2130969604, 2130969605};
    public static final int[] STYLEABLE_81 = new int[]{2130968945, 2130968947, 2130968948, 2130968950, 2130969192};
    public static final int[] STYLEABLE_82 = new int[]{2130968723, 2130969814};
    /**
     * Only two ids, so only positions 0 and 1 are valid. The same adjacent pair also appears
     * inside several longer arrays, including STYLEABLE_24, STYLEABLE_29, STYLEABLE_49 and
     * STYLEABLE_118, at different positions in each.
     */
    public static final int[] STYLEABLE_83 = new int[]{2130969542, 2130969550};
    public static final int[] STYLEABLE_84 = new int[]{2130969743, 2130969744, 2130969745, 2130969794, 2130969795, 2130969796};
    /**
     * Differs from STYLEABLE_86 only in its first id. Positions 1 and 2 read the same ids,
     * 16844159 and 2130969269, from both arrays.
     */
    public static final int[] STYLEABLE_85 = new int[]{16843958, 16844159, 2130969269};
    public static final int[] STYLEABLE_86 = new int[]{16842804, 16844159, 2130969269};
    public static final int[] STYLEABLE_87 = new int[]{2130968795, 2130969185};
    public static final int[] STYLEABLE_88 = new int[]{2130969288, 2130969290, 2130969414, 2130969621, 2130969762};
    public static final int[] STYLEABLE_89 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_90 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968630, 2130968869, 2130969126, 2130969127, 2130969425, 2130969556, 2130969784};
    public static final int[] STYLEABLE_91 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969486, 2130969614};
    public static final int[] STYLEABLE_92 = new int[]{2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364};
    public static final int[] STYLEABLE_93 = new int[]{2130968633, 2130968634, 2130968955, 2130969404, 2130969406, 2130969453, 2130969495, 2130969496, 2130969497, 2130969803};
    public static final int[] STYLEABLE_94 = new int[]{2130969427, 2130969430};
    public static final int[] STYLEABLE_95 = new int[]{2130968637, 2130968905, 2130969194, 2130969365, 2130969405, 2130969560};
    public static final int[] STYLEABLE_96 = new int[]{2130968925, 2130969195};
    public static final int[] STYLEABLE_97 = new int[]{2130969669, 2130969670, 2130969671};
    public static final int[] STYLEABLE_98 = new int[]{16843093, 16843097, 16843173, 2130969291, 2130969542};
    public static final int[] STYLEABLE_99 = new int[]{2130968660, 2130968977, 2130969154, 2130969155, 2130969160, 2130969161, 2130969165, 2130969166, 2130969167, 2130969179, 2130969180, 2130969181, 2130969190, 2130969349};
    public static final int[] STYLEABLE_100 = new int[]{2130969099, 2130969163, 2130969351, 2130969438, 2130969444};
    /**
     * Holds 35 ids at positions 0 to 34. It begins with 16842931, the single id of STYLEABLE_2, so
     * position 0 agrees between them and no later position does.
     */
    public static final int[] STYLEABLE_101 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968691, 2130968947, 2130968948, 2130968966, 2130968977, 2130969099, 2130969155, 2130969157, 2130969159, 2130969160, 2130969161, 2130969162, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969178, 2130969181, 2130969182, 2130969349, 2130969542, 2130969550, 2130969615, 2130969616, 2130969617, 2130969618, 2130969785};
    public static final int[] STYLEABLE_102 = new int[]{2130968792, 2130969668};
    public static final int[] STYLEABLE_103 = new int[]{2130968643, 2130968952, 2130968953, 2130968954, 2130969268, 2130969337, 2130969345, 2130969410, 2130969419, 2130969432, 2130969518, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969786, 2130969787, 2130969788};
    public static final int[] STYLEABLE_104 = new int[]{16843126, 16843465, 2130969435};
    public static final int[] STYLEABLE_105 = new int[]{2130969600};
    public static final int[] STYLEABLE_106 = new int[]{16842972, 16843551, 2130969236, 2130969405, 2130969824};
    /**
     * Its single id, 2130969323, is also found at position 1 of STYLEABLE_33.
     */
    public static final int[] STYLEABLE_107 = new int[]{2130969323};
    public static final int[] STYLEABLE_108 = new int[]{2130969356, 2130969816};
    public static final int[] STYLEABLE_109 = new int[]{2130969437, 2130969443};
    public static final int[] STYLEABLE_110 = new int[]{16842948, 16842987, 16842993, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969196, 2130969516, 2130969578, 2130969593};
    public static final int[] STYLEABLE_111 = new int[]{2130969148};
    public static final int[] STYLEABLE_112 = new int[]{2130968680};
    public static final int[] STYLEABLE_113 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968797, 2130968860, 2130968926, 2130969093, 2130969128, 2130969193, 2130969498, 2130969499, 2130969528, 2130969529, 2130969619, 2130969628, 2130969825};
    public static final int[] STYLEABLE_114 = new int[]{2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897};
    /**
     * Holds 11 ids. Its first seven run from 2130968876 to 2130968882 without gaps, while
     * STYLEABLE_27 holds only five of them. So 2130968879 is at position 3 here but at position 10
     * in STYLEABLE_27.
     */
    public static final int[] STYLEABLE_115 = new int[]{2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130969542, 2130969550, 2130969612, 2130969613};
    public static final int[] STYLEABLE_116 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969097, 2130969098, 2130969188, 2130969189, 2130969741, 2130969742, 2130969746, 2130969747, 2130969748, 2130969752, 2130969753, 2130969754, 2130969758, 2130969790, 2130969791, 2130969792, 2130969797};
    public static final int[] STYLEABLE_117 = new int[]{2130969575, 2130969576, 2130969577};
    public static final int[] STYLEABLE_118 = new int[]{16843039, 2130968612, 2130968635, 2130968657, 2130968660, 2130968661, 2130968977, 2130969338, 2130969542, 2130969550};
    public static final int[] STYLEABLE_119 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969470};
    public static final int[] STYLEABLE_120 = new int[]{16842960, 2130968867};
    public static final int[] STYLEABLE_121 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_122 = new int[]{16843161};
    public static final int[] STYLEABLE_123 = new int[]{2130968927};
    public static final int[] STYLEABLE_124 = new int[]{16843044, 16843045, 16843074, 2130969562, 2130969586, 2130969632, 2130969633, 2130969637, 2130969749, 2130969750, 2130969751, 2130969789, 2130969799, 2130969800};
    /**
     * Its single id, 2130969814, is also the last entry of STYLEABLE_79, at position 10, and of
     * STYLEABLE_82, at position 1.
     */
    public static final int[] STYLEABLE_125 = new int[]{2130969814};
    public static final int[] STYLEABLE_126 = new int[]{16842754, 16842994, 16843087};
    /**
     * Holds 26 ids at positions 0 to 25. Position 25, the value of ATTR_INDEX_302, reads its last
     * id, 2130969667.
     */
    public static final int[] STYLEABLE_127 = new int[]{2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969663, 2130969665, 2130969666, 2130969667};
    public static final int[] STYLEABLE_128 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969075, 2130969084, 2130969672, 2130969727};
    public static final int[] STYLEABLE_129 = new int[]{2130969722};
    /**
     * Holds exactly 67 ids, so the largest position constant, 66, lands on its last entry. Any
     * growth or shrinkage of this list moves every id after the change.
     */
    public static final int[] STYLEABLE_130 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969007, 2130969101, 2130969102, 2130969103, 2130969104, 2130969110, 2130969111, 2130969112, 2130969113, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969463, 2130969464, 2130969465, 2130969483, 2130969484, 2130969485, 2130969542, 2130969550, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969625, 2130969626, 2130969627};
    public static final int[] STYLEABLE_131 = new int[]{16842804, 2130968991, 2130968992};
    /**
     * Holds 30 ids at positions 0 to 29. Its positions 5 to 10 hold the same six ids that
     * STYLEABLE_1 keeps at positions 3 to 8.
     */
    public static final int[] STYLEABLE_132 = new int[]{16842927, 16843072, 2130968714, 2130968805, 2130968806, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130969287, 2130969289, 2130969339, 2130969349, 2130969412, 2130969413, 2130969470, 2130969620, 2130969622, 2130969623, 2130969761, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969772, 2130969773};
    public static final int[] STYLEABLE_133 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968660};
    /**
     * Holds 12 ids. Its first eleven equal positions 1 to 11 of STYLEABLE_61, and it ends with
     * 2130969801, which STYLEABLE_61 keeps at position 16.
     */
    public static final int[] STYLEABLE_134 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969801};
    public static final int[] STYLEABLE_135 = new int[]{16842960, 2130968650, 2130968863, 2130968864, 2130968971, 2130969195, 2130969402, 2130969453, 2130969594, 2130969802, 2130969804};
    public static final int[] STYLEABLE_136 = new int[]{2130968867, 2130969511, 2130969512, 2130969513, 2130969514};
    public static final int[] STYLEABLE_137 = new int[]{16842752, 16842970, 2130969439, 2130969442, 2130969737};
    public static final int[] STYLEABLE_138 = new int[]{16842964, 2130968660, 2130968661};
    /**
     * Its single id, 16842948, is the same id that opens STYLEABLE_38, STYLEABLE_39, STYLEABLE_41
     * and STYLEABLE_66.
     */
    public static final int[] STYLEABLE_139 = new int[]{16842948};
    /**
     * Three ids, so positions 0 to 2 are valid. Its first id, 16842960, also opens STYLEABLE_9,
     * STYLEABLE_120 and STYLEABLE_135, so position 0 reads the same id from each of them.
     */
    public static final int[] STYLEABLE_140 = new int[]{16842960, 16842994, 16842995};
}
