/*
 * Shows a draggable floating text window over other apps, driven by WindowParam values.
 * onStartCommand passes the intent's param to createWindow, which builds the TextView, its
 * background, its touch and click listeners, and the WindowManager layout params. A client binds
 * through MyBinder to call setClick, updateWindow, showWindow and hidden on the same instance.
 * createWindow must run before the other window methods, because it sets up windowManager,
 * textView and layoutParams. The showing flag keeps addView and removeView paired.
 */
package com.yb.modulesuspensionwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class FloatingService extends Service {

    /**
     * Null until createWindow first runs.
     */
    private WindowManager windowManager;
    /**
     * The touch listener changes x and y here while dragging, so a later updateWindow puts the
     * window back at the param's x and y.
     */
    private WindowManager.LayoutParams layoutParams;
    private TextView textView;
    private WindowInterface windowInterface;
    /**
     * True only between a successful addView in showWindow and removeView in hidden.
     */
    private boolean showing;


    @Override
    public IBinder onBind(Intent intent) {
        // The binder hands back this service object itself, so callers use it directly and not
        // through IPC.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public FloatingService getFloatingService() {
            return FloatingService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds a new view and layout params from the "param" extra. Nothing
        // is shown until showWindow is called. A sticky restart brings no intent and builds none.
        if (intent != null) {
            // The extra must hold a serialized WindowParam, or the cast fails.
            WindowParam param = (WindowParam) intent.getSerializableExtra("param");
            createWindow(param);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建
     *
     * @param param 参数
     */
    public void createWindow(WindowParam param) {
        // A shown window is removed before its view is replaced.
        hidden();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        textView = new TextView(getApplicationContext());
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setText(param.getText());
        // Drops any fractional part, so 14.7 becomes 14; TextView reads the value as scaled
        // pixels.
        textView.setTextSize(param.getStyle().getTextSize().intValue());
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse.
        textView.setTextColor(Color.parseColor(param.getStyle().getColor()));
        // A background image name takes priority, and radius and bgColor are then ignored;
        // otherwise a rounded solid shape is drawn.
        if (param.getStyle().getBgImg() != null) {
            Bitmap b = getImageFromAssetsFile(param.getStyle().getBgImg());
            Drawable drawable = new BitmapDrawable(b);
            drawable.setColorFilter(new ColorFilter());
            textView.setBackgroundDrawable(drawable);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(param.getStyle().getRadius().intValue());
            gradientDrawable.setColor(Color.parseColor(param.getStyle().getBgColor()));
            textView.setBackgroundDrawable(gradientDrawable);
        }

        //窗口的布局样式
        layoutParams = new WindowManager.LayoutParams();

        //设置窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;

        //窗口不获取焦点，窗口外的触摸传给下层
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = param.getW();
        layoutParams.height = param.getH();
        layoutParams.x = param.getX();
        layoutParams.y = param.getY();

        textView.setOnTouchListener(new View.OnTouchListener() {

            // Last raw screen position seen, reset on every down and move, so each move uses only
            // the change since the previous event.
            private int x;
            private int y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE events, which FLAG_WATCH_OUTSIDE_TOUCH sends, reach the default
                // branch and are ignored.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // For example, down at (100,200) then a move to (130,190) gives movedX 30
                        // and movedY -10.
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        // "yes" moves the window on both axes, "transverse" only on x, "portrait"
                        // only on y, and "no" or any other value leaves it in place.
                        switch (param.getSlid()) {
                            case "yes":
                                layoutParams.x += movedX;
                                layoutParams.y += movedY;
                                break;
                            case "transverse":
                                layoutParams.x += movedX;
                                break;
                            case "portrait":
                                layoutParams.y += movedY;
                                break;
                            case "no":
                                break;
                        }
                        // Runs on every move, even when the mode moves nothing.
                        windowManager.updateViewLayout(v, layoutParams);
                        break;
                    default:
                        break;
                }
                // Not consuming the event lets the TextView's own handling still detect taps for
                // the click listener.
                return false;
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowInterface != null) {
                    windowInterface.onClick();
                }
            }
        });

    }

    /**
     * 监听窗口的点击
     *
     * @param windowInterface
     */
    public void setClick(WindowInterface windowInterface) {
        this.windowInterface = windowInterface;
    }

    /**
     * 更新
     *
     * @param param 参数
     */
    public void updateWindow(WindowParam param) {
        // A null text keeps the current text, and a text size of 0 keeps the current size.
        if (param.getText() != null) {
            textView.setText(param.getText());
        }
        if (param.getStyle() != null) {

            if (param.getStyle().getTextSize().intValue() != 0) {
                textView.setTextSize(param.getStyle().getTextSize().intValue());
            }
            if (param.getStyle().getColor() != null) {
                textView.setTextColor(Color.parseColor(param.getStyle().getColor()));
            }
            // The background is rebuilt each time a style is given, so the style needs either
            // bgImg or both radius and bgColor.
            if (param.getStyle().getBgImg() != null) {
                Bitmap b = getImageFromAssetsFile(param.getStyle().getBgImg());
                Drawable drawable = new BitmapDrawable(b);
                drawable.setColorFilter(new ColorFilter());
                textView.setBackgroundDrawable(drawable);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(param.getStyle().getRadius().intValue());
                gradientDrawable.setColor(Color.parseColor(param.getStyle().getBgColor()));
                textView.setBackgroundDrawable(gradientDrawable);
            }
        }

        // Size and position are always taken from the param, with no check for unset values.
        layoutParams.width = param.getW();
        layoutParams.height = param.getH();
        layoutParams.x = param.getX();
        layoutParams.y = param.getY();

        // A hidden window takes the new size and position when it is next shown.
        if (showing) {
            windowManager.updateViewLayout(textView, layoutParams);
        }

    }

    /**
     * 展示
     */
    public void showWindow() {
        // A window already shown is not added again.
        if (!showing) {
            // Shows the view built by the latest createWindow, using the current layoutParams.
            windowManager.addView(textView, layoutParams);
            showing = true;
        }
    }

    /**
     * 隐藏
     */
    public void hidden() {
        if (showing) {
            windowManager.removeView(textView);
            showing = false;
        }
    }

    /**
     * 读取assets资源目录下的图片
     *
     * @param fileName 文件名
     * @return Bitmap 图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Stays null if the asset cannot be opened, and the IOException is only printed.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}
