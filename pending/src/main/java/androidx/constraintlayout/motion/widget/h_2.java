/*
 * Holds a float progress and, on each setProgress, hands it to views one at a time through the
 * hook x, which is empty here so that subclasses supply the effect. When f is positive it visits
 * the first f entries of q, refreshed from the array that l returns for the parent; otherwise it
 * visits every child of the parent that is not itself an h_2. During m it reads two boolean flags
 * from XML, exposed through v and u. The j_2.d_2 callbacks and the draw hook w do nothing by
 * default.
 */
package androidx.constraintlayout.motion.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class h_2 extends androidx.constraintlayout.widget.b_2 implements j_2.d_2 {
    private float p;
    protected View[] q;
    private boolean n;
    private boolean o;

    public float getProgress() {
        return this.p;
    }

    public void setProgress(float progress) {
        this.p = progress;
        if (this.f > 0) {
            // q is rebuilt on every call, and the cast throws ClassCastException if the parent is
            // not a ConstraintLayout.
            this.q = l((ConstraintLayout) getParent());
            for (int i = 0; i < this.f; i++) {
                View view = this.q[i];
                x(view, progress);
            }
            return;
        }
        ViewGroup group = (ViewGroup) getParent();
        int count = group.getChildCount();
        for (int i2 = 0; i2 < count; i2++) {
            View view2 = group.getChildAt(i2);
            // Skips every h_2 sibling, including this one, so helpers never feed progress to each
            // other.
            if (!(view2 instanceof h_2)) {
                x(view2, progress);
            }
        }
    }


    public boolean t() {
        return false;
    }

    public boolean u() {
        return this.o;
    }

    public boolean v() {
        return this.n;
    }

    public void x(View view, float progress) {
    }

    @Override
    public void a(j_2 motionLayout, int startId, int endId, float direction) {
        // nothing by default
    }

    @Override
    public void b(j_2 motionLayout, int startId, int endId) {
        // nothing by default
    }

    @Override
    public void c(j_2 motionLayout, int progress) {
        // nothing by default
    }

    public void w(Canvas canvas) {
    }

    @Override
    protected void m(AttributeSet attrs) {
        super.m(attrs);
        if (attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, androidx.constraintlayout.widget.i_2.X6);
            int N = styledAttributes.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = styledAttributes.getIndex(i);
                if (attr == androidx.constraintlayout.widget.i_2.Z6) {
                    this.n = styledAttributes.getBoolean(attr, this.n);
                } else if (attr == androidx.constraintlayout.widget.i_2.Y6) {
                    this.o = styledAttributes.getBoolean(attr, this.o);
                }
            }
            styledAttributes.recycle();
        }
    }

    protected h_2() {
        super(null);
    }
}
