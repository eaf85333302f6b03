/*
 * Static file helpers for the native ffmpeg log. One deletes a file only if it exists, one
 * byte-copies a file into an existing folder under its own name, and one scans the log line by
 * line for the exit-value line and maps it to a status string. None of them throw: failures come
 * back as false or as the Unknown status, with any IOException logged.
 */
package com.RaldaDex.PassoTime.ffmpeg4android;

import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the ffmpeg runs: the native log (vk.log) is read for the result, deleted
 * before a run and copied beside the output.
 */
public class GeneralUtils {

	/**
	 * Returns false both when nothing is at the path and when the delete fails, so a caller can't
	 * tell the two apart.
	 */
	public static boolean deleteFileUtil(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * Copies the file into an existing folder under its own name; a folder that doesn't exist or
	 * is not a folder gets nothing.
	 */
	public static boolean copyFileToFolder(String filePath, String folderPath) {
		File source = new File(filePath);
		File folder = new File(folderPath);
		if (!source.isFile() || !folder.isDirectory()) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(source);
			try {
				// FileOutputStream truncates a file of the same name already in the folder, so an
				// earlier copy is replaced.
				OutputStream out = new FileOutputStream(new File(folder, source.getName()));
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Stops at -1 (end of stream). Each chunk is written with its real length n,
					// so the last, shorter chunk carries no stale bytes.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					// Nested finally blocks close the output before the input, and close both even
					// when a read or write throws.
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(Prefs.TAG, "copy of " + filePath + " failed", e);
			return false;
		}
	}

	/**
	 * "Transcoding Status: Finished OK" when the log's last exit value is 0, "Transcoding Status:
	 * Failed" for any other value, "Transcoding Status: Unknown" without a log or an exit value.
	 */
	public static String getReturnCodeFromLog(String logPath) {
		String exitValue = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(logPath));
			try {
				String line;
				// Every matching line overwrites exitValue, so the last one wins: lines ending in
				// 1 and then 0 give Finished OK.
				while ((line = reader.readLine()) != null) {
					if (line.startsWith(LoadJNI.EXIT_VALUE_LINE)) {
						exitValue = line.substring(LoadJNI.EXIT_VALUE_LINE.length()).trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.e(Prefs.TAG, "no log at " + logPath, e);
		}
		// Null covers both a log that couldn't be opened and a log with no exit-value line.
		if (exitValue == null) {
			return "Transcoding Status: Unknown";
		}
		return exitValue.equals("0") ? "Transcoding Status: Finished OK" : "Transcoding Status: Failed";
	}
}
