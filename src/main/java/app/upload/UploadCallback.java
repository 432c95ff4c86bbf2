/*
 * Receives an upload outcome: a status, a response or null, and a message.
 */
package app.upload;

import com.sollario.mall.base.utils.uploadFile.RespUpload;

public interface UploadCallback {

    public void onResult(String type, RespUpload respUpload, String msg);

}
