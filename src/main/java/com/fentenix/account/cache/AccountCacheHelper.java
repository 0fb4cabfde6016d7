/*
 * Keeps one signed-in account in memory and persists it as Base64 of its UTF-8 JSON in a private
 * app file. saveLogin turns a TempTokenInfo into an AccountInfo, stores it in the shared
 * accountInfo field and writes the file. loadAccountList reads and decodes that file back into the
 * same field, and deletes the file when it cannot be decoded or parsed. Every I/O and JSON error
 * is logged and swallowed, so callers see null or an unchanged field rather than an exception.
 */
package com.fentenix.account.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.common.Base64Util;
import com.fentenix.model.TempTokenInfo;
import com.fentenix.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches the last logged-in account in encoded form, in the app's private
 * files: it holds login tokens, so it never goes to shared external storage.
 */

public class AccountCacheHelper {
	private static AccountCacheHelper instance;

	/**
	 * JSON key under which the account array is stored; saveAccountList and loadAccountList must
	 * use the same key, or saved files stop loading.
	 */
	private static String accountListKey = "key_account_list";

	/**
	 * EXTERNAL_NAME is also the name of the private internal file that the account is saved to and
	 * loaded from.
	 */
	private final static String EXTERNAL_PATH = ".fentenix";
	private final static String EXTERNAL_NAME = ".openid_v2";

	/**
	 * Last account saved or loaded, shared by saveLogin, loadAccountList, getAccountInfo and
	 * clear; it stays null until one of the first two fills it.
	 */
	private AccountInfo accountInfo;

	private AccountCacheHelper() {

	}

	public static synchronized AccountCacheHelper getInstance() {
		if (instance == null)
			instance = new AccountCacheHelper();
		return instance;
	}

	/**
	 * Overwrites the named private file with the string's bytes in the platform default charset;
	 * failures are only logged, never reported to the caller.
	 */
	private void writeInternalFile(String encodeString, Context context,
			String fileName) {
		try {
			FileOutputStream outstream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			outstream.write(encodeString.getBytes());
			outstream.close();
		} catch (Exception e) {
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Does nothing unless external storage is mounted. Otherwise it creates the folder under the
	 * storage root if needed and writes the file, which FileOutputStream truncates first.
	 */
	private void writeExternalFile(String encodeString, String fileName) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream outstream = null;
			try {
				File root = Environment.getExternalStorageDirectory();
				File dir = new File(root.getAbsolutePath() + File.separator
						+ EXTERNAL_PATH);
				File file = new File(root.getAbsolutePath() + File.separator
						+ EXTERNAL_PATH + File.separator + fileName);
				if (!dir.exists()) {
					dir.mkdir();
					file.createNewFile();
				} else {
					if (!file.exists()) {
						file.createNewFile();
					}
				}
				outstream = new FileOutputStream(file);
				outstream.write(encodeString.getBytes());
				outstream.close();
			} catch (Exception e) {
				Logger.error("AccountCacheHelper", e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Returns the whole private file as one string, or null when it cannot be opened or read, for
	 * example when it does not exist.
	 */
	private String readInternalFile(Context context, String fileName) {
		String accountListStr = "";
		try {
			FileInputStream instream = context.openFileInput(fileName);
			if (instream == null) {
				return null;
			}
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			// When available() reports bytes, it sizes the buffer, else the buffer is 1024 bytes.
			// The loop reads until -1 either way: a 300-byte file gives a 300-byte buffer and one
			// full read, and a longer file is read in several chunks.
			byte[] buff = new byte[instream.available() == 0 ? 1024
					: instream.available()];
			int len = -1;
			while ((len = instream.read(buff)) != -1) {
				array.write(buff, 0, len);
			}
			array.close();
			instream.close();
			accountListStr = array.toString();
		} catch (Exception e) {
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
			accountListStr = null;
		}
		return accountListStr;
	}

	/**
	 * Returns null when storage is not mounted, the file is absent or reading fails. Otherwise it
	 * returns every non-blank line joined with the line breaks dropped, so the lines "ab" and "cd"
	 * give "abcd".
	 */
	private String readExternalFile(String fileName) {
		String accountListStr = "";
		String path = Environment.getExternalStorageState();
		if (path.equals(Environment.MEDIA_MOUNTED)) {
			File file = null;
			FileInputStream inputStream = null;
			InputStreamReader inputreader = null;
			BufferedReader buffreader = null;
			try {
				File root = Environment.getExternalStorageDirectory();
				file = new File(root.getAbsolutePath() + File.separator
						+ EXTERNAL_PATH + File.separator + fileName);
				if (file.exists()) {
					inputStream = new FileInputStream(file);
					inputreader = new InputStreamReader(inputStream);
					buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {
						if (line.trim().length() > 0)
							accountListStr += line;
					}
					inputStream.close();
				} else {
					return null;
				}
			} catch (Exception e) {
				Logger.error("AccountCacheHelper", e.getLocalizedMessage());
				accountListStr = null;
			}
		} else {
			return null;
		}
		return accountListStr;
	}

	/**
	 * Writes {key_account_list: [account]} as Base64 of its UTF-8 JSON. With no account in memory
	 * nothing is written, and any earlier file stays as it was.
	 */
	private void saveAccountList(Context context) {
		try {
			JSONObject jsonObject = new JSONObject();
			if (accountInfo != null) {
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(accountInfo.toJson());
				jsonObject.put(accountListKey, jsonArray);
				String dataString = Base64Util.encode(jsonObject
						.toString().getBytes("UTF-8"));
				writeInternalFile(dataString, context, EXTERNAL_NAME);
			}
		} catch (Exception e) {
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the account read from the private file and also stores it in the shared field. If
	 * the array is missing or empty, or the JSON fails to parse, the field keeps whatever
	 * saveLogin or an earlier load set, so the result need not be null. An empty decoded string
	 * returns null and leaves the field untouched.
	 */
	public AccountInfo loadAccountList(Context context) {
		String dataString = readInternalFile(context, EXTERNAL_NAME);
		String acclistString = null;
		try {
			acclistString = new String(Base64Util.decode(dataString), "UTF-8");
		} catch (Exception e) {
			// A file that fails to decode is deleted so the next load starts clean; acclistString
			// stays null, so the method returns null below.
			deleteInternalDir(context, EXTERNAL_NAME);
			Logger.error("AccountCacheHelper",
					"Base64.decode(encodeString); e = " + e.getLocalizedMessage());
		}
		// the cached account holds login tokens, so only its presence is logged
		Logger.debug("AccountCacheHelper", "Local account list:",
				TextUtils.isEmpty(acclistString) ? "empty" : "loaded");
		if (TextUtils.isEmpty(acclistString)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(acclistString);
			if (!jsonObject.isNull(accountListKey)) {
				JSONArray jsonArray = jsonObject.getJSONArray(accountListKey);
				if (jsonArray != null && jsonArray.length() > 0) {
					// Only the first element is read, which matches the single-element array that
					// saveAccountList writes.
					JSONObject jsonObjectItem = jsonArray.getJSONObject(0);
					if (jsonObjectItem != null) {
						accountInfo = new AccountInfo();
						accountInfo.fromJson(jsonObjectItem);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("AccountCacheHelper",
					"json account cache exception:" + e.toString());
			deleteInternalDir(context, EXTERNAL_NAME);
		}
		return accountInfo;
	}

	/**
	 * The field is replaced before the write, so getAccountInfo returns the new account even if
	 * saving to the file fails.
	 */
	public void saveLogin(Context context, TempTokenInfo user) {
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setUsername(user.loginName);
		// Current epoch time in milliseconds, stored as a decimal string.
		accountInfo.setTimeMillis(new Date().getTime() + "");
		accountInfo.setLoginToken(user.tempToken);
		accountInfo.setUserId(user.uid + "");
		accountInfo.setVoExpire(user.voucherExpire);
		accountInfo.setVoucher(user.voucher);
		this.accountInfo = accountInfo;
		saveAccountList(context);
	}

	/**
	 * Removes the named file from the app's private files; errors are only logged.
	 */
	public void deleteInternalDir(Context context, String filename) {
		try {
			context.deleteFile(filename);
		} catch (Exception e) {
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Removes the named file under the external folder, but only while storage is mounted; a
	 * missing file is not treated as an error.
	 */
	public void deleteExternalFile(String fileName) {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				File root = Environment.getExternalStorageDirectory();

				File file = new File(root.getAbsolutePath() + File.separator
						+ EXTERNAL_PATH + File.separator + fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			Logger.error("AccountCacheHelper", e.getLocalizedMessage());
		}
	}

	/**
	 * Drops the singleton and the in-memory account but leaves the saved file, so the next
	 * getInstance starts empty until loadAccountList runs. Code still holding the old instance
	 * sees a null account.
	 */
	public synchronized void clear() {
		instance = null;
		accountInfo = null;
	}

	/**
	 * Returns the in-memory account only and never reads the file.
	 */
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}
}
