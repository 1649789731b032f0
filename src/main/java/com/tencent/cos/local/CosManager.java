/*
 * Bridges native game code to a COS client. Native code calls StartCos to store settings in
 * CosUtils and build one shared client, then calls AskCosUpload or AskCosDelete. Each request
 * carries the caller's integer handle into a listener, and the listener hands it back through
 * OnSuccess, OnFailure or OnSchedule. A request made before the client is started reports error
 * -11 without touching the client. Uploads and deletes each run on their own new thread, and their
 * results arrive through the listener callbacks.
 */
package com.tencent.cos.local;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.DeleteObjectRequest;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.ICmdTaskListener;
import com.tencent.cos.task.listener.IUploadTaskListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CosManager {

	/**
	 * Created lazily by GetInstance, and every static entry point works through this one instance.
	 */
	private static CosManager mCosManager = null;
	private COSClient mCOSClient;
	private COSClientConfig mCOSClientConfig;
	/**
	 * Set only by InitCos, after mCOSClient is built, so the checks on it keep requests away from
	 * an unbuilt client.
	 */
	private boolean mIsInit = false;

	public static void StartCos(String strAppId, String strBucket, String strPeristenceId, String strRegion) {
		// With a null or empty region, nothing is stored and the client is not started.
		if(strRegion != null && !strRegion.isEmpty()){	// 再次確認有無region
			
			CosUtils.TENCENT_COS_APPID = strAppId;
			CosUtils.TENCENT_COS_BUCKET = strBucket;
			CosUtils.TENCENT_COS_PERSISTENCEID = strPeristenceId;
			
			// The match is case-sensitive, and any other code keeps whatever endpoint CosUtils
			// already holds.
			if(strRegion.equals("gz")){
				CosUtils.TENCENT_COS_END_POINT = COSEndPoint.COS_GZ;
			}else if(strRegion.equals("sh")){
				CosUtils.TENCENT_COS_END_POINT = COSEndPoint.COS_SH;
			}else if(strRegion.equals("tj")){
				CosUtils.TENCENT_COS_END_POINT = COSEndPoint.COS_TJ;
			}
			Log.v(CosUtils.TAG, "Cos 啟動成功 strAppId:"+strAppId+"\n strBucket:"+strBucket+"\n strRegion:"+strRegion+"\n strPeristenceId:"+strPeristenceId);
			// Must follow the assignments above, because InitCOSClient reads these CosUtils fields
			// at that moment. A later StartCos call updates the fields, but Start returns early,
			// so the existing client keeps its first settings.
			Start();
		}else{
			Log.v(CosUtils.TAG, "Cos 啟動失敗");
		}
	}
	
	public static void AskCosUpload(final int reqHandle ,String srcPath ,String dstPath ,boolean isInsertonly ,String sign, String strBucket){
		Log.v(CosUtils.TAG, "AskCosUpload");
		CosManager cosManager = GetInstance();
		if(!cosManager.IsInit()){
			// -11 means not started, and AskUpload uses -10 for a missing source file; other codes
			// come from the COS result.
			OnFailure(reqHandle, -11, "對象存儲沒有啟動！");
			return;
		}
		cosManager.AskUpload(reqHandle ,srcPath ,dstPath ,isInsertonly ,sign ,strBucket);
	}
	
	public static void AskCosDelete(final int reqHandle ,String dstPath ,String sign ,String strBucket){
		CosManager cosManager = GetInstance();
		if(!cosManager.IsInit()){
			OnFailure(reqHandle, -11, "對象存儲沒有啟動！");
			return;
		}
		cosManager.AskDelete(reqHandle ,dstPath ,sign ,strBucket);
	}

	public static CosManager GetInstance() {
		if (mCosManager == null) {
			mCosManager = new CosManager();
		}
		return mCosManager;
	}

	/**
	 * Calling it again after initialisation returns true without rebuilding the client.
	 */
	public static boolean Start() {
		CosManager cosManager = GetInstance();
		if (cosManager.IsInit()) {
			return true;
		}
		return cosManager.InitCos();
	}

	/**
	 * The source path is checked on the calling thread, so a missing file reports -10 and returns
	 * false. Otherwise true only means the worker thread was started.
	 */
	public boolean AskUpload(final int reqHandle, final String srcPath, final String dstPath, final boolean isInsertonly, final String sign, final String strBucket) {
		if (!CosUtils.IsExistPath(srcPath)) {
			OnFailure(reqHandle, -10, "上傳路徑錯誤！");
			return false;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				PutObjectRequest putObjectRequest = new PutObjectRequest();
				putObjectRequest.setBucket(strBucket);
				putObjectRequest.setCosPath(dstPath);
				putObjectRequest.setSrcPath(srcPath);
				putObjectRequest.setSign(sign);
				// The insert-only flag is sent as the string "1" or "0".
				putObjectRequest.setInsertOnly(isInsertonly ? "1" : "0");
				putObjectRequest.setListener(new CosUploadListener(reqHandle));
				Log.v(CosUtils.TAG, "開始上傳： "+"\n srcPath:"+srcPath+"\n dstPath:"+dstPath);
				mCOSClient.putObject(putObjectRequest);
			}
		}).start();

		return true;
	}

	/**
	 * No path check is done, so this always returns true.
	 */
	public boolean AskDelete(final int reqHandle, final String dstPath, final String sign, final String strBucket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeleteObjectRequest cmdTaskRequest = new DeleteObjectRequest();
				cmdTaskRequest.setBucket(strBucket);
				cmdTaskRequest.setCosPath(dstPath);
				cmdTaskRequest.setSign(sign);
				cmdTaskRequest.setListener(new CosCmdTaskListener(reqHandle));
				mCOSClient.deleteObject(cmdTaskRequest);
			}
		}).start();

		return true;
	}

	public boolean IsInit() {
		return mIsInit;
	}

	private void InitCOSClient(Context context) {
		final String cosAppid = CosUtils.TENCENT_COS_APPID;
		final String persistenceId = CosUtils.TENCENT_COS_PERSISTENCEID;
		mCOSClientConfig = new COSClientConfig();
		mCOSClientConfig.setEndPoint(CosUtils.TENCENT_COS_END_POINT);
		mCOSClient = new COSClient(context, cosAppid, mCOSClientConfig, persistenceId);

	}

	/**
	 * Always returns true, and builds the client with the Cocos2dxActivity context.
	 */
	private boolean InitCos() {
		InitCOSClient(Cocos2dxActivity.getContext());
		mIsInit = true;
		return true;
	}

	public class CosUploadListener implements IUploadTaskListener {

		private int mReqHandle;

		public CosUploadListener(int reqHandle) {
			mReqHandle = reqHandle;
		}

		@Override
		public void onFailed(COSRequest request, COSResult result) {
			OnFailure(mReqHandle, result.code, result.msg);
			if(CosUtils.DEBUG) Log.v(CosUtils.TAG, "請求ID:" + mReqHandle + "\n 上傳失敗 ret:"+result + " msg:"+result.msg);
		}

		@Override
		public void onSuccess(COSRequest request, COSResult result) {
			// The cast relies on a successful put returning a PutObjectResult.
			PutObjectResult testResult = (PutObjectResult) result;
			// Only access_url is forwarded to native code, and url is only logged.
			final String url = testResult.access_url; //下載用
			final String result_url = testResult.url;
			OnSuccess(mReqHandle, url);
			if(CosUtils.DEBUG) Log.v(CosUtils.TAG, "請求ID:" + mReqHandle + "\n 上傳成功，下載路徑: "+url+"操作路徑：\n"+result_url);
		}

		@Override
		public void onCancel(COSRequest request, COSResult result) {
			// A cancel is reported exactly like a failure, with the result's code and message.
			onFailed(request, result);
		}

		@Override
		public void onProgress(COSRequest request, long currentSize, long totalSize) {
			// OnSchedule takes the total before the amount sent, so the argument order is swapped
			// relative to this method.
			OnSchedule(mReqHandle, totalSize, currentSize);
			// For example, 512 of 2048 bytes gives 51200 / 2048.0 = 25, so 25%.
			if(CosUtils.DEBUG) Log.v(CosUtils.TAG, "請求ID:" + mReqHandle + " Size:"+currentSize+"/"+totalSize + "\n 上傳中: " + (long) (100L * currentSize / (totalSize * 1.0f))+"%");
		}
	}

	public class CosCmdTaskListener implements ICmdTaskListener {

		private int mReqHandle;

		public CosCmdTaskListener(int reqHandle) {
			mReqHandle = reqHandle;
		}

		@Override
		public void onFailed(COSRequest request, COSResult result) {
			OnFailure(mReqHandle, result.code, result.msg);
			if(CosUtils.DEBUG) Log.v(CosUtils.TAG, "請求刪除失敗，請求ID:" + mReqHandle + " code:"+result.code+" errorMsg:"+ result.msg);
		}

		@Override
		public void onSuccess(COSRequest request, COSResult result) {
			// A delete has no result path, so an empty string is passed.
			OnSuccess(mReqHandle, "");
		}
	}
	
	/*
	 *	C++ callBack
	 */
	
	public static native void OnSuccess(int reqHandle, String netPath);
	/**
	 * Implemented in native code, and each call returns the handle given with the request.
	 */
	public static native void OnFailure(int reqHandle,  int errID, String errStr);
	public static native void OnSchedule(int reqHandle,  long totalBytes, long bytesSent);

}
