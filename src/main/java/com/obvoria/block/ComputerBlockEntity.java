/*
 * Holds everything one computer keeps (files, terminal lines, per-side redstone outputs, label,
 * wireless channel and inbox, running script) and saves it with the world. Each server tick boots
 * the computer on its first run, advances the script, then sends at most one sync to players with
 * the screen open. Changes go through markSync, which only sets a flag and marks the entity dirty,
 * so many prints in one tick cost a single send. Loading clears booted, so boot runs again after
 * every load.
 */
package com.obvoria.block;

import com.obvoria.ObvoRia;
import com.obvoria.net.Net;
import com.obvoria.shell.Script;
import com.obvoria.shell.Shell;
import com.obvoria.shell.Wireless;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * All the state of one computer. Saved to disk with the world and kept running (in the background)
 * while nobody is looking at it.
 */
public class ComputerBlockEntity extends BlockEntity {
	public static final int MAX_LINES = 200;
	/** ~64 KB of files per computer. */
	public static final int MAX_STORAGE = 64 * 1024;

	/**
	 * One Gson instance turns files and terminal into JSON for both the network sync and the saved
	 * data.
	 */
	private static final Gson GSON = new Gson();

	/** Virtual file system. Insertion order is kept. */
	private final LinkedHashMap<String, String> files = new LinkedHashMap<>();
	/** The monitor screen contents. */
	private final List<String> terminal = new ArrayList<>();
	/** Redstone power this computer is currently putting out, per side (indexed by Direction 3D data value). */
	private final int[] outputs = new int[6];

	private String label = "";
	/** Wireless channel, or -1 when the radio is off. */
	private int channel = -1;
	/** Incoming wireless messages waiting to be read with message(). */
	private final ArrayDeque<String> inbox = new ArrayDeque<>();

	/** The running program, if any. */
	private @Nullable Script script;
	/**
	 * After loading this holds the saved program name while script is still null, which is how
	 * boot knows what to resume; sync and save report it only while a script exists.
	 */
	private String scriptName = "";

	/** Players who currently have the screen open (they get live updates). */
	private final Set<UUID> viewers = new HashSet<>();
	/**
	 * Set by markSync and cleared by tick just before the single send of that tick.
	 */
	private boolean needsSync;

	private boolean booted;
	/** Game time when this computer powered on (for the uptime readout). */
	private long bootTick;

	public ComputerBlockEntity(BlockPos pos, BlockState state) {
		super(ObvoRia.COMPUTER_BE, pos, state);
	}

	// ---------------------------------------------------------------- ticking

	public static void serverTick(Level level, BlockPos pos, BlockState state, ComputerBlockEntity c) {
		c.tick((ServerLevel) level);
	}

	private void tick(ServerLevel level) {
		if (!booted) boot(level);

		if (script != null) {
			script.tick(this, level);
			// A finished program is dropped here and viewers are told nothing is running; a
			// program that stopped itself (reboot) has already left script null.
			if (script != null && script.isDone()) {
				script = null;
				scriptName = "";
				markSync();
			}
		}

		if (needsSync) {
			needsSync = false;
			syncToViewers(level, false);
		}
	}

	/**
	 * bootTick is reset on every boot, including after a load, so uptime counts from the latest
	 * load. Default files go only into an empty file map, so a computer whose files were all
	 * deleted gets them back on its next boot. A saved program name wins over startup.bs, a name
	 * whose file no longer exists is skipped without an error, and either way startScript compiles
	 * the program afresh.
	 */
	private void boot(ServerLevel level) {
		booted = true;
		bootTick = level.getGameTime();
		if (files.isEmpty()) {
			DefaultFiles.install(files);
			print("ObvoRia 1.0 ready. Type 'help' to see what you can do.");
		}
		if (channel >= 0) Wireless.listen(level, worldPosition, channel);

		// Resume the running program if there was one, else auto-start startup.bs.
		String resume = !scriptName.isEmpty() ? scriptName
				: files.containsKey("startup.bs") ? "startup.bs" : "";
		if (!resume.isEmpty() && files.containsKey(resume)) startScript(resume, level);
		setChanged();
	}

	/** Stops the computer at this position from listening for wireless messages. */
	public static void onRemoved(ServerLevel level, BlockPos pos) {
		Wireless.forget(level, pos);
	}

	// ------------------------------------------------------------ networking

	public void openFor(ServerPlayer player) {
		viewers.add(player.getUUID());
		syncTo(player, true);
	}

	public void closeFor(ServerPlayer player) {
		viewers.remove(player.getUUID());
	}

	private void markSync() {
		needsSync = true;
		setChanged();
	}

	private void syncToViewers(ServerLevel level, boolean open) {
		// removeIf both sends and prunes: a viewer who is offline, in another level or more than 8
		// blocks from the block centre (squared distance over 64; 9 blocks gives 81) is dropped
		// and gets no updates until openFor adds them again.
		viewers.removeIf(id -> {
			ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
			if (p == null || p.level() != level || p.distanceToSqr(Vec3.atCenterOf(worldPosition)) > 64.0) {
				return true; // gone or out of range: stop sending updates
			}
			syncTo(p, open);
			return false;
		});
	}

	private void syncTo(ServerPlayer player, boolean open) {
		Net.sendSync(player, worldPosition, label, GSON.toJson(files), GSON.toJson(terminal),
				script != null ? scriptName : "", channel, open);
	}

	// ---------------------------------------------------------- terminal API

	public void print(String text) {
		// The -1 limit keeps trailing empty parts, so "a\n" adds "a" and an empty line; the oldest
		// lines are then removed until 200 remain.
		for (String line : text.split("\n", -1)) terminal.add(line);
		while (terminal.size() > MAX_LINES) terminal.remove(0);
		markSync();
	}

	public void clearTerminal() {
		terminal.clear();
		markSync();
	}

	/** Echoes a command line to the terminal and runs it in the shell. */
	public void runCommand(ServerLevel level, @Nullable ServerPlayer player, String line) {
		// Echoing first puts the command line above whatever the shell prints.
		print("> " + line);
		Shell.execute(this, level, player, line, null);
	}

	// ------------------------------------------------------------ programs

	public boolean startScript(String name, ServerLevel level) {
		String src = files.get(name);
		if (src == null) {
			print("No such file: " + name);
			return false;
		}
		// A compile error also ends any program already running, since script is set to null.
		try {
			script = Script.compile(src, name);
		} catch (Script.ScriptError e) {
			print("Error in " + name + ": " + e.getMessage());
			script = null;
			return false;
		}
		scriptName = name;
		markSync();
		return true;
	}

	public boolean stopScript() {
		boolean was = script != null;
		script = null;
		scriptName = "";
		markSync();
		return was;
	}

	public @Nullable String runningScript() {
		return script != null ? scriptName : null;
	}

	// ---------------------------------------------------------- file system

	public Map<String, String> files() {
		// Returns the live map, not a copy; edits made through it skip cleanPath, the storage
		// check and markSync.
		return files;
	}

	public int usedStorage() {
		// Counts the characters of every name plus its content; "a.txt" holding "hi" counts 7.
		int n = 0;
		for (Map.Entry<String, String> e : files.entrySet())
			n += e.getKey().length() + e.getValue().length();
		return n;
	}

	/** @return null on success, else an error message. */
	public @Nullable String writeFile(String path, String content) {
		path = cleanPath(path);
		if (path.isEmpty()) return "Bad file name";
		String old = files.get(path);
		// The old entry's size is swapped for the new one: with 65000 used, rewriting a 1-char
		// name holding 100 chars with 700 chars gives 65000 - 101 + 701 = 65600, over 65536, so
		// nothing is written.
		int newSize = usedStorage() - (old == null ? 0 : path.length() + old.length())
				+ path.length() + content.length();
		if (newSize > MAX_STORAGE) return "Disk full (64 KB limit)";
		files.put(path, content);
		markSync();
		return null;
	}

	public boolean deleteFile(String path) {
		boolean removed = files.remove(cleanPath(path)) != null;
		if (removed) markSync();
		return removed;
	}

	public static String cleanPath(String path) {
		// Trims, turns backslashes into slashes, strips leading slashes, keeps only letters,
		// digits, _ . / space and -, and merges repeated slashes; " \notes\\a?.txt" becomes
		// "notes/a.txt". Any ".." or a result over 64 chars gives "", which writeFile rejects as a
		// bad name.
		path = path.trim().replace('\\', '/');
		while (path.startsWith("/")) path = path.substring(1);
		path = path.replaceAll("[^A-Za-z0-9_./ -]", "").replaceAll("/+", "/");
		if (path.contains("..") || path.length() > 64) return "";
		return path;
	}

	// ----------------------------------------------------------- redstone io

	public Direction facing() {
		return getBlockState().getValue(ComputerBlock.FACING);
	}

	/** Maps a side in screen-relative terms to a world direction. */
	public @Nullable Direction side(String name) {
		Direction f = facing();
		// Sides are relative to facing: left is facing turned clockwise, so a computer facing
		// north has left east and right west.
		return switch (name.toLowerCase()) {
			case "front" -> f;
			case "back" -> f.getOpposite();
			case "left" -> f.getClockWise();
			case "right" -> f.getCounterClockWise();
			case "top", "up" -> Direction.UP;
			case "bottom", "down" -> Direction.DOWN;
			default -> null;
		};
	}

	public static final String[] SIDES = {"front", "back", "left", "right", "top", "bottom"};

	public int getOutput(Direction d) {
		return outputs[d.get3DDataValue()];
	}

	/** Sets how much redstone power comes out this side, and tells the world about it. */
	public void setOutput(ServerLevel level, Direction d, int power) {
		// Power is clamped to 0..15 (20 becomes 15, -3 becomes 0), and an unchanged value returns
		// early without any neighbor updates.
		power = Math.max(0, Math.min(15, power));
		if (outputs[d.get3DDataValue()] == power) return;
		outputs[d.get3DDataValue()] = power;
		setChanged();
		// Both this block's neighbors and the neighbors of the block on side d are updated, so
		// blocks next to that one also see the change.
		level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
		level.updateNeighborsAt(worldPosition.relative(d), getBlockState().getBlock());
	}

	/** Real redstone power arriving from the outside world on a side. */
	public int getInput(ServerLevel level, Direction d) {
		return level.getSignal(worldPosition.relative(d), d);
	}

	// ----------------------------------------------------------- wireless

	public void setChannel(ServerLevel level, int ch) {
		// The old registration is dropped before the new one is made; a negative channel leaves
		// the radio off.
		Wireless.forget(level, worldPosition);
		channel = ch;
		if (ch >= 0) Wireless.listen(level, worldPosition, ch);
		markSync();
	}

	public int channel() {
		return channel;
	}

	public void receive(int ch, String from, String msg) {
		inbox.add(msg);
		while (inbox.size() > 50) inbox.poll();
		print("[ch " + ch + " from " + from + "] " + msg);
	}

	public @Nullable String popMessage() {
		return inbox.poll();
	}

	// ----------------------------------------------------------- misc

	public String label() {
		return label.isEmpty() ? "Computer " + worldPosition.toShortString() : label;
	}

	public void setLabel(String label) {
		this.label = label.length() > 32 ? label.substring(0, 32) : label;
		markSync();
	}

	public long uptimeTicks(ServerLevel level) {
		return level.getGameTime() - bootTick;
	}

	// --------------------------------------------------------- persistence

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putString("Files", GSON.toJson(files));
		output.putString("Terminal", GSON.toJson(terminal));
		output.putIntArray("Outputs", outputs);
		output.putString("Label", label);
		output.putInt("Channel", channel);
		// Program is written only while a script exists, so a stopped computer does not resume
		// after a load.
		output.putString("Program", script != null ? scriptName : "");
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Each collection is cleared before filling so nothing from earlier state survives;
		// missing keys default to empty JSON, and a null result from Gson is skipped.
		files.clear();
		Map<String, String> f = GSON.fromJson(input.getStringOr("Files", "{}"),
				new TypeToken<LinkedHashMap<String, String>>() {}.getType());
		if (f != null) files.putAll(f);

		terminal.clear();
		List<String> t = GSON.fromJson(input.getStringOr("Terminal", "[]"),
				new TypeToken<ArrayList<String>>() {}.getType());
		if (t != null) terminal.addAll(t);

		int[] o = input.getIntArray("Outputs").orElse(new int[6]);
		// Copies at most 6 values; a shorter saved array leaves the remaining sides as they were.
		System.arraycopy(o, 0, outputs, 0, Math.min(6, o.length));

		label = input.getStringOr("Label", "");
		channel = input.getIntOr("Channel", -1);
		scriptName = input.getStringOr("Program", "");
		booted = false; // re-run boot logic (resume script, re-join radio network)
	}
}
