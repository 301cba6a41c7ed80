/*
 * Tracks the last DOWN point through interception and touch handling. A long click snapshots the
 * pressed cell into a bitmap and enters drag mode. MOVE events call the adapter's exchange as the
 * finger crosses cells, and dispatchDraw paints the snapshot under the finger. A drag only starts
 * when the adapter is a HomeDragAdapter.
 */
package telderia.com.infobidding.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import telderia.com.infobidding.adapter.HomeDragAdapter;

/**
 * The grid of the user's channels. It shows all its rows inside the channel screen's ScrollView,
 * and a long press picks a channel up: a copy follows the finger, and the channel moves to each
 * cell it is dragged over, until the finger lifts.
 */
public class DragGrid2 extends GridView {

	/**
	 * INVALID_POSITION means no drag is active; onTouchEvent uses this to choose between normal
	 * grid handling and drag handling.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private int downX, downY;
	private int dragX, dragY;
	/**
	 * The touch point's offset inside the dragged cell, so the snapshot keeps its place relative
	 * to the finger instead of jumping its corner to it.
	 */
	private int offsetX, offsetY;

	public DragGrid2(Context context) {
		super(context);
		init();
	}

	public DragGrid2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the grid take the height of all its rows, and the
		// shift keeps the value within MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded during interception, which sees the DOWN even when a child view goes on to
			// handle the gesture.
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startDrag(View view, int position) {
		// Returning false lets the long click count as unhandled when the adapter type is wrong or
		// the cell has no size.
		if (!(getAdapter() instanceof HomeDragAdapter) || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The snapshot is drawn before setHidePosition is called, so any change the adapter then
		// makes to that cell is not in the copy.
		view.draw(new Canvas(dragBitmap));
		dragPosition = position;
		// getLeft and getTop are in grid coordinates like downX and downY. A touch at (150,220) on
		// a cell at (120,200) gives an offset of (30,20).
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		((HomeDragAdapter) getAdapter()).setHidePosition(position);
		if (getParent() != null) {
			// Stops a scrolling parent from taking over the gesture while the drag runs.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = (int) ev.getX();
				downY = (int) ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragX = (int) ev.getX();
				dragY = (int) ev.getY();
				int position = pointToPosition(dragX, dragY);
				// Each exchange call passes the current and hovered positions, and dragPosition
				// then follows the entry, so the next MOVE compares against its new slot. Points
				// over gaps give INVALID_POSITION and are ignored.
				if (position != INVALID_POSITION && position != dragPosition) {
					((HomeDragAdapter) getAdapter()).exchange(dragPosition, position);
					dragPosition = position;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP and CANCEL both end the drag, drop the snapshot and pass -1 to
				// setHidePosition, so a cancelled gesture keeps the order reached so far.
				dragPosition = INVALID_POSITION;
				dragBitmap = null;
				setPressed(false);
				((HomeDragAdapter) getAdapter()).setHidePosition(-1);
				invalidate();
				break;
			default:
				break;
		}
		// While dragging, every event is consumed and super never sees it, so the grid neither
		// scrolls nor clicks.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the snapshot stays on top, placed at the finger position
			// minus the touch offset.
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, null);
		}
	}
}
