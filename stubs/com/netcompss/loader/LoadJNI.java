// A stand-in for ffmpeg4android's LoadJNI that hands the ffmpeg command on to the system's ffmpeg, written from the project's callers.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadJNI {

	/** The last line of vk.log, followed by ffmpeg's exit value. */
	public static final String EXIT_VALUE_LINE = "ffmpeg exit value: ";

	/**
	 * Runs args (args[0] is "ffmpeg") with the ffmpeg found on PATH, waits for it and writes its
	 * output, then an exit value line, to workFolder + "vk.log". Throws when ffmpeg can't be
	 * started or exits with a failure.
	 */
	public void run(String[] args, String workFolder, Context ctx) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		// args[0] is replaced with the ffmpeg found on PATH, whereas ffmpeg4android's LoadJNI runs
		// its bundled native ffmpeg in the app's process.
		command.add("ffmpeg");
		command.addAll(Arrays.asList(args).subList(1, args.length));
		File log = new File(workFolder, "vk.log");
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(log).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
		int exitValue = -1;
		try {
			exitValue = builder.start().waitFor();
		} finally {
			FileWriter writer = new FileWriter(log, true);
			try {
				writer.write("\n" + EXIT_VALUE_LINE + exitValue + "\n");
			} finally {
				writer.close();
			}
		}
		if (exitValue != 0) {
			throw new IOException("ffmpeg failed with exit value " + exitValue + ", see " + log);
		}
	}
}
