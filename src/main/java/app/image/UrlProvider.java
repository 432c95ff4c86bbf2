/*
 * Supplies an image URL for the width and height a request asks for.
 */
package app.image;

public interface UrlProvider {

    /**
     * 用于加载图片的 url
     */
    String createUrl(int width, int height);
}
