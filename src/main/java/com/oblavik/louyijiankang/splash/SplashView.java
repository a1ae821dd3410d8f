/*
 * Shows a full-screen splash overlay: an image filling the view and a round, semi-transparent
 * countdown button in the top-right corner. Building the view starts a Handler countdown that
 * lowers duration once per delayTime and relabels the button. When the count passes zero, or the
 * button is tapped, skipOutSplash notifies the listener, stops the countdown, fades the view out
 * and removes it from its parent. showSplashView builds one, sets its listener, link and duration,
 * loads the image through Glide and adds it over the activity's content.
 */
package com.oblavik.louyijiankang.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 闪屏广告页面视图
 */
public class SplashView extends FrameLayout {


    Activity activity;
    TextView skipBtn;
    int skipBtnSizeInDip = 35; //设置跳转按钮大小
    int skipBtnMarginInDip = 15; //设置跳转按钮距离右上角Margin
    /**
     * Seconds shown on the button. The runnable exits only when it is already 0, so a value of 5
     * shows 5 down to 0 and exits about six seconds after construction.
     */
    int duration = 5;   //设置默认时常
    String actUrl;      //点击跳转链接
    int delayTime = 1000;   //延时任务间隔（毫秒），计时器每秒减一
    ImageView splashImg;
    GradientDrawable skipBtnBg = new GradientDrawable();
    /**
     * Stays null unless setListener receives a non-null listener, which is why skipOutSplash
     * checks it.
     */
    SplashViewOnClickListener listener = null;  //进行点击回调的监听器基础接口

    public SplashView(Activity context) {
        super(context);
        activity = context;
        // activity must be set before init, since init builds the child views and reads display
        // metrics from it.
        init();
    }

    public SplashView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
        init();
    }

    public SplashView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = context;
        init();
    }

    /**
     * 设置点击跳转链接，由activity传入
     */
    public void setActUrl(String url) {
        actUrl = url;
    }

    // 设置跳转剩余时间
    public void setDuration(int duration) {
        this.duration = duration;
        // Only relabels the button. The countdown reads the field, so a later call changes how
        // many ticks remain.
        skipBtn.setText(String.format("跳过\n%d s", duration));
    }

    public void setListener(final SplashViewOnClickListener listener) {
        // A null listener is ignored, leaving any earlier listener in place and the image without
        // a click handler.
        if (listener == null) {
            return;
        }
        this.listener = listener;
        splashImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads actUrl at click time, so setActUrl may be called before or after this.
                listener.splashImgClick(actUrl);
            }
        });
    }

    private void init() {
        splashImg = new ImageView(activity);
        splashImg.setScaleType(ImageView.ScaleType.CENTER_CROP);  //设置图片自适应屏幕，不失真的取中间显示
        LayoutParams ivLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(splashImg, ivLayoutParams);
        splashImg.setClickable(true);

        skipBtn = new TextView(activity);
        // 动态单位转化
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, skipBtnSizeInDip, activity.getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;    //右上角
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, skipBtnMarginInDip, activity.getResources().getDisplayMetrics());
        layoutParams.setMargins(0, margin, margin, 0);   //设置外边距

        skipBtnBg.setShape(GradientDrawable.OVAL);  //设置形状
        skipBtnBg.setColor(Color.parseColor("#66232323"));  //设置半透明色
        skipBtn.setGravity(Gravity.CENTER);
        skipBtn.setTextColor(activity.getResources().getColor(android.R.color.white));
        skipBtn.setBackgroundDrawable(skipBtnBg);
        skipBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        skipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skipOutSplash();
            }
        });
        addView(skipBtn, layoutParams);
        // Writes the first label from the default duration.
        setDuration(duration);
        // handler and runnable are declared below, but field initializers run before the
        // constructor body, so both exist here. The countdown starts as soon as the view is built,
        // before showSplashView attaches it.
        handler.postDelayed(runnable, delayTime);
    }

    public static void showSplashView(Activity activity, Integer time, String imgUri, String adLink, Integer defaultImgRes, final SplashViewOnClickListener listener) {
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // setContentView must come first, because the overlay is added on top of the existing
        // content.
        if (contentView == null || contentView.getChildCount() == 0) {
            throw new IllegalStateException("You should call showSplashView() after setContentView() in Activity instance");
        }

        SplashView splashView = new SplashView(activity);
        //设置宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setListener(listener);
        splashView.setActUrl(adLink);
        // A null time keeps the default of 5 seconds.
        if (time != null) {
            splashView.setDuration(time);
        }

        Drawable defaultImg = null;
        // With no resource, placeholder and error both get null, so Glide has no fallback image
        // while loading or on failure.
        if (defaultImgRes != null) {
            defaultImg = activity.getResources().getDrawable(defaultImgRes);    //默认图片获取
        }
        Glide.with(activity).load(imgUri).error(defaultImg).placeholder(defaultImg).into(splashView.splashImg);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);     //全屏
        contentView.addView(splashView, params);
    }

    //定义handler和runnable达到倒计时更新效果
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Checked before decrementing, so the 0 label stays visible for one full interval
            // before the exit.
            if (duration == 0) {
                skipOutSplash();
            } else {
                duration -= 1;
                setDuration(duration);
                // Reposts itself each tick. removeCallbacks in skipOutSplash breaks this chain.
                handler.postDelayed(runnable, delayTime);
            }
        }
    };

    // 退出闪屏页
    private void skipOutSplash() {
        // Called by both the skip button and the timeout, so splashSkipClick cannot tell them
        // apart. The first call takes the button's listener, so the exit runs once.
        skipBtn.setOnClickListener(null);
        if (listener != null) {
            listener.splashSkipClick();
        }
        // Cancels the pending tick so the countdown stops updating the label.
        handler.removeCallbacks(runnable);

        final ViewGroup parent = (ViewGroup) getParent();
        // A view without a parent is neither faded nor removed.
        if (parent != null) {
            //通过过度动画退出闪屏页
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 0}).setDuration(600);
            animator.start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal happens on end or on cancel, so the overlay is detached even if the
                    // fade is cut short.
                    parent.removeView(SplashView.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    parent.removeView(SplashView.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 用于启动页回调详情页
     */
    public interface SplashViewOnClickListener {
        /**
         * Receives actUrl, which is null unless setActUrl or showSplashView set it.
         */
        void splashImgClick(String url);

        /**
         * Fires both for a tap on the skip button and for the countdown running out.
         */
        void splashSkipClick();
    }
}
