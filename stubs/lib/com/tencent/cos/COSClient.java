// Stand-in for the Tencent COS client library. Objects are kept in a local folder named by the
// system property "ddt.cos.root" (default: the app's files folder, "cos"), under <appid>/<bucket>/
// <cosPath>. Uploads copy the source file with progress and answer with the stored file's URL;
// deletes remove it. The cloud service itself is not rebuilt; unsigned requests are refused.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.DeleteObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSClient {
    public static final String ROOT_PROPERTY = "ddt.cos.root";
    public static final int ERROR_NO_SIGN = -1, ERROR_NO_SOURCE = -2, ERROR_EXISTS = -3,
            ERROR_NO_OBJECT = -4, ERROR_IO = -5;

    private final String appId;
    private final COSClientConfig config;
    private final File root;

    public COSClient(Context context, String appId, COSClientConfig config, String persistenceId) {
        this.appId = appId;
        this.config = config;
        String path = System.getProperty(ROOT_PROPERTY);
        root = path != null ? new File(path) : new File(context.getFilesDir(), "cos");
    }

    private File objectFile(COSRequest request) {
        String cosPath = request.getCosPath() == null ? "" : request.getCosPath();
        return new File(new File(new File(root, appId), String.valueOf(request.getBucket())), cosPath);
    }

    private static <T extends COSResult> T result(T result, int code, String msg) {
        result.code = code;
        result.msg = msg;
        return result;
    }

    public void putObject(PutObjectRequest request) {
        File source = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        File target = objectFile(request);
        if (request.getSign() == null || request.getSign().isEmpty()) {
            request.getListener().onFailed(request, result(new COSResult(), ERROR_NO_SIGN, "request not signed"));
            return;
        }
        if (source == null || !source.isFile()) {
            request.getListener().onFailed(request, result(new COSResult(), ERROR_NO_SOURCE, "source file not found"));
            return;
        }
        if ("1".equals(request.getInsertOnly()) && target.exists()) {
            request.getListener().onFailed(request, result(new COSResult(), ERROR_EXISTS, "object already exists"));
            return;
        }
        long total = source.length();
        long sent = 0;
        target.getParentFile().mkdirs();
        byte[] buffer = new byte[8 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                request.getListener().onProgress(request, sent, total);
            }
        } catch (IOException e) {
            target.delete();
            request.getListener().onFailed(request, result(new COSResult(), ERROR_IO, e.getMessage()));
            return;
        }
        PutObjectResult result = result(new PutObjectResult(), 0, "SUCCESS");
        result.access_url = target.toURI().toString();
        // In the real COS client the result's url is the object's web address; here it starts with
        // the endpoint constant's name, so COS_GZ with appId 123, bucket b and cosPath /a.png
        // gives "COS_GZ/123/b//a.png". access_url above is a file: URI of the local copy.
        result.url = config.getEndPoint() + "/" + appId + "/" + request.getBucket() + "/" + request.getCosPath();
        request.getListener().onSuccess(request, result);
    }

    public void deleteObject(DeleteObjectRequest request) {
        File target = objectFile(request);
        if (request.getSign() == null || request.getSign().isEmpty()) {
            request.getListener().onFailed(request, result(new COSResult(), ERROR_NO_SIGN, "request not signed"));
        } else if (!target.isFile() || !target.delete()) {
            request.getListener().onFailed(request, result(new COSResult(), ERROR_NO_OBJECT, "object not found"));
        } else {
            request.getListener().onSuccess(request, result(new COSResult(), 0, "SUCCESS"));
        }
    }
}
