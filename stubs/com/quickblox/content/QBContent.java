// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBRequestCanceler;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.QBResponseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Files are copied into a local store folder: "qb-content" in the app's cache dir, or in the temp dir before init. */
public class QBContent {
	/**
	 * Uploaded files and their records live only in these static maps and the local folder, so ids
	 * count up from 1 within one process run; QuickBlox keeps files on its server instead.
	 */
	private static final Map<Integer, File> STORED = new HashMap<Integer, File>();
	private static final Map<Integer, QBFile> FILES = new HashMap<Integer, QBFile>();
	private static int lastId;

	/** Stores a copy of the file; a public one is also put on the content server. Nothing is stored if cancelled first. */
	public static QBRequestCanceler uploadFileTask(final File file, final boolean publicAccess, String tags, final QBEntityCallback<QBFile> callback) {
		final QBRequestCanceler canceler = new QBRequestCanceler();
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> new Thread(() -> {
			if (canceler.isCanceled()) {
				return;
			}
			try {
				final QBFile stored = store(file, publicAccess);
				main.post(() -> callback.onSuccess(stored, new Bundle()));
			} catch (IOException | RuntimeException e) {
				main.post(() -> callback.onError(Collections.singletonList("File upload failed: " + e.getMessage())));
			}
		}).start());
		return canceler;
	}

	public static QBRequestCanceler downloadFileTask(final int fileId, final QBEntityCallback<InputStream> callback) {
		final QBRequestCanceler canceler = new QBRequestCanceler();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (canceler.isCanceled()) {
				return;
			}
			InputStream stream;
			try {
				stream = new FileInputStream(storedFile(fileId));
			} catch (IOException e) {
				callback.onError(Collections.singletonList(e.getMessage()));
				return;
			}
			callback.onSuccess(stream, new Bundle());
		});
		return canceler;
	}

	public static QBFile getFile(int fileId) throws QBResponseException {
		synchronized (FILES) {
			QBFile file = FILES.get(fileId);
			if (file == null) {
				throw new QBResponseException("File not found: " + fileId);
			}
			return file;
		}
	}

	private static QBFile store(File source, boolean publicAccess) throws IOException {
		Context context = QBSettings.getInstance().getContext();
		File folder = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "qb-content");
		if (!folder.mkdirs() && !folder.isDirectory()) { // uploads run side by side
			throw new IOException("Cannot make " + folder);
		}
		synchronized (FILES) {
			int id = ++lastId;
			File copy = new File(folder, id + "-" + source.getName());
			Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			QBFile file = new QBFile(id);
			if (publicAccess) {
				file.setPublicUrl(publish(context, copy));
			}
			STORED.put(id, copy);
			FILES.put(id, file);
			return file;
		}
	}

	/** Puts the file on the content server (the app's "services_url" setting: stubs/services/server.js), which serves it at the URL returned. */
	private static String publish(Context context, File copy) throws IOException {
		String url = context.getString(context.getResources().getIdentifier("services_url", "string", context.getPackageName()))
				+ "qb-content/" + UUID.randomUUID() + "-" + copy.getName().replaceAll("[^\\w.-]", "_");
		HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		try (OutputStream out = put.getOutputStream()) {
			Files.copy(copy.toPath(), out);
		}
		if (put.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
			throw new IOException("The content server answered " + put.getResponseCode());
		}
		return url;
	}

	private static File storedFile(int fileId) throws IOException {
		synchronized (FILES) {
			File file = STORED.get(fileId);
			if (file == null) {
				throw new IOException("File not found: " + fileId);
			}
			return file;
		}
	}
}
