package com.RaldaDex.PassoTime.Chat.Attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.RaldaDex.PassoTime.QuickBlox_ChatActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBRequestCanceler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;

/**
 * Photo counterpart of Audio and Video: uploads a chat photo, downloads a received one and its
 * thumbnail. A photo is its own thumbnail on the server, so the thumbnail id is the photo's file id.
 */
public class Image {
	String TAG = "Image File class :";
	String lt = "";
	public static QBRequestCanceler qbRequest;
	static HashSet<String> thumbnailsLoading = new HashSet<String>();
	static final String CHAT_FOLDER = "/Passotime/Passotime_Chat/";

	public void uploadImage(final Context mContext, String fileImage, final String id,
			final String msgid, final String DialogId) {
		if (QuickBlox_ChatActivity.imageUploadStatus != null) {
			QuickBlox_ChatActivity.imageUploadStatus.put(id, "true");
		}
		final File file = FileUtils.getFile(mContext, Uri.parse(fileImage));
		// Same size label as Audio: whole KB under 1 MB, else MB cut to two places.
		long bytes = (file.length() / 1024);
		double kbytes = Audio.truncateTo(bytes / 1024.0, 2);
		if (kbytes < 1) {
			lt = String.valueOf(bytes) + "KB";
		} else {
			lt = String.valueOf(kbytes) + "MB";
		}
		qbRequest = QBContent.uploadFileTask(file, true, null, new QBEntityCallbackImpl<QBFile>() {
			@Override
			public void onSuccess(QBFile qbFile, Bundle params) {
				String cid = qbFile.getId().toString();
				// The sent copies are made before the broadcast, so the chat row finds them at once.
				try {
					copy(new FileInputStream(file), new File(folder("Passotime Photo/Sent"), cid + ".png"));
					saveThumbnail(file, new File(folder("Passotime Photo/Sent/Thumbnail"), cid + ".png"));
				} catch (IOException e) {
					Log.e(TAG, "" + e);
				}
				Bundle b = new Bundle();
				b.putString("path", qbFile.getPublicUrl());
				b.putString("Type", "photo");
				b.putString("Id", msgid);
				b.putString("msgid", msgid);
				b.putString("From", "Image");
				b.putString("CID", cid);
				b.putString("thumnailUrl", qbFile.getPublicUrl());
				b.putString("thumnailId", cid);
				b.putString("Size", lt);
				b.putString("DialogID", DialogId);
				Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachment.class);
				intent.putExtras(b).setAction("com.RaldaDex.PassoTime.Chat_Attachement");
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onError(List<String> errors) {
				Log.e(TAG, "" + errors);
				// The row starts the upload again when it is next drawn.
				QuickBlox_ChatActivity.imageUploadStatus.put(id, "false");
			}
		});
	}

	/**
	 * Saves photo fileId as Passotime Photo/<fileId>.png and tells the chat screen how it went.
	 */
	public void DownloadImage(final Context mContext, final int fileId, final String MessageId) {
		QBContent.downloadFileTask(fileId, new QBEntityCallbackImpl<InputStream>() {
			@Override
			public void onSuccess(InputStream inputStream, Bundle params) {
				// A download cancelled from the chat row keeps no file.
				if (QuickBlox_ChatActivity.statusofcacle != null
						&& "Cancle".equals(QuickBlox_ChatActivity.statusofcacle.remove(MessageId))) {
					return;
				}
				String done = "Done";
				try {
					File fNew = new File(folder("Passotime Photo"), fileId + ".png");
					copy(inputStream, fNew);
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fNew)));
				} catch (IOException e) {
					Log.e(TAG, "" + e);
					done = "Error";
				}
				sendDownload(mContext, MessageId, done);
			}

			@Override
			public void onError(List<String> errors) {
				Log.e(TAG, "" + errors);
				sendDownload(mContext, MessageId, "Error");
			}
		});
	}

	/**
	 * Saves a small copy of file thumbId as <folder>/Thumbnail/<thumbId>.png; a thumbnail already
	 * on its way is not asked for twice.
	 */
	public void Downloadthumbnail(Context mContext, final int thumbId, final String folder) {
		final String key = folder + "/" + thumbId;
		synchronized (thumbnailsLoading) {
			if (!thumbnailsLoading.add(key)) {
				return;
			}
		}
		QBContent.downloadFileTask(thumbId, new QBEntityCallbackImpl<InputStream>() {
			@Override
			public void onSuccess(InputStream inputStream, Bundle params) {
				try {
					File whole = File.createTempFile("thumb", ".tmp", folder(folder + "/Thumbnail"));
					copy(inputStream, whole);
					saveThumbnail(whole, new File(folder(folder + "/Thumbnail"), thumbId + ".png"));
					whole.delete();
				} catch (IOException e) {
					Log.e(TAG, "" + e);
				}
				done();
			}

			@Override
			public void onError(List<String> errors) {
				Log.e(TAG, "" + errors);
				done();
			}

			void done() {
				synchronized (thumbnailsLoading) {
					thumbnailsLoading.remove(key);
				}
			}
		});
	}

	void sendDownload(Context mContext, String MessageId, String done) {
		Bundle b = new Bundle();
		b.putString("CID", MessageId);
		b.putString("From", "Image");
		b.putString("Download", done);
		Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachmentdownload.class);
		intent.putExtras(b).setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");
		mContext.sendBroadcast(intent);
	}

	static File folder(String name) {
		File f = new File(Environment.getExternalStorageDirectory() + CHAT_FOLDER + name);
		f.mkdirs();
		return f;
	}

	/**
	 * Writes to a side file first, so a half-written file is never taken for a finished one.
	 */
	static void copy(InputStream in, File target) throws IOException {
		File part = new File(target.getPath() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] bytes = new byte[8192];
			int read;
			while ((read = in.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
		if (!part.renameTo(target)) {
			throw new IOException("Cannot write " + target);
		}
	}

	/**
	 * Scales the picture to at most 200 pixels a side and saves it as PNG.
	 */
	static void saveThumbnail(File picture, File target) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getAbsolutePath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 200) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("Not a picture: " + picture);
		}
		File part = new File(target.getPath() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		if (!part.renameTo(target)) {
			throw new IOException("Cannot write " + target);
		}
	}
}
