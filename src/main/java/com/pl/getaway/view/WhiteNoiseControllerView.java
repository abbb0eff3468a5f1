package com.pl.getaway.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.HandlerUtil;

/**
 * Controller of a white-noise combination: its name on top, the timer dial (a CircleSeekBar with
 * the time left in it) over a triangle whose corners grow with the three sounds' volumes, and a
 * row per sound slot (the add image of an empty slot, the sound's name, its remove icon and its
 * volume bar). Every user action is told to the Callbacks; the presenter fills the views.
 */
public class WhiteNoiseControllerView extends LinearLayout {
    /** Told what the user does; every call is optional. */
    public interface Callbacks {
        default void onTitleClick(TextView v) {
        }

        default void onProgressChanged(CircleSeekBar circleSeekBar, int progress, boolean fromUser) {
        }

        default void onStartTrackingTouch(CircleSeekBar circleSeekBar) {
        }

        default void onStopTrackingTouch(CircleSeekBar circleSeekBar) {
        }

        default void onPlayPauseClick(CircleSeekBar circleSeekBar) {
        }

        default void onAddImage1Click(ImageView v) {
        }

        default void onAddImage2Click(ImageView v) {
        }

        default void onAddImage3Click(ImageView v) {
        }

        default void onImage1LongClick(ImageView v) {
        }

        default void onImage2LongClick(ImageView v) {
        }

        default void onImage3LongClick(ImageView v) {
        }

        default void onName1Click(TextView v) {
        }

        default void onName2Click(TextView v) {
        }

        default void onName3Click(TextView v) {
        }

        default void onName1LongClick(TextView v) {
        }

        default void onName2LongClick(TextView v) {
        }

        default void onName3LongClick(TextView v) {
        }

        /** A slot's name while it is disabled (it then reads as a hint). */
        default void onHintText1Click(TextView v) {
        }

        default void onHintText2Click(TextView v) {
        }

        default void onHintText3Click(TextView v) {
        }

        default void onRemoveIcon1Click(ImageView v) {
        }

        default void onRemoveIcon2Click(ImageView v) {
        }

        default void onRemoveIcon3Click(ImageView v) {
        }

        default void onVolume1Changed(SeekBar seekBar, int progress, boolean fromUser) {
        }

        default void onVolume2Changed(SeekBar seekBar, int progress, boolean fromUser) {
        }

        default void onVolume3Changed(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }

    private final TextView titleView;
    private final CircleSeekBar circleSeekBar;
    private final TextView timeView;
    private final TriangleView triangleView;
    private final Slot[] slots = new Slot[3];
    private Callbacks callbacks;
    private boolean showRemoveIcon;

    public WhiteNoiseControllerView(Context context) {
        this(context, null);
    }

    public WhiteNoiseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(v -> {
            if (callbacks != null) {
                callbacks.onTitleClick(titleView);
            }
        });
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int dial = (int) DensityUtil.dpToPx(120);
        FrameLayout dialLayout = new FrameLayout(context);
        triangleView = new TriangleView(context);
        dialLayout.addView(triangleView, new FrameLayout.LayoutParams(dial, dial, Gravity.CENTER));
        circleSeekBar = new CircleSeekBar(context);
        dialLayout.addView(circleSeekBar, new FrameLayout.LayoutParams(dial, dial, Gravity.CENTER));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        timeParams.bottomMargin = dial / 4;
        dialLayout.addView(timeView, timeParams);
        addView(dialLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        circleSeekBar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar seekBar, int progress, boolean fromUser) {
                if (callbacks != null) {
                    callbacks.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(CircleSeekBar seekBar) {
                if (callbacks != null) {
                    callbacks.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(CircleSeekBar seekBar) {
                if (callbacks != null) {
                    callbacks.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onClick(CircleSeekBar seekBar) {
                if (callbacks != null) {
                    callbacks.onPlayPauseClick(seekBar);
                }
            }
        });
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot(context, i);
            addView(slots[i].row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public CircleSeekBar getCircleSeekBar() {
        return circleSeekBar;
    }

    public TriangleView getTriangleView() {
        return triangleView;
    }

    /** The name of the combination; highlighted shows it as changed. */
    public void setListNameText(String name, boolean highlighted) {
        titleView.setText(name);
        titleView.setAlpha(highlighted ? 1f : 0.8f);
    }

    /**
     * The time left (or the set duration); highlighted shows it brighter. The presenter's countdown
     * calls this from its timer thread, so the text is set on the main thread.
     */
    public void setTimeText(String time, boolean highlighted) {
        HandlerUtil.runOnUiThread(() -> {
            timeView.setText(time);
            timeView.setAlpha(highlighted ? 1f : 0.8f);
        });
    }

    /** Whether filled slots show their remove icon. */
    public void setIsShowRemoveIcon(boolean show) {
        showRemoveIcon = show;
        for (Slot slot : slots) {
            slot.updateRemoveIcon();
        }
    }

    public void setName1(String name) {
        slots[0].nameView.setText(name);
    }

    public void setName2(String name) {
        slots[1].nameView.setText(name);
    }

    public void setName3(String name) {
        slots[2].nameView.setText(name);
    }

    public void setName1Enable(boolean enable) {
        slots[0].setEnabled(enable);
    }

    public void setName2Enable(boolean enable) {
        slots[1].setEnabled(enable);
    }

    public void setName3Enable(boolean enable) {
        slots[2].setEnabled(enable);
    }

    /** True shows the add image (the slot is empty), false the sound's name and volume. */
    public void setShowImageView1(boolean show) {
        slots[0].setEmpty(show);
    }

    public void setShowImageView2(boolean show) {
        slots[1].setEmpty(show);
    }

    public void setShowImageView3(boolean show) {
        slots[2].setEmpty(show);
    }

    public void setSeekBar1Value(int value) {
        slots[0].volumeBar.setProgress(value);
    }

    public void setSeekBar2Value(int value) {
        slots[1].volumeBar.setProgress(value);
    }

    public void setSeekBar3Value(int value) {
        slots[2].volumeBar.setProgress(value);
    }

    /** One sound slot: add image, name, remove icon and volume bar. */
    private final class Slot {
        final LinearLayout row;
        final ImageView addImage;
        final TextView nameView;
        final ImageView removeIcon;
        final SeekBar volumeBar;
        final int index;
        boolean empty = true;
        boolean enabled = true;

        Slot(Context context, int index) {
            this.index = index;
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            addImage = new ImageView(context);
            addImage.setImageResource(R.drawable.ic_selection_add);
            int icon = (int) DensityUtil.dpToPx(32);
            row.addView(addImage, new LayoutParams(icon, icon));
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            volumeBar = new SeekBar(context);
            volumeBar.setMax(100);
            row.addView(volumeBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            removeIcon = new ImageView(context);
            removeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            row.addView(removeIcon, new LayoutParams(icon, icon));
            addImage.setOnClickListener(v -> {
                if (callbacks == null) {
                    return;
                }
                if (index == 0) {
                    callbacks.onAddImage1Click(addImage);
                } else if (index == 1) {
                    callbacks.onAddImage2Click(addImage);
                } else {
                    callbacks.onAddImage3Click(addImage);
                }
            });
            addImage.setOnLongClickListener(v -> {
                if (callbacks == null) {
                    return false;
                }
                if (index == 0) {
                    callbacks.onImage1LongClick(addImage);
                } else if (index == 1) {
                    callbacks.onImage2LongClick(addImage);
                } else {
                    callbacks.onImage3LongClick(addImage);
                }
                return true;
            });
            nameView.setOnClickListener(v -> {
                if (callbacks == null) {
                    return;
                }
                if (!enabled) {
                    if (index == 0) {
                        callbacks.onHintText1Click(nameView);
                    } else if (index == 1) {
                        callbacks.onHintText2Click(nameView);
                    } else {
                        callbacks.onHintText3Click(nameView);
                    }
                } else if (index == 0) {
                    callbacks.onName1Click(nameView);
                } else if (index == 1) {
                    callbacks.onName2Click(nameView);
                } else {
                    callbacks.onName3Click(nameView);
                }
            });
            nameView.setOnLongClickListener(v -> {
                if (callbacks == null) {
                    return false;
                }
                if (index == 0) {
                    callbacks.onName1LongClick(nameView);
                } else if (index == 1) {
                    callbacks.onName2LongClick(nameView);
                } else {
                    callbacks.onName3LongClick(nameView);
                }
                return true;
            });
            removeIcon.setOnClickListener(v -> {
                if (callbacks == null) {
                    return;
                }
                if (index == 0) {
                    callbacks.onRemoveIcon1Click(removeIcon);
                } else if (index == 1) {
                    callbacks.onRemoveIcon2Click(removeIcon);
                } else {
                    callbacks.onRemoveIcon3Click(removeIcon);
                }
            });
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (callbacks == null) {
                        return;
                    }
                    if (index == 0) {
                        callbacks.onVolume1Changed(seekBar, progress, fromUser);
                    } else if (index == 1) {
                        callbacks.onVolume2Changed(seekBar, progress, fromUser);
                    } else {
                        callbacks.onVolume3Changed(seekBar, progress, fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            setEmpty(true);
        }

        void setEmpty(boolean empty) {
            this.empty = empty;
            addImage.setVisibility(empty ? VISIBLE : GONE);
            nameView.setVisibility(empty ? GONE : VISIBLE);
            volumeBar.setVisibility(empty ? INVISIBLE : VISIBLE);
            updateRemoveIcon();
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
            nameView.setAlpha(enabled ? 1f : 0.5f);
            volumeBar.setEnabled(enabled);
        }

        void updateRemoveIcon() {
            removeIcon.setVisibility(showRemoveIcon && !empty ? VISIBLE : GONE);
        }
    }

    /**
     * A triangle whose three corners reach out with the three volumes (0 to 1), each change
     * animated.
     */
    public static class TriangleView extends View {
        private final float[] progress = new float[3];
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        public TriangleView(Context context) {
            super(context);
            paint.setColor(0x55FFFFFF);
        }

        public void setProgress1Anim(float value) {
            animateTo(0, value);
        }

        public void setProgress2Anim(float value) {
            animateTo(1, value);
        }

        public void setProgress3Anim(float value) {
            animateTo(2, value);
        }

        private void animateTo(int corner, float value) {
            ValueAnimator animator = ValueAnimator.ofFloat(progress[corner], Math.max(0f, Math.min(1f, value)));
            animator.setDuration(300);
            animator.addUpdateListener(a -> {
                progress[corner] = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy);
            path.reset();
            for (int i = 0; i < 3; i++) {
                double angle = Math.toRadians(-90 + 120 * i);
                float length = r * (0.15f + 0.85f * progress[i]);
                float x = cx + (float) (Math.cos(angle) * length);
                float y = cy + (float) (Math.sin(angle) * length);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
