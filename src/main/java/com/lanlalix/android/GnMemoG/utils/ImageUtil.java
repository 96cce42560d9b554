/*
 * Static helpers for memo images: copying image files into folders, making and deleting "_s"
 * thumbnails, decoding a sampled and rotated Bitmap, cropping or circle-masking bitmaps, and
 * turning a content or document Uri into a file path. A thumbnail is made by makeThumbnail, which
 * runs checkPhotoRotation, then getRotation, then getResizedBitmap and loadImage, and writes a
 * JPEG next to the source. deleteLocalImages removes both an image and its thumbnail using the
 * same naming rule. Stored image names may carry extra text after a ';', so lookups and deletes
 * use only the part before it. The only shared state is the log tag and the logger.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.backup.Backup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 이미지 관련 static
 * 
 * @fileName : ImageUtil.java
 */
public class ImageUtil {

	/**
	 * Tag passed to every DebugLog call in this class.
	 */
	private static final String TAG = "ImageUtil";
	
	/**
	 * Used only by scaleCenterCrop for its debug line.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ImageUtil.class);
	
	/**
	 * 폴더 안에 해당 image파일이 존재하는가 확인
	 * 
	 * @param sdcardPath
	 * @param imageFName
	 * @return
	 */
	public static boolean checkFileExist(String sdcardPath, String imageFName){
		
		// Only the text before the first ';' names the file, e.g. "a.jpg;x" gives "a.jpg"; a name
		// with no ';' is used whole.
		String docImage = imageFName.split(";")[0];
		
		// 해당 경로의 디렉토리 생성
		Util.DirCheck(sdcardPath);
		
		File savefile = new File(sdcardPath + File.separator + docImage);
		// True when anything exists at the path, including a directory of that name.
		boolean isDir  = savefile.exists();
		
		return isDir;
	}
	
	/**
	 * 이미지 회전 체크
	 * 
	 * @param imgPath
	 * @return
	 */
	public static int checkPhotoRotation(String imgPath){
		
		ExifInterface exif = null;
		// Defaults to 1 (ExifInterface.ORIENTATION_NORMAL) when the tag is absent or the file
		// can't be read.
		int orientation = 1;
		
		try {
			exif = new ExifInterface(imgPath);
			String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (exifOrientation != null)
				orientation = Integer.valueOf(exifOrientation);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return orientation;
	}
	
	/**
	 * MemoG Gallery 폴더로 복사 후 미디어 스캔
	 * 
	 * @param orgFile
	 * @param context
	 */
	public static void copyImage(String orgFile, Context context) throws Exception{
		
	       File file = null;
	       FileInputStream inputStream = null;
	       FileOutputStream outputStream = null;
	       BufferedInputStream bis = null;
	       BufferedOutputStream bos = null;
	       String basePath = null;
	       
	   // 1. (MemoG해당폴더) / MemoG갤러리로 복사
	       basePath = Backup.getLocalBackupPath(context) + "/MemoG Gallery";
	    FileUtil.makeFolder(basePath);
	    
	    // The copy keeps the source's file name, so a file of the same name already in the gallery
	    // folder is truncated and replaced.
	    file = new File(orgFile);
	    String fileName = file.getName();
	    String filePath = basePath + File.separator + fileName;
	    
	    try{
	           inputStream = new FileInputStream(file.getAbsolutePath());
	           outputStream = new FileOutputStream(filePath);
	           bis = new BufferedInputStream(inputStream);
	    bos = new BufferedOutputStream(outputStream);
	    
	       int read = -1;
	       byte[] buffer = new byte[1024];
	       
	       // Copies up to 1024 bytes per pass until read reports end of stream with -1.
	       while((read = inputStream.read(buffer, 0, 1024)) != -1){
	        outputStream.write(buffer, 0, read);
	        };
		       		       
	       inputStream.close();
	       outputStream.close();
	       bis.close();
	       bos.close();
	       
	    }catch(Exception e){
	     
	     e.printStackTrace();
	         // Closes whatever was opened before rethrowing, so the caller still gets the
	         // exception.
	         if (inputStream != null){
	          inputStream.close();
	         }
	         
	         if (outputStream != null) {
	          outputStream.close();
	         }

	         if (bis != null){
	          bis.close();
	         }
	         if (bos != null){
	          bos.close();
	         }
	         throw e;
	    }

            // Broad Cast Scanner Media File
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (filePath != null && !filePath.isEmpty()) {
                    File targetFile = new File(filePath);
                    new MediaScanning(context, targetFile);
                }
            } else {
                if (filePath != null) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                }
            }
		
	}
	
	/**
	 * 
	 * @param folderName
	 * @param imageFile
	 * @param saveFileName
	 * @return
	 */
	@SuppressWarnings("finally")
	public static String copyImageFile(String folderName, File imageFile, String saveFileName){
		String fileName = "";
		//1-1. 이미지 파일 복사
		DebugLog.d(TAG, "copyImageFile 0 : ");
		
		//1. (본문해당폴더) 로 복사
		if(imageFile.exists() == false)
			return "";
		
		// The extension depends on the first character, e.g. "I12" gives "I12.png" and "P5" gives
		// "P5.jpg"; an empty saveFileName makes substring throw.
		fileName = saveFileName + (saveFileName.substring(0, 1).equals("I") ? ".png" : ".jpg");


		
		String filePath = folderName + File.separator + fileName;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		
		try{
			inChannel = new FileInputStream(imageFile).getChannel();
			outChannel = new FileOutputStream(filePath).getChannel();
			
			// transferFrom copies inChannel.size() bytes, starting at position 0 of the output.
			if (outChannel != null && inChannel != null)
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			DebugLog.d(TAG, "copyFile 1 : ");
			
		}catch(FileNotFoundException e){
			DebugLog.d(TAG, "copyFile 2 : " + e.getMessage());
			e.printStackTrace();
			
			// Any open or copy failure returns "", which callers can tell apart from a saved name.
			fileName = "";
		}catch(IOException e){
			DebugLog.d(TAG, "copyFile 3 : " + e.getMessage());
			e.printStackTrace();
			
			fileName = "";
			
		} finally{
			
			try {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			} catch (Exception e) {
				DebugLog.d(TAG, "copyFile 4 : " + e.getMessage());
			}
			
			DebugLog.d(TAG, "copyFile 5 : " + fileName);
			
			// Returning from finally also discards any unchecked exception from the try block;
			// @SuppressWarnings("finally") silences the warning for this.
			return fileName;
		}
	}
	
	/** Image Crop (가운데 기준)
	 * 
	 * @param bitmap 원본 
	 * @param dstWidth 
	 * @param dstHeight
	 * @return 잘라낸 Bitmap
	 */
	private static Bitmap cropBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
		
		// A side is trimmed only when it is longer than the target; e.g. 400x300 into 200x200
		// gives left 100, top 50 and a 200x200 result. A shorter side is kept whole, so the result
		// can be smaller than the target.
		int sourceLeft = 0;
		int sourceWidth = bitmap.getWidth();
		int sourceTop = 0;
		int sourceHeight = bitmap.getHeight();
		
		if (sourceWidth > dstWidth) {
			sourceLeft = (sourceWidth - dstWidth) / 2;
			sourceWidth = dstWidth;
		}
		
		if (sourceHeight > dstHeight) {
			sourceTop = (sourceHeight - dstHeight) / 2;
			sourceHeight = dstHeight;
		}
		
		return Bitmap.createBitmap(bitmap, sourceLeft, sourceTop, sourceWidth, sourceHeight);
	}
	
	/**
	 * 
	 * @param path
	 */
	public static void deleteDumbImage(String path){
		
		File source = new File(path);
		if (!source.exists())
			return;
		
		// Only files directly inside a directory are deleted; subdirectories are filtered out by
		// getFileList, and a path naming a plain file is left alone.
		if (source.isDirectory() == true) {
			
			File[] fileLists = getFileList(source);
		
			if (fileLists == null || fileLists.length == 0)
				return;
			
			for (int i=0 ; i < fileLists.length; i++) {
				fileLists[i].delete();
			}
			
		}
		
	}
	
	/**
	 * 
	 * @param imagePath
	 * @param fileNames
	 */
	public static void deleteFile(String imagePath,  ArrayList<String> fileNames) {
		
		DebugLog.d(TAG, "deleteFile 0 : " );
		for(int i=0;i<fileNames.size();i++){
			
			// Names are used as given, with no ';' stripping; entries that aren't regular files
			// are skipped.
			File file = new File(imagePath + File.separator + fileNames.get(i));
			
			if (file.isFile()) {
				file.delete();
			}
		}
		
	}
	
	public static void deleteLocalImages(String path, ArrayList<String> fileNames) {
		
		// A null or empty list does nothing.
		if (fileNames == null || fileNames.size() <= 0)
			return;
		
		String fileName = "";
		String splitName[] = null;
		
		for (int i=0; i < fileNames.size(); i++) {
			
			try {
				splitName = fileNames.get(i).split(";");
				fileName = splitName[0];
				File file = new File(path + File.separator + fileName);
				
				if (file.exists())
					file.delete();
				
				// Runs even when the main file was already missing, so a leftover thumbnail is
				// still removed.
				deleteThumbnail(path, fileName);
			} catch(Exception e) {
				// A failure on one name moves on to the next, so one bad entry doesn't stop the
				// rest.
				continue;
			}
		}
	}
	
	private static void deleteThumbnail(String path, String fileName) {
		
		String splitFileNames[] = null;
		
		try {
			// "photo.jpg" becomes "photo_s.jpg", the same rule makeThumbnail uses; a name with no
			// dot throws on splitFileNames[1] and is silently ignored.
			splitFileNames = fileName.split("\\.");
			String thumbFileName = splitFileNames[0] + "_s" + "." + splitFileNames[1];
			
			File file = new File(path + File.separator + thumbFileName);
			if (file.exists())
				file.delete();
		} catch(Exception e) {}
	}
	
	/**
	 * 
	 * @param image
	 * @param size
	 * @return
	 */
	public static Bitmap getCroppedBitmap(Bitmap image, int size) {
			
		// If one side is shorter than size, the crop is then stretched to a square of its longer
		// side, e.g. 80x60 with size 100 becomes 80x80.
		Bitmap cropped = cropBitmap(image, size, size);
		if (cropped == null)
			return null;
		
		try {
			int width = cropped.getWidth();
			int height = cropped.getHeight();
			
			if (width != size || height != size) {
				int max = 0;
				
				max = (height > width) ? height : width;
				cropped = Bitmap.createScaledBitmap(cropped, max, max, false);
			}
			
			// ARGB_8888 gives an alpha channel, so pixels outside the circle stay transparent.
			Bitmap output = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
		
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
			
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.parseColor("#BAB399"));
			
			// The circle's diameter is the bitmap width. SRC_IN then keeps bitmap pixels only
			// where the circle was drawn, so the paint color itself never shows.
			canvas.drawCircle((cropped.getWidth()/2), (cropped.getHeight()/2), (cropped.getWidth()/2), paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			canvas.drawBitmap(cropped, rect, rect, paint);
			
			return output;
		} catch (Exception e) {
			
			// Any failure while drawing gives null, the same as a failed crop.
			return null;
		}
	}
	
	/**
	 * Reads the "_data" column of the first matching row, or returns null when there is no row;
	 * the cursor is closed in finally even if getColumnIndexOrThrow throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		 
    	Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
 
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
 
	/**
	 * 
	 * @param file
	 * @return
	 */
	public static File[] getFileList(File file) {
		
		// listFiles returns null when the path is not a directory or can't be read; callers check
		// for that.
		return file.listFiles(new FileFilter() {

			public boolean accept(File file) {
				
				if (file.isDirectory())
					return false;
				
				return true;
			}
		});
	}
	
	/**
	 * 
	 * @param img
	 * @param bitmap
	 * @param rotation
	 * @param screenWidth
	 * @return
	 */
	public static Bitmap getResizedBitmap(String img, Bitmap bitmap, int rotation, int screenWidth) {
			
		if (bitmap == null)
			return null;
		
		int targetHeight = 0;
		int targetWidth = 0;
		
		Integer[] sizes = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// 이미지 원본사이즈의 가로 세로 구분
		if(width > height){
			// Landscape gets a 3:2 box, portrait 2:3, square 1:1; e.g. screenWidth 1080 gives
			// heights 720, 1620 or 1080. Integer division rounds first, so 1000 gives 666 for
			// landscape.
			targetHeight = screenWidth / 3 * 2;
		}else if(width < height){ // 이미지 원본사이즈의 가로 세로 구분
			targetHeight = screenWidth / 2 * 3;
			
		}else{
			targetHeight = screenWidth;
		}
		
		targetWidth = screenWidth;
		sizes = new Integer[] { targetWidth, targetHeight };
		
		// The passed bitmap only decides the shape; loadImage decodes the file at img again.
		return loadImage(img, sizes, rotation);
	}
	
	/**
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	/**
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	/**
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isMediaDocument(Uri uri) {
		
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * 
	 * @param imagepath
	 * @param sizes
	 * @param rotation
	 * @return
	 */
	public static Bitmap loadImage(String imagepath, Integer[] sizes, int rotation) {
	
		int sampleSize = 1;
	
		int imageXsize = 0;
		int imageYsize = 0;
		
		// get the dimensions of the image
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagepath, option);
		
		// Per-axis reduction ratio, so both sizes must be non-zero; e.g. 4000x3000 into 1080x720
		// gives 3 and 4.
		imageXsize = option.outWidth / (sizes[0]);
		imageYsize = option.outHeight / (sizes[1]);
		
		// find sample size
		if (imageXsize > imageYsize)
			sampleSize = imageXsize;
		else
			sampleSize = imageYsize;
	
		// The larger ratio is rounded down to a fixed step, e.g. 4 stays 4, 10 becomes 8, 7
		// becomes 6, and 0 or 1 becomes 1 (no reduction).
		if (sampleSize >= 32)
			sampleSize = 32;
		else if (sampleSize >= 16)
			sampleSize = 16;
		else if (sampleSize >= 8)
			sampleSize = 8;
		else if (sampleSize >= 6)
			sampleSize = 6;
		else if (sampleSize >= 4)
			sampleSize = 4;
		else if (sampleSize >= 2)
			sampleSize = 2;
		else
			sampleSize = 1;
	
		// decode bitmap with sample size set
		option.inPurgeable = true;
		option.inDither = true;
		option.inSampleSize = sampleSize;
		option.inJustDecodeBounds = false;	
		// If the file can't be decoded, image is null and the createBitmap call below throws.
		Bitmap image = BitmapFactory.decodeFile(imagepath, option);
		
		Matrix matrix = new Matrix();
		// rotation is in degrees, as produced by getRotation.
		matrix.postRotate(rotation);
		
		Bitmap rotateImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
		
		return rotateImage;
	}
	
	/**
	 * Returns true after writing "<name>_s.<ext>" as a JPEG sized for imageWidth and turned
	 * upright from EXIF. Returns false if the source is missing, has no decodable result, or the
	 * write fails.
	 */
	public static boolean makeThumbnail(String path, String fileName, int imageWidth) {
		
		int rotation = 0;
		
		File file = new File(path + File.separator + fileName);
		if (!file.exists())
			return false;
		
		// The source image's own path, used both for EXIF and for decoding.
		String thumbPath = path + File.separator + fileName;
		
		rotation = checkPhotoRotation(thumbPath);
		rotation = getRotation(rotation);
		
		// Decoded at full size so getResizedBitmap can read its width and height.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		Bitmap resizedBitmap = getResizedBitmap(thumbPath, bitmap, rotation, imageWidth);
		
		String splitFileNames[] = fileName.split("\\.");
		String thumbFileName = splitFileNames[0] + "_s" + "." + splitFileNames[1];
		File thumbFile = new File(path + File.separator + thumbFileName);
		FileOutputStream fileOutStream = null;
		
		if (resizedBitmap == null)
			return false;
		
		try {
			
			fileOutStream = new FileOutputStream(thumbFile);
			// Written as JPEG at quality 50 even when the thumbnail name ends in ".png".
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutStream);
			fileOutStream.close();
			
			// The resized bitmap is recycled on every exit after it exists, so callers receive
			// only the boolean.
			if (resizedBitmap != null)
				if (!resizedBitmap.isRecycled())
					resizedBitmap.recycle();
			
			return true;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (resizedBitmap != null)
				if (!resizedBitmap.isRecycled())
					resizedBitmap.recycle();
			
			return false;
			
		} catch (IOException e) {
			e.printStackTrace();
			if (resizedBitmap != null)
				if (!resizedBitmap.isRecycled())
					resizedBitmap.recycle();
			
			return false;
			
		} catch(Exception e) {
			
			if (resizedBitmap != null)
				if (!resizedBitmap.isRecycled())
					resizedBitmap.recycle();
			
			return false;
		}
	}
	
	/**
	 * Tries document URIs first (KitKat and later) by provider, then any content URI through
	 * "_data", then file URIs by path; anything else, and unmatched document cases, return null.
	 */
	@SuppressLint("NewApi")
	public static String queryMediaUri(Context context, Uri imageUri) {
		
		boolean versionCheck = false;
		versionCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			
		String imagePath = null;
		Uri document = null;
		
		// DocumentProvider URI
		if (versionCheck && DocumentsContract.isDocumentUri(context, imageUri)) {
				
			// ExternalStorageProvider
			if (isExternalStorageDocument(imageUri)) {
				
				String docId = DocumentsContract.getDocumentId(imageUri);
				// A document id like "primary:DCIM/a.jpg" resolves to the external storage
				// directory plus "DCIM/a.jpg"; other volume types fall through to null.
				String[] split = docId.split(":");
				String type = split[0];
					
				if ("primary".equalsIgnoreCase(type)) {
					imagePath = Configuration.getExternalStorageDirectory(context) + File.separator + split[1];
					return imagePath;
				}
					
			} else if (isDownloadsDocument(imageUri)) { // DownloadsProvider
				String id = DocumentsContract.getDocumentId(imageUri);
				// A "raw:" id carries the path itself, so the first four characters are dropped.
				if (id != null && id.startsWith("raw:")) {
					return id.substring(4);
				}
				try {
					// A numeric id is appended to the public downloads URI; a non-numeric id
					// throws NumberFormatException and gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					imagePath = getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					imagePath = null;
				}
					
			} else if (isMediaDocument(imageUri)) {// MediaProvider
			
				// An id like "image:42" picks the media table by its type and looks up _id 42.
				String docId = DocumentsContract.getDocumentId(imageUri);
				String[] split = docId.split(":");
			    String type = split[0];
			
				if ("image".equals(type)) {
					document = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					document = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					document = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				
				String selection = "_id=?";
				String[] selectionArgs = new String[]{
						split[1]
				};
				imagePath = getDataColumn(context, document, selection, selectionArgs);
			}
			
		} else if("content".equalsIgnoreCase(imageUri.getScheme())){
			
			// Other content URIs are queried directly for "_data".
			imagePath = getDataColumn(context, imageUri, null, null);
			
		} else if("file".equalsIgnoreCase(imageUri.getScheme())){
			
			// A file URI already holds the path.
			imagePath = imageUri.getPath();
		}
		
		return imagePath;
	}
	
	/**
	 * Recycles the bitmap of a BitmapDrawable and detaches the drawable's callback. The view still
	 * holds the drawable, so it must not be drawn again, because drawing a recycled bitmap throws.
	 */
	public static void recycleImageView(ImageView image) {
		
		Drawable d = image.getDrawable();
		if (d == null)
			return;
		
		if (d instanceof BitmapDrawable)
			((BitmapDrawable)d).getBitmap().recycle();
		
		d.setCallback(null);
	}
	
	public static void reduceSize(Bitmap bitmap, String fileName) {
		
		
		
		// Re-encodes the bitmap as JPEG at quality 80 over fileName; errors are only printed.
		File file = new File(fileName);
		FileOutputStream fileOutStream = null;
		
		try {
			
			fileOutStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutStream);
			fileOutStream.close();
			
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveBitmaptoJpeg(Bitmap bitmap, String folder, String subfolder, String name){

        // Always saved as "<name>.jpg" at quality 100 under folder/subfolder, which is created
        // first if missing.
        String fileName = name + ".jpg";

        String currentpath = folder + File.separator + subfolder;
        try{

            File mcr = new File(currentpath);
            if(!mcr.isDirectory()){

                mcr.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(currentpath + File.separator + fileName);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();

        }catch(FileNotFoundException e){
            Log.e("FileNotFoundException", "saveBitmaptoJpeg fail : " + e.getMessage());
        }catch(IOException  e){
            Log.e("IOException", "saveBitmaptoJpeg fail : " + e.getMessage());
        }
    }
	
	/* 이미지 센터 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
	    // The parameters come as height then width, and the result is exactly newWidth by
	    // newHeight.
	    int sourceWidth = source.getWidth();
	    int sourceHeight = source.getHeight();

	    // Compute the scaling factors to fit the new height and width, respectively.
	    // To cover the final image, the final scaling will be the bigger 
	    // of these two.
	    float xScale = (float) newWidth / sourceWidth;
	    float yScale = (float) newHeight / sourceHeight;
	    // E.g. 200x100 into 100x100: xScale 0.5, yScale 1, scale 1, so the image stays 200x100
	    // with left -50 and loses 50 px on each side.
	    float scale = Math.max(xScale, yScale);

	    // Now get the size of the source bitmap when scaled
	    float scaledWidth = scale * sourceWidth;
	    float scaledHeight = scale * sourceHeight;

	    // Let's find out the upper left coordinates if the scaled bitmap
	    // should be centered in the new size give by the parameters
	    float left = (newWidth - scaledWidth) / 2;
	    float top = (newHeight - scaledHeight) / 2;

	    // The target rectangle for the new, scaled version of the source bitmap will now
	    // be
	    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	    // Finally, we create a new bitmap of the specified size and draw our new,
	    // scaled bitmap onto it.
	    logger.debug(TAG + " : scaleCenterCrop() 0 " + newWidth + " : " + newHeight);
	    // Uses the source's pixel config, so the output format matches the input.
	    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	    Canvas canvas = new Canvas(dest);
	    canvas.drawBitmap(source, null, targetRect, null);

	    return dest;
	}
	
	/* 이미지 배경색 설정 */
	public static int setBgColor(String color, Context context){

		DebugLog.d(TAG, "setBgColor color : " + color);
		// Null or empty means "1", the white background.
		if(color == null || color.equals("")) color = "1";

		int mcolor = 0;

		// Codes "1" to "6" map to color resources; any other code leaves 0, which as an ARGB int
		// is fully transparent.
		if (color.equals("1")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_ffffff);
		} else if (color.equals("2")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_fdfebc);
		} else if (color.equals("3")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_e0ffdd);
		} else if (color.equals("4")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_d7fdfe);
		} else if (color.equals("5")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_fce6bf);
		} else if (color.equals("6")) {
			mcolor = ContextCompat.getColor(context, R.color.memo_color_ffe3e0);
		}

		DebugLog.d(TAG, "setBgColor : " + color);
		return mcolor;
	}
	
	/* 이미지 사이즈에 맞게 컨테이너 사이즈 조절 */
	public static int setPhotoContainerSize(Integer[] size, RelativeLayout mContainer){

		Integer height = null;

		// 컨테이너의 height를 이미지 width의 3/4로 맞춘다.
		height = Integer.valueOf((size[0] / 4) * 3);

		// A height of 0 leaves the layout unchanged. The new params are LinearLayout.LayoutParams,
		// which fit a container whose parent is a LinearLayout.
		if(height > 0) {
			mContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					height
			));
		}

		DebugLog.d(TAG, "displayImage /// " + height);
		return height;
	}
	
	/* EXIF orientation 값을 회전 각도로 변환 */
	public static int getRotation(int angle){
		
		// EXIF codes 6, 8 and 3 become 90, 270 and 180 degrees; every other code, including flips,
		// becomes 0.
		int digree = 0;
		
		if (angle == ExifInterface.ORIENTATION_ROTATE_90)			// 6
            digree = 90;
        else if (angle == ExifInterface.ORIENTATION_ROTATE_270)		// 8
            digree = 270;
        else if (angle == ExifInterface.ORIENTATION_ROTATE_180)		// 3
            digree = 180;
        else													
            digree = 0;
		
		return digree;
	}
}
