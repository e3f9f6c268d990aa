/*
 * Groups file and storage helpers behind one eagerly created shared instance. It saves incoming
 * image streams or bitmaps, copies, moves and deletes files and folder trees, lists folder
 * contents, checks free space, and writes or reads whole text files. The album and face save
 * methods follow one sequence: check that external storage is mounted, create the app folder, the
 * target folder and a .nomedia marker on first use, then copy the stream in 1024-byte chunks.
 * moveFile and CopyAndScannable build on copyFile, and copyFolder builds on moveFile. Failures
 * surface as FileHandlingException, rethrown exceptions, false returns or printed stack traces.
 */
package com.jalmetec.mioshow.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.jalmetec.mioshow.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtil {

	/**
	 * Returns the single instance built when the class loads. The private constructor keeps other
	 * code from creating more.
	 */
	public static FileUtil getInstance() {
		return fileUtils;
	}

	private static FileUtil fileUtils = new FileUtil();

	private FileUtil() {

	}

	/**
	 * @param context
	 * @param bmInputStream
	 * @param fileName
	 *            name of the file in the face directory
	 * @return the image file you saved
	 * @throws FileHandlingException
	 */
	public File saveHeaderFaceToDisk(Context context, InputStream bmInputStream,
			String fileName) throws FileHandlingException {
		// When the face folder is missing, the app folder and then the face folder are created
		// with single-level mkdir and the results are ignored. A failure there surfaces later,
		// when the .nomedia or image file cannot be created.
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				throw new FileHandlingException(context.getString(R.string.external_storage_problem));
			}
			File path = new File(Setting
					.getDatingBarFacePath(context));

			if (!path.exists()) {
				File datingBarPath = new File(
						Setting.getDatingBarPath(context));
				datingBarPath.mkdir();
				File datingBarPhotoPath = new File(
						Setting.getDatingBarFacePath(context));
				datingBarPhotoPath.mkdir();

				File nomediaFile = new File(
						Setting.getDatingBarFacePath(context)+NO_CACHE_PATH);
				// createNewFile returns false if the marker already exists, and that is treated as
				// a storage problem. This branch runs only when the face folder was just missing.
				// The .nomedia file tells the media scanner to skip images in this folder.
				if (!nomediaFile.createNewFile()) {
					throw new FileHandlingException(context.getString(R.string.external_storage_problem));
				}
			}
			// fileName is resolved inside the face folder. An existing file of that name is
			// overwritten, because FileOutputStream truncates by default.
			File imageFileOnExternalDirectory = new File(path,fileName);
			FileOutputStream fos = new FileOutputStream(imageFileOnExternalDirectory);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = bmInputStream.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
			} finally {
				// The output stream is closed even if reading or writing fails. The input stream
				// is closed only on the success path.
				fos.close();
			}
			bmInputStream.close();
			return imageFileOnExternalDirectory;

		} catch (FileNotFoundException fe) {
			// FileNotFoundException is caught first because it is a subclass of IOException. Both
			// are wrapped with their toString as the message.
			throw new FileHandlingException(fe.toString());
		} catch (IOException ioe) {
			throw new FileHandlingException(ioe.toString());
		}

	}

	
	/**
	 * @param context
	 * @param bmInputStream
	 * @param fileName
	 *            name of the file in the photo directory
	 * @return the image file you saved
	 * @throws FileHandlingException
	 */
	public File saveAlbumPhotoToDisk(Context context, InputStream bmInputStream,
			String fileName) throws FileHandlingException {
		// Same sequence as saveHeaderFaceToDisk, but every folder check and the target file use
		// Setting.getDatingBarPhotoPath instead of the face path.
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				throw new FileHandlingException(context.getString(R.string.external_storage_problem));
			}
			File path = new File(Setting
					.getDatingBarPhotoPath(context));

			if (!path.exists()) {
				File datingBarPath = new File(
						Setting.getDatingBarPath(context));
				datingBarPath.mkdir();
				File datingBarPhotoPath = new File(
						Setting.getDatingBarPhotoPath(context));
				datingBarPhotoPath.mkdir();

				File nomediaFile = new File(
						Setting.getDatingBarPhotoPath(context)+NO_CACHE_PATH);
				if (!nomediaFile.createNewFile()) {
					throw new FileHandlingException(context.getString(R.string.external_storage_problem));
				}
			}
			File imageFileOnExternalDirectory = new File(path,fileName);
			FileOutputStream fos = new FileOutputStream(imageFileOnExternalDirectory);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = bmInputStream.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
			} finally {
				fos.close();
			}
			bmInputStream.close();
			return imageFileOnExternalDirectory;

		} catch (FileNotFoundException fe) {
			throw new FileHandlingException(fe.toString());
		} catch (IOException ioe) {
			throw new FileHandlingException(ioe.toString());
		}

	}

	
	/**
	 * 将输入流写入指定文件（已存在的文件会先被删除）
	 * 
	 * @param bmInputStream
	 * @param fileName
	 * @return false if an unexpected error occurred
	 */
	public synchronized boolean savePhotoToDisk(InputStream bmInputStream,
			String fileName) throws FileHandlingException {
		// Here fileName is a full path, not a name inside an app folder. The method is
		// synchronized on the one shared instance, so two calls to it never write at the same
		// time.
		FileOutputStream outFile = null;
		boolean bSaveFile = true;
		try {
			File saveFile = new File(fileName);
			// Deleting first matters because the stream below opens in append mode. Without the
			// delete, new bytes would follow the old contents.
			if (saveFile.exists()) {
				saveFile.delete();
			}
			outFile = new FileOutputStream(saveFile, true);
			BufferedOutputStream osBuffer = new BufferedOutputStream(outFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = bmInputStream.read(buf)) > 0) {
				osBuffer.write(buf, 0, len);
			}
			osBuffer.flush();
			outFile.close();
			osBuffer.close();
		} catch (FileNotFoundException fe) {
			throw new FileHandlingException(fe.toString());
		} catch (IOException io) {
			throw new FileHandlingException(io.toString());
		} catch (Exception e1) {
			bSaveFile = false;
		} finally {
			if (outFile != null) {
				try {
					outFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The input stream is closed on every path, so the caller gives up ownership of it.
			try {
				bmInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bSaveFile;
	}

	/**
	 * Returns false for a null bitmap or a failed write. quality is the Bitmap.compress quality (0 to
	 * 100), which PNG ignores.
	 */
	public boolean storeImageToFile(Bitmap bitmap, String filePathName,
			Bitmap.CompressFormat format, int quality) {
		boolean res = false;
		if (bitmap != null) {
			File saveFile = new File(filePathName);
			ByteArrayOutputStream steam = new ByteArrayOutputStream();
			// The whole compressed image is built in memory first, then written with a single
			// call.
			bitmap.compress(format, quality, steam);
			byte[] buffer = steam.toByteArray();
			RandomAccessFile accessFile = null;
			try {
				accessFile = new RandomAccessFile(saveFile, "rw");
				accessFile.write(buffer);
			} catch (Exception e) {
				if (accessFile != null) {
					try {
						accessFile.close();
					} catch (IOException e2) {
					}
				}
				return res;
			}
			try {
				steam.close();
				accessFile.close();
				// Becomes true only after both streams close without error.
				res = true;
			} catch (IOException e) {
			}
		}
		return res;
	}

	// 判断文件是否存在
	public boolean isExistFile(String strFile) {
		return new File(strFile).exists();
	}

	public static void mkdir(String path) {
		File f = new File(path);
		// Creates a single level only; parent folders are not created and the mkdir result is not
		// checked. If a regular file already sits at the path, mkdir does nothing.
		if (!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 *            String 文件路径及名称 如/sdcard/ZM_CAMPUSLIFE/1234.jpg
	 */
	public void delFile(String fileName) {
		new File(fileName).delete();
	}

	/**
	 * 删除文件夹及其子文件夹下的所有文件（文件夹本身保留）
	 */
	public void delAllFile(String folderPath) {
		File file = new File(folderPath);
		// Recurses into subfolders but deletes only files, so every folder in the tree stays, not
		// just the top one.
		if (file.exists() && file.isDirectory()) {
			String[] tempList = file.list();
			File temp = null;
			for (int i = 0; i < tempList.length; i++) {
				// Child paths work whether or not folderPath ends with a separator. The recursive
				// call always joins with "/".
				if (folderPath.endsWith(File.separator)) {
					temp = new File(folderPath + tempList[i]);
				} else {
					temp = new File(folderPath + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					delAllFile(folderPath + "/" + tempList[i]);// 删除子文件夹里面的文件
				}
			}

		}
	}

	/**
	 * 从oldPath到newPath移动文件
	 * 
	 * @param oldPath
	 * @param newPath
	 * @throws Exception
	 */
	public void moveFile(String oldPath, String newPath) throws Exception {
		// The delete runs only if copyFile returns without throwing. If the source is not a
		// regular file, nothing is copied, but the delete of that path is still attempted.
		copyFile(oldPath, newPath);
		delFile(oldPath);
	}
	
	 /**   
     * 复制单个文件   
     * @param oldPath String 原文件路径 如：c:/fqf.txt   
     * @param newPath String 复制后路径 如：f:/fqf.txt   
     */    
	public void copyFile(String oldPath, String newPath) throws Exception {
		// Does nothing when oldPath is not an existing regular file. Errors while copying are
		// logged and then thrown; close failures propagate too. newPath is overwritten.
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists() && oldfile.isFile()) {
				inStream = new FileInputStream(oldPath);
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1024];
				// Loops until read returns -1, at end of stream.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
			}
		} catch (Exception e) {
			LogUtil.e("CopyFile  Error= " + e.toString());
			throw e;
		} finally {
			if (fs != null) {
				fs.close();
			}
			if (inStream != null) {
				inStream.close();
			}
		}
	}
	public boolean CopyAndScannable(String oldPath, String newPath,Context ct) {
		try {
			copyFile(oldPath, newPath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Asking the media scanner to scan the copied file makes the copy
		// show up in galleries. Returns true whenever copyFile does not throw.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(newPath));
		scanIntent.setData(uri);
		ct.sendBroadcast(scanIntent);
		return true;
	}

	/**
	 * 将整个文件夹内容移动到新路径
	 * 
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf/ff
	 * @throws Exception
	 */
	public void copyFolder(String oldPath, String newPath) throws Exception {
		// Paths are joined by plain concatenation, so both paths must end with a separator. For
		// example, oldPath "a/" and entry "x.jpg" give "a/x.jpg", while "a" would give "ax.jpg".
		// Files are moved, not copied, so the source tree loses its files but keeps its folders.
		new File(newPath).mkdirs(); // 如果文件夹不存在 则建立新文件夹
		String[] file;
		String coldPath;
		String cnewPath;
		File oFile = new File(oldPath);
		File temp = null;
		// oldPath must be an existing, readable directory. Otherwise list returns null and reading
		// file.length throws.
		file = oFile.list();
		for (int i = 0; i < file.length; i++) {
			temp = new File(oldPath + file[i]);
			coldPath = oldPath + file[i];
			cnewPath = newPath + file[i];
			if (temp.isFile()) {
				moveFile(coldPath, cnewPath);
			}
			if (temp.isDirectory()) {// 如果是子文件夹
				copyFolder(coldPath + "/", cnewPath + "/");
			}
		}
	}

	/**
	 * 获取指定目录下的所有文件名
	 * 
	 * @param sPath
	 *            String
	 * @return String
	 */
	public String GetFolderID(String sPath) {
		// Builds a comma-terminated list of bare file names from the whole tree, depth first;
		// folder names are left out. A folder holding a.jpg and sub/b.jpg gives "a.jpg,b.jpg," in
		// listFiles order. A missing or unreadable folder gives "".
		String strids = "";
		File file = new File(sPath);
		File[] array = file.listFiles();
		if (array == null) {
			return "";
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i].isFile()) {
				strids += array[i].getName();
				strids += ",";
			} else if (array[i].isDirectory()) {
				strids += GetFolderID(array[i].getPath());
			}
		}
		return strids;
	}

	/**
	 * 获取指定目录下的所有非空文件路径，保存到List<String>中
	 * 
	 * @param sPath
	 *            String
	 * @param mFilePathLst
	 *            List<String>
	 */
	public void GetFolderPathList(String sPath, List<String> mFilePathLst) {
		// Appends to the caller's list without clearing it, so repeated calls accumulate.
		// Zero-length files are skipped, and each entry is the full path from getPath.
		File file = new File(sPath);
		File[] array = file.listFiles();
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i].isFile()) {
				final String strPath = array[i].getPath();
				if (array[i].length() > 0) {
					mFilePathLst.add(strPath);
				}
			} else if (array[i].isDirectory()) {
				GetFolderPathList(array[i].getPath(), mFilePathLst);
			}
		}
	}

	public void FileToDisk() throws FileHandlingException {

	}

	// sd卡判断
	public boolean haveSD() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 存储卡空间大小
	public long getSDSize() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();

		// 取得sdcard文件路径
		File file = new File(sdcard);
		// 因为StatFs是byte为单位，一定转为long型
		StatFs statFs = new StatFs(file.getPath());

		// StatFs的获取磁盘大小实现发现当获取的大小超过2G时大小就会有误，所以用long形来解决
		return (long) statFs.getBlockSize()
				* (long) statFs.getAvailableBlocks();
	}

	// 判断空间大小是否合适
	public boolean isSDcardSpaceEnough(long fileSize) {
		boolean bSDSpaceEnough = false;
		if (haveSD()) {
			long Size = getSDSize();
			// Size >> 32 is positive once free space reaches 2^32 bytes (4 GiB), and then any
			// fileSize is accepted without a comparison. Below that, 1,000,000 free bytes against
			// a fileSize of 2,000,000 gives false. Storage that is not mounted always gives false.
			if ((Size >> 32) > 0) {
				bSDSpaceEnough = true;
			} else {
				if (Size >= fileSize) {
					bSDSpaceEnough = true;
				}
			}
		}
		return bSDSpaceEnough;
	}

	/**
	 * 向本地保存xml文件
	 * 
	 * @param sResponse
	 * @param sFilePath
	 */
	public void WriteXml(String sResponse, String sFilePath) {
		File file = new File(sFilePath);
		try {
			// FileWriter truncates an existing file and uses the platform default charset. IO
			// errors are printed and not passed to the caller.
			PrintWriter pWriter = new PrintWriter(new FileWriter(file));
			pWriter.print(sResponse);
			pWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地xml文件
	 * 
	 * @param sFilePath
	 * @return
	 */
	public String ReadXml(String sFilePath) {
		String sResponse = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(sFilePath));
			String sReadLine;
			try {
				// readLine strips line terminators and the loop adds none back, so a file with
				// lines "<a>" and "</a>" reads as "<a></a>". A missing file or a read error
				// returns whatever was read so far, possibly "".
				while ((sReadLine = reader.readLine()) != null) {
					sResponse += sReadLine;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sResponse;
	}

	/**
	 * Encodes as PNG, which ignores the quality value of 100.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Starts with a slash because it is appended directly to a folder path string to name the
	 * .nomedia marker file.
	 */
	private static final String NO_CACHE_PATH="/.nomedia";
}
