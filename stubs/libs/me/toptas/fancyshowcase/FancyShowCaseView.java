// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase.FancyShowCaseView), written from the callers in
// src/main/java; the library is not served by any registry here.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-off guide: a dimmed layer over the activity with a clear circle around the focused view
 * and the title text. A tap anywhere removes it.
 */
public class FancyShowCaseView extends FrameLayout {

    private Activity mActivity;
    private View mFocusView;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FancyShowCaseView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FancyShowCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromWindow();
            }
        });
    }

    private FancyShowCaseView(Builder builder) {
        this(builder.activity);
        mActivity = builder.activity;
        mFocusView = builder.focusView;
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Lays the guide over the activity's window. */
    public void show() {
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        if (getParent() == null) {
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void removeFromWindow() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xBB000000);
        if (mFocusView != null && mFocusView.getWidth() > 0) {
            int[] focus = new int[2];
            int[] self = new int[2];
            mFocusView.getLocationInWindow(focus);
            getLocationInWindow(self);
            float cx = focus[0] - self[0] + mFocusView.getWidth() / 2f;
            float cy = focus[1] - self[1] + mFocusView.getHeight() / 2f;
            float radius = Math.max(mFocusView.getWidth(), mFocusView.getHeight()) * 0.75f;
            // The cleared circle is drawn once and never moves in this stub, whereas
            // FancyShowCaseView animates its focus ring by default unless the builder disables
            // that.
            canvas.drawCircle(cx, cy, radius, mClearPaint);
        }
        super.onDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
