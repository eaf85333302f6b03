/*
 * Uploads an audio file to QuickBlox content storage and downloads audio files back to external
 * storage, reporting each outcome to the chat screen by broadcast. uploadaudio reads the file's
 * duration and size label first and then starts the upload. On success it broadcasts the public
 * URL with those labels, then copies the file into the Sent folder, named by the stored file id.
 * downloadAudio writes the downloaded stream into the audio folder as id plus format and
 * broadcasts Done, or removes the partial file and broadcasts Error. Instance fields hold the last
 * call's labels, paths and output stream, so each call overwrites them.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.RaldaDex.PassoTime.QuickBlox_ChatActivity;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBRequestCanceler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Audio {
	String TAG = "Audio File class :";
	/**
	 * path receives the uploaded file's public URL; fileAudio keeps the Uri string passed to
	 * uploadaudio.
	 */
	String path = "", fileAudio;
	/**
	 * Minutes:seconds label of the last uploaded file; it stays "0" until uploadaudio reads the
	 * metadata.
	 */
	String duration = "0";
	/**
	 * Output stream shared by downloadAudio and moveFile; each of them replaces it before writing.
	 */
	OutputStream outputStreamVideo = null;
	/**
	 * Destination path built by the last download or copy, ending in the file name.
	 */
	String folderpath = "";
	/**
	 * Size label such as "488KB" or "2.86MB", computed before the upload and sent in the
	 * broadcast.
	 */
	String lt = "";
	Context mContext;
	MySharedPrefrences myPref;
	/**
	 * Being static, this holds the request handle of the most recent upload from any instance, and
	 * every uploadaudio call replaces it.
	 */
	public static QBRequestCanceler qbRequest;
	/**
	 * Returns as soon as the request is started; results arrive later in the callback. id keys the
	 * upload flag, and msgid identifies the chat message in the broadcast.
	 */
	public void uploadaudio(final Context mContext, String _fileAudio,
			final String id,final String msgid) {
		this.mContext = mContext;
		this.fileAudio = _fileAudio;
		myPref = new MySharedPrefrences(mContext);
		// Marks this id as uploading before the request starts; a failed upload clears the flag.
		QuickBlox_ChatActivity.audioUploadStatus.put(id, "true");
		
	    // Resolves the Uri string to a local File; the duration, size and upload all read this
	    // file.
	    File file = FileUtils.getFile(mContext, Uri.parse(fileAudio));
	    					
	    					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							retriever.setDataSource(file.getAbsolutePath());
							// The duration comes back as milliseconds in a string. If the file has
							// no duration metadata, parseLong throws and the upload is never
							// started.
							duration = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							// format the duration as minutes:seconds
							duration = String
									.format("%d:%d",
											TimeUnit.MILLISECONDS.toMinutes(Long
													.parseLong(duration)),
											TimeUnit.MILLISECONDS.toSeconds(Long
													.parseLong(duration))
													- TimeUnit.MINUTES
															.toSeconds(TimeUnit.MILLISECONDS
																	.toMinutes(Long
																			.parseLong(duration))));
							// bytes holds whole kilobytes, and kbytes holds megabytes truncated to
							// two places. Example: 3,000,000 bytes gives 2929 KB and 2.86 MB,
							// labelled "2.86MB". 500,000 bytes gives 488 KB and 0.47 MB, which is
							// below 1, so the label is "488KB".
							long bytes = (file.length() / 1024);
							double kbytes = Long.parseLong(String
									.valueOf(bytes));
							kbytes = kbytes / 1024;
							kbytes = truncateTo(kbytes, 2);
							if (kbytes < 1) {

								if (bytes < 1) {
									lt = String.valueOf(bytes) + "KB";
									if (lt.contains(".0")) {
										lt = lt.replace(".0", "");
									}
								} else {
									lt = String.valueOf(bytes) + "KB";

								}

							} else {
								lt = String.valueOf(kbytes) + "MB";

							}
							 qbRequest=	QBContent.uploadFileTask(file, true, null,
									new QBEntityCallbackImpl<QBFile>() {
										@Override
										public void onSuccess(QBFile qbFile,
												Bundle params) {

											// The broadcast carries the public URL and the size
											// and duration labels computed before the upload. It
											// sends msgid as both Id and msgid, and the stored
											// file id as CID.
											path = qbFile.getPublicUrl();
											Bundle b = new Bundle();
											b.putString("path", path);
											b.putString("Type", "audio");
											b.putString("Id", msgid);
											b.putString("msgid", msgid);
											b.putString("From", "Audio");
											b.putString("Size", lt);
											b.putString("Duration",
													String.valueOf(duration));
											b.putString("CID", qbFile.getId()
													.toString());

											Intent intent = new Intent(
													mContext,
													QuickBlox_ChatActivity.attachment.class);
											intent.putExtras(b)
													.setAction(
															"com.RaldaDex.PassoTime.Chat_Attachement");
											mContext.sendBroadcast(intent);

											// The local copy is made only after the broadcast and
											// is named after the stored file id with .mp3. If the
											// source has vanished, the error is only printed.
											try {
												moveFile(file,
														String.valueOf(qbFile
																.getId()),
														"audio", ".mp3");
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onError(List<String> errors) {
											Log.e(TAG, "" + errors);
											QuickBlox_ChatActivity.audioUploadStatus.put(id, "false");
										}
									});

	}
	
	/**
	 * Returns true only when target's canonical path lies strictly under folder. Canonical paths
	 * resolve .. segments and symbolic links before comparing, and the folder itself does not
	 * count. An I/O error while resolving yields false.
	 */
	private static boolean isInsideFolder(File folder, File target) {
		try {
			String base = folder.getCanonicalPath();
			String child = target.getCanonicalPath();
			return child.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Drops digits beyond the given places instead of rounding: 0.476 with 2 places becomes 47.6,
	 * is cast to 47, then becomes 0.47. The int cast rounds toward zero.
	 */
	static double truncateTo( double unroundedNumber, int decimalPlaces ){
	    int truncatedNumberInt = (int)( unroundedNumber * Math.pow( 10, decimalPlaces ) );
	    double truncatedNumber = (double)( truncatedNumberInt / Math.pow( 10, decimalPlaces ) );
	    return truncatedNumber;
	}

	/**
	 * id is the stored file id and, together with format, becomes the file name: 42 and ".mp3"
	 * give "42.mp3". MessageId is echoed back as CID so the chat can match the broadcast to its
	 * message.
	 */
	public void downloadAudio(final Context mContext, int id, String type,
			final String format, final String MessageId) {
		QBContent.downloadFileTask(id, new QBEntityCallbackImpl<InputStream>() {
			@Override
			public void onSuccess(InputStream fileInputStream, Bundle params) {
				File audioFolder = new File(
						Environment.getExternalStorageDirectory()
								+ "/Passotime/Passotime_Chat/Passotime Audio/");
				// Rejects a format that would place the file outside the audio folder, such as one
				// containing separators and ..; nothing is broadcast in that case.
				if (!isInsideFolder(audioFolder, new File(audioFolder, id + format))) {
					Log.e(TAG, "Invalid file name: " + id + format);
					return;
				}
				File fNew = null;
				// Both branches are identical; mkdirs also creates any missing parent folders.
				if (Build.VERSION.SDK_INT < 19) {
					File folder = new File(
							Environment.getExternalStorageDirectory()
									+ "/Passotime/Passotime_Chat/Passotime Audio/");
					folderpath = folder.getAbsolutePath();
					if (!folder.exists()) {
						folder.mkdirs();
					}
					// The file is created empty if missing; an existing file of the same name is
					// overwritten by the copy below.
					folderpath = folderpath + "/" + id + format;
					fNew = new File(folderpath);
					try {

						if (!fNew.exists())
							fNew.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {

					File folder = new File(
							Environment.getExternalStorageDirectory()
									+ "/Passotime/Passotime_Chat/Passotime Audio/");
					folderpath = folder.getAbsolutePath();
					if (!folder.exists()) {
						folder.mkdirs();
					}
					folderpath = folderpath + "/" + id + format;
					fNew = new File(folderpath);
					try {
						
						if (!fNew.exists())
							fNew.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				// Copies in 1 KB chunks until read returns -1 at the end of the stream.
				int read = 0;
				byte[] bytes = new byte[1024];

				try {
					// The field is overwritten by every call.
					outputStreamVideo = new FileOutputStream(fNew);
					while ((read = fileInputStream.read(bytes)) != -1) {
						outputStreamVideo.write(bytes, 0, read);
					}
					// Both streams are closed before the Done broadcast, so the file is complete
					// when the chat is told.
					outputStreamVideo.close();
					fileInputStream.close();

					Bundle b = new Bundle();
					b.putString("CID", MessageId);
					b.putString("From", "Video");
					b.putString("Download", "Done");

					Intent intent = new Intent(mContext,
							QuickBlox_ChatActivity.attachmentdownload.class);
							intent.putExtras(b).setAction(
							"com.RaldaDex.PassoTime.Chat_Attachement_Download");
					mContext.sendBroadcast(intent);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					failAudioDownload(mContext, MessageId, fNew);
				} catch (IOException e) {
					e.printStackTrace();
					failAudioDownload(mContext, MessageId, fNew);
				}

			}

			@Override
			public void onError(List<String> errors) {

				Log.e(TAG, "" + errors);
				// No file exists yet when the request itself fails, so null is passed and nothing
				// is deleted.
				failAudioDownload(mContext, MessageId, null);

			}
		});

	}

	// A failed download leaves no partial file, and the chat is told the download failed.
	private void failAudioDownload(Context mContext, String MessageId, File file) {
		if (file != null) file.delete();
		Bundle b = new Bundle();
		b.putString("CID", MessageId);
		b.putString("From", "Video");
		b.putString("Download", "Error");
		Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachmentdownload.class);
		intent.putExtras(b).setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Copies rather than moves: the source is read and left in place. Opening the source fails
	 * before any folder or file is created, and that FileNotFoundException reaches the caller;
	 * later I/O errors are only printed.
	 */
	public void moveFile(File _inputFile, String fileId, String type,
			String format) throws FileNotFoundException {
		InputStream inputStream = null;
		inputStream = new FileInputStream(_inputFile);
		File fNew = null;
		if (Build.VERSION.SDK_INT < 19) {
			File folder = new File(
					Environment.getExternalStorageDirectory()
							+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/");
			folderpath = folder.getAbsolutePath();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The target is fileId plus format inside the Sent folder, e.g. "42.mp3".
			folderpath = folderpath + "/" + fileId + format;
			fNew = new File(folderpath);
			try {

				if (!fNew.exists())
					fNew.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {

			File folder = new File(
					Environment.getExternalStorageDirectory()
							+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/");
			folderpath = folder.getAbsolutePath();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileId + format;
			fNew = new File(folderpath);
			try {

				if (!fNew.exists())
					fNew.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		int read = 0;
		byte[] bytes = new byte[1024];

		try {
			outputStreamVideo = new FileOutputStream(fNew);
			while ((read = inputStream.read(bytes)) != -1) {
				outputStreamVideo.write(bytes, 0, read);
			}
			System.out.println("Existing file moved....");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
				if (outputStreamVideo != null)
					outputStreamVideo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	
}
