package com.pridavik.restaurantdreams;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* @brief High level network access class
*
* The static methods in this class provides networking functionality on an
* abstraction layer over the Java networking API provided by Java SE and Android.
* It also lets the user check if an internet connection is available.
* All methods in this class are hard-coded for http.
*/
public class HTTPRequest {
	
	/**
	 * True if any network reports CONNECTED, not only the active one.
	 */
	public static boolean isConnectedToInternet() {
		ConnectivityManager cm = (ConnectivityManager) Restaurants.getInstance().getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null)
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
		}
		return false;
	}
	
	/**
	 * Write errors are swallowed, and any failure surfaces when the response is read.
	 */
	private static void writeStream(OutputStream media_out, byte[] bytes) {
		try {
			media_out.write(bytes);
			media_out.flush();
		} catch (IOException e) {}
	}

	/**
	 * Reads one byte at a time until end of stream. Returns null if an IOException occurs, which
	 * Send reports as a failure.
	 */
	private static byte[] readStream(InputStream media_in) {
		byte[] result = null;
		try {
			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

			int ch = media_in.read();
			while (ch != -1) {
				byteBuffer.write(ch);
				ch = media_in.read();
			}

			result = byteBuffer.toByteArray();
		} catch (IOException e) { }
		return result;
	}

	/**
	 * Posts the buffer to the server URL on a new thread. The result always reaches native code on
	 * the GL thread with the same requestKey.
	 */
	public static void Send(final byte[] buffer, final int requestKey) {
		Thread thread = new Thread() {
			public void run() {
				// Generic failure code; 0 means success and 2 means no connection.
				int errorCode = 1;
				String link = Platform.getServerURLString();
				try {
					URL path = new URL(link);
					HttpURLConnection connection =(HttpURLConnection) path.openConnection();

					 connection.setUseCaches(false);
					 // 30-second connect timeout. No read timeout is set, so a stalled response
					 // blocks this thread.
					 connection.setConnectTimeout(30000);
					 connection.setDoOutput(true);
					 // A chunk length of 0 selects the default chunk size, so the body is streamed
					 // without a Content-Length.
					 connection.setChunkedStreamingMode(0);

					OutputStream media_out = new BufferedOutputStream(connection.getOutputStream());
					writeStream(media_out, buffer);
					InputStream in = new BufferedInputStream(connection.getInputStream());
					final byte[] response = readStream(in);
                    connection.disconnect();
					if (response == null)
						throw new IOException("The response was cut off");
					Restaurants.getInstance().runOnGLThread(new Runnable() {
						public void run() {
							sendResponse(response, 0, requestKey);
						}
					});
				}
				catch (Exception e) {
					// 2 means no connection, otherwise a generic failure
					final int code = !isConnectedToInternet() ? 2 : errorCode;
					Restaurants.getInstance().runOnGLThread(new Runnable() {
						public void run() {
							sendResponse(null, code, requestKey);
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * Fetches the link on a new thread. Any failure delivers a null buffer, with no error code.
	 */
	public static void Load(final String link, final int requestKey) {
		Thread thread = new Thread() {
			public void run() {
				try {
					URL path = new URL(link);
					HttpURLConnection connection = (HttpURLConnection)path.openConnection();

					connection.setUseCaches(false);
					connection.setConnectTimeout(30000);
					connection.setDoOutput(false);

					InputStream in = new BufferedInputStream(connection.getInputStream());

					final byte[] buffer = readStream(in);
					connection.disconnect();
					Restaurants.getInstance().runOnGLThread(new Runnable() {
						public void run() {
							sendLoadResponse(buffer, requestKey);
						}
					});
				}
				catch (Exception e) {
					Restaurants.getInstance().runOnGLThread(new Runnable() {
						public void run() {
							sendLoadResponse(null, requestKey);
						}
					});
				}
			}
		};
		thread.start();
	}

	private static native void sendResponse(byte[] buffer, int errorCode, int requestKey);
	private static native void sendLoadResponse(byte[] buffer, int requestKey);
}
