package com.zaltatro.android.mediatransfer.pctransfer.activity.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;

/**
 * This object wraps the Camera Service object and expects to be the only one talking to it.
 * 这个封装的对象，是与相机神器交涉的唯一对象，它封装了Camera的Service对象
 */
@SuppressWarnings("deprecation")
public final class CameraManager
{
	/**
	 * Lazily created singleton; init is not synchronized, so it is expected to be called from one
	 * thread.
	 */
	private static CameraManager	instance	= null;
	
	/**
	 * Initializes this static object with the Context of the calling Activity.
	 * 传入调用此静态对象的上下文，并且初始化此对象
	 * @param context
	 *            The Activity which wants to use the camera.
	 */
	public static void init(Context context)
	{
		if (instance == null)
		{
			instance = new CameraManager(context);
		}
	}
	
	/**
	 * Gets the CameraManager singleton instance.
	 * 
	 * @return A reference to the CameraManager singleton.
	 */
	public static CameraManager getInstance()
	{
		return instance;
	}
	
	static final int						sdkVersion;
	
	/**
	 * 静态构造块（又名静态代码块，是类在加载时执行）内的初始化代码只执行一次，而非静态构造块则在每次对象构建时都要执行一次
	 *  
	 */
	static
	{
		// Fallback used if reading SDK_INT throws.
		int sdkInt = 10000;
		try
		{
			sdkInt = Build.VERSION.SDK_INT;
		}
		catch (NumberFormatException nfe)
		{
		}
		sdkVersion = sdkInt;
	}
	
	private final CameraConfigManager		configManager;
	private Camera							camera;
	private boolean							initialized;
	private boolean							previewing;
	/**
	 * On API levels above 3 the single-frame callback is used; each requestPreviewFrame call then
	 * yields one frame.
	 */
	private final boolean					useOneShotPreview;
	private final PreviewCallbackHandler	previewCallback;
	private final AutoFocusCallback			autoFocusCallback;
	
	public CameraManager(Context context)
	{
		// 相机配置的管理类实例化--CameraConfigManager拿到获得相关的相机参数工具类
		this.configManager = new CameraConfigManager(context);
		// 预览版本读取--对应camera.setOneShotPreviewCallback()方法
		useOneShotPreview = sdkVersion > 3; // Cupcake
		// 预览回调实例化--PreviewCallbackHandler()中的定义预览处理者
		previewCallback = new PreviewCallbackHandler(configManager, useOneShotPreview);
		// 自动对焦的回调实例化--AutoFocusCallback()中定义自动对焦的类型
		autoFocusCallback = new AutoFocusCallback();
	}
	
	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 * 打开相机硬件及其硬件参数的方法
	 * @param holder
	 *            The surface object which the camera will draw preview frames into.
	 * @throws IOException
	 *             Indicates the camera driver failed to open.
	 */
	// 相机打开设置方法--打开失败时抛出IOException
	public void open(SurfaceHolder holder) throws IOException
	{
		if (camera == null)
		{
			camera = Camera.open(); // 打开默认摄像头
			// 相机是否成功打开？--Camera为空则会出空指针
			if (camera == null)
			{
				throw new IOException();
			}
			// Throws IOException if the surface cannot be attached; the camera stays open and
			// assigned in that case.
			camera.setPreviewDisplay(holder);
			
			// Camera capabilities are read only on the first open; later opens reuse them but
			// parameters are reapplied each time.
			if (!initialized)
			{
				initialized = true;
				// 相机配置--拿到获得相关的相机参数
				configManager.initFromCamera(camera);
			}
			configManager.applyCameraParameters(camera); // 设置相机参数
		}
	}
	
	/**
	 * 通过getCameraResolution()方法对外提供相机分辨率
	 */
	public Point getCameraResolution()
	{
		return configManager.getCameraResolution();
	}
	
	/**
	 * Closes the camera driver if still in use.
	 */
	// 关闭打开的相机--不为空时释放然后置空
	public void close()
	{
		// Does not reset previewing; stopPreview should run before close, or a later startPreview
		// after reopening is skipped.
		if (camera != null)
		{
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Tells the camera to start drawing preview frames.
	 */
	// 打开相机预览--在相机打开前提下
	public void startPreview()
	{
		if (camera != null && !previewing)
		{
			camera.startPreview();
			previewing = true;
		}
	}
	
	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	// 关闭相机预览--在未相机关闭的前提下
	public void stopPreview()
	{
		if (camera != null && previewing)
		{
			// 在未声明直接调用方法关闭预览模式，如果使用bufferqueue时，需要显示的调用《setPreviewCallback()》，
			// 让回调为空
			if (!useOneShotPreview)
			{
				camera.setPreviewCallback(null);
			}
			
			camera.stopPreview();
			// Clearing the handlers keeps late frames or focus results from reaching a stale
			// target.
			previewCallback.setPreviewHandler(null, 0);
			autoFocusCallback.setFocusHandler(null, 0);
			previewing = false;
		}
	}
	
	/**
	 * A single preview frame will be returned to the handler supplied. The data will arrive as
	 * byte[] in the message.obj field, with width and height encoded as message.arg1 and
	 * message.arg2, respectively.
	 * 单帧预览模式
	 * @param handler
	 *            The handler to send the message to.
	 * @param message
	 *            The what field of the message to be sent.
	 */
	// 预览获取显示--在相机打开与预览开启的前提下实现相机的预览
	public void requestPreviewFrame(Handler handler, int message)
	{
		// Requests are dropped without notice when the camera is closed or not previewing, so the
		// handler gets no message.
		if (camera != null && previewing)
		{
			// 预览处理设置数据--以何种方式处理预览者的项目
			previewCallback.setPreviewHandler(handler, message);
			// AndroidSDK 版本不同，回调不同
			if (useOneShotPreview)
			{
				// 仅仅只截取一帧数据的摄像头预览数据的回调函数（自动关闭）
				camera.setOneShotPreviewCallback(previewCallback);
			}
			else
			{
				// 截取所有的摄像头预览数据（需要手动关闭）
				camera.setPreviewCallback(previewCallback);
			}
		}
	}
	
	/**
	 * Asks the camera hardware to perform an autofocus.
	 * 
	 * @param handler
	 *            The Handler to notify when the autofocus completes.
	 * @param message
	 *            The message to deliver.
	 */
	// 自动对焦方法--捕获异常防止相机挂掉
	public void requestAutoFocus(Handler handler, int message)
	{
		if (camera != null && previewing)
		{
			autoFocusCallback.setFocusHandler(handler, message);
			try
			{
				camera.autoFocus(autoFocusCallback);
			}
			catch (RuntimeException re)
			{
				LogUtil.d("camtester", "自动对焦失败");
			}
		}
	}
	
}
