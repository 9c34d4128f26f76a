/*
 * Wraps an android.hardware.Camera together with its preview SurfaceHolder and Camera.Parameters
 * so the camera can be opened, configured, switched, released and used to save pictures. setCamera
 * reloads the parameters from the camera, picks a preview size, calls setPictureSize and applies
 * the result. saveToLocal later reads that same parameters field to get the picture size it
 * mirrors with. openCamera releases any camera it holds, opens the requested one, binds it to the
 * holder and starts the preview, and switchCamera goes through openCamera to toggle between front
 * and back. saveToSDCard writes JPEG bytes to a generated file and, while cameraPosition is 0,
 * rewrites that file horizontally mirrored.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class TamCameraCtrl {
	
	private Activity activity;
	
	private SurfaceHolder holder;
	
	/**
	 * Public and replaced by openCamera and switchCamera, so after switching, callers read the new
	 * instance from here or from the return value.
	 */
	public Camera camera = null;
	
	/**
	 * Shared state: setCamera replaces it with the camera's own parameters, and both
	 * setPictureSize and saveToLocal read it.
	 */
	private Camera.Parameters parameters;

	/**
	 * Display orientation in degrees, taken from getPreviewDegree in openCamera, or 90 after
	 * switchCamera selects the back camera.
	 */
	public int orientations;
	
	/**
	 * Width compared with the supported picture widths when setCamera calls setPictureSize.
	 */
	private int screenWidth;
	
	// 1：当前使用后置摄像头；0：当前使用前置摄像头（拍照后需镜像处理）
	public int cameraPosition = 1;
	
	/**
	 * The camera is stored as given; setCamera calls it directly, so it needs a non-null camera,
	 * while openCamera handles null itself.
	 */
	public TamCameraCtrl(Activity activity, SurfaceHolder holder, Camera camera, Camera.Parameters parameters, int screenWidth) {
		this.activity = activity;
		this.holder = holder;
		this.camera = camera;
		this.parameters = parameters;
		this.screenWidth = screenWidth;
	}

	/**
	 * 保存拍照图片
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public String saveToSDCard(byte[] data) throws IOException {
		String path;
		File file;

		// The target file and its location come from QaAndWbCommunal.generateFile; the returned
		// path is the one mirrored and returned below.
		file = QaAndWbCommunal.generateFile();

        path = file.getPath();
        // The raw bytes are written unchanged; a failing open or write throws IOException to the
        // caller before any mirroring happens.
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(data);
        outputStream.close();
        // Only front-camera shots (position 0) are re-encoded mirrored over the same path, and the
        // returned path is the same in both cases.
        if( cameraPosition == 0 ){
        	saveToLocal(path);
        }
		
		return path;
	}
	
	/**
	 * 保存成前端一致的样子
	 * @return
	 */
	public String saveToLocal(String photoPath){
		// Decodes the file that saveToSDCard has just written.
		Bitmap bm = BitmapFactory.decodeFile(photoPath);
        Matrix m = new Matrix();
        // Scaling x by -1 flips the image around its vertical axis; createBitmap moves the result
        // back into positive coordinates.
        m.postScale(-1, 1);   //镜像水平翻转
        // The crop size comes from the configured picture size, not the decoded bitmap, so
        // createBitmap needs that size to fit inside the decoded image.
        Camera.Size localSize = parameters.getPictureSize();
        Bitmap
                mirrorBitmap = Bitmap.createBitmap(bm, 0, 0, localSize.width,
                localSize.height, m, true);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(photoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Quality 100 JPEG overwrites the original file at photoPath.
        mirrorBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.close();
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return photoPath;
	}
	
	 /**
     * 获得横竖屏时的需要旋转的角度 仅在camera.setDisplayOrientation方法中用到<br/>
     * <p/>
     * 若要考虑180度的情况 需要使用setDisplayOrientation<br/>
     * 参见这里的说明：http://developer.android.com/reference/android/hardware/Camera.Parameters.html#setRotation
     *
     * @param activity
     * @return
     */
    public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        // Stays 0 for any rotation value outside the four cases below.
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            // Natural orientation (portrait on most phones) needs a 90 degree turn; for example
            // ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }
    
    /**
     * 设置图片大小
     */
    @SuppressWarnings("deprecation")
	public void setPictureSize(int screenWidth){
        // The choice depends on the order the camera reports its sizes in.
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();  //获取相机支持的所有图片分辨率
        Camera.Size mCurrentPictueSize;
        // With more than two sizes, an entry whose width equals screenWidth is tried first and
        // wins in list order; for example screenWidth 1080 picks the first 1080-wide entry.
        if(sizes.size()>2){
            for( int i=0;i<sizes.size();i++ ){
                mCurrentPictueSize = sizes.get(i);  //先获取一个相机支持的分辨率对像
                //宽度与屏幕宽度一致时直接使用该分辨率
                if( screenWidth - mCurrentPictueSize.width ==0 ){
                    parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
                    return;
                }
            }
            // Otherwise it compares each entry with the next: falling widths keep the current
            // entry, rising widths take the last entry, and equal widths are decided the same way
            // by height. For example, [4000x3000, 3264x2448] gives 4000x3000 and [320x240,
            // 640x480, ..., 4000x3000] gives the last entry.
            for( int i=0;i<sizes.size();i++ ){
                mCurrentPictueSize = sizes.get(i);  //先获取一个相机支持的分辨率对像
                // When an entry and its successor match in both width and height, no branch fires
                // and the loop moves on to the next pair.
                Camera.Size mNextPictureSize=null;
                if( sizes.size()>i+1 ){
                    mNextPictureSize = sizes.get(i+1);
                    if( mCurrentPictueSize.width - mNextPictureSize.width>0){
                        parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
                        break;
                    }else if( mCurrentPictueSize.width - mNextPictureSize.width<0){
                        mCurrentPictueSize = sizes.get(sizes.size()-1);  //先获取一个相机支持的分辨率对像
                        parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
                        break;
                    }else if( mCurrentPictueSize.height - mNextPictureSize.height>0){
                        parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
                        break;
                    }else if( mCurrentPictueSize.height - mNextPictureSize.height<0){
                        mCurrentPictueSize = sizes.get(sizes.size()-1);  //先获取一个相机支持的分辨率对像
                        parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
                        break;
                    }
                }
            }
        }else{
            // With one or two sizes the first is used; an empty list throws
            // IndexOutOfBoundsException.
            mCurrentPictueSize = sizes.get(0);  //先获取一个相机支持的分辨率对像
            parameters.setPictureSize(mCurrentPictueSize.width, mCurrentPictueSize.height);
        }
    }
    
    /**
     * 设置相机参数：照片格式、预览尺寸和图片尺寸
     */
    public void setCamera() {

        // Replaces the parameters passed to the constructor, so the later steps and saveToLocal
        // work on this fresh copy.
        parameters = camera.getParameters();

        parameters.setPictureFormat(ImageFormat.JPEG); // 设置照片为JPG图片
        int mPreviewWidth = 0;
        int mPreviewHeight = 0;
        List<Camera.Size> mSupportedPreviewSizes = parameters
                .getSupportedPreviewSizes();
        // The width and height start at 0, so the first reported size always passes the >= test
        // and the loop takes the first entry.
        if (mSupportedPreviewSizes.size() > 1) {
            Iterator<Camera.Size> itos = mSupportedPreviewSizes.iterator();
            // 取第一个满足条件的预览尺寸
            while (itos.hasNext()) {
                Camera.Size curSize = itos.next();
                if (curSize.width >= mPreviewWidth && curSize.height >= mPreviewHeight) {
                    mPreviewWidth = curSize.width;
                    mPreviewHeight = curSize.height;
                    break;
                }
            }
        }else{
            // A single supported size is used directly; an empty list would throw here.
            Camera.Size curSize = mSupportedPreviewSizes.get(0);
            mPreviewWidth = curSize.width;
            mPreviewHeight = curSize.height;
        }

        parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
        // The picture size is set on the same parameters object, so the call below applies the
        // format, preview size and picture size together.
        setPictureSize(screenWidth);
        camera.setParameters(parameters);
    }

    
    /**
     * 切换摄像头
     */
    public Camera switchCamera(){
    	// One CameraInfo is reused for each index the loop queries.
    	Camera.CameraInfo info = new Camera.CameraInfo();
    	int number = Camera.getNumberOfCameras(); //获得摄像头的个数
    	for (int i=0;i<number;i++){
    		Camera.getCameraInfo(i, info);
    		// The front camera is searched for only while the back one is in use (1) and at least
    		// two cameras exist; every other case searches for a back-facing camera.
    		if( number >=2 && cameraPosition == 1 ){
    			if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ){
    				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        			// Assigned after openCamera returns, so this value replaces the one openCamera
        			// sets.
        			cameraPosition = 0;
        			break;
    			}
    		}else{
    			if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ){
    				camera = openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        			cameraPosition = 1;
        			// Replaces the orientation that openCamera computed from getPreviewDegree.
        			orientations = 90;
        			break;
    			}
    		}
    		
		}
    	// When no camera with the wanted facing is found, nothing is reopened and the current
    	// camera comes back unchanged.
    	return camera;
    }
    

    /**
     * 通过下标打开摄像头
     *
     * @param cameraId
     * @return
     */
    public Camera openCamera(int cameraId) {
        // The held camera is released first; its preview callback is cleared and its preview
        // stopped beforehand.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();// 在释放之前断开连接
            camera.release();
            camera = null;
        }
        // 注意：Android手机一般都有2个摄像头，即cameraId=0和cameraId=1
        // 0代表后置摄像头，1代表前置摄像头
        camera = Camera.open(cameraId);
        // 若要考虑180度的情况 需要使用setDisplayOrientation
        // 参见：http://developer.android.com/reference/android/hardware/Camera.Parameters.html#setRotation(int)
        orientations = getPreviewDegree(activity);
        // 竖屏时需要把期望的预览角度修正 否则到时候预览画面的方向就会不对
        camera.setDisplayOrientation(orientations);
        // 绑定Holder
        try {
            // A failure to bind the holder is only printed, and the preview is still started.
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 开始预览
        camera.startPreview();

        cameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
        
        return camera;

    }
    
    /**
     * Releases the camera passed in and leaves the camera field as it is.
     */
    public void releaseCamera(Camera mCamera){
        if(mCamera != null){
            mCamera.setPreviewCallback(null); //防止创建多个camera实例而内存泄漏
            mCamera.stopPreview(); //停止摄像头预览
            mCamera.release();
        }
    }
}
