/*
 * Builds paths under external storage of the form
 * Passotime/Passotime_Chat/<type>[/<subtype>]/<id><extension>. It creates any missing folders and
 * an empty file at that path, and it can also copy an existing file into that tree. Each method
 * writes the path it built into the shared folderpath field, so the field holds only the latest
 * result and concurrent calls overwrite each other's value. Both SDK branches in each method run
 * the same steps.
 */
package com.RaldaDex.PassoTime.Passotime_Database;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File_Util {

	/**
	 * Appended to every name the createfileinfolder methods build, whatever the folder type.
	 */
	final String formats=".png";
	final String filetypes="ThumbNail";
	String folderpath="";
	int pod=0;
	int cfileid;
	OutputStream outputStream=null;
	OutputStream outputStreamimage=null;
	OutputStream outputStreamVideo=null;

	/**
	 * For fileid 42 and type ThumbNail this returns
	 * <external>/Passotime/Passotime_Chat/ThumbNail/42.png. An existing file is kept as is, and if
	 * creation fails the error is printed and the File is still returned.
	 */
	public File createfileinfolder(int fileid,String filetypes) {
		File fNew;
		if(Build.VERSION.SDK_INT < 19){
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filetypes);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileid + formats;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filetypes);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileid + formats;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fNew;
	}

	public File createfileinfolder(int fileid) {
		// Uses ThumbNail as the folder when no type is given.
		return createfileinfolder(fileid, filetypes);
	}

	/**
	 * Works like createfileinfolder but nests subtype under Type; for example, Type Image, subtype
	 * Sent and id 7 give .../Image/Sent/7.png.
	 */
	public File createfileinfolderwithsag(String Type,String subtype,int fileid) {
		File fNew;
		if(Build.VERSION.SDK_INT < 19){
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+Type+"/"+subtype);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileid + formats;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+Type+"/"+subtype);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileid + formats;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fNew;
	}


	/**
	 * Copies inputFile's bytes to <type>/<fileId><format>; the source is left in place and an
	 * existing target is truncated first. A missing source throws before any folder is made.
	 */
	public void moveFile(File inputFile, String fileId,String type,String format) throws FileNotFoundException {

		InputStream inputStream=new FileInputStream(inputFile);
		File fNew;
		if(Build.VERSION.SDK_INT < 19){
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+type);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath+ "/" + fileId + format;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			File folder = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+type);
			folderpath = folder.getAbsolutePath();
			if(folder.exists()==false){
				folder.mkdirs();
			}
			folderpath = folderpath + "/" + fileId + format;
			fNew = new File(folderpath);
			try {
				if(fNew.exists()==false)
					fNew.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			outputStreamimage = new FileOutputStream(fNew);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 only at end of stream, and length may be less than 1024, so only
			// length bytes are written each pass.
			while ((length=inputStream.read(buffer)) != -1) {
				outputStreamimage.write(buffer, 0, length);
			}
			System.out.println("Existing file moved....");
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The two streams are closed in separate try blocks, so a failure closing the input
			// still lets the output close.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStreamimage != null)
					outputStreamimage.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
