/*
 * Shows a back-camera preview, runs MediaPipe hand tracking on each frame and takes a photo once
 * the hand has passed every check for long enough. The constructor builds the hand tracking graph
 * and registers packet callbacks that store the latest landmark list and handedness label in
 * fields. startCamera builds a new texture converter, loads OpenCV and starts the camera helper.
 * The converter then calls onBitMap for each processed frame; onBitMap reads and clears the stored
 * landmarks, reports each check through messageCallBack, runs a frame-counted countdown that ends
 * by sending a Base64 PNG and stopping the camera, and draws the frame onto the surface.
 * messageCallBack and the numeric thresholds must be set before frames arrive, as onBitMap reads
 * them directly.
 */
package com.renlara;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.mediapipe.components.CameraHelper;
import com.google.mediapipe.components.FrameProcessor;
import com.google.mediapipe.components.PermissionHelper;
import com.google.mediapipe.formats.proto.ClassificationProto;
import com.google.mediapipe.formats.proto.LandmarkProto;
import com.google.mediapipe.framework.AndroidAssetUtil;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.glutil.EglManager;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Moments;

/**
 * Implements the bitmap callback so the texture converter can hand it each processed frame.
 */
public class RNHandTakephotosSurfaceView extends SurfaceView implements RNHandTakephotosBitmapCallback {
    private static final String TAG = "RNHandTakephotosGroupLayout";
    // Handles camera access and delivers the preview texture.
    protected RNHandTakephotosCameraXPreviewHelper cameraHelper;

    /**
     * The context is passed to the FrameProcessor and the OpenCV loader; the activity is used for
     * permission checks, asset access and starting the camera.
     */
    public Context thisContext;
    public Activity thisActivity;


    /**
     * Created with no shared context; its native context goes to the graph and its Java context to
     * each converter, so the graph and the converter share one GL context.
     */
    private EglManager eglManager;
    // Sends camera-preview frames into the MediaPipe hand tracking graph.
    protected FrameProcessor processor;

    // Input texture
    private SurfaceTexture previewFrameTexture;
    Paint mBitPaint;
    private ApplicationInfo applicationInfo;

    // Side: "Left" or "Right" label from handedness prediction.
    String handednessLabel;
    /**
     * Rebuilt on every frame that has landmarks, holding each landmark in pixel coordinates of
     * that frame, in the graph's landmark order.
     */
    ArrayList<Point>  landmarkPoint;

    // Name of the output hand landmarks stream.
    private static final String OUTPUT_LANDMARKS_STREAM_NAME = "hand_landmarks";
    // Receives the hand landmarks output from the MediaPipe graph.
    // Hand landmarks: A NormalizedLandmarkList which contains 21 landmarks for each hand.
    LandmarkProto.NormalizedLandmarkList landmarks;
    // Handedness of the detected hand (i.e. is hand left or right).
    private static final String OUTPUT_HAND_HANDEDNESS_STREAM_NAME = "handedness";

    // Flip the received image vertically.
    private static final boolean FLIP_FRAMES_VERTICALLY = true;

    private org.opencv.core.Rect masksRect;
    /**
     * Counted up once per processed frame and reset to zero on each startCamera.
     */
    int frameCount;
    /**
     * canPic is true while a countdown is running; picCount counts the passing frames since it
     * began.
     */
    private boolean canPic, needHid;
    private int picCount;
    private Point centerPoint;

    /**
     * Set from React props; showKeyPoint draws each landmark as a filled dot on the displayed
     * frame.
     */
    public boolean showHandMask, showKeyPoint;
    /**
     * Fraction of the frame area that the enlarged hand box must cover, e.g. 0.3 on a 720x1280
     * frame needs at least 276480 pixels.
     */
    public double minHandSize;
    /**
     * brightness and maxBrightness are inclusive bounds on the mean HSV value channel (0 to 255)
     * of the hand region; takePhotoFrameCount is the number of passing frames per countdown step.
     */
    public int brightness, maxBrightness, takePhotoFrameCount;

    Scalar  POINT_COLOR = new Scalar(0, 255, 0);
    Scalar  CONNECTION_COLOR;
    /**
     * Dots are drawn with radius THICKNESS * 2, i.e. 4 pixels.
     */
    int THICKNESS = 2;

    private Mat hierarchy;
    private int lastContoursIndex;
    private Scalar lastMaxColor,lastMinColor;
    private List lastContours;

    /**
     * Assigned by the view manager; every check result, countdown step and the photo itself go out
     * through it.
     */
    public RNHandTakephotosEventMessageCallback messageCallBack;

    static {
        // Load all native libraries needed by the app.
        System.loadLibrary("mediapipe_jni");
        try {
            // Throws UnsatisfiedLinkError when this library is not packaged, which sends loading
            // to the catch below.
            System.loadLibrary("opencv_java3");
        } catch (java.lang.UnsatisfiedLinkError e) {
            // Fall back to OpenCV 4.
            System.loadLibrary("opencv_java4");
        }

    }
    /**
     * Rebuilt on each startCamera; on success and on failure it only logs.
     */
    private BaseLoaderCallback mLoaderCallback;
    /**
     * Expected hand: true asks for a "Left" handedness label, false for "Right".
     */
    private boolean isLeft = false;
    /**
     * The view starts hidden and no camera runs yet; only startCamera opens it, after the
     * permission request made at the end of this constructor has been granted.
     */
    public RNHandTakephotosSurfaceView(Context context, Activity activity) {
        super(context);
        thisContext = context;
        thisActivity = activity;
        setupPreviewDisplayView();
        // Initialize asset manager so that MediaPipe native libraries can access the app assets, e.g.,
        // binary graphs.
        AndroidAssetUtil.initializeNativeAssetManager(activity);
        // Passing null creates a fresh GL context rather than sharing one.
        eglManager = new EglManager(null);
        // Loads the hand tracking graph from the app assets, so the asset manager above must be
        // initialized first; frames enter on "input_video".
        processor =
                new FrameProcessor(
                        thisContext,
                        eglManager.getNativeContext(),
                        "hand_tracking_mobile_gpu.binarypb",
                        "input_video",
                        "output_video");
        // Flips the graph's video output vertically, the same way the converter flips its input.
        processor.getVideoSurfaceOutput().setFlipY(FLIP_FRAMES_VERTICALLY);
        processor.addPacketCallback(
                OUTPUT_LANDMARKS_STREAM_NAME,
                (packet) -> {
                    // Runs for each packet on the landmarks stream; the stored list is later
                    // consumed by onBitMap.
                    byte[] landmarksRaw = PacketGetter.getProtoBytes(packet);
                    try {
                        LandmarkProto.NormalizedLandmarkList landmarkList = LandmarkProto.NormalizedLandmarkList.parseFrom(landmarksRaw);
                        if (landmarkList == null) {
                            Log.v(TAG, "[TS:" + packet.getTimestamp() + "] No hand landmarks.");
                            return;
                        }
                        // The last parsed list is kept until the next onBitMap reads it. A failed
                        // packet leaves the previous value in place.
                        landmarks = landmarkList;
                    } catch (InvalidProtocolBufferException e) {
                        Log.e(TAG, "Couldn't Exception received - " + e);
                        return;
                    }
                });
        // Receives the handedness label of the detected hand.
        processor.addPacketCallback(
                OUTPUT_HAND_HANDEDNESS_STREAM_NAME,
                (packet) -> {
                    // Runs for each packet on the handedness stream.
                    byte[] handednessRaw = PacketGetter.getProtoBytes(packet);
                    try {
                        ClassificationProto.ClassificationList handedness = ClassificationProto.ClassificationList.parseFrom(handednessRaw);
                        if (handedness == null) {
                            Log.v(TAG, "[TS:" + packet.getTimestamp() + "] No hand landmarks.");
                            return;
                        }
                        // Only the first classification's label is kept, and it stays until a
                        // later packet overwrites it.
                        handednessLabel = handedness.getClassification(0).getLabel();
                    } catch (InvalidProtocolBufferException e) {
                        Log.e(TAG, "Couldn't Exception received - " + e);
                        return;
                    }
                });

        // Requests the permission; startCamera checks it again before opening the camera.
        PermissionHelper.checkAndRequestCameraPermissions(thisActivity);
    }


    private void setupPreviewDisplayView() {
        // While the view is gone its surface does not exist, so the callbacks below only fire once
        // the camera-started listener makes it visible, after previewFrameTexture has been set.
        setVisibility(View.GONE);
        getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Size viewSize = new Size(width, height);
                cameraHelper.computeDisplaySizeFromViewSize(viewSize);
                // Attaches the camera texture at a fixed 720x1280, the same target size
                // startCamera asks the camera for.
                converter.setSurfaceTextureAndAttachToGLContext(previewFrameTexture, 720, 1280);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the graph's output surface when this view's surface goes away.
                processor.getVideoSurfaceOutput().setSurface(null);
            }
        });
    }

    /**
     * Posted to the view's thread so callers such as the view manager can invoke it from
     * elsewhere.
     */
    public void stopCamera() {
        post(new Runnable() {
            @Override
            public void run() {
                // No camera helper yet when the camera was never started, e.g. without permission.
                if (cameraHelper != null) {
                    cameraHelper.stopCamera();
                }
            }
        });
    }

    /**
     * Does nothing without camera permission; otherwise each call resets the frame counter and
     * expected hand, and builds a new converter and camera helper.
     */
    public void startCamera(boolean left) {
        if (PermissionHelper.cameraPermissionsGranted(thisActivity)) {
            // Hidden again so the surface is recreated, and surfaceChanged reattaches the new
            // texture, once the camera has started.
            setVisibility(View.GONE);
            // A new converter is built on every start, after the previous one is closed. It feeds
            // frames to the MediaPipe processor and hands each processed bitmap to onBitMap.
            if (converter != null) {
                converter.close();
            }
            converter = new RNHandTakephotosTextureConverter(eglManager.getContext());
            converter.setFlipY(FLIP_FRAMES_VERTICALLY);
            converter.setConsumer(processor);
            converter.addBitmapCallback(this);
            mLoaderCallback = new BaseLoaderCallback(thisContext) {
                @Override
                public void onManagerConnected(int status) {
                    switch (status) {
                        case LoaderCallbackInterface.SUCCESS:
                        {
                            Log.i(TAG, "");
                        break;
                        }
                        default:
                        {
                            super.onManagerConnected(status);
                            Log.i(TAG, "");
                        }
                        break;
                    }
                }
            };
            this.isLeft = left;
            frameCount = 0;
            // initDebug tries the OpenCV library bundled in the app; if it is absent,
            // initialization is left to the OpenCV Manager through the callback.
            if (!OpenCVLoader.initDebug()) {
                Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
                OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, thisContext, mLoaderCallback);
            } else {
                Log.d(TAG, "OpenCV library found inside package. Using it!");
                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            }
            if (PermissionHelper.cameraPermissionsGranted(thisActivity)) {
                cameraHelper = new RNHandTakephotosCameraXPreviewHelper();
                cameraHelper.setOnCameraStartedListener(
                        surfaceTexture -> {
                            previewFrameTexture = surfaceTexture;
                            setVisibility(View.VISIBLE);
                        });
                // Asks for a 720x1280 back-camera stream, using the view size at the time of the
                // call.
                cameraHelper.startCamera(thisActivity, CameraHelper.CameraFacing.BACK, null, new Size(720,1280), new Size(getWidth(), getHeight()));
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fix the layout params to match the bounds given by the parent.
        super.onLayout(changed, left, top, right, bottom);
        int compositeWidth = right - left;
        int compositeHeight = bottom - top;
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(compositeWidth, compositeHeight);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            this.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line breaks
     * in the output string.
     */
    public String bitmapToString(Bitmap bitmap){
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
    }



    private SurfaceHolder mSurfaceHolder=new SurfaceHolder() {
        @Override
        public void addCallback(Callback callback) {

        }

        @Override
        public void removeCallback(Callback callback) {

        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {

        }

        @Override
        public void setFixedSize(int width, int height) {

        }

        @Override
        public void setSizeFromLayout() {

        }

        @Override
        public void setFormat(int format) {

        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {

        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    };

    /**
     * Null until the first startCamera; replaced, after closing the old one, on every later start.
     */
    private RNHandTakephotosTextureConverter converter;

    /*
     * Checks the hand in each processed frame, reports the results and draws the frame onto the surface.
     */
    @Override
    public void onBitMap(Bitmap bitmap) {
        frameCount++;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        SurfaceHolder localSurfaceHolder = getHolder();
        // Works on an OpenCV copy of the frame; the original bitmap is left unchanged until the
        // end of this method.
        Mat modified = new Mat();
        Utils.bitmapToMat(bitmap, modified);
        // Bitmap pixels are RGBA; OpenCV works on BGR here.
        Imgproc.cvtColor(modified, modified, Imgproc.COLOR_RGBA2BGR);

        // Countdown step, example with takePhotoFrameCount 10: picCount 0 to 9 reports 3, 10 to 19
        // reports 2, 20 to 29 reports 1, 30 to 49 reports nothing, and at 50 the photo is taken.
        if(canPic){
            if (picCount == takePhotoFrameCount*5){
                picCount=0;
                canPic=false;
                // The photo comes from the bitmap before the key points are drawn, so it carries
                // no overlay; the camera is then stopped on the view's thread.
                messageCallBack.onEventMessage("HandTakephotoPNG",bitmapToString(bitmap));
                post(new Runnable() {
                    @Override
                    public void run() {
                        cameraHelper.stopCamera();
                    }
                });
            } else {
                // Integer division gives the remaining step, e.g. picCount 25 with
                // takePhotoFrameCount 10 gives 3 - 2 = 1.
                int afterPic = (3-picCount/takePhotoFrameCount);
                if(afterPic>0) {
                    messageCallBack.onEventMessage("HandTakephotoTimes", afterPic);
                }
            }
        }

        landmarkPoint =new ArrayList<>();
        // Without a new landmark list no check runs and no counter changes, so a running countdown
        // pauses rather than resets.
        if (landmarks != null) {
            boolean isPlaceCorrect = true;
            for (int i = 0; i < landmarks.getLandmarkCount(); i++) {
                // Landmarks are normalized to 0..1, e.g. x 0.5 on a 720-wide frame becomes 360.
                float posx = landmarks.getLandmark(i).getX()*width;
                float posy = landmarks.getLandmark(i).getY()*height;

                // Landmarks within 20 px of the frame border count as out of place.
                if (!(posx>20 && posy>20 && posx < (width-20) && posy < (height-20))){

                    isPlaceCorrect = false;
                }
                Point point = new Point((int)posx, (int)posy);
                landmarkPoint.add(point);
            }
            // Read once: a frame with no newer landmarks from the graph has no hand.
            landmarks = null;
            boolean isHandOpen = false;
            // Image y grows downward, so each finger must rise joint by joint from base to tip,
            // e.g. index y values 900, 800, 700, 600 pass; the thumb is not checked and at least
            // 21 landmarks are read.
            if (landmarkPoint.get(5).y > landmarkPoint.get(6).y && landmarkPoint.get(6).y > landmarkPoint.get(7).y && landmarkPoint.get(7).y > landmarkPoint.get(8).y
                    && landmarkPoint.get(9).y > landmarkPoint.get(10).y && landmarkPoint.get(10).y > landmarkPoint.get(11).y && landmarkPoint.get(11).y > landmarkPoint.get(12).y
                    && landmarkPoint.get(13).y > landmarkPoint.get(14).y && landmarkPoint.get(14).y > landmarkPoint.get(15).y && landmarkPoint.get(15).y > landmarkPoint.get(16).y
                    && landmarkPoint.get(17).y > landmarkPoint.get(18).y && landmarkPoint.get(18).y > landmarkPoint.get(19).y && landmarkPoint.get(19).y > landmarkPoint.get(20).y) {//四指伸直
                isHandOpen = true;
                messageCallBack.onEventMessage("HandOpenCheck",1);
            } else {
                isHandOpen = false;
                messageCallBack.onEventMessage("HandOpenCheck",0);
            }


            boolean isHandDirectionCorrect = true;
            // The label must match exactly in case; a null label fails either way.
            if (this.isLeft) {
                if ("Left".equals(handednessLabel)) {
                    messageCallBack.onEventMessage("HandDirectionCheck",1);
                    isHandDirectionCorrect = true;
                } else {
                    isHandDirectionCorrect = false;
                    messageCallBack.onEventMessage("HandDirectionCheck",0);
                }
            } else {
                if ("Right".equals(handednessLabel)) {
                    messageCallBack.onEventMessage("HandDirectionCheck",1);
                    isHandDirectionCorrect = true;
                } else {
                    isHandDirectionCorrect = false;
                    messageCallBack.onEventMessage("HandDirectionCheck",0);
                }
            }


            boolean isRegionBrightnessCorrect =true;
            boolean isRectSizeCorrect = true;
            MatOfPoint mp = new MatOfPoint();
            mp.fromList(landmarkPoint);
            // Tightest upright box around every landmark point.
            org.opencv.core.Rect cutRect= Imgproc.boundingRect(mp);
            mp.release();

            // Grow the bounding box by a margin, clamped to the frame.
            int cutRectSq = 200;
            // Each side grows by 200 px but stops at the frame edge, e.g. on width 720 a box x 100
            // w 300 becomes x 0 w 400, then its right edge 400 is below 520 so w becomes 600; the
            // vertical axis follows the same steps.
            if(cutRect.x <= cutRectSq){
                cutRect.width += cutRect.x;
                cutRect.x = 0;
            }else{
                cutRect.width += cutRectSq;
                cutRect.x -= cutRectSq;
            }
            if((width-cutRectSq) <= cutRect.x+cutRect.width){
                cutRect.width = width-cutRect.x;
            }else{
                cutRect.width += cutRectSq;
            }
            if(cutRect.y <= cutRectSq){
                cutRect.height += cutRect.y;
                cutRect.y = 0;
            }else{
                cutRect.height += cutRectSq;
                cutRect.y -= cutRectSq;
            }
            if((height-cutRectSq) <= cutRect.y+cutRect.height){
                cutRect.height = height-cutRect.y;
            }else{
                cutRect.height += cutRectSq;
            }
            // Compared with the required share of the frame, e.g. a 600x800 box gives 480000,
            // which passes against minHandSize 0.3 on 720x1280 (276480).
            int area = cutRect.width * cutRect.height;
            int minArea = (int) (width*height*minHandSize);

            // Brightness is measured only when the size and placement checks both pass; otherwise
            // it counts as failed.
            if ( area>= minArea && isPlaceCorrect) {
                messageCallBack.onEventMessage("HandSizeCheck",1);
                messageCallBack.onEventMessage("HandMinSizeCheck",1);
                messageCallBack.onEventMessage("HandMaxSizeCheck",1);
                // submat is a view into modified, so releasing it frees only the header, not the
                // frame data.
                Mat partMatHSV = modified.submat(cutRect);
                Mat gray = new Mat();
                // HSV_FULL spreads hue over 0 to 255; channel 2 of the mean is the average value,
                // the per-pixel maximum of B, G and R.
                Imgproc.cvtColor(partMatHSV, gray, Imgproc.COLOR_BGR2HSV_FULL);
                Scalar m = Core.mean(gray);
                partMatHSV.release();
                gray.release();


                if (m.val[2] >= brightness && m.val[2] <= maxBrightness) {
                    messageCallBack.onEventMessage("HandBrightnessCheck",1);
                    messageCallBack.onEventMessage("HandMinBrightnessCheck",1);
                    messageCallBack.onEventMessage("HandMaxBrightnessCheck",1);
                    isRegionBrightnessCorrect = true;
                    // 明亮應該的範圍
                } else {
                    // 明亮太亮或是暗
                    isRegionBrightnessCorrect = false;
                    // Too dark fails the minimum and passes the maximum; too bright is the
                    // reverse.
                    if(m.val[2] < brightness){//太暗了
                        messageCallBack.onEventMessage("HandBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMinBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMaxBrightnessCheck",1);
                    } else if(m.val[2] > maxBrightness){//太亮了
                        messageCallBack.onEventMessage("HandBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMinBrightnessCheck",1);
                        messageCallBack.onEventMessage("HandMaxBrightnessCheck",0);
                    } else {
                        messageCallBack.onEventMessage("HandBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMinBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMaxBrightnessCheck",0);
                    }
                }
                isRectSizeCorrect = true;
            } else {
                isRectSizeCorrect = false;
                isRegionBrightnessCorrect = false;
                // A box below the minimum area fails the minimum-size check while the maximum-size
                // check passes.
                if(area < minArea){
                    messageCallBack.onEventMessage("HandMinSizeCheck",0);
                    messageCallBack.onEventMessage("HandMaxSizeCheck",1);
                    messageCallBack.onEventMessage("HandSizeCheck",0);
                }else{
                    if(isPlaceCorrect) {
                        messageCallBack.onEventMessage("HandSizeCheck",0);
                        messageCallBack.onEventMessage("HandMinSizeCheck",0);
                        messageCallBack.onEventMessage("HandMaxSizeCheck",0);
                        messageCallBack.onEventMessage("HandBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMinBrightnessCheck",0);
                        messageCallBack.onEventMessage("HandMaxBrightnessCheck",0);
                    }else{
                        // Reached when the box is large enough but some landmark lies in the 20 px
                        // border band; this is reported as a maximum-size failure.
                        messageCallBack.onEventMessage("HandMinSizeCheck",1);
                        messageCallBack.onEventMessage("HandMaxSizeCheck",0);
                        messageCallBack.onEventMessage("HandSizeCheck",0);
                    }
                }
            }


            // The first frame that passes every check starts the countdown; each later passing
            // frame advances it, and any failing frame resets it.
            if(isRectSizeCorrect && isHandDirectionCorrect && isRegionBrightnessCorrect && isHandOpen){
                if(canPic) {
                    picCount++;
                }else {
                    // 算出中心點 開始拍第一張並且開始拍
                    MatOfPoint mop = new MatOfPoint();
                    ArrayList<Point> pois = new ArrayList<Point>();
                    pois.add(landmarkPoint.get(0));
                    pois.add(landmarkPoint.get(5));
                    pois.add(landmarkPoint.get(17));
                    mop.fromList(pois);
                    Moments moment = Imgproc.moments(mop);
                    mop.release();

                    double cX = moment.m10 / moment.m00;
                    double cY = moment.m01 / moment.m00;

                    // Sent once, when the countdown starts.
                    messageCallBack.onEventMessage("HandTakephoto",1);
                    picCount =0;
                    canPic = true;
                }

            } else {
                // Sent on every failing frame with landmarks, restarting the countdown from zero
                // next time.
                picCount = 0;
                canPic = false;
                messageCallBack.onEventMessage("HandTakephoto",0);
            }
            if (showKeyPoint && landmarkPoint != null) {
                for (int i = 0; i < landmarkPoint.size(); i++) {
                    // Drawn on the working Mat, which is copied back into the bitmap below, so
                    // only the on-screen frame shows the dots.
                    Imgproc.circle(modified, landmarkPoint.get(i), THICKNESS * 2, POINT_COLOR, -1);
                }
            }
        }
        // Converted back to RGBA because matToBitmap writes the Mat into the bitmap in place.
        Imgproc.cvtColor(modified, modified, Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(modified, bitmap);
        modified.release();
        Canvas localcanvas = localSurfaceHolder.lockCanvas();
        // A null canvas means the surface cannot be drawn on, and the camera is then stopped on
        // the view's thread.
        if(localcanvas==null)
        {
            post(new Runnable() {
                @Override
                public void run() {
                    cameraHelper.stopCamera();
                }
            });
        } else {


            // Crop the frame to the view's aspect ratio.
            float scale = (float) getWidth() / getHeight();
            // Source crop anchored at the top-left: for a 1080x1920 view, scale 0.5625 gives 720
            // on a 1280-high frame, so the full 720x1280 is used; for a 1080x1080 view, 1280
            // exceeds 720 and only the top 720x720 is shown.
            float scaleImage = height * scale;
            Rect rect = null;
            if((int) scaleImage > width){
                rect = new Rect(0, 0, width, (int) (width / scale));
            }else{
                rect = new Rect(0, 0, (int) scaleImage, height);
            }
            localcanvas.drawBitmap(bitmap, rect, new Rect(0, 0, getWidth(), getHeight()), null);
            localSurfaceHolder.unlockCanvasAndPost(localcanvas);
        }
    }

}
