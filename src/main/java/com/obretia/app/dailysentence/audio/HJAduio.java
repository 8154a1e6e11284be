/*
 * Plays one audio source at a time through a single MediaPlayer kept in a field, and reports
 * progress to the caller's listener. playAudio replaces any earlier player, the other calls act on
 * the current one, and stopPlay or natural completion releases it.
 */
package com.obretia.app.dailysentence.audio;

import android.media.MediaPlayer;

import java.io.IOException;

/**HJ播放音频
 * 
 *
 */
public class HJAduio {
	
	public interface HJAudioListener{
		public void PlayComplete();
		public void StopPlay();
		public void PreparePlay();
	}
	private HJAudioListener listener;
	MediaPlayer mp;
	public void playAudio(HJAudioListener listener,String path){
		try{
			if(mp!=null){
				mp.release();
			}
			this.listener = listener;
			mp = new MediaPlayer(); 
			mp.setDataSource(path); 
			// prepare() blocks until the source is ready, so start() can begin playback at once.
			mp.prepare(); 
			mp.start(); 
			if(this.listener!=null){
				this.listener.PreparePlay();
			}
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
					// Clears the field only while it still points to this player, so a newer
					// player from a later playAudio call is kept.
					if(HJAduio.this.mp==mp){ HJAduio.this.mp = null; }
					if(HJAduio.this.listener!=null){
						HJAduio.this.listener.PlayComplete();
					}
				}
			});
			
		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPlaying(){
		boolean isPlay = false;
		try{
			// With no player, the resulting exception is caught and false is returned.
			if(mp.isPlaying()){
				isPlay = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return isPlay;
	}
	
	public int getCurrentionPosition(){
		try{
				int position  = 0;
				if(mp!=null){
					position = mp.getCurrentPosition();
				}
				return position;
		}
		catch(Exception e){
			
		}
		
		return 0;
	}
	public void pause(){
		if(mp!=null){
			try{
				mp.pause();
			}
			catch(Exception e){
				
			}
			
		}
		
	}
	public void start(){
		if(mp!=null){
			mp.start();
		}
		
	}
	public void stopPlay(){
		if(mp!=null){
			mp.release();
			mp = null;
		}
		// StopPlay is reported even when no player existed.
		if(listener!=null){
			listener.StopPlay();
		}
	}

}
