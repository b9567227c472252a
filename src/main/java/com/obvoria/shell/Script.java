/*
 * Compiles script source into a flat list of steps in which each block opener and closer carries a
 * jump index, then interprets that list a slice at a time. compile resolves every jump in one pass
 * using a stack of open blocks and a stack of pending breaks, so the runtime never searches. tick
 * runs from pc until its budget runs out, a wait sets a wake tick, a while pass ends, the script
 * finishes, or an expression error is printed. pc, vars, repeat counters and wakeTick persist
 * between calls, and once done is set, tick does nothing further.
 */
package com.obvoria.shell;

import com.obvoria.block.ComputerBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * A parsed, resumable script. The computer advances a script by up to a fixed number of
 * statements per tick, pauses it on {@code wait N}, and yields at the end of each while-loop pass.
 *
 * <p>Language:</p>
 * <pre>
 *   set x = 5            set x = x + 1         $x or bare x reads a variable
 *   print "hello " + x
 *   if x &gt; 10            end                   else   (no elseif)
 *   while farm_ready()   ... end               loop ... end        (loop = while 1)
 *   repeat 4             ... end            break
 *   wait 0.5             wait 2                -- seconds, fractional ok
 *   stop                 # comments
 *   anything else runs as a shell command:  name arg "quoted arg"
 * </pre>
 */
public final class Script {
    /**
     * Checked and thrown only by compile for structural problems. Errors at run time are
     * ExprErrors, which are printed to the computer instead.
     */
    public static class ScriptError extends Exception {
        public ScriptError(String msg) {
            super(msg);
        }
    }

    /** Statements executed per tick before yielding. */
    private static final int STEPS_PER_TICK = 200;

    /**
     * NOP marks the end of an if or else so that it has a step for jumps to land after.
     */
    private enum Op {
        CMD, SET, PRINT, IF, ELSE, WHILE, END_WHILE, REPEAT, END_REPEAT, WAIT, BREAK, STOP, NOP
    }

    /**
     * text holds the main operand (expression, command line, or the variable name for SET), and
     * value is used only by SET. jump is a one-element array so the target can be filled in after
     * the immutable record is built. END_WHILE and END_REPEAT hold their loop's opening index.
     */
    private record Step(Op op, String text, String value, int line, int[] jump) {
    }

    private final List<Step> steps;
    private final String name;
    /**
     * Persists across ticks and is returned live by vars().
     */
    private final Map<String, Object> vars = new HashMap<>();
    /**
     * Passes left per REPEAT step index. The entry is removed on loop exit, normal or by break, so
     * entering the loop again re-evaluates the count.
     */
    private final Map<Integer, Integer> repeatLeft = new HashMap<>();
    private int pc;
    /**
     * -1 lies below any game time, so a fresh script runs immediately.
     */
    private long wakeTick = -1;
    private boolean done;

    private Script(List<Step> steps, String name) {
        this.steps = steps;
        this.name = name;
    }

    public boolean isDone() {
        return done;
    }

    public Map<String, Object> vars() {
        return vars;
    }

    // ---- compiler ----

    public static Script compile(String src, String name) throws ScriptError {
        List<Step> out = new ArrayList<>();
        ArrayDeque<Integer> blocks = new ArrayDeque<>();           // open if/while/repeat indices
        ArrayDeque<List<Integer>> breaks = new ArrayDeque<>();     // break steps per open loop

        // A trailing "\r" on each line is removed by the trim below.
        String[] lines = src.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int lineNo = i + 1;
            String line = lines[i].trim();
            // Strip trailing comments (not when a quote comes before the '#').
            int hash = line.indexOf('#');
            // A "#" is ignored only when a double quote appears before it, so in print "a#b" the
            // hash stays. set x = 1 # note becomes set x = 1.
            if (hash >= 0 && !line.substring(0, hash).contains("\"")) line = line.substring(0, hash).trim();
            if (line.isEmpty()) continue;

            // "SET x = 1" gives word "set" and rest "x = 1".
            String word = line.split("\\s+", 2)[0].toLowerCase();
            String rest = line.length() > word.length() ? line.substring(word.length()).trim() : "";

            switch (word) {
                case "set", "let" -> {
                    // Splits at the first '='. "$x" is accepted as the name x.
                    int eq = rest.indexOf('=');
                    if (eq < 0) throw new ScriptError("line " + lineNo + ": use  set name = value");
                    String var = rest.substring(0, eq).trim().replace("$", "");
                    if (!var.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                        throw new ScriptError("line " + lineNo + ": bad variable name '" + var + "'");
                    }
                    out.add(new Step(Op.SET, var, rest.substring(eq + 1).trim(), lineNo, new int[1]));
                }
                // A bare print prints an empty line through an empty string literal.
                case "print", "say_screen" -> out.add(new Step(Op.PRINT, rest.isEmpty() ? "\"\"" : rest,
                        "", lineNo, new int[1]));
                case "if" -> {
                    // The index is pushed before the step is added, so it points at this IF.
                    blocks.push(out.size());
                    out.add(new Step(Op.IF, need(rest, lineNo, "if"), "", lineNo, new int[1]));
                }
                case "else" -> {
                    // Only an IF on top of the stack may take an else, which rules out a second
                    // else in the same block.
                    if (blocks.isEmpty() || out.get(blocks.peek()).op() != Op.IF) {
                        throw new ScriptError("line " + lineNo + ": else without if");
                    }
                    // The ELSE replaces the IF on the stack, so the later end patches the ELSE.
                    // The IF's false branch lands just past the ELSE: with IF at 0, one body step
                    // at 1 and ELSE at 2, the IF jumps to 3.
                    int ifIdx = blocks.pop();
                    blocks.push(out.size());
                    out.add(new Step(Op.ELSE, "", "", lineNo, new int[1]));
                    out.get(ifIdx).jump()[0] = out.size();
                }
                case "while", "loop" -> {
                    blocks.push(out.size());
                    breaks.push(new ArrayList<>());
                    // loop is compiled as while with the constant condition "1".
                    out.add(new Step(Op.WHILE, word.equals("loop") ? "1" : need(rest, lineNo, "while"),
                            "", lineNo, new int[1]));
                }
                case "repeat" -> {
                    blocks.push(out.size());
                    breaks.push(new ArrayList<>());
                    out.add(new Step(Op.REPEAT, need(rest, lineNo, "repeat"), "", lineNo, new int[1]));
                }
                case "end" -> {
                    if (blocks.isEmpty()) throw new ScriptError("line " + lineNo + ": 'end' without a block to close");
                    int open = blocks.pop();
                    Step o = out.get(open);
                    switch (o.op()) {
                        case IF, ELSE -> {
                            out.add(new Step(Op.NOP, "", "", lineNo, new int[1]));
                            // The target is the index after the NOP. A false IF with no else, or
                            // an ELSE reached at the end of the then-branch, lands there.
                            o.jump()[0] = out.size();
                        }
                        case WHILE, REPEAT -> {
                            // With WHILE at 0, one body step at 1 and END_WHILE at 2, the
                            // END_WHILE jumps back to 0 and a false test jumps to 3.
                            out.add(new Step(o.op() == Op.WHILE ? Op.END_WHILE : Op.END_REPEAT,
                                    "", "", lineNo, new int[]{open}));
                            o.jump()[0] = out.size();
                            // Every break recorded for this loop is patched to the same exit, the
                            // step after the loop end.
                            for (int b : breaks.pop()) out.get(b).jump()[0] = out.size();
                        }
                        default -> throw new ScriptError("line " + lineNo + ": confusing 'end'");
                    }
                }
                case "break" -> {
                    if (breaks.isEmpty()) throw new ScriptError("line " + lineNo + ": break outside a loop");
                    // The breaks stack holds only loops, so a break inside an if still attaches to
                    // the innermost enclosing loop.
                    breaks.peek().add(out.size());
                    out.add(new Step(Op.BREAK, "", "", lineNo, new int[1]));
                }
                // With no argument, the wait lasts one second.
                case "wait", "sleep" -> out.add(new Step(Op.WAIT, rest.isEmpty() ? "1" : rest,
                        "", lineNo, new int[1]));
                case "stop", "exit" -> out.add(new Step(Op.STOP, "", "", lineNo, new int[1]));
                // The whole line, in its original case, is run later as a shell command.
                default -> out.add(new Step(Op.CMD, line, "", lineNo, new int[1]));
            }
        }
        if (!blocks.isEmpty()) {
            // Names the innermost block that is still open.
            throw new ScriptError("missing 'end' for the block on line " + out.get(blocks.peek()).line());
        }
        return new Script(out, name);
    }

    private static String need(String rest, int line, String what) throws ScriptError {
        if (rest.isEmpty()) {
            throw new ScriptError("line " + line + ": '" + what + "' needs a condition or number");
        }
        return rest;
    }

    // ---- runtime ----

    public void tick(ComputerBlockEntity c, ServerLevel level) {
        if (done) return;
        if (wakeTick > level.getGameTime()) return;

        int budget = STEPS_PER_TICK;
        // The function set is built again on each tick from the current computer and level.
        Expr.Functions fns = Shell.functions(c, level);

        while (budget-- > 0) {
            // Running past the last step is a normal finish.
            if (pc >= steps.size()) {
                done = true;
                return;
            }
            Step s = steps.get(pc);
            try {
                switch (s.op()) {
                    case CMD -> {
                        // pc moves first, so the step is not run again on a later tick, whatever
                        // the command does to this script, which is passed to it.
                        pc++;
                        Shell.execute(c, level, null, Shell.interpolate(s.text(), vars, fns), this);
                        // The command may have stopped this script.
                        if (done) return;
                    }
                    case SET -> {
                        // Stores whatever the expression yields, Double or String.
                        vars.put(s.text(), Expr.eval(s.value(), vars, fns));
                        pc++;
                    }
                    case PRINT -> {
                        c.print(Expr.str(Expr.eval(s.text(), vars, fns)));
                        pc++;
                    }
                    case IF -> pc = Expr.truthy(Expr.eval(s.text(), vars, fns)) ? pc + 1 : s.jump()[0];
                    // An ELSE is reached only by finishing the then-branch, so it skips the else
                    // body.
                    case ELSE -> pc = s.jump()[0];
                    // A BREAK jumps past its loop's end, whose step holds the loop's opening index;
                    // a repeat's count is dropped there so its next entry counts afresh.
                    case BREAK -> {
                        repeatLeft.remove(steps.get(s.jump()[0] - 1).jump()[0]);
                        pc = s.jump()[0];
                    }
                    case WHILE -> pc = Expr.truthy(Expr.eval(s.text(), vars, fns)) ? pc + 1 : s.jump()[0];
                    case END_WHILE -> {
                        // Jump back to the test and yield until the next tick.
                        pc = s.jump()[0];
                        return;
                    }
                    case REPEAT -> {
                        // The count is evaluated once, on first entry, and truncated to an int.
                        // For repeat 2, the passes store 1 and then 0, and the third visit finds
                        // 0, removes the entry and exits, so the body runs twice.
                        int left = repeatLeft.computeIfAbsent(pc,
                                k -> (int) Expr.num(Expr.eval(s.text(), vars, fns)));
                        if (left <= 0) {
                            repeatLeft.remove(pc);
                            pc = s.jump()[0];
                        } else {
                            repeatLeft.put(pc, left - 1);
                            pc++;
                        }
                    }
                    case END_REPEAT -> pc = s.jump()[0];
                    case WAIT -> {
                        // The 0.05-second floor is one tick. wait 0.5 sleeps 10 ticks, and wait 0
                        // sleeps 1.
                        double secs = Math.max(0.05, Expr.num(Expr.eval(s.text(), vars, fns)));
                        wakeTick = level.getGameTime() + Math.round(secs * 20);
                        pc++;
                        // Returning yields the rest of this tick's budget, and the check at the
                        // top of tick holds the script until the wake time.
                        return;
                    }
                    case STOP -> {
                        done = true;
                        return;
                    }
                    case NOP -> pc++;
                }
            } catch (Expr.ExprError e) {
                c.print("Error in " + name + " line " + s.line() + ": " + e.getMessage());
                done = true;
                return;
            }
        }
        // Budget spent: yield. The program counter carries the resume point.
    }

    /** Stops the script. */
    public void stop() {
        // Takes effect at the next check of done, either at the top of tick or right after a
        // command step.
        done = true;
    }
}
