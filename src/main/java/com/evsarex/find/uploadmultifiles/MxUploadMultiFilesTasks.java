/*
 * Extends UploadMultiFilesTasks so that a caller can receive the upload result through a listener
 * passed to the constructor.
 */
package com.evsarex.find.uploadmultifiles;

import java.util.List;
import java.util.Map;

public class MxUploadMultiFilesTasks extends UploadMultiFilesTasks {
	private MxImageUploadMultiFilesListener callBackListener;

	public MxUploadMultiFilesTasks(Map<String, Object> headerParams, Map<String, Object> params, String fileKeys, List<String> files, String requestUrl, MxImageUploadMultiFilesListener callBackListener) {
		super(headerParams, params, fileKeys, files, requestUrl);
		this.callBackListener = callBackListener;
	}

	@Override
	protected void onPostExecute(UploadMultiFilesBean bean) {
		// The parent's handling runs first and the bean then goes to the listener. With a null
		// listener nothing further happens.
		super.onPostExecute(bean);
		if(callBackListener != null){
			callBackListener.onResult(bean);
		}
	}
	
	public static interface MxImageUploadMultiFilesListener{
		public void onResult(UploadMultiFilesBean bean);
	}
}
