/*
 * Keeps named strings as files called "yue_" plus the name, encoding them with CodecUtil and the
 * Base64.DEFAULT flag before writing and decoding them after reading. Files live in the app's
 * internal files directory, in a folder under the app's external files directory, or in both;
 * syncStorage reconciles the two copies under "/TorsaRiaLogin". The read methods return an empty
 * string when the file is missing, empty, or fails to read or decode, and write failures are only
 * printed.
 */
package com.torsaria.pay.recharge;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CacheStore {

	private Context context;

	public CacheStore(Context context) {
		this.context = context;
	}

	/**
	 * 获取内存路径
	 * 
	 * @return
	 */
	public String getFilesPath() {
		String path = "";
		try {
			// Built from the package name alone; syncStorage lists this directory as the internal
			// copy.
			path = "/data/data/" + context.getPackageName() + "/files";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 返回指定KEY的数据来源
	 * 
	 * @param name
	 * @return
	 */
	public String readCache(String name) {
		FileInputStream fis = null;
		BufferedReader reader = null;
		String jsonStr = "";
		// All cache files share the "yue_" prefix, which listCacheNames strips again.
		String fileName = "yue_" + name;
		try {
			// Resolved in the internal files directory, the same place writeCache reaches through
			// openFileOutput.
			File file = context.getFileStreamPath(fileName);
			if (file.exists() && file.length() > 0) {
				fis = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(fis));
				if (reader == null) {
					return "";
				}
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so the text handed to decrypt ends with
					// one.
					jsonStr += line + "\n";
				}
				return decrypt(jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 返回指定KEY的数据SD
	 * 
	 * @param name
	 * @return
	 */
	public String readCacheFromSd(String name, String folder) {

		FileInputStream fis = null;
		BufferedReader reader = null;
		String jsonStr = "";
		String fileName = "yue_" + name;
		try {
			// 判断SD卡是否已挂载
			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {

				// folder is appended without a separator, so it needs a leading slash;
				// "/TorsaRiaLogin" gives the TorsaRiaLogin folder inside the external files
				// directory.
				String path = context.getExternalFilesDir(null) + folder;
				File file = new File(path + "/" + fileName);
				if (file.exists() && file.length() > 0) {
					fis = new FileInputStream(file);
					reader = new BufferedReader(new InputStreamReader(fis));
					if (reader == null) {
						return "";
					}
					String line = null;
					while ((line = reader.readLine()) != null) {
						jsonStr += line + "\n";
					}
					return decrypt(jsonStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 将数据写到文件内
	 * 
	 * @param content
	 * @param key
	 * @param folder
	 * @param alsoInternal
	 */
	public void writeCache(String content, String key, String folder, boolean alsoInternal) {
		FileOutputStream fos = null;
		String fileName = "yue_" + key;
		try {
			// Encoded once, and the bytes are reused for both targets.
			byte[] buf = encrypt(content).getBytes("UTF-8");
			boolean sdCardExits = Environment.MEDIA_MOUNTED.equals(
					Environment.getExternalStorageState()); // 判断sd卡是否存在
			// Errors on the external copy are caught here so the internal write below still runs;
			// with no mounted card and alsoInternal false, nothing is written.
			if (sdCardExits) {
				try {
					String path = context.getExternalFilesDir(null) + folder;
					File datadir = new File(path);
					File file = new File(path + "/" + fileName);
					if (!datadir.exists()) {
						datadir.mkdirs();
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					if (file != null) {
						// FileOutputStream truncates, so the file holds only the new content.
						fos = new FileOutputStream(file);
						fos.write(buf);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (alsoInternal) {
				// 同时写入内存
				if (fos != null) {
					fos.close();
				}
				// MODE_PRIVATE replaces any existing file of that name.
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回路径下以yue_开头的文件名（去掉前缀）
	 * 
	 * @param dirPath
	 * @return
	 */
	public List listCacheNames(String dirPath) {
		File file = null;
		List<String> nameList = new ArrayList<String>();
		try {
			// A missing directory is created and an empty list returned; a file "yue_abc" in the
			// folder yields "abc".
			file = new File(dirPath);
			if (file.exists()) {
				File[] list = file.listFiles();
				if (list.length > 0) {
					for (int i = 0; i < list.length; i++) {
						if (list[i].isFile() && list[i].isFile()) {
							String name = list[i].getName();
							if (name.startsWith("yue_")) {
								name = name.substring(name.indexOf("yue_") + 4);
								nameList.add(name);
							}
						}
					}
				}
			} else {
				file.mkdirs();
			}
		} catch (Exception e) {
			// Errors are logged, and whatever names were collected so far are returned.
			e.printStackTrace();
			Log.i("TAG", "文件不存在错误");
		}
		return nameList;
	}

	/**
	 * 同步内存和SD卡上的数据，数量和文件名一致
	 */
	public void syncStorage() {

		String storageState = Environment.getExternalStorageState();
		try {
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				String sdPath = context.getExternalFilesDir(null) + "/TorsaRiaLogin";
				String inPath = getFilesPath();
				List sdList = listCacheNames(sdPath);
				List inList = listCacheNames(inPath);
				String fileName = null;
				// Only counts are compared, not names: the side with more files is copied to the
				// other, and equal counts leave both untouched even if the names differ.
				if (sdList.size() == 0 && inList.size() == 0) {
					Log.i("TAG", "Two datas  are  all empty");
					return;
				}
				if (sdList.size() > inList.size()) {
					Log.i("TAG", "Copy SD datas  to  mobile");
					for (int i = 0; i < sdList.size(); i++) {
						fileName = (String) sdList.get(i);
						String jsonStr = readCacheFromSd(fileName, "/TorsaRiaLogin");
						if (!"".equals(jsonStr)) {
							// alsoInternal true writes the internal copy and also rewrites the
							// external file.
							writeCache(jsonStr, fileName, "/TorsaRiaLogin", true);
						}
					}
				} else if (sdList.size() < inList.size()) {
					Log.i("TAG", "Copy mobile datas  to  SD");
					for (int i = 0; i < inList.size(); i++) {
						fileName = (String) inList.get(i);
						String jsonStr = readCache(fileName);
						if (!"".equals(jsonStr)) {
							// Writes the external copy only.
							writeCache(jsonStr, fileName, "/TorsaRiaLogin", false);
						}
					}
				} else if (sdList.size() == inList.size()) {
					Log.i("TAG", "Two datas  are  the same");
				}
			} else {
				Log.i("TAG", "SD is not exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 内存解密
	 * 
	 * @param sSrc
	 * @return
	 */
	public String decrypt(String sSrc) {
		String decoded = "";
		try {
			// Returns "" when decoding throws; the bytes become text with the platform default
			// charset, matching getBytes() in encrypt.
			decoded = new String(com.torsaria.pay.CodecUtil.decode(sSrc, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoded;
	}

	/**
	 * 内存加密
	 * 
	 * @param mobi_Info
	 * @return
	 */
	public String encrypt(String mobi_Info) {
		String encoded = "";
		try {
			// Returns "" if encoding throws, so writeCache would then store an empty file.
			encoded = com.torsaria.pay.CodecUtil.encode(mobi_Info.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}
}
