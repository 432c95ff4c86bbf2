/*
 * Serializable description of one file for a form upload: its file name, the form parameter name,
 * a local path and a content type, all replaceable through setters.
 */
package com.rensarix.baselibrary.http.okHttp;

import java.io.Serializable;

public class FormFile implements Serializable {
    private String filname;
    private String parameterName;
    /**
     * Generic binary type used whenever the constructor receives null for contentType.
     */
    private String contentType = "application/octet-stream";
    private String path;

    public FormFile(String filname, String parameterName, String path, String contentType) {
        this.filname = filname;
        this.parameterName = parameterName;
        this.path = path;
        // Only the constructor guards against null, so setContentType(null) does store null.
        if (contentType != null) this.contentType = contentType;

    }

    public String getContentType() {
        return contentType;
    }

    public String getFilname() {
        return filname;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getPath() {
        return path;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFilname(String filname) {
        this.filname = filname;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
