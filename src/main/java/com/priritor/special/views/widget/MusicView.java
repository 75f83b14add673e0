/*
 * Animates up to two note images drifting across the view. A background thread creates Bubble
 * objects into a synchronized list, and onDraw moves, fades and draws them on each frame. Each new
 * bubble gets a bitmap of the next drawable from the music_animation resource array, chosen by
 * frameIndex. onDraw iterates over a copy of the list so the spawner can add at the same time, and
 * ends with invalidate so drawing repeats continuously. startSpawning needs the view to be shown;
 * detaching interrupts the thread and joins it.
 */
package com.priritor.special.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gctv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MusicView extends View {
	private static final String TAG = MusicView.class.getSimpleName();
	private int width;
	private int height;

	/* 气泡绘制样式 */
	private Paint paint;

	/* 气泡横向速度的抖动量 */
	private float speedJitter = 1.0f;
	/**
	 * Read only for its length, which bounds frameIndex in nextFrame.
	 */
	private int[] animationIds;
	private float randomScale = 2.0f;

	/* 是否正在生成气泡 */
	protected volatile boolean running = false;

	/**
	 * Synchronized because the spawner adds from its own thread while onDraw copies, indexes and
	 * sets on the UI thread.
	 */
	private List<Bubble> bubbles = Collections.synchronizedList(new ArrayList<Bubble>());
	private Random random = new Random();
	private BubbleSpawner spawner = new BubbleSpawner();
	/**
	 * Per-frame copy reused to avoid allocating; only onDraw touches it.
	 */
	private List<Bubble> drawBubbles = new ArrayList<Bubble>();
	private int type;
	private float bubbleSize;/* 气泡大小 */

	private float scale;
	
	private int frameIndex;
	
	private int shape;
	private int color;
	private Bitmap bubbleBitmap;
	private int bubbleLimit = 200;

	/**
	 * @see android.view.View#View(Context)
	 */
	public MusicView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public MusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public MusicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		paint = new Paint();
		animationIds = getResources().getIntArray(R.array.music_animation);
		
		shape = 0;
		color = getResources().getColor(R.color.white);
		scale = 1;
		bubbleSize = (float) 42;
		bubbleBitmap = createBubbleBitmap(shape, frameIndex, 255, scale);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Updated each frame; the spawner reads these same fields for its start positions.
		width = getWidth();
		height = getHeight();
		paint.reset();

		drawBubbles.clear();
		drawBubbles.addAll(bubbles);
		
		Iterator<Bubble> iterator = drawBubbles.iterator();
		while (iterator.hasNext()) {
			Bubble bubble = iterator.next();
			if (bubble == null) {
				continue;
			}
			// Once y minus speedY is at or below 0, which with the negative speed set after a
			// bounce means the bubble has risen above the top, it is put back at its restart point
			// with starting speeds and full alpha, and is not drawn this frame.
			if (bubble.getY() - bubble.getSpeedY() <= 0) {
				// 气泡到达顶部后重置到起始位置
				if (bubble != null) {
					// Integer arithmetic before the float conversion; e.g. width 1080 and height
					// 900 restart the bubble at (720, 600).
					float x = width * 2 / 3;
					float y = height * 2 / 3;
					bubble.setX(x);
					bubble.setY(y);
					bubble.setSpeedY(1.5f);
					bubble.setSpeedX(-1.8f);
					bubble.setAlpha(255);
				}
			} else {
				// Horizontal motion stops at the left edge instead of wrapping.
				if (bubble.getX() + bubble.getSpeedX() <= 0) {
					bubble.setSpeedX(0);
				}
				
				// The bottom zone starts 40 px above the bottom. The first three frames in it
				// raise edgeCount to 1, 2, 3 and set speedX to -2.2 while y is held (edgeCount >
				// 0), so the bubble slides left. On the fourth frame speedY flips to -1.5,
				// edgeCount returns to 0, and the bubble starts rising.
				if (bubble.getY() + bubble.getSpeedY() >= height - 40) {
					if (bubble.getEdgeCount() == 3) {
						bubble.setSpeedY(-bubble.getSpeedY());
						bubble.setEdgeCount(0);
					} else {
						bubble.setEdgeCount(bubble.getEdgeCount() + 1);
						bubble.setSpeedX(-2.2f);
					}
				}
				
				// A bubble that stopSpawning removed since the copy was taken is no longer in the
				// list; indexOf then gives -1 and the bubble is skipped.
				int bubbleIndex = bubbles.indexOf(bubble);
				if (bubbleIndex < 0 || bubbleIndex == bubbles.size()) {
					continue;
				}
				bubble.setX(bubble.getX() + bubble.getSpeedX());
				if (bubble.getEdgeCount() > 0) {
					bubble.setY(bubble.getY());
				} else {
					bubble.setY(bubble.getY() + bubble.getSpeedY());
				}
				// The paint uses the alpha from before the fade. Alpha then drops by 1.2 per frame
				// and stops changing once it is at or below 1.2; from 255 that takes 212 frames,
				// ending at 0.6.
				paint.setAlpha((int) bubble.getAlpha());
				bubble.setAlpha(bubble.getAlpha() > 1.2f ? bubble.getAlpha() - 1.2f : bubble.getAlpha());
				
				bubbles.set(bubbleIndex, bubble);
				canvas.drawBitmap(bubble.getBitmap(), bubble.getX(), bubble.getY(), paint);
			}
		}
		// Calling invalidate from onDraw schedules the next frame, so the loop runs while the view
		// is drawn, even with an empty list.
		this.invalidate();
	}
	
	/**
	 * 创建气泡位图
	 *
	 * @param shapeId
	 *            指定生成的图形类型
	 * @param colorId
	 *            动画帧资源在数组中的下标
	 * @param paintAlpha
	 *            指定绘制透明度
	 * @param scale
	 *            位图边长
	 * @return 气泡位图
	 */
	private Bitmap createBubbleBitmap(int shapeId, int colorId, int paintAlpha, float scale) {
		// scale is the bitmap's side length in pixels, truncated; the spawner passes the bubble
		// size of 42, giving a 42 by 42 bitmap.
		int bitmapSize = (int) scale;
		TypedArray animationArray = getResources().obtainTypedArray(R.array.music_animation);
        // colorId indexes the music_animation array; music11 is the fallback when that entry has
        // no resource id.
        Drawable frameDrawable = getResources().getDrawable(animationArray.getResourceId(colorId, R.drawable.music11));
        animationArray.recycle();
        
		Bitmap outBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		
		if (frameDrawable != null) {
			frameDrawable.setAlpha(255);
			frameDrawable.setBounds(0, 0, bitmapSize, bitmapSize);
			frameDrawable.draw(canvas);
        }
		return outBitmap;
	}
	
	public final void startSpawning() {
		// A Thread cannot be started twice, so a new one is created whenever no live thread
		// exists, and only while the view is shown.
		if (isShown()) {
			running = true;
		}
		if (!(animThread != null && animThread.isAlive()) && isShown()) {
			if (animThread == null || !animThread.isAlive()) {
				animThread = new Thread(spawner);
			}
			animThread.start();
		}
	}
	
	/**
	 * 停止气泡生成
	 */
	public final void stopSpawning() {
		// Bubbles already drawn disappear on the next frame; clearing running ends the spawner
		// loop at its next check.
		bubbles.clear();
		running = false;
	}
	
	/* 生成气泡的后台线程 */
	private Thread animThread;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animThread != null) {
			animThread.interrupt();
			try {
				// interrupt wakes the spawner from its 800 ms sleep so it returns, and join then
				// waits for it on the UI thread.
				animThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				animThread.interrupt();
			}
		}
		animThread = null;
	}
	
	private final class BubbleSpawner implements Runnable {
		@Override
		public final void run() {
			// The loop runs only while fewer than two bubbles exist, so at most two are added, 800
			// ms apart. After that the thread ends, and onDraw recycles those two instead of
			// removing them.
			while (bubbles.size() < 2 && running) {
				// Wraps frameIndex into the array range before this bubble's bitmap uses it; e.g.
				// with 4 ids, 4 becomes 0. The frameIndex++ below then moves the next bubble to
				// the next drawable.
				nextFrame();
				Bubble bubble = new Bubble();
				int randomInt = random.nextInt(30);
				while (randomInt == 0) {
					randomInt = random.nextInt(30);
				}

				float randomFloat = random.nextFloat();
				while ((randomFloat + 1) * randomScale < 1) {
					 randomFloat = random.nextFloat();
				}

				
				bubble.setSize(bubbleSize);
				bubble.setSpeedY(1.5f);
				// New bubbles start at half the width and two thirds of the height; bubbles
				// recycled in onDraw restart at two thirds of the width.
				float x = width * 1 / 2;
				float y = height * 2 / 3;
				bubble.setX(x);
				bubble.setY(y);
				float speedX = random.nextFloat() - (random.nextFloat() > 0.5 ? -1 : 1) * speedJitter;
				while (speedX == 0) {
					speedX = random.nextFloat() - speedJitter;
				}
				bubble.setSpeedX(-1.8f);
				bubble.setAlpha(255);
				bubble.setBitmap(createBubbleBitmap(shape, frameIndex, 255, bubble.getSize()));
			
				bubble.setColor(color);
				bubble.setShapeIndex(frameIndex);
				bubble.setType(type);
				bubbles.add(bubble);
				frameIndex++;
				try {
					// An interrupt from onDetachedFromWindow arrives here and ends the thread.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	public final void nextFrame() {
		frameIndex %= animationIds.length;
		type = 0;
	}
	
	/**
	 * Mutable per-bubble state, set first by the spawner thread and then updated each frame by
	 * onDraw; edgeCount counts frames spent in the bottom zone.
	 */
	private final class Bubble {
		
		/* 气泡坐标 */
		private float x;
		private float y;
		/* 气泡直径 */
		private float size;
		/* 气泡在Y方向上的速度以及方向 */
		private float speedY;
		/* 气泡在X方向上的速度以及方向 */
		private float speedX;
		/* 气泡当前的透明度 */
		private float alpha;
		/* 气泡的位图 */
		private Bitmap bitmap;

		private int shapeIndex;

		private int color;
		
		private int edgeCount;
		
		private int type;

		public final int getEdgeCount() {
			return edgeCount;
		}

		public final void setEdgeCount(int edgeCount) {
			this.edgeCount = edgeCount;
		}

		public final float getSize() {
			return size;
		}
		
		public final void setSize(float size) {
			this.size = bubbleSize;
		}
		
		public final float getX() {
			return x;
		}

		public final void setX(float x) {
			this.x = x;
		}

		public final float getY() {
			return y;
		}

		public final void setY(float y) {
			this.y = y;
		}

		public final float getSpeedY() {
			return speedY;
		}

		public final void setSpeedY(float speedY) {
			this.speedY = speedY;
		}

		public final float getSpeedX() {
			return speedX;
		}

		public final void setSpeedX(float speedX) {
			this.speedX = speedX;
		}

		public final float getAlpha() {
			return alpha;
		}

		public final void setAlpha(float alpha) {
			this.alpha = alpha;
		}

		public final Bitmap getBitmap() {
			return bitmap;
		}

		public final void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public final void setColor(int color) {
			this.color = color;
		}

		public final void setShapeIndex(int shapeIndex) {
			this.shapeIndex = shapeIndex;
		}

		public final void setType(int type) {
			this.type = type;
		}
		
	}
	
}
