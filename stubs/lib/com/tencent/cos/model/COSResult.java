// Stand-in for the Tencent COS client library: a request's outcome (code 0 is success).
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
