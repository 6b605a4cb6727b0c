/*
 * Stand-in for TouchableMapFragment of the GitHub-only "mapstate" library
 * (dk.composed.mapstate.TouchableMapFragment): a SupportMapFragment whose map view is wrapped in a
 * FrameLayout that tells the touch listener (g) when a finger goes down (a()) and up (b()).
 */
package dk.composed.mapstate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {
    private g touchListener;

    public void setTouchListener(g touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView);
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (touchListener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchListener.a();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchListener.b();
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
