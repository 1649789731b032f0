// Stand-in for the Tencent COS client library: what every object request carries.
package com.tencent.cos.model;

public class COSRequest {
    private String bucket;
    private String cosPath;
    private String sign;

    public void setBucket(String bucket) { this.bucket = bucket; }

    public String getBucket() { return bucket; }

    public void setCosPath(String cosPath) { this.cosPath = cosPath; }

    public String getCosPath() { return cosPath; }

    public void setSign(String sign) { this.sign = sign; }

    public String getSign() { return sign; }
}
