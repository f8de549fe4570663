/*
 * Serves files from a local cache folder and fetches a missing file over HTTP before opening it.
 * baseUrl and cacheDir are public fields that must be set before openStream is called. Each name
 * is resolved against baseUrl and stored at the same relative path under cacheDir.
 */
package com.valritia.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadStreamSource implements AssetSource {
	public File cacheDir;
	public URL baseUrl;

	@Override
	public final InputStream openStream(String name) throws IOException {
		File file = getCachedFile(name);		
		return new FileInputStream(file);
	}

	private static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return false;
	}
	
	private void download(File file, String name) throws IOException {
		URL url = new URL(this.baseUrl, name);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();
		
		// A non-200 reply throws before anything is written, so no partial file is left in the
		// cache.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("下载文件["+url.toString()+"]"+"失败:连服服务器出错!");
		
		InputStream in = conn.getInputStream();
		// The whole body is buffered in memory before the file is opened, so a read that fails
		// midway also leaves no file behind.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int l;
		while ((l = in.read(buffer)) != -1) {
			output.write(buffer, 0, l);
		}
		in.close();
		output.flush();
		output.close();
		// Names such as "data/a7" need their folder under cacheDir.
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(output.toByteArray());
		fos.flush();
		fos.close();
	}

	public final File getCachedFile(String name) throws IOException {

		File file = new File(cacheDir, name);
		// An existing file is returned without any network check. With no connection, a missing
		// file is returned as it is, and FileInputStream then throws FileNotFoundException.
		if (!file.exists())	
			if (isNetworkAvailable(GameGlobals.context))
				download(file, name);
		return file;
	}
}
