/*
 * Connects the game to Android UI and sharing: most public methods post a Runnable built once in
 * the static initializer to the UI thread through GameAssets.game.runOnUiThread, and those tasks
 * act on MainActivity's static plusOneButton and photoView. The photo challenge runs in order:
 * takePhoto records samplePath and starts the camera with request 777, captureScreenshot decodes
 * that sample, recolors it, stamps tag.png and a score and writes screenshot.jpg, showPhoto
 * displays capturedBitmap, and challengeFriends shares the file with request 777's sibling code
 * 712. Other members handle Facebook login, logout and game requests, text sharing, and rate,
 * login and quit dialogs.
 */
package com.bravevan.templeroll;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public final class SocialHelper {
	private static Runnable challengeTask;
	/**
	 * Absolute path of sample.jpg set by createSampleFile; loadSampleBitmap decodes it and
	 * captureScreenshot deletes it, so takePhoto must have run first.
	 */
	private static String samplePath;
	/**
	 * Stays null until captureScreenshot writes the JPEG; challengeTask hands it to FileProvider,
	 * and any exception there sets resultState to 0.
	 */
	static File screenshotFile = null;
	/**
	 * Each of these tasks is posted to the UI thread by the matching public method below, never
	 * run directly.
	 */
	private static Runnable showButtonTask;
	private static Runnable hideButtonTask;
	private static Runnable placeButtonTopTask;
	private static Runnable placeButtonTask;
	private static Runnable shareScoreTask;
	private static Runnable showPhotoTask;
	private static Runnable hidePhotoTask;
	private static Runnable rateTask;
	private static Runnable loginTask;
	private static Runnable logoutTask;

	/**
	 * Converts a width given in eighths of the screen width to pixels.
	 *
	 * @param scale [0-8]
	 * @return scaled width
	 */
	public static int scaleWidth(final float scale) {
		final DisplayMetrics metrics = MainActivity.activity.getResources()
				.getDisplayMetrics();
		// widthPixels / 8 is integer division before the float multiply, so the remainder is
		// dropped: 1085 px gives 135 per eighth, and scale 1.2 then gives 162.
		return (int) (metrics.widthPixels / 8 * scale);
	}

	/**
	 * Converts a height given in twelfths of the screen height to pixels.
	 *
	 * @param scale [0-12]
	 * @return scaled height
	 */
	public static int scaleHeight(final float scale) {
		final DisplayMetrics metrics = MainActivity.activity.getResources()
				.getDisplayMetrics();
		// Same truncation as scaleWidth: 1920 px gives 160 per twelfth, and scale 8.34 gives
		// 1334.4, cast down to 1334.
		return (int) (metrics.heightPixels / 12 * scale);
	}

	/**
	 * Draw text centered at X, Y.
	 */
	private static void drawCenteredText(final Canvas canvas,
										 final String text, final int x, final int y, final int fontSize) {

		final Paint paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setAlpha(230);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		final float width = paint.measureText(text);

		final float fixedY = y;
		// measureText gives the drawn width, so shifting left by half centers the text
		// horizontally; y is used as the baseline, so it is not centered vertically.
		final float fixedX = x - width / 2.0f;

		canvas.drawText(text, fixedX, fixedY, paint);
	}

	/**
	 * Builds and shows an AlertDialog, so it has to run on the UI thread, as rateTask does.
	 */
	static void showRateDialog(final String message) {

		new AlertDialog.Builder(MainActivity.activity).setTitle(message)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						final String appPackageName = MainActivity.activity
								.getPackageName();
						try {
							// On Yes, SaveData.level becomes 77 here only when a network is
							// connected; if no app handles the market URI, the catch sets it
							// anyway and opens the web store page instead.
							if(SocialHelper.isNetworkAvailable()){
								SaveData.level = 77;
							}

							MainActivity.activity
									.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ appPackageName)));
						} catch (final ActivityNotFoundException anfe) {
							SaveData.level = 77;

							MainActivity.activity
									.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="
													+ appPackageName)));
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						// Declining also stores 77, so only Yes while offline with a store app
						// present leaves level unchanged.
						SaveData.level = 77;
					}
				}).show();

	}

	private static Runnable toastTask;
	static String toastText;

	/**
	 * toastText is one shared field read later on the UI thread, so two calls made before the
	 * first task runs both show the later text.
	 */
	public static void showToast(String text){
		toastText = text;
		GameAssets.game.runOnUiThread(toastTask);
	}

	/**
	 * sendGameRequest's status code is dropped here, so an expired or missing token just shows
	 * nothing.
	 */
	public static Runnable inviteFriendsTask = new Runnable() {
		@Override
		public void run() {
			sendGameRequest();
		}

	};


	static {
		toastTask = new Runnable() {
			@Override
			public void run() {

				Toast toast = Toast.makeText(MainActivity.activity.getBaseContext(),
						toastText, Toast.LENGTH_SHORT);

				// Pinned 160 px above the bottom edge and centered horizontally.
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 160);

				toast.show();

			}

		};

		loginTask = new Runnable() {
			@Override
			public void run() {
				try{
					// Asks only for public_profile and user_friends; any exception is swallowed
					// and nothing is reported.
					LoginManager.getInstance().logInWithReadPermissions(MainActivity.instance, Arrays.asList("public_profile", "user_friends"));
				}catch(Exception e){

				}
			}

		};

		logoutTask = new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
			}

		};


		new Runnable() {
			@Override
			public void run() {

				if (ShareDialog.canShow(ShareLinkContent.class)) {
					final ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentTitle("Pattern Buzz")
							.setContentDescription("It's Black, It's White, It's Fun!")
							.setContentUrl(
									Uri.parse("http://www.gamestudio.example/patternbuzz.html"))
							.build();

					ShareDialog.show(MainActivity.instance, content);
				} else {
					Toast.makeText(MainActivity.activity.getBaseContext(),
							"Please install latest version of Facebook",
							Toast.LENGTH_SHORT).show();
				}
			}

		};


		/**
		 * Task that shows the rate prompt.
		 */
		rateTask = new Runnable() {
			@Override
			public void run() {
				showRateDialog("Do you want to rate Temple Roll?");
			}
		};

		new Runnable() {
			@Override
			public void run() {
				confirmQuit();
			}
		};

		new Runnable() {
			@Override
			public void run() {
			}
		};

		/**
		 * Task that shows the login prompt.
		 */
		new Runnable() {
			@Override
			public void run() {
				showLoginPrompt("Log in with Facebook to Invite Friends?");
			}
		};

		/**
		 * Task that shows the "+1" button.
		 */
		showButtonTask = new Runnable() {
			@Override
			public void run() {
				try {
					// The try blocks in the button tasks swallow every exception, including a null
					// plusOneButton, so these calls then do nothing.
					MainActivity.plusOneButton.setVisibility(View.VISIBLE);
					MainActivity.plusOneButton.invalidate();
				} catch (final Exception e) {
				}
			}
		};

		/**
		 * Task that hides the "+1" button
		 */
		hideButtonTask = new Runnable() {
			@Override
			public void run() {
				try {
					MainActivity.plusOneButton.setVisibility(View.GONE);
					MainActivity.plusOneButton.invalidate();
				} catch (final Exception e) {
				}
			}
		};

		/**
		 * Task that places the "+1" button at top-right.
		 */
		placeButtonTopTask = new Runnable() {
			@Override
			public void run() {
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				// Top margin is 8.34 twelfths of the screen height and right margin 1.2 eighths of
				// its width; on 1080x1920 that is 1334 px down and 162 px in.
				params.setMargins(0, scaleHeight(8.34f), scaleWidth(1.2f), 0);
				try {
					MainActivity.plusOneButton.setLayoutParams(params);
					MainActivity.plusOneButton.invalidate();
				} catch (final Exception e) {
				}
			}
		};

		/**
		 * Task that places the "+1" button at bottom-right for small
		 * resolutions, otherwise at top-right
		 */
		placeButtonTask = new Runnable() {
			@Override
			public void run() {

				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				final DisplayMetrics metrics = MainActivity.activity
						.getResources().getDisplayMetrics();
				final int screenWidth = metrics.widthPixels;

				// Screens narrower than 720 px get the button flush in the bottom-right corner;
				// wider ones get top-right with margins, e.g. 1080x1920 gives 160*3.54 = 566 px
				// top and 135*0.68 = 91 px right.
				if (screenWidth < 720) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					params.setMargins(0, 0, 0, 0);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params.setMargins(0, scaleHeight(3.54f), scaleWidth(0.68f), 0);
				}
				try {
					MainActivity.plusOneButton.setLayoutParams(params);
					MainActivity.plusOneButton.invalidate();
				} catch (final Exception e) {
				}
			}
		};

		/**
		 * Task that invokes the share intent.
		 */
		shareScoreTask = new Runnable() {
			@Override
			public void run() {
				try {
					// Closes the photo view and restores the button first; if that throws, the
					// share intent is still built and started.
					MainActivity.photoView.setVisibility(View.GONE);
					MainActivity.photoView.invalidate();
					SocialHelper.showButton();

				} catch (final Exception e) {
				}

				final Intent sharingIntent = new Intent(
						Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				String shareText;

				// The number is quoted only above 30; a best score of 30 or less gets the text
				// without it.
				if (SaveData.bestScore > 30) {
					shareText = "Try to beat my score of "
							+ SaveData.bestScore
							+ " in Temple Roll. \n\nhttp://www.gamestudio.example/templeroll.html";
				} else {
					shareText = "Try to beat my score in Temple Roll. \n\nhttp://www.gamestudio.example/templeroll.html";
				}

				sharingIntent
						.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Temple Roll");
				sharingIntent.putExtra(
						android.content.Intent.EXTRA_TEXT, shareText);

				MainActivity.instance.startActivity(Intent
						.createChooser(sharingIntent, "Share via"));
			}
		};

		/**
		 * Task that starts the challenge intent
		 */
		challengeTask = new Runnable() {
			@Override
			public void run() {
				try {

					// Needs screenshotFile from captureScreenshot, and the authority must match
					// the FileProvider the app declares; any failure sets resultState to 0.
					final Uri screenshotUri = FileProvider.getUriForFile(MainActivity.instance,
							"com.bravevan.templeroll.fileprovider", screenshotFile);

					final Intent sharingIntent = new Intent(
							Intent.ACTION_SEND);
					sharingIntent.setType("image/*");
					// The receiving app needs this grant to read the content URI of the private
					// screenshot.
					sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					final String shareBody = "Try to beat my score in Temple Roll. \n\nhttp://www.gamestudio.example/templeroll.html";
					sharingIntent.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							"Temple Roll");
					sharingIntent.putExtra(
							android.content.Intent.EXTRA_TEXT, shareBody);
					sharingIntent.putExtra(Intent.EXTRA_STREAM,
							screenshotUri);
					// Request code 712 distinguishes this chooser's result from the camera request
					// 777 started by takePhoto.
					MainActivity.instance.startActivityForResult(
							Intent.createChooser(sharingIntent,
									"Challenge via"), 712);

				} catch (final Exception e) {
					MainActivity.resultState = 0;
				}
			}

		};

		/**
		 * Task that shows the captured photo by resizing the image frame,
		 * and hides the "+1" button.
		 */
		showPhotoTask = new Runnable() {
			@Override
			public void run() {
				try {
					// With no captured bitmap nothing happens, not even hiding the button.
					if (MainActivity.capturedBitmap != null) {
						MainActivity.photoView
								.setImageBitmap(MainActivity.capturedBitmap);
						MainActivity.photoView
								.setVisibility(View.VISIBLE);

						final RelativeLayout.LayoutParams params;

						// Portrait bitmaps get a 6x8 frame (eighths of width by twelfths of
						// height), landscape or square ones 7x5.25; on 1080x1920 that is 810x1280
						// or 945x840 px.
						if (MainActivity.capturedBitmap.getWidth() < MainActivity.capturedBitmap
								.getHeight()) {
							params = new RelativeLayout.LayoutParams(scaleWidth(6.0f),
									scaleHeight(8.0f));
						} else {
							params = new RelativeLayout.LayoutParams(scaleWidth(7.0f),
									scaleHeight(5.25f));
						}

						params.addRule(RelativeLayout.CENTER_IN_PARENT,
								RelativeLayout.TRUE);
						params.setMargins(0, 0, 0, 0);
						MainActivity.photoView.setLayoutParams(params);
						MainActivity.photoView.invalidate();
						SocialHelper.hideButton();
					}
				} catch (final Exception e) {
				}

			}
		};

		/**
		 * Task that hides the captured photo and shows the "+1" button again.
		 */
		hidePhotoTask = new Runnable() {
			@Override
			public void run() {
				try {
					MainActivity.photoView.setVisibility(View.GONE);
					MainActivity.photoView.invalidate();
					SocialHelper.showButton();
				} catch (final Exception e) {
				}
			}
		};
	}


	public static boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// False when there is no active network, and true only when that network reports
		// connected.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnected();
	}

	public static int sendGameRequest() {
		// Returns 2 without showing anything when there is no token or it has expired; 0 means the
		// dialog was shown.
		if ((MainActivity.currentAccessToken == null) || (MainActivity.currentAccessToken.isExpired())) {
			return 2;
		}

		GameRequestDialog gameRequestDialog = new GameRequestDialog(MainActivity.instance);

		// Results come back through MainActivity.instance.callbackManager.
		gameRequestDialog.registerCallback(MainActivity.instance.callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					public void onSuccess(GameRequestDialog.Result result) {

						// A null request id means nothing was sent, and it is ignored without a
						// message.
						if (result.getRequestId() != null) {

							if (result.getRequestRecipients() == null) {
								Toast.makeText(MainActivity.activity.getBaseContext(), "Please try again later", Toast.LENGTH_SHORT).show();
								return;
							}

							int numberOfRecipients = result.getRequestRecipients().size();

							//Sending requests to 3 or more friends during a game earns a reward
							if (numberOfRecipients >= 3 && GameScreen.instance != null) {
								SaveData.blessingFlag = 1;
							} else {
								Toast.makeText(MainActivity.activity.getBaseContext(), "Request Sent", Toast.LENGTH_SHORT).show();
							}

						}


					}

					public void onCancel() {
						//Do Nothing
					}

					public void onError(FacebookException error) {
						Toast.makeText(MainActivity.activity.getBaseContext(), "Please try again later", Toast.LENGTH_SHORT).show();
					}
				});

		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Lets play this game together")
				.build();

		gameRequestDialog.show(content);
		return 0;
	}

	public static void requestLogin() {

		GameAssets.game.runOnUiThread(loginTask);

	}

	static void showLoginPrompt(String title) {
		// Only Yes acts, posting loginTask; any exception from it is swallowed.
		new AlertDialog.Builder(MainActivity.activity).setTitle(title)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						try {
							requestLogin();
						} catch (final Exception e) {

						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						//Do Nothing
					}
				}).show();

	}

	public static void logOut() {
		GameAssets.game.runOnUiThread(logoutTask);

	}

	/**
	 * Shows a prompt to rate the game.
	 */
	public static void promptRate() {
		GameAssets.game.runOnUiThread(rateTask);
	}

	/**
	 * Shows a prompt to confirm quitting the application.
	 */
	static void confirmQuit() {
		new AlertDialog.Builder(MainActivity.activity).setTitle("Do you really want to quit?")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {
						// Settings are saved before the music stops and the activity finishes.
						SaveData.saveSettings(GameAssets.game.getFileIO(), 0);

						// Music is stopped only when it is enabled and currently playing.
						if (SaveData.musicEnabled) {
							if (GameAssets.music.isPlaying()) {
								GameAssets.music.stop();
							}
						}

						try {
							GameAssets.game.finish();
						} catch (Exception e) {
							GameAssets.game.finish();
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
										final int which) {

					}
				}).show();

	}

	/**
	 * Shows the "+1" button.
	 */
	public static void showButton() {
		GameAssets.game.runOnUiThread(showButtonTask);
	}

	/**
	 * Hides the "+1" button.
	 */
	public static void hideButton() {
		GameAssets.game.runOnUiThread(hideButtonTask);
	}

	/**
	 * Places the "+1" button at top-right.
	 */
	public static void placeButtonTopRight() {
		GameAssets.game.runOnUiThread(placeButtonTopTask);
	}

	/**
	 * Places the "+1" button at bottom-right or top-right depending on
	 * resolution.
	 */
	public static void placeButtonResponsive() {
		GameAssets.game.runOnUiThread(placeButtonTask);
	}

	/**
	 * Invokes the system's share intent.
	 */
	public static void shareScore() {
		GameAssets.game.runOnUiThread(shareScoreTask);
	}

	/**
	 * Builds the challenge image from the captured photo and the score tag,
	 * and saves it as screenshot.jpg in the app's files directory.
	 */
	public static void captureScreenshot() {

		try {

			// A missing or undecodable tag.png sets resultState to 0 and skips the whole capture.
			final Bitmap tagBitmap = loadTagBitmap();

			if (tagBitmap == null) {
				MainActivity.resultState = 0;
			} else {

				// loadSampleBitmap returns null on failure, and getWidth then throws; the outer
				// catch turns that into resultState 0.
				Bitmap bitmap = loadSampleBitmap();

				// capturedBitmap is the same object recolored and drawn on below, so showPhoto
				// later displays the finished image.
				MainActivity.capturedBitmap = bitmap;

				final int width = bitmap.getWidth();
				final int height = bitmap.getHeight();

				// lightRun counts light pixels in column-by-column scan order and raises the dark
				// threshold colorLimit from 110 to 120 at 1000 and to 130 at 2000; each red pixel
				// subtracts one and, on reaching 0, restores 110. Example: 2001 light pixels in a
				// row set 130 and fold the count back to 1001, so it cycles between 1001 and 2001
				// and the limit stays 130 until 1001 red pixels count it down to 0.
				int lightRun = 0;
				int colorLimit = 110;

				/* Recolor the photo: dark and near-white pixels red, the rest light cyan */
				for (int i = 0; i < width; i++) {
					for (int j = 0; j < height; j++) {
						final int pixel = bitmap.getPixel(i, j);
						int redValue = Color.red(pixel);
						int blueValue = Color.blue(pixel);
						int greenValue = Color.green(pixel);

						if (redValue < colorLimit && greenValue < colorLimit
								&& blueValue < colorLimit) {

							int color = Color.rgb(255, 0, 0);

							lightRun--;
							if (lightRun <= 0) {
								lightRun = 0;
								colorLimit = 110;
							}

							bitmap.setPixel(i, j, color);
						} else if (redValue > 240 && greenValue > 240
								&& blueValue > 240) {

							int color = Color.rgb(255, 0, 0);
							lightRun--;
							if (lightRun <= 0) {
								lightRun = 0;
								colorLimit = 110;
							}

							bitmap.setPixel(i, j, color);
						} else {

							int color = Color.rgb(224, 255, 255);
							lightRun++;
							if (lightRun == 1000) {
								colorLimit = 120;
							} else if (lightRun == 2000) {
								colorLimit = 130;
							} else if (lightRun > 2000) {
								lightRun = 1001;
							}

							bitmap.setPixel(i, j, color);
						}
					}
				}

				try {
					// Asks FileIO to remove the sample at samplePath now that it is decoded;
					// failures are ignored.
					GameAssets.game.getFileIO().deleteFile(samplePath);
				} catch (Exception e) {
				}


				Canvas canvas = new Canvas(MainActivity.capturedBitmap);

				final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				// tag.png is drawn unscaled at the top-left; the score is then centered at
				// (97,143) over it, the best score plus H at size 36 outside a game or the live
				// score string at 40 inside one.
				canvas.drawBitmap(tagBitmap, 0, 0, paint);

				if (GameScreen.instance == null) {
					SocialHelper.drawCenteredText(canvas,
							SaveData.bestScore + "H", 97, 143, 36);
				} else {
					SocialHelper.drawCenteredText(canvas,
							GameScreen.instance.scoreString, 97, 143, 40);
				}


				// Fixed name in internal storage, so each capture overwrites the last;
				// setReadable(true, false) below allows reads by every user.
				SocialHelper.screenshotFile = new File(
						MainActivity.instance.getFilesDir().getPath()
								+ File.separator + "screenshot.jpg");

				final FileOutputStream fos = new FileOutputStream(
						SocialHelper.screenshotFile);

				try {
				// JPEG at quality 100; close runs in finally even if compress or flush throws, and
				// that exception still reaches the outer catch.
				MainActivity.capturedBitmap.compress(
						Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				} finally {
				fos.close();
				}

				SocialHelper.screenshotFile.setReadable(true,
						false);
			}

		} catch (final Exception e) {
			MainActivity.resultState = 0;
		}

	}

	/**
	 * Invokes a challenge intent to challenge friends to beat the score.
	 */
	public static void challengeFriends() {
		GameAssets.game.runOnUiThread(challengeTask);
	}

	/**
	 * Invokes an intent to take a photo via the camera of the device.
	 */
	public static void takePhoto() {

		try {
			/**
			 * Clear the previously captured photo.
			 */
			MainActivity.capturedBitmap = null;
			/**
			 * Reset the result state before starting the intent.
			 */
			MainActivity.resultState = 0;

			final Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File sampleFile = null;

			// When no camera app resolves the intent nothing is launched, but capturedBitmap and
			// resultState are already cleared.
			if (imageCaptureIntent.resolveActivity(MainActivity.instance
					.getPackageManager()) != null) {
				/*
				 * The camera is only started if the output file could be
				 * created.
				 */
				try {
					sampleFile = createSampleFile();
				} catch (final Exception e) {
				}
				// The camera starts only if a sample path could be built.
				if (sampleFile != null) {

					final Uri uri = FileProvider.getUriForFile(
							MainActivity.instance,
							"com.bravevan.templeroll.fileprovider", sampleFile);

					imageCaptureIntent.putExtra(
							MediaStore.EXTRA_OUTPUT, uri);

					try {
						imageCaptureIntent
								.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

						final List<ResolveInfo> resInfoList = MainActivity.instance.getPackageManager()
								.queryIntentActivities(imageCaptureIntent,
										PackageManager.MATCH_DEFAULT_ONLY);
						// Every activity that can handle the capture gets read and write access to
						// the output URI, since EXTRA_OUTPUT has the camera write into the app's
						// file; failures here are ignored and the camera still starts.
						for (final ResolveInfo resolveInfo : resInfoList) {
							final String packageName = resolveInfo.activityInfo.packageName;
							MainActivity.instance.grantUriPermission(packageName,
									uri,
									Intent.FLAG_GRANT_WRITE_URI_PERMISSION
											| Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					} catch (final Exception e) {
					}

					// Request code 777; the result is delivered to MainActivity.instance.
					MainActivity.instance.startActivityForResult(
							imageCaptureIntent, 777);
				}
			}
		} catch (final Exception e) {
			// Any other failure falls back to the plain text share.
			GameAssets.game.runOnUiThread(shareScoreTask);
		}

	}

	/**
	 * Shows the captured photo
	 */
	public static void showPhoto() {
		GameAssets.game.runOnUiThread(showPhotoTask);
	}

	/**
	 * Hides the captured photo
	 */
	public static void hidePhoto() {
		GameAssets.game.runOnUiThread(hidePhotoTask);
	}

	private static Bitmap loadTagBitmap() {

		Bitmap bitmap = null;

		try {
			final InputStream in = GameAssets.game.getFileIO()
					.readAsset("tag.png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (final Exception e) {
		}

		// Null when the asset cannot be read or decoded.
		return bitmap;

	}

	/**
	 * Only builds the path and stores it in samplePath; nothing is created on disk, and the fixed
	 * name means each photo replaces the previous one. Returns null if building it throws.
	 */
	private static File createSampleFile() throws IOException {

		File f = null;

		try {

			final File storageDir = MainActivity.instance
					.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			f = new File(storageDir + File.separator + "sample.jpg");

			samplePath = f.getAbsolutePath();

		} catch (Exception e) {
			f = null;
		}

		return f;
	}

	/**
	 * Decodes the captured sample photo downsampled, applies its EXIF
	 * rotation and scales it to 800x600 or 600x800.
	 *
	 * @return the created bitmap handling the scaling.
	 */
	private static Bitmap loadSampleBitmap() {

		Bitmap bitmap = null;

		try {


			final ExifInterface exif = new ExifInterface(
					samplePath);
			final int exifRotation = exif
					.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

			int exifDegree = 0;

			// Only the three pure rotation tags are honored; any other orientation value leaves 0
			// degrees.
			if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
				exifDegree = 90;
			} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
				exifDegree = 180;
			} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
				exifDegree = 270;
			}

			final Matrix matrix = new Matrix();

			// The rotation is applied after decoding, by createBitmap below.
			matrix.preRotate(exifDegree);

			/* Downscale the current bitmap */

			int scaleFactor;

			final int maxSize = 512;

			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(samplePath, bounds);
			int imageWidth = bounds.outWidth;
			int imageHeight = bounds.outHeight;

			// sampleSize is the width the image would have at height 512, and scaleFactor is
			// min(width / that, height / 512). Example: 4000x3000 gives 682, then min(5, 5) = 5;
			// the decoder rounds that down to the power of two 4 and decodes 1000x750. A photo
			// under 512 px tall gives 0, which the decoder treats as 1, and a zero height throws,
			// returning null.
			int sampleSize = imageWidth * maxSize / imageHeight;
			scaleFactor = Math.min(imageWidth / sampleSize, imageHeight
					/ maxSize);

			bounds.inJustDecodeBounds = false;
			bounds.inSampleSize = scaleFactor;
			bounds.inMutable = true;

			bitmap = BitmapFactory.decodeFile(samplePath, bounds);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// The result is forced to exactly 800x600 or 600x800, stretching other shapes; e.g. a
			// 1000x750 decode rotated 90 degrees becomes 750x1000, then 600x800.
			if ((float) bitmap.getHeight() / bitmap.getWidth() <= 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, 800, 600, true);
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, 600, 800, true);
			}

		} catch (Exception e) {

		}

		return bitmap;
	}

}
