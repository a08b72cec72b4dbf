/*
 * Background view whose colour follows a list of per-tab colours: changeColor blends the current
 * tab's colour toward the next one as a page scroll offset grows, and changeColorWithRipple jumps
 * straight to one tab's colour. Every change goes through setCustomBackgroundColor, which records
 * the colour in mRippleColor for getCurrentColor and setAnimationEndState. A setTabItemArray
 * overload must run before changeColor, which reads the list without a null check. It measures to
 * whatever size its parent offers and places no children.
 */
package com.zalvilor.android.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class RippleBackView extends ViewGroup{

  private static final float DEFAULT_SCALE=1.0f;
  private static final float SCALE=48f;
  private List<Integer> mTabItemArray;
  private ViewPropertyAnimator mRippleAnimation;
  private int mRippleColor;
  private int mDefaultDuring=500;
  private ShapeDrawable mRippleBack;
  private Point mPoint;
  private View mRippleShap;
  private boolean isClickEvent=false;

  public RippleBackView(Context context) {
    super(context);
  }

  public RippleBackView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RippleBackView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the spec sizes whatever the mode, so under UNSPECIFIED the size can be 0.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height=MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width,height);
  }
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
  }

  public void changeColorWithRipple(int x,int y,int position){
    if(mRippleAnimation!=null){
      mRippleAnimation.cancel();
    }
    if(mTabItemArray!=null){
      int newColor=mTabItemArray.get(position);
      // position must index the list or get throws IndexOutOfBoundsException; an equal colour is
      // not reapplied.
      if(newColor!=mRippleColor){
        setCustomBackgroundColor(newColor);
      }
    }
  }
  public void setAnimationEndState(){
    this.setBackgroundColor(mRippleColor);
    // No ripple shape is made while the colour changes without one.
    if(mRippleShap!=null){
      mRippleShap.setVisibility(View.INVISIBLE);
    }
    isClickEvent=false;
  }

  public void changeColor(int position,float positionOffSet,int positionOffsetPixels){
    // Acts only while isClickEvent is false, which setAnimationEndState restores.
    if(!isClickEvent){
      int nowColor=mTabItemArray.get(position);
      // The last index blends with itself: with 4 colours, position 3 gives 3 + 2 > 4, so next
      // stays 3, while position 2 pairs with 3.
      int nextPosition=position+2>mTabItemArray.size()?position:position+1;
      int nextColor=mTabItemArray.get(nextPosition);
      int nowRed=Color.red(nowColor);
      int nowGreen=Color.green(nowColor);
      int nowBlue=Color.blue(nowColor);
      int nextRed=Color.red(nextColor);
      int nextGreen=Color.green(nextColor);
      int nextBlue=Color.blue(nextColor);
      int offSetRed=nextRed-nowRed;
      int offSetGreen=nextGreen-nowGreen;
      int offSetBlue=nextBlue-nowBlue;
      // Each channel moves linearly and truncates toward zero: red 200 going to 100 at offset 0.25
      // gives 200 + (int)(-25.0) = 175; alpha is dropped, since Color.rgb makes the colour opaque.
      int newRed=nowRed+(int)((offSetRed*positionOffSet));
      int newGreen=nowGreen+(int)((offSetGreen*positionOffSet));
      int newBlue=nowBlue+(int)((offSetBlue*positionOffSet));
      int color= Color.rgb(newRed,newGreen,newBlue);
      setCustomBackgroundColor(color);
      // At offset 0 the tab's own colour, alpha included, replaces the blend.
      if(positionOffSet==0f){
        setCustomBackgroundColor(mTabItemArray.get(position));
      }
    }
  }
  public void setCustomBackgroundColor(int color){
    mRippleColor = color;
    setBackgroundColor(color);
  }
  private int calculateScale(int x, int y) {
    int w = Math.max(x,getWidth()-x);
    int h = Math.max(y,getHeight()-y);
    double d = Math.sqrt(w*w+h*h);
    double beforeScale=Math.sqrt(getWidth()*getWidth()+getHeight()*getHeight())/SCALE;
    return (int)(1.5*d/beforeScale);
  }
  private void resetView(int x, int y,View view) {
    int cx = view.getWidth();
    int cy = view.getHeight();
    int w = view.getWidth() / 2;
    int h = view.getHeight() / 2;
    view.setTranslationX(x - w);
    view.setTranslationY(y - h);
    view.setPivotX(cx / 2);
    view.setPivotY(cy / 2);
    view.setScaleX(DEFAULT_SCALE);
    view.setScaleY(DEFAULT_SCALE);
  }

  public void setTabItemArray(ArrayList<Integer> tabItemArray){
    // Keeps the caller's list itself, so later changes to it show here.
    this.mTabItemArray=tabItemArray;
  }

  public void setTabItemArray(String[] tabItemArray){
    mTabItemArray=new ArrayList<>();
    for (String itemColor:tabItemArray) {
      // Color.parseColor throws IllegalArgumentException on a string it cannot parse, leaving the
      // new list partly filled.
      mTabItemArray.add(Color.parseColor(itemColor));
    }
  }

  public void setTabItemArray(int[] tabItemArray){
    mTabItemArray=new ArrayList<>();
    for (int itemColor:tabItemArray) {
      mTabItemArray.add(itemColor);
    }
  }

  public int getCurrentColor(){
    return mRippleColor;
  }
}
