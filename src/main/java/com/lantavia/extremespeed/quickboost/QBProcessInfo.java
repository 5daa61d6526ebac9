/*
 * Takes a one-time picture of the processes in /proc when constructed: each numeric directory is
 * parsed into a PsRow keyed by pid, and the CPU times of the rows kept are summed. QBDetailProcess
 * uses that sum to express each process as a share of the total. Later calls only read the map and
 * the sum.
 */
package com.lantavia.extremespeed.quickboost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Snapshot of the running processes, read from /proc when it is made: one PsRow per process.
 */
public class QBProcessInfo {

	/**
	 * One process: its pid, resident memory in KB and CPU time (user plus system, in clock ticks).
	 */
	public static class PsRow {
		public int pid;
		public long mem;
		public long cputime;
	}

	private HashMap<Integer, PsRow> rows = new HashMap<Integer, PsRow>();
	private long totalCpuTime = 0;

	public QBProcessInfo() {
		File[] dirs = new File("/proc").listFiles();
		// When /proc cannot be listed, the snapshot stays empty and its total stays 0.
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			if (!dir.getName().matches("\\d+")) {
				continue;
			}
			try {
				PsRow row = new PsRow();
				row.pid = Integer.parseInt(dir.getName());
				// The name in stat may hold spaces, so fields are counted after its closing ')':
				// utime and stime are the 12th and 13th there.
				String stat = readFile(new File(dir, "stat"));
				// Taking the last ')' also copes with a ')' inside the name; the +2 skips it and
				// the space after it, so fields[0] is the state field.
				String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
				row.cputime = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
				for (String line : readFile(new File(dir, "status")).split("\n")) {
					if (line.startsWith("VmRSS:")) {
						// Strips every non-digit, so "VmRSS:    1234 kB" gives 1234; a process
						// with no VmRSS line keeps mem at 0.
						row.mem = Long.parseLong(line.replaceAll("\\D", ""));
					}
				}
				// The row is stored and added to the total only after both files have parsed, so a
				// process that fails counts in neither.
				rows.put(row.pid, row);
				totalCpuTime += row.cputime;
			} catch (IOException e) {
				// the process ended while it was read
			} catch (RuntimeException e) {
				// unreadable entry
			}
		}
	}

	private static String readFile(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		StringBuilder text = new StringBuilder();
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				text.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}

	/**
	 * The row of the process with this pid, or null when none was running.
	 */
	public PsRow getPsRow(int pid) {
		return rows.get(pid);
	}

	/**
	 * The CPU time of all processes in the snapshot.
	 */
	public long getTotalCpuTime() {
		return totalCpuTime;
	}
}
