/*
 * Toolbar view that inflates its child views into itself, configures them from XML attributes once
 * during construction and reports taps to one ToolBarClickListener as a position code. Every
 * constructor ends in initView, which reads the attributes, recycles the TypedArray and then
 * settles visibility: the right text replaces the right icon only when no right icon is given, and
 * a middle icon forces the title flag on. getRightTitle and the right-title setters act only while
 * the right text view is visible.
 */
package com.selronex.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.RStyleable;

public class ToolBarLayout extends ConstraintLayout implements View.OnClickListener {
    public String titleText;
    public Drawable leftDrawable,rightDrawable,midDrawable;
    public int backgroundColor;
    public boolean isShowTitle;
    public float titleSize ;
    public int titleColor;

    public TextView rightTextView,titleView;
    public ImageView leftImage,rightImage,midImage;


    //点击事件回调
    public ToolBarClickListener onClickListener;



    public ToolBarLayout(Context context) {
        this(context,null);
    }

    public ToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    initView(context,attrs);
    }

    public final void initView(Context context, AttributeSet attrs){
        // With attachToRoot true the call returns this layout itself, so the lookups and the
        // background color below apply to this view.
        View inflate = LayoutInflater.from(context).inflate(LayoutRes.tool_bar, this, true);
        leftImage=inflate.findViewById(IdRes.img_left);
        titleView=inflate.findViewById(IdRes.tv_title);
        rightImage=inflate.findViewById(IdRes.img_right);
        rightTextView =inflate.findViewById(IdRes.tv_right);
        midImage=inflate.findViewById(IdRes.img_mid);

        leftImage.setOnClickListener(this);
        // The title gets the listener too, but onClick maps it to -1.
        titleView.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        midImage.setOnClickListener(this);
        //获取自定义属性参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, RStyleable.tool_bar_lay_out);
        leftDrawable  = typedArray.getDrawable(RStyleable.tool_bar_lay_out_left_img);
        rightDrawable = typedArray.getDrawable(RStyleable.tool_bar_lay_out_right_img);
        midDrawable = typedArray.getDrawable(RStyleable.tool_bar_lay_out_mid_img);

        // The default 0 doubles as "not set" in the check below, so a fully transparent color
        // given in XML is never applied.
        backgroundColor= typedArray.getColor(RStyleable.tool_bar_lay_out_tool_bar_bg,0);

        isShowTitle= typedArray.getBoolean(RStyleable.tool_bar_lay_out_is_show_title,true);
        titleText= typedArray.getString(RStyleable.tool_bar_lay_out_tool_bar_title);
        // Read as a plain float and later passed to setTextSize, which treats it as sp; 16 when
        // absent.
        titleSize= typedArray.getFloat(RStyleable.tool_bar_lay_out_title_size,16);
        titleColor= typedArray.getColor(RStyleable.tool_bar_lay_out_title_color, Color.parseColor("#FFFFFF"));


        String rightTitle = typedArray.getString(RStyleable.tool_bar_lay_out_right_title);
        int rightTitleColor = typedArray.getColor(RStyleable.tool_bar_lay_out_right_title_color, Color.parseColor("#FFFFFF"));
        // Every attribute is read before this point; the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();

        if (backgroundColor!=0){
            inflate.setBackgroundColor(backgroundColor);
        }
        if(leftDrawable!=null){
            leftImage.setImageDrawable(leftDrawable);
        }
        if(rightDrawable!=null){
            rightImage.setImageDrawable(rightDrawable);
        }
        else {
            // INVISIBLE keeps the icon's space in the layout; it becomes GONE below only if a
            // right title takes its place.
            rightImage.setVisibility(View.INVISIBLE);
        }
        // Example: right_title "Save" with no right_img hides the icon and shows "Save"; if
        // right_img is also set, the title is ignored.
        if(!"".equals(rightTitle) && rightTitle!=null && rightDrawable==null ){
            rightImage.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTitle);
            rightTextView.setTextColor(rightTitleColor);
        }
        if(midDrawable!=null){
            midImage.setVisibility(View.VISIBLE);
            midImage.setImageDrawable(midDrawable);
            // This overrides is_show_title false, but the title still stays hidden when its text
            // is null or empty.
            isShowTitle=true;
        }


        if(!isShowTitle||(titleText==null||"".equals(titleText))){
            titleView.setVisibility(View.INVISIBLE);
        }
        else {
            titleView.setText(titleText);
            titleView.setTextSize(titleSize);
            titleView.setTextColor(titleColor);
        }
    }

    public String getRightTitle(){
        // Returns null whenever the right text view is not visible, for example when a right icon
        // was configured.
        return rightTextView.getVisibility()==VISIBLE?rightTextView.getText().toString():null;
    }

    public void setRightTitle(String rightTitle) {
        // Ignored while the text view is hidden, so this cannot make a right title appear at
        // runtime.
        if(rightTextView.getVisibility()==VISIBLE){
            rightTextView.setText(rightTitle);
        }
    }


    public void setRightTitleColor(String rightTitleColor) {
        if(rightTextView.getVisibility()==VISIBLE){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as an empty one.
            rightTextView.setTextColor(Color.parseColor(rightTitleColor));
        }
    }



    //点击位置：1右侧图片，2右侧文字，3左侧图片，4中间图片，-1其他
    @Override
    public void onClick(View view) {
        int i=-1;
        if(view.getId()==IdRes.img_left){
             i=3;
        }
        else if(view.getId()==IdRes.img_right){
             i=1;
        }
        else if(view.getId()==IdRes.tv_right){
             i=2;
        }
        else if(view.getId()==IdRes.img_mid){
            i=4;
        }
        if(onClickListener!=null){
            // Called on every click, including -1 for the title view.
            onClickListener.onItemClick(i);
        }
    }

    public interface ToolBarClickListener{
        public void onItemClick(int location);
    }

    /**
     * 设置点击事件
     */
    public void setOnclickListen(ToolBarClickListener onClickListener){
        // Replaces any earlier listener; passing null stops the callbacks.
        this.onClickListener=onClickListener;
    }
}
