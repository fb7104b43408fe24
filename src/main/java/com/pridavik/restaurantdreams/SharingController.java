package com.pridavik.restaurantdreams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.cpp.AppActivity;

import com.belvelia.tools.LocalStorage;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SharingController 
{

	/**
	 * Client used by the callback and by both posting dialogs; loginWithTwitter builds it with
	 * consumer keys only, and restoreTwitter builds it from the stored access token, but only when
	 * it is still null.
	 */
	private static Twitter twitter;
	/**
	 * Kept from loginWithTwitter so handleTwitterCallback can exchange the same token the user
	 * approved in the browser, together with the verifier.
	 */
	private static RequestToken requestToken;
	/**
	 * Pending actions read by handleTwitterCallback once login ends; both flags are cleared after
	 * the callback, on success and on failure.
	 */
	private static boolean doTwitterSharing = false;
	private static boolean doTwitterAboutPosting = false;
    
	
	/**
	 * Gives the absolute path of the single temp photo, creating the Photos folder if needed, or
	 * an empty string when the folder cannot be made; each sharer reads this file, so it must be
	 * written first.
	 */
	public static String getTempFile()
	{
		File imagePath = new File(AppActivity.getContext().getExternalFilesDir(null), "/Restaurants/Photos/");
	    
	    // exists() short-circuits, so mkdirs runs only when the folder is missing.
	    if (!imagePath.exists() && !imagePath.mkdirs())
	    {
	    	Log.e("Belvelia Tools", "Unable to create temp directory (" + imagePath.getPath() + ").");
	    	return "";
	    }

	    File newFile = new File(AppActivity.getContext().getExternalFilesDir(null), "/Restaurants/Photos/.temp.png");

	    return newFile.getAbsolutePath();
	}	

    /**
     * Same file as getTempFile, but as a File and without creating the folder; FileProvider needs
     * a File.
     */
    public static File getTempFileObject()
    {
        File imagePath = new File(AppActivity.getContext().getExternalFilesDir(null), "/Restaurants/Photos/");
        File newFile = new File(imagePath, ".temp.png");
        return newFile;
    }
	
	/**
	 * On the UI thread, shows an editable dialog prefilled with the share text; Ok posts that text
	 * plus the temp photo through the twitter client on a worker thread, since network calls can't
	 * run on the UI thread.
	 */
	private static void doTwitterSharing()
	{
		Restaurants.getInstance().runOnUiThread(new Runnable() {
		public void run()
		{
		final EditText textField = new EditText(Restaurants.getInstance());
		textField.setText(Resources.getString("twitter_share_text", Restaurants.getInstance()));
        new AlertDialog.Builder(Restaurants.getInstance())
        .setTitle("Enter sharing message")
        .setView(textField)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton)
		{
		// Shown before the worker starts; both the success and the error runnable dismiss it, so
		// it never outlives the request.
		final ProgressDialog progress = ProgressDialog.show(Restaurants.getInstance(), "Sharing on Twitter", "Please wait....", true);
		(new Thread(new Runnable() { 
			public void run()
			{
			try
			{
			StatusUpdate statusUpdate = new StatusUpdate(textField.getText().toString());
    	    // Attaches the temp PNG as the status media.
    	    statusUpdate.setMedia(new File(getTempFile()));
    		twitter.updateStatus(statusUpdate);					
    		Restaurants.getInstance().runOnUiThread(new Runnable() { 
				public void run()
				{
					Toast.makeText(Restaurants.getInstance(), "Restaurant photo shared successfully", Toast.LENGTH_LONG).show();
					progress.dismiss();
				}});
			}
			catch(Exception e)
			{
			Restaurants.getInstance().runOnUiThread(new Runnable() { 
				public void run()
				{
					Toast.makeText(Restaurants.getInstance(), "Error sharing restaurant photo", Toast.LENGTH_LONG).show();
					progress.dismiss();
				}});
			}		
    		
		}}   )).start();
		}})
		.setNegativeButton("Cancel", null)
		.show();
		}});
	}

	/**
	 * Same dialog-then-worker flow as doTwitterSharing, but text only. On success it also reports
	 * the tweet to the native side.
	 */
	private static void doTwitterAboutPosting()
	{
		Restaurants.getInstance().runOnUiThread(new Runnable() {
		public void run()
		{
		final EditText textField = new EditText(Restaurants.getInstance());
		textField.setText(Resources.getString("twitter_about_text", Restaurants.getInstance()));
        // Blocks edits that would push the text past 140 characters.
        textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
        new AlertDialog.Builder(Restaurants.getInstance())
        .setTitle("Enter sharing message")
        .setView(textField)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton)
		{
		final ProgressDialog progress = ProgressDialog.show(Restaurants.getInstance(), "Posting to Twitter", "Please wait....", true);
		(new Thread(new Runnable() { 
			public void run()
			{
			try
			{
			StatusUpdate statusUpdate = new StatusUpdate(textField.getText().toString());
    		twitter.updateStatus(statusUpdate);					
    		Restaurants.getInstance().runOnUiThread(new Runnable() { 
				public void run()
				{
					// The native report is posted to the GL thread, as in tweetAbout, not run on
					// the UI thread.
					Restaurants.getInstance().runOnGLThread(new Runnable() { public void run() { reportTweetAbout();}});
					Toast.makeText(Restaurants.getInstance(), "Posted successfully", Toast.LENGTH_LONG).show();
					progress.dismiss();
				}});
			}
			catch(final Exception e)
			{
			Restaurants.getInstance().runOnUiThread(new Runnable() { 
				public void run()
				{
					Toast.makeText(Restaurants.getInstance(), "Posting error: " + e.getMessage(), Toast.LENGTH_LONG).show();
					progress.dismiss();
				}});
			}		
    		
		}}   )).start();
		}})
		.setNegativeButton("Cancel", null)
		.show();
		}});
	}
	
	/**
	 * Runs on a worker thread: reads oauth_verifier from the redirect Uri, exchanges it and
	 * requestToken for an access token, and saves token and secret in the activity's private
	 * preferences, under the keys that tweetAbout checks and restoreTwitter reads.
	 */
	public static void handleTwitterCallback(final Uri uri)
	{
		(new Thread(new Runnable() { 
		public void run()
		{
		String verifier = uri.getQueryParameter("oauth_verifier");
		try {
		AccessToken at = twitter.getOAuthAccessToken(requestToken, verifier);
		SharedPreferences.Editor editor = Restaurants.getInstance().getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString("twitter_token", at.getToken());
		editor.putString("twitter_secret", at.getTokenSecret());
		// commit writes synchronously, which is fine on this worker and ensures the token is
		// stored before the pending action runs.
		editor.commit();
		// Calling these from a worker is fine because each posts its dialog to the UI thread
		// itself.
		if (doTwitterSharing)
		doTwitterSharing();
		if (doTwitterAboutPosting)
		doTwitterAboutPosting();
		// Cleared after running so a later callback does not repeat the action.
		doTwitterSharing = false;
		doTwitterAboutPosting = false;
		} catch (Exception e) {
		// The flags are read here, as they are cleared below before the UI thread runs.
		final boolean sharing = doTwitterSharing, posting = doTwitterAboutPosting;
		Restaurants.getInstance().runOnUiThread(new Runnable() { 
		public void run()
		{
		if (sharing)
		Toast.makeText(Restaurants.getInstance(), "Error sharing restaurant photo", Toast.LENGTH_LONG).show();
		if (posting)
		Toast.makeText(Restaurants.getInstance(), "Posting error", Toast.LENGTH_LONG).show();
		}});
		doTwitterSharing = false;
		doTwitterAboutPosting = false;
		}
		}})).start();
	}
	
	/**
	 * Builds a new client from consumer key and secret, asks for a request token bound to the
	 * callback URL, and opens the sign-in URL with ACTION_VIEW; the flow resumes in
	 * handleTwitterCallback when that callback Uri returns.
	 */
	private static void loginWithTwitter()
	{
	ConfigurationBuilder builder = new ConfigurationBuilder();
	builder.setOAuthConsumerKey(Resources.getString("twitter_key", Restaurants.getInstance()));
	builder.setOAuthConsumerSecret(Resources.getString("twitter_secret", Restaurants.getInstance()));
    Configuration configuration = builder.build();
    // Replaces any earlier client, so the callback exchanges the token on the instance that issued
    // it.
    twitter = new TwitterFactory(configuration).getInstance();
	try {
    requestToken = twitter.getOAuthRequestToken(Resources.getString("twitter_callback", Restaurants.getInstance()));
    Restaurants.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL())));
	} 
	catch (TwitterException e) 
	{
	// Posted to the UI thread because a toast needs it and the caller's thread isn't known here.
	Restaurants.getInstance().runOnUiThread(new Runnable() { 
			public void run()
			{
			Toast.makeText(Restaurants.getInstance(), "Can not to logging into Twitter. Please, try again.", Toast.LENGTH_LONG).show();
			}});
        e.printStackTrace();
	}
	}

	/**
	 * Rebuilds the client from the stored access token and secret, but keeps an existing client as
	 * it is.
	 */
	private static void restoreTwitter()
	{
	if (twitter == null)
	{
	ConfigurationBuilder builder = new ConfigurationBuilder();
	builder.setOAuthConsumerKey(Resources.getString("twitter_key", Restaurants.getInstance()));
	builder.setOAuthConsumerSecret(Resources.getString("twitter_secret", Restaurants.getInstance()));
	builder.setOAuthAccessToken(Restaurants.getInstance().getPreferences(Context.MODE_PRIVATE).getString("twitter_token", ""));
	builder.setOAuthAccessTokenSecret(Restaurants.getInstance().getPreferences(Context.MODE_PRIVATE).getString("twitter_secret", ""));
    Configuration configuration = builder.build();
    twitter = new TwitterFactory(configuration).getInstance();
	}
	}

	/**
	 * Tells whether the official Twitter app is installed: getApplicationInfo throws
	 * NameNotFoundException when the package is absent, which leaves the result false.
	 */
	private static boolean findTwitterClient()
	{
		boolean twitterFound = false;
		try 
		{
            Restaurants.getInstance().getPackageManager().getApplicationInfo("com.twitter.android", 0);
            twitterFound = true;
        } 
		catch (PackageManager.NameNotFoundException ignored) 
		{
        }
		return twitterFound;
	}
	
	/**
	 * On the UI thread, sends the temp photo and share text straight to the installed Twitter app,
	 * or shows an alert if it is missing; unlike tweetAbout there is no OAuth fallback.
	 */
	public static void shareOnTwitter()
	{
	Restaurants.getInstance().runOnUiThread(new Runnable() {
	public void run()
	{
	if (findTwitterClient())
	{
    Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("twitter:")); 
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_TEXT, Resources.getString("twitter_share_text", Restaurants.getInstance()));
    // On Android 7 and above the file is shared through the FileProvider.
    Uri photoURI;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
        // Lets the receiving app read the content URI; setFlags replaces any flags already set.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // registered under that authority.
        photoURI = FileProvider.getUriForFile(Restaurants.getContext(), getAppPackageName() + ".fileprovider", getTempFileObject());
    }
    else
        photoURI = Uri.parse("file://" + getTempFile());
    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
    // setPackage targets only the Twitter app, so no chooser appears.
    shareIntent.setPackage("com.twitter.android");
    Restaurants.getInstance().startActivity(shareIntent);
	} else {
        AlertDialog.Builder errorAlert = new AlertDialog.Builder(AppActivity.getInstance());
        errorAlert.setTitle("Good Pizza, Great Pizza")
                .setMessage("Sorry, you need to install Twitter application first!")
                .setNeutralButton("Ok", null);
        errorAlert.show();
	}}});
	}
	
	/**
	 * Opens a chooser with the email subject, the body rendered from HTML by Html.fromHtml, and
	 * the temp photo attached.
	 */
	public static void shareViaEmail()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:")); 

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Resources.getString("email_subject", Restaurants.getInstance()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(Resources.getString("email_body", Restaurants.getInstance())));

        // On Android 7 and above a file URI may not leave the app, so the FileProvider serves it.
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoURI = FileProvider.getUriForFile(Restaurants.getContext(), getAppPackageName() + ".fileprovider", getTempFileObject());
        }
        else
            photoURI = Uri.parse("file://" + getTempFile());
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("message/rfc822");

        Restaurants.getInstance().startActivity(Intent.createChooser(shareIntent, "Share restaurant photo:"));
	}

    /**
     * Implemented in native code; this class calls it only from the GL thread.
     */
    private static native void reportTweetAbout();

	/**
	 * With the Twitter app installed, hands it the text. Without the app, if no token is stored it
	 * flags a pending post and starts OAuth login, and otherwise it restores the client and shows
	 * the post dialog.
	 */
	public static void tweetAbout()
	{
	if (findTwitterClient())
	{
    Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("twitter:")); 
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, Resources.getString("twitter_about_text", Restaurants.getInstance()));
    shareIntent.setPackage("com.twitter.android");
    Restaurants.getInstance().startActivity(shareIntent);
    // Reported as soon as the intent starts, not when a tweet is actually sent.
    Restaurants.getInstance().runOnGLThread(new Runnable() { public void run() { reportTweetAbout(); } } );
	} 
	else if (Restaurants.getInstance().getPreferences(Context.MODE_PRIVATE).getString("twitter_token", null) == null)
	{
	doTwitterAboutPosting = true;
	loginWithTwitter();
	}
	else
	{
	restoreTwitter();
	doTwitterAboutPosting();
	}
	}

	/**
	 * Tries link1 in the Instagram app; if no activity can handle it, link2 opens with any
	 * ACTION_VIEW handler.
	 */
	public static void followInstagram(String link1, String link2)
	{
	Uri uri = Uri.parse(link1);
	Uri uri2 = Uri.parse(link2);
    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
     
    instagramIntent.setPackage("com.instagram.android");
     
    try {
    	Restaurants.getInstance().startActivity(instagramIntent);
    } catch (ActivityNotFoundException e) {
    	Restaurants.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, uri2));
    }
	}
	
    /**
     * When Instagram is installed, scales the temp photo to fit 1080x1080, writes it to
     * .instagram.png and sends it only to Instagram; otherwise shows an alert.
     */
    public static void shareOnInstagram()
    {
        // First check if Instagram is found.
        boolean instagramFound = false;
        try 
        {
            AppActivity.getInstance().getPackageManager().getApplicationInfo("com.instagram.android", 0);
            instagramFound = true;
        } 
        catch (PackageManager.NameNotFoundException ignored) 
        {
        }
        
        if (!instagramFound)
        {
            // Instagram does not exist
            AlertDialog.Builder errorAlert = new AlertDialog.Builder(AppActivity.getInstance());
            errorAlert.setTitle("Cannot Share!").setMessage("Instagram is not installed on your device.").setPositiveButton("Ok", null);
            errorAlert.show();
        } 
        else 
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Let's copy the file and scale it to fit within 1080x1080.
            Bitmap sharingImage = BitmapFactory.decodeFile(getTempFile());

            // First of all let's know what to resize (width or heigth).
            float maxSize = 1080.f;
            // The smaller ratio makes the longer side 1080: a 2048x1536 photo gives f =
            // min(0.52734375, 0.703125) = 0.52734375, hence 1080x810; a 540x540 photo is scaled up
            // by 2 to 1080x1080.
            float f = Math.min(maxSize / sharingImage.getWidth(), maxSize / sharingImage.getHeight());
            // Rounded up so the fractional sizes give whole pixels.
            int scaleWidth = (int)Math.ceil(sharingImage.getWidth() * f);
            int scaleHeight = (int)Math.ceil(sharingImage.getHeight() * f);

            // Create an canvas to draw the new bitmap.
            Bitmap drawingBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawingBitmap);

            // Fill it with black.
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // The canvas is exactly the scaled size, so the black shows only under transparent
            // pixels of the photo.
            canvas.drawRect(new Rect(0, 0, scaleWidth, scaleHeight), paint);

            // Where to paint the image (top-left corner).
            int offsetLeft = 0;
            int offsetTop = 0;
            // A null source rect draws the whole photo stretched into the destination rect;
            // offsets stay 0 because the canvas matches the scaled size.
            canvas.drawBitmap(sharingImage, null, new Rect(offsetLeft, offsetTop, offsetLeft + scaleWidth, offsetTop + scaleHeight), null);

            File newFile = new File(AppActivity.getContext().getExternalFilesDir(null), "/Restaurants/Photos/.instagram.png");
            try
            {
                // The stream is closed also when compress throws.
                try (FileOutputStream outputStream = new FileOutputStream(newFile.getAbsolutePath()))
                {
                // Write the final image as PNG.
                drawingBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                }
            } catch(Exception exc)
            {
                // A write failure is only logged; the intent below is still sent.
                exc.printStackTrace();
            }
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoURI = FileProvider.getUriForFile(AppActivity.getContext(), getAppPackageName() + ".fileprovider", newFile);
            }
            else
                photoURI = Uri.parse("file://" + newFile.getAbsolutePath());

            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            shareIntent.setPackage("com.instagram.android");

            // Launch failures are logged and nothing is shown to the user.
            try
            {
                AppActivity.getInstance().startActivity(shareIntent);
            } catch(Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }
	
    /**
     * Adds filePath to MediaStore's external images table so gallery apps list it; DATE_TAKEN is
     * the current time in milliseconds.
     */
    private static void addImageToGallery(final String filePath, final Context context)
    {
     ContentValues values = new ContentValues();
     values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
     values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
     values.put(MediaStore.MediaColumns.DATA, filePath);
     context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    
    /**
     * Copies the temp photo into Restaurants/Documents under the external storage root with a
     * numbered name, registers it in the gallery, and toasts on success.
     */
    public static void saveToGallery()
    {
    File baseFile = Environment.getExternalStorageDirectory();

    File documentFolder = new File(baseFile + "/Restaurants/Documents/");
       	
    if (!documentFolder.exists() && !documentFolder.mkdirs())
    {
      Log.e("Restaurants", "Unable to create documents directory (" + documentFolder.getPath() + ").");
    }
    else
    {
      // The counter is incremented and saved before the copy, so a failed copy still uses up the
      // number; a stored 4 yields RestaurantPhoto5.png and saves 5.
      int id = LocalStorage.getInteger("CurrentRestaurantPhoto");
      id++;
      LocalStorage.setInteger("CurrentRestaurantPhoto", id);
      String photoName = documentFolder + "/RestaurantPhoto" + id + ".png";
      File destination = new File(photoName);
    	  
      try
      {
    	// Both streams are closed when the copy ends, also when it fails.
    	try (InputStream in = new FileInputStream(new File(getTempFile()));
        OutputStream out = new FileOutputStream(destination))
        {
        byte[] buf = new byte[1024];
        int len;
        // Copies in 1 KB chunks until read returns -1 at end of file.
        while ((len = in.read(buf)) > 0){
          out.write(buf, 0, len);
        }
        }
        // Reached only when the copy finished, since any exception jumps to the catch.
        addImageToGallery(photoName, Restaurants.getContext());
        Restaurants.getInstance().runOnUiThread(new Runnable() { 
    		public void run()
    		{
    			Toast.makeText(Restaurants.getInstance(), "Your restaurant photo has been saved", Toast.LENGTH_SHORT).show();
    		}
        });
      } 
      catch(Exception e)
      {
        Log.e("Restaurants", "Unable to copy photo to documents directory.");
      }     	 
    }
    }

    /**
     * Opens an email chooser whose body string gets ChiefID through String.format before being
     * rendered as HTML.
     */
    public static void inviteWithEmail(String ChiefID)
    {
            Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Resources.getString("email_invite_subject", Restaurants.getInstance()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(Resources.getString("email_invite_body", Restaurants.getInstance()), ChiefID)));

            shareIntent.setType("message/rfc822");

            Restaurants.getInstance().startActivity(Intent.createChooser(shareIntent, "Invite friends with email:"));
    }
	
    /**
     * Opens the SMS app by MIME type with ChiefID formatted into the sms_body extra; if
     * startActivity throws, for example when no SMS handler exists, a toast explains it.
     */
    public static void inviteWithSMS(final String ChiefID)
    {
        try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("sms_body", String.format(Resources.getString("sms_invite_body", Restaurants.getInstance()), ChiefID));
                Restaurants.getInstance().startActivity(sendIntent);
        } catch (Exception e) {
                Restaurants.getInstance().runOnUiThread(new Runnable() { 
    			public void run()
    			{
    				Toast.makeText(Restaurants.getInstance(), "You haven't any SMS app installed on your device", Toast.LENGTH_LONG).show();
    			}
                });
        }
    }
        
    /**
     * Reads the app's own package name through PackageManager and returns an empty string if the
     * lookup throws; the FileProvider authorities are built from it.
     */
    private static String getAppPackageName()
    {
        String appPackageName = "";
        try {
            PackageInfo packageInfo = AppActivity.getInstance().getPackageManager().getPackageInfo(AppActivity.getInstance().getPackageName(), 0);
            appPackageName = packageInfo.applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appPackageName;
    }
}
