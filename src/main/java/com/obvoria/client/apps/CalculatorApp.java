/*
 * Keypad calculator app. A 5x4 key grid and typed characters build an expression of up to 40
 * characters. Pressing = hands it to Expr.eval with a small function table and shows the formatted
 * value or "Error". render and mouseClicked compute the grid with the same arithmetic, so the hit
 * tests match the drawn keys.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;
import com.obvoria.shell.Expr;

import java.util.HashMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

public class CalculatorApp extends App {
    /**
     * Rows of key labels. render and mouseClicked assume that every row has exactly four entries.
     */
    private static final String[][] KEYS = {
        {"C", "(", ")", "/"},
        {"7", "8", "9", "*"},
        {"4", "5", "6", "-"},
        {"1", "2", "3", "+"},
        {"0", ".", "^", "="}};
    private String expr = "";
    private String result = "0";

    public CalculatorApp(ComputerScreen os) { super(os); }

    @Override public String title() { return "Calc"; }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 3, iy + 1, ix + 13, iy + 15, 0xFF3A3F48);
        g.fill(ix + 4, iy + 2, ix + 12, iy + 5, 0xFF9CFFB0);
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) {
            g.fill(ix + 4 + c * 3, iy + 7 + r * 3, ix + 6 + c * 3, iy + 9 + r * 3, 0xFFDDE3EA);
        }
    }

    /**
     * Key width is capped at 36 and otherwise fills the width less 16 pixels, e.g. w = 120 gives
     * 104 / 4 = 26.
     */
    private int keyW() { return Math.min(36, (w - 16) / 4); }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        int kw = keyW();
        int kh = 16;
        int pw = kw * 4 + 12;
        int px = x + (w - pw) / 2;
        int py = y + 4;
        g.fill(px, py, px + pw, py + 30, 0xFF0B1A10);
        g.outline(px, py, pw, 30, t.accentDim());
        g.text(font(), expr.isEmpty() ? " " : expr, px + 4, py + 4, 0x90FFFFFF, false);
        g.text(font(), result, px + pw - 4 - font().width(result), py + 18, t.accent(), false);
        for (int r = 0; r < KEYS.length; r++) for (int c = 0; c < 4; c++) {
            int bx = px + 2 + c * (kw + 2);
            int by = py + 34 + r * (kh + 2);
            button(g, bx, by, kw, kh, KEYS[r][c], mouseX, mouseY);
        }
        g.text(font(), "Type maths too. Try: sqrt(2) * 10", px, py + 34 + 5 * (kh + 2) + 2, 0x70FFFFFF, false);
    }

    private void press(String k) {
        switch (k) {
            case "C" -> { expr = ""; result = "0"; }
            case "=" -> {
                try {
                    // A fresh empty variable map is passed on each evaluation, so nothing carries
                    // over between presses. The lambda resolves function calls by name.
                    result = Expr.str(Expr.eval(expr, new HashMap<>(), (name, args) -> switch (name) {
                        case "sqrt" -> Math.sqrt(Expr.num(args.get(0)));
                        case "abs" -> Math.abs(Expr.num(args.get(0)));
                        case "round" -> (double) Math.round(Expr.num(args.get(0)));
                        // sin and cos take degrees and convert them to radians first.
                        case "sin" -> Math.sin(Math.toRadians(Expr.num(args.get(0))));
                        case "cos" -> Math.cos(Math.toRadians(Expr.num(args.get(0))));
                        default -> throw new Expr.ExprError("Unknown " + name);
                    }));
                } catch (RuntimeException e) {
                    result = "Error";
                }
            }
            // Any other key appends its label. It is ignored once expr reaches 40 characters.
            default -> { if (expr.length() < 40) expr += k; }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, boolean doubleClick) {
        int kw = keyW();
        int kh = 16;
        int pw = kw * 4 + 12;
        int px = x + (w - pw) / 2;
        int py = y + 4;
        for (int r = 0; r < KEYS.length; r++) for (int c = 0; c < 4; c++) {
            // The click is consumed even when it hits no key.
            if (inside(mx, my, px + 2 + c * (kw + 2), py + 34 + r * (kh + 2), kw, kh)) press(KEYS[r][c]);
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        String s = e.codepointAsString();
        // A typed = is not in the allowed set, so it evaluates the expression instead of being
        // appended. Letters are allowed so that function names can be typed.
        if ("0123456789.+-*/()^%abcdefghijklmnopqrstuvwxyz".contains(s.toLowerCase()) && expr.length() < 40) expr += s;
        if (s.equals("=")) press("=");
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // Enter evaluates, Backspace deletes the last character, and Delete clears. Any other key,
        // or Backspace on an empty expr, returns false and stays unhandled.
        if (e.key() == GLFW.GLFW_KEY_ENTER) press("=");
        else if (e.key() == GLFW.GLFW_KEY_BACKSPACE && !expr.isEmpty()) expr = expr.substring(0, expr.length() - 1);
        else if (e.key() == GLFW.GLFW_KEY_DELETE) press("C");
        else return false;
        return true;
    }
}
