/*
 * Touch events mark points in pointStates and append them to lineList, and onDraw paints both. On
 * ACTION_UP the path becomes a code, input is locked through isDrawEnable, and the callback is
 * told. Input stays locked until clearDrawlineState, at once or through clearRunnable after a
 * delay, resets everything.
 */
package com.norsalor.app.gestureLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.norsalor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the 3x3 grid of points and the path the finger draws over them. A gesture's code is the
 * numbers (1-9, row by row) of the points it touched, in order, e.g. "14789".
 */
public class GestureDrawline extends View {

	/**
	 * 手势输入的回调。With isVerify, a finished gesture is reported as checkedSuccess or
	 * checkedFail; otherwise as onGestureCodeInput. Each gets the gesture's code.
	 */
	public interface GestureCallBack {
		void onGestureCodeInput(String inputCode);

		void checkedSuccess(String inputCode);

		void checkedFail(String inputCode);
	}

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	/** Constants.POINT_STATE_* of each point */
	private final int[] pointStates = new int[9];
	/** 已连接的点(0-8) */
	private final List<Integer> lineList = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 手指当前位置 */
	private float moveX, moveY;
	private boolean isMoving;
	/**
	 * False from the end of a gesture until clearDrawlineState clears it, so a finished path stays
	 * on screen and is not redrawn over.
	 */
	private boolean isDrawEnable = true;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearState();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	/** 格子边长: the grid is the largest centred square */
	private float cellSize() {
		// Example: in a 900x1200 view the cell is 300 and the grid is 900x900, moved down by 150.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Example: point 4 (the centre) in 900x1200 gets x = 0 + 300*1.5 = 450. centerY gives it
		// 150 + 300*1.5 = 600.
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
	}

	/** The point under (x, y), or -1. */
	private int pointAt(float x, float y) {
		// The touch radius (0.35 of a cell) is wider than the drawn ring (0.25), so a touch just
		// outside a ring still selects it. Two touch circles together are only 0.7 of a cell wide,
		// so they never overlap.
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() * 0.25f;
		// If any point is marked wrong, the lines and the marked points are painted red.
		boolean wrong = false;
		for (int i = 0; i < 9; i++) {
			if (pointStates[i] == Constants.POINT_STATE_WRONG) {
				wrong = true;
			}
		}
		int lineColor = getResources().getColor(wrong ? R.color.red : R.color.blue);
		paint.setStrokeWidth(radius / 4);
		paint.setColor(lineColor);
		// Each pair of consecutive points in lineList is joined. While moving, a further line runs
		// from the last point to the finger.
		for (int i = 1; i < lineList.size(); i++) {
			canvas.drawLine(centerX(lineList.get(i - 1)), centerY(lineList.get(i - 1)),
					centerX(lineList.get(i)), centerY(lineList.get(i)), paint);
		}
		if (isMoving && !lineList.isEmpty()) {
			int last = lineList.get(lineList.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 8);
			paint.setColor(pointStates[i] == Constants.POINT_STATE_NORMAL ? Color.WHITE : lineColor);
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
			if (pointStates[i] != Constants.POINT_STATE_NORMAL) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrawEnable) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch first wipes the previous path.
			clearState();
			// falls through: the first touch may already be on a point
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			moveY = event.getY();
			isMoving = true;
			int index = pointAt(moveX, moveY);
			// Only a NORMAL point can join, so each point appears at most once in a code.
			if (index >= 0 && pointStates[index] == Constants.POINT_STATE_NORMAL) {
				pointStates[index] = Constants.POINT_STATE_SELECTED;
				lineList.add(index);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isMoving = false;
			// A touch that met no point gives no callback and leaves input enabled.
			if (lineList.isEmpty()) {
				break;
			}
			isDrawEnable = false;
			StringBuilder code = new StringBuilder();
			for (int i : lineList) {
				// Indexes are 0-based and the code is 1-based: 0,3,6,7,8 gives "14789".
				code.append(i + 1);
			}
			String inputCode = code.toString();
			if (!isVerify) {
				callBack.onGestureCodeInput(inputCode);
			} else if (inputCode.equals(passWord)) {
				callBack.checkedSuccess(inputCode);
			} else {
				for (int i : lineList) {
					// Marking the points WRONG makes onDraw paint the failed path red until it is
					// cleared.
					pointStates[i] = Constants.POINT_STATE_WRONG;
				}
				callBack.checkedFail(inputCode);
			}
			invalidate();
			break;
		default:
			break;
		}
		// The view always consumes the event so that it keeps getting the MOVE and UP events of
		// the gesture. While locked it swallows touches.
		return true;
	}

	/**
	 * Clears the drawn path after delayTime ms (at once for 0) and takes input again.
	 */
	public void clearDrawlineState(long delayTime) {
		// Any pending delayed clear is cancelled, so only the latest call takes effect.
		removeCallbacks(clearRunnable);
		if (delayTime > 0) {
			// Input stays blocked during the delay, so the finished path cannot be drawn over.
			isDrawEnable = false;
			postDelayed(clearRunnable, delayTime);
		} else {
			clearState();
		}
	}

	private void clearState() {
		for (int i = 0; i < 9; i++) {
			pointStates[i] = Constants.POINT_STATE_NORMAL;
		}
		lineList.clear();
		isMoving = false;
		isDrawEnable = true;
		invalidate();
	}
}
