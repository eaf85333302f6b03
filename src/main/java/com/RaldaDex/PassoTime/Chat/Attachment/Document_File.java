/*
 * Uploads a document as a file field of a QuickBlox custom object and downloads it back to
 * external storage, reporting results to the chat screen by broadcast. uploadCustomFile first
 * creates a "FileUpload" object under the given parent id, then uploads the file into that
 * object's "newfile" field. Only after both steps succeed does it build a size label from the
 * server's size, copy the file into the Sent folder as object id plus type, and broadcast the
 * object id as CID. downloadFile reads the same field of an object id and writes it into the files
 * folder as id plus type. Instance fields keep the last call's object id, size label and paths.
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
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.QBCustomObjectsFiles;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.customobjects.model.QBCustomObjectFileField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

public class Document_File  {

	/// CUSTOM FILE OBJECTS
	String custom_file_id = "";
	/**
	 * Output stream of the last moveFile copy.
	 */
	OutputStream outputStreamimage = null;
	String folderpath = "";
	/**
	 * Folder and full path of the last download; both are set in downloadFile's callback.
	 */
	File folderQB;
	String folderpathQB;
	/**
	 * Size label sent in the upload broadcast.
	 */
	String lt = "";

	/**
	 * id is both the object's parent id and the key of the upload flag. messageid goes into the
	 * broadcast as Id and msgid, and type is the file extension used for naming.
	 */
	public void uploadCustomFile(final Context mContext, String fpath, String id,String messageid, final String type,final String DialogId) {
		
		
	    final File file = FileUtils.getFile(mContext, Uri.parse(fpath));
		// Marks the upload as started, as Audio does, so redrawing the row does not start it again.
		QuickBlox_ChatActivity.audioUploadStatus.put(id, "true");

		
		QBCustomObject customObject = new QBCustomObject(
				"FileUpload");
		customObject.setParentId(id);
		// Only the stored Type falls back to ".jpeg" when type is empty. The local type stays
		// empty, so the copy and the broadcast use it unchanged.
		if (!type.equals("")) {
			customObject.put("Type", type);
		} else {
			customObject.put("Type", ".jpeg");
		}
		
		// Same KB/MB labelling as Audio: 500,000 bytes gives 488 KB and 0.47 MB, labelled "488KB",
		// while 3,000,000 bytes gives "2.86MB". A successful upload replaces this label with one
		// built from the server size.
		long bytes = (file.length() / 1024);
		double kbytes = Long.parseLong(String.valueOf(bytes));
		kbytes = kbytes / 1024;
		kbytes = truncateTo(kbytes, 2);
		if (kbytes < 1) {

			if (bytes < 1) {
				lt = String.valueOf(bytes) + "KB";
				if(lt.contains(".0")){
					lt = lt.replace(".0","");
				}
			} else {
				lt = String.valueOf(bytes) + "KB";

			}

		} else {
			lt = String.valueOf(kbytes) + "MB";

		}

		
		// The file upload runs only inside this callback, because it needs the created object to
		// attach the file to.
		QBCustomObjects.createObject(customObject, new QBEntityCallbackImpl<QBCustomObject>() {
			@Override
			public void onSuccess(QBCustomObject createdObject, Bundle params) {
				custom_file_id = "" + createdObject.getCustomObjectId();

				// upload file to that custom object 
				QBCustomObjectsFiles.uploadFile(file, createdObject, "newfile",
				     new QBEntityCallbackImpl<QBCustomObjectFileField>() {
				     @Override
				     public void onSuccess(QBCustomObjectFileField uploadFileResult, Bundle params) {
				    	    Log.e("Docs", "uploaded...");
				    	    // The server size is divided by 1024 as an int, then by 1024.0. For
				    	    // example, 1,572,864 gives 1536, then 1.5, formatted "1.50 MB";
				    	    // 500,000 gives 488, then 0.4765625, formatted ".48 MB" because
				    	    // "##.00" prints no leading zero. Sizes up to 1000 are used as they
				    	    // are, with a " KB" suffix.
				    	    int	bytes =uploadFileResult.getSize();
				    		if(bytes>1000){
				    		    double mb = bytes / 1024 / 1024.0;
				    		    DecimalFormat f = new DecimalFormat("##.00");
				    		    lt = f.format(mb)+" MB";
				    		   
				    		}else{
				    			lt=bytes+" KB";
				    		}
				    		Log.e("File size", ""+lt);
				    		try {
								// Copies the local file into the Sent folder named custom object
								// id plus type, e.g. id abc and ".pdf" give "abc.pdf". A missing
								// source is only printed, and the broadcast still goes out.
								moveFile(file,custom_file_id,type,type);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
				        	// path is the fixed string "http" and the thumbnail extras are empty.
				        	// CID carries the custom object id, the same kind of id that
				        	// downloadFile expects as docid.
				        	Bundle params2 = new Bundle();
				   	   	 	params2.putString("path","http");
				   	   	 	params2.putString("Type",type);
				   	   	 	params2.putString("Id",messageid);
				   	   	 	params2.putString("msgid",messageid);
				   	   	 	params2.putString("From","Image");
				   	   	 	params2.putString("CID", custom_file_id);
				   	   	 	params2.putString("thumnailUrl","");
							params2.putString("thumnailId","");
				   	   	 	params2.putString("Size",lt);
				   	   	 	params2.putString("DialogID",DialogId);
				   	   	 	
				   	   	 	
				   	   	 	
				   	   			Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachment.class);
				        		intent.putExtras(params2).setAction("com.RaldaDex.PassoTime.Chat_Attachement");
				    			mContext.sendBroadcast(intent);

				    			
				    	   	
				     }

				     @Override
				     public void onError(List<String> errors) {
				         // No broadcast is sent; the row starts the upload again when it is next
				         // drawn.
				         for(String ers:errors){
				        	 System.out.println("Errors:=="+ers);
				         }
				         QuickBlox_ChatActivity.audioUploadStatus.put(id, "false");
				     }
				});
			}

			@Override
			public void onError(List<String> errors) {
				for(String ers:errors){
		        	 System.out.println("Errors:="+ers);
		         }
				// Object creation failed, so no file upload was attempted; the flag is cleared in
				// the same way.
				QuickBlox_ChatActivity.audioUploadStatus.put(id, "false");
			}
		});



	}
	/**
	 * Canonical paths resolve .. and symbolic links before the prefix test. The folder itself, and
	 * any path that cannot be resolved, give false.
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
	 * Truncates instead of rounding: 2.8603 with 2 places gives 286, then 2.86.
	 */
	static double truncateTo( double unroundedNumber, int decimalPlaces ){
	    int truncatedNumberInt = (int)( unroundedNumber * Math.pow( 10, decimalPlaces ) );
	    double truncatedNumber = (double)( truncatedNumberInt / Math.pow( 10, decimalPlaces ) );
	    return truncatedNumber;
	}
	
	/**
	 * Copies the file, leaving the source in place, and appends format to fileId as the extension.
	 * Opening the source throws to the caller before any folder is made, while later errors are
	 * only printed.
	 */
	public void moveFile(File _inputFile,String fileId,String type,String format) throws FileNotFoundException {
		InputStream inputStream = null;
		inputStream = new FileInputStream(_inputFile);
		File fNew = null;
		if(Build.VERSION.SDK_INT < 19){
			 File folder = new File(
					    Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Files/Sent/");
					    folderpath =folder.getAbsolutePath();
					    if (!folder.exists())
					    {
					         folder.mkdirs();  
					    }
			folderpath = folderpath+ "/"+fileId+format;
			fNew = new File(folderpath);
			try {
			
				if(!fNew.exists())
					fNew.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}else{
		 File folder = new File(
				    Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Files/Sent/");
				    folderpath =folder.getAbsolutePath();
				    if (!folder.exists())
				    {
				         folder.mkdirs();  
				    }
				    
			folderpath = folderpath+ "/"+fileId+format;
			fNew = new File(folderpath);
			try {
			
				if(!fNew.exists())
					fNew.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		
		
		int read=0;
        byte[] bytes = new byte[1024];
        
        try {
			outputStreamimage = new FileOutputStream(fNew);
			while ((read = inputStream.read(bytes)) != -1) {	
				outputStreamimage.write(bytes, 0, read);
                }
			System.out.println("Existing file moved....");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output be closed.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (outputStreamimage != null) {
				try {
					outputStreamimage.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	

	
	/**
	 * docid names the custom object to read, type is appended as the extension, and MessageId is
	 * returned as CID in the broadcast.
	 */
	public void downloadFile(String docid, final String type,final String MessageId,final Context mContext) {
		
		  QBCustomObject customObject = new QBCustomObject("FileUpload", docid);
	        QBCustomObjectsFiles.downloadFile(customObject, "newfile", new QBEntityCallbackImpl<InputStream>() {
	               

				@Override
				public void onSuccess(InputStream fileInputStream, Bundle params) {
					
					// Both branches build the same folder, because java.io.File drops doubled and
					// trailing slashes. Either way, docid abc with ".pdf" ends in "Passotime
					// Files/abc.pdf".
					if(Build.VERSION.SDK_INT < 19){
						folderQB = new File(
							    Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Files/");
					    folderpathQB =folderQB.getAbsolutePath();
					    if (!folderQB.exists())
					    {
					         folderQB.mkdirs();  
					    }
					    folderpathQB = folderpathQB + "/" + docid+type;  
					   
				    
					}else{
						folderQB = new File(
							    Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Files//");
					    folderpathQB =folderQB.getAbsolutePath();
					     if (!folderQB.exists())
						    {
					        	 folderQB.mkdirs();  
						    }
						folderpathQB = folderpathQB + "/" + docid+type;
						
						
					}
						
					// The check runs after the folder is made but before writing. A rejected name
					// returns without any broadcast.
					if (!isInsideFolder(folderQB, new File(folderpathQB))) {
						Log.e("er", "Invalid file name: " + docid + type);
						return;
					}
					// writeQBFileToSD deletes a partial file on error, so the existence test below
					// is how failure is detected. On success no Download extra is set at all.
					writeQBFileToSD(fileInputStream,folderpathQB);
					Bundle b = new Bundle();
					b.putString("CID",MessageId);
					b.putString("From", "Image");
					if (!new File(folderpathQB).exists()) b.putString("Download", "Error");
					Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachmentdownload.class); 
					intent.putExtras(b).setAction("com.RaldaDex.PassoTime.Chat_Attachement_Download");    
		
					mContext.sendBroadcast(intent);
					
				}

	        	// Only logs; the chat gets no broadcast when the download request fails.
	        	@Override
	            public void onError(List<String> errors) {
	                
	        		Log.e("er",""+errors);  
	            }

				
	        }, new QBProgressCallback() {
	            @Override
	            public void onProgressUpdate(final int progress) {
  
	            }
	        });
		
		
		
	}


	/**
	 * Closes both streams only on success; any exception is printed and swallowed, and the
	 * partial file is deleted.
	 */
	public void writeQBFileToSD(InputStream is,String path) {
		
	    try {
	        // Creates or truncates the file at path, so its folder must already exist;
	        // downloadFile makes it beforehand.
	        OutputStream os = new FileOutputStream(path);
	        byte[] data = new byte[1024];
	        int length;

	        while ((length = is.read(data)) != -1) {
	            os.write(data, 0, length);
	        }
	        is.close();
	        os.flush();
	        os.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	        new File(path).delete();
	    }

	}
	

	
	

}
