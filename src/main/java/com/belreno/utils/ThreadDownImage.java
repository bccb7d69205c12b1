/*
 * Loads a bitmap from a URL on BitmapUtils.pool and adds it to the memory cache. A Handler then
 * passes it to the DownImage callback on the thread that called downImage.
 */
package com.belreno.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ThreadDownImage {
    
    public void downImage(final String urlStr,final int width,final int height,final DownImage downImage){
        
            @SuppressLint("HandlerLeak")
            final Handler handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                    	downImage.downImage((Bitmap) msg.obj, urlStr);
                    }
            };
            
            // Nothing happens when the pool is null or shut down, and the callback is not invoked
            // in that case.
            if(BitmapUtils.pool != null && !BitmapUtils.pool.isShutdown()){
            	BitmapUtils.pool.execute(new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bpm = BitmapUtils.createHttpBitmap(urlStr, width, height);
						// A null bitmap is neither cached nor delivered, so the callback fires
						// only when a bitmap was created.
						if(bpm!=null){
							   BitmapUtils.addBitmapToMemoryCache(urlStr, bpm);
	                            Message msg = handler.obtainMessage(0, bpm);
	                            msg.sendToTarget();
						}
					}
				}));	
            }
        
    }
    public interface DownImage{
    	public void downImage(Bitmap bpm,String urlStr);
    }


}
