// A stand-in for aFileChooser's FileUtils (paths, files and URIs of picked files), written from the project's callers.
package com.ipaulpro.afilechooser.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

	/** The extension with its dot (".jpg"), or "" when the name has none. */
	public static String getExtension(String uri) {
		if (uri == null) {
			return null;
		}
		int dot = uri.lastIndexOf('.');
		// A dot before the last slash counts as no extension here, whereas aFileChooser's
		// FileUtils takes the substring from any last dot.
		if (dot < 0 || dot < uri.lastIndexOf('/')) {
			return "";
		}
		return uri.substring(dot);
	}

	public static Uri getUri(File file) {
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * The file system path of a file: or content: URI (or of a plain path), or null when it
	 * can't be found.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(scheme)) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":", 2);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				return getDataColumn(context, ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri == null) {
					return null;
				}
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
		}
		return getDataColumn(context, uri, null, null);
	}

	public static File getFile(Context context, Uri uri) {
		String path = getPath(context, uri);
		return path == null ? null : new File(path);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (RuntimeException e) {
			// a provider without a data column, or one that refuses the query, gives no path
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
