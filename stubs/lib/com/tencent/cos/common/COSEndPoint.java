// Stand-in for the Tencent COS client library (com.tencent.cos), not on Maven Central: the regions.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ, COS_SH, COS_TJ
}
