/*
 * Uploads and downloads chat video attachments through the QuickBlox content API. Upload runs in
 * two steps: uploadthumb uploads the thumbnail, and its success callback calls uploadVideo with
 * the local video path and the thumbnail's public URL and id. uploadVideo then passes the job to
 * Video_Compression. Download writes the fetched stream to a file on external storage, asks the
 * media scanner to index it, and sends a "Chat_Attachement_Download" broadcast. That broadcast
 * carries the message id and whether the download finished or failed. The fields
 * outputStreamVideo, folderpath and vur are reused by every call on an instance, and the static
 * maps and list are shared by all instances.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Video {
	
	public static QBRequestCanceler qbRequest;
	String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
	String path="";
	OutputStream outputStreamVideo = null;
	String folderpath="";
	String TAG="Video Class";
	/**
	 * Maps a file id to "true" while its download is running and to "false" once the success path
	 * ends.
	 */
	public static HashMap<Integer, String> videoDownloadStatus=new HashMap<Integer, String>();
	
	/**
	 * Sends a message's video on to compression at most once per message id, using the static list
	 * in QuickBlox_ChatActivity as the record of ids already started.
	 */
	public void uploadVideo(final Context mContext,final String filepath,final String id,final String  thumnailUrl,final String  thumnailId,final String msgid) {



		Video_Compression vc=new Video_Compression();

		// When the list exists and already holds msgid, neither branch runs, so a repeated call
		// for the same message does nothing.
		if(QuickBlox_ChatActivity.newsen!=null && !(QuickBlox_ChatActivity.newsen.contains(msgid))){
			QuickBlox_ChatActivity.newsen.add(msgid);
			vc.compress_video(mContext, filepath, id,thumnailUrl,thumnailId,msgid);
		}else if(QuickBlox_ChatActivity.newsen==null){
			QuickBlox_ChatActivity.newsen=new ArrayList<String>();
			QuickBlox_ChatActivity.newsen.add(msgid);
			vc.compress_video(mContext, filepath, id,thumnailUrl,thumnailId,msgid);
		}
	}

	String vur;
	public void uploadthumb(final Context mContext,final String id,final String msgid,final String thumbnaiurl){
		// Each redraw of the row calls this; only the first starts the upload.
		if(QuickBlox_ChatActivity.videoUploadStatus.get(id)!=null){
			return;
		}
		QuickBlox_ChatActivity.videoUploadStatus.put(id,"true");

		// Resolves the thumbnail URI to a local File for upload.
		final File thumbNailFile1 = FileUtils.getFile(mContext, Uri.parse(thumbnaiurl));

		// Looks up the local video path kept for this id; the success callback reads this field
		// when it fires.
		vur=QuickBlox_ChatActivity.videoUrlLocal.get(id);

		QBContent.uploadFileTask(thumbNailFile1, true, thumbnaiurl, new QBEntityCallbackImpl<QBFile>() {

			@Override
			public void onSuccess(final QBFile qbFile, Bundle params) {
			// Only a successful thumbnail upload starts the video step; on error the video is not
			// sent and the "true" mark stays in videoUploadStatus.
			uploadVideo(mContext,vur,id,qbFile.getPublicUrl().toString(),qbFile.getId()+"",msgid);
			}

			@Override
			public void onError(List<String> errors) {
				Log.e(TAG,"Upload Thumbnail :"+errors);
			}
		});

	}

	/**
	 * Downloads a file by its QuickBlox id and saves it as fileId followed by format, so format
	 * must carry its own dot.
	 */
	public void downloadVideo(final Context mContext, final int fileId,final String type,final String format,final String MessageId){

		// Marked before the request starts, so other code can see a download is in flight.
		videoDownloadStatus.put(fileId, "true");
		QBContent.downloadFileTask(fileId, new QBEntityCallbackImpl<InputStream>() {
			@Override
			public void onSuccess(InputStream inputStream, Bundle params) {
				// file is downloaded
				File fNew=null;
				// Both API branches build the same folder and file; mkdirs also creates any
				// missing parent folders.
				if( Build.VERSION.SDK_INT < 19) 
				{
					File folder = new File(Environment.getExternalStorageDirectory()+"/" +
							"Passotime/Passotime_Chat/Passotime Video/");
					folderpath=folder.getAbsolutePath();
					if(folder.exists()){
					}else{
						folder.mkdirs();
					}

					// With fileId 42 and format ".mp4", the path ends in "Passotime Video/42.mp4".
					folderpath=folderpath+"/"+fileId+format+"";
					fNew=new File(folderpath);
					try
					{
						// An existing file with this name is kept here and then overwritten by the
						// FileOutputStream below.
						if (!fNew.exists())
						{
							fNew.createNewFile();
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					File folder = new File(Environment.getExternalStorageDirectory()+"/" +
							"Passotime/Passotime_Chat/Passotime Video/");
					folderpath=folder.getAbsolutePath();
					if(folder.exists()){
					}else{
						folder.mkdirs();
					}

					folderpath=folderpath+"/"+fileId+format+"";
					fNew=new File(folderpath);
					try
					{
						if(!fNew.exists())
						{
							fNew.createNewFile();
						}

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

				}


				try
				{

					outputStreamVideo = new FileOutputStream(fNew);

					// Copies the stream in 1024-byte chunks until read returns -1.
					byte[] bytes_pic = new byte[1024];
					int read_pic = 0;
					while (true)
					{
						read_pic = inputStream.read(bytes_pic);
						// At end of stream the file is closed before it is scanned and before the
						// chat is told it is done, so readers see a complete file.
						if(read_pic==-1){
							outputStreamVideo.close();
							Bundle b=new Bundle();
							b.putString("CID", MessageId);
							b.putString("From","Video");
							b.putString("Download", "Done");
							Uri contentUri = Uri.fromFile(fNew);
							// Asks the media scanner to index the new file so it shows up in media
							// apps.
							Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
							mContext.sendBroadcast(mediaScanIntent);

							// Sends the "Done" message to the chat's download receiver, keyed by
							// message id.
							Intent intent=new Intent(mContext,QuickBlox_ChatActivity.attachmentdownload.class);
							intent.putExtras(b);
							intent.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");
							mContext.sendBroadcast(intent);

							break;
						}

						outputStreamVideo.write(bytes_pic, 0, read_pic);
					}
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					// A failed write deletes the partial file and sends an "Error" broadcast
					// instead of "Done".
					failVideoDownload(mContext, MessageId, fNew, inputStream);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					failVideoDownload(mContext, MessageId, fNew, inputStream);
				}
				finally
				{
					closeVideoStreams(inputStream);
				}
				// Runs after both a full copy and a caught failure, so the status leaves "true"
				// either way.
				videoDownloadStatus.put(fileId, "false");
			}
			@Override
			public void onError(List<String> errors) {
				Log.e("Video Download error :",""+errors);
				// A failed request sends the same broadcast as a failed write, with "Error", but
				// no local file exists to remove.
				Bundle b=new Bundle();
				b.putString("CID", MessageId);
				b.putString("From","Video");
				b.putString("Download", "Error");
				Intent intent=new Intent(mContext,QuickBlox_ChatActivity.attachmentdownload.class);
				intent.putExtras(b);
				intent.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");
				mContext.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Closes each stream on its own, so a failure to close the output still lets the input be
	 * closed.
	 */
	private void closeVideoStreams(InputStream inputStream) {
		try {
			if (outputStreamVideo != null) outputStreamVideo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (inputStream != null) inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the streams, removes the incomplete file and reports the error for this message id.
	 */
	private void failVideoDownload(Context mContext, String MessageId, File file, InputStream inputStream) {
		closeVideoStreams(inputStream);
		if (file != null) file.delete();
		Bundle b=new Bundle();
		b.putString("CID", MessageId);
		b.putString("From","Video");
		b.putString("Download", "Error");
		Intent intent=new Intent(mContext,QuickBlox_ChatActivity.attachmentdownload.class);
		intent.putExtras(b);
		intent.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");
		mContext.sendBroadcast(intent);
	}

}
