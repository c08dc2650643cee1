/*
 * Holds process-wide static bitmaps, countdown-bar geometry and sound players for the game
 * screens. loadResources builds them once from drawable and raw resources: it composites title
 * bars, a tinted countdown bar and a background, then creates a sound manager and two
 * MediaPlayers. The resourcesLoaded flag makes repeat calls do nothing until purgeResources clears
 * it and releases the sounds. The play and stop helpers read the same static fields and do
 * nothing, or return false or 0, while the manager or player they use is absent. Callers must run
 * loadResources before relying on the bitmaps.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.util.HandyxTools;
import com.jaldalio.drivingExam.util.SimpleSoundManager;

public class GameRes
{

	public static Bitmap mSettingsTitleBitmap;
	public static Bitmap mMainMenuTitleBitmap;
	public static Bitmap mBackgroundBitmap;
	public static Bitmap mQuestionCountdownTitleBitmap;
	public static Bitmap mCountdownBarBitmap;
	/**
	 * It is multiplied over the countdown bar image, so white areas of the bar take this colour
	 * and dark areas stay dark.
	 */
	public static final int COUNTDOWN_BAR_COLOUR = 0xFF0099FF;
	/**
	 * Holds red only until loadResources replaces it with the greenn colour resource.
	 */
	public static int BACKGROUND_COLOUR = 0xFFFF0000;
	/**
	 * Set from the countdown title image, not from the bar bitmap, so they give the size of the
	 * frame the bar sits in.
	 */
	public static int mCountdownBarH =0,mCountdownBarW =0;
	public static float mCountdownBarY = 0;
	public static float mCountdownBarX = 0;
	public static MediaPlayer mCorrectSound;
	public static MediaPlayer mWrongSound;
	public static SimpleSoundManager mSoundProcessor;
	/**
	 * Returns 0 when no sound manager exists.
	 */
	public static int getSoundPosition(final int pResourceID)
	{
		return mSoundProcessor != null ? mSoundProcessor.getSoundPosition(pResourceID):0;
	}

	/**
	 * Renders the view into a new pWidth x pHeight ARGB bitmap on top of pBitmap. The backdrop is
	 * drawn unscaled at the top-left corner, so a larger backdrop is cropped and a smaller one
	 * leaves transparent area.
	 */
	public static Bitmap loadBitmapFromView(View pView,Bitmap pBitmap,int pWidth,int pHeight)
	{

		int specWidth=View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
		int specHeight=View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
		// Gives the view a first unconstrained measure pass before the exact one below.
		pView.measure(specWidth, specHeight);
		long startTime=System.currentTimeMillis();

		Bitmap Result=Bitmap.createBitmap(pWidth,pHeight,Bitmap.Config.ARGB_8888);
		Canvas Canvas=new Canvas(Result);
		Canvas.drawBitmap(pBitmap,0,0,null);
		// Exact specs force the view to pWidth x pHeight. Layout must follow measure and come
		// before draw, or the view draws with stale or zero bounds.
		pView.measure(View.MeasureSpec.makeMeasureSpec(pWidth,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(pHeight,View.MeasureSpec.EXACTLY));
		pView.layout(0,0,pWidth,pHeight);
		pView.draw(Canvas);
		// Logs the elapsed milliseconds for the whole render.
		Log.d("artbook","load bitmap time: "+(System.currentTimeMillis() - startTime));
		return Result;

	}
	/**
	 * Same as the overload above but without a backdrop, so pixels the view does not paint stay
	 * transparent.
	 */
	public static Bitmap loadBitmapFromView(View pView,int pWidth,int pHeight)
	{

		int specWidth=View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
		int specHeight=View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
		pView.measure(specWidth, specHeight);
		long startTime=System.currentTimeMillis();

		Bitmap Result=Bitmap.createBitmap(pWidth,pHeight,Bitmap.Config.ARGB_8888);
		Canvas Canvas=new Canvas(Result);
		pView.measure(View.MeasureSpec.makeMeasureSpec(pWidth,View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(pHeight,View.MeasureSpec.EXACTLY));
		pView.layout(0,0,pWidth,pHeight);
		pView.draw(Canvas);
		Log.d("artbook","load bitmap time: "+(System.currentTimeMillis() - startTime));
		return Result;

	}
	public static boolean resourcesLoaded = false;

	public static void loadResources(Context pContext)
	{
		// The guard makes repeat calls do nothing; purgeResources resets the flag, so the next
		// call rebuilds everything.
		if (!resourcesLoaded)
		{
			Log.d("GameRes.loadResources()", "Loading resources...");
			Resources sResources = pContext.getResources();
			DisplayMetrics sMetrics = sResources.getDisplayMetrics();
			BACKGROUND_COLOUR = sResources.getColor(R.color.greenn);
			int backgroundColour = sResources.getColor(R.color.purple);

			try
			{
				Bitmap TitleBar = BitmapFactory.decodeResource(sResources, R.drawable.header);
				Bitmap TitleBarImage = BitmapFactory.decodeResource(sResources, R.drawable.app_icon);

				Bitmap MainMenuTitle = BitmapFactory.decodeResource(sResources, R.drawable.title_bar_settings);
				Bitmap QuestionCountdownTitle = BitmapFactory.decodeResource(sResources, R.drawable.title_bar_countdown);
				Bitmap Background = BitmapFactory.decodeResource(sResources, R.drawable.debut_dark);
				Bitmap CountdownBar = BitmapFactory.decodeResource(sResources, R.drawable.title_bar_countdown_bar);

				// Scale maps the header image's width to the screen width. For example, a
				// 1080-pixel screen and a 540-pixel header give 2.0, which is then used directly
				// as a pixel inset for text and overlays.
				float Scale=sMetrics.widthPixels / (float)TitleBar.getWidth();
				float titleX = -12 * Scale;
				float titleY = (sMetrics.heightPixels - TitleBar.getHeight()) / 2;

				mBackgroundBitmap = Bitmap.createBitmap(Background.getWidth(), Background.getHeight(), Bitmap.Config.ARGB_8888);

				Paint TextPainter = new Paint();
				TextPainter.setTextSize(30);
				TextPainter.setStyle(Paint.Style.FILL_AND_STROKE);
				TextPainter.setStrokeWidth(3);
				TextPainter.setColor(Color.GREEN);

				Paint TextPainter2 = new Paint();
				TextPainter2.setTextSize(20);
				TextPainter2.setStyle(Paint.Style.FILL);
				TextPainter2.setColor(Color.WHITE);


				mCountdownBarW = QuestionCountdownTitle.getWidth();
				mCountdownBarH = QuestionCountdownTitle.getHeight();

				// The countdown frame sits Scale pixels from the left edge.
				mCountdownBarX = Scale;
				String Title = pContext.getString(R.string.app_name);
				mMainMenuTitleBitmap = Bitmap.createBitmap(TitleBar.getWidth(), TitleBar.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas MainMenuCanvas = new Canvas(mMainMenuTitleBitmap);

				MainMenuCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				MainMenuCanvas.drawBitmap(TitleBar, 0, 0, null);
				// The app icon is right-aligned and vertically centred in the header.
				MainMenuCanvas.drawBitmap(TitleBarImage,TitleBar.getWidth()-TitleBarImage.getWidth(), (MainMenuCanvas.getHeight() - TitleBarImage.getHeight()) / 2, null);
				MainMenuCanvas.drawText("BY AUTHOR", Scale, (MainMenuCanvas.getHeight() - HandyxTools.fontHeight(TextPainter2)) / 2, TextPainter2);
				// The title is centred horizontally by its measured width. Its vertical position
				// is half the gap between the canvas height and the font height from HandyxTools.
				MainMenuCanvas.drawText(Title, (MainMenuCanvas.getWidth() - TextPainter.measureText(Title)) / 2, (MainMenuCanvas.getHeight() - HandyxTools.fontHeight(TextPainter)) / 2.0F, TextPainter);

				mSettingsTitleBitmap = Bitmap.createBitmap(TitleBar.getWidth(), TitleBar.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas SettingsCanvas = new Canvas(mSettingsTitleBitmap);

				SettingsCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				// The settings title uses the finished main-menu title as its base, so it must be
				// built after it.
				SettingsCanvas.drawBitmap(mMainMenuTitleBitmap, 0, 0, null);
				SettingsCanvas.drawBitmap(MainMenuTitle, Scale, SettingsCanvas.getHeight() - MainMenuTitle.getHeight() - Scale, null);

				mQuestionCountdownTitleBitmap = Bitmap.createBitmap(TitleBar.getWidth(), TitleBar.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas QuestionCountdownCanvas = new Canvas(mQuestionCountdownTitleBitmap);

				// The bar frame sits Scale pixels above the bottom edge; a header height of 100, a
				// frame height of 30 and a Scale of 2.0 give y = 68.
				mCountdownBarY = QuestionCountdownCanvas.getHeight() - QuestionCountdownTitle.getHeight() - Scale;
				QuestionCountdownCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				QuestionCountdownCanvas.drawBitmap(TitleBar, 0, 0, null);
				QuestionCountdownCanvas.drawBitmap(QuestionCountdownTitle, mCountdownBarX, mCountdownBarY, null);
				mCountdownBarBitmap = Bitmap.createBitmap(CountdownBar.getWidth(), CountdownBar.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas CountdownBarCanvas = new Canvas(mCountdownBarBitmap);

				CountdownBarCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				CountdownBarCanvas.drawBitmap(CountdownBar, 0, 0, null);
				// MULTIPLY over the freshly drawn bar tints it with COUNTDOWN_BAR_COLOUR. Result
				// alpha is the product of both alphas, so transparent pixels of the bar stay
				// transparent.
				CountdownBarCanvas.drawColor(COUNTDOWN_BAR_COLOUR, PorterDuff.Mode.MULTIPLY);
				Canvas BackgroundCanvas = new Canvas(mBackgroundBitmap);
				BackgroundCanvas.drawColor(backgroundColour, PorterDuff.Mode.MULTIPLY);
				BackgroundCanvas.drawBitmap(Background, 0, 0, null);
			}
			catch (Exception e)
			{
			}
			// The sound manager is built only if none exists, and silence is played right after
			// its sounds are loaded.
			if (mSoundProcessor == null)
			{
				mSoundProcessor = new SimpleSoundManager(pContext, mSoundResources);
				mSoundProcessor.loadSounds();
				mSoundProcessor.playSound(R.raw.silence);
			}
			// Correct and wrong answers play through their own MediaPlayers rather than through
			// the sound manager.
			if (mCorrectSound == null || mWrongSound == null)
			{
				mCorrectSound = MediaPlayer.create(pContext,R.raw.right);
				mCorrectSound.setVolume(10,4);
				
				mWrongSound = MediaPlayer.create(pContext,R.raw.wrong);
				mWrongSound.setVolume(10,4);
			}

			// Reached only if sound setup did not throw. Otherwise the flag stays false and the
			// next call tries again, decoding the bitmaps anew.
			resourcesLoaded = true;

		}
	}
	public static void pauseSounds()
	{
		// Assumes both players exist whenever the manager exists. loadResources creates all three
		// together. Only a playing player is paused; pausing one that is not playing breaks it.
		if (mSoundProcessor != null)
		{
			mSoundProcessor.pauseSounds();
			if (mCorrectSound.isPlaying())
				mCorrectSound.pause();
			if (mWrongSound.isPlaying())
				mWrongSound.pause();
		}
	}
	/**
	 * Returns false when loadResources has not created the player. start resumes a paused player
	 * rather than rewinding it.
	 */
	public static boolean playCorrectSound()
	{
		if ( mCorrectSound != null)
		{
			mCorrectSound.start();
			return true;
		}
		return false;
	}
	public static boolean playWrongSound()
	{
		if ( mWrongSound != null)
		{
			mWrongSound.start();
			return true;
		}
		return false;
	}
	/**
	 * These three delegate to the manager and return false when no manager exists.
	 */
	public static boolean playSound(final int pResourceID)
	{
		return mSoundProcessor != null ? mSoundProcessor.playSound(pResourceID): false;
	}
	public static boolean playSoundFromPosition(final int pResourceID,final int pPosition)
	{
		return mSoundProcessor != null ? mSoundProcessor.playSoundFromPosition(pResourceID,pPosition): false;
	}
	public static boolean playSoundFromStart(final int pResourceID)
	{
		return mSoundProcessor != null ? mSoundProcessor.playSoundFromStart(pResourceID): false;
	}
	public static void purgeResources()
	{
		// Cleared first so the next loadResources rebuilds even if a release below throws.
		resourcesLoaded = false;
		try
		{
			mCountdownBarBitmap = null;
			mQuestionCountdownTitleBitmap = null;
			mSettingsTitleBitmap = null;
			mMainMenuTitleBitmap = null;

			// The players are released only together with the manager, matching loadResources,
			// which creates all three in the same call.
			if (mSoundProcessor != null)
			{
				mSoundProcessor.releaseSounds();
				mCorrectSound.release();
				mWrongSound.release();

				mCorrectSound = null;
				mWrongSound =null;
			
				mSoundProcessor = null;
			}
		}
		catch (Exception e)
		{

		}
		// Asks the VM for a collection after the references are dropped; it is only a request.
		System.gc();
	}
	public static void stopSound(final int pResourceID)
	{
		if (mSoundProcessor != null)
		{
			mSoundProcessor.stopSound(pResourceID);
			// The answer sounds also have their own MediaPlayers, so stopping them by raw id also
			// stops and re-prepares the matching player.
			if (pResourceID == R.raw.right)
				stopPlayer(mCorrectSound);
			if (pResourceID == R.raw.wrong)
				stopPlayer(mWrongSound);

		}

	}
	public static void stopSounds()
	{
		if (mSoundProcessor != null)
		{
			mSoundProcessor.stopSounds();
			// stopPlayer catches its own exceptions, so a failure on one player does not keep the
			// other from being reset.
			stopPlayer(mCorrectSound);
			stopPlayer(mWrongSound);
		}

	}
	/**
	 * A stopped player plays again only once prepared, so it is prepared again here.
	 */
	private static void stopPlayer(MediaPlayer pPlayer)
	{
		try
		{
			pPlayer.stop();
			pPlayer.prepare();
		}
		catch (Exception e)
		{
		}
	}
	public static final int[] mSoundResource=new int[]{
	 R.raw.countdown, R.raw.silence, R.raw.correct, R.raw.incorrect, R.raw.joker, R.raw.end_quiz_lose, R.raw.end_quiz_win, R.raw.start_quiz};
	 /**
	  * Passed to SimpleSoundManager in loadResources; unlike mSoundResource it has no countdown
	  * entry and lists correct first.
	  */
	 public static final int[] mSoundResources=new int[]{
	 R.raw.correct, R.raw.silence, R.raw.incorrect, R.raw.joker, R.raw.end_quiz_lose, R.raw.end_quiz_win, R.raw.start_quiz};
}
