// Takes one picture with the device camera (android.hardware.Camera) and hands it back as a Bitmap.
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.util.Log;

public class Camera {

	private static final String TAG = "Camera";

	/** Receives the picture taken. */
	public interface CarmeraCallback {
		void carmeraCallback(Bitmap bitmap);
	}

	private final Context mContext;
	private final CarmeraCallback callback;

	public Camera(Context context, CarmeraCallback callback) {
		this.mContext = context;
		this.callback = callback;
	}

	/** Opens the back camera, takes a JPEG and passes the decoded Bitmap to the callback; failures show a toast. */
	public void performCamera() {
		final android.hardware.Camera camera;
		try {
			camera = android.hardware.Camera.open();
		} catch (RuntimeException e) {
			Log.d(TAG, "open failed: " + e.getMessage());
			ToastUtil.showS(mContext, "无法打开相机");
			return;
		}
		if (camera == null) {
			ToastUtil.showS(mContext, "没有可用的相机");
			return;
		}
		try {
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, android.hardware.Camera c) {
					Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
					camera.stopPreview();
					camera.release();
					if (bitmap == null) {
						Log.d(TAG, "no picture data");
						ToastUtil.showS(mContext, "拍照失败，请重试");
					} else if (callback != null) {
						callback.carmeraCallback(bitmap);
					}
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "takePicture failed: " + e.getMessage());
			camera.release();
			ToastUtil.showS(mContext, "拍照失败，请重试");
		}
	}
}
