package com.ss.android.framework.ads;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the main thread's trace of the given package from an ANR traces file.
 */
public class AnrTraceExtractor {
	/**
	 * Returns null on empty arguments or an unreadable file, else the collected lines joined by
	 * newlines; a read error keeps what was already collected.
	 */
	public static String extractAnrTrace(String filename, String pkgName) {
		if (null == filename || filename.length() == 0 ||
			null == pkgName || pkgName.length() == 0) {
			return null;
		}

		final ArrayList<String> traces = new ArrayList<String>();

		BufferedReader reader = null;
		try {
			File f = new File(filename);
			if (!f.isFile() || !f.canRead()) {
				return null;
			}

			int counter = 0;
			// 0 seeks "----- pid", 1 the package's Cmd line, 2 the lines before the first thread
			// header, 3 skips other threads, 4 the main thread's stack.
			int state = 0;
			Pattern pattern = Pattern.compile("^Cmd +line: +([a-zA-Z0-9.]+) *$");

			reader = new BufferedReader(new FileReader(filename));
			for (String line; (line = reader.readLine()) != null; ) {
				boolean append = false;

				if (state == 0) {
					if (line.startsWith("----- pid")) {
						append = true;
						state = 1;
					}
				} else if (state == 1) {
					final Matcher m = pattern.matcher(line);
					if (m.matches() && pkgName.equals(m.group(1))) {
						append = true;
						state = 2;
					}

					if (line.startsWith("----- end ")) {
						// A block ending without a matching Cmd line drops its saved pid header.
						traces.clear();
						state = 0;
					}
				} else if (state == 2 || state == 3) {
					if (line.startsWith("\"main\"")) {
						// the main thread's header line is kept but not counted
						traces.add(line);
						append = false;
						state = 4;
					} else if (line.startsWith("\"")) {
						append = false;
						state = 3;
					} else if (state == 2) {
						append = true;
					}
				} else if (state == 4) {
					if (line.startsWith("  ") &&
						(line.startsWith("  |") ||
						 line.startsWith("  at") ||
						 line.startsWith("  #") ||
						 line.startsWith("  -"))) {
						append = true;
					} else {
						// the main thread's stack has ended
						break;
					}
				}

				if (append) {
					++counter;
					traces.add(line);
					// Stops after 151 counted lines; the line that crosses the limit is still
					// kept.
					if (counter > 150) {
						break;
					}
				}
			}
		} catch (Throwable tr) {
			Log.d("ANRExtractor", "try traces.txt exception: " + tr);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable tr) {
				// ignored
			}
		}

		final StringBuilder sb = new StringBuilder();
		for (String line : traces) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}
}
