/*
 * Builds a fixed folder tree under the external storage root. It makes Passotime, its Documents
 * folder, and Passotime_Chat with Files, Photo, Video and Audio branches, each with Sent and
 * Thumbnail subfolders, then puts empty .nomedia files into the photo, video and audio Sent,
 * Compress and Thumbnail folders. The three lookup methods search one of those folders for a file
 * by name and return it or null, creating the folder first if it is missing. No state is kept
 * between calls; every path is rebuilt from Environment.getExternalStorageDirectory(). Each step
 * checks exists() first, so repeated calls only create what is missing.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Folder_Setup {

	
/**
 * Creates the tree from the top down, and the order matters wherever mkdir is used, because mkdir
 * only makes the last path element and needs its parent to exist, while mkdirs also makes missing
 * parents. Return values of mkdir, mkdirs and createNewFile are not checked. A folder that cannot
 * be made, for example with storage unmounted, is passed over silently, and the .nomedia step
 * inside it then throws IOException, which is printed and swallowed.
 */
public void createfolders(){

		// The two branches differ only in mkdir versus mkdirs for Passotime_Chat and in the order
		// of the two Audio/Sent marker steps. Once /Passotime/ exists, neither difference changes
		// the end result.
		if (Build.VERSION.SDK_INT < 19) {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/");
			// exists() is also true when a plain file holds this name; then no folder is made and
			// the later steps that need one fail quietly or with a printed IOException.
			if (!folder.exists()) {
				folder.mkdir();
			}

			File folders = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Documents/");
			if (!folders.exists()) {
				// This mkdir relies on /Passotime/ having been made just above; if that failed,
				// this fails too.
				folders.mkdir();
			}			

			File Files_folder = new File(
					Environment.getExternalStorageDirectory()
							+ "/Passotime/Passotime_Chat/");
			if (!Files_folder.exists()) {
				// mkdirs here would also make /Passotime/ if it were still missing.
				Files_folder.mkdirs();
			}			

			File Files = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Files/");
			if (!Files.exists()) {
				// Files/Sent gets no .nomedia file, unlike the Sent folders for photos, video and
				// audio.
				Files.mkdirs();
			}			

			File Files_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Files/Sent/");
			if (!Files_sent.exists()) {
				Files_sent.mkdirs();
			}

			File Photo = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/");
			if (!Photo.exists()) {
				Photo.mkdirs();
			}			

			File Photo_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Sent/");
			if (!Photo_sent.exists()) {
				Photo_sent.mkdirs();
			}
			
			// a .nomedia file keeps the media scanner out of the folder
			File newfolder = new File(Photo_sent.getAbsolutePath()+ "/.nomedia");
			if (!newfolder.exists()) {
				try {
					// createNewFile makes an empty file only if none exists. An IOException here,
					// such as when Photo/Sent could not be made, is printed and the method goes on
					// to the next folder.
					newfolder.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File photo_Sent_co = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Sent/Compress/");
			if (!photo_Sent_co.exists()) {
				photo_Sent_co.mkdirs();
			}
			
			// Compress gets its own marker file in addition to the one in its parent Photo/Sent
			// folder.
			File newfoldell = new File(photo_Sent_co.getAbsolutePath()+ "/.nomedia");
			if (!newfoldell.exists()) {
				try {
					newfoldell.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Photo_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Thumbnail/");
			if (!Photo_Thumbnail.exists()) {
				Photo_Thumbnail.mkdirs();
			}
			
			File newfolderthoras = new File(Photo_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfolderthoras.exists()) {
				try {
					newfolderthoras.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Video = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/");
			if (!Video.exists()) {
				Video.mkdirs();
			}			

			File Video_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/");
			if (!Video_sent.exists()) {
				Video_sent.mkdirs();
			}

			File Video_sent_thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/Thumbnail/");
			if (!Video_sent_thumbnail.exists()) {
				Video_sent_thumbnail.mkdirs();
			}
			
			// The Video/Sent/Thumbnail marker is made before the Video/Sent one; the order does
			// not matter since both folders already exist here.
			File newfoldernpnomedia1 = new File(Video_sent_thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfoldernpnomedia1.exists()) {
				try {
					newfoldernpnomedia1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File newfoldernp = new File(Video_sent.getAbsolutePath()+ "/.nomedia");
			if (!newfoldernp.exists()) {
				try {
					newfoldernp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Video_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Thumbnail/");
			if (!Video_Thumbnail.exists()) {
				Video_Thumbnail.mkdirs();
			}
			
			File newfoldere = new File(Video_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfoldere.exists()) {
				try {
					newfoldere.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File Audio = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/");
			if (!Audio.exists()) {
				Audio.mkdirs();
			}			

			File Audio_Sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/");
			if (!Audio_Sent.exists()) {
				Audio_Sent.mkdirs();
			}			

			File Audio_Sent_Thumb = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/Thumbnail/");
			if (!Audio_Sent_Thumb.exists()) {
				Audio_Sent_Thumb.mkdirs();
			}	

			// Here the Audio/Sent marker comes before the Audio/Sent/Thumbnail one, while the else
			// branch does them the other way round, with the same end result.
			File newfolder1np = new File(Audio_Sent.getAbsolutePath()+ "/.nomedia");
			if (!newfolder1np.exists()) {
				try {
					newfolder1np.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File newfolder1npthumbnail = new File(Audio_Sent_Thumb.getAbsolutePath()+ "/.nomedia");
			if (!newfolder1npthumbnail.exists()) {
				try {
					newfolder1npthumbnail.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Audio_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Thumbnail/");
			if (!Audio_Thumbnail.exists()) {
				Audio_Thumbnail.mkdirs();
			}
			
			File newfolderQQ = new File(Audio_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfolderQQ.exists()) {
				try {
					newfolderQQ.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Same steps as the branch above, taken for SDK level 19 and higher.
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/");
			if (!folder.exists()) {
				folder.mkdir();
			}

			File folders = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Documents/");
			if (!folders.exists()) {
				folders.mkdir();
			}

			File Files_folder = new File(
					Environment.getExternalStorageDirectory()
							+ "/Passotime/Passotime_Chat/");
			if (!Files_folder.exists()) {
				// Unlike the branch above, this uses mkdir, so it works only because /Passotime/
				// was made first. If that failed, the mkdirs calls below still make Passotime_Chat
				// along with their own folders.
				Files_folder.mkdir();
			}			
			

			File Files = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Files/");
			if (!Files.exists()) {
				Files.mkdirs();
			}			

			File Files_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Files/Sent/");
			if (!Files_sent.exists()) {
				Files_sent.mkdirs();
			}

			File Photo = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/");
			if (!Photo.exists()) {
				Photo.mkdirs();
			}			

			File Photo_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Sent/");
			if (!Photo_sent.exists()) {
				Photo_sent.mkdirs();
			}
			
			File newfolder = new File(Photo_sent.getAbsolutePath()+ "/.nomedia");
			if (!newfolder.exists()) {
				try {
					newfolder.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File photo_Sent_co = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Sent/Compress/");
			if (!photo_Sent_co.exists()) {
				photo_Sent_co.mkdirs();
			}
			
			File newfoldell = new File(photo_Sent_co.getAbsolutePath()+ "/.nomedia");
			if (!newfoldell.exists()) {
				try {
					newfoldell.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Photo_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Photo/Thumbnail/");
			if (!Photo_Thumbnail.exists()) {
				Photo_Thumbnail.mkdirs();
			}
			
			File newfolderthoras = new File(Photo_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfolderthoras.exists()) {
				try {
					newfolderthoras.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Video = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/");
			if (!Video.exists()) {
				Video.mkdirs();
			}			

			File Video_sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/");
			if (!Video_sent.exists()) {
				Video_sent.mkdirs();
			}
			
			File Video_sent_thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/Thumbnail/");
			if (!Video_sent_thumbnail.exists()) {
				Video_sent_thumbnail.mkdirs();
			}
			
			File newfoldernpnomedia1 = new File(Video_sent_thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfoldernpnomedia1.exists()) {
				try {
					newfoldernpnomedia1.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File newfoldernp = new File(Video_sent.getAbsolutePath()+ "/.nomedia");
			if (!newfoldernp.exists()) {
				try {
					newfoldernp.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File Video_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Thumbnail/");
			if (!Video_Thumbnail.exists()) {
				Video_Thumbnail.mkdirs();
			}
			
			File newfoldere = new File(Video_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfoldere.exists()) {
				try {
					newfoldere.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File Audio = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/");
			if (!Audio.exists()) {
				Audio.mkdirs();
			}			

			File Audio_Sent = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/");
			if (!Audio_Sent.exists()) {
				Audio_Sent.mkdirs();
			}			

			File Audio_Sent_Thumb = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Sent/Thumbnail/");
			if (!Audio_Sent_Thumb.exists()) {
				Audio_Sent_Thumb.mkdirs();
			}
			
			File newfolder1npthumbnail = new File(Audio_Sent_Thumb.getAbsolutePath()+ "/.nomedia");
			if (!newfolder1npthumbnail.exists()) {
				try {
					newfolder1npthumbnail.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			File newfolder1np = new File(Audio_Sent.getAbsolutePath()+ "/.nomedia");
			if (!newfolder1np.exists()) {
				try {
					newfolder1np.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			File Audio_Thumbnail = new File(Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Audio/Thumbnail/");
			if (!Audio_Thumbnail.exists()) {
				Audio_Thumbnail.mkdirs();
			}
			
			File newfolderQQ = new File(Audio_Thumbnail.getAbsolutePath()+ "/.nomedia");
			if (!newfolderQQ.exists()) {
				try {
					newfolderQQ.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	
	/**
	 * Looks in /Passotime/Passotime_Chat/ followed by filtr, joined as given with no separator
	 * added, for a regular file whose name equals strString exactly and whose length is not zero.
	 * It returns that file, or null if there is none. For example, filtr "Passotime Photo/Sent/"
	 * and strString "a.jpg" return that file if it is non-empty, but null if it is empty. Both
	 * version branches do the same.
	 */
	public File fileCheck(String strString, String filtr) {

		File fNew = null;
		if (Build.VERSION.SDK_INT<19) {
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filtr);
			// The folder is created if missing, so a lookup can leave a new empty folder behind
			// even when it returns null.
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			// listFiles returns null when the path is not a readable folder, for instance if
			// mkdirs failed; the loop then runs over an empty array and the method returns null.
			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					// Names are unique within one folder, so at most one file matches and
					// continuing the loop changes only the time spent.
					if (name.equals(strString) && f.length() != 0) {
						fNew = f;
					}
				}
			}
		}
		else{
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filtr);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					if (name.equals(strString) && f.length() != 0) {
						fNew = f;
					}
				}
			}
		}
		return fNew;
	}

	/**
	 * filtr is not used: the search always runs in /Passotime/Passotime_Chat/Passotime
	 * Video/Thumbnail/ for a regular file named exactly strString. Unlike fileCheck there is no
	 * length check, so an empty file of that name is returned too; null if nothing matches.
	 */
	public File fileCheckvideo(String strString, String filtr) {

		File fNew = null;
		if (Build.VERSION.SDK_INT<19) {
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/Thumbnail/");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					if (name.equals(strString)) {
						fNew = f;
					}
				}
			}
		}
		else{
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/Thumbnail/");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					if (name.equals(strString)) {
						fNew = f;
					}
				}
			}
		}
		return fNew;
	}
	
	/**
	 * Searches the same filtr-built folder as fileCheck, but matches any regular file whose name
	 * starts with strString, with no length check.
	 */
	public File fileCheck_docs(String strString, String filtr) {

		File fNew = null;
		if (Build.VERSION.SDK_INT<19) {
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filtr);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					// Several files can match a prefix; for example "report" matches both
					// "report.pdf" and "report_old.txt". The loop keeps the last match, and
					// listFiles gives no set order, so which one is returned is not fixed. An
					// empty strString matches every file.
					if (name.startsWith(strString)) {
						fNew = f;
					}
				}
			}
		}
		else{
			File myDir = new File(
					Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/"+filtr);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File[] files = myDir.listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.isFile()) {
					String name = f.getName();
					if (name.startsWith(strString)) {
						fNew = f;
					}
				}
			}
		}
		return fNew;
	}
	
	
}
