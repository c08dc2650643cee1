/*
 * Plays short sounds through one MediaPlayer per raw resource ID, keeping IDs and players in two
 * parallel arrays indexed alike. The constructor only records the IDs, so loadSounds must run
 * before any play, pause or position call has an effect. releaseSounds frees the players, and
 * loadSounds is needed again before reuse. Lookups by ID act on the first slot that holds that ID.
 */
package com.jaldalio.drivingExam.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;

public class SimpleSoundManager
{
	private Context mContext;
	private MediaPlayer mPlayer[];
	private int mPlayerResourceId[];
	public Resources mResources;
	
	/**
	 * The IDs are copied, so later changes to soundData do not affect this manager.
	 */
	public SimpleSoundManager(Context context, int soundData[]) 
	{
		mResources = null;
		mContext = context;
		mResources=context.getResources(); 
		mPlayer = new MediaPlayer[soundData.length];
		mPlayerResourceId = new int[soundData.length];
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			mPlayerResourceId[i] = soundData[i];
		}
	}

	// iMode 0 restarts the sound, a positive value seeks to that position,
	// a negative value plays on from the current position
	public boolean _playSound(int resourceId, int iMode)
	{
		boolean sound_played = false;
		
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayerResourceId[i] != resourceId) 
				continue;
			
			try
			{
				// An unloaded slot or any player error returns false without trying later slots.
				if (mPlayer[i] == null)
					break;
		
				if (iMode == 0)
				{
					// A stopped MediaPlayer must be prepared again before it can seek or start,
					// hence the order stop, prepare, then seek.
					mPlayer[i].stop();
					mPlayer[i].prepare();
					mPlayer[i].seekTo(0);
				}
				else 
				{
					if (iMode > 0)
					{
						mPlayer[i].stop();
						mPlayer[i].prepare();
						mPlayer[i].seekTo(iMode);
					}
				}
				
				mPlayer[i].start();
				sound_played = true;
			} 
			catch (Exception e) 
			{
				break;
			}
			break;
	     }
		return sound_played;
	} 

	public int getSoundPosition(int resourceId)
	{
		int position;
		
		position = 0;
		
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayerResourceId[i] != resourceId) 
				continue;
			
			try
			{
				// Unlike playback, a null player here moves on to later slots with the same ID; 0
				// is returned if none has a player.
				if (mPlayer[i] == null)
					continue;
		
				position = mPlayer[i].getCurrentPosition();
	
			} 
			catch (Exception e) 
			{
				continue;
			}
			break;
		}
		return position;
	}
	
	public void loadSounds()
	{
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			try
			{
				// MediaPlayer.create returns null on failure, so such a slot stays null and the
				// other methods skip it.
				mPlayer[i] = MediaPlayer.create(mContext, mPlayerResourceId[i]);
	
			} 
			catch (Exception e) 
			{
				continue;
			}
		}
	}
	
	public void pauseSounds()
	{
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayer[i] == null || mPlayer[i].isPlaying() == false)
				continue;
				
			// Paused players resume where they stopped through playSound, which starts without
			// seeking.
			mPlayer[i].pause();
		}
	}
	
	public boolean playSound(int resourceId)
	{
		return _playSound(resourceId, -1);
	}
	
	public boolean playSoundFromPosition(int resourceId, int position)
	{
		return _playSound(resourceId, position);
	}
	
	public boolean playSoundFromStart(int resourceId)
	{
		return _playSound(resourceId, 0);
	}

	public void releaseSounds()
	{
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayer[i] == null)
					continue;
			try
			{
				mPlayer[i].stop();
				mPlayer[i].release();
				mPlayer[i] = null;
			}catch(Exception e){}
		}
	}
	
	public void stopSound(int resourceId)
	{
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayerResourceId[i] != resourceId) 
				continue;
			
			if (mPlayer[i] == null)
				continue;
		
			if (mPlayer[i].isPlaying())
			{
				mPlayer[i].stop();
				break;
			}
		}
	}
	
	public void stopSounds()
	{
		for (int i = 0; i < mPlayerResourceId.length; i++) 
		{
			if (mPlayer[i] == null || mPlayer[i].isPlaying() == false)
				continue;
				
			mPlayer[i].stop();
		}
	}
	
}
