import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator, headless, and drives it through the canvas's keys as a
 * user would. Surefire runs it in English and again with the phone set to Traditional Chinese.
 */
public class CalorieJobsTest {
    /**
     * Key codes as the emulated phone sends them. SELECT relies on AppCanvas.keyPressed turning it
     * into Canvas.FIRE.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = Canvas.KEY_STAR;
    CalorieMIDlet midlet;
    AppCanvas canvas;
    CalorieScreen screen;

    @Before
    public void startMidlet() {
        // This starts the MIDlet and its frame thread. The tests also call nextFrame themselves,
        // and the canvas lock keeps the two apart.
        Headless.main(new String[] { "--usesystemclassloader", "CalorieMIDlet" });
        this.midlet = (CalorieMIDlet) MIDletBridge.getCurrentMIDlet();
        this.canvas = this.midlet.canvas;
        this.screen = this.canvas.calorieScreen;
    }

    @After
    public void endMidlet() {
        // Stops this run's frame thread.
        this.midlet.destroyApp(true);
    }

    /** Presses and releases each key, with a frame after each. */
    void press(int... keys) {
        for (int key : keys) {
            this.canvas.keyPressed(key);
            this.canvas.keyReleased(key);
            // A frame after each key, so anything a screen does while painting happens before the
            // next key.
            frame();
        }
    }

    void frame() {
        this.canvas.nextFrame();
    }

    void openFromMenu(int entry) {
        // Moves down from the entry already selected; from entry 0 this reaches the given entry.
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(SELECT);
        assertSame(this.screen, this.canvas.screenManager.current);
    }

    /** Types a three-digit number into the selected row of the body check form. */
    void type(int number) {
        // Always three digit keys, so 175 is typed as 1, 7, 5 and 53 as 0, 5, 3. Only 0 to 999 can
        // be typed.
        press(Canvas.KEY_NUM0 + number / 100, Canvas.KEY_NUM0 + number / 10 % 10, Canvas.KEY_NUM0 + number % 10);
    }

    void assertOnMenu() {
        assertSame(this.canvas.menuScreen, this.canvas.screenManager.current);
    }

    /** The text is the one read from the packed resource, in the phone's language. */
    void assertText(String expected, String shown) {
        assertEquals(expected, shown);
        // A string that reads "Err" fails here even when expected is also "Err".
        assertNotEquals("Err", shown);
        boolean chinese = false;
        for (int i = 0; i < shown.length(); i++) {
            // Any character from U+4E00 up, the start of the CJK ideographs, counts as Chinese.
            // The text's language must match the locale.
            chinese |= shown.charAt(i) >= 0x4e00;
        }
        assertEquals(LanguageConfig.isChinese, chinese);
    }

    int[] pixels(int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        // the frame loop draws into the same image
        synchronized (this.canvas) {
            this.canvas.offscreen.getRGB(rgb, 0, w, x, y, w, h);
        }
        return rgb;
    }

    int[] scrollBox() {
        // The box the help and tip text scrolls in; drawScrollText at (1, 20) is compared over
        // this same box.
        return pixels(1, 20, 116, 90);
    }

    @Test
    public void bodyCheckShowsTheAdviceForTheWeightBand() {
        openFromMenu(0);
        assertEquals(1, this.screen.screenState);
        String[] prompts = LanguageConfig.isChinese ? new String[] { "\u8acb\u76f4\u63a5\u8f38\u5165\u5e74\u9f61\u8cc7\u8a0a", "\u8acb\u9078\u64c7\u6027\u5225" } : new String[] { "Enter age", "Select sex" };
        assertEquals(prompts[0], this.screen.marqueeText);
        press(DOWN);
        assertEquals(prompts[1], this.screen.marqueeText);
        // a man of 21 years and 175 cm: normal 57..73 kg, 54 and 79 the edges of "very"
        press(DOWN, DOWN);
        // One weight in each band, lowest first, so the advice index equals the loop index.
        int[] weights = { 53, 55, 65, 75, 80 };
        for (int band = 0; band < weights.length; band++) {
            type(weights[band]);
            assertEquals(weights[band], this.screen.weightValue);
            press(LEFT_SOFT);
            assertEquals(5, this.screen.screenState);
            assertEquals(band, this.screen.adviceIndex);
            assertEquals(this.screen.adviceTexts[band], this.screen.wrappedText);
            press(RIGHT_SOFT);
            assertEquals(1, this.screen.screenState);
            // Brings the selection back to the weight row before the next weight is typed.
            press(UP);
        }
        press(RIGHT_SOFT);
        assertOnMenu();
    }

    @Test
    public void bodyCheckWarnsOutsideTheTables() {
        openFromMenu(0);
        press(UP);
        type(120);
        press(LEFT_SOFT);
        assertEquals(this.screen.promptTexts[5], this.screen.wrappedText);
        // a woman of 175 cm and 50 kg is in her table, but not graded at the age of 50
        press(RIGHT_SOFT, DOWN, RIGHT, UP, Canvas.KEY_NUM5, Canvas.KEY_NUM0, UP);
        type(50);
        press(LEFT_SOFT);
        assertEquals(1, this.screen.genderIndex);
        assertEquals(50, this.screen.ageValue);
        assertEquals(this.screen.promptTexts[5], this.screen.wrappedText);
    }

    @Test
    public void consumeAddsWorkAndSport() {
        openFromMenu(1);
        assertEquals(2, this.screen.screenState);
        press(SELECT);
        assertEquals(8, this.screen.screenState);
        // two hours of heavy work (50) and three 10-minute units of swimming (100)
        press(SELECT, RIGHT, RIGHT, SELECT, RIGHT, SELECT, DOWN, DOWN, RIGHT, RIGHT, RIGHT, SELECT, LEFT_SOFT);
        assertEquals(10, this.screen.screenState);
        // 2 x 50 for work plus 3 x 100 for swimming = 400.
        assertEquals(400, this.screen.consumeTotal);
        press(RIGHT_SOFT);
        assertEquals(8, this.screen.screenState);
    }

    @Test
    public void ingestAddsTheFoodGroups() {
        openFromMenu(1);
        press(DOWN, SELECT);
        assertEquals(9, this.screen.screenState);
        // two units of rice (182) and one of chicken (148); LEFT from 0 wraps to 5, RIGHT to 0
        press(SELECT, LEFT, RIGHT, RIGHT, RIGHT, SELECT, RIGHT, SELECT, DOWN, RIGHT, SELECT, LEFT_SOFT);
        assertEquals(10, this.screen.screenState);
        // 2 x 182 for rice plus 148 for chicken = 512.
        assertEquals(512, this.screen.intakeTotal);
        press(RIGHT_SOFT);
        assertEquals(9, this.screen.screenState);
    }

    @Test
    public void balanceAdvisesOnIntakeAgainstConsumption() throws Exception {
        // The advice column starts 5 px past a fifth of the body image's width and ends 5 px from
        // the right edge. A 60 px image gives x = 17.
        int x = 5 + new ImageFrame("/malebody.png").getWidth() / 5, width = BaseCanvas.screenWidth - x - 5;
        // 182 kcal of rice against 50 (an hour of heavy work), 300 (six hours) and 182 (two hours
        // of light work, ten minutes of swimming and ten of daily dozen): more, less, the same
        int[][] consumption = { { SELECT, RIGHT, SELECT }, { SELECT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, SELECT },
                { SELECT, DOWN, DOWN, RIGHT, RIGHT, SELECT, RIGHT, SELECT, DOWN, DOWN, RIGHT, DOWN, DOWN, DOWN, RIGHT, SELECT } };
        int[] consumed = { 50, 300, 182 };
        openFromMenu(1);
        // The third entry opens Balance, which goes from consumption through intake to the advice.
        press(DOWN, DOWN, SELECT);
        for (int advice = 0; advice < 3; advice++) {
            assertEquals(8, this.screen.screenState);
            assertTrue(this.screen.balanceMode);
            press(consumption[advice]);
            press(LEFT_SOFT);
            assertEquals(10, this.screen.screenState);
            assertEquals(consumed[advice], this.screen.consumeTotal);
            // In balance mode this leads on to the intake form (state 9) instead of back.
            press(LEFT_SOFT);
            assertEquals(9, this.screen.screenState);
            press(SELECT, RIGHT, SELECT, LEFT_SOFT);
            assertEquals(182, this.screen.intakeTotal);
            press(LEFT_SOFT);
            assertEquals(11, this.screen.screenState);
            // the text shown is the one that the screen draws for that advice
            synchronized (this.canvas) {
                int[] shown = pixels(x, 9, width, 100);
                // The box is cleared before the redraw so that only the text is compared. This
                // relies on the shown background in that box being the same plain colour.
                this.canvas.offscreenGraphics.setColor(16777215);
                this.canvas.offscreenGraphics.fillRect(x, 9, width, 100);
                this.screen.drawTextBlock(this.screen.adviceStrings[advice], x, 9, width);
                assertArrayEquals(pixels(x, 9, width, 100), shown);
            }
            // back on the calorie menu, Balance is still selected
            press(RIGHT_SOFT);
            assertEquals(2, this.screen.screenState);
            press(SELECT);
        }
    }

    @Test
    public void quitEndsTheMidlet() {
        press(RIGHT_SOFT);
        // After notifyDestroyed the emulator no longer reports this MIDlet as current.
        assertNotSame(this.midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(this.canvas.running);
    }

    /** Holds DOWN for two frames: the help text moves while the key is held, and only then. */
    int[] scrollHelpDown() {
        int[] top = scrollBox();
        this.canvas.keyPressed(DOWN);
        // Two frames while DOWN is held: the text must move.
        frame();
        frame();
        this.canvas.keyReleased(DOWN);
        int[] scrolled = scrollBox();
        // One more frame after release: the text must stay put.
        frame();
        assertFalse(Arrays.equals(top, scrolled));
        assertArrayEquals(scrolled, scrollBox());
        return scrolled;
    }

    @Test
    public void helpScrollsAndReturnsToTheMenu() {
        openFromMenu(2);
        assertEquals(16, this.screen.screenState);
        // One file holds both languages; entry 0 is Chinese and entry 1 English.
        assertText(this.screen.readResourceString(LanguageConfig.isChinese ? 0 : 1, "/helpinfo.png"), this.screen.helpText);
        scrollHelpDown();
        press(RIGHT_SOFT);
        assertOnMenu();
    }

    @Test
    public void helpGuiderShowsTheStartMenuPage() {
        openFromMenu(3);
        assertEquals(18, this.screen.screenState);
        assertText(this.screen.readResourceString(LanguageConfig.isChinese ? 0 : 4, "/HelpGuiderInfo.png"), this.screen.helpGuiderText);
        press(RIGHT_SOFT);
        assertOnMenu();
    }

    /** '*' opens the guider page for the screen and the right soft key returns to it. */
    void assertGuider(int page, int state) {
        press(STAR);
        // An extra frame lets the guider page lay out its text before it is read.
        frame();
        assertEquals(18, this.screen.screenState);
        // Chinese pages are entries 0 to 3 and English ones are the same page plus 4. Page 2 is
        // entry 2 in Chinese and entry 6 in English.
        assertText(this.screen.readResourceString(LanguageConfig.isChinese ? page : page + 4, "/HelpGuiderInfo.png"), this.screen.helpGuiderText);
        press(RIGHT_SOFT);
        frame();
        assertEquals(state, this.screen.screenState);
    }

    @Test
    public void starOpensTheGuiderPageOfTheScreen() {
        openFromMenu(0);
        assertGuider(2, 1);
        press(RIGHT_SOFT);
        openFromMenu(1);
        press(SELECT);
        assertGuider(3, 8);
        press(LEFT_SOFT);
        assertGuider(3, 10);
        // Back out from the result, the form and the calorie menu to the start menu.
        press(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
        openFromMenu(2);
        int[] scrolled = scrollHelpDown();
        assertGuider(1, 16);
        // Visiting the guider leaves the help text's scroll position as it was.
        assertArrayEquals(scrolled, scrollBox());
    }

    @Test
    public void moreInfoShowsFiveDifferentTips() {
        String[] files = LanguageConfig.isChinese ? new String[] { "/MoreInfoConsumeCN.png", "/MoreInfoIngestCN.png" } : new String[] { "/MoreInfoConsumeEN.png", "/MoreInfoIngestEN.png" };
        openFromMenu(1);
        for (int kind = 0; kind < 2; kind++) {
            // SELECT opens the form and the first LEFT_SOFT shows the total. The second opens the
            // tips, state 23.
            press(SELECT, LEFT_SOFT, LEFT_SOFT);
            assertEquals(23, this.screen.screenState);
            for (int i = 0; i < 5; i++) {
                // Each tip is the entry of the file at its index in tipIndexes. The loop below
                // checks that no two of the five tips match.
                assertText(this.screen.readResourceString(this.screen.tipIndexes[i], files[kind]), this.screen.dailyTipTexts[i]);
                for (int j = 0; j < i; j++) {
                    assertNotEquals(this.screen.dailyTipTexts[j], this.screen.dailyTipTexts[i]);
                }
            }
            // Five presses end on the last tip, index 4, which is replaced below.
            press(LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT);
            assertEquals(4, this.screen.tipCursor);
            // a break mark in a tip ends its line and is drawn as a space
            this.screen.dailyTipTexts[4] = "Eat|slowly";
            // Without this flag the changed text is not laid out again on the next frame.
            this.screen.needsRefresh = true;
            frame();
            synchronized (this.canvas) {
                int[] shown = scrollBox();
                this.canvas.offscreenGraphics.setColor(16777215);
                this.canvas.offscreenGraphics.fillRect(1, 20, 116, 90);
                this.screen.drawScrollText(1, 20, "Eat slowly");
                assertArrayEquals(scrollBox(), shown);
            }
            press(RIGHT_SOFT);
            assertEquals(2, this.screen.screenState);
            // Moves the calorie menu from Consume to Ingest for the second pass.
            press(DOWN);
        }
    }
}
