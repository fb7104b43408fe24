/*
 * Connects native game code to the Facebook SDK. Native code calls the static entry points with an
 * integer handler ID, and results go back through the native execute*Callback methods, most of
 * them posted to the GL thread. A request that needs a session either runs at once when the
 * session is open, or it sets a do* flag, stores its handler (and user list) in static fields, and
 * calls DoConnect. SessionStatusCallback then passes each state change to sessionStateChanged,
 * which runs or fails the first flagged request and clears every flag and handler once the session
 * opens or login fails. The share dialogs read the share* fields filled by the setters and blank
 * them after each attempt.
 */
package com.pridavik.restaurantdreams;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class FacebookManager {
	
	/**
	 * Pending-request flags. Each marks a request that is waiting for login, and
	 * sessionStateChanged acts only on the first one set, in its fixed branch order.
	 */
	private static boolean doShareOnFacebook = false;
	private static boolean doShareOnFacebookGroup = false;
	private static boolean doShareOnFacebookMessage = false;

	private static boolean doFacebookConnect = false;
	private static boolean doGetCurrentUserID = false;
	private static boolean doGetFacebookFriends = false;
	private static boolean doInviteFriends = false;
	private static boolean doGetUsersInfo = false;

	/**
	 * Native handler IDs for the pending requests. Zero is the cleared value, and for the share
	 * callbacks it also means no native callback is made.
	 */
	private static int facebookConnectHandler = 0;
	private static int shareImageHandler = 0;
	private static int shareTextHandler = 0;
	private static int getCurrentUserIDHandler = 0;
	private static int getFacebookFriendsHandler = 0;
	private static int inviteFriendsHandler = 0;
	private static int getUsersInfoHandler = 0;

	/**
	 * User IDs kept for a GetUsersInfo call that had to wait for the session to open.
	 */
	private static String getUsersInfoList[] = null;

	/**
	 * Share fields filled by the setters and read by ShareOnFacebookMessage. Each Share* method
	 * resets them to empty strings after its attempt.
	 */
	private static String shareMessage = null;
	private static String shareURL = null;
	private static String sharePictureURL = null;
	private static String shareTitle = null;
	
	/**
	 * Context used for the share-dialog checks and for app activation. AppActivate does nothing
	 * while it is null.
	 */
	private static Context currentContext = null;

	public static void setCurrentContext(Context context)
	{
		currentContext = context;
	}
	
	// Native functions...
	private static native void executeConnectCallback(boolean result, int handlerID);
	private static native void executeShareImageCallback(boolean result, int handlerID);
	private static native void executeShareTextCallback(boolean result, int handlerID);
	private static native void executeGetIDCallback(boolean result, String userID, String userName, int handlerID);
	private static native void executeGetFriendsCallback(boolean result, String userIDs[], String userNames[], int handlerID);
	private static native void executeFriendsPickerCallback(boolean result, String users[], int handlerID);
	private static native void executeGetUsersCallback(boolean result, String userIDs[], String userNames[], int handlerID);
	
	/**
	 * GetCurrentUserFriends, InviteFriends and GetUsersInfo use this to choose between running now
	 * and waiting for login.
	 */
	public static boolean IsConnected()
	{
		return Session.getActiveSession().isOpened();
	}
	
	/**
	 * Presents the native photo share dialog for the file from SharingController.getTempFile when
	 * the installed app supports photo sharing, and otherwise shows a toast on the UI thread. The
	 * activity's UiLifecycleHelper tracks the dialog call so it can match the dialog's result
	 * later.
	 */
	public static void ShareOnFacebook()
	{
		// Check if the photo sharing dialog can be shown.
        if (FacebookDialog.canPresentShareDialog(currentContext, FacebookDialog.ShareDialogFeature.PHOTOS))
        {
        	FacebookDialog shareDialog = createShareDialogBuilderForPhoto(SharingController.getTempFile()).build();
        	UiLifecycleHelper helper = Restaurants.getInstance().getUIHelper();
        	helper.trackPendingDialogCall(shareDialog.present());
        } 
        else
        {
        	Restaurants.getInstance().runOnUiThread(new Runnable() 
        	{
    			@Override
    			public void run()
    			{
    				Toast.makeText(Restaurants.getInstance(), "To share you need Facebook application installed", Toast.LENGTH_LONG).show();
    			}
    		});
        }       
        
        // The share fields are cleared whether or not a dialog was shown, so a stale link or title
        // does not carry into the next share.
        shareURL = "";
        shareMessage = "";
        sharePictureURL = "";
        shareTitle = "";
	}
	
	/**
	 * Wraps the single file at path in a list, the form addPhotoFiles takes.
	 */
	private static FacebookDialog.PhotoShareDialogBuilder createShareDialogBuilderForPhoto(String path) 
	{
		List<File> files = new ArrayList<File>();
		files.add(new File(path));
		return new FacebookDialog.PhotoShareDialogBuilder(Restaurants.getInstance()).addPhotoFiles(files);
	}
	
	/**
	 * Follows the same flow as ShareOnFacebook with the same temp photo file.
	 */
	public static void ShareOnFacebookGroup()
	{
		// Check if the photo sharing dialog can be shown.
        if (FacebookDialog.canPresentShareDialog(currentContext, FacebookDialog.ShareDialogFeature.PHOTOS))
        {
        	FacebookDialog shareDialog = createShareDialogBuilderForPhoto(SharingController.getTempFile()).build();
        	UiLifecycleHelper helper = Restaurants.getInstance().getUIHelper();
        	helper.trackPendingDialogCall(shareDialog.present());
        } 
        else
        {
        	Restaurants.getInstance().runOnUiThread(new Runnable() 
        	{
    			@Override
    			public void run()
    			{
    				Toast.makeText(Restaurants.getInstance(), "To share you need Facebook application installed", Toast.LENGTH_LONG).show();
    			}
    		});
        }       
        
        shareURL = "";
        shareMessage = "";
        sharePictureURL = "";
        shareTitle = "";
	}
	
	public static void ShareOnFacebookMessage(final String message)
	{
		shareMessage = message;
        // The link, picture and title come from earlier setLink, setPictureLink and setTitle calls.
        // The message argument replaces any value given to setMessage.
        if (FacebookDialog.canPresentShareDialog(currentContext, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
        {
        	// Publish the post using the Share Dialog
        	FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(Restaurants.getInstance())
        		.setLink(shareURL).setName(shareTitle).setDescription(shareMessage).setPicture(sharePictureURL).setCaption(shareURL).build();
        	UiLifecycleHelper helper = Restaurants.getInstance().getUIHelper();
            helper.trackPendingDialogCall(shareDialog.present());
        } 
        else 
        {
        	Restaurants.getInstance().runOnUiThread(new Runnable() 
        	{
    			@Override
    			public void run()
    			{
    				Toast.makeText(Restaurants.getInstance(), "To share you need Facebook application installed", Toast.LENGTH_LONG).show();
    			}
    		});
        }
        
        shareURL = "";
        shareMessage = "";
        sharePictureURL = "";
        shareTitle = "";
	}

	public static void setMessage(final String message)
	{
		shareMessage = message;
	}
	
	public static void setLink(final String link)
	{
		shareURL = link;
	}

	public static void setPictureLink(final String link)
	{
		sharePictureURL = link;
	}
	
	public static void setTitle(final String title)
	{
		shareTitle = title;
	}
	
	/**
	 * Marks a connect request and starts login. sessionStateChanged answers the handler once login
	 * succeeds or fails.
	 */
	public static void Connect(int handlerID)
	{
		doFacebookConnect = true;
		facebookConnectHandler = handlerID;
		DoConnect();
	}
	
	/**
	 * Logs an app activation event through AppEventsLogger, skipped until setCurrentContext has
	 * supplied a context.
	 */
	public static void AppActivate()
	{
		if(currentContext != null)
        {
            AppEventsLogger.activateApp(currentContext);
        }
	}
	
	/**
	 * Pauses game updates and then opens the session. Updates resume at the end of
	 * sessionStateChanged once the state becomes opened or login fails.
	 */
	public static void DoConnect()
	{
		Platform.disableGameUpdate();
		
		Session session = Session.getActiveSession();
	    // A session that is neither opened nor closed, such as a new one, is opened with publish
	    // permissions for photos and posting. Otherwise openActiveSession opens one with the login
	    // UI allowed. Both paths register the shared SessionStatusCallback.
	    if (!session.isOpened() && !session.isClosed()) 
	    {
		    session.openForPublish(new Session.OpenRequest(Restaurants.getInstance()).setPermissions("user_photos,publish_actions").setCallback(SessionStatusCallback.getInstance()));
	    } 
	    else 
	    {
	    	Session.openActiveSession(Restaurants.getInstance(), true, SessionStatusCallback.getInstance());
	    }
	}

	public static void DoShareText(String message)
	{
		// The indeterminate progress dialog stays up until the request callback dismisses it, on
		// error as well as on success.
		final ProgressDialog progress = ProgressDialog.show(Restaurants.getInstance(), "Sharing on Facebook", "Please wait....", true);
		// The handler is taken now, so a later share cannot replace it before this one reports.
		final int handlerID = shareTextHandler;
		
	    // The message is posted to the signed-in user's feed through the me/feed Graph path.
	    final Bundle params = new Bundle();
        params.putString("message", message);
        
        Request r = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() 
	 	{
            public void onCompleted(Response response) 
            {
            	progress.dismiss();
            	// The result goes to native code on the GL thread, while the toast is shown
            	// directly from this callback.
            	if(response.getError() != null)
            	{
            		Restaurants.getInstance().runOnGLThread(new Runnable() 
            		{
            			@Override
            			public void run()
            			{
            				// Zero means no native callback is wanted.
            				if(handlerID != 0)
            					executeShareTextCallback(false, handlerID);
            			}
            		});

            		Toast.makeText(Restaurants.getInstance(), "Error sharing levelup message", Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		Restaurants.getInstance().runOnGLThread(new Runnable() 
            		{
            			@Override
            			public void run()
            			{
            				if(handlerID != 0)
            					executeShareTextCallback(true, handlerID);
            			}
            		});            		
            		
            		Toast.makeText(Restaurants.getInstance(), "Levelup message shared successfully", Toast.LENGTH_SHORT).show();            		
            	}
            }
	 	});
        r.executeAsync();
	}
	
	/**
	 * Stores the handler before DoShareText copies it. A handler of zero gets no native callback.
	 */
	public static void ShareText(String message, int handlerID)
	{
		shareTextHandler = handlerID;
		DoShareText(message);
	}
	
	/**
	 * Uploads the image at imagePath to the Graph path location + "/photos". For example, location
	 * "me" posts to me/photos, and sessionStateChanged passes a group ID resource instead.
	 */
	public static void DoShareImage(String location, String message, String imagePath)
	{
		final ProgressDialog progress = ProgressDialog.show(Restaurants.getInstance(), "Sharing on Facebook", "Please wait....", true);
		// The handler is taken now, so a later share cannot replace it before this one reports.
		final int handlerID = shareImageHandler;

		Bundle params = new Bundle();
		// The whole image is decoded into memory and sent as the picture parameter alongside the
		// message.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
	    params.putParcelable("picture", bitmap);
	    params.putString("message", message);

	 	Request r = new Request(Session.getActiveSession(), location + "/photos", params, HttpMethod.POST, new Request.Callback() 
	 	{
            public void onCompleted(Response response) 
            {
            	progress.dismiss();
            	if(response.getError() != null)
            	{
            		Restaurants.getInstance().runOnGLThread(new Runnable() 
            		{
            			@Override
            			public void run()
            			{
            				// Zero means no native callback is wanted.
            				if(handlerID != 0)
            					executeShareImageCallback(false, handlerID);
            			}
            		});

            		Toast.makeText(Restaurants.getInstance(), "Error sharing restaurant photo", Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		Restaurants.getInstance().runOnGLThread(new Runnable() 
            		{
            			@Override
            			public void run()
            			{
            				if(handlerID != 0)
            					executeShareImageCallback(true, handlerID);
            			}
            		});            		
            		
            		Toast.makeText(Restaurants.getInstance(), "Restaurant photo shared successfully", Toast.LENGTH_SHORT).show();            		
            	}
            }
	 	});
        r.executeAsync();
	}

	/**
	 * Stores the handler before DoShareImage copies it. A handler of zero gets no native callback.
	 */
	public static void ShareImage(String location, String message, String imagePath, int handlerID)
	{		
		shareImageHandler = handlerID;
		DoShareImage(location, message, imagePath);
	}
	
	/**
	 * Goes through DoConnect with no IsConnected check. The lookup starts when sessionStateChanged
	 * sees an opened state with this flag set.
	 */
	public static void GetCurrentUserID(int handlerID)
	{
		doGetCurrentUserID = true;
		getCurrentUserIDHandler = handlerID;
		DoConnect();
	}
	
	/**
	 * Fetches the signed-in user with a me request and reports the ID and name to native code on
	 * the GL thread. On error, both strings are empty.
	 */
	private static void DoGetCurrentUserID(final int handlerID)
	{
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() 
		{
			@Override
			public void onCompleted(GraphUser user, Response response) 
			{
				if(response.getError() != null)
				{
					Restaurants.getInstance().runOnGLThread(new Runnable() 
					{
						@Override
						public void run()
						{
							executeGetIDCallback(false, "", "", handlerID);
						}
					});
				}
				else
				{
					final String userID = user.getId();
					final String userName = user.getName();
					Restaurants.getInstance().runOnGLThread(new Runnable() 
					{
						@Override
						public void run()
						{
							executeGetIDCallback(true, userID, userName, handlerID);
						}
					});
				}
			}
		}).executeAsync();
	}
	
	/**
	 * Runs at once on an open session. Otherwise it saves the handler, flags the request and logs
	 * in first.
	 */
	public static void GetCurrentUserFriends(int handlerID)
	{
		if(IsConnected())
		{
			DoGetCurrentUserFriends(handlerID);
		}
		else
		{
			doGetFacebookFriends = true;
			getFacebookFriendsHandler = handlerID;
			DoConnect();
		}
	}
	
	/**
	 * The friends request is built and started from the UI thread. On error, both arrays sent to
	 * native code are null.
	 */
	private static void DoGetCurrentUserFriends(final int handlerID)
	{
		Restaurants.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() 
				{
					@Override
					public void onCompleted(List<GraphUser> users, Response response) 
					{
						if(response.getError() != null)
						{
							Restaurants.getInstance().runOnGLThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									executeGetFriendsCallback(false, null, null, handlerID);
								}
							});
						}
						else
						{
							// Parallel arrays: index i of both holds the ID and name of the same
							// friend, so a list of 3 users gives two arrays of length 3.
							final String usersIDs[] = new String[users.size()];
							final String usersNames[] = new String[users.size()];
							for(int i = 0; i < users.size(); i++)
							{
								usersIDs[i] = users.get(i).getId();
								usersNames[i] = users.get(i).getName();
							}
							Restaurants.getInstance().runOnGLThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									executeGetFriendsCallback(true, usersIDs, usersNames, handlerID);
								}
							});
						}					
					}
				}).executeAsync();
			}
		});
		
	}
	
	/**
	 * Shows the requests dialog on the UI thread with game updates paused. The completion listener
	 * resumes them on both the error and the success path.
	 */
	public static void DoInviteFriends(final int handlerID)
	{
		Platform.disableGameUpdate();
		Restaurants.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				WebDialog.RequestsDialogBuilder dialogBuilder = new WebDialog.RequestsDialogBuilder(
				  Restaurants.getContext(), 
				  Session.getActiveSession());
				
				dialogBuilder.setTitle("Select Friends");
				dialogBuilder.setMessage("Let's be neighbors now! http://invite.example/neighbors");				
				dialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener()
				{
					@Override
					public void onComplete(Bundle values, FacebookException error)
					{
						Platform.enableGameUpdate();
				    
						if(error != null)
						{
							Restaurants.getInstance().runOnGLThread(new Runnable() 
							{
								@Override
								public void run()
								{
									executeFriendsPickerCallback(false, null, handlerID);
								}
							});

							return;
						}

						// Selected friends come back under the "to[n]" keys
						final ArrayList<String> usersList = new ArrayList<String>();
						// Only keys starting with to[ are collected. Every other entry in values
						// is skipped.
						Set<String> keys = values.keySet();
						for (String key : keys) 
						{
							if (key.startsWith("to[")) 
							{
								usersList.add(values.getString(key));
							}
						}
						
						Restaurants.getInstance().runOnGLThread(new Runnable() 
						{
							@Override
							public void run()
							{
								// The list is copied into an array on the GL thread, because the
								// native callback takes a String array.
								String users[] = new String[usersList.size()];
								for(int i = 0; i < usersList.size(); i++)
									users[i] = usersList.get(i);
								
								executeFriendsPickerCallback(true, users, handlerID);
							}
						});
					}		    
				});

				dialogBuilder.build().show();
			}
		});
	}
	
	/**
	 * Runs at once on an open session. Otherwise it saves the handler, flags the request and logs
	 * in first.
	 */
	public static void InviteFriends(int handlerID)
	{
		if(IsConnected())
		{
			DoInviteFriends(handlerID);
		}
		else
		{
			doInviteFriends = true;
			inviteFriendsHandler = handlerID;
			DoConnect();
		}
	}
		
	public static void DoGetUsersInfo(final int handlerID, final String userIDs[])
	{
		Restaurants.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				
				// Counts down once per finished request, and the last one to finish reports. An
				// empty userIDs reports success with no users at once. A null userIDs throws here.
				if(userIDs.length == 0)
				{
					Restaurants.getInstance().runOnGLThread(new Runnable() 
					{
						@Override
						public void run()
						{
							executeGetUsersCallback(true, new String[0], new String[0], handlerID);
						}
					});
					return;
				}
				// The count starts at the number of IDs. With 3 IDs, the third callback to finish
				// brings it to 0, and only that callback posts the result.
				final AtomicInteger usersToLoad = new AtomicInteger(userIDs.length);
				final ArrayList<String> loadedUsersIDs = new ArrayList<String>();
				final ArrayList<String> loadedUsersNames = new ArrayList<String>();
				// Starts at 1, and any failed lookup sets it to 0. One failure makes the whole
				// report fail with null arrays, even if other users loaded.
				final AtomicInteger successValue = new AtomicInteger(1);
				
				final ArrayList<Request> allRequests = new ArrayList<Request>();
				
				for(String userID : userIDs)
				{
					Request requestGraphUser = Request.newGraphPathRequest(Session.getActiveSession(), userID, new Request.Callback() 
					{
					    public void onCompleted(Response response) 
					    {
					    	// The callbacks share the two lists, so the appends and the count
					    	// check happen under the loadedUsersIDs lock.
					    	synchronized (loadedUsersIDs)
					    	{
					    		if(response.getError() == null)
					    		{
						    		// A successful response is read as a GraphUser, and its ID and
						    		// name are appended together so both lists stay paired by
						    		// index.
						    		GraphUser user  = response.getGraphObjectAs(GraphUser.class);
						    		loadedUsersIDs.add(user.getId());
						    		loadedUsersNames.add(user.getName());
					    		}
					    		else
					    		{
					    			successValue.set(0);
					    		}
					    		
					    		// Report once the last request has finished
					    		if(usersToLoad.decrementAndGet() == 0)
		    					{
									Restaurants.getInstance().runOnGLThread(new Runnable() 
									{
										@Override
										public void run()
										{
											boolean success = true;
											if(successValue.intValue() != 1)
												success = false;
											
											String users[] = new String[loadedUsersIDs.size()];
											for(int i = 0; i < loadedUsersIDs.size(); i++)
												users[i] = loadedUsersIDs.get(i);
											
											String userNames[] = new String[loadedUsersNames.size()];
											for(int i = 0; i < loadedUsersNames.size(); i++)
												userNames[i] = loadedUsersNames.get(i);
											
											if(success == false)
												users = null;
											if(success == false)
												userNames = null;
											executeGetUsersCallback(success, users, userNames, handlerID);
										}
									});
		    					}
					    	}
					    }
					});
					allRequests.add(requestGraphUser);
				}
				
				// All the lookups go out together as one batch request.
				Request.executeBatchAsync(allRequests);
			}
		});
	}
	
	/**
	 * When not connected, the ID array is kept in getUsersInfoList until the session opens.
	 */
	public static void GetUsersInfo(int handlerID, String userIDs[])
	{
		if(IsConnected())
		{
			DoGetUsersInfo(handlerID, userIDs);
		}
		else
		{
			doGetUsersInfo = true;
			getUsersInfoHandler = handlerID;
			getUsersInfoList = userIDs;
			DoConnect();
		}
	}
	
	/**
	 * Starts the invite flow with handler 0.
	 */
	public static void InviteWithFacebook()
	{
		InviteFriends(0);
	}
	
	/**
	 * SessionStatusCallback calls this for every session state change. The opened and
	 * token-updated states run the pending request, CLOSED_LOGIN_FAILED reports failure to it, and
	 * the branches are checked in order: photo share, group share, message share, connect, user
	 * ID, friends, invite, users info. Other states change nothing.
	 */
	public static void sessionStateChanged(Session session, SessionState state, Exception exception)
	{
		// The GL-thread callbacks below take the handlers read here, as the reset at the end clears them.
		final int connectHandler = facebookConnectHandler;
		final int currentUserIDHandler = getCurrentUserIDHandler;
		final int friendsHandler = getFacebookFriendsHandler;
		final int inviteHandler = inviteFriendsHandler;
		final int usersInfoHandler = getUsersInfoHandler;
		// Only the first pending request that matches the new state is handled
		if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doShareOnFacebook == true)
        {
			// The message field is prefilled from the facebook_text resource. Ok posts the temp
			// photo to the user's own photos, and Cancel drops it.
			final EditText textField = new EditText(Restaurants.getInstance());
			textField.setText(Resources.getString("facebook_text", Restaurants.getInstance()));
			
			new AlertDialog.Builder(Restaurants.getInstance())
			    .setTitle("Enter sharing message")
			    .setView(textField).setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int whichButton) 
			        {
			            String value = textField.getText().toString();
			            DoShareImage("me", value, SharingController.getTempFile());
			        }
			}).setNegativeButton("Cancel", null).show();
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doShareOnFacebook)
        {
        	// Reads shareImageHandler directly, since the reset below runs only after this branch
        	// returns.
        	if(shareImageHandler != 0)
				executeShareImageCallback(false, shareImageHandler);
        }
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doShareOnFacebookGroup == true)
        {
			final EditText textField = new EditText(Restaurants.getInstance());
			// Same as the photo branch, but the text and target ID come from the
			// facebook_group_text and facebook_group_id resources.
			textField.setText(Resources.getString("facebook_group_text", Restaurants.getInstance()));
			
			new AlertDialog.Builder(Restaurants.getInstance())
			    .setTitle("Enter sharing message")
			    .setView(textField).setPositiveButton("Ok", new DialogInterface.OnClickListener() 
			    {
			        public void onClick(DialogInterface dialog, int whichButton) 
			        {
			            String value = textField.getText().toString();
			            DoShareImage(Resources.getString("facebook_group_id", Restaurants.getInstance()), value, SharingController.getTempFile());
			        }
			}).setNegativeButton("Cancel", null).show();
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doShareOnFacebookGroup)
        {
        	if(shareImageHandler != 0)
				executeShareImageCallback(false, shareImageHandler);
        }
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doShareOnFacebookMessage == true)
        {
			// Posts the stored shareMessage to the feed, and DoShareText copies shareTextHandler
			// before the reset below clears it.
			DoShareText(shareMessage);
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doShareOnFacebookMessage)
        {
        	if(shareTextHandler != 0)
				executeShareTextCallback(false, shareTextHandler);
        }
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doFacebookConnect == true)
        {
			// Uses the copied connectHandler, because the field is already zero by the time this
			// runs on the GL thread.
			Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeConnectCallback(true, connectHandler);
    			}
    		});
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doFacebookConnect)
        {
        	Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeConnectCallback(false, connectHandler);
    			}
    		});
        }		
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doGetCurrentUserID == true)
        {
			// The field is passed by value, so DoGetCurrentUserID keeps the handler after the
			// reset below clears the field.
			DoGetCurrentUserID(getCurrentUserIDHandler);
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doGetCurrentUserID)
        {
        	Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeGetIDCallback(false, "", "", currentUserIDHandler);
    			}
    		});
        }	
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doGetFacebookFriends == true)
        {
			// The field is passed by value, so the friends callbacks keep the handler after the
			// reset below.
			DoGetCurrentUserFriends(getFacebookFriendsHandler);
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doGetFacebookFriends)
        {
        	Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeGetFriendsCallback(false, null, null, friendsHandler);
    			}
    		});
        }
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doInviteFriends == true)
        {
			// The field is passed by value, so the invite dialog keeps the handler after the reset
			// below.
			DoInviteFriends(inviteFriendsHandler);
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doInviteFriends)
        {
        	Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeFriendsPickerCallback(false, null, inviteHandler);
    			}
    		});
        }
		else if((state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) && doGetUsersInfo == true)
        {
			// The list reference is passed before the reset nulls the field, so the queued IDs
			// still reach DoGetUsersInfo.
			DoGetUsersInfo(getUsersInfoHandler, getUsersInfoList);
        }
        else if (state == SessionState.CLOSED_LOGIN_FAILED && doGetUsersInfo)
        {
        	Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
    			@Override
    			public void run()
    			{
    				executeGetUsersCallback(false, null, null, usersInfoHandler);
    			}
    		});
        }
		
		// Once login has succeeded or failed, all pending flags, handlers and the saved ID list
		// are cleared. Game updates then resume on the GL thread, undoing the pause in DoConnect.
		if(state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.CLOSED_LOGIN_FAILED)
		{
			doShareOnFacebook = false;
			doShareOnFacebookGroup = false;
			doShareOnFacebookMessage = false;
			doFacebookConnect = false;
			doGetCurrentUserID = false;
			doGetFacebookFriends = false;
			doInviteFriends = false;
			doGetUsersInfo = false;
			
			facebookConnectHandler = 0;
			shareImageHandler = 0;
			shareTextHandler = 0;
			getCurrentUserIDHandler = 0;
			getFacebookFriendsHandler = 0;
			inviteFriendsHandler = 0;
			getUsersInfoHandler = 0;
			getUsersInfoList = null;

			Restaurants.getInstance().runOnGLThread(new Runnable() 
    		{
				@Override
				public void run()
				{
					Platform.enableGameUpdate();
				}
    		});
		}
	}	
}
