// In-process stand-in for the QuickBlox SDK, written from the project's callers.
package com.quickblox.customobjects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.customobjects.model.QBCustomObjectFileField;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/** A file field of a stored custom object holds the id of a private file kept by QBContent. */
public class QBCustomObjectsFiles {
	public static void uploadFile(File file, QBCustomObject object, final String field, final QBEntityCallback<QBCustomObjectFileField> callback) {
		final QBCustomObject stored = QBCustomObjects.stored(object);
		if (stored == null) {
			notFound(callback);
			return;
		}
		final int size = (int) file.length();
		// The file goes to QBContent as a private file and its id is written into the object's
		// field; the SDK stores the file on the server with the custom object.
		QBContent.uploadFileTask(file, false, null, new QBEntityCallbackImpl<QBFile>() {
			@Override
			public void onSuccess(QBFile qbFile, Bundle params) {
				stored.put(field, qbFile.getId());
				callback.onSuccess(new QBCustomObjectFileField(size), params);
			}

			@Override
			public void onError(List<String> errors) {
				callback.onError(errors);
			}
		});
	}

	public static void downloadFile(QBCustomObject object, String field, final QBEntityCallback<InputStream> callback, final QBProgressCallback progress) {
		QBCustomObject stored = QBCustomObjects.stored(object);
		Object fileId = stored == null ? null : stored.getFields().get(field);
		if (!(fileId instanceof Integer)) {
			notFound(callback);
			return;
		}
		QBContent.downloadFileTask((Integer) fileId, new QBEntityCallbackImpl<InputStream>() {
			@Override
			public void onSuccess(InputStream stream, Bundle params) {
				// Progress is reported only once, at 100, after the stream arrives, whereas the
				// SDK reports it while the download runs.
				if (progress != null) {
					progress.onProgressUpdate(100);
				}
				callback.onSuccess(stream, params);
			}

			@Override
			public void onError(List<String> errors) {
				callback.onError(errors);
			}
		});
	}

	private static void notFound(final QBEntityCallback<?> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onError(Collections.singletonList("Object or file not found")));
	}
}
