/*
 * Moves a floating tip view held by a WindowManager. updateViewPosition places it from a pair of
 * coordinates, and a main-looper Handler slides it sideways in steps 10 ms apart. tipView and
 * layoutParams must be set before either one is used.
 */
package com.pl.getaway.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class CloseFloatNoticeTipViewController implements View.OnClickListener {

    public View tipView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Context context;
    public float downX;
    public float downY;
    public Handler handler;
    public boolean scrolling  = false;
    /**
     * 滑动速度
     */
    public float speed  = 0f;
    public CloseFloatNoticeTipViewController(Context context) {
        this.context = context;
        windowManager = (WindowManager) SystemServiceGate.getSystemService(context, Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Message 10010 carries the target x in obj: a target of 0 slides left and clamps
                // at 0, any other target slides right and clamps at the target, moving speed*10
                // pixels per step (speed 1.5 gives 15 px).
                if (msg.what == 10010) {
                    // 每 10ms 移动一步，直到到达目标位置
                    int moveEnd = (int) msg.obj;
                    if(moveEnd == 0){
                        layoutParams.x -= speed* 10;
                        if (layoutParams.x < 0) {
                            layoutParams.x = 0;
                        }
                    }else{
                        layoutParams.x += speed * 10;
                        if (layoutParams.x > moveEnd) {
                            layoutParams.x = moveEnd;
                        }
                    }
                    updateViewPosition(layoutParams.x, layoutParams.y);
                    // The message re-posts itself while x differs from the target and clears
                    // scrolling once they match.
                    if(layoutParams.x != moveEnd){
                        handler.sendMessageDelayed(handler.obtainMessage(10010, moveEnd), 10);
                    }else {
                        scrolling = false;
                    }
                }
            }
        };
    }
    public final void updateViewPosition(float x, float y) {
        // Subtracts the stored down offsets, so the given point keeps the spot where the view was
        // grabbed; the LEFT|TOP gravity makes x and y count from the screen's top-left.
        layoutParams.x = (int) (x - downX);
        layoutParams.y = (int) (y - downY);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Any failure from updateViewLayout is swallowed, leaving layoutParams holding the new
        // coordinates.
        try{
            windowManager.updateViewLayout(tipView, layoutParams);
        }catch (Throwable e){

        }
    }
    @Override
    public void onClick(View v) {

    }
}
