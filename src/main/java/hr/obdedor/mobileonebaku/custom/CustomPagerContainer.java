package hr.obdedor.mobileonebaku.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout view that holds the gallery ViewPager. Its children are not clipped, so the pages beside
 * the current one stay visible. The pager is the first child of the layout, or one made here
 * when the layout gives none.
 */
public class CustomPagerContainer extends FrameLayout {

    private ViewPager pager;

    public CustomPagerContainer(Context context) {
        super(context);
        setClipChildren(false);
    }

    public CustomPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewPager) {
            pager = (ViewPager) getChildAt(0);
        } else {
            pager = new ViewPager(getContext());
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
