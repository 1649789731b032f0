// Stand-in for the Tencent COS client library: an upload's outcome with the stored object's URLs.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String url;
}
