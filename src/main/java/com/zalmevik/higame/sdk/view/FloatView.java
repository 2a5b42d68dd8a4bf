/*
 * Shows a draggable floating ball in a system window and reports taps on the ball and its menu
 * icons to a listener as action strings. Dragging moves the window by changing the shared layout
 * params and copies the position into FloatViewManager. show() then restarts a timer chain run on
 * mHandler. It sets the big image at once, collapses the menu after 3000 ms and snaps the ball to
 * the nearer screen edge after 3500 ms.
 */
package com.zalmevik.higame.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.impl.FloatViewManager;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.Utils;

public class FloatView extends FrameLayout implements View.OnClickListener {

    private Animation mTransInAnim;
    private Animation mTransOutAnim;

    private ImageView mFloatBig;
    private ImageView mFloatCs;
    private ImageView mFloatMe;
    private ImageView mFloatGift;
    private ImageView mFloatForum;

    /**
     * These are static, so every new FloatView overwrites them for all instances.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;

    private float mStartX;
    private float mStartY;
    private float mStopX;
    private float mStopY;

    private float mRawStartX;
    private float mRawStartY;
    private float mRawCurrentX;
    private float mRawCurrentY;

    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * This is the same params object held in Globle.windowParams, not a copy. Changing x or y here
     * changes it for every other holder.
     */
    private WindowManager.LayoutParams windowManagerParams = Globle.windowParams;

    /**
     * These are message codes for mHandler; show() and remove() add and cancel them as a group.
     */
    private static final int BIG = 1;
    private static final int SMALL = 2;
    private static final int DISMISS = 3;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates this view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BIG:
                    setBigImage();
                    break;

                case SMALL:
                    // A ball at or left of half the width snaps to x = 0; otherwise it snaps to x
                    // = screenWidth. With width 1920, x 960 goes to 0 and x 961 goes to 1920. The
                    // result is stored in FloatViewManager.floatViewX.
                    if (windowManagerParams.x <= screenWidth / 2) {
                        windowManagerParams.x = 0;
                        setLeftImage();
                    } else {
                        setRightImage();
                        windowManagerParams.x = screenWidth;
                    }
                    FloatViewManager.floatViewX = windowManagerParams.x;
                    windowManager.updateViewLayout(FloatView.this, windowManagerParams);
                    break;

                // This collapses the menu icons and records in floatStatus that the menu is
                // closed.
                case DISMISS:
                    dismiss();
                    FloatViewManager.floatStatus = 0;
                    break;

                default:
                    break;
            }
        }
    };

    private void setBigImage() {
        mFloatBig.setBackgroundResource(ResourceUtil.getDrawableId("hisense_float_b"));
    }

    private void setLeftImage() {
        mFloatBig.setBackgroundResource(ResourceUtil.getDrawableId("hisense_float_left"));
    }

    private void setRightImage() {
        mFloatBig.setBackgroundResource(ResourceUtil.getDrawableId("hisense_float_right"));
    }

    private OnCustomDialogListener customDialogListener;


    public FloatView(Context context, OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        // The status bar height is later subtracted from raw touch Y, so touch positions match
        // window y values.
        statusBarHeight = Utils.getStatusHeight(Globle.sdkApp);
        Rect frame = new Rect();
        // The visible display frame gives the width used for edge snapping, e.g. 1920 px.
        getWindowVisibleDisplayFrame(frame);
        screenWidth =frame.width();
        screenHeight = frame.height();
        System.out.println("sreenWidth=" + screenWidth);
        System.out.println("sreenHeight=" + screenHeight);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("hisense_layout_float_function"), this);

        mTransInAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId("hisense_translate_in"));
        mTransOutAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId("hisense_translate_out"));

        mFloatBig = (ImageView) findViewById(ResourceUtil.getId("imageView_big"));
        mFloatCs = (ImageView) findViewById(ResourceUtil.getId("imageView_cs"));
        mFloatMe = (ImageView) findViewById(ResourceUtil.getId("imageView_me"));
        mFloatGift = (ImageView) findViewById(ResourceUtil.getId("imageView_gift"));
        mFloatForum = (ImageView) findViewById(ResourceUtil.getId("imageView_forum"));
        mFloatBig.setOnClickListener(this);
        mFloatCs.setOnClickListener(this);
        mFloatMe.setOnClickListener(this);
        mFloatGift.setOnClickListener(this);
        mFloatForum.setOnClickListener(this);

        mFloatBig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect frame = new Rect();
                getWindowVisibleDisplayFrame(frame);

                switch (event.getAction()) {

                    // getX/getY give the finger's offset inside the ball, and getRawX/getRawY give
                    // its screen position.
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getX();
                        mStartY = event.getY();
                        mRawStartX = event.getRawX();
                        mRawStartY = event.getRawY() - statusBarHeight;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The reference point moves forward only when the ball moves, so slow
                        // moves add up until they pass the 10 px threshold.
                        mRawCurrentX = (int) event.getRawX();
                        mRawCurrentY = (int) event.getRawY() - statusBarHeight;
                        // The ball moves only after a 10 px change. From raw x 100, moving to 108
                        // does nothing, but moving to 112 moves the ball.
                        if (Math.abs(mRawCurrentX - mRawStartX) >= 10 || Math.abs(mRawCurrentY - mRawStartY) >= 10) {
                            updateViewPosition();
                            mRawStartX = mRawCurrentX;
                            mRawStartY = mRawCurrentY;
                        }

                        break;

                    // Local start and stop points within 10 px on both axes count as a tap, which
                    // is sent on as a click on the big ball.
                    case MotionEvent.ACTION_UP:
                        mStopX = (int) event.getX();
                        mStopY = (int) event.getY();
                        if ((Math.abs(mStartX - mStopX) <= 10)
                                && (Math.abs(mStartY - mStopY) <= 10)) {
                            onClick(mFloatBig);
                        }
                        break;

                    default:
                        break;
                }

                // Returning true consumes every event, so the normal click listener on mFloatBig
                // never fires from touch. Taps reach onClick only through the ACTION_UP branch
                // above.
                return true;
            }
        });
    }

    public interface OnCustomDialogListener {
        void back(String action);
    }

    /**
     * Each icon id maps to one fixed action string; an unknown id sends nothing.
     */
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId("imageView_big"))
            customDialogListener.back("big");
        else if (v.getId() == ResourceUtil.getId("imageView_cs"))
            customDialogListener.back("cs");
        else if (v.getId() == ResourceUtil.getId("imageView_me"))
            customDialogListener.back("me");
        else if (v.getId() == ResourceUtil.getId("imageView_gift"))
            customDialogListener.back("gift");
        else if (v.getId() == ResourceUtil.getId("imageView_forum"))
            customDialogListener.back("forum");
    }

    /**
     * 更新View的绘制位置
     */
    private void updateViewPosition() {
        /**
         * 更新浮动窗口位置参数
         */
        windowManagerParams.x = (int) (mRawCurrentX - mStartX);
        // Subtracting the grab offset keeps the grabbed point under the finger. For example, raw x
        // 500 with an offset of 30 gives window x 470.
        windowManagerParams.y = (int) (mRawCurrentY - mStartY);
        FloatViewManager.floatViewX = windowManagerParams.x;
        FloatViewManager.floatViewY = windowManagerParams.y;
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
        // Calling show() on each move restarts the timers, so the ball stays big and does not snap
        // while it is being dragged.
        show();
    }

    /**
     * Removing pending messages first makes repeated calls restart the 3000 ms and 3500 ms timers
     * instead of stacking them.
     */
    public void show() {
        mHandler.removeMessages(BIG);
        mHandler.removeMessages(DISMISS);
        mHandler.removeMessages(SMALL);
        mHandler.sendEmptyMessage(BIG);
        mHandler.sendEmptyMessageDelayed(DISMISS, 3000);
        mHandler.sendEmptyMessageDelayed(SMALL, 3500);
    }

    /**
     * This cancels all queued messages, so no later SMALL or DISMISS step runs after it.
     */
    public void remove() {
        mHandler.removeMessages(BIG);
        mHandler.removeMessages(DISMISS);
        mHandler.removeMessages(SMALL);
    }

    /**
     * This also restarts the collapse timer, so the expanded menu closes by itself after 3000 ms.
     */
    public void expand() {
        show();
        mFloatMe.setVisibility(View.VISIBLE);
        mFloatGift.setVisibility(View.VISIBLE);
        mFloatGift.startAnimation(mTransInAnim);
        mFloatForum.setVisibility(View.VISIBLE);
        mFloatForum.startAnimation(mTransInAnim);
        mFloatCs.setVisibility(View.VISIBLE);
        mFloatCs.startAnimation(mTransInAnim);
    }

    /**
     * Each item starts its exit animation and is then set to GONE.
     */
    public void dismiss() {
        mFloatMe.setVisibility(View.GONE);
        mFloatGift.startAnimation(mTransOutAnim);
        mFloatGift.setVisibility(View.GONE);
        mFloatForum.startAnimation(mTransOutAnim);
        mFloatForum.setVisibility(View.GONE);
        mFloatCs.startAnimation(mTransOutAnim);
        mFloatCs.setVisibility(View.GONE);
    }

}
