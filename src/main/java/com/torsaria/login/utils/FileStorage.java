/*
 * Stores one record per account in a file named wp_ plus the account name, such as wp_alice. The
 * files live both in app-private internal storage and under the app's external files directory at
 * /TorsaRiaLogin. saveData Base64-encodes the text on write, and readInternalFile and
 * readExternalFile decode it on read. Each record is the text password,session,flag, which
 * parseSessionInfo splits back into a SessionInfo. syncStorage counts the wp_ files in the two
 * places and copies the larger side to the other, while the field getters read only internal
 * storage.
 */
package com.torsaria.login.utils;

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

public class FileStorage {

	/**
	 * Supplies the internal and external directories and the preferences used by every method.
	 */
	private Context context;

	public FileStorage(Context context) {
		this.context = context;
	}

	/**
	 * 获取缓存数据路径
	 */
	public String getFilesPath() {
		// Stays "" if the files directory can't be resolved.
		String filesDir = "";
		try {
			filesDir = context.getFilesDir().getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filesDir;
	}

	/**
	 * 从手机内部空间读取数据
	 */
	public String readInternalFile(String name) {
		String data = "";
		FileInputStream inStream = null;
		BufferedReader in = null;
		String fileName = "wp_" + name;
		try {
			Log.e("share", context + "--------" + fileName);
			File file = context.getFileStreamPath(fileName);

			// A missing or zero-length file leaves data as "", which callers treat as no record.
			if (file.exists() && file.length() > 0) {
				inStream = new FileInputStream(file);
				in = new BufferedReader(new InputStreamReader(inStream));
				if (in == null) {
					return data;
				}
				String line;
				while ((line = in.readLine()) != null) {
					// The file is rejoined line by line and decoded as a whole, so the line breaks
					// that Base64.DEFAULT puts into long stored text don't split a record.
					data += line + "\n";
				}
				data = decrypt(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any read or decode failure also yields "", not a partial string.
			data = "";
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 从SD卡读取数据
	 */
	public String readExternalFile(String name, String path) {
		String data = "";
		FileInputStream inStream = null;
		BufferedReader in = null;
		String fileName = "wp_" + name;
		try {
			// When external storage isn't mounted, nothing is read and "" is returned.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// The path is appended directly to the external files directory, so it must start
				// with "/", for example "/TorsaRiaLogin".
				String parentPath = context.getExternalFilesDir(null) + path;
				File file = new File(parentPath + "/" + fileName);
				if (file.exists() && file.length() > 0) {
					inStream = new FileInputStream(file);
					in = new BufferedReader(new InputStreamReader(inStream));
					if (in == null) {
						return data;
					}

					String line;
					while ((line = in.readLine()) != null) {
						data += line + "\n";
					}
					data = decrypt(data);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			data = "";
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Saves an account in the phone as its wp_ file: "password,session,flag". Once the player has
	 * an SDK account, the panel offers switching it (accountvisibility), and the web home reads its
	 * title (the last login name) again.
	 */
	public void saveAccount(String name, String password, String session) {
		// Writes to external storage if mounted and always to internal storage. A comma inside the
		// password or session would add a fourth field, and parseSessionInfo would then return
		// null for this account.
		saveData(password + "," + session + ",1", name, "/TorsaRiaLogin", true);
		context.getSharedPreferences("com.torsaria.login", Context.MODE_PRIVATE).edit().putBoolean("accountvisibility", true).commit();
		JSUtils.TITLE = "-1";
	}

	/**
	 * 保存数据
	 * 
	 * @param data
	 *            保存的内容
	 * @param fileName
	 *            文件名
	 * @param path
	 *            SD卡上本应用目录下的路径
	 * @param isInside
	 *            是否保存到手机内部空间
	 */
	public void saveData(String data, String fileName, String path, boolean isInside) {
		FileOutputStream outStream = null;
		fileName = "wp_" + fileName;
		try {
			// Encodes once, so the external and internal copies hold identical bytes.
			data = encrypt(data);

			byte[] bytes = data.getBytes("UTF-8");
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					// Errors on the external side are swallowed here, so the internal write below
					// still runs.
					String parentPath = context.getExternalFilesDir(null) + path;
					File parent = new File(parentPath);
					File file = new File(parentPath + "/" + fileName);
					if (!parent.exists()) {
						parent.mkdirs();
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					if (file != null) {
						outStream = new FileOutputStream(file);
						outStream.write(bytes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (isInside) {
				if (outStream != null) {
					// Closes the external stream before the variable is reused for the internal
					// one.
					outStream.close();
				}
				// MODE_PRIVATE replaces any existing file with the same name.
				outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				outStream.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取path路径下的所有用户数据文件
	 * 
	 * @param path
	 * @return name_list 文件列表
	 */
	public List listWpFiles(String path) {
		// Returns account names with the wp_ prefix stripped, so wp_alice gives alice. Files
		// without the prefix and subdirectories are skipped.
		List nameList = new ArrayList();
		try {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							if (files[i].isFile()) {
								String fileName = files[i].getName();
								if (fileName.startsWith("wp_")) {
									int index = fileName.indexOf("wp_");
									nameList.add(fileName.substring(index + 3));
								}
							}
						}
					}
				}
			} else {
				// A missing directory is created, and the list comes back empty.
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "文件不存在错误");
		}
		return nameList;
	}

	/**
	 * 同步SD卡和手机内存空间数据
	 */
	public void syncStorage() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String sdPath = context.getExternalFilesDir(null) + "/TorsaRiaLogin";
				String filesPath = getFilesPath();
				List sdNames = listWpFiles(sdPath);
				List filesNames = listWpFiles(filesPath);
				// Only the counts are compared, not names or contents.
				if (sdNames.size() == 0 && filesNames.size() == 0) {
					Log.i("TAG", "Two datas  are  all empty");
				} else if (sdNames.size() > filesNames.size()) {
					Log.i("TAG", "Copy SD datas  to  mobile");
					for (int i = 0; i < sdNames.size(); i++) {
						String data = readExternalFile((String) sdNames.get(i), "/TorsaRiaLogin");
						if (!"".equals(data)) {
							// Because isInside is true, this writes the internal copy and also
							// rewrites the external file with the same content.
							saveData(data, (String) sdNames.get(i), "/TorsaRiaLogin", true);
						}
					}
				} else if (sdNames.size() < filesNames.size()) {
					Log.i("TAG", "Copy mobile datas  to  SD");
					for (int i = 0; i < filesNames.size(); i++) {
						String data = readInternalFile((String) filesNames.get(i));
						if (!"".equals(data)) {
							// Because isInside is false, only the external copy is written.
							saveData(data, (String) filesNames.get(i), "/TorsaRiaLogin", false);
						}
					}
				} else if (sdNames.size() == filesNames.size()) {
					// Do Nothing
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
	 * 获取path路径下的所有用户数据文件 去除当前用户
	 * 
	 * @param path
	 *            路径
	 * @return nameList 文件列表
	 */
	public List listOtherFiles(String path) {
		List nameList = new ArrayList();
		try {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files.length > 0) {
					String fileName = "";
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							if (files[i].isFile()) {
								fileName = files[i].getName();
								// The name of the last logged-in user is excluded, so only the
								// other accounts are listed.
								String wpName = "wp_"
										+ DeviceHelper.getInstance(context).getLastLoginUsername(context);
								if (fileName.startsWith("wp_") && !fileName.equals(wpName)) {
									int index = fileName.indexOf("wp_");
									nameList.add(fileName.substring(index + 3));
								}
							}
						}
					}
				}
			} else {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "文件不存在错误");
		}
		return nameList;
	}

	/**
	 * 把获取数据字符串 转换成 password,session_id,flag 3个字段
	 * 
	 * @param data
	 *            传递过来的参数
	 * @return 把字符串转换成实体类
	 */
	public SessionInfo parseSessionInfo(String data) {
		SessionInfo sessionInfo = null;
		try {
			if (!"".equals(data)) {
				String split[] = data.split(",");
				// Exactly three fields are required. "pw,s1,1" parses, while "pw,s1" and "pw,s1,"
				// both give 2 fields (split drops trailing empty strings) and return null.
				if (split.length == 3) {
					String password = split[0];
					String session_id = split[1];
					String flag = split[2];
					sessionInfo = new SessionInfo(password, session_id, flag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionInfo;
	}

	/**
	 * 获取存储在本地的第一个字段 如果本地保存的password,session_id,flag 返回第一个 password字段
	 * 
	 * @param fileName
	 *            调用readInternalFile方法的传入的文件名
	 */
	public String getFirstField(String fileName) {
		try {
			String data = readInternalFile(fileName);
			if (!"".equals(data)) {
				SessionInfo sessionInfo = parseSessionInfo(data);
				// If parsing returned null, the resulting exception is caught and "" is returned.
				return sessionInfo.getFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取存储在本地的第二个字段 如果本地保存的password,session_id,flag 返回第二个 session_id字段
	 * 
	 * @param fileName
	 *            调用readInternalFile方法的传入的文件名
	 */
	public String getSecondField(String fileName) {
		try {
			String data = readInternalFile(fileName);

			if (!"".equals(data)) {
				SessionInfo sessionInfo = parseSessionInfo(data);
				// Reads the internal copy only, and gives "" when the record is missing or
				// malformed.
				return sessionInfo.getSecond();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 在手机内部空间和SD卡中删除具体的wp_+username 文件
	 * 
	 * @param username
	 *            传递进来的username
	 */
	public void deleteData(String username) {
		try {
			String fileName = "wp_" + username;
			// Removes both copies, so a later syncStorage can't restore the account from the other
			// side.
			File file = context.getFileStreamPath(fileName);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
			String parentPath = context.getExternalFilesDir(null)
					+ "/TorsaRiaLogin";
			File sdFile = new File(parentPath + "/" + fileName);
			if (sdFile.exists() && sdFile.isFile()) {
				sdFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses encrypt, and returns "" if the input isn't valid Base64.
	 */
	public String decrypt(String in) {
		String out = "";
		try {
			byte[] bytes = Base64.decode(in, Base64.DEFAULT);
			out = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Base64.DEFAULT output wraps long text with line breaks; readInternalFile and
	 * readExternalFile accept this because they decode the whole file.
	 */
	public String encrypt(String in) {
		String out = "";
		try {
			out = Base64.encodeToString(in.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

}
