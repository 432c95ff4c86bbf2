/*
 * Callbacks through which the loaders report a load starting, failing with an exception,
 * completing with a bitmap that may be null, or being cancelled.
 */
package app.image;

import android.graphics.Bitmap;
import android.view.View;

/*
 * 图片加载中监听器
 */
public interface ImageLoadingListener {
	
	public void onLoadingStarted(String imageUri, View view);

	public void onLoadingFailed(String imageUri, View view, Exception e);
	
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
	
	public void onLoadingCancelled(String imageUri, View view);
	
}
