/*
 * Glide URL loader for UrlProvider models: Glide passes the target size to getUrl, which asks the
 * provider for a URL at that size.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * 根据请求的尺寸从 UrlProvider 获取图片 url
 */
public class UrlProviderLoader extends BaseGlideUrlLoader<UrlProvider> {

    public UrlProviderLoader(Context pContext) {
        super(pContext);
    }

    @Override
    protected String getUrl(UrlProvider pUrlProvider, int pWidth, int pHeight) {
        return pUrlProvider.createUrl(pWidth, pHeight);
    }

}
