/*
 * Captures a freehand signature as connected line segments. The caller feeds pen-down coordinates
 * to SignStart and pen-move coordinates to SignDraw. Each SignDraw adds a segment from the
 * previous point and triggers a redraw. onDraw paints a white background and then either all
 * segments or a centered prompt when none exist. GetSignData and GetBitmap return the rendered
 * view scaled to 222×160.
 */
package pririmex.itskytruck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class SignView extends View
{	
	public class Point
	{
		public float X;
		public float Y;
		
		public Point(){}
		public Point(float fx, float fy)
		{
			X = fx;
			Y = fy;
		}
		public void setPoint(Point now)
		{
			X = now.X;
			Y = now.Y;
		}
	}
	
	/**
	 * Holds the end of the last segment, so the next SignDraw continues the stroke from it.
	 * SignStart replaces it to begin a new stroke.
	 */
	private Point OldPoint = new Point(0,0);
	//==========Line=========================
	
	public class Line 
	{
		public Point FirstPoint;
		public Point LastPoint;
		public Line(Point o, Point n)
		{
			FirstPoint = o;
			LastPoint = n;
		}
	}
	private ArrayList<Line> LineList = new ArrayList<Line>();
	private Paint mPaint;
	
	public SignView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setFocusable(true);
		mPaint = new Paint();
	}

	private boolean bSignDraw = false;
	
	public boolean isSignDraw(){
		return bSignDraw;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{		
		if ( LineList.size() > 0 )
		{
			mPaint.setColor(Color.WHITE); 
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint); 	        							
			mPaint.setColor(Color.BLACK);
			mPaint.setStrokeWidth(2f);
			
			for(int i=0;i<LineList.size();i++)
			{
				Line line=LineList.get(i);
				canvas.drawLine(line.FirstPoint.X, line.FirstPoint.Y,line.LastPoint.X,line.LastPoint.Y, mPaint);
			}		
			// bSignDraw is updated only during drawing, so isSignDraw reflects the last onDraw
			// rather than LineList directly.
			bSignDraw = true;
		}
		else
		{
			mPaint.setColor(Color.WHITE); 
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint); 	        							
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(30f);
			mPaint.setTextAlign(Align.CENTER);
			mPaint.setTypeface(Typeface.SANS_SERIF);
			mPaint.setStrokeWidth(1f);
			float pX = (getWidth()/2); float pY = (getHeight()/2);
			canvas.drawText("여기에 서명하세요.",pX,pY, mPaint);
			bSignDraw = false;
		}		
	    super.onDraw(canvas);
	}
	
	public void SignStart(float pX,float pY)
	{
		Point pN = new Point(pX,pY);
		OldPoint = pN;
	}
	
	public void SignDraw(float pX,float pY)
	{			
		Point pN = new Point(pX,pY);
		// Consecutive segments share Point objects: each segment's LastPoint is the next one's
		// FirstPoint.
		Line NowLine = new Line(OldPoint,pN);
		LineList.add(NowLine);
		OldPoint = pN;				
		invalidate();	
	}
	public void Clear()
	{
		LineList.clear();
		invalidate();
	}
	public byte[] GetSignData()
	{		
		setDrawingCacheEnabled(true);
		buildDrawingCache();
               
        // Stretched to exactly 222×160 whatever the view's aspect ratio, then encoded as JPEG at
        // quality 100.
        Bitmap ScaledImage = Bitmap.createScaledBitmap(getDrawingCache(), 222, 160, true);   
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

        ScaledImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);
        return byteArray.toByteArray();
	}
	public Bitmap GetBitmap()
	{
		setDrawingCacheEnabled(true);
		buildDrawingCache();
        
        Bitmap ScaledImage = Bitmap.createScaledBitmap(getDrawingCache(), 222, 160, true);   
        return ScaledImage;
	}
}
