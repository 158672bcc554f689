/*
 * Holds the program's shared state as static fields: key bit masks, numbered constants, image and
 * map arrays, camera, HUD, timer and menu variables, and fixed-size pools of game objects. Every
 * pooled array is created with null slots, so init has to run before any element is read; it
 * records the GameScreen and fills those slots with fresh objects. A few helpers follow: toTile
 * and toFixed convert between whole values and a 10-bit fixed-point form. toBytes, bytesToString
 * and parseInt wrap string conversions so that a failure prints a stack trace and yields null, an
 * empty string or 0. formatText fills %d, %s and %0N placeholders from an argument array.
 */
package rescue;

import javax.microedition.lcdui.Image;

/**
 * Package-private and never instantiated in this class; every member is static, so all code in the
 * package reads and writes one shared copy of each value.
 */
class GameConfig
{
    // Static instance reference
    // 静态实例引用
    public static GameScreen game;

    //=========================================
    // Constants and Flags
    //=========================================
    // the bits of the keys that RescueCanvas hands on
    protected static final int KEY_OK = 524288;
    /**
     * Each key constant is a distinct single bit, so several held keys fit in one int and each is
     * tested with a mask. For example, KEY_UP | KEY_OK = 32768 + 524288 = 557056, and (557056 &
     * KEY_LEFT) is 0. KEY_NONE, being 0, matches no key.
     */
    protected static final int KEY_RIGHT_SOFT = 8192;
    protected static final int KEY_UP = 32768;
    protected static final int KEY_DOWN = 65536;
    protected static final int KEY_LEFT = 131072;
    protected static final int KEY_RIGHT = 262144;
    protected static final int KEY_LEFT_SOFT = 1048576;
    protected static final int FLAG_2097152 = 2097152;
    protected static final int KEY_NUM0 = 2;
    protected static final int KEY_NUM1 = 4;
    protected static final int KEY_NUM2 = 8;
    protected static final int KEY_NUM3 = 16;
    protected static final int KEY_NUM4 = 32;
    protected static final int KEY_NUM5 = 64;
    protected static final int KEY_NUM6 = 128;
    protected static final int KEY_NUM7 = 256;
    protected static final int KEY_NUM8 = 512;
    protected static final int KEY_NUM9 = 1024;
    protected static final int KEY_STAR = 2048;
    protected static final int KEY_POUND = 4096;
    protected static final int KEY_NONE = 0;
    public static final int CONST_1 = 2;
    public static final int CONST_2 = 1;
    public static final int CONST_3 = 0;
    public static final int CONST_4 = 1;
    public static final int CONST_5 = 0;
    public static final int CONST_6 = 0;
    public static final int CONST_7 = 0;
    public static final int CONST_8 = 0;
    public static final int CONST_9 = 0;
    public static final int CONST_10 = 1;
    public static final int CONST_11 = 2;
    public static final int CONST_12 = 3;
    public static final int CONST_13 = 4;
    public static final int CONST_14 = 5;
    public static final int CONST_15 = 6;
    public static final int CONST_16 = 0;
    public static final int CONST_17 = 1;
    public static final int CONST_18 = 2;
    public static final int CONST_19 = 3;
    public static final int CONST_20 = 4;
    public static final int CONST_21 = 5;
    public static final int CONST_22 = 6;
    public static final int CONST_23 = 8;
    public static final int CONST_24 = 9;
    public static final int CONST_25 = 10;
    public static final int CONST_26 = 11;
    public static final int CONST_27 = 12;
    public static final int CONST_28 = 13;
    public static final int CONST_29 = 14;
    public static final int CONST_30 = 15;
    public static final int CONST_31 = 17;
    public static final int CONST_32 = 18;
    public static final int CONST_33 = 19;
    public static final int CONST_34 = 20;
    public static final int CONST_35 = 21;
    public static final int CONST_36 = 22;
    public static final int CONST_37 = 23;
    public static final int CONST_38 = 24;
    public static final int CONST_39 = 25;
    public static final int CONST_40 = 26;
    public static final int CONST_41 = 27;
    public static final int CONST_42 = 28;
    public static final int CONST_43 = 29;
    public static final int CONST_44 = 30;
    public static final int CONST_45 = 31;
    public static final int CONST_46 = 32;
    public static final int CONST_47 = 33;
    public static final int CONST_48 = 34;
    public static final int CONST_49 = 35;
    public static final int CONST_50 = 36;
    public static final int CONST_51 = 37;
    public static final int CONST_52 = 39;
    public static final int CONST_53 = 40;
    public static final int CONST_54 = 41;
    public static final int CONST_55 = 42;
    public static final int CONST_56 = 43;
    public static final int CONST_57 = 44;
    public static final int CONST_58 = 45;
    /**
     * After the leading 0, CONST_60 to CONST_67 double from 1 to 128, so any subset ORs into a
     * value that fits in eight bits. For example, CONST_61 | CONST_63 = 2 | 8 = 10.
     */
    public static final int CONST_59 = 0;
    public static final int CONST_60 = 1;
    public static final int CONST_61 = 2;
    public static final int CONST_62 = 4;
    public static final int CONST_63 = 8;
    public static final int CONST_64 = 16;
    public static final int CONST_65 = 32;
    public static final int CONST_66 = 64;
    public static final int CONST_67 = 128;
    public static final int CONST_68 = 0;
    /**
     * Written in hex, CONST_69 to CONST_74 are 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0x00FFFF
     * and 0xFFFFFF, each within 24 bits.
     */
    public static final int CONST_69 = 16711680;
    public static final int CONST_70 = 65280;
    public static final int CONST_71 = 255;
    public static final int CONST_72 = 16776960;
    public static final int CONST_73 = 65535;
    public static final int CONST_74 = 16777215;
    public static final byte CONST_75 = 0;
    public static final byte CONST_76 = 1;
    public static final byte CONST_77 = 2;
    public static final byte CONST_78 = 3;
    public static final byte CONST_79 = 0;
    public static final byte CONST_80 = 1;
    public static final byte CONST_81 = 2;
    /**
     * CONST_82 to CONST_89 repeat, in the same order, the eight values held in resourceSizes.
     */
    public static final int CONST_82 = 124;
    public static final int CONST_83 = 17;
    public static final int CONST_84 = 32;
    public static final int CONST_85 = 8;
    public static final int CONST_86 = 20;
    public static final int CONST_87 = 20;
    public static final int CONST_88 = 32;
    public static final int CONST_89 = 10;
    /**
     * 640 equals the lengths of tileImages and tileFlags.
     */
    public static final int CONST_90 = 640;
    public static final int CONST_91 = 48;
    public static final int CONST_92 = 32;
    public static final int CONST_93 = 0;
    public static final int CONST_94 = 1;
    public static final int CONST_95 = 2;
    public static final int CONST_96 = 3;
    public static final int CONST_97 = 4;
    public static final int CONST_98 = 5;
    public static final int CONST_99 = 6;
    public static final int CONST_100 = 7;
    public static final int CONST_101 = 0;
    public static final int CONST_102 = 2;
    public static final int CONST_103 = 3;
    public static final int CONST_104 = 4;
    public static final int CONST_105 = 5;
    public static final int CONST_106 = 6;
    public static final int CONST_107 = 7;
    public static final int CONST_108 = 9;
    public static final int CONST_109 = 10;
    public static final int CONST_110 = 11;
    public static final int CONST_111 = 12;
    public static final int CONST_112 = 13;
    public static final int CONST_113 = 14;
    public static final int CONST_114 = 15;
    public static final int CONST_115 = 16;
    public static final int CONST_116 = 17;
    public static final int CONST_117 = 18;
    public static final int CONST_118 = 19;
    public static final int CONST_119 = 20;
    public static final int CONST_120 = 21;
    public static final int CONST_121 = 22;
    public static final int CONST_122 = 23;
    public static final int CONST_123 = 24;
    public static final int CONST_124 = 25;
    public static final int CONST_125 = 26;
    public static final int CONST_126 = 27;
    public static final int CONST_127 = 28;
    public static final int CONST_128 = 29;
    public static final int CONST_129 = 30;
    public static final int CONST_130 = 0;
    public static final int CONST_131 = 1;
    public static final int CONST_132 = 2;
    public static final int CONST_133 = 3;
    public static final int CONST_134 = 5;
    public static final int CONST_135 = 6;
    public static final int CONST_136 = 7;
    public static final int CONST_137 = 8;
    public static final int CONST_138 = 9;
    public static final int CONST_139 = 10;
    public static final int CONST_140 = 13;
    public static final int CONST_141 = 14;
    public static final int CONST_142 = 15;
    public static final int CONST_143 = 0;
    public static final int CONST_144 = 1;
    public static final int CONST_145 = 14;
    public static final int CONST_146 = 15;
    public static final int CONST_147 = 17;
    public static final int CONST_148 = 18;
    public static final int CONST_149 = 19;
    public static final int CONST_150 = 0;
    public static final int CONST_151 = 3;
    public static final int CONST_152 = 5;
    public static final int CONST_153 = 0;
    public static final int CONST_154 = 10;
    public static final int CONST_155 = 46;
    public static final int CONST_156 = 56;
    public static final int CONST_157 = 78;
    public static final int CONST_158 = 95;

    // Game settings
    public static boolean debugMode = false;
    /**
     * This constant is the only place the name is defined, so anything reading an existing save
     * must use the same string.
     */
    public static final String saveFileName = "rescueelf.sav"; // Save file name / 存档文件名
    public static final int CONST_159 = 3;
    public static final int CONST_160 = 3;
    public static int stageIndex;
    public static int phase;
    public static int page;
    /**
     * Starts as an empty string rather than null, so it can be measured or concatenated before
     * anything assigns it.
     */
    public static String statusText = "";

    /**
     * Five entries that fall from 180 to 50, so valid indexes are 0 to 4; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] delayTimes = {180, 130, 100, 80, 50};
    public static int menuTimer;
    public static int lastSaveTime;
    public static int fadeCounter;
    public static int selectedItem;
    public static int bossIndex;
    public static int hintTimer;

    /**
     * Created when the class loads, unlike textClip, which stays null until assigned.
     */
    public static Rect settings = new Rect();

    // Resource array sizes / 资源数组大小
    public static final int[] resourceSizes = {124, 17, 32, 8, 20, 20, 32, 10}; // Array sizes for each resource type / 每种资源类型的数组大小
    /**
     * Holds eight names, the same count as resourceSizes and headers, so index i lines up across
     * all three arrays.
     */
    public static final String[] resourceFolders = {"maptile", "ui", "game", "title", "talk", "intro", "back", "ending"}; // Resource folder names / 资源文件夹名称

    // Image resource arrays / 图片资源数组
    public static Image[] tileImages = new Image[640];
    /**
     * These Image arrays are allocated with every slot null, and nothing in this class loads them.
     * Their lengths (124, 17, 32, 8, 20, 20, 10, 32) are among the CONST_82 to CONST_89 values.
     */
    public static Image[] spriteImages = new Image[124];
    public static Image[] iconImages = new Image[17];
    public static Image[] effectImages = new Image[32];
    public static Image[] uiImages = new Image[8];
    public static Image[] titleImages = new Image[20];
    public static Image[] talkImages = new Image[20];
    public static Image[] introImages = new Image[10];
    public static Image[] endingImages = new Image[32];

    /**
     * Left null here, unlike tileFlags, which is allocated with 640 zero bytes.
     */
    public static byte[] tiles;
    public static byte[] tileFlags = new byte[640];
    public static int mapCols;
    public static int mapRows;
    public static int mapWidth;
    public static int mapHeight;

    /**
     * Both gameData and playRecord are created at class load as two separate SaveData instances,
     * so changing one does not touch the other.
     */
    protected static SaveData gameData = new SaveData();
    protected static int frameCount = 0;
    protected static String saveName;
    /**
     * A fixed 12-byte buffer, allocated once and shared by every user of this class.
     */
    protected static byte[] saveBuffer = new byte[12];
    /**
     * Eight slots, one for each resourceFolders entry; initBuffers fills every slot with a new
     * HeaderReader.
     */
    static HeaderReader[] headers = new HeaderReader[8];

    protected static int cameraX;
    protected static int cameraY;
    protected static int tick;
    protected static int lastTick;
    protected static int heroX;
    protected static int heroY;
    protected static int heroDir;

    // Message and dialog strings / 消息和对话字符串
    protected static final String[] messageTexts = {"没有保存的地图信息", "是否删除存档？|(除了光盘)", "已经删除", "保存需要三张|光盘要保存吗|？", "已保存游戏", "保存失败|光盘不足", "要继续游戏吗？|(选择否，返回|到主菜单)", "无保存"}; // Message display texts / 消息显示文字
    /**
     * One entry only, so the sole valid index is 0.
     */
    public static String[] continueTexts = {"继续努力"};
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static int frameTimer;
    public static int saveState;
    public static int totalTime;
    /**
     * Like statusText, starts empty rather than null.
     */
    protected static String languageCode = "";
    public static long startTime;
    /**
     * Explicitly null until some other code assigns an image.
     */
    public static Image logoImage = null;
    protected static final int CONST_161 = 100;
    protected static final int CONST_162 = 103;
    protected static final int CONST_163 = 104;
    protected static final int CONST_164 = 99;
    protected static final int CONST_165 = 98;
    protected static final int CONST_166 = 105;
    protected static final int CONST_167 = 107;
    protected static final int CONST_168 = 109;
    protected static final int CONST_169 = 110;
    protected static final int CONST_170 = 111;
    protected static final int CONST_171 = 112;
    protected static final int CONST_172 = 113;
    protected static final int CONST_173 = 114;
    protected static final int CONST_174 = 115;
    protected static final int CONST_175 = 116;
    protected static final int CONST_176 = 120;
    protected static final int CONST_177 = 120;
    protected static Image fontImage;
    protected static int hudX;
    protected static int hudY;
    /**
     * The default HUD anchors all sit at y = 2, with x values 4, 70 and 170, all inside the
     * default screenWidth of 240.
     */
    protected static int hpBarX = 4;
    protected static int hpBarY = 2;
    protected static int coinX = 70;
    protected static int coinY = 2;
    protected static int keyX = 170;
    protected static int keyY = 2;
    protected static int ammoX;
    protected static int ammoY;
    protected static int mainIndex;
    protected static int subIndex;
    protected static int slotCount;
    protected static int slideOffset;
    protected static int optionFlag;
    /**
     * Starts at -1 rather than 0, the same value as CONST_261, so an unset value stays distinct
     * from state 0.
     */
    protected static int nextState = -1;
    protected static int state;
    protected static int mode;
    protected static int transitionTarget;
    protected static int transitionTime;
    protected static int transitionReset;
    protected static int stageProgress;
    protected static int stageTimer;
    protected static int offsetX;
    protected static int offsetY;
    /**
     * Default 240 by 320 dimensions; they are plain fields, not final, so other code can overwrite
     * them.
     */
    protected static int screenWidth = 240;
    protected static int screenHeight = 320;
    // tint, tint strength (0x100 = full) and scale (0x100 = 1:1) that AudioPlayer.drawRegionEffect honours
    protected static int drawColor;
    protected static int drawAlpha;
    protected static int drawScale = 0x100;
    protected static int menuCount;
    protected static int cursorX;
    protected static int cursorY;
    protected static int slotIndex;
    protected static int settingsIndex;
    protected static int optionCount;
    protected static int fadeAlpha;
    protected static int fadeStep;
    protected static int shakeX;
    protected static int shakeY;
    protected static int shakeTime;
    protected static int waitTime;
    protected static int pauseTime;
    protected static int resumeTime;
    /**
     * Null until assigned, so a draw path that uses it must not run first.
     */
    protected static Rect textClip;
    protected static final int CONST_178 = 200;
    protected static final int CONST_179 = 201;
    protected static final int CONST_180 = 202;
    protected static final int CONST_181 = 203;
    protected static final int CONST_182 = 204;
    protected static final int CONST_183 = 0;
    protected static final int CONST_184 = 1;
    protected static final int CONST_185 = 2;
    protected static final int CONST_186 = 3;
    protected static final int CONST_187 = 0;
    protected static final int CONST_188 = 1;
    protected static final int CONST_189 = 2;
    protected static final int CONST_190 = 5;
    protected static final int CONST_191 = 7;
    protected static final int CONST_192 = 0;
    protected static final int CONST_193 = 2;
    protected static final int CONST_194 = 3;
    protected static final int CONST_195 = 1;
    protected static final int CONST_196 = 2;
    protected static final int CONST_197 = 3;
    protected static final int CONST_198 = 3;
    protected static final int CONST_199 = 51;
    protected static final int CONST_200 = 52;
    protected static final int CONST_201 = 55;
    protected static final int CONST_202 = 58;
    protected static final int CONST_203 = 61;
    protected static final int CONST_204 = 64;
    protected static final int CONST_205 = 1;
    protected static final int CONST_206 = 8;
    protected static final int CONST_207 = 9;
    protected static final int CONST_208 = 10;
    protected static final int CONST_209 = 11;
    protected static final int CONST_210 = 12;
    protected static final int CONST_211 = 13;
    protected static final int CONST_212 = 14;
    protected static final int CONST_213 = 15;
    protected static final int CONST_214 = 16;
    protected static final int CONST_215 = 17;
    protected static final int CONST_216 = 18;
    protected static final int CONST_217 = 19;
    protected static final int CONST_218 = 28;
    protected static final int CONST_219 = 29;
    protected static final int CONST_220 = 30;
    protected static final int CONST_221 = 31;
    protected static final int CONST_222 = 32;
    protected static final int CONST_223 = 33;
    protected static final int CONST_224 = 34;
    protected static final int CONST_225 = 35;
    protected static final int CONST_226 = 36;
    protected static final int CONST_227 = 37;
    protected static final int CONST_228 = 38;
    protected static final int CONST_229 = 39;
    protected static final int CONST_230 = 40;
    protected static final int CONST_231 = 41;
    protected static final int CONST_232 = 42;
    protected static final int CONST_233 = 0;
    protected static final int CONST_234 = 1;
    protected static final int CONST_235 = 2;
    protected static final int CONST_236 = 3;
    protected static final int CONST_237 = 4;
    protected static final int CONST_238 = 5;
    protected static final int CONST_239 = 6;
    protected static final int CONST_240 = 7;
    protected static final int CONST_241 = 8;
    protected static final int CONST_242 = 1;
    protected static final int CONST_243 = 3;
    protected static final int CONST_244 = 4;
    protected static final int CONST_245 = 5;
    protected static final int CONST_246 = 6;
    protected static final int CONST_247 = 8;
    protected static final int CONST_248 = 14;
    protected static final int CONST_249 = 20;
    protected static final int CONST_250 = 23;
    protected static final int CONST_251 = 24;
    protected static final int CONST_252 = 0;
    protected static final int CONST_253 = 1;
    protected static final int CONST_254 = 2;
    protected static final int CONST_255 = 3;
    protected static final int CONST_256 = 4;
    protected static final int CONST_257 = 5;
    protected static final int CONST_258 = 6;
    protected static final int CONST_259 = 7;
    protected static final int CONST_260 = 8;
    /**
     * The only negative constant in the class; it equals the starting value of nextState.
     */
    protected static final int CONST_261 = -1;
    protected static final int CONST_262 = 0;
    protected static final int CONST_263 = 1;
    protected static final int CONST_264 = 2;
    protected static final int CONST_265 = 3;
    protected static final int CONST_266 = 4;
    protected static final int CONST_267 = 5;
    protected static final int CONST_268 = 6;
    protected static final int CONST_269 = 7;
    protected static final int CONST_270 = 8;
    protected static final int CONST_271 = 9;
    protected static final int CONST_272 = 4;
    protected static final int CONST_273 = 5;
    protected static final int CONST_274 = 6;
    protected static final int CONST_275 = 0;
    protected static final int CONST_276 = 1;
    protected static final int CONST_277 = 2;
    protected static final int CONST_278 = 6;
    protected static final int CONST_279 = 7;
    protected static final int CONST_280 = 8;
    protected static final int CONST_281 = 9;
    protected static final int CONST_282 = 11;
    protected static final int CONST_283 = 1;
    protected static final int CONST_284 = 3;
    protected static final int CONST_285 = 4;
    protected static final int CONST_286 = 5;
    protected static final int CONST_287 = 6;
    protected static final int CONST_288 = 7;
    protected static final int CONST_289 = 8;
    protected static final int CONST_290 = 9;
    protected static final int CONST_291 = 10;
    protected static final int CONST_292 = 11;
    protected static final int CONST_293 = 12;
    protected static final int CONST_294 = 13;
    protected static final int CONST_295 = 14;
    protected static final int CONST_296 = 15;
    protected static final int CONST_297 = 16;
    protected static final int CONST_298 = 17;
    protected static final int CONST_299 = 18;
    protected static final int CONST_300 = 19;
    protected static final int CONST_301 = 21;
    protected static final int CONST_302 = 22;
    protected static final int CONST_303 = 23;
    protected static final int CONST_304 = 24;
    protected static final int CONST_305 = 25;
    protected static final int CONST_306 = 26;
    protected static final int CONST_307 = 27;
    protected static final int CONST_308 = 28;
    protected static final int CONST_309 = 29;
    protected static final int CONST_310 = 30;
    protected static final int CONST_311 = 31;
    protected static final int CONST_312 = 0;
    protected static final int CONST_313 = 1;
    protected static final int CONST_314 = 3;
    protected static final int CONST_315 = 4;
    protected static final int CONST_316 = 5;
    protected static final int CONST_317 = 8;
    protected static final int CONST_318 = 24;
    protected static final int CONST_319 = 6;
    protected static final int CONST_320 = 9;
    protected static final int CONST_321 = 17;
    protected static final int CONST_322 = 19;
    protected static final int CONST_323 = 21;
    protected static final int CONST_324 = 23;
    protected static final int CONST_325 = 22;
    protected static final int CONST_326 = 24;
    protected static final int CONST_327 = 25;
    protected static final int CONST_328 = 27;
    protected static final int CONST_329 = 26;
    protected static final int CONST_330 = 29;
    protected static final int CONST_331 = 28;
    protected static final int CONST_332 = 30;
    protected static final int CONST_333 = 31;
    protected static final int CONST_334 = 32;
    protected static final int CONST_335 = 33;
    protected static final int CONST_336 = 34;
    protected static final int CONST_337 = 0;
    protected static final int CONST_338 = 8;
    protected static final int CONST_339 = 9;
    protected static final int CONST_340 = 500;
    protected static final int CONST_341 = 400;
    protected static final int CONST_342 = 12;
    protected static final int CONST_343 = 30;
    protected static final int CONST_344 = 8;
    protected static final int CONST_345 = 30;
    protected static final int CONST_346 = 16;
    protected static final int CONST_347 = 18;
    protected static final int CONST_348 = 13;
    protected static final int CONST_349 = 15;
    protected static final int CONST_350 = 26;
    protected static final int CONST_351 = 18;
    protected static final int CONST_352 = 15;
    protected static final int CONST_353 = 7500;
    protected static final int CONST_354 = 11000;
    protected static final int CONST_355 = 15500;
    protected static final int CONST_356 = 20480;
    protected static final int CONST_357 = 2500;
    protected static final int CONST_358 = 500;
    protected static final int CONST_359 = 16000;
    protected static final int CONST_360 = 22624;
    protected static final int CONST_361 = 32000;
    protected static final int CONST_362 = 3500;
    protected static final int CONST_363 = 20;
    protected static final int CONST_364 = 8;
    protected static final int CONST_365 = 100;
    protected static final int CONST_366 = 3;
    /**
     * 480 matches the length of mapObjects.
     */
    protected static final int CONST_367 = 480;
    protected static final int CONST_368 = 64;
    protected static final int CONST_369 = 32;
    protected static final int CONST_370 = 128;
    protected static final int CONST_371 = 16;
    protected static final int CONST_372 = 2880;
    protected static int hudTimer;
    protected static int hudMode;
    protected static int fadeMode;
    protected static int bossPhase;
    protected static int bossTimer;
    protected static int spawnTimer;
    protected static int spawnCount;
    protected static int waveIndex;
    protected static int waveCount;
    protected static int dropChance;
    protected static int emptyTimer;
    protected static int timer;
    protected static int gravity;
    protected static byte statusFlags;
    protected static SaveData playRecord = new SaveData();
    protected static Image cursorImage;
    protected static Image shadowImage;
    /**
     * The sizes of these object pools are fixed here: 40 triggers, 4 npcs, 480 map objects, and so
     * on. initObjects creates each element, so every slot is null until init runs.
     */
    protected static Slot[] triggers = new Slot[40];
    protected static Pair[] npcs = new Pair[4];
    protected static int gotoTarget;
    protected static int doorCount;
    protected static int blockCount;
    protected static int triggerCount;
    protected static int bulletIndex;
    protected static int enemyIndex;
    protected static int npcIndex;
    /**
     * These six parallel arrays have 4 entries each, the same as npcs and gameStates, so one index
     * can address all of them.
     */
    protected static int[] stepX = new int[4];
    protected static int[] stepY = new int[4];
    protected static int[] stepTime = new int[4];
    protected static int[] stepFrame = new int[4];
    protected static int[] colX = new int[4];
    protected static int[] colY = new int[4];
    protected static int hitX;
    protected static int hitY;
    protected static int hitW;
    protected static int hitH;
    protected static int lastHitX;
    protected static int lastHitY;
    protected static int damageTimer;
    protected static int flashTimer;
    protected static int shotTimer;
    protected static int reloadTimer;
    protected static int combo;
    /**
     * Left null until some other code assigns it.
     */
    protected static byte[] tempBuffer;
    protected static int tempIndex;
    protected static Settings[] mapObjects = new Settings[480];
    protected static int mapObjectCount;
    protected static byte modeByte;
    protected static byte stateByte;
    protected static int cameraShake;
    protected static int bgOffset;
    protected static int bgSpeed;
    protected static int bgIndex;
    protected static int tileOffsetX;
    protected static int tileOffsetY;
    protected static int lastKey;
    protected static int keyRepeat;
    /**
     * player and hero are built when the class loads, unlike the array elements below, which wait
     * for initObjects.
     */
    protected static GameState2 player = new GameState2();
    protected static GameState[] gameStates = new GameState[4];
    protected static SpriteData hero = new SpriteData();
    protected static SpriteData[] bulletsA = new SpriteData[10];
    protected static SpriteData[] enemySprites = new SpriteData[22];
    protected static SpriteData[] bossSprites = new SpriteData[10];
    protected static SaveData2[] items = new SaveData2[64];
    protected static Stats[] doors = new Stats[32];
    protected static RecordFlags[] enemies = new RecordFlags[128];
    protected static int eventCount;
    protected static int eventIndex;
    protected static SpriteData[] itemSprites = new SpriteData[12];
    protected static Effect[] effects = new Effect[16];
    protected static SpriteData[] effectSprites = new SpriteData[7];

    /**
     * Stores the screen first, then fills headers and every object pool. A second call replaces
     * each pooled element with a fresh object, which discards whatever state the old ones held.
     */
    public static void init(GameScreen game)
    {
        GameConfig.game = game;
        initBuffers();
        initExtra();
        initObjects();
    }

    // Converts a 10-bit fixed-point value to an integer
    public static int toTile(int value)
    {
        // The shift is arithmetic, so it floors toward negative infinity rather than truncating.
        // For example, 3072 gives 3, 2047 gives 1, -1 gives -1 and -1025 gives -2.
        return value >> 10;
    }

    // Converts an integer to a 10-bit fixed-point value
    public static int toFixed(int value)
    {
        // The shift multiplies by 1024, so 5 becomes 5120. Inputs outside -2097152 to 2097151
        // overflow the int, and 2097152 << 10 wraps to a negative number. toTile(toFixed(n))
        // returns n within that range, while toFixed(toTile(v)) drops the low 10 bits of v.
        return value << 10;
    }

    /**
     * Fills every slot of headers, eight in all, with a new HeaderReader.
     */
    private static void initBuffers()
    {
        for (int i = 0; i < headers.length; i++)
        {
            headers[i] = new HeaderReader();
        }
    }

    private static void initExtra()
    {
    }

    /**
     * Creates one new object in every slot of thirteen pooled arrays. Until this runs, reading any
     * element of those arrays gives null, and calling a method on it throws NullPointerException.
     */
    private static void initObjects()
    {
        for (int i = 0; i < triggers.length; i++)
        {
            triggers[i] = new Slot();
        }
        for (int i = 0; i < npcs.length; i++)
        {
            npcs[i] = new Pair();
        }
        for (int i = 0; i < mapObjects.length; i++)
        {
            mapObjects[i] = new Settings();
        }
        for (int i = 0; i < gameStates.length; i++)
        {
            gameStates[i] = new GameState();
        }
        for (int i = 0; i < bulletsA.length; i++)
        {
            bulletsA[i] = new SpriteData();
        }
        for (int i = 0; i < enemySprites.length; i++)
        {
            enemySprites[i] = new SpriteData();
        }
        for (int i = 0; i < bossSprites.length; i++)
        {
            bossSprites[i] = new SpriteData();
        }
        for (int i = 0; i < items.length; i++)
        {
            items[i] = new SaveData2();
        }
        for (int i = 0; i < doors.length; i++)
        {
            doors[i] = new Stats();
        }
        for (int i = 0; i < enemies.length; i++)
        {
            enemies[i] = new RecordFlags();
        }
        for (int i = 0; i < itemSprites.length; i++)
        {
            itemSprites[i] = new SpriteData();
        }
        for (int i = 0; i < effects.length; i++)
        {
            effects[i] = new Effect();
        }
        for (int i = 0; i < effectSprites.length; i++)
        {
            effectSprites[i] = new SpriteData();
        }
    }

    /**
     * Returns null, and prints a stack trace, when the encoding is not supported. A null text also
     * ends up here: the NullPointerException is caught, so the caller still gets null and no
     * exception.
     */
    public static byte[] toBytes(String text, String encoding)
    {
        byte[] bytes = null;
        try
        {
            bytes = text.getBytes(encoding);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns an empty string when decoding fails. This covers an unsupported encoding, a null
     * array, or an offset and length that run past the array, where the exception is caught and
     * printed. A caller cannot tell an empty result from a failure.
     */
    public static String bytesToString(byte[] bytes, int offset, int length, String encoding)
    {
        String result = "";
        try
        {
            result = new String(bytes, offset, length, encoding);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null array gives 0. Otherwise the bytes are decoded with the platform's default encoding
     * before parsing.
     */
    public static int parseInt(byte[] bytes)
    {
        if (bytes == null)
        {
            return 0;
        }
        return parseInt(new String(bytes));
    }

    /**
     * A null text gives 0 without printing anything. Text that Integer.parseInt rejects, such as
     * "", "12a", " 5" or "3000000000", which exceeds the int range, also gives 0, but after
     * printing a stack trace. Numbers that parse, such as "-42", pass through unchanged.
     */
    public static int parseInt(String text)
    {
        if (text == null)
        {
            return 0;
        }
        int value;
        try
        {
            value = Integer.parseInt(text);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    // Replaces %d, %s and %0N placeholders with the given arguments, one argument per pass
    public static String formatText(String format, String[] args)
    {
        // A null args array makes count 0, so the format is returned unchanged.
        String result = format;
        int count;
        if (args == null)
        {
            count = 0;
        }
        else
        {
            count = args.length;
        }
        // Pass i hands args[i] to the first remaining %d, then the first remaining %s, then the
        // first remaining %0. Within a pass the order goes by placeholder kind, not by position in
        // the text, and one argument may fill up to three placeholders. If there are fewer
        // arguments than placeholders, the extra placeholders stay in the result.
        for (int i = 0; i < count; i++)
        {
            // With "%d/%d" and args {"3", "5"}, pass 0 gives "3/%d" and pass 1 gives "3/5". An
            // argument that itself contains a placeholder is searched again on later passes.
            int decimalIndex = result.indexOf("%d");
            if (decimalIndex != -1)
            {
                result = result.substring(0, decimalIndex) + args[i] + result.substring(decimalIndex + 2);
            }
            int stringIndex = result.indexOf("%s");
            if (stringIndex != -1)
            {
                result = result.substring(0, stringIndex) + args[i] + result.substring(stringIndex + 2);
            }
            // "%03d" contains no "%d" or "%s", so only this branch matches it.
            int paddedIndex = result.indexOf("%0");
            if (paddedIndex != -1)
            {
                int value = parseInt(args[i]);
                // The width is the single character right after "%0", so it can only be 0 to 9.
                // For "%03d" the width is 3, and a non-digit there makes it 0 through parseInt.
                int width = parseInt(result.substring(paddedIndex + 2, paddedIndex + 3));
                String padded = GameScreen.padNumber(value, width);
                // Skips four characters, "%0", the width digit and one more, so "Time %03d" with
                // {"7"} becomes "Time " followed by the result of GameScreen.padNumber(7, 3).
                // Fewer than two characters after "%0" make substring throw an uncaught
                // StringIndexOutOfBoundsException.
                result = result.substring(0, paddedIndex) + padded + result.substring(paddedIndex + 4);
            }
        }
        // Because each pass rebuilds the string with substring, a format with k placeholders
        // creates new strings on every pass rather than editing in place.
        return result;
    }
}
