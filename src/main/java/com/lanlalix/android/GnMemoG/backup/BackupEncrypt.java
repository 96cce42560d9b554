/*
 * Encrypts and decrypts backup files with AES using the key from getKey. Both directions copy in
 * 8-byte chunks through a cipher stream; when saveType is Backup.SDCARD and FileUtil.isLollipop()
 * holds, the SD-card side is a content URI string opened through the ContentResolver, otherwise
 * both sides are plain file paths. Nested finally blocks close the output stream and then the
 * input even when writing or closing fails.
 */
package com.lanlalix.android.GnMemoG.backup;

import android.content.Context;
import android.net.Uri;

import com.lanlalix.android.GnMemoG.utils.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BackupEncrypt {
	public BackupEncrypt() {
	}

	/**
	 * Derives a 128-bit AES key: the UTF-8 bytes of the key string are hashed with SHA-1 to 20
	 * bytes and only the first 16 are kept. If any step throws, mKey is returned as it stood,
	 * which may be null or not yet hashed.
	 */
	public static byte[] getKey() {
		byte[] mKey = null;

		try {
			String key = "LOCAL_BACKUP_KEY_PLACEHOLDER";
			mKey = key.getBytes("UTF-8");
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			mKey = sha.digest(mKey);
			mKey = Arrays.copyOf(mKey, 16);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mKey;
	}

	public static void encrypt(Context context, String sInFile, String sOutFile, int saveType)
			throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException{
		if (saveType == Backup.SDCARD && FileUtil.isLollipop()) {
			FileInputStream in = new FileInputStream(sInFile);
			OutputStream out = null;
			try {
				// sOutFile must be a URI string on this branch, not a file path.
				out = context.getContentResolver().openOutputStream(Uri.parse(sOutFile));
				SecretKeySpec skeySpec = new SecretKeySpec(BackupEncrypt.getKey(), "AES");
				Cipher c2 = Cipher.getInstance("AES");
				c2.init(Cipher.ENCRYPT_MODE, skeySpec);
				CipherOutputStream cout = new CipherOutputStream(out, c2);
				byte[] b = new byte[8];
				int i;
				while ((i = in.read(b)) != -1) {
					cout.write(b, 0, i);
				}
				cout.flush();
				// Closing the cipher stream finishes the cipher and writes the final block, then
				// closes out as well; without it the output is cut short.
				cout.close();
			} finally {
				try {
					if (out != null) out.close();
				} finally {
					in.close();
				}
			}
		} else {
			FileInputStream fis = new FileInputStream(sInFile);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(sOutFile);
				SecretKeySpec skeySpec = new SecretKeySpec(BackupEncrypt.getKey(), "AES");
				Cipher c2 = Cipher.getInstance("AES");
				c2.init(Cipher.ENCRYPT_MODE, skeySpec);
				CipherOutputStream cfos = new CipherOutputStream(fos, c2);
				byte[] b = new byte[8];
				int i;
				while ((i = fis.read(b)) != -1) {
					cfos.write(b, 0, i);
				}
				cfos.flush();
				cfos.close();
			} finally {
				try {
					if (fos != null) fos.close();
				} finally {
					fis.close();
				}
			}
		}
	}

	/**
	 * Argument order is destination then source, the reverse of encrypt.
	 */
	public static void decrypt(Context context, String sOutFile, String sInFile, int saveType)
			throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException{
		if (saveType == Backup.SDCARD && FileUtil.isLollipop()) {
			// sInFile must be a URI string on this branch; on the other branch it is a file path.
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(sInFile));
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(sOutFile);
				SecretKeySpec skeySpec = new SecretKeySpec(BackupEncrypt.getKey(), "AES");
				Cipher c2 = Cipher.getInstance("AES");
				c2.init(Cipher.DECRYPT_MODE, skeySpec);
				CipherInputStream cin = new CipherInputStream(in, c2);
				byte[] b = new byte[8];
				int i;
				while ((i = cin.read(b)) != -1) {
					out.write(b, 0, i);
				}
				out.flush();
				out.close();
				cin.close();
			} finally {
				try {
					if (out != null) out.close();
				} finally {
					in.close();
				}
			}
		} else {
			FileInputStream fis = new FileInputStream(sInFile);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(sOutFile);
				SecretKeySpec skeySpec = new SecretKeySpec(BackupEncrypt.getKey(), "AES");
				Cipher c2 = Cipher.getInstance("AES");
				c2.init(Cipher.DECRYPT_MODE, skeySpec);
				CipherInputStream cfis = new CipherInputStream(fis, c2);
				byte[] b = new byte[8];
				int i;
				// The cipher stream returns -1 only after the final block is decrypted, so the
				// loop writes all plaintext before the streams close.
				while ((i = cfis.read(b)) != -1) {
					fos.write(b, 0, i);
				}
				fos.flush();
				fos.close();
				cfis.close();
			} finally {
				try {
					if (fos != null) fos.close();
				} finally {
					fis.close();
				}
			}
		}
	}
}
