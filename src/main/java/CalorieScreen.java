/*
 * Runs a calorie and body-shape calculator on a MIDP canvas as a state machine keyed on
 * screenState. handleKey sends each key press to the handler for the current state, and paint
 * first applies any held scroll command and then draws that state's screen. A profile form (age,
 * gender, height, weight) leads to a body-shape verdict taken from weight tables banded by height.
 * A consume screen and an intake screen each total calories as counts times per-item values, and
 * balance mode chains them into an advice screen that compares the two totals. Long texts are read
 * by index from packed resource streams, wrapped into per-line character counts, and scrolled by
 * moving firstVisibleLine and scrollLineStart together; startState and attach must both run before
 * the first paint, since paint needs the canvas, strings and images they supply.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * screenState, canvas, graphics and imagePaths are inherited from BaseCanvas. Every other field
 * below is shared state: the key handlers only change fields and set a next screenState, and the
 * draw methods called from paint read those fields and draw.
 */
public class CalorieScreen extends BaseCanvas {
    /**
     * Focused profile row, 0..3: 0 age, 1 gender, 2 height, 3 weight. Keys -1 and -2 wrap it at
     * both ends, and it also picks the row of tabSelections that enterDigit writes and the prompt
     * shown in the marquee.
     */
    byte tab;
    byte lastKey;
    byte lastState;
    /**
     * Digits being typed, one row per profile tab. The age row uses only its first two cells, and
     * enterDigit never writes the gender row. The defaults {2,1,0}, {1,7,5} and {0,6,5} match the
     * starting age 21, height 175 and weight 65, so the typed digits and the stored values agree
     * from the start.
     */
    int[][] tabSelections;
    String[] adviceTexts;
    boolean dirty;
    String pendingText;
    int frameCounter;
    /**
     * Digit position inside the focused row: 0..1 on the age row and 0..2 on the height and weight
     * rows. It wraps at both ends and moves one step right after each digit is entered.
     */
    int cursorIndex;
    String[] genderNames;
    String[] inputLabels;
    /**
     * Set when a calculation is confirmed. On its next draw drawCalorieResult copies the freshly
     * summed total into consumeTotal or intakeTotal and clears the flag, so the shown total stays
     * fixed while the screen keeps repainting.
     */
    boolean resultPending;
    /**
     * True while the Balance item's chained flow runs (consume screen, then intake screen, then
     * advice). It changes where -6 and -7 lead on the calculation screens and which menu item is
     * reselected on the way back.
     */
    boolean balanceMode;
    /**
     * Frame counter for the alternating body picture in drawAdvice; it counts up each draw and
     * goes back to 0 after passing 10.
     */
    int blinkCounter;
    /**
     * -1 until the first calculation and reset to 0 whenever a main menu item is chosen. It then
     * holds the consumption total captured by drawCalorieResult, which drawAdvice compares with
     * intakeTotal.
     */
    int consumeTotal;
    String[] currentMenu;
    String[] workSubMenu;
    /**
     * Page of the consume screen: 0 lists work levels, 1 lists sports. While the page title has
     * focus, -3 and -4 both flip it between the two pages.
     */
    private int menuPage;
    boolean inMenuMode;
    int menuCursor;
    int menuCursor2;
    /**
     * Same life cycle as consumeTotal but for calories eaten. It is summed over all 4 food groups
     * when resultPending is set.
     */
    int intakeTotal;
    String[] mainMenuItems;
    /**
     * Selected main menu item, 0..2, wrapping at both ends. drawCalorieResult and drawDailyTips
     * also read it: 0 means consumption and 1 means intake. Balance mode therefore sets it to 0 or
     * 1 just before showing a result.
     */
    private int menuIndex;
    String resultTitle;
    String[] sportNames;
    String calcTitle;
    String[] workNames;
    String[] adviceStrings;
    String[][] spareTable;
    /**
     * Number of 10-minute units chosen per sport, 0..8 with wrap; it is indexed like sportNames
     * and sportWeights.
     */
    int[] sportCounts;
    String[] sportDurations;
    /**
     * Hours chosen per work level, 0..8 with wrap; it is indexed like workNames and workWeights.
     */
    int[] workCounts;
    String[] workDurations;
    /**
     * On the consume screen, true while the page title has focus and false while list rows are
     * being edited. FIRE flips it, and it decides what -3, -4, -6 and -7 do.
     */
    boolean isMenuFocus;
    /**
     * Selected item in each of the 4 food groups, kept per group, so switching groups returns to
     * the item last chosen in that group.
     */
    int[] foodCursor;
    /**
     * Portions chosen, [group][item]. The counts are cleared whenever the intake screen is entered
     * or left.
     */
    int[][] foodCounts;
    /**
     * Highest portion count per item. Stepping above it wraps to 0, and stepping below 0 wraps
     * back to it.
     */
    int[][] foodLimits;
    String[] emptyLabels;
    /**
     * Intake-screen counterpart of isMenuFocus: true while the group title has focus, false while
     * food rows are being edited.
     */
    boolean inInputMode;
    /**
     * First item index passed to drawItemList, that is, the list row drawn at the top of the box.
     */
    int scrollOffset;
    int spareCounter;
    /**
     * Frame counter for the digit cursor underline on the focused profile row: the underline is
     * drawn on even ticks only.
     */
    int drawTick;
    /**
     * Frame counter that shifts the gender arrows by 0..2 pixels while arrowBlink is set.
     */
    int arrowTick;
    boolean arrowBlink;
    int sportCursor;
    /**
     * True from entering a text screen until its first draw. While it is set, '*' and state 21 do
     * nothing, so the help guider cannot save a scroll place before the text has been wrapped.
     */
    boolean drawTextFirst;
    int workCursor;
    String[] foodGroupNames;
    String[][] foodNames;
    /**
     * Amount added to or removed from a food count per key press; it is indexed like foodCounts.
     */
    int[][] foodSteps;
    String[][] foodUnits;
    /**
     * Calories per portion, [group][item], with the portion size given by the same cell of
     * foodUnits. For example, group 0 item 0 gives 182 per portion.
     */
    int[][] foodCalories;
    /**
     * True when the help guider was opened from the start menu rather than with '*'. It decides
     * both the guider text (index 0) and where -7 leads.
     */
    boolean guiderFromStartMenu;
    /**
     * Row of healthInfoCache to show; together with healthCol it gives the resource index row * 4
     * + col.
     */
    private int healthRow;
    /**
     * 4x4 cache of health texts. Only the cell picked by healthRow and healthCol is reloaded, and
     * only when needsRefresh is set.
     */
    final String[][] healthInfoCache;
    String[] goalNames;
    String[] seasonNames;
    private int healthCol;
    /**
     * Which guider text to show: 0 from the start menu, 1 from help, 2 from the profile screens, 3
     * from the calorie screens; -1 when none applies.
     */
    int helpGuiderIndex;
    String helpGuiderText;
    String helpText = "";
    /**
     * Computed once at class initialization from AppCanvas.font, so that font must exist before
     * this class is first used. For example, a 12 px font gives 13 px rows.
     */
    static final byte lineHeight = (byte) (AppCanvas.font.getHeight() + 1);
    String[] promptTexts;
    int foodGroupCursor;
    boolean firstLoad;
    boolean tipsLoaded;
    int textScrollPos;
    int unusedCounter;
    int dailyTipLimit;
    /**
     * Number of rows drawItemList draws. It is static, and each call rewrites it from the list
     * length and the screen height.
     */
    static int visibleLines;
    String[] dailyTipTexts;
    /**
     * Resource indexes of the five chosen daily tips, with -1 for an empty slot. drawDailyTips
     * checks new picks against it to keep them distinct.
     */
    int[] tipIndexes;
    /**
     * Tip currently shown, 0..4. -6 advances it and stops at 4, and the soft keys drop "Next" on
     * the last tip.
     */
    int tipCursor;
    /**
     * True after saveScroll stored a text screen's place on entry to the guider. drawHelp and
     * drawHealthInfo consume it through restoreScroll on their next reload.
     */
    boolean hasSavedScroll;
    int fontHeightCap;
    int modeIndex;
    boolean needsRefresh;
    boolean savedFlag;
    /**
     * Calories per 10-minute unit of each sport, matching the units in sportDurations;
     * drawCalorieResult multiplies them by sportCounts.
     */
    int[] sportWeights;
    /**
     * Calories per hour of each work level, multiplied by workCounts in drawCalorieResult.
     */
    int[] workWeights;
    /**
     * Body-shape class 0..4, from leanest to heaviest, and also the frame index into the
     * five-frame body images. It is -1 before any result; drawMainMenu and drawAdvice substitute 2
     * in that case.
     */
    int adviceIndex;
    private ImageFrame cursorImage;
    private ImageFrame scrollBarImage;
    private ImageFrame upDownImage;
    /**
     * Characters per line for fixed-width wrapping: 113 divided by the width of one wide
     * character, recomputed on each wrap.
     */
    private int charsPerLine;
    /**
     * Text lines that fit in the 88 px scroll box: 88 divided by lineHeightPx.
     */
    private int linesPerPage;
    /**
     * Left edge of the profile labels; labelY is the top of the first row and labelHeight is the
     * row pitch.
     */
    static int labelX = 5;
    static int labelHeight;
    static int labelY = lineHeight + 10;
    private byte pad;
    private byte unusedByte;
    /**
     * Row pitch of the scrolling text, font height + 2, kept as a byte.
     */
    private byte lineHeightPx;
    private byte charWidth;
    /**
     * State the '*' key left from; state 22 returns to it, and drawHelpGuider maps it to a guider
     * text.
     */
    byte previousState;
    int paintY;
    /**
     * Scroll request shared by the key handlers and paint: 21 moves up one line per paint, 22
     * moves down one line, and any other value does nothing. A key press sets it and the key
     * release clears it, so scrolling continues while the key is held.
     */
    public static byte scrollCommand;
    private byte unusedByte2;
    /**
     * Character count of each wrapped line, as bytes, in order. A line longer than 127 characters
     * would not fit in a byte.
     */
    private byte[] lineLengths;
    /**
     * Offset in wrappedText where the first visible line begins. It must always equal the sum of
     * lineLengths before firstVisibleLine; paint updates the two together.
     */
    private int scrollLineStart;
    int savedLineStart;
    /**
     * Number of wrapped lines in lineLengths, written by the wrap methods.
     */
    private int lineCount;
    int savedLineCount;
    /**
     * Index of the top line in the scroll box; paint keeps it in 0..lineCount - linesPerPage.
     */
    private int firstVisibleLine;
    int savedFirstLine;
    int ageValue;
    int heightValue;
    /**
     * Marquee step count; the text is drawn 5 px further left per step.
     */
    int marqueeOffset;
    static int startMode;
    int paintX;
    int weightValue;
    /**
     * Text waiting to be wrapped by updateText, which sets wrappedText from it.
     */
    private String rawText;
    /**
     * Wrapped text with each '|' turned into a space. The length stays the same, so the character
     * counts in lineLengths still index it correctly.
     */
    String wrappedText;
    /**
     * 0 male, 1 female. It chooses the weight table, the height band and the body image.
     */
    int genderIndex;
    String marqueeText;
    /**
     * Holds two arrow halves side by side: the left half is drawn before a value and the right
     * half after it.
     */
    private ImageFrame arrowImage;
    private ImageFrame scrollArrow;
    private ImageFrame bkImage;
    /**
     * Body picture as five equal frames side by side, one per adviceIndex value; femaleBodyImage
     * has the same layout.
     */
    private ImageFrame maleBodyImage;
    private ImageFrame femaleBodyImage;
    /**
     * Digit glyphs 7x8 px in a strip, so digit d starts at x = 7 * d.
     */
    private ImageFrame digitsImage;
    private ImageFrame boomImage;
    private ImageFrame currentImage;
    boolean unusedFlag;
    /**
     * One row per 5 cm height band, from the gender's minimum height, holding the {lowest,
     * highest} normal weight in kg; maleWeightRanges has the same layout.
     */
    int[][] femaleWeightRanges;
    int[][] maleWeightRanges;

    static {
        labelHeight = 20;
        startMode = 1;
        visibleLines = 0;
        scrollCommand = -1;
    }

    /**
     * Sets the starting profile, the calorie tables and the image path list. The images themselves
     * are only fetched later, in attach.
     */
    public CalorieScreen() {
        this.helpGuiderText = "";
        // weight ranges per 5 cm of height, male
        this.maleWeightRanges = new int[][] { { 51, 67 }, { 54, 70 }, { 57, 73 }, { 60, 79 }, { 64, 83 }, { 70, 89 }, { 78, 100 }, { 86, 110 } };
        // weight ranges per 5 cm of height, female
        this.femaleWeightRanges = new int[][] { { 41, 57 }, { 45, 60 }, { 48, 64 }, { 51, 67 }, { 54, 73 }, { 57, 80 }, { 63, 90 }, { 77, 100 } };
        this.cursorIndex = 0;
        this.dirty = false;
        this.genderIndex = 0;
        this.ageValue = 21;
        this.heightValue = 175;
        this.weightValue = 65;
        this.healthInfoCache = new String[][] { { "", "", "", "" }, { "", "", "", "" }, { "", "", "", "" }, { "", "", "", "" } };
        this.currentMenu = null;
        this.menuIndex = 0;
        this.menuPage = 0;
        this.inMenuMode = false;
        this.isMenuFocus = true;
        this.menuCursor2 = 0;
        this.menuCursor = 0;
        this.workCursor = 0;
        this.scrollOffset = 0;
        this.sportCursor = 0;
        this.workWeights = new int[] { 50, 38, 21 };
        this.sportWeights = new int[] { 30, 30, 100, 70, 28, 40 };
        this.foodSteps = new int[][] { { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 } };
        this.foodGroupCursor = 0;
        this.spareTable = null;
        this.foodCursor = new int[] { 0, 0, 0, 0 };
        this.emptyLabels = new String[] { "", "", "", "" };
        this.balanceMode = false;
        this.consumeTotal = -1;
        this.intakeTotal = -1;
        this.foodCounts = new int[][] { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } };
        this.foodLimits = new int[][] { { 5, 5, 5, 5, 5 }, { 5, 5, 5, 5, 5 }, { 5, 5, 5, 5, 5 }, { 5, 5, 5, 5, 5 } };
        this.foodCalories = new int[][] { { 182, 260, 116, 125, 178 }, { 185, 148, 192, 77, 190 }, { 35, 26, 63, 28, 18 }, { 140, 137, 80, 19, 2 } };
        this.inInputMode = true;
        this.lastState = 0;
        this.healthRow = 0;
        this.healthCol = 0;
        this.marqueeText = "\u663e\u793a\u4fe1\u606f...................";
        this.marqueeOffset = 0;
        this.tab = 0;
        this.lastKey = -1;
        this.pendingText = null;
        this.frameCounter = 0;
        this.arrowImage = null;
        this.scrollArrow = null;
        this.bkImage = null;
        this.maleBodyImage = null;
        this.femaleBodyImage = null;
        this.digitsImage = null;
        this.boomImage = null;
        this.upDownImage = null;
        this.cursorImage = null;
        this.scrollBarImage = null;
        this.currentImage = null;
        this.firstLoad = true;
        this.guiderFromStartMenu = false;
        this.helpGuiderIndex = -1;
        this.previousState = -1;
        this.modeIndex = 0;
        this.fontHeightCap = 2;
        this.savedFlag = false;
        this.dailyTipTexts = new String[] { "", "", "", "", "" };
        this.tipIndexes = new int[] { -1, -1, -1, -1, -1 };
        this.tipsLoaded = false;
        this.tipCursor = -1;
        this.workCounts = new int[] { 0, 0, 0 };
        this.sportCounts = new int[] { 0, 0, 0, 0, 0, 0 };
        this.resultPending = false;
        this.blinkCounter = 0;
        this.arrowTick = 0;
        this.arrowBlink = false;
        this.drawTick = 0;
        this.tabSelections = new int[][] { { 2, 1, 0 }, { 0, 0, 0 }, { 1, 7, 5 }, { 0, 6, 5 } };
        this.paintX = 0;
        this.paintY = 0;
        this.unusedFlag = false;
        this.adviceIndex = -1;
        this.needsRefresh = false;
        this.wrappedText = "";
        this.textScrollPos = 0;
        this.spareCounter = 0;
        // Room for 1000 line lengths. The wrap methods write one entry per wrapped line.
        this.lineLengths = new byte[1000];
        this.charWidth = 0;
        this.lineHeightPx = 0;
        this.unusedByte2 = 0;
        this.unusedByte = 0;
        this.pad = 0;
        this.rawText = "";
        this.hasSavedScroll = false;
        this.savedLineStart = -1;
        this.savedLineCount = -1;
        this.savedFirstLine = -1;
        this.unusedCounter = 0;
        this.dailyTipLimit = 10;
        // The order of these ten paths is the order attach uses to fill the image fields, so
        // adding or moving one path means changing attach to match.
        this.imagePaths = new Vector();
        this.imagePaths.addElement("/arrow.png");
        this.imagePaths.addElement("/ArrowUpDown.png");
        this.imagePaths.addElement("/bk.png");
        this.imagePaths.addElement("/malebody.png");
        this.imagePaths.addElement("/femalebody.png");
        this.imagePaths.addElement("/digits.png");
        this.imagePaths.addElement("/boom.png");
        this.imagePaths.addElement("/updown.png");
        this.imagePaths.addElement("/cursor.png");
        this.imagePaths.addElement("/scrollbar.png");
    }

    /**
     * Key handling for the profile form (state 1). Row keys move between the four fields, side
     * keys move the digit cursor or flip the gender, digit keys type values, and -6 shows the
     * result.
     */
    public void handleInputKey(int keyCode) {
        switch (keyCode) {
            // Leaves through state 12, which paint turns into returnToMenu.
            case -7:
                this.screenState = 12;
                return;
            case -6:
                // Shows the profile result. needsRefresh makes drawProfileResult wrap the
                // advice text once.
                this.screenState = 5;
                this.marqueeOffset = 0;
                this.needsRefresh = true;
                return;
            // On the gender row it flips genderIndex between 0 and 1. On other rows it moves the
            // digit cursor right, wrapping from the last digit back to 0.
            case -4:
                if (this.tab == 1) {
                    if (this.genderIndex == 1) {
                        this.genderIndex = 0;
                        return;
                    }
                    this.genderIndex++;
                    return;
                }
                if (this.tab == 0) {
                    this.cursorIndex = (++this.cursorIndex > 1) ? 0 : this.cursorIndex;
                    return;
                }
                // Height and weight rows have three digits, so the cursor runs 0..2; for example,
                // 2 goes back to 0.
                this.cursorIndex = (++this.cursorIndex > 2) ? 0 : this.cursorIndex;
                return;
            case -3:
                if (this.tab == 1) {
                    if (this.genderIndex == 0) {
                        this.genderIndex = 1;
                        return;
                    }
                    this.genderIndex--;
                    return;
                }
                if (this.tab == 0) {
                    this.cursorIndex = (--this.cursorIndex < 0) ? 1 : this.cursorIndex;
                    return;
                }
                this.cursorIndex = (--this.cursorIndex < 0) ? 2 : this.cursorIndex;
                return;
            // Next row, wrapping from 3 to 0. The gender row starts the arrow jitter. The marquee
            // switches to that row's prompt and restarts, and the digit cursor goes back to the
            // first digit.
            case -2:
                this.tab = (++this.tab == 4) ? 0 : this.tab;
                if (this.tab == 1) {
                    this.arrowBlink = true;
                    this.arrowTick = 0;
                } else {
                    this.arrowBlink = false;
                }
                this.marqueeText = this.promptTexts[this.tab];
                this.marqueeOffset = 0;
                this.cursorIndex = 0;
                return;
            // Previous row, wrapping from 0 to 3, with the same prompt and cursor reset as -2.
            case -1:
                this.tab = (--this.tab == -1) ? 3 : this.tab;
                if (this.tab == 1) {
                    this.arrowBlink = true;
                    this.arrowTick = 0;
                } else {
                    this.arrowBlink = false;
                }
                this.marqueeText = this.promptTexts[this.tab];
                this.marqueeOffset = 0;
                this.cursorIndex = 0;
                return;
            // Each digit key hands its value 0..9 to enterDigit.
            case Canvas.KEY_NUM0:
                enterDigit(0); return;
            case Canvas.KEY_NUM1: enterDigit(1); return;
            case Canvas.KEY_NUM2: enterDigit(2); return;
            case Canvas.KEY_NUM3: enterDigit(3); return;
            case Canvas.KEY_NUM4: enterDigit(4); return;
            case Canvas.KEY_NUM5: enterDigit(5); return;
            case Canvas.KEY_NUM6: enterDigit(6); return;
            case Canvas.KEY_NUM7: enterDigit(7); return;
            case Canvas.KEY_NUM8: enterDigit(8); return;
            case Canvas.KEY_NUM9: enterDigit(9);
                return;
        }
    }

    /**
     * Writes num into the focused row at cursorIndex, rebuilds the row as a three-character string
     * and parses it. For example, height row {1,7,5} with cursor 1 and key 8 gives "185", so
     * heightValue becomes 185 and the cursor moves to 2.
     */
    public void enterDigit(int num) {
        char[] arr = new char[3];
        // The gender row has no digits, so the key is ignored before anything is written.
        if (this.tab == 1)
            return;
        for (int i = 0; i < arr.length; i++) {
            arr[i] = '0';
        }
        this.tabSelections[this.tab][this.cursorIndex] = num;
        // Age keeps only two digits: a leading '0' plus the row's first two cells, so {3,4} gives
        // "034", which parses to 34.
        if (this.tab == 0) {
            arr[0] = '0';
            arr[1] = (char) (this.tabSelections[this.tab][0] + 48);
            arr[2] = (char) (this.tabSelections[this.tab][1] + 48);
        } else {
            // Adding 48 turns each value 0..9 into the character '0'..'9'.
            arr[0] = (char) (this.tabSelections[this.tab][0] + 48);
            arr[1] = (char) (this.tabSelections[this.tab][1] + 48);
            arr[2] = (char) (this.tabSelections[this.tab][2] + 48);
        }
        int temp = Integer.parseInt(new String(arr));
        switch (this.tab) {
            case 0:
                this.ageValue = temp;
                break;
            case 2:
                this.heightValue = temp;
                break;
            case 3:
                this.weightValue = temp;
                break;
        }
        // Advance after typing, with the same wrap as the side keys: 0..1 for age and 0..2
        // otherwise.
        if (this.tab == 0) { this.cursorIndex = (++this.cursorIndex > 1) ? 0 : this.cursorIndex; }
        else
        { this.cursorIndex = (++this.cursorIndex > 2) ? 0 : this.cursorIndex; }
    }

    /**
     * Key handling for the consume screen (state 8). With title focus the keys switch page or
     * leave. With list focus they move the row cursor and change the selected count. FIRE toggles
     * the focus.
     */
    public void handleConsumeKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // From the title it returns to the main menu, reselecting Balance when in balance
                // mode. From the list, -7 only gives focus back to the title.
                if (this.isMenuFocus) {
                    this.screenState = 2;
                    if (this.balanceMode) this.menuIndex = 2;
                    this.menuCursor2 = 0;
                    this.menuCursor = 0;
                    return;
                }
                this.isMenuFocus = true;
                return;
            case -6:
                // Balance mode forces menuIndex 0 so drawCalorieResult sums consumption.
                // resultPending is set even when the list has focus, but only title focus moves on
                // to state 10.
                if (this.balanceMode) this.menuIndex = 0;
                if (this.isMenuFocus) this.screenState = 10;
                this.resultPending = true;
                return;
            case -4:
                // With title focus, -4 and -3 both flip menuPage between 0 and 1.
                if (this.isMenuFocus) {
                    if (this.menuPage % 2 == 0) {
                        this.menuPage++; return;
                    }
                    this.menuPage--;
                    return;
                }
                if (this.menuPage == 0) {
                    // Work hours count up from 0 to 8, and 8 wraps to 0.
                    this.workCounts[this.workCursor] = (++this.workCounts[this.workCursor] > 8) ? 0 : this.workCounts[this.workCursor];
                }
                if (this.menuPage == 1) {
                    this.sportCounts[this.sportCursor] = (++this.sportCounts[this.sportCursor] > 8) ? 0 : this.sportCounts[this.sportCursor];
                    return;
                }
                return;
            case -3:
                if (this.isMenuFocus) {
                    if (this.menuPage % 2 == 0) {
                        this.menuPage++; return;
                    }
                    this.menuPage--;
                    return;
                }
                // Count down with wrap: 0 goes back to 8.
                if (this.menuPage == 0) {
                    this.workCounts[this.workCursor] = (--this.workCounts[this.workCursor] < 0) ? 8 : this.workCounts[this.workCursor];
                }
                if (this.menuPage == 1) {
                    this.sportCounts[this.sportCursor] = (--this.sportCounts[this.sportCursor] < 0) ? 8 : this.sportCounts[this.sportCursor];
                    return;
                }
                return;
            case -2:
                // Moves the cursor through the work or sport list with wrap. textScrollPos is
                // reset so a long name on the new row starts scrolling from its beginning.
                if (!this.isMenuFocus) {
                    if (this.menuPage == 0) {
                        this.workCursor = (++this.workCursor > this.workNames.length - 1) ? 0 : this.workCursor;
                    }
                    if (this.menuPage == 1) {
                        this.sportCursor = (++this.sportCursor > this.sportNames.length - 1) ? 0 : this.sportCursor;
                    }
                }
                this.textScrollPos = 0;
                return;
            case -1:
                if (!this.isMenuFocus) {
                    if (this.menuPage == 0) {
                        this.workCursor = (--this.workCursor < 0) ? (this.workNames.length - 1) : this.workCursor;
                    }
                    if (this.menuPage == 1) {
                        this.sportCursor = (--this.sportCursor < 0) ? (this.sportNames.length - 1) : this.sportCursor;
                    }
                }
                this.textScrollPos = 0;
                return;
            case Canvas.FIRE:
                this.isMenuFocus = !this.isMenuFocus;
                return;
        }
    }

    /**
     * Main menu keys: -2 and -1 move through the items with wrap, and -6 or FIRE opens the chosen
     * calculator.
     */
    public void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.screenState = 12;
                return;
            case -6:
            case Canvas.FIRE:
                // A new calculation starts both totals at 0, replacing the -1 they hold before the
                // first run.
                this.consumeTotal = 0;
                this.intakeTotal = 0;
                // Consume: clears all work and sport counts, shows the consume prompt and gives
                // focus to the page title.
                if (this.menuIndex == 0) {
                    this.screenState = 8;
                    for (int j = 0; j < this.workCounts.length; j++) {
                        this.workCounts[j] = 0;
                    }
                    for (int k = 0; k < this.sportCounts.length; k++) {
                        this.sportCounts[k] = 0;
                    }
                    this.marqueeText = this.promptTexts[12];
                    this.isMenuFocus = true;
                    this.balanceMode = false;
                    return;
                }
                // Ingest: clears every food count and starts at the first group with title focus.
                if (this.menuIndex == 1) {
                    this.screenState = 9;
                    for (int j = 0; j < 4; j++) {
                        for (int k = 0; k < 5; k++) {
                            this.foodCounts[j][k] = 0;
                        }
                    }
                    this.marqueeText = this.promptTexts[13];
                    this.foodGroupCursor = 0;
                    this.scrollOffset = 0;
                    this.inInputMode = true;
                    this.balanceMode = false;
                    return;
                }
                // Any other item is Balance: the consume screen with cleared counts and
                // balanceMode set, so confirming leads on to intake and then to advice.
                this.screenState = 8;
                for (int i = 0; i < this.workCounts.length; i++) {
                    this.workCounts[i] = 0;
                }
                for (int j = 0; j < this.sportCounts.length; j++) {
                    this.sportCounts[j] = 0;
                }
                this.menuCursor2 = 0;
                this.menuCursor = 0;
                this.marqueeText = this.promptTexts[12];
                this.balanceMode = true;
                return;
            case -2:
                if (this.menuIndex == this.mainMenuItems.length - 1) {
                    this.menuIndex = 0;
                    return;
                }
                this.menuIndex++;
                return;
            case -1:
                if (this.menuIndex == 0) {
                    this.menuIndex = this.mainMenuItems.length - 1;
                    return;
                }
                this.menuIndex--;
                return;
        }
    }

    /**
     * Key handling for the intake screen (state 9). In input mode the side keys switch food group.
     * Otherwise they step the selected item's portion count, and -1 and -2 move between the 5
     * items of the group.
     */
    public void handleIntakeKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // Leaving from the group title clears every food count and item cursor. Balance
                // mode reselects the Balance item on the menu.
                if (this.inInputMode) {
                    this.screenState = 2;
                    if (this.balanceMode) this.menuIndex = 2;
                    for (int j = 0; j < 4; j++) {
                        this.foodCursor[j] = 0;
                        for (int k = 0; k < 5; k++) {
                            this.foodCounts[j][k] = 0;
                        }
                    }
                    return;
                }
                this.inInputMode = true;
                return;
            case -6:
                // Balance mode forces menuIndex 1 so drawCalorieResult sums intake.
                if (this.balanceMode) this.menuIndex = 1;
                if (this.inInputMode) this.screenState = 10;
                this.resultPending = true;
                return;
            case -4:
                if (this.inInputMode) {
                    // Food groups 0..3 wrap in both directions.
                    if (this.foodGroupCursor == 3) {
                        this.foodGroupCursor = 0; return;
                    }
                    this.foodGroupCursor++;
                    return;
                }
                // Adds the item's step and wraps to 0 past its limit. For example, with step 1 and
                // limit 5, a count of 5 goes to 0 and a count of 2 goes to 3.
                this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] = (this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] + this.foodSteps[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] > this.foodLimits[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]]) ? 0 : (this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] + this.foodSteps[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]]);
                return;
            case -3:
                if (this.inInputMode) {
                    if (this.foodGroupCursor == 0) {
                        this.foodGroupCursor = 3; return;
                    }
                    this.foodGroupCursor--;
                    return;
                }
                // Subtracts the step and wraps to the limit below 0, so with step 1 and limit 5, a
                // count of 0 goes to 5.
                this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] = (this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] - this.foodSteps[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] < 0) ? this.foodLimits[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] : (this.foodCounts[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]] - this.foodSteps[this.foodGroupCursor][this.foodCursor[this.foodGroupCursor]]);
                return;
            case -2:
                // Items can only be moved through while a row is being edited; on the group title
                // the key does nothing.
                if (this.inInputMode) {
                    return;
                }
                // Item cursor for the current group, 0..4 with wrap; textScrollPos is reset for
                // the newly selected name.
                this.foodCursor[this.foodGroupCursor] = (++this.foodCursor[this.foodGroupCursor] > 4) ? 0 : this.foodCursor[this.foodGroupCursor];
                this.textScrollPos = 0;
                return;
            case -1:
                if (this.inInputMode) {
                    return;
                }
                this.foodCursor[this.foodGroupCursor] = (--this.foodCursor[this.foodGroupCursor] < 0) ? 4 : this.foodCursor[this.foodGroupCursor];
                this.textScrollPos = 0;
                return;
            case Canvas.FIRE:
                this.inInputMode = !this.inInputMode;
                return;
        }
    }

    /**
     * Scroll keys for state 6: -2 asks paint to scroll down and -1 to scroll up, until the key is
     * released.
     */
    public void handleScrollKey(int keyCode) {
        switch (keyCode) {
            case -2:
                scrollCommand = 22;
                return;
            case -1:
                scrollCommand = 21;
                return;
        }
    }

    private void resetScroll() {
        this.scrollLineStart = 0;
        this.lineCount = 0;
        this.firstVisibleLine = 0;
        scrollCommand = 0;
    }

    /**
     * Takes the canvas's offscreen graphics and fills the ten image fields in the same order as
     * the paths the constructor adds to imagePaths. It must run before paint, because every draw
     * method uses these fields.
     */
    public void attach(AppCanvas canvas) {
        this.canvas = canvas;
        this.graphics = this.canvas.offscreenGraphics;
        this.arrowImage = this.canvas.nextImage();
        this.scrollArrow = this.canvas.nextImage();
        this.bkImage = this.canvas.nextImage();
        this.maleBodyImage = this.canvas.nextImage();
        this.femaleBodyImage = this.canvas.nextImage();
        this.digitsImage = this.canvas.nextImage();
        this.boomImage = this.canvas.nextImage();
        this.upDownImage = this.canvas.nextImage();
        this.cursorImage = this.canvas.nextImage();
        this.scrollBarImage = this.canvas.nextImage();
    }

    /**
     * Copies the whole background image to the top-left corner; every text screen draws it first
     * so it covers the previous frame.
     */
    public void drawFrame() {
        this.canvas.drawImageRegion(0, 0, this.bkImage.getWidth(), this.bkImage.getHeight(), 0, 0, this.bkImage);
    }

    /**
     * Classifies the profile into adviceIndex 0..4 and shows the matching advice. A weight outside
     * the gender's table range, or a height or age outside the bands, shows promptTexts[5]
     * instead.
     */
    public void drawProfileResult() {
        int minHeight, maxHeight;
        // Male bands start at 162 cm and female bands at 152 cm. Eight 5 cm bands reach 201 and
        // 191 cm, so (height - min) / 5 stays within 0..7.
        if (this.genderIndex == 0) {
            minHeight = 162; maxHeight = 201;
            this.currentImage = this.maleBodyImage;
            // The weight check comes before the height check and covers the whole table, from the
            // first band's minimum to the last band's maximum.
            if (this.weightValue < 51 || this.weightValue > 110) {
                this.rawText = this.promptTexts[5]; updateText();
                drawScrollBox(1, 20);
                return;
            }
        } else {
            minHeight = 152; maxHeight = 191;
            this.currentImage = this.femaleBodyImage;
            if (this.weightValue < 41 || this.weightValue > 100) {
                this.rawText = this.promptTexts[5]; updateText();
                drawScrollBox(1, 20);
                return;
            }
        }
        // Ages 16..45 only. Outside that range, or outside the height bands, the code falls
        // through to the promptTexts[5] message at the end.
        if (this.heightValue >= minHeight && this.heightValue <= maxHeight && this.ageValue >= 16 && this.ageValue <= 45) {
            int normalMin, normalMax, lightLimit, heavyLimit;
            if (this.genderIndex == 0) {
                // Band example: male height 175 gives (175 - 162) / 5 = 2, so the normal range is
                // {57, 73}.
                normalMin = this.maleWeightRanges[(this.heightValue - minHeight) / 5][0];
                normalMax = this.maleWeightRanges[(this.heightValue - minHeight) / 5][1];
                // The light limit is the lower bound of the band below and the heavy limit is the
                // upper bound of the band above, each clamped to bands 0..7. For 175 cm male this
                // gives 54 and 79.
                lightLimit = this.maleWeightRanges[((this.heightValue - minHeight) / 5 - 1 < 0) ? 0 : ((this.heightValue - minHeight) / 5 - 1)][0];
                heavyLimit = this.maleWeightRanges[((this.heightValue - minHeight) / 5 + 1 > 7) ? 7 : ((this.heightValue - minHeight) / 5 + 1)][1];
            } else {
                normalMin = this.femaleWeightRanges[(this.heightValue - minHeight) / 5][0];
                normalMax = this.femaleWeightRanges[(this.heightValue - minHeight) / 5][1];
                lightLimit = this.femaleWeightRanges[((this.heightValue - minHeight) / 5 - 1 < 0) ? 0 : ((this.heightValue - minHeight) / 5 - 1)][0];
                heavyLimit = this.femaleWeightRanges[((this.heightValue - minHeight) / 5 + 1 > 7) ? 7 : ((this.heightValue - minHeight) / 5 + 1)][1];
            }
            // With the 175 cm male limits: 65 kg gives 2, 55 gives 1, 52 gives 0, 75 gives 3 and
            // 80 gives 4.
            if (this.weightValue >= normalMin && this.weightValue <= normalMax) { this.adviceIndex = 2; }
            else if (this.weightValue < normalMin) { if (this.weightValue < lightLimit) { this.adviceIndex = 0; } else { this.adviceIndex = 1; }
            } else if (this.weightValue > normalMax) { if (this.weightValue > heavyLimit) { this.adviceIndex = 4; } else { this.adviceIndex = 3; }
            }
            // The advice text is wrapped only once per entry (needsRefresh set by -6). Later
            // frames redraw the same wrapped lines, so the scroll place is kept.
            if (this.needsRefresh) {
                this.rawText = this.adviceTexts[this.adviceIndex]; updateText();
                this.needsRefresh = false;
            }
            drawScrollBox(1, 20);
            this.drawTextFirst = false;
            return;
        }
        this.rawText = this.promptTexts[5]; updateText();
        drawScrollBox(1, 20);
    }

    /**
     * Draws the title, one body frame chosen by adviceIndex, and the menu items to its right. Only
     * the selected item gets a filled rounded box, sized to that item's width.
     */
    public void drawMainMenu() {
        this.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int top = 5;
        int k = AppCanvas.smallFont.stringWidth(this.mainMenuItems[this.menuIndex]) + 6;
        // Row pitch of the menu, medium font height + 3, used to space both the text and the
        // highlight box.
        int m = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() + 3;
        this.graphics.setColor(0); this.graphics.setFont(AppCanvas.font);
        this.graphics.drawString(this.calcTitle, (BaseCanvas.screenWidth - AppCanvas.font.stringWidth(this.calcTitle)) / 2, top - 2, 0);

        int imageX = 5, imageY = 15;
        // Before any profile result the menu shows the standard frame (2) of the female picture.
        if (this.currentImage == null) { this.adviceIndex = 2; this.currentImage = this.femaleBodyImage; }

        // The menu starts 10 px to the right of one body frame, which is a fifth of the image
        // width.
        int i1 = imageX + this.currentImage.getWidth() / 5 + 10;
        int j1 = imageY + 5;
        // Source x is adviceIndex frames into the strip, so the body drawn matches the last
        // classification.
        this.canvas.drawImageRegion(imageX, imageY, this.currentImage.getWidth() / 5, this.currentImage.getHeight(), this.adviceIndex * (this.currentImage.getWidth() / 5), 0, this.currentImage);

        for (int i2 = 0; i2 < this.mainMenuItems.length; i2++) {
            if (i2 == this.menuIndex) {
                this.graphics.setColor(5398755);
                this.graphics.fillRoundRect(i1 + 2, j1 + 2 + i2 * m, k - 4, m, 3, 3);
                this.graphics.setColor(16777215);
                this.graphics.drawString(this.mainMenuItems[i2], i1 + 4, j1 + 3 + i2 * m, Graphics.TOP | Graphics.LEFT); continue;
            }
            this.graphics.setColor(0);
            this.graphics.drawString(this.mainMenuItems[i2], i1 + 4, j1 + 3 + i2 * m, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Advice screen for balance mode, from the intake and consumption totals. A surplus moves the
     * shown body one frame heavier and a deficit one frame lighter, clamped to 0..4.
     */
    public void drawAdvice(int intake, int consumption) {
        // With no earlier profile result, the comparison starts from the standard frame 2.
        if (this.adviceIndex < 0) { this.adviceIndex = 2; }
        if (this.currentImage == null) this.currentImage = this.maleBodyImage;
        int nextFrame, adviceKind;
        // Surplus moves toward heavier frames and deficit toward lighter ones. adviceKind picks
        // the matching sentence from adviceStrings: 0 more, 1 less, 2 equal.
        if (intake > consumption) {
            nextFrame = (this.adviceIndex + 1 > 4) ? 4 : (this.adviceIndex + 1);
            adviceKind = 0;
        } else if (intake < consumption) {
            nextFrame = (this.adviceIndex - 1 < 0) ? 0 : (this.adviceIndex - 1);
            adviceKind = 1;
        } else {
            nextFrame = this.adviceIndex;
            adviceKind = 2;
        }

        int x = 5, y = 10;

        // alternate between the current and the neighbouring body frame
        int frame = (++this.blinkCounter < 5) ? this.adviceIndex : nextFrame;
        // The counter runs 1..11 before wrapping: values 1..4 show the current frame and 5..11 the
        // neighbouring one, so the current shape holds for 4 of every 11 draws.
        this.blinkCounter = (this.blinkCounter > 10) ? 0 : this.blinkCounter;
        this.canvas.drawImageRegion(x, y, this.currentImage.getWidth() / 5, this.currentImage.getHeight(), frame * this.currentImage.getWidth() / 5, 0, this.currentImage);

        // The advice text box starts right after the frame and takes the remaining screen width
        // less 5 px.
        drawTextBlock(this.adviceStrings[adviceKind], x + this.currentImage.getWidth() / 5, y - 1, BaseCanvas.screenWidth - this.currentImage.getWidth() / 5 - x - 5);
    }

    /**
     * Daily tips screen (state 23). On entry it picks five distinct tips and reads their texts,
     * then wraps and shows the one at tipCursor, rewrapping when -6 advances it.
     */
    public void drawDailyTips() {
        boolean flag = false;
        int i1 = -1;

        // tipsLoaded is set by state 10 on the way here, so the five tips are drawn once per visit
        // and kept while the user pages through them.
        if (this.tipsLoaded) {
            this.tipCursor = 0;
            for (int k = 0; k < 5; k++) {
                this.tipIndexes[k] = -1;
            }
            // pick five distinct random tips
            for (int m = 0; m < 5; m++) {
                // Keeps drawing random indexes until one differs from every tip already chosen in
                // slots 0..m-1; consumption and intake draw from different index ranges.
                while (!flag) {
                    if (this.menuIndex == 0) {
                        i1 = this.canvas.randomInt(0, 18);
                    } else if (this.menuIndex == 1) {
                        i1 = this.canvas.randomInt(0, 20);
                    }
                    flag = true;
                    int i2;
                    for (i2 = 0; i2 < m; i2++) {
                        if (this.tipIndexes[i2] == i1) {
                            flag = false; break;
                        }
                    }
                    if (i2 == m && flag) {
                        flag = true;
                        this.tipIndexes[i2] = i1;
                    }
                }

                // The resource is chosen by language and by menuIndex: consume tips for 0, ingest
                // tips for 1.
                if (LanguageConfig.isChinese) {
                    if (this.menuIndex == 0) {
                        this.dailyTipTexts[m] = readResourceString(i1, "/MoreInfoConsumeCN.png");
                    }
                    if (this.menuIndex == 1) {
                        this.dailyTipTexts[m] = readResourceString(i1, "/MoreInfoIngestCN.png");
                    }
                } else {
                    if (this.menuIndex == 0) {
                        this.dailyTipTexts[m] = readResourceString(i1, "/MoreInfoConsumeEN.png");
                    }
                    if (this.menuIndex == 1) {
                        this.dailyTipTexts[m] = readResourceString(i1, "/MoreInfoIngestEN.png");
                    }
                }
                flag = false;
            }
            this.tipsLoaded = false;
        }
        // Rewrap only when the tip changes, so scrolling within a tip keeps its place.
        if (this.needsRefresh) {
            setWrappedText(this.dailyTipTexts[this.tipCursor]);
            this.needsRefresh = false;
        }

        if (LanguageConfig.isChinese) {
            this.graphics.drawString("\u6bcf\u65e5\u63d0\u793a", (BaseCanvas.screenWidth - AppCanvas.font.stringWidth("\u6bcf\u65e5\u63d0\u793a")) / 2, 2, Graphics.TOP | Graphics.LEFT);
        } else {
            this.graphics.drawString("Daily Tips", (BaseCanvas.screenWidth - AppCanvas.font.stringWidth("Daily Tips")) / 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        // Draws from the wrapped text set by setWrappedText; the scroll keys for state 23 move it.
        drawScrollText(1, 20, this.wrappedText);
        this.drawTextFirst = false;
    }

    /**
     * Result screen (state 10). menuIndex 0 shows work, sport and total consumption; otherwise
     * per-group intake and total intake. The total shown is the one captured while resultPending
     * was set.
     */
    public void drawCalorieResult() {
        this.graphics.setFont(AppCanvas.font);
        int i = 10, j = 10;
        int k = 0;
        String str1;
        this.graphics.setColor(0);

        if (this.menuIndex == 0) {
            if (LanguageConfig.isChinese) {
                str1 = "\u6d88\u8017";
            } else {
                str1 = "Consume";
            }
            int i2 = 0, i1 = 0;

            // Consumption is the dot product of weights and counts. For example, 2 hours of heavy
            // work (50) gives 100, 3 units of swimming (100) give 300, and the total is 400.
            for (int n = 0; n < this.workCounts.length; n++) {
                i2 += this.workWeights[n] * this.workCounts[n];
            }
            for (int i3 = 0; i3 < this.sportCounts.length; i3++) {
                i1 += this.sportWeights[i3] * this.sportCounts[i3];
            }
            int n = i2 + i1;
            // The sum is recomputed every draw, but consumeTotal only takes it on the first draw
            // after confirmation.
            if (this.resultPending) {
                this.consumeTotal = n;
                this.resultPending = false;
            }
            this.graphics.drawString(str1 + " " + this.resultTitle + ":", i, j, 0);

            if (LanguageConfig.isChinese) {
                this.graphics.drawString("\u5de5\u4f5c\u6d88\u8017:" + i2, i, j + (lineHeight + 5), 0);
                this.graphics.drawString("\u904b\u52d5\u6d88\u8017:" + i1, i, j + 2 * (lineHeight + 5), 0);
                this.graphics.drawString("\u7e3d\u8a08:" + this.consumeTotal, i, j + 3 * (lineHeight + 5), 0);
                return;
            }
            this.graphics.drawString("Work Consume:" + i2, i, j + (lineHeight + 5), 0);
            this.graphics.drawString("Sport Consume:" + i1, i, j + 2 * (lineHeight + 5), 0);
            this.graphics.drawString("Total:" + this.consumeTotal, i, j + 3 * (lineHeight + 5), 0);
            return;
        }
        if (LanguageConfig.isChinese) {
            str1 = "\u651d\u53d6";
        } else {
            str1 = "Ingest";
        }
        // The intake total is summed once into intakeTotal while resultPending. The per-group
        // lines below are recomputed and drawn on every frame.
        if (this.resultPending) {
            // Intake example: 2 portions of rice at 182 give 364 in group 0, and these group sums
            // add up into intakeTotal.
            this.intakeTotal = 0;
            for (int n = 0; n < 4; n++) {
                for (int m = 0; m < 5; m++) {
                    k += this.foodCounts[n][m] * this.foodCalories[n][m];
                }
                this.graphics.drawString(this.foodGroupNames[n] + ":" + k, i, j + (n + 1) * (lineHeight + 5), 0);
                this.intakeTotal += k;
                k = 0;
                this.resultPending = false;
            }
        }
        // Per-group lines for later frames, recomputed from the current counts and drawn in rows
        // 1..4.
        for (int n = 0; n < 4; n++) {
            for (int m = 0; m < 5; m++) {
                k += this.foodCounts[n][m] * this.foodCalories[n][m];
            }
            this.graphics.drawString(this.foodGroupNames[n] + ":" + k, i, j + (n + 1) * (lineHeight + 5), 0);
            k = 0;
        }

        this.graphics.drawString(str1 + " " + this.resultTitle + ":", i, j, 0);

        // The total goes in row 5, below the four group rows.
        if (LanguageConfig.isChinese) {
            this.graphics.drawString("\u7e3d\u8a08:" + this.intakeTotal, i, j + 5 * (lineHeight + 5), 0);
        } else {
            this.graphics.drawString("Total:" + this.intakeTotal, i, j + 5 * (lineHeight + 5), 0);
        }
    }

    /**
     * Consume screen body: a page title flanked by arrows, then the work or sport list with each
     * row's count and unit. Rows are only highlighted while the list has focus.
     */
    public void drawWorkSelection() {
        this.graphics.setColor(0);
        this.graphics.setFont(AppCanvas.font);
        int titleY = lineHeight + 2;
        int listX;
        if (LanguageConfig.isChinese) {
            listX = 10;
        } else {
            listX = 5;
        }
        // The arrow halves sit just outside the centred title, offset by one arrow width on the
        // left and half a width on the right.
        this.canvas.drawImageRegion((BaseCanvas.screenWidth - AppCanvas.font.stringWidth(this.workSubMenu[this.menuPage])) / 2 - this.arrowImage.getWidth(), titleY + 3, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, 0, this.arrowImage);
        this.graphics.drawString(this.workSubMenu[this.menuPage], (BaseCanvas.screenWidth - AppCanvas.font.stringWidth(this.workSubMenu[this.menuPage])) / 2, titleY + 1, Graphics.TOP | Graphics.LEFT);
        this.canvas.drawImageRegion((BaseCanvas.screenWidth + AppCanvas.font.stringWidth(this.workSubMenu[this.menuPage])) / 2 + this.arrowImage.getWidth() / 2, titleY + 3, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), this.arrowImage.getWidth() / 2, 0, this.arrowImage);
        if (this.menuPage == 0) {
            this.currentMenu = this.workNames;
        } else {
            this.currentMenu = this.sportNames;
        }
        // Cursor, units and counts all come from the current page; the value column sits near the
        // middle of the screen.
        drawItemList(listX, titleY + lineHeight + 2, BaseCanvas.screenWidth - 20, this.currentMenu, this.menuPage == 0 ? this.workCursor : this.sportCursor, this.scrollOffset, !this.isMenuFocus, this.menuPage == 0 ? this.workDurations : this.sportDurations, this.menuPage == 0 ? this.workCounts : this.sportCounts,
                (BaseCanvas.screenWidth - 15) / 2 - 11);
    }

    public void drawPlaceholder() {}

    /**
     * Health info screen (state 6). On refresh it reads the text for the selected cell, wraps it
     * and, if the guider saved a place, restores it; otherwise it only redraws.
     */
    public void drawHealthInfo() {
        if (this.needsRefresh) {
            if (LanguageConfig.isChinese) {
                // Texts are stored in row-major order, four per row, so row 1 column 2 is index 6.
                this.healthInfoCache[this.healthRow][this.healthCol] = readResourceString(this.healthRow * 4 + this.healthCol, "/HealthyInfoCN.png");
            } else {
                this.healthInfoCache[this.healthRow][this.healthCol] = readResourceString(this.healthRow * 4 + this.healthCol, "/HealthyInfoEN.png");
            }
            this.rawText = this.healthInfoCache[this.healthRow][this.healthCol];
            updateText();
            // restoreScroll has to follow updateText, because the wrap resets the scroll fields it
            // would otherwise overwrite.
            if (this.hasSavedScroll) restoreScroll();
            this.needsRefresh = false;
        }
        drawScrollBox(1, 20);
        this.drawTextFirst = false;
    }

    /**
     * Help screen (state 16): heading, then the help text wrapped once per refresh and scrolled
     * with -1 and -2.
     */
    public void drawHelp() {
        if (LanguageConfig.isChinese) {
            this.graphics.drawString("\u5e6b\u52a9\u4fe1\u606f", BaseCanvas.screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
        } else {
            this.graphics.drawString("Help", BaseCanvas.screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.needsRefresh) {
            if (LanguageConfig.isChinese) {
                // One resource holds both languages: index 0 is read for Chinese and index 1 for
                // English.
                this.helpText = readResourceString(0, "/helpinfo.png");
            } else {
                this.helpText = readResourceString(1, "/helpinfo.png");
            }
            this.rawText = this.helpText;
            updateText();
            // Returning from the guider restores the line the user was reading before '*' was
            // pressed.
            if (this.hasSavedScroll) restoreScroll();
            this.needsRefresh = false;
        }
        drawScrollBox(1, 20);
        this.drawTextFirst = false;
    }

    /**
     * Help guider (state 18). It chooses a text by where it was opened from, reads it once per
     * refresh and shows it in the scroll box.
     */
    public void drawHelpGuider() {
        if (this.guiderFromStartMenu) {
            this.helpGuiderIndex = 0;
        } else {
            // States not listed here leave helpGuiderIndex at its last value.
            if (this.previousState == 16) {
                this.helpGuiderIndex = 1;
            } else if (this.previousState == 1 || this.previousState == 5) {
                this.helpGuiderIndex = 2;
            } else if (this.previousState == 2 || this.previousState == 8 || this.previousState == 9 || this.previousState == 10 || this.previousState == 11 || this.previousState == 23) {
                this.helpGuiderIndex = 3;
            }
            this.guiderFromStartMenu = false;
        }
        if (LanguageConfig.isChinese) {
            this.graphics.drawString("\u5e6b\u52a9\u7cbe\u7075", BaseCanvas.screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
        } else {
            this.graphics.drawString("Help Guider", BaseCanvas.screenWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.needsRefresh) {
            if (LanguageConfig.isChinese) {
                // Both languages share one resource: Chinese texts at indexes 0..3, English ones
                // four places later.
                this.helpGuiderText = readResourceString(this.helpGuiderIndex, "/HelpGuiderInfo.png");
            } else {
                this.helpGuiderText = readResourceString(this.helpGuiderIndex + 4, "/HelpGuiderInfo.png");
            }
            this.rawText = this.helpGuiderText;
            updateText();
            this.needsRefresh = false;
        }

        drawScrollBox(1, 20);
    }

    /**
     * Draws the black title strip and its text. Text that fits is drawn still at x 5; longer text
     * scrolls left from the right edge by 5 px per frame.
     */
    private void drawTitleMarquee() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, AppCanvas.canvasWidth, lineHeight);
        this.graphics.setFont(AppCanvas.font);
        this.graphics.setColor(16777215);

        int step = 5;

        String str = this.marqueeText;
        if (AppCanvas.font.stringWidth(str) < AppCanvas.canvasWidth - 5) {
            this.graphics.drawString(str, 5, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            // Restart point example: text 300 px wide on a 128 px canvas restarts after offset 86,
            // since 86 * 5 = 430 > 428.
            if (this.marqueeOffset++ * step > AppCanvas.font.stringWidth(str) + AppCanvas.canvasWidth) {
                this.marqueeOffset = 0;
            }
            this.graphics.drawString(str, AppCanvas.canvasWidth - this.marqueeOffset * step, 0, Graphics.TOP | Graphics.LEFT);
            this.graphics.setColor(0);
            // Repaints the left 5 px black so scrolling text seems to vanish at the same margin
            // where static text starts.
            this.graphics.fillRect(0, 0, 5, lineHeight);
        }
        // Caps the counter even for text that does not scroll, since prompt changes only reset it
        // on some paths.
        if (this.marqueeOffset > 2000) {
            this.marqueeOffset = 0;
        }
    }

    /**
     * Intake screen body: food group title flanked by arrows, then that group's foods with counts
     * and units. Rows are only highlighted while editing.
     */
    public void drawFoodSelection() {
        this.graphics.setColor(0);
        this.graphics.setFont(AppCanvas.font);
        int listX = 5;
        int height = AppCanvas.font.getHeight();
        int titleY = height + 3;
        this.canvas.drawImageRegion((BaseCanvas.screenWidth - AppCanvas.font.stringWidth(this.foodGroupNames[this.foodGroupCursor])) / 2 - this.arrowImage.getWidth(), titleY + 3, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, 0, this.arrowImage);
        this.graphics.drawString(this.foodGroupNames[this.foodGroupCursor], (BaseCanvas.screenWidth - AppCanvas.font.stringWidth(this.foodGroupNames[this.foodGroupCursor])) / 2, titleY + 1, Graphics.TOP | Graphics.LEFT);
        this.canvas.drawImageRegion((BaseCanvas.screenWidth + AppCanvas.font.stringWidth(this.foodGroupNames[this.foodGroupCursor])) / 2 + this.arrowImage.getWidth() / 2, titleY + 3, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), this.arrowImage.getWidth() / 2, 0, this.arrowImage);
        drawItemList(listX, titleY + height + 5, BaseCanvas.screenWidth - 15, this.foodNames[this.foodGroupCursor], this.foodCursor[this.foodGroupCursor], this.scrollOffset, !this.inInputMode, this.foodUnits[this.foodGroupCursor], this.foodCounts[this.foodGroupCursor], (BaseCanvas.screenWidth - 15) / 2);
    }

    /**
     * Draws a boxed list. When editing it adds a white background, a scrollbar marking the
     * selected item, a highlighted selected row and arrows around its count. Names too long for
     * their column scroll sideways.
     */
    public void drawItemList(int x, int y, int width, String[] items, int selected, int first, boolean editing, String[] units, int[] counts, int valueX) {
        int listHeight = items.length * lineHeight + 2;
        // The box is capped to the screen less two text rows and 10 px. For example, a 160 px
        // screen with 13 px rows gives 124 px, which shows 9 rows.
        if (listHeight > BaseCanvas.screenHeight - lineHeight * 2 - 10) {
            listHeight = BaseCanvas.screenHeight - lineHeight * 2 - 10;
            visibleLines = (BaseCanvas.screenHeight - lineHeight * 2 - 10) / lineHeight;
        } else {
            visibleLines = items.length;
        }
        byte rowHeight = lineHeight;
        int unitX;
        if (LanguageConfig.isChinese) {
            unitX = valueX + 25;
        } else {
            unitX = valueX + 20;
        }
        // The outline height is also capped at the screen height less 10 px.
        int boxHeight = Math.min(BaseCanvas.screenHeight - 10, listHeight);
        if (editing) {
            this.graphics.setColor(16777215);
            this.graphics.fillRect(x, y, width, boxHeight);
        }
        this.graphics.setColor(0);
        this.graphics.drawRect(x, y, width, boxHeight);
        if (editing) {
            this.canvas.drawImageRegion(x + width - this.scrollArrow.getWidth(), y, this.scrollArrow.getWidth(), this.scrollArrow.getHeight() / 2, 0, 0, this.scrollArrow);
            this.graphics.drawLine(x + width - this.scrollArrow.getWidth(), y + this.scrollArrow.getHeight() / 2, x + width, y + this.scrollArrow.getHeight() / 2);
            this.canvas.drawImageRegion(x + width - this.scrollArrow.getWidth(), y + boxHeight - this.scrollArrow.getHeight() / 2, this.scrollArrow.getWidth(), this.scrollArrow.getHeight() / 2, 0, this.scrollArrow.getHeight() / 2, this.scrollArrow);
            this.graphics.drawLine(x + width - this.scrollArrow.getWidth(), y + boxHeight - this.scrollArrow.getHeight() / 2, x + width, y + boxHeight - this.scrollArrow.getHeight() / 2);
            this.graphics.drawLine(x + width - this.scrollArrow.getWidth(), y, x + width - this.scrollArrow.getWidth(), y + boxHeight);
            int barX = x + width - this.scrollArrow.getWidth();
            // Scroll marker height: the box height minus the arrows, split evenly per item. For
            // example, a 124 px box with 16 px arrows and 5 items gives 21 px, and the marker for
            // item 2 starts 42 px below the top arrow.
            int barStep = (boxHeight - this.scrollArrow.getHeight()) / items.length;
            int barWidth = this.scrollArrow.getWidth();
            this.graphics.setColor(4079334);
            this.graphics.fillRect(barX, y + this.scrollArrow.getHeight() / 2 + selected * barStep, barWidth, barStep);
            this.graphics.setColor(0);
        }
        int row = 0;
        int item = first;
        // Draws visibleLines rows, starting at item index first.
        while (row < visibleLines) {
            if (selected == item && editing) {
                this.graphics.setColor(4079334);
                this.graphics.fillRect(x + 1, y + row * rowHeight, width - this.scrollArrow.getWidth(), rowHeight + 1);
                this.graphics.setColor(16777215);
                // The name column ends half an arrow and 5 px before valueX; a name wider than
                // that scrolls inside a clip.
                if (AppCanvas.font.stringWidth(items[item]) < valueX - this.arrowImage.getWidth() / 2 - 5) {
                    this.graphics.drawString(items[item], x + 2, y + 1 + row * rowHeight + 1, 0);
                } else {
                    // scroll a name that is too long for its column
                    this.graphics.setClip(x + 2, y + 1 + row * rowHeight + 1, valueX - this.arrowImage.getWidth() / 2 - 5, rowHeight + 1);
                    // Moves 5 px per frame and restarts once the whole name plus the column width
                    // has passed.
                    if (++this.textScrollPos * 5 > AppCanvas.font.stringWidth(items[item]) + valueX - x - 5) {
                        this.textScrollPos = 0;
                    }
                    this.graphics.drawString(items[item], valueX - this.arrowImage.getWidth() / 2 - 5 - this.textScrollPos * 5, y + 1 + row * rowHeight + 1, Graphics.TOP | Graphics.LEFT);
                    this.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
                }
                if (editing) {
                    // Arrows go before and after the selected count, placed around the width of
                    // its digits.
                    int selectedCount = counts[selected];
                    this.canvas.drawImageRegion(valueX, y + 1 + row * rowHeight + 1, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, 0, this.arrowImage);
                    this.canvas.drawImageRegion(valueX + this.arrowImage.getWidth() / 2 + 1 + AppCanvas.font.stringWidth("" + selectedCount) + 1,
                            y + 1 + row * rowHeight + 1, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), this.arrowImage.getWidth() / 2, 0, this.arrowImage);
                }
            } else {
                this.graphics.setColor(0);
                // Unselected names are clipped to the name column so they cannot overlap the
                // count.
                this.graphics.setClip(x + 2, y + 1 + row * rowHeight + 1, valueX - this.arrowImage.getWidth() / 2 - 5, rowHeight + 1);
                this.graphics.drawString(items[item], x + 2, y + 1 + row * rowHeight + 1, 0);
                this.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
            }
            int rowCount = counts[row];
            this.graphics.drawString("" + rowCount, valueX + this.arrowImage.getWidth() / 2 + 2, y + 1 + row * rowHeight + 1, 0);
            // The unit column sits 25 px after valueX for Chinese and 20 px for English, then
            // shifts by 2 px the other way.
            if (LanguageConfig.isChinese) {
                this.graphics.drawString(units[item], unitX - 2, y + 1 + row * rowHeight + 1, 0);
            } else {
                this.graphics.drawString(units[item], unitX + 2, y + 1 + row * rowHeight + 1, 0);
            }
            row++;
            item++;
        }
    }

    /**
     * Draws the four profile rows. The focused numeric row shows the digits being typed with a
     * blinking underline, other numeric rows show their parsed values, and the gender row shows
     * its name between arrows.
     */
    public void drawInputFields() {
        this.graphics.setFont(AppCanvas.font);
        int top = labelY;
        this.graphics.setColor(0);

        for (int i2 = 0; i2 < this.inputLabels.length; i2++) {
            // Values start 5 px after each label, so each row's value column depends on the width
            // of its own label.
            int fieldX = labelX + AppCanvas.font.stringWidth(this.inputLabels[i2]) + 5;

            this.graphics.drawString(this.inputLabels[i2], labelX, labelY + i2 * labelHeight, Graphics.TOP | Graphics.LEFT);

            if (i2 == 1) {
                // While arrowBlink is set, each draw shifts the arrows by arrowTick % 3, so they
                // jitter by 0..2 px.
                this.canvas.drawImageRegion(fieldX + (this.arrowBlink ? (++this.arrowTick % 3) : 0), labelY + 2 + i2 * labelHeight, this.arrowImage
                        .getWidth() / 2, this.arrowImage
                        .getHeight(), 0, 0, this.arrowImage);

                this.graphics.drawString(this.genderNames[this.genderIndex], fieldX + this.arrowImage
                        .getWidth() + 1, labelY + i2 * labelHeight, 20);

                this.canvas.drawImageRegion(fieldX + AppCanvas.font.stringWidth(this.genderNames[this.genderIndex]) + this.arrowImage
                        .getWidth() + 5 + (this.arrowBlink ? (++this.arrowTick % 3) : 0), labelY + 2 + i2 * labelHeight, this.arrowImage
                        .getWidth() / 2, this.arrowImage
                        .getHeight(), this.arrowImage
                        .getWidth() / 2, 0, this.arrowImage);
            } else {
                int i4 = 0, i5;

                // Age is typed with two digits, height and weight with three.
                if (i2 == 0) {
                    i5 = this.tabSelections[this.tab].length - 1;
                } else {
                    i5 = this.tabSelections[this.tab].length;
                }
                // The focused row shows every typed digit, including leading zeros such as 0 6 5.
                if (i2 == this.tab) {
                    for (int i6 = 0; i6 < i5; i6++) {
                        this.canvas.drawImageRegion(i4 * 7 + fieldX, top + 3 + i2 * labelHeight, 7, 8, this.tabSelections[this.tab][i6] * 7, 0, this.digitsImage);
                        i4++;
                    }

                    // The underline is drawn every second frame, under the digit at cursorIndex, 7
                    // px wide.
                    if (++this.drawTick % 2 == 0) {
                        this.graphics.drawLine(fieldX + this.cursorIndex * 7, labelY + (this.tab + 1) * labelHeight - 7, fieldX + (this.cursorIndex + 1) * 7, labelY + (this.tab + 1) * labelHeight - 7);
                    }
                    continue;
                }

                // Other rows show the parsed value without leading zeros.
                int i6 = (i2 == 0) ? this.ageValue : ((i2 == 2) ? this.heightValue : this.weightValue);

                int i7 = 0;

                // Glyph picking example: 175 draws 1, then 175 % 100 / 10 = 7, then 5. A value of
                // 65 skips the hundreds glyph and draws 6 and 5.
                if (i6 > 99) {
                    this.canvas.drawImageRegion(i7 * 7 + fieldX, top + 3 + i2 * labelHeight, 7, 8, i6 / 100 * 7, 0, this.digitsImage);
                    i7++;
                }

                if (i6 > 9) {
                    this.canvas.drawImageRegion(i7 * 7 + fieldX, top + 3 + i2 * labelHeight, 7, 8, i6 % 100 / 10 * 7, 0, this.digitsImage);
                    i7++;
                }

                this.canvas.drawImageRegion(i7 * 7 + fieldX, top + 3 + i2 * labelHeight, 7, 8, i6 % 10 * 7, 0, this.digitsImage);

                i7++;
                // Height gets "cm" and weight "kg", one glyph width after the last digit.
                if (i2 == 2) {
                    this.graphics.drawString("cm", (i7 + 1) * 7 + fieldX, top + i2 * labelHeight, Graphics.TOP | Graphics.LEFT);
                } else if (i2 == 3) {
                    this.graphics.drawString("kg", (i7 + 1) * 7 + fieldX, top + i2 * labelHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // The frame around the focused row follows tab, drawn 4 px above the row.
        this.graphics.drawRect(labelX - 2, labelY + this.tab * labelHeight - 4, BaseCanvas.screenWidth - 10, labelHeight);
    }

    /**
     * Resets the menu screen and then hands control to it through the screen manager.
     */
    public void returnToMenu() {
        this.canvas.menuScreen.reset();
        this.canvas.screenManager.show(this, this.canvas.menuScreen);
    }

    /**
     * Builds every language-dependent string once, the first time it is called, and resets the
     * profile and view defaults. It writes soft-key labels into canvas, so canvas must already be
     * set; startState sets it first.
     */
    public void initStrings() {
        if (!this.firstLoad) {
            return;
        }

        this.hasSavedScroll = false;
        startMode = 1;
        this.modeIndex = 0;
        this.savedFlag = false;
        this.marqueeOffset = 0;
        this.tab = 0;
        this.lastKey = -1;
        this.genderIndex = 0;
        this.ageValue = 21;
        this.heightValue = 175;
        this.weightValue = 65;
        this.adviceIndex = 0;
        this.drawTextFirst = false;
        this.foodGroupCursor = 0;
        this.scrollOffset = 0;
        // Indexes used elsewhere: 0..3 are the row prompts, 4 is the result title, 5 is the
        // out-of-range message, 12 the consume prompt and 13 the intake prompt.
        this.promptTexts = LanguageConfig.isChinese ? new String[] { "\u8acb\u76f4\u63a5\u8f38\u5165\u5e74\u9f61\u8cc7\u8a0a",
                "\u8acb\u9078\u64c7\u6027\u5225", "\u8acb\u76f4\u63a5\u8f38\u5165\u8eab\u9ad8\u8cc7\u8a0a",
                "\u8acb\u76f4\u63a5\u8f38\u5165\u9ad4\u91cd\u8cc7\u8a0a", "\u67e5\u8a62\u7d50\u679c",
                "\u60a8\u8981\u9069\u7576\u6ce8\u610f\u60a8\u7684\u9ad4\u578b\u4e86", "", "", "", "", "", "",
                "\u60a8\u53ef\u4ee5\u5728\u6b64\u9078\u64c7\u5361\u8def\u91cc\u6d88\u8017\u8a08\u7b97\u7684\u65e5\u5e38\u5de5\u4f5c\u6d3b\u52d5",
                "\u770b\u770b\u4f60\u5403\u6389\u7684\u98df\u7269\u4e2d\u5305\u542b\u4e86\u591a\u5c11\u7684\u5361\u8def\u91cc\u5427" }
                : new String[] { "Enter age", "Select sex", "Enter height ", "Enter weight", "Check result", "You should pay attention to your bodyform", "", "", "", "", "", "", "You could query how many calorie would be consumed in your daily life.", "You could query how many calorie have been ingested in your daily life." };

        this.goalNames = LanguageConfig.isChinese ? new String[] { "\u51cf\u80a5", "\u8425\u517b" } : new String[] { "Slimming", "Nutrition" };
        this.seasonNames = LanguageConfig.isChinese ? new String[] { "\u6625\u5b63", "\u590f\u5b63", "\u79cb\u5b63", "\u51ac\u5b63" } : new String[] { "Spring", "Summer", "Autumn", "Winter" };
        this.inputLabels = LanguageConfig.isChinese ? new String[] { "\u5e74\u9f61:", "\u6027\u5225:", "\u8eab\u9ad8:", "\u9ad4\u91cd:" } : new String[] { "Age:", "Gender:", "Height:", "Weight:" };
        this.genderNames = LanguageConfig.isChinese ? new String[] { "\u7537", "\u5973" } : new String[] { "Male", "Female" };
        this.adviceTexts = LanguageConfig.isChinese ? new String[] { "\u60a8\u7684\u9ad4\u578b\u504f\u7626\uff0c\u5747\u8861\u7684\u71df\u990a\u548c\u9069\u5ea6\u7684\u904b\u52d5\u80fd\u4f7f\u60a8\u66f4\u6709\u6d3b\u529b\u3002",
                "\u60a8\u7684\u9ad4\u578b\u8f03\u7626\uff0c\u591a\u4e00\u9ede\u904b\u52d5\u591a\u4e00\u9ede\u5065\u5eb7\u3002",
                "\u60a8\u7684\u9ad4\u578b\u5f88\u6a19\u6e96\uff0c\u4e00\u5b9a\u8981\u4fdd\u6301\uff0c\u6bcf\u5929\u5805\u6301\u904b\u52d5\u53ef\u4ee5\u4f7f\u60a8\u9ad4\u578b\u66f4\u512a\u7f8e\u3002",
                "\u60a8\u7684\u9ad4\u578b\u8f03\u80d6\uff0c\u591a\u505a\u904b\u52d5\u53ef\u4ee5\u8b93\u60a8\u6709\u66f4\u5145\u6c9b\u7684\u7cbe\u529b\u3002",
                "\u60a8\u7684\u9ad4\u578b\u504f\u80d6\uff0c\u60a8\u9700\u8981\u6ce8\u610f\u98f2\u98df\u7d50\u69cb\u7684\u8abf\u6574\u4e26\u52a0\u5f37\u935b\u7149\u3002" }
                : new String[] { "You are a bit lean: you need more exercise and nutrition for a balanced diet and a moderate exercise would make you more dynamic.", "You are a little thin: a bit more exercise would make you a bit healthier.", "Your body form is standard: you should keep it, and daily exercise would make it more graceful.", "You are a bit strong: more exercise would make you feel more energetic.", "You are somewhat overweight: you should pay attention to your diet and do more exercise.  Besides, try some healthy and nutritious foods." };
        this.calcTitle = LanguageConfig.isChinese ? "\u5361\u8def\u91cc\u8a08\u7b97" : "Calorie Calculation";
        this.resultTitle = LanguageConfig.isChinese ? "\u5361\u8def\u91cc\u8a08\u7b97\u7d50\u679c" : "Calorie Result";
        this.mainMenuItems = LanguageConfig.isChinese ? new String[] { "\u65e5\u5e38\u6d88\u8017", "\u6bcf\u9910\u651d\u53d6", "\u7d9c\u5408\u8a08\u7b97" } : new String[] { "Consume", "Ingest", "Balance" };
        this.workSubMenu = LanguageConfig.isChinese ? new String[] { "\u65e5\u5e38\u5de5\u4f5c", "\u904b\u52d5\u7a2e\u985e" } : new String[] { "Daily Work", "Sports" };
        this.workNames = LanguageConfig.isChinese ? new String[] { "\u91cd\u5ea6", "\u4e2d\u5ea6", "\u8f15\u5ea6" } : new String[] { "Heavy", "Moderate", "Light" };
        this.sportNames = LanguageConfig.isChinese ? new String[] { "\u6b65\u884c", "\u9a0e\u81ea\u884c\u8eca", "\u6e38\u6cf3", "\u7c43\u7403", "\u9ad8\u723e\u592b", "\u5065\u8eab\u64cd" } : new String[] { "Walk", "Cycling", "Swimming", "Basketball", "Golfing", "Daily dozen" };

        this.workDurations = LanguageConfig.isChinese ? new String[] { "\u5c0f\u6642", "\u5c0f\u6642", "\u5c0f\u6642" } : new String[] { "Hour", "Hour", "Hour" };

        this.sportDurations = LanguageConfig.isChinese ? new String[] { "10\u5206\u9418", "10\u5206\u9418", "10\u5206\u9418", "10\u5206\u9418", "10\u5206\u9418", "10\u5206\u9418" } : new String[] { "10Mins", "10Mins", "10Mins", "10Mins", "10Mins", "10Mins" };

        this.adviceStrings = LanguageConfig.isChinese ? new String[] { "\u651d\u53d6\u7684\u5361\u8def\u91cc\u6bd4\u6d88\u8017\u7684\u5361\u8def\u91cc\u591a", "\u651d\u53d6\u7684\u5361\u8def\u91cc\u6bd4\u6d88\u8017\u7684\u5361\u8def\u91cc\u5c11", "\u651d\u53d6\u7684\u5361\u8def\u91cc\u548c\u6d88\u8017\u7684\u5361\u8def\u91cc\u4e00\u6a23\u591a" } : new String[] { "You have ingested more calore.", "You have ingested less calore.", "You have ingested the same calore." };

        this.foodGroupNames = LanguageConfig.isChinese ? new String[] { "\u4e3b\u98df\u985e", "\u8089\u98df\u985e", "\u6c34\u679c\u985e", "\u98f2\u54c1\u985e" } : new String[] { "Staple food", "Meet", "Fruit", "Drink" };

        this.foodNames = LanguageConfig.isChinese ? new String[][] { { "\u98ef", "\u6f22\u5821", "\u9905\u4e7e", "\u9eb5\u5305", "\u9eb5" },
                { "\u8c6c\u8089", "\u96de\u8089", "\u725b\u8089", "\u9b5a", "\u7f8a\u8089" },
                { "\u860b\u679c", "\u6a59", "\u9999\u8549", "\u67d1", "\u897f\u74dc" },
                { "\u53ef\u6a02", "\u9bae\u5976", "\u9bae\u6a59\u6c41", "\u6731\u53e4\u529b\u7c89", "\u5496\u5561\u7c89" } } : new String[][] { { "Rice", "Hamburg", "Cookies", "Bread", "Noodle" },
                { "Lean Pork", "Chicken", "Lean Beef", "Fish", "Lean Mutton" },
                { "Apple", "Orange", "Banana", "Mandarin Orange", "Water Melon" },
                { "Coca Cola", "Fresh Milk", "Orange Juice", "Chocolate Powder", "Instant Coffee Powder" } };

        this.foodUnits = LanguageConfig.isChinese ? new String[][] { { "50g", "300g", "25g", "50g", "50g" },
                { "100g", "100g", "100g", "100g", "100g" },
                { "100g", "100g", "100g", "100g", "100g" },
                { "340ml", "210ml", "210ml", "6g", "2g" } } : new String[][] { { "50g", "300g", "25g", "50g", "50g" },
                { "100g", "100g", "100g", "100g", "100g" },
                { "100g", "100g", "100g", "100g", "100g" },
                { "340ml", "210ml", "210ml", "6g", "2g" } };

        // The soft-key labels are stored on the canvas, and paint passes them to setSoftKeys for
        // each state.
        if (LanguageConfig.isChinese) {
            this.canvas.labelBlank = " ";
            this.canvas.labelCheck = "\u6aa2\u67e5";
            this.canvas.labelQuit = "\u9000\u51fa";
            this.canvas.labelSure = "\u78ba\u5b9a";
            this.canvas.labelChoose = "\u9078\u64c7";
            this.canvas.labelContinue = "\u7e7c\u7e8c";
            this.canvas.labelCalculate = "\u8a08\u7b97";
            this.canvas.labelMoreInfo = "\u66f4\u591a\u4fe1\u606f";
            this.canvas.labelNext = "\u4e0b\u4e00\u6761";
            this.canvas.labelBack = "\u8fd4\u56de";
        } else {
            this.canvas.labelBlank = " ";
            this.canvas.labelCheck = "Check";
            this.canvas.labelQuit = "Quit";
            this.canvas.labelSure = "Sure";
            this.canvas.labelChoose = "Choose";
            this.canvas.labelContinue = "Continue";
            this.canvas.labelCalculate = "Calculate";
            this.canvas.labelMoreInfo = "MoreInfo";
            this.canvas.labelNext = "Next";
            this.canvas.labelBack = "Back";
        }
        // Cleared only here, so a later language change would not rebuild these strings.
        this.firstLoad = false;
    }

    /**
     * Puts back the place saved by saveScroll; it must run after the rewrap, which resets these
     * fields.
     */
    private void restoreScroll() {
        this.hasSavedScroll = false;
        this.scrollLineStart = this.savedLineStart;
        this.lineCount = this.savedLineCount;
        this.firstVisibleLine = this.savedFirstLine;
    }

    // splits text into fixed-width lines; '|' ends a line
    void wrapChinese(String text) {
        for (int j = 0; j < 500; j++) {
            this.lineLengths[this.lineCount] = 0;
        }
        byte b2 = 0;
        this.lineCount = 0;
        for (int j = 0; j < text.length(); j++) {
            b2++;
            if (b2 >= this.charsPerLine || text.charAt(j) == '|') {
                this.lineLengths[this.lineCount] = b2;
                this.lineCount++;
                b2 = 0;
            }
        }
        // The last partial line is stored only if it holds characters, so text ending on a full
        // line adds no empty line.
        if (b2 != 0) {
            this.lineLengths[this.lineCount] = b2;
            this.lineCount++;
        }
        // Replacing '|' with a space keeps the string length, so the counts in lineLengths still
        // point at the right characters.
        this.wrappedText = text.replace('|', ' ');
    }

    /**
     * Same fixed-width wrap as wrapChinese, applied to rawText.
     */
    void wrapChineseRawText() {
        for (int j = 0; j < 500; j++) {
            this.lineLengths[this.lineCount] = 0;
        }
        byte b2 = 0;
        this.lineCount = 0;
        for (int j = 0; j < this.rawText.length(); j++) {
            b2++;
            if (b2 >= this.charsPerLine || this.rawText.charAt(j) == '|') {
                this.lineLengths[this.lineCount] = b2;
                this.lineCount++;
                b2 = 0;
            }
        }
        if (b2 != 0) {
            this.lineLengths[this.lineCount] = b2;
            this.lineCount++;
        }
        this.wrappedText = this.rawText.replace('|', ' ');
    }

    // word-wraps text to a 113 pixel line width; '|' ends a line
    void wrapEnglish(String text) {
        this.scrollLineStart = 0;
        for (int i = 0; i < 500; i++) {
            this.lineLengths[this.lineCount] = 0;
        }
        byte b2 = 0;
        int i3 = 0;
        byte i1 = 0;
        int i2 = 0;
        this.lineCount = 0;
        while (i3 < text.length()) {
            String str = "";
            // A word runs until the next space, '|' or the end of the text; i1 ends up as its
            // length.
            if (text.charAt(i3) != '|' && text.charAt(i3) != ' ') {
                for (; i3 + i1 < text.length() && (text.charAt(i3 + i1) != '|' && text.charAt(i3 + i1) != ' '); i1++) {
                    str = str + text.charAt(i3 + i1);
                }
            } else {
                // A space or '|' is a one-character token on its own.
                str = str + text.charAt(i3 + i1);
                i1 = 1;
            }
            // '|' closes the line and counts itself (b2 + 1), because it becomes a space in
            // wrappedText and must belong to some line.
            if (str.charAt(0) == '|') {
                this.lineLengths[this.lineCount] = (byte) (b2 + 1);
                this.lineCount++;
                b2 = 0;
                i2 = 0;
            } else {
                int i = AppCanvas.font.stringWidth(str);
                // Overflow example: with 100 px used, a 20 px word gives 120 > 113, so the current
                // line is stored and the word starts the next line with its own length and width.
                if (i2 + i > 113) {
                    this.lineLengths[this.lineCount] = b2;
                    this.lineCount++;
                    b2 = i1;
                    i2 = i;
                } else {
                    b2 += str.length();
                    i2 += i;
                }
            }
            // Move past the token just measured; i1 is cleared for the next token.
            i3 += i1;
            i1 = 0;
        }
        if (b2 != 0) {
            this.lineLengths[this.lineCount] = b2;
            this.lineCount++;
        }
        this.wrappedText = text.replace('|', ' ');
    }

    /**
     * Same word wrap as wrapEnglish, applied to rawText; it also sets scrollLineStart back to 0
     * once more at the end.
     */
    void wrapEnglishRawText() {
        this.scrollLineStart = 0;
        for (int i = 0; i < 500; i++) {
            this.lineLengths[this.lineCount] = 0;
        }
        byte b2 = 0;
        int j = 0;
        byte i1 = 0;
        int i2 = 0;
        this.lineCount = 0;
        while (j < this.rawText.length()) {
            String str = "";
            if (this.rawText.charAt(j) != '|' && this.rawText.charAt(j) != ' ') {
                for (; j + i1 < this.rawText.length() && (this.rawText.charAt(j + i1) != '|' && this.rawText.charAt(j + i1) != ' '); i1++) {
                    str = str + this.rawText.charAt(j + i1);
                }
            } else {
                str = str + this.rawText.charAt(j + i1);
                i1 = 1;
            }
            if (str.charAt(0) == '|') {
                this.lineLengths[this.lineCount] = (byte) (b2 + 1);
                this.lineCount++;
                b2 = 0;
                i2 = 0;
            } else {
                int i = AppCanvas.font.stringWidth(str);
                if (i2 + i > 113) {
                    this.lineLengths[this.lineCount] = b2;
                    this.lineCount++;
                    b2 = i1;
                    i2 = i;
                } else {
                    b2 += str.length();
                    i2 += i;
                }
            }
            j += i1;
            i1 = 0;
        }
        if (b2 != 0) {
            this.lineLengths[this.lineCount] = b2;
            this.lineCount++;
        }
        this.wrappedText = this.rawText.replace('|', ' ');
        this.scrollLineStart = 0;
    }

    /**
     * Entry point: keeps the canvas, builds the strings and picks the first state. 0 opens the
     * profile form, 1 the main menu, 2 help and 3 the help guider. Both text entries reset the
     * scroll and mark the text for loading.
     */
    public void startState(int entry, AppCanvas canvas) {
        this.canvas = canvas;
        initStrings();
        switch (entry) {
            case 0:
                this.screenState = 1;
                this.marqueeText = this.promptTexts[0];
                this.marqueeOffset = 0;
                this.tab = 0;
                break;
            case 1:
                this.screenState = 2;
                this.menuIndex = 0;
                break;
            case 2:
                this.screenState = 16;
                this.drawTextFirst = true;
                resetScroll();
                // a place saved when '*' was pressed on another screen is not the help's
                this.hasSavedScroll = false;
                this.needsRefresh = true;
                break;
            case 3:
                this.screenState = 18;
                resetScroll();
                this.guiderFromStartMenu = true;
                this.needsRefresh = true;
                break;
            default:
                break;
        }
    }

    /**
     * The '*' key opens the help guider from any state except the guider itself (18), its
     * entry hop (21), or a screen still marked drawTextFirst. It remembers the current state in
     * previousState for the way back.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_STAR:
                // Debug output of the state and the drawTextFirst flag on each '*'.
                System.out.println("m_i_FrameState : " + this.screenState);
                System.out.println("DrawTextFisrt : " + this.drawTextFirst);
                // Entering the guider goes through state 21 so paint can save the current scroll
                // place first. States 18 and 21 are excluded so previousState cannot be
                // overwritten with a guider state.
                if (this.screenState != 18 && this.screenState != 21 && !this.drawTextFirst) {
                    this.previousState = this.screenState;
                    this.screenState = 21;
                }
                break;
            default:
                break;
        }
        // Dispatch by state. After '*' the state is 21, which has no case here, so the same key
        // does nothing more.
        switch (this.screenState) {
            case 1:
                handleInputKey(keyCode);
                break;
            case 2:
                handleMenuKey(keyCode);
                break;
            case 5:
                switch (keyCode) {
                    // From the profile result, -7 returns to the form on the age row with the age
                    // prompt restarted.
                    case -7:
                        this.screenState = 1;
                        this.marqueeText = this.promptTexts[0];
                        this.marqueeOffset = 0;
                        this.tab = 0;
                        this.cursorIndex = 0;
                        break;
                    case -2:
                        scrollCommand = 22;
                        break;
                    case -1:
                        scrollCommand = 21;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                handleScrollKey(keyCode);
                break;
            // State 7 returns to lastState on either soft key.
            case 7:
                switch (keyCode) {
                    case -7:
                    case -6:
                        this.screenState = this.lastState;
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                handleConsumeKey(keyCode);
                break;
            case 9:
                handleIntakeKey(keyCode);
                break;
            case 10:
                switch (keyCode) {
                    case -7:
                        // Outside balance mode, -7 goes back to the consume or intake screen with
                        // its counts kept. In balance mode it does nothing.
                        if (!this.balanceMode) {
                            if (this.menuIndex == 0) {
                                this.screenState = 8;
                            } else {
                                this.screenState = 9;
                            }
                        }
                        break;
                    case -6:
                        // Balance step from consumption: open intake with every food count
                        // cleared. From intake, go on to the advice screen.
                        if (this.balanceMode) {
                            if (this.menuIndex == 0) {
                                this.screenState = 9;
                                this.foodGroupCursor = 0;
                                this.scrollOffset = 0;
                                for (int i1 = 0; i1 < 4; i1++) {
                                    this.foodCursor[i1] = 0;
                                    for (int k = 0; k < 5; k++) {
                                        this.foodCounts[i1][k] = 0;
                                    }
                                }
                                break;
                            }
                            this.screenState = 11;
                            break;
                        }
                        // Outside balance mode, -6 opens the daily tips and asks drawDailyTips to
                        // pick new ones. drawTextFirst blocks '*' until the first tip is shown.
                        this.screenState = 23;
                        this.tipsLoaded = true;
                        this.needsRefresh = true;
                        this.tipCursor = 0;
                        this.drawTextFirst = true;
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (keyCode) {
                    // Leaving the advice screen reselects Balance and clears the food counts for
                    // the next run.
                    case -7:
                        this.screenState = 2;
                        this.menuIndex = 2;
                        this.menuCursor2 = 0;
                        this.menuCursor = 0;
                        for (int i1 = 0; i1 < 4; i1++) {
                            this.foodCursor[i1] = 0;
                            for (int k = 0; k < 5; k++) {
                                this.foodCounts[i1][k] = 0;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 16:
                switch (keyCode) {
                    // Help screen: -7 leaves through state 12, and -2 and -1 scroll.
                    case -7:
                        this.screenState = 12;
                        break;
                    case -2:
                        scrollCommand = 22;
                        break;
                    case -1:
                        scrollCommand = 21;
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                switch (keyCode) {
                    // A guider opened from the start menu exits the screen; one
                    // opened with '*' returns through state 22 to where it came from.
                    case -7:
                        if (this.guiderFromStartMenu) {
                            this.screenState = 12;
                            break;
                        }
                        this.screenState = 22;
                        break;
                    case -2:
                        scrollCommand = 22;
                        break;
                    case -1:
                        scrollCommand = 21;
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                switch (keyCode) {
                    // Tips: -7 returns to the main menu.
                    case -7:
                        this.screenState = 2;
                        break;
                    case -6:
                        // -6 shows the next tip and stops at the fifth (index 4).
                        if (this.tipCursor == 4) {
                            return;
                        }
                        this.tipCursor++;
                        this.needsRefresh = true;
                        break;
                    case -2:
                        scrollCommand = 22;
                        break;
                    case -1:
                        scrollCommand = 21;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releasing either scroll key stops the scrolling that paint applies once per frame.
     */
    public void handleKeyReleased(int keyCode) {
        switch (keyCode) {
            case -2:
            case -1:
                scrollCommand = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Draws text in a box of the given width using a fixed number of characters per line,
     * based on the width of one wide character. Example: width 100 and 6 px characters give 16 per
     * line, so 40 characters take 3 lines.
     */
    public void drawTextBlock(String text, int x, int y, int width) {
        // Width of one wide character: a CJK glyph in Chinese and "h" in English. Lines are cut by
        // character count, not by measured width.
        int i;
        if (LanguageConfig.isChinese) {
            i = AppCanvas.font.stringWidth("\u738b");
        } else {
            i = AppCanvas.font.stringWidth("h");
        }
        this.graphics.setFont(AppCanvas.font);
        // j characters per line, at most k = 7 visible lines, and m px per line.
        int j = (width - 2) / i, k = 7, m = lineHeight + 1;
        int n = (text.length() % j == 0) ? (text.length() / j) : (text.length() / j + 1);
        // The box is n lines tall plus 3 px, or 7 lines when longer, and never more than screen
        // height minus 35.
        int i1 = (n > k) ? (k * m) : (n * m + 3);
        i1 = (i1 > BaseCanvas.screenHeight - 35) ? (BaseCanvas.screenHeight - 35) : i1;
        this.graphics.setColor(0);
        this.graphics.drawRect(x, y, width, i1);

        for (int i2 = 0; i2 < n; i2++) {
            String str2;
            if (i2 == n - 1) {
                str2 = text.substring(i2 * j, text.length());
            } else {
                str2 = text.substring(i2 * j, i2 * j + j);
                if (!LanguageConfig.isChinese) {
                    // hyphenate words split across lines
                    char next = text.charAt((i2 + 1) * j);
                    if (!str2.endsWith(" ") && !str2.endsWith(",") && !str2.endsWith(".") && next != ' ' && next != ',' && next != '.')
                    {
                        str2 = str2 + "-";
                    }
                }
            }
            this.graphics.setColor(0);
            this.graphics.setClip(x, y, width, i1);
            // Text is drawn only when it fits in those 7 lines; longer text leaves an empty box.
            if (n <= k) {
                this.graphics.drawString(str2, x + 3, y + 3 + i2 * m, Graphics.TOP | Graphics.LEFT);
            }
        }
        this.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }

    /**
     * Draws a page of text from the current scroll position in a 114x88 box, using the line
     * lengths from the last wrap. Past the end the substring bounds are clamped to the string.
     */
    public void drawScrollText(int x, int y, String text) {
        this.graphics.setColor(0, 0, 0);
        this.graphics.setFont(AppCanvas.font);
        // The clip is the box plus one pixel on each side, so nothing drawn spills outside the
        // text area.
        this.graphics.setClip(x - 1, y - 1, 116, 90);
        this.graphics.drawRect(x, y, 114, 88);

        int i = this.scrollLineStart;
        int j = this.linesPerPage;
        // Near the end of the text fewer than a full page of lines remain, so only those are
        // drawn.
        if (j + this.firstVisibleLine > this.lineCount) j = this.lineCount - this.firstVisibleLine;

        for (int k1 = 0; k1 < j; k1++) {
            // Each line's end offset is its start plus its stored length; the next line starts
            // where this one ended.
            int m = i + this.lineLengths[this.firstVisibleLine + k1];
            if (i >= text.length()) { i = text.length() - 1; }
            if (m >= text.length()) { m = text.length(); }
            // Rows are drawn at x 3 and y 22 + k1 * lineHeightPx, 2 px inside a box at (1, 20),
            // where every caller places it.
            this.graphics.drawString(text.substring(i, m), 3, 22 + k1 * this.lineHeightPx, Graphics.TOP | Graphics.LEFT);
            i = m;
        }

        // The scrollbar appears only for texts over 6 lines.
        if (this.lineCount > 6) {
            this.canvas.drawImageRegion(118, 20, this.scrollBarImage.width, this.scrollBarImage.height, 0, 0, this.scrollBarImage);
            this.canvas.drawImageRegion(120, 20, this.upDownImage.width, this.upDownImage.height / 2, 0, 0, this.upDownImage);
            this.canvas.drawImageRegion(120, 104, this.upDownImage.width, this.upDownImage.height / 2, 0, this.upDownImage.height / 2, this.upDownImage);

            int b = 25;
            int k = this.lineCount - this.linesPerPage;
            if (this.firstVisibleLine != 0 && k > 0) {
                if (this.firstVisibleLine == k) {
                    b += 68;
                } else {
                    b += 68 * this.firstVisibleLine / k;
                }
            }
            this.canvas.drawImageRegion(118, b, this.cursorImage.width, this.cursorImage.height, 0, 0, this.cursorImage);
        }

        this.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }

    /**
     * Same paging and scrollbar as drawScrollText, but it reads wrappedText directly and draws a
     * box one pixel wider. Used by the screens whose text goes through updateText.
     */
    public void drawScrollBox(int x, int y) {
        this.graphics.setColor(0, 0, 0);
        this.graphics.setFont(AppCanvas.font);
        this.graphics.setClip(x - 1, y - 1, 117, 90);
        this.graphics.drawRect(x, y, 115, 88);

        int i = this.scrollLineStart;
        int j = this.linesPerPage;
        if (j + this.firstVisibleLine > this.lineCount) j = this.lineCount - this.firstVisibleLine;

        for (int k1 = 0; k1 < j; k1++) {
            int m = i + this.lineLengths[this.firstVisibleLine + k1];
            if (i >= this.wrappedText.length()) { i = this.wrappedText.length() - 1; }
            if (m >= this.wrappedText.length()) { m = this.wrappedText.length(); }
            this.graphics.drawString(this.wrappedText.substring(i, m), 3, 22 + k1 * this.lineHeightPx, Graphics.TOP | Graphics.LEFT);
            i = m;
        }

        if (this.lineCount > 6) {
            this.canvas.drawImageRegion(118, 20, this.scrollBarImage.width, this.scrollBarImage.height, 0, 0, this.scrollBarImage);
            this.canvas.drawImageRegion(118, 20, this.upDownImage.width, this.upDownImage.height / 2, 0, 0, this.upDownImage);
            this.canvas.drawImageRegion(118, 104, this.upDownImage.width, this.upDownImage.height / 2, 0, this.upDownImage.height / 2, this.upDownImage);

            int b = 25;
            int k = this.lineCount - this.linesPerPage;
            if (this.firstVisibleLine != 0 && k > 0) {
                if (this.firstVisibleLine == k) {
                    b += 68;
                } else {
                    b += 68 * this.firstVisibleLine / k;
                }
            }
            this.canvas.drawImageRegion(118, b, this.cursorImage.width, this.cursorImage.height, 0, 0, this.cursorImage);
        }

        this.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }

    /**
     * Asks the canvas to repaint, skipped while no canvas is set.
     */
    public void repaintCanvas() {
        if (this.canvas != null) this.canvas.requestRepaint();
    }

    /**
     * Stores the current place so that, after the guider, drawHelp or drawHealthInfo can restore
     * it with restoreScroll.
     */
    private void saveScroll() {
        this.hasSavedScroll = true;
        this.savedLineStart = this.scrollLineStart;
        this.savedLineCount = this.lineCount;
        this.savedFirstLine = this.firstVisibleLine;
    }

    /**
     * Recomputes the text metrics from the current font and wraps text. Example: 12 px
     * characters give 113 / 12 = 9 per line; a 12 px font gives 88 / 14 = 6 lines per page.
     */
    public boolean setWrappedText(String text) {
        if (LanguageConfig.isChinese) {
            this.charWidth = (byte) AppCanvas.font.stringWidth("\u738b");
        } else {
            this.charWidth = (byte) AppCanvas.font.stringWidth("w");
        }
        this.lineHeightPx = (byte) (AppCanvas.font.getHeight() + 2);
        this.pad = 0;
        this.charsPerLine = 113 / this.charWidth;
        this.linesPerPage = 88 / this.lineHeightPx;

        // The scroll is reset before wrapping, so the new text starts at its top line.
        resetScroll();
        if (LanguageConfig.isChinese) {
            wrapChinese(text);
        } else {
            wrapEnglish(text);
        }
        return true;
    }

    /**
     * Same metrics as setWrappedText, but wraps rawText; callers set rawText first.
     */
    public boolean updateText() {
        if (LanguageConfig.isChinese) {
            this.charWidth = (byte) AppCanvas.font.stringWidth("\u738b");
        } else {
            this.charWidth = (byte) AppCanvas.font.stringWidth("w");
        }
        this.lineHeightPx = (byte) (AppCanvas.font.getHeight() + 2);
        this.pad = 0;
        this.charsPerLine = 113 / this.charWidth;
        this.linesPerPage = 88 / this.lineHeightPx;

        resetScroll();
        if (LanguageConfig.isChinese) {
            wrapChineseRawText();
        } else {
            wrapEnglishRawText();
        }
        return true;
    }

    /**
     * Applies any held scroll command for this frame, then draws the current state, or performs
     * the state change of a pass-through state (12, 21, 22).
     */
    public void paint() {
        switch (scrollCommand) {
            case 21:
                // Upward: step back one line, then subtract that line's length, keeping
                // scrollLineStart the sum of the lengths above the top line.
                if (this.firstVisibleLine > 0) {
                    this.firstVisibleLine--;
                    this.scrollLineStart -= this.lineLengths[this.firstVisibleLine];
                }
                break;
            case 22:
                if (this.firstVisibleLine + this.linesPerPage < this.lineCount) {
                    this.scrollLineStart += this.lineLengths[this.firstVisibleLine];
                    this.firstVisibleLine++;
                }
                break;
            default:
                break;
        }
        switch (this.screenState) {
            case 1:
                drawFrame();
                drawInputFields();
                drawTitleMarquee();
                this.canvas.setSoftKeys(this.canvas.labelCheck, this.canvas.labelQuit, "");
                break;
            case 2:
                drawFrame();
                drawMainMenu();
                this.canvas.setSoftKeys(this.canvas.labelChoose, this.canvas.labelQuit, "");
                break;
            case 5:
                drawFrame();
                drawProfileResult();
                drawTitleMarquee();
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            case 6:
                drawFrame();
                drawHealthInfo();
                drawTitleMarquee();
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            case 8:
                drawFrame();
                drawWorkSelection();
                drawTitleMarquee();
                if (this.isMenuFocus) {
                    this.canvas.setSoftKeys(this.canvas.labelCalculate, this.canvas.labelQuit, this.canvas.labelChoose); break;
                }
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, this.canvas.labelSure);
                break;
            case 9:
                drawFrame();
                drawFoodSelection();
                drawTitleMarquee();
                if (this.inInputMode) {
                    this.canvas.setSoftKeys(this.canvas.labelCalculate, this.canvas.labelQuit, this.canvas.labelChoose); break;
                }
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, this.canvas.labelSure);
                break;
            case 10:
                drawFrame();
                drawCalorieResult();
                if (this.balanceMode) {
                    this.canvas.setSoftKeys(this.canvas.labelContinue, this.canvas.labelBlank, ""); break;
                }
                this.canvas.setSoftKeys(this.canvas.labelMoreInfo, this.canvas.labelBack, "");
                break;
            case 11:
                drawFrame();
                drawAdvice(this.intakeTotal, this.consumeTotal);
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            // State 12 leaves this screen for the menu screen.
            case 12:
                returnToMenu();
                break;
            case 15:
                drawPlaceholder();
                break;
            case 16:
                drawFrame();
                drawHelp();
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            case 18:
                drawFrame();
                drawHelpGuider();
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            // Saves the current text place and opens the guider. While drawTextFirst is set the
            // state stays 21 until that screen has drawn once.
            case 21:
                if (!this.drawTextFirst) {
                    this.guiderFromStartMenu = false;
                    this.screenState = 18;
                    this.needsRefresh = true;
                    saveScroll();
                    resetScroll();
                }
                break;
            // Returns from the guider to the saved state. For guider texts 1..4 it asks that
            // screen to reload, which restores any saved scroll place.
            case 22:
                this.screenState = this.previousState;
                if (this.helpGuiderIndex == 1 || this.helpGuiderIndex == 2 || this.helpGuiderIndex == 3 || this.helpGuiderIndex == 4)
                {
                    this.needsRefresh = true; resetScroll(); this.helpGuiderIndex = -1;
                }
                break;
            // Tip screen: the soft key shows "Next" until the fifth tip.
            case 23:
                drawFrame();
                drawDailyTips();
                if (this.tipCursor < 4) {
                    this.canvas.setSoftKeys(this.canvas.labelNext, this.canvas.labelQuit, ""); break;
                }
                this.canvas.setSoftKeys(this.canvas.labelBlank, this.canvas.labelQuit, "");
                break;
            default:
                break;
        }
    }

    // reads the string with the given index from a packed resource file
    public String readResourceString(int index, String path) {
        String str = "Err"; try {
            InputStream inputStream = getClass().getResourceAsStream(path);
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // Skips a 2-byte header and the index earlier 2-byte entries to reach this string's
            // entry.
            dataInputStream.skipBytes(index * 2 + 2);
            // The entry gives how many bytes lie between the end of that entry and the string,
            // which is then read in the stream's UTF format.
            dataInputStream.skipBytes(dataInputStream.readShort());
            str = dataInputStream.readUTF();
            dataInputStream.close();
        } catch (Exception exception) {
            str = "Err";
        }
        return str;
    }
}
