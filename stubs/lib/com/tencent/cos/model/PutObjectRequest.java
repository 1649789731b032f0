// Stand-in for the Tencent COS client library: an upload request.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

/**
 * Holds an upload's source path, insert-only flag (default "0") and listener in plain fields.
 */
public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private String insertOnly = "0";
    private IUploadTaskListener listener;

    public void setSrcPath(String srcPath) { this.srcPath = srcPath; }

    public String getSrcPath() { return srcPath; }

    public void setInsertOnly(String insertOnly) { this.insertOnly = insertOnly; }

    public String getInsertOnly() { return insertOnly; }

    public void setListener(IUploadTaskListener listener) { this.listener = listener; }

    public IUploadTaskListener getListener() { return listener; }
}
