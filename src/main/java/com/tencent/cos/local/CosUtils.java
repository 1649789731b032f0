/*
 * Holds process-wide COS settings in mutable static fields, written by the setters and by
 * CosManager.StartCos and read when the client is built. getTencentCosSign fills the Original
 * template with the app id, bucket, secret id, expiry time, current time and a random number. It
 * then takes an HMAC-SHA1 of that text keyed with the secret key, appends the plain text after the
 * digest and Base64-encodes the whole. IsExistPath is the check done before an upload starts.
 */
package com.tencent.cos.local;

import android.util.Base64;
import android.util.Log;

import com.tencent.cos.common.COSEndPoint;

import java.io.File;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosUtils {
    
	public static final String TAG = "[ddt_log]TencentCosUpload";
    public static String TENCENT_COS_APPID = "YOUR_COS_APPID";
	public static String TENCENT_COS_BUCKET = "";
	public static String TENCENT_COS_SECRET_ID = "";
	public static String TENCENT_COS_SECRET_KEY = "";
	public static int TENCENT_COS_EXPIRED_TIME = 0;	//簽名有效期（秒），加在目前的 UNIX 時間上
	public static String TENCENT_COS_PERSISTENCEID = "cosUpload";
    /**
     * Protected so that CosManager in the same package can read it; it stays GZ until StartCos or
     * SetRegion changes it.
     */
    protected static COSEndPoint TENCENT_COS_END_POINT = COSEndPoint.COS_GZ;
	
	
	/**
	 * getSignOriginal passes six values in a fixed order. A replacement set through SetOriginal
	 * with more placeholders than that throws inside getTencentCosSign and yields its failure
	 * text.
	 */
	public static String Original = "a=%s&b=%s&k=%s&e=%s&t=%s&r=%s&u=&f=";
	
	/**
	 * Gates the verbose logging in both classes.
	 */
	public static boolean DEBUG = true;
    
	public static void SetAppId(String str){
		TENCENT_COS_APPID = str;
	}
	public static void SetBucket(String str){
		TENCENT_COS_BUCKET = str;
	}
	public static void SetSecretId(String str){
		TENCENT_COS_SECRET_ID = str;
	}
	public static void SetSecretKey(String str){
		TENCENT_COS_SECRET_KEY = str;
	}
	public static void SetOriginal(String str){
		Original = str;
	}
	public static void SetPersistenceId(String str){
		TENCENT_COS_PERSISTENCEID = str;
	}
	public static void SetRegion(String region){
		
		// Matching ignores case, and any unknown code falls back to SH. A null region throws
		// NullPointerException.
		if(region.compareToIgnoreCase("gz") == 0){
			TENCENT_COS_END_POINT = COSEndPoint.COS_GZ;
		}else if(region.compareToIgnoreCase("tj") == 0){
			TENCENT_COS_END_POINT = COSEndPoint.COS_TJ;
		}else if(region.compareToIgnoreCase("sh") == 0){
			TENCENT_COS_END_POINT = COSEndPoint.COS_SH;
		}else{
			TENCENT_COS_END_POINT = COSEndPoint.COS_SH;
		}
	}
	
	/**
	 *
	 * @param strPath
	 * @return true: 存在路徑
	 *         false: 不存在路徑
	 */
	public static boolean IsExistPath(String strPath){
	    if (strPath == null || strPath.length() == 0) {
	        return false;
	    }

	    try {
	        // exists() is also true for a directory, so a directory path passes.
	        File f = new File(strPath);
	        if (!f.exists()) {
	            return false;
	        }else {
	            return true;
	        }
	    } catch (Exception e) {
	        // Any exception, such as a SecurityException from exists(), is reported as a missing
	        // path.
	        return false;
	    }
	}
	
	public static void SetSignExpiredTimer(int time){
		TENCENT_COS_EXPIRED_TIME = time;
	}
	
	public static byte[] HmacSHA1Encrypt(String encryptKey, String encryptText)
			throws Exception {
		byte[] data = encryptKey.getBytes(ENCODING);
		// 根據給定的位元組陣列構造一個密鑰
		SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);

		// 產生一個指定 Mac 演算法 的 Mac 物件
		Mac mac = Mac.getInstance(MAC_NAME);
		// 用給定金鑰初始化 Mac 物件
		mac.init(secretKey);

		// The key and the text are both encoded as UTF-8, and doFinal returns the 20-byte SHA-1
		// MAC.
		byte[] text = encryptText.getBytes(ENCODING);

		// 完成 Mac 操作
		return mac.doFinal(text);
	}

	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";

	public static long getLinuxDateSimple() {
		try {
			// Whole seconds since the Unix epoch, truncated by the integer division.
			return System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static long getFurureLinuxDate() {
		// For example, now = 1000 with TENCENT_COS_EXPIRED_TIME = 600 gives 1600.
		return getLinuxDateSimple() + TENCENT_COS_EXPIRED_TIME;
	}

	public static String getRandomTenStr() {
		// The first digit is 1 to 8, followed by 5 to 7 digits from 0 to 8. For example, 3
		// followed by 41072 gives the 6-digit string "341072", and the longest result has 8
		// digits.
		String ret = String.valueOf(new Random().nextInt(8) + 1);
		int len = new Random().nextInt(3) + 5;
		for (int i = 0; i < len; i++) {
			ret = ret + String.valueOf(new Random().nextInt(9));
		}
		return ret;
	}

	public static String getSignOriginal() {
		final String str = String.format(Original, TENCENT_COS_APPID, TENCENT_COS_BUCKET,
				TENCENT_COS_SECRET_ID, String.valueOf(getFurureLinuxDate()),
				String.valueOf(getLinuxDateSimple()), getRandomTenStr());
		return str;
	}

	public static String getTencentCosSign() {
		try {
			final String strOriginal = getSignOriginal();
			byte[] signOriginalByte = HmacSHA1Encrypt(TENCENT_COS_SECRET_KEY, strOriginal);
			// The digest comes first, so the plain text starts at byte 20 of singData.
			byte[] singData = new byte[signOriginalByte.length
					+ strOriginal.getBytes(ENCODING).length];
			System.arraycopy(signOriginalByte, 0, singData, 0, signOriginalByte.length);
			System.arraycopy(strOriginal.getBytes(ENCODING), 0, singData, signOriginalByte.length,
					strOriginal.getBytes(ENCODING).length);
			
			if(DEBUG)Log.v(TAG, "getTencentSign() Original:\n"+strOriginal);
			
			// NO_WRAP keeps line breaks out of the encoded signature.
			String result = Base64.encodeToString(singData, Base64.NO_WRAP);
			// 簽名本身是憑證，只記錄長度
			if(DEBUG)Log.v(TAG, "getTencentSign() SignData length:\n" + result.length());
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception yields this fixed text instead of a signature or null.
		return "get sign failed";
	}
	
}
