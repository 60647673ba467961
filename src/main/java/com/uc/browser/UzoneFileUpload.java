/*
 * Connects page JavaScript to the native file chooser. The page passes a callback name to
 * setChooseCallback or fileUpload, and these post message 113 to ModelBrowser with this object.
 * When onFileChosen gets the chooser's Intent, it records the file's name, size and extension,
 * reads and encodes the bytes, then calls the named JavaScript function. The page then pulls the
 * data through the getters.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UzoneFileUpload {
	
	private ActivityBrowser activity;
	private WebView webView;
	
	public UzoneFileUpload(ActivityBrowser activity, WebView webView){
		this.activity = activity;
		this.webView = webView;
	}
	
	private File file;
	private String fileContent;
	private String name;
	private String type;
	private int fileSize;
	private String callbackName;

	private byte [] readFileBytes(final File file)
	{
		long size = file.length();
		byte [] data = null;
		FileInputStream in = null;
		System.gc();
		// Files of 800000 bytes or more are refused, and the toast shows the limit as 800000 /
		// 1024 = 781.25 in SIZE_UNITS[1].
		if (size < 800000)
		{
			// When free heap is below the file size, data stays null and no toast is shown.
			if ( (int)size < Runtime.getRuntime().freeMemory() )  
			{
				try 
				{
					in = new FileInputStream(file);
					data = new byte[(int)size];
					in.read(data, 0, (int)size);
					in.close(); 
				} 
				catch (Exception ex) 
				{ 	
					data = null;
					Toast.makeText(activity, R.string.open_throw_exception, Toast.LENGTH_LONG).show();
				}
				finally
				{
					if (in != null) 
					{
						try 
						{
							in.close();
						} 
						catch (IOException e) 
						{
							Toast.makeText(activity, R.string.open_throw_exception, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		else
		{
			Toast.makeText(activity, activity.getString(R.string.file_upload_too_large,
					800000 / 1024f, ActivityChooseFile.SIZE_UNITS[1]), Toast.LENGTH_LONG).show();
		}
		return data;
	}
	
	@JavascriptInterface
	public void setChooseCallback(String name){
		callbackName = name;
		if (ModelBrowser.getInstance() != null){
			ModelBrowser.getInstance().sendMessage(113, 1, this);
		}
	}
	
	@JavascriptInterface
	public void fileUpload(String name){
		callbackName = name;
		if (ModelBrowser.getInstance() != null){
			ModelBrowser.getInstance().sendMessage(113, 2, this);
		}
	}

	@JavascriptInterface
	public String getFileContent(){
		String res = fileContent;
		// The content is handed out once: a second call before the next chosen file returns null.
		fileContent = null;
		System.gc();
		return res;
	}
	
	@JavascriptInterface
	public String getFileName(){
		return name;
	}
	
	@JavascriptInterface
	public int getFileSize(){
		return fileSize;
	}
	
	@JavascriptInterface
	public String getFileType(){
		return type;
	}
	
	
	public void onFileChosen(Object intent){
		Intent i = (Intent)intent;
		if (i != null){
			Bundle bundle = i.getExtras();
			if (bundle != null){
				String filePath = bundle.getString("choose_file_path");
				String fileName = bundle.getString("choose_file_name");
				file = new File(filePath+"/"+fileName); 
				name = fileName; 
				fileSize = (int)(file.length());
				// Takes the text after the last dot, upper-cased: "photo.jpg" gives "JPG". With no
				// dot, lastIndexOf is -1, so the whole name is used.
				type = ((String)fileName.subSequence(fileName.lastIndexOf(".")+1, fileName.length())).toUpperCase();
				byte [] data = readFileBytes(file);
				if (data == null) {
					return; // not read: the user has been told, and the page is not answered
				}
				fileContent = UCImageCoder.encode(data);  
				webView.loadUrl("javascript:"+callbackName+"()");
			}
		}
	}
}
