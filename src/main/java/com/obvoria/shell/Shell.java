/*
 * Interprets terminal command lines for a computer block and supplies the functions that
 * expressions can call. execute trims the line, splits it on whitespace, lowercases the first word
 * and switches on it to run file, program, redstone, world, sound and wireless actions against the
 * ComputerBlockEntity, reporting through c.print. A non-null script means the line came from a
 * running program: several confirmation messages are then skipped, run is refused, and both stop
 * and expression errors end that script. functions and interpolate let program lines and calc read
 * world state, files and variables through Expr.
 */
package com.obvoria.shell;

import com.obvoria.block.ComputerBlockEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The command interpreter used by the computer's terminal.
 */
public final class Shell {

    private Shell() {}

    /**
     * Printed as one multi-line string by help and ?; it is plain text, so entries here do not
     * control which commands execute accepts.
     */
    public static final String HELP = String.join("\n",
            "--- Files ---",
            "ls [folder]          list files",
            "cat < file>           show a file",
            "write < file> <text>  create/replace a file      append < file> <text>",
            "rm < file>   mv <a> <b>   cp <a> <b>   edit < file> (opens Notepad)",
            "--- Programs (BlockScript) ---",
            "run <program>        start a program (see the programs/ folder)",
            "stop                 stop the running program    ps   what's running",
            "--- Redstone & world ---",
            "redstone <side> <on|off|0-15>   sides: front back left right top bottom",
            "input [side]         read redstone coming in",
            "scan                 what blocks are around me",
            "players [range]      who is nearby    weather    time",
            "play <instrument> <0-24>   note sounds (harp bell flute chime guitar bit...)",
            "say <message>        message nearby players in chat",
            "--- Wireless ---",
            "listen <channel>|off   send <channel> <message>   inbox",
            "--- Other ---",
            "calc <maths>   echo <text>   date   label [name]   clear   reboot   about",
            "Apps: notepad, paint, snake, calc, clock, files, settings (or use the desktop)"
    );

    // -------------------------- expression functions ------------------------

    /** Functions available inside ${} and calc. */
    public static Expr.Functions functions(ComputerBlockEntity c, ServerLevel level) {
        // Numeric results are returned as Double and text as String; conditions become 1.0 or 0.0
        // so they can be used in arithmetic. An unknown name throws ExprError, which execute turns
        // into an "Error:" line.
        return (name, args) -> switch (name) {
            case "input" -> (double) c.getInput(level, sideOrThrow(c, args, 0));
            case "output" -> (double) c.getOutput(sideOrThrow(c, args, 0));
            // Modulo 24000 gives the tick within the current day, e.g. clock 30000 gives 6000.
            case "time" -> (double) (level.getOverworldClockTime() % 24000);
            case "day" -> isDay(level) ? 1.0 : 0.0;
            case "night" -> isDay(level) ? 0.0 : 1.0;
            case "raining" -> level.isRaining() ? 1.0 : 0.0;
            case "thundering" -> level.isThundering() ? 1.0 : 0.0;
            // With no argument the radius is 16 blocks; the result is a count of non-spectator
            // players.
            case "players" -> (double) nearbyPlayers(c, level,
                    args.isEmpty() ? 16 : Expr.num(args.get(0))).size();
            // Returns 1..n inclusive; n below 1 is raised to 1 so nextInt never gets zero or a
            // negative bound, e.g. random(0) and random(1) both give 1.
            case "random" -> (double) (1 + level.getRandom().nextInt(
                    Math.max(1, (int) Expr.num(arg(args, 0, "random")))));
            case "message" -> {
                // Takes one message off the inbox, so each call consumes it; an empty inbox yields
                // "".
                String m = c.popMessage();
                yield m == null ? "" : m;
            }
            // Defaults to the front side and returns the neighbour's registry path without
            // namespace.
            case "block" -> blockAt(c, level, args.isEmpty() ? "front" : args.get(0).toString());
            case "len" -> (double) Expr.str(arg(args, 0, "len")).length();
            case "word" -> {
                // Trimmed first so leading spaces don't create an empty word 0; indices start at
                // 0, e.g. word("a b c", 1) is "b", and out-of-range indices give "".
                String[] words = Expr.str(arg(args, 0, "word")).trim().split("\\s+");
                int n = (int) Expr.num(arg(args, 1, "word"));
                yield n >= 0 && n < words.length ? words[n] : "";
            }
            case "str" -> Expr.str(arg(args, 0, "str"));
            case "num" -> Expr.num(arg(args, 0, "num"));
            case "round" -> (double) Math.round(Expr.num(arg(args, 0, "round")));
            case "floor" -> Math.floor(Expr.num(arg(args, 0, "floor")));
            case "sqrt" -> Math.sqrt(Expr.num(arg(args, 0, "sqrt")));
            case "abs" -> Math.abs(Expr.num(arg(args, 0, "abs")));
            case "min" -> Math.min(Expr.num(arg(args, 0, "min")), Expr.num(arg(args, 1, "min")));
            case "max" -> Math.max(Expr.num(arg(args, 0, "max")), Expr.num(arg(args, 1, "max")));
            // Angles are taken in degrees, e.g. sin(90) is 1.
            case "sin" -> Math.sin(Math.toRadians(Expr.num(arg(args, 0, "sin"))));
            case "cos" -> Math.cos(Math.toRadians(Expr.num(arg(args, 0, "cos"))));
            case "file" -> {
                // The path is cleaned the same way as in cat, so both find the same file; a
                // missing file gives "".
                String f = c.files().get(ComputerBlockEntity.cleanPath(Expr.str(arg(args, 0, "file"))));
                yield f == null ? "" : f;
            }
            default -> throw new Expr.ExprError("Unknown function " + name + "()");
        };
    }

    /**
     * Turns a missing argument into a readable ExprError naming the function instead of an index
     * exception.
     */
    private static Object arg(List<Object> args, int i, String fn) {
        if (args.size() <= i) throw new Expr.ExprError(fn + "() needs more values");
        return args.get(i);
    }

    /**
     * The argument is converted to text and resolved through c.side; a name it doesn't know is
     * reported as an error rather than passed on as null.
     */
    private static Direction sideOrThrow(ComputerBlockEntity c, List<Object> args, int i) {
        String s = Expr.str(arg(args, i, "side"));
        Direction d = c.side(s);
        if (d == null) throw new Expr.ExprError("'" + s + "' isn't a side (front back left right top bottom)");
        return d;
    }

    private static boolean isDay(ServerLevel level) {
        // Daytime is ticks below 12300 or above 23850 of each 24000-tick day, e.g. 13000 is night
        // and 23900 is day again.
        long t = level.getOverworldClockTime() % 24000;
        return t < 12300 || t > 23850;
    }

    /**
     * Group 1 captures a ${...} body up to the first closing brace, so braces can't nest; group 2
     * captures a bare $name identifier.
     */
    private static final Pattern VAR =
            Pattern.compile("\\$\\{([^}]*)}|\\$([A-Za-z_][A-Za-z0-9_]*)");

    /** Replaces $name and ${expression} inside a line with current values. */
    public static String interpolate(String line, Map<String, Object> vars, Expr.Functions fns) {
        // Lines without a dollar sign skip regex matching entirely.
        if (line.indexOf('$') < 0) return line;
        Matcher m = VAR.matcher(line);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String rep;
            if (m.group(1) != null) {
                // The embedded expression sees the same variables and functions as the caller; its
                // errors propagate out of interpolate.
                rep = Expr.str(Expr.eval(m.group(1), vars, fns));
            } else {
                Object v = vars.get(m.group(2));
                // An unset $name is left as written, e.g. "$foo" stays "$foo" when foo has no
                // value.
                rep = v == null ? m.group() : Expr.str(v);
            }
            // Replacement strings treat \ and $ as special; escape them so values print literally.
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        // Copies whatever follows the last match.
        m.appendTail(sb);
        return sb.toString();
    }

    // -------------------------------- execute -------------------------------

    public static void execute(ComputerBlockEntity c, ServerLevel level,
                               @Nullable ServerPlayer player, String line, @Nullable Script script) {
        line = line.trim();
        if (line.isEmpty()) return;

        String[] parts = line.split("\\s+");
        String cmd = parts[0].toLowerCase(Locale.ROOT);
        // rest keeps the original spacing after the command word, e.g. "echo  a   b" gives rest "a
        // b", while parts has collapsed whitespace.
        String rest = line.length() > parts[0].length() ? line.substring(parts[0].length()).trim() : "";

        // Only ExprError is caught here; any other exception reaches the caller.
        try {
            switch (cmd) {
                case "help", "?" -> c.print(HELP);
                case "clear", "cls" -> c.clearTerminal();
                case "echo" -> c.print(rest);
                case "about", "ver", "version" -> c.print(
                        "ObvoRia 1.0  -  " + c.files().size() + " files, "
                                + (c.usedStorage() / 1024) + "/64 KB used");
                case "label", "name" -> {
                    if (rest.isEmpty()) c.print("This computer is called: " + c.label());
                    else { c.setLabel(rest); c.print("Renamed to " + rest); }
                }
                case "date" -> c.print(LocalDateTime.now().format(
                        DateTimeFormatter.ofPattern("EEEE d MMMM yyyy, HH:mm:ss")));
                case "time" -> {
                    long t = level.getOverworldClockTime();
                    long dayTime = t % 24000;
                    // Tick 0 of the day is 06:00 and each 1000 ticks is one hour, e.g. dayTime
                    // 18000 gives (18 + 6) % 24 = 0, i.e. midnight.
                    int hours = (int) ((dayTime / 1000 + 6) % 24);
                    // The remaining ticks in the hour are scaled to minutes, e.g. 500 ticks gives
                    // 30.
                    int mins = (int) (dayTime % 1000 * 60 / 1000);
                    c.print(String.format("Day %d, %02d:%02d (%s)",
                            t / 24000 + 1, hours, mins, isDay(level) ? "daytime" : "night"));
                }
                // Ticks are divided by 20, the standard server tick rate, to get whole seconds.
                case "uptime" -> c.print("Running for " + (c.uptimeTicks(level) / 20) + " seconds");

                case "calc", "=" -> c.print(rest + " = "
                        + Expr.str(Expr.eval(rest, script != null ? script.vars() : new HashMap<>(),
                        functions(c, level))));

                case "ls", "dir", "files" -> {
                    // Builds a folder prefix ending in one slash, e.g. "programs" and "programs/"
                    // both give "programs/"; an empty argument lists the root.
                    String prefix = rest.isEmpty() ? "" : ComputerBlockEntity.cleanPath(rest) + (rest.endsWith("/") ? "" : "/");
                    TreeSet<String> shown = new TreeSet<>();
                    for (String f : c.files().keySet()) {
                        if (!f.startsWith(prefix)) continue;
                        String tail = f.substring(prefix.length());
                        int slash = tail.indexOf('/');
                        // Files deeper down collapse into their first folder name with a trailing
                        // slash, e.g. "programs/a.bs" listed from the root shows "programs/"; the
                        // TreeSet sorts and drops duplicates.
                        shown.add(slash >= 0 ? tail.substring(0, slash + 1) : tail);
                    }
                    c.print(shown.isEmpty() ? "(empty)" : String.join("   ", shown));
                }
                case "cat", "type", "show" -> {
                    String f = c.files().get(ComputerBlockEntity.cleanPath(rest));
                    c.print(f == null ? "No such file: " + rest : f);
                }
                case "write", "append" -> {
                    if (parts.length < 2) { c.print("Usage: " + cmd + " < file> <text>"); break; }
                    String path = parts[1];
                    // The search for the file name starts after the command word so it isn't
                    // matched inside it; everything after the name is kept with inner spacing,
                    // e.g. "write n.txt hello  world" stores "hello  world".
                    String text = line.substring(line.indexOf(parts[1], parts[0].length()) + parts[1].length()).trim();
                    String old = c.files().getOrDefault(ComputerBlockEntity.cleanPath(path), "");
                    String err = c.writeFile(path,
                            cmd.equals("append") && !old.isEmpty() ? old + "\n" + text : text);
                    // writeFile returns an error message or null; the success message is shown
                    // only when typed by hand.
                    if (err != null) c.print(err);
                    else if (script == null) c.print("Saved " + ComputerBlockEntity.cleanPath(path));
                }
                case "rm", "del", "delete" -> c.print(c.deleteFile(rest)
                        ? "Deleted " + rest : "No such file: " + rest);
                case "mv", "cp", "rename", "copy" -> {
                    if (parts.length < 3) { c.print("Usage: " + cmd + " <from> <to>"); break; }
                    String src = c.files().get(ComputerBlockEntity.cleanPath(parts[1]));
                    if (src == null) { c.print("No such file: " + parts[1]); break; }
                    // The copy is written before anything is removed, so a failed write leaves the
                    // source in place.
                    String err = c.writeFile(parts[2], src);
                    if (err != null) c.print(err);
                    else {
                        // Only mv and rename delete the source, and not when both names are the
                        // same file; cp and copy keep both.
                        if ((cmd.equals("mv") || cmd.equals("rename"))
                                && !ComputerBlockEntity.cleanPath(parts[1]).equals(ComputerBlockEntity.cleanPath(parts[2])))
                            c.deleteFile(parts[1]);
                        c.print("Done");
                    }
                }

                case "run", "start" -> {
                    // Program lookup happens first, so an unknown name is reported even from
                    // inside a program.
                    String file = findProgram(c, rest);
                    if (file == null) c.print("No program called '" + rest + "'. Try: ls programs");
                    else if (script != null) c.print("A program can't start another program");
                    else if (c.startScript(file, level)) c.print("Running " + file + "  (type 'stop' to end it)");
                }
                case "stop", "kill" -> {
                    // Inside a program, stop ends that program itself instead of going through the
                    // computer's running-script slot.
                    if (script != null) script.stop();
                    else c.print(c.stopScript() ? "Stopped" : "Nothing is running");
                }
                case "ps" -> c.print(c.runningScript() == null ? "Nothing is running" : "Running: " + c.runningScript());
                case "reboot", "restart" -> {
                    c.stopScript();
                    c.clearTerminal();
                    c.print("ObvoRia 1.0 rebooted.");
                    // After a reboot, startup.bs is launched automatically when it exists.
                    if (c.files().containsKey("startup.bs")) c.startScript("startup.bs", level);
                }

                case "redstone", "rs", "output" -> {
                    // With fewer than three words the command only reports every side's current
                    // output.
                    if (parts.length < 3) {
                        StringBuilder sb = new StringBuilder("Outputs: ");
                        for (String s : ComputerBlockEntity.SIDES)
                            sb.append(s).append('=').append(c.getOutput(c.side(s))).append("  ");
                        c.print(sb.toString().trim());
                        break;
                    }
                    List<Direction> dirs = new ArrayList<>();
                    // "all" sets the same power on every side in SIDES.
                    if (parts[1].equalsIgnoreCase("all")) {
                        for (String s : ComputerBlockEntity.SIDES) dirs.add(c.side(s));
                    } else {
                        Direction d = c.side(parts[1]);
                        if (d == null) { c.print("'" + parts[1] + "' isn't a side. Use front back left right top bottom or all"); break; }
                        dirs.add(d);
                    }
                    // on/true/yes map to 15 and off/false/no to 0; any other word goes through
                    // Expr.num and is truncated to an int.
                    int power = switch (parts[2].toLowerCase()) {
                        case "on", "true", "yes" -> 15;
                        case "off", "false", "no" -> 0;
                        default -> (int) Expr.num(parts[2]);
                    };
                    for (Direction d : dirs) c.setOutput(level, d, power);
                    if (script == null)
                        c.print("Redstone " + parts[1] + " = " + Math.max(0, Math.min(15, power)));
                }
                case "input" -> {
                    if (rest.isEmpty()) {
                        StringBuilder sb = new StringBuilder("Inputs: ");
                        for (String s : ComputerBlockEntity.SIDES)
                            sb.append(s).append('=').append(c.getInput(level, c.side(s))).append("  ");
                        c.print(sb.toString().trim());
                    } else {
                        Direction d = c.side(rest);
                        c.print(d == null ? "Unknown side " + rest : rest + " = " + c.getInput(level, d));
                    }
                }
                case "scan" -> {
                    StringBuilder sb = new StringBuilder();
                    for (String s : ComputerBlockEntity.SIDES)
                        sb.append(String.format("%-7s %s%n", s, blockAt(c, level, s)));
                    c.print(sb.toString().stripTrailing());
                }
                case "players", "who" -> {
                    // Default radius is 16 blocks; the "Nobody" message shows the radius truncated
                    // to an int.
                    double r = rest.isEmpty() ? 16 : Expr.num(rest);
                    List<ServerPlayer> ps = nearbyPlayers(c, level, r);
                    if (ps.isEmpty()) c.print("Nobody within " + (int) r + " blocks");
                    for (ServerPlayer p : ps)
                        c.print(String.format("%s  (%.0f blocks away)", p.getName().getString(),
                                Math.sqrt(p.distanceToSqr(Vec3.atCenterOf(c.getBlockPos())))));
                }
                case "weather" -> c.print(level.isThundering() ? "Thunderstorm" : level.isRaining() ? "Raining" : "Clear skies");

                case "play", "note", "beep" -> {
                    String inst = parts.length > 1 ? parts[1] : "pling";
                    int note = parts.length > 2 ? (int) Expr.num(parts[2]) : 12;
                    // beep always uses pling and takes its note from the first argument, default
                    // 18; play defaults to pling at note 12.
                    if (cmd.equals("beep")) { inst = "pling"; note = parts.length > 1 ? (int) Expr.num(parts[1]) : 18; }
                    NoteBlockInstrument instrument = instrument(inst);
                    if (instrument == null) {
                        c.print("Instruments: harp bass bell flute chime guitar xylophone pling bit banjo didgeridoo cow_bell snare hat basedrum iron_xylophone");
                        break;
                    }
                    // Notes are clamped to 0..24 and pitch is 2^((note-12)/12), one semitone per
                    // step: note 12 gives 1.0, 0 gives 0.5, 24 gives 2.0.
                    note = Math.max(0, Math.min(24, note));
                    float pitch = (float) Math.pow(2.0, (note - 12) / 12.0);
                    BlockPos p = c.getBlockPos();
                    level.playSound(null, p, instrument.getSoundEvent().value(), SoundSource.RECORDS, 3f, pitch);
                    // With a count of 0 the offsets are used as a direction instead of a spread;
                    // note/24 in x is the same value vanilla note blocks pass, so the particle
                    // colour follows the pitch.
                    level.sendParticles(ParticleTypes.NOTE,
                            p.getX() + 0.5, p.getY() + 1.2, p.getZ() + 0.5, 0, note / 24.0, 0, 0, 1);
                }
                case "say", "broadcast" -> {
                    Component msg = Component.literal("[" + c.label() + "] " + rest);
                    // Reaches non-spectator players within 48 blocks, prefixed with the computer's
                    // label.
                    for (ServerPlayer p : nearbyPlayers(c, level, 48)) p.sendSystemMessage(msg);
                    if (script == null) c.print("Said: " + rest);
                }

                case "listen" -> {
                    // A negative channel means not listening, which is why off sets -1.
                    if (rest.isEmpty()) c.print(c.channel() < 0 ? "Not listening. Use: listen <channel>"
                            : "Listening on channel " + c.channel());
                    else if (rest.equalsIgnoreCase("off")) { c.setChannel(level, -1); c.print("Stopped listening"); }
                    else {
                        // The channel goes through Expr.num and is truncated, e.g. "3.7" listens
                        // on 3.
                        int ch = (int) Expr.num(rest);
                        c.setChannel(level, ch);
                        if (script == null) c.print("Listening on channel " + ch);
                    }
                }
                case "send", "transmit" -> {
                    if (parts.length < 3) { c.print("Usage: send <channel> <message>"); break; }
                    int ch = (int) Expr.num(parts[1]);
                    // The message is taken after the channel word in the same way as write takes
                    // its text.
                    String msg = line.substring(line.indexOf(parts[1], parts[0].length()) + parts[1].length()).trim();
                    int n = Wireless.send(level, c.getBlockPos(), ch, c.label(), msg);
                    if (script == null) c.print("Sent to " + n + " computer" + (n == 1 ? "" : "s") + " on channel " + ch);
                }
                case "inbox" -> {
                    String m;
                    int n = 0;
                    // Drains the whole inbox, printing each message indented, and counts them to
                    // detect an empty inbox.
                    while ((m = c.popMessage()) != null) { c.print("  " + m); n++; }
                    if (n == 0) c.print("No new messages");
                }

                // GUI apps opened from the desktop
                case "edit", "notepad", "paint", "snake", "clock", "settings" ->
                        c.print("Open " + cmd + " from the desktop or type it in the Terminal app");

                default -> c.print("Unknown command '" + cmd + "'. Type 'help'.");
            }
        } catch (Expr.ExprError e) {
            // The error is printed in every case, and a program that hit it is stopped.
            c.print("Error: " + e.getMessage());
            if (script != null) script.stop();
        }
    }

    /** run <name>: name, name.bs, programs/name or programs/name.bs */
    private static @Nullable String findProgram(ComputerBlockEntity c, String name) {
        // Candidates are tried in order and the first existing one wins, e.g. "run blink" prefers
        // "blink", then "blink.bs", "programs/blink", "programs/blink.bs".
        name = ComputerBlockEntity.cleanPath(name);
        for (String candidate : new String[] { name, name + ".bs", "programs/" + name,
                "programs/" + name + ".bs" }) {
            if (c.files().containsKey(candidate)) return candidate;
        }
        return null;
    }

    private static List<ServerPlayer> nearbyPlayers(ComputerBlockEntity c, ServerLevel level, double range) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            // Compares squared distance with range squared so no square root is needed; spectators
            // are never counted.
            if (!p.isSpectator() && p.distanceToSqr(Vec3.atCenterOf(c.getBlockPos())) <= range * range)
                out.add(p);
        }
        return out;
    }

    private static String blockAt(ComputerBlockEntity c, ServerLevel level, String side) {
        Direction d = c.side(side);
        if (d == null) throw new Expr.ExprError("'" + side + "' isn't a side");
        // Looks at the adjacent block on that side and returns its registry path without
        // namespace.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(c.getBlockPos().relative(d)).getBlock()).getPath();
    }

    private static @Nullable NoteBlockInstrument instrument(String name) {
        for (NoteBlockInstrument i : NoteBlockInstrument.values()) {
            // Names match case-insensitively, and non-tunable instruments are skipped, so their
            // names also return null.
            if (i.getSerializedName().equalsIgnoreCase(name) && i.isTunable()) return i;
        }
        return null;
    }
}
