/*
 * A snake game on a 28 by 16 cell grid, drawn inside a computer screen window. keyPressed only
 * queues a direction and tick applies it, so the snake moves one cell every few ticks and only
 * while it is the open app. The body deque keeps the head first, so each step adds a new head and
 * drops the tail unless food was eaten. The best score is read from the screen's file store on
 * every render and saved when a game ends above it.
 */
package com.obvoria.client.apps;

import com.obvoria.client.screen.ComputerScreen;

import java.util.ArrayDeque;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;

/** Snake. The high score is kept in the ".snake_best" file. */
public class SnakeApp extends App {

    /**
     * Grid size in cells; valid coordinates are 0 to GW-1 and 0 to GH-1.
     */
    private static final int GW = 28, GH = 16;

    /**
     * Each element is an {x, y} cell, head first and tail last.
     */
    private final ArrayDeque<int[]> body = new ArrayDeque<>();
    private final Random random = new Random();
    /**
     * Direction used by the last step; keyPressed checks turns against it, so two quick presses
     * between steps cannot queue a reversal.
     */
    private int dx = 1, dy = 0;
    private int nextDx = 1, nextDy = 0;
    private int foodX, foodY;
    private int score;
    private boolean alive;
    private boolean started;
    /**
     * Ticks counted since the last step.
     */
    private int timer;

    public SnakeApp(ComputerScreen os) {
        super(os);
        reset();
    }

    @Override
    public String title() {
        return "Snake";
    }

    @Override
    public void drawIcon(GuiGraphicsExtractor g, int ix, int iy) {
        g.fill(ix + 2, iy + 10, ix + 12, iy + 12, 0xFF5BD25B);
        g.fill(ix + 10, iy + 4, ix + 12, iy + 12, 0xFF5BD25B);
        g.fill(ix + 10, iy + 4, ix + 14, iy + 6, 0xFF7CFF7C);      // head
        g.fill(ix + 3, iy + 4, ix + 5, iy + 6, 0xFFE0302F);        // food
    }

    /**
     * Adds x = 4 to 7 at the front, so the head ends at (7, 8) facing right with the tail at (4,
     * 8).
     */
    private void reset() {
        body.clear();
        for (int i = 0; i < 4; i++) {
            body.addFirst(new int[]{4 + i, 8});
        }
        dx = 1;
        dy = 0;
        nextDx = 1;
        nextDy = 0;
        score = 0;
        alive = true;
        placeFood();
    }

    /**
     * Picks random cells until one is not covered by the body.
     */
    private void placeFood() {
        do {
            foodX = random.nextInt(GW);
            foodY = random.nextInt(GH);
        } while (occupied(foodX, foodY));
    }

    private boolean occupied(int x, int y) {
        for (int[] p : body) {
            if (p[0] == x && p[1] == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing file counts as "0", and unparsable text also gives 0.
     */
    private int best() {
        try {
            return Integer.parseInt(os.files().getOrDefault(".snake_best", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void tick() {
        if (os.openAppNow() != this || !started || !alive) {
            return;
        }
        // Ticks per step: score 0 gives 5, score 10 gives 3, and from score 15 on it stays at 2.
        int speed = Math.max(2, 5 - score / 5);   // gets faster as you score
        if (++timer < speed) {
            return;
        }
        timer = 0;
        dx = nextDx;
        dy = nextDy;
        int[] head = body.peekFirst();
        int nx = head[0] + dx;
        int ny = head[1] + dy;
        // The body is checked before the tail is removed, so moving into the cell the tail is
        // leaving also ends the game.
        if (nx < 0 || ny < 0 || nx >= GW || ny >= GH || occupied(nx, ny)) {
            alive = false;
            if (score > best()) {
                os.saveFile(".snake_best", String.valueOf(score));
            }
            return;
        }
        // On food the tail is kept, so the snake grows by one cell.
        body.addFirst(new int[]{nx, ny});
        if (nx == foodX && ny == foodY) {
            score++;
            placeFood();
        } else {
            body.removeLast();
        }
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        ComputerScreen.Theme t = os.theme();
        // Largest whole cell size that fits both ways, at least 3 pixels; a 300 by 200 window
        // gives min(292/28, 182/16) = min(10, 11) = 10.
        int c = Math.max(3, Math.min((w - 8) / GW, (h - 18) / GH));
        int ox = x + (w - GW * c) / 2;
        int oy = y + 14;
        g.text(font(), "Score " + score + "   Best " + Math.max(best(), score), x + 4, y + 3, t.text(), false);
        g.fill(ox, oy, ox + GW * c, oy + GH * c, 0xFF0B1A10);
        g.outline(ox - 1, oy - 1, GW * c + 2, GH * c + 2, t.accentDim());
        g.fill(ox + foodX * c + 1, oy + foodY * c + 1, ox + foodX * c + c - 1, oy + foodY * c + c - 1,
                0xFFE0302F);
        boolean first = true;
        for (int[] p : body) {
            // Cells are drawn one pixel short to leave grid gaps, and only the first (the head)
            // gets the lighter colour.
            g.fill(ox + p[0] * c, oy + p[1] * c, ox + p[0] * c + c - 1, oy + p[1] * c + c - 1,
                    first ? 0xFF9CFF9C : 0xFF4FC74F);
            first = false;
        }
        String msg = !started ? "Press SPACE to play  (arrows / WASD)" : (!alive ? "Game over! SPACE to try again" : null);
        if (msg != null) {
            int mw = font().width(msg) + 10;
            int mx = x + (w - mw) / 2;
            int my = oy + GH * c / 2 - 7;
            g.fill(mx, my, mx + mw, my + 14, 0xE0000000);
            g.text(font(), msg, mx + 5, my + 3, t.accent(), false);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        int k = e.key();
        // Space restarts only before the first game or after death; during play it is consumed and
        // does nothing.
        if (k == GLFW.GLFW_KEY_SPACE) {                       // start / restart
            if (!started || !alive) {
                reset();
                started = true;
            }
            return true;
        }
        // A turn is accepted only if it is at right angles to the last applied direction.
        if ((k == GLFW.GLFW_KEY_UP || k == GLFW.GLFW_KEY_W) && dy == 0) {
            nextDx = 0;
            nextDy = -1;
        } else if ((k == GLFW.GLFW_KEY_DOWN || k == GLFW.GLFW_KEY_S) && dy == 0) {
            nextDx = 0;
            nextDy = 1;
        } else if ((k == GLFW.GLFW_KEY_LEFT || k == GLFW.GLFW_KEY_A) && dx == 0) {
            nextDx = -1;
            nextDy = 0;
        } else if ((k == GLFW.GLFW_KEY_RIGHT || k == GLFW.GLFW_KEY_D) && dx == 0) {
            nextDx = 1;
            nextDy = 0;
        } else {
            // Other keys are not consumed, so the window can handle them.
            return false;
        }
        return true;
    }
}
