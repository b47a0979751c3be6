/*
 * Shows a draggable floating button in its own window: onTouch moves the window with the finger,
 * snaps it to the left or right screen edge on release, treats a short still tap as a click, and
 * then has HideController fade the view to half opacity after three seconds without touch. The
 * window manager, layout params and inflated view are static, so all instances share one window
 * state, and initView fills them only while showing is false. onTouch updates the view it
 * receives, while HideController updates floatView.
 */
package app.floating;

import app.SdkConfig;
import app.util.CodecUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 悬浮窗：可拖动，松手后贴边，3秒无操作后变为半透明
 */

public class FloatButton extends RelativeLayout implements View.OnTouchListener
{
    /**
     * Static and shared by every FloatButton and by the nested HideController, which reads it
     * without an instance.
     */
    public static WindowManager windowManager;
    /**
     * Window position of the button; x and y are offsets from the top-left corner because gravity
     * is TOP|LEFT, and drag, snap and clamp all change these fields in place.
     */
    public static WindowManager.LayoutParams layoutParams;
    public Activity activity;
    public static View floatView;
    public static boolean showing = false;
    public HideController hideController;
    /**
     * Kept here because the overridden setOnClickListener stores it instead of passing it to View;
     * onTouch calls it for taps.
     */
    public OnClickListener clickListener;
    public Drawable logo;

    public FloatButton(Activity activity)
    {
        super(activity);
        this.activity = activity;
        // Created before initView; its Handler binds to the looper of the thread running this
        // constructor, so that thread needs one.
        hideController = new HideController();
        initView();
    }

    public final void initView()
    {

        // While the button is showing, the shared window state is left as it is.
        if (showing)
        {
            return;
        }
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Not focusable, so key input keeps going to the windows below the button.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 20;
        // Starts 20 px from the left and at the lowest allowed y, the same floor the release step
        // clamps to.
        layoutParams.y = SdkConfig.floatMinY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated with no parent, so the layout root's own params are not applied and the
        // window's WRAP_CONTENT size governs.
        floatView = LayoutInflater.from(activity).inflate(CodecUtil.getLayoutId(activity, "cq_float"), null, false);
    }

    /**
     * Static raw screen coordinates: down* is where the touch began, last* the previous point used
     * to get each move delta.
     */
    public static int downX, downY;
    public static int lastX, lastY;
    /**
     * Time of ACTION_DOWN in ms, used to tell a tap from a press held 300 ms or longer.
     */
    public long downTime;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) motionEvent.getRawX();
                downY = (int) motionEvent.getRawY();
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                motionEvent.getRawX();
                motionEvent.getRawY();
                // Full opacity and no pending fade for the whole gesture.
                floatView.setAlpha(1);
                hideController.hideHandler.removeCallbacks(hideController.hideTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas from the last event, not from the down point, so each move shifts the
                // window only by what changed; last x 100 and now 112 moves the window 12 px
                // right.
                int moveX = (int) motionEvent.getRawX() - lastX;//移动方向 X
                int moveY = (int) motionEvent.getRawY() - lastY;//移动方向 Y
                lastX = (int) motionEvent.getRawX();//赋值新坐标
                lastY = (int) motionEvent.getRawY();//赋值新坐标
                layoutParams.x += moveX;
                layoutParams.y += moveY;
                windowManager.updateViewLayout(view, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) motionEvent.getRawX();//松手时 X 轴坐标
                int upY = (int) motionEvent.getRawY();//松手时 Y 轴坐标
                //如果toX的值小于屏幕的一半，说明应该回到屏幕左边；如果toX的值大于屏幕的一半，说明应该回到屏幕右边
                if (layoutParams.x <= activity.getResources().getDisplayMetrics().widthPixels / 2)
                {
                    layoutParams.x = 0;
                }
                else
                {
                    layoutParams.x = activity.getResources().getDisplayMetrics().widthPixels;
                }
                // Keeps the button from resting above SdkConfig.floatMinY; there is no bottom
                // limit.
                if (layoutParams.y <= SdkConfig.floatMinY)
                {
                    layoutParams.y = SdkConfig.floatMinY;
                }
                windowManager.updateViewLayout(view, layoutParams);
                // A click needs the exact same raw pixel at down and up and under 300 ms; a
                // one-pixel jitter or a slow press counts only as a drag.
                if (downX == upX && downY == upY && System.currentTimeMillis() - downTime < 300)
                {//短时间内在某一静止的点击
                    if (clickListener != null)
                    {
                        clickListener.onClick(view);
                    }
                }
                // Runs after every release, click or not, restarting the three-second fade.
                hideController.scheduleHide();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Fades floatView after inactivity using only the static window state, so initView must have
     * run first.
     */
    public static class HideController
    {

        /**
         * Runs after the delay and only sends message 1, which does the fade.
         */
        public Runnable hideTask = new Runnable()
        {
            @Override
            public void run()
            {
                hideHandler.obtainMessage(1).sendToTarget();
            }
        };
        public HideHandler hideHandler = new HideHandler();


        /**
         * Cancels any pending fade, snaps the window to the nearer edge if the view is fully
         * opaque, then posts the fade for 3000 ms later; calling it again before then restarts the
         * countdown.
         */
        public void scheduleHide()
        {
            hideHandler.removeCallbacks(hideTask);
            // Exact float compare: a view at alpha 1 is snapped again, a faded one at 0.5 keeps
            // its place.
            if (floatView.getAlpha()==1)
            {
                floatView.setAlpha(1);

                if (layoutParams.x <= floatView.getResources().getDisplayMetrics().widthPixels / 2)
                {
                    layoutParams.x = 0;
                }
                else
                {
                    layoutParams.x = floatView.getResources().getDisplayMetrics().widthPixels;
                }
                windowManager.updateViewLayout(floatView, layoutParams);
            }
            hideHandler.postDelayed(hideTask, 3000);//3秒后隐藏
        }

        /**
         * Handles what == 1 by setting floatView to 50% alpha; other codes are ignored.
         */
        public static class HideHandler extends Handler
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1:  //3秒后隐藏  将floatView的透明度，在3秒后设置50%

                        floatView.setAlpha(0.5f);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public Drawable getLogo()
    {
        return logo;
    }

    public void setLogo(Drawable logo)
    {
        this.logo = logo;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.clickListener = onClickListener;
    }

}
